/*
 * Shows the about screen. It decodes a background image, applies fonts to the labels, and wires
 * taps on the email, ad contact, website, demo and producer views to email, browser or activity
 * intents. The demo entry depends on the build: the donate version opens an external video, and
 * other builds replay the intro in DemoScreen.
 */
package tv.alvalia.sidekick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticActivity;

public class About extends AnalyticActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);


        // inPurgeable lets the platform reclaim the decoded pixels under memory pressure. The
        // bitmap is then wrapped in a drawable and set as the container's background.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable=true;
        Bitmap mainImageBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.programinfo_portarit_bg,opts);
        findViewById(R.id.about_main_container).setBackgroundDrawable( new BitmapDrawable(getResources(), mainImageBitmap));



		TextView header = (TextView) findViewById(R.id.header);
		Helper.getInstance().setCustomFont(About.this, header);

		TextView alvalia = (TextView) findViewById(R.id.textViewAlvalia);
		Helper.getInstance().setPersianFont(About.this, alvalia);

		TextView email = (TextView) findViewById(R.id.emailAddress);
		Helper.getInstance().setPersianFont(About.this, email);
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The subject is preset and the body is null, so the user writes the message.
				Intent emailIntent = Helper.createEmailIntent("info@company.example",
						"سلام ...", null);
				startActivity(emailIntent);
			}
		});

		TextView adserver = (TextView) findViewById(R.id.AdServerMail);
		Helper.getInstance().setPersianFont(About.this, adserver);
		adserver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent emailIntent = Helper.createEmailIntent(
						"ads@company.example",
						"درخواست تبلیغ در چی داره",
						null);
				startActivity(emailIntent);
			}
		});

		TextView website = (TextView) findViewById(R.id.website);
		Helper.getInstance().setPersianFont(About.this, website);
		website.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webIntent = Helper
						.createWebIntent("http://www.company.example");
				startActivity(webIntent);
			}
		});

		TextView demo = (TextView) findViewById(R.id.demo);
		Helper.getInstance().setCustomFont(About.this, demo);

		TextView demoText = (TextView) findViewById(R.id.demoText);
		Helper.getInstance().setPersianFont(About.this, demoText);
		
		// isDonateVersion picks both the label text and the tap target for the demo container.
		if (Helper.isDonateVersion(this)) {
			demoText.setText(R.string.FullApp);
			findViewById(R.id.demoContainer).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dl.dropboxusercontent.com/s/PLACEHOLDER/video-web-HD.mp4?dl=1&token_hash=YOUR_TOKEN_HASH"));
							startActivity(intent);
						}
					});
		} else {
			demoText.setText(R.string.DemoApp);
			findViewById(R.id.demoContainer).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passing false marks a replay: DemoScreen then starts the video at
							// once, allows back, and only closes itself when done instead of
							// routing onward.
							startActivity(DemoScreen.getIntent(About.this,
									false));
						}
					});
		}
		
		TextView productOf = (TextView) findViewById(R.id.productOf);
		Helper.getInstance().setPersianFont(About.this, productOf);
		
		
		ImageView idek = (ImageView)findViewById(R.id.operator);
		idek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webIntent = Helper.createWebIntent("http://www.studio.example");
				startActivity(webIntent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Applied after super so that closing this screen uses the slide animation instead of the
		// default transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
