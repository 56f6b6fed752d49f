/*
 * Entry screen of the app. On first run it hands off to AgreementActivity and closes; otherwise it
 * goes fullscreen, shows one of two splash images, starts an Updater and sets the launcher icon.
 * The same useAlternativeLauncher flag picks both the image and the icon, so the two stay in step.
 */
package tv.alvalia.sidekick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.parse.ParseAnalytics;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticActivity;
import tv.alvalia.connectivity.Updater;

public class Splash extends AnalyticActivity {

	private Updater updater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			ParseAnalytics.trackAppOpened(getIntent());
		}

		if (Helper.isFirstTime(this)) {
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			// finish() takes the splash off the back stack; updater stays null on this path, which
			// onDestroy checks for.
			finish();
		} else {
			// The window feature must be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.splash);

			boolean isAlternative = Helper.useAlternativeLauncher();
			int res = isAlternative ? R.drawable.splash_alt
					: R.drawable.splash_normal;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Lets the system reclaim the decoded pixels under memory pressure.
			opts.inPurgeable = true;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), res, opts);
			((ImageView) findViewById(R.id.splash))
					.setImageDrawable(new BitmapDrawable(getResources(), bmp));

			updater = new Updater(this, true, true, false, true, true, true);
			updater.execute();

			Helper.fixLauncherIcon(this, isAlternative);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the update work when the activity is destroyed.
		if (updater != null)
			updater.cancel(true);
	}

}
