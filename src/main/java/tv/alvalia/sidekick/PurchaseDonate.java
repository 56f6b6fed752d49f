/*
 * Promotes the donate version: it applies fonts, wires a button that starts the download of that
 * version, and spins an arrow to draw attention to it. Going back plays the shared transition
 * animation.
 */
package tv.alvalia.sidekick;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;

public class PurchaseDonate extends AnalyticFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_donate);
		initFonts();

		final View button = findViewById(R.id.download_donate_version);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes true to Helper.startDownloadDonateVersionIntent; this screen handles no
				// result from it.
				Helper.startDownloadDonateVersionIntent(PurchaseDonate.this,
						true);
			}
		});
		
		// A full turn about the container's centre over 2000 ms, repeated forever. The
		// anticipate-overshoot interpolator swings back before the turn and past it at the end,
		// and the animation waits 5000 ms before starting.
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(2000);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		anim.setFillAfter(true);
		anim.setInterpolator(new AnticipateOvershootInterpolator());
		anim.setStartOffset(5000);
		findViewById(R.id.arrow_container).startAnimation(anim);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_transition_enter,
				R.anim.activity_transition_leave);
	}

	private void initFonts() {
		Helper.getInstance().setPersianFont(this,
				(TextView) findViewById(R.id.donate));
		Helper.getInstance().setPersianFont(this,
				(TextView) findViewById(R.id.download_pro_tv));
		Helper.getInstance().setCustomFont(this,
				(TextView) findViewById(R.id.arrow));
		Helper.getInstance().setCustomFont(this,
				(TextView) findViewById(R.id.donate_hand));
	}
}
