/*
 * Opened from the alarm notification, which puts the program id in the "programId" extra. Loads
 * that program once, shows its title and air time, and offers close, detail and stream buttons.
 * Each button finishes the popup after its action.
 */
package tv.alvalia.alarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Channel;
import tv.alvalia.model.TvProgram;
import tv.alvalia.single.SingleActivity;

public class Popup extends AnalyticActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_notification);

		// Bundle.getInt without a default gives 0 when the key is absent.
		final int programId = getIntent().getExtras().getInt("programId");
		DataBaseAccess dbAccess = new DataBaseAccess(this);
		final TvProgram program = dbAccess.findProgram(programId, false);
		dbAccess.close();

		TextView tv = (TextView) findViewById(R.id.popupProgramName);
		tv.setText(program.title);
		Helper.getInstance().setPersianFont(this, tv);

		tv = (TextView) findViewById(R.id.popupTimeToLaunch);
		tv.setText(program.getAirTime(true));
		Helper.getInstance().setPersianFont(this, tv);

		tv = (TextView) findViewById(R.id.popupTimeToLaunchLabel);
		Helper.getInstance().setPersianFont(this, tv);

		tv = (TextView) findViewById(R.id.popupTimeIcon);
		Helper.getInstance().setCustomFont(this, tv);

		Button b = (Button) findViewById(R.id.popupCloseButton);
		Helper.getInstance().setPersianFont(this, b);
		b.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Popup.this.finish();
			}
		});

		b = (Button) findViewById(R.id.popupDetailButton);
		Helper.getInstance().setPersianFont(this, b);
		b.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing right after starting the detail screen keeps the popup out of the back
				// stack.
				Intent intent = SingleActivity.getIntent(Popup.this, programId, false);
				startActivity(intent);
				Popup.this.finish();
			}
		});

		b = (Button) findViewById(R.id.popupStreamButton);
		Helper.getInstance().setPersianFont(this, b);
		b.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The channel is looked up at click time, not when the popup opens.
				Channel channel = Helper.getChannel(Popup.this, program);

				try
				{
					// ActivityNotFoundException means no installed app handles the streaming
					// intent; a toast is shown instead.
					startActivity(Helper.getStreamingIntent(channel));
				} catch (ActivityNotFoundException e)
				{
					Helper.ToastMessage(Popup.this, "برنامه مناسب برای پخش این شبکه روی دستگاه شما نصب نیست!");
				}
				// Runs whether or not streaming could start, so the popup always closes.
				Popup.this.finish();
			}
		});
	}
}
