/*
 * Shows the details screen for one TV program, which is loaded lazily from the database by id and
 * cached for the embedded detail fragment and the share button. Callers build the launching intent
 * with getIntent, which carries the program id and an optional back-animation flag. onCreate wires
 * the action bar's title and share action, and back presses set the exit transition.
 */
package tv.alvalia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

@SuppressWarnings("deprecation")
public class SingleActivity extends AnalyticFragmentActivity {
	/**
	 * Format template with three %s slots, filled in order with the title, the Persian air date
	 * and the channel name.
	 */
	public static final String SHARE_TEXT_TEMPLATE = "من می\u200eخوام «%s» رو که %s از %s پخش می\u200eشه رو ببینم.\nتوصیه می\u200eکنم شما هم ببینید!\n\nFrom: http://tvapp.example";

	public static final String ENABLE_SLIDE_ANIM_ON_BACK = "slide";
	
	private boolean slideAnim;
	private TvProgram program;

	/**
	 * The slide flag is put only when true; reading it back with getBoolean gives false when it is
	 * absent.
	 */
	public static Intent getIntent(Context context, int programId,
			boolean slideAnim) {
		Intent intent = new Intent(context, SingleActivity.class);
		intent.putExtra("programId", programId);
		if (slideAnim)
			intent.putExtra(ENABLE_SLIDE_ANIM_ON_BACK, true);

		return intent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_activity);

		// Extras are present for intents built by getIntent, since programId is always put there.
		slideAnim =getIntent().getExtras().getBoolean(ENABLE_SLIDE_ANIM_ON_BACK);

		SingleActionBarFragment actionBarFragment = (SingleActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.singleActivityActionBarFragment);
		actionBarFragment.setTitle("اطلاعات برنامه");
		actionBarFragment.setShareClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the program field directly, so it depends on getProgram having run first,
				// which SingleFragment does while building its view.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, program.title);
				sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(
						SHARE_TEXT_TEMPLATE, program.title,
						program.getPersianAirDate(true), program.channelName));
				startActivity(Intent.createChooser(sendIntent, "به اشتراک گذاری"));
			}
		});
	}

	/**
	 * The first call queries by the intent's programId and closes the database access; later calls
	 * return the cached object without touching the database.
	 */
	public TvProgram getProgram() {
		if (program == null) {
			int programId = getIntent().getExtras().getInt("programId");
			DataBaseAccess access = new DataBaseAccess(this);
			program = access.findProgram(programId, true);
			access.close();
		}
		return program;
	}
	
	/**
	 * The default back handling finishes the activity, then overridePendingTransition sets the
	 * animations for that finish.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(slideAnim)
			overridePendingTransition(R.anim.slide_in_back_from_right, R.anim.slide_out_back_to_left);
		else
			overridePendingTransition(R.anim.slide_in_back_from_right, R.anim.slide_out_back_to_left);
		}
}
