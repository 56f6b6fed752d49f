/*
 * Shows the update screen from the stored update status and the first stored ExtraInfo row, whose
 * three links drive three store buttons. Under a MANDATORY status the comments text is replaced
 * with a fixed message and back exits the app. Otherwise back marks that row as skipped in the
 * database and then closes the screen. With no ExtraInfo rows, no view is set up and info stays
 * null.
 */
package tv.alvalia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.database.ExtraInfo;

public class UpdateActivity extends AnalyticFragmentActivity
{
	ApplicationUpdateStatus status;
	ExtraInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity);

		status = Helper.getApplicationVersionUpdateStatus(this);

		DataBaseAccess dataBase = new DataBaseAccess(this);
		// Only the first row is read; any further rows are ignored.
		List<ExtraInfo> list = dataBase.findAll(ExtraInfo.class, null, "");
		dataBase.close();

		if (list.size() > 0)
		{
			info = list.get(0);

			TextView comments = (TextView) findViewById(R.id.updateActivityComments);
			Helper.getInstance().setPersianFont(this, comments);
			if (status == ApplicationUpdateStatus.MANDATORY)
				comments.setText("این نسخه از برنامه دیگر پشتیبانی نمی شود. لطفا برای ادامه استفاده از برنامه نسخه جدید را نصب کنید.");

			configButton(R.id.updateActivityBazarButton, info.bazar);
			configButton(R.id.updateActivityGooglePlayButton, info.googlePlay);
			configButton(R.id.updateActivityAlvaliaButton, info.alvalia);
		}
	}

	private void configButton(int id, final String link)
	{
		Button button = (Button) findViewById(id);
		Helper.getInstance().setPersianFont(this, button);

		// A null, empty or whitespace-only link hides the button, so the listener attached below
		// can never fire with that link.
		if(link == null || "".equals(link.trim()))
			button.setVisibility(View.GONE);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		if (status == ApplicationUpdateStatus.MANDATORY)
			Helper.exit(this);
		else
		{
			// info is null when no ExtraInfo row existed, so there is nothing to mark.
			if (info != null)
			{
				// The flag is written back before the screen closes.
				info.skipped = true;
				DataBaseAccess dataBase = new DataBaseAccess(this);
				dataBase.update(info);
				dataBase.close();
			}
			super.onBackPressed();
		}
	}
}
