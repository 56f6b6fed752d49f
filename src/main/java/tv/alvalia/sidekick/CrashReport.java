/*
 * Reports a crash. createIntent builds an intent carrying the crash detail text, and the activity
 * shows a button that opens an email to the feedback address with that detail as the body. Both
 * sending and pressing back end the whole process with System.exit.
 */
package tv.alvalia.sidekick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class CrashReport extends FragmentActivity {
	public static Intent createIntent(Activity activity, Throwable exception) {
		Intent intent = new Intent(activity, CrashReport.class);
		intent.putExtra("CRASH_DETAIL",
				Helper.createCrashDetail(activity, exception));
		// CLEAR_TOP removes activities above an existing CrashReport in the task instead of
		// stacking another one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_report_activity);

		Helper.getInstance().setPersianFont(this);

		Helper.getInstance().setCustomFont(this, R.id.CrashLabel);

		findViewById(R.id.button_report_crash).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent emailIntent = Helper.createEmailIntent(
								"feedback@company.example",
								getString(R.string.crash_report),
								getIntent().getStringExtra("CRASH_DETAIL"));
						emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(emailIntent);
						// The email screen is requested before this screen finishes and the
						// process exits.
						finish();
						overridePendingTransition(R.anim.abc_slide_in_top,
								R.anim.abc_slide_out_bottom);
						System.exit(0);
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also ends the process, so the app is not resumed in the state that crashed.
		System.exit(0);
	}
}
