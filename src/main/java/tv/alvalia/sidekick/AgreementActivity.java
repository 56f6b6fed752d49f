/*
 * Shows the usage agreement with a forward control. Tapping it sends the donate build to Splash
 * and other builds to the first-time DemoScreen. It then records that the first run is over and
 * closes this screen, so back does not return to it.
 */
package tv.alvalia.sidekick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticActivity;

public class AgreementActivity extends AnalyticActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.agreement_activity);

		Helper.getInstance().setCustomFont(AgreementActivity.this, R.id.header);

		TextView agreementText = (TextView) findViewById(R.id.tvAgreementText);
		Helper.getInstance().setPersianFont(AgreementActivity.this,
				agreementText);

		TextView forwardText = (TextView) findViewById(R.id.tvGoForward);
		Helper.getInstance().setPersianFont(AgreementActivity.this, forwardText);

		TextView forwardIcon = (TextView) findViewById(R.id.tvGoBack);
		Helper.getInstance().setCustomFont(AgreementActivity.this, forwardIcon);
		Helper.rotate180(this, forwardIcon);

		LinearLayout forwardContainer = (LinearLayout) findViewById(R.id.llForward);
		forwardContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Helper.isDonateVersion(AgreementActivity.this)) {
					// go forward
					startActivity(new Intent(AgreementActivity.this,
							Splash.class));
				} else {
					// goto demo
					startActivity(DemoScreen.getIntent(
							AgreementActivity.this, true));
				}
				// Set on the tap, before finish, so the flag is stored whichever screen opens
				// next.
				Helper.setNotFirstTime(AgreementActivity.this);
				finish();
			}
		});
	}

}
