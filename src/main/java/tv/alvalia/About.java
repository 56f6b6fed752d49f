/*
 * Shows the about screen. It loads the layout, applies the icon font or the Persian font to its
 * text views, and wires click handlers. These start an email intent, a web intent to the app site,
 * the demo screen, and a web intent for the studio logo. Leaving with back plays a fade-in and
 * slide-to-bottom transition.
 */
package tv.alvalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class About extends AnalyticActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		final TextView alvalia = (TextView) findViewById(R.id.aboutAlvaliaIcon);
		Helper.getInstance().setCustomFont(this, alvalia);
		final TextView version = (TextView) findViewById(R.id.aboutVersion);
		Helper.getInstance().setPersianFont(this, version);
		final TextView email = (TextView) findViewById(R.id.aboutEmail);
		Helper.getInstance().setPersianFont(this, email);

		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent emailIntent = Helper.createEmailIntent("info@app.example", "سلام ...", null);
				startActivity(emailIntent);
			}
		});
		final TextView web = (TextView) findViewById(R.id.aboutWeb);
		Helper.getInstance().setPersianFont(this, web);

		web.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webIntent = Helper.createWebIntent("http://www.app.example");
				startActivity(webIntent);
			}
		});
		final TextView demo = (TextView) findViewById(R.id.aboutDemo);
		Helper.getInstance().setPersianFont(this, demo);

		demo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen passes true to DemoScreen.getIntent, while AgreementActivity passes
				// false, so DemoScreen can tell which screen opened it.
				startActivity(DemoScreen.getIntent(About.this, true));
			}
		});

		// The product text only gets the font and has no click handler.
		final TextView product = (TextView) findViewById(R.id.aboutProduct);
		Helper.getInstance().setPersianFont(this, product);

		// The studio logo is the one image here and opens the studio site in a browser intent.
		ImageView idek = (ImageView) findViewById(R.id.aboutIdek);
		idek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Helper.createWebIntent("http://www.studio.example"));
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This must follow super.onBackPressed, which finishes the activity, so that these
		// animations replace the default exit transition.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
	}
}
