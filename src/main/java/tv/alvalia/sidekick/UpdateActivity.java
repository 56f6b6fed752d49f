/*
 * Prompts the user to update, taking the update status from Helper and the store links from the
 * first ExtraInfo row in the database. Each of the three buttons opens its link in a viewer, and a
 * button whose link is empty or blank is hidden. Back either leaves through Helper.exit when the
 * update is mandatory, or records the skipped version and closes normally.
 */
package tv.alvalia.sidekick;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;
import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.ExtraInfo;

public class UpdateActivity extends AnalyticFragmentActivity {

	private ExtraInfo info;
	private ApplicationUpdateStatus status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_activity);
		status = Helper.getApplicationVersionUpdateStatus(this);


		List<ExtraInfo> result = DataBaseAccess.getInstance().findAll(ExtraInfo.class, null , "");
		// Only the first row is used. With no rows, info is null and the text and buttons keep
		// their layout defaults.
		info = result.size() > 0 ? result.get(0) : null;

		if (result.size() > 0) {
			TextView txt = (TextView) findViewById(R.id.pleaseUpdate);
			Helper.getInstance().setPersianFont(this, txt);
			// The prompt text is replaced only for a mandatory update.
			if (status == ApplicationUpdateStatus.MANDATORY)
				txt.setText("\u0627\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u06cc\u06af\u0631 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u0634\u0648\u062f. \u0644\u0637\u0641\u0627 \u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f.");

			configButton(R.id.updateBazar, info.bazar);
			configButton(R.id.updateGooglePlay, info.googlePlay);
			configButton(R.id.updateAlvalia, info.alvalia);
		}
	}

	private void configButton(int id, final String link) {
		Button btn = (Button) findViewById(id);
		Helper.getInstance().setPersianFont(this, btn);
		// A link that is blank after trimming counts as missing, so "  " hides the button just as
		// null does.
		if (link == null || "".equals(link.trim()))
			btn.setVisibility(View.GONE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(browserIntent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// For a mandatory update, super.onBackPressed is skipped and Helper.exit handles leaving
		// instead.
		if (status == ApplicationUpdateStatus.MANDATORY)
			Helper.exit(this, findViewById(R.id.rootLayout));
		else {
			// info is null when the table was empty, so no skipped version is recorded in that
			// case.
			if (info != null)
				Helper.skipUpdate(this, info.lastVersionCode);
			super.onBackPressed();
		}
	}

}
