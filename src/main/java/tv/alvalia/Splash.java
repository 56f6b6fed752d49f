/*
 * Startup screen. On first run it opens AgreementActivity and finishes; otherwise it shows a
 * fullscreen splash with a progress bar and starts an Updater, which is cancelled when the
 * activity is destroyed.
 */
package tv.alvalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class Splash extends AnalyticActivity {
    ProgressBar progress;
    Updater updater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	if(Helper.isFirstTime(this)){
    		Intent intent = new Intent(Splash.this, AgreementActivity.class);
    		startActivity(intent);
    		finish();
    	}
    	else {
    		// Set the layout
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);

    		// Comes after requestWindowFeature, which Android requires to be called before content
    		// is set.
    		setContentView(R.layout.splash);
    		progress = (ProgressBar) findViewById(R.id.progress);

    		// Setup the updater
    		updater = new Updater(this, 
    				true,
    				true,
    				false,
    				true,
    				true,
    				true
    				);
    		updater.execute();

    	}
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// updater stays null on the first-run path, hence the check.
    	if(updater != null) {
    		updater.cancel(true);
    	}
    }
}
