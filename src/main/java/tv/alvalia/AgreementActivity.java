/*
 * Shows the agreement screen that comes before the demo. On tablets, as the isTablet resource
 * says, it swaps the agreement text for a not-supported message, relabels the button and shows a
 * website link. On other devices it shows the agreement text. Pressing the button starts the demo
 * screen, marks the first run as done only on non-tablets, and finishes this activity.
 */
package tv.alvalia;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AgreementActivity extends AnalyticActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		Helper.getInstance().setCustomFont(this, R.id.agreementAlvaliaIcon);
		
		final TextView agreementText = (TextView) findViewById(R.id.agreementText);
		Helper.getInstance().setPersianFont(this, agreementText);
		
		final TextView buttonText = (TextView) findViewById(R.id.agreementButtonText);
		Helper.getInstance().setPersianFont(this, buttonText);
		
		final TextView buttonIcon = (TextView) findViewById(R.id.agreementAcceptButtonIcon);
		Helper.getInstance().setCustomFont(this, buttonIcon);
		
		Helper.rotateText180(this, buttonIcon);
		
		// This is read once and captured by the click listener below, so the button and the text
		// branch always agree.
		final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet) {
			agreementText.setText(getString(R.string.tabletNotSupported));
			buttonText.setText("مشاهده ویدئو و خروج");
			
			TextView websiteText = (TextView) findViewById(R.id.agreementWeb);
			websiteText.setVisibility(View.VISIBLE);
			Helper.getInstance().setPersianFont(this, websiteText);

			websiteText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(Helper.createWebIntent("http://www.app.example"));
				}
			});
		} else {
			agreementText.setText(getString(R.string.agreementText));
			buttonText.setText("موافق هستم");
		}
		
		LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.agreementAcceptButtonContainer);
		
		buttonContainer.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				
				// False here, where About passes true, tells DemoScreen it was opened from the
				// agreement flow.
				startActivity(DemoScreen.getIntent(AgreementActivity.this, false));
				// Tablets skip Helper.setNotFirstTime, so the first-time flag stays as it was.
				if(!isTablet){
					Helper.setNotFirstTime(AgreementActivity.this);
				}
				// Finishing takes this screen off the back stack, so pressing back in the demo
				// does not come back here.
				AgreementActivity.this.finish();
				
				
			}
		});
	}

}
