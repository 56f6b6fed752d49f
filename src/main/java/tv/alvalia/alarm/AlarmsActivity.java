/*
 * Hosts the alarm screen layout. It hides the ad area in the donate version and slides the screen
 * out to the right when going back.
 */
package tv.alvalia.alarm;

import android.os.Bundle;
import android.view.View;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;

public class AlarmsActivity extends AnalyticFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_activity);
		// The Persian font is applied to the title only in the non-donate branch.
		if (Helper.isDonateVersion(this)) {
			findViewById(R.id.adsLayout).setVisibility(View.GONE);
		} else
			Helper.getInstance().setPersianFont(this, R.id.nonActionBarTitle);

	}
	

	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 // Called after super.onBackPressed so the transition applies to the finishing activity.
		 overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
	 }
}
