/*
 * Shows the settings layout and plays the app's shared transition animation when the user leaves
 * with back.
 */
package tv.alvalia.sidekick;

import android.os.Bundle;

import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;

public class SettingsActivity extends AnalyticFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow super.onBackPressed so the transition applies to the finish it triggers.
		overridePendingTransition(R.anim.activity_transition_enter,
				R.anim.activity_transition_leave);
	}
}
