/*
 * Screen shown when data cannot be fetched. It offers buttons to open the system network settings,
 * to retry the update and, when usable data already exists, to skip into the app. A retry runs an
 * Updater. A result of Success or IntervalError leaves through skip, which starts BaseActivity
 * when the intent asked for it and then finishes. The updating flag keeps retries from
 * overlapping, and onDestroy cancels any Updater still running.
 */
package tv.alvalia.sidekick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.connectivity.Updater;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class InternetCheckActivity extends AnalyticFragmentActivity {

	/**
	 * Read from the "defaultActivity" extra, defaulting to true when the extra is absent.
	 */
	private boolean startDefault;
	private boolean updating = false;
	private Updater updater;

	public static Intent getIntent(Context context, boolean startDefaultActivityOnFinish) {
		Intent i = new Intent(context, InternetCheckActivity.class);
		i.putExtra("defaultActivity", startDefaultActivityOnFinish);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet_check_activity);

		startDefault = getIntent().getBooleanExtra("defaultActivity", true);
		
		initNetworkButton(R.id.wifi, Settings.ACTION_WIRELESS_SETTINGS);
		initNetworkButton(R.id.traffic, Settings.ACTION_DATA_ROAMING_SETTINGS);
		initSkipButton();
		initRetryButton();
	}

	private void initRetryButton() {
		Button retryButton = initButton(R.id.retry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				update();				
			}
		});
	}

	private void initSkipButton() {
		Button skipButton = initButton(R.id.skip);
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				skip();				
			}
		});
		
		// The skip button is shown only when canSkipToApp finds stored data to fall back on.
		if(canSkipToApp()){
			skipButton.setVisibility(View.VISIBLE);
		}else{
			skipButton.setVisibility(View.GONE);
		}
	}

	private void initNetworkButton(int buttonResourceId, final String action) {
		final Intent networkIntent = new Intent(action);
		Button networkButton = initButton(buttonResourceId);
		networkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(networkIntent);	
			}
		});
		// hide the button when no settings screen handles the action
		if(networkIntent.resolveActivity(getPackageManager()) != null){
			networkButton.setVisibility(View.VISIBLE);
		}else{
			networkButton.setVisibility(View.GONE);
		}
	}

	void update() {
		// Guards against repeated taps, from this screen or from the action bar, starting a second
		// Updater while one runs. The flag is cleared only in the finish callback.
		if (!updating) {
			updating = true;
			updater = new Updater(this, false, false, true, true, false, false);
			updater.setOnUpdaterFinishListener(new Updater.IUpdaterFinishedListener() {

				@Override
				public void afterFinished(String result) {
					// IntervalError counts as success here, as does Success; any other result
					// keeps the user on this screen with retry available.
					if ("Success".equals(result)
							|| "IntervalError".equals(result)) {
						skip();
					}
					updating = false;
				}
			});
			updater.execute();
		}
	}

	private void startDefaultActivity() {
		Intent i = new Intent(this, BaseActivity.class);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		if (canSkipToApp()) {
			skip();
		} else {
			Helper.exit(this, findViewById(R.id.internet_check_container));
		}
	}

	/**
	 * Starts BaseActivity only when the launching intent asked for it; otherwise finishing returns
	 * to whatever started this screen.
	 */
	void skip() {
		if (startDefault) {
			startDefaultActivity();
		}
		finish();
	}

	/**
	 * True only when an update has been recorded at some time (timestamp not 0) and at least one
	 * featured program is stored.
	 */
	private boolean canSkipToApp() {
		List<TvProgram> programs = DataBaseAccess.getInstance()
				.findFeaturedPrograms(false);
		return Helper.getLastUpdate(this) != 0 && programs.size() > 0;
	}
	
	private Button initButton(int resourceId){
		Button button = (Button) findViewById(resourceId);
		Helper.getInstance().setPersianFont(this, button);
		return button;
	}

	/**
	 * Cancels a running Updater so its finish callback does not act on a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(updater!=null){
			updater.cancel(true);
		}
	}

}
