/*
 * Shows the no-internet screen with shortcuts to the wireless and data-roaming settings, a skip
 * button and, through InternetCheckActionBarFragment, a retry action. Start it with getIntent,
 * whose flag decides whether leaving the screen opens BaseActivity before finishing. Skipping is
 * offered only once Helper.getLastUpdate is nonzero, meaning an earlier update stored its time,
 * and back then skips as well. update runs an Updater in the background and skips on Success or
 * IntervalError, and each settings button appears only when some activity can handle its action.
 */
package tv.alvalia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class InternetCheckActivity extends AnalyticFragmentActivity {
	/**
	 * Extra key written by getIntent and read in onCreate; both sides rely on this one constant.
	 */
	private static final String START_DEFAULT_ACTIVITY_ON_SUCCESS = "defualtActivity";

	boolean startDefault;

	public static Intent getIntent(Context context,boolean startDefaultActivityOnFinish) {
		Intent intent = new Intent(context, InternetCheckActivity.class);
		intent.putExtra(START_DEFAULT_ACTIVITY_ON_SUCCESS,startDefaultActivityOnFinish);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet_check_activity);
		// getExtras() is null for an intent without extras, so the activity has to be launched
		// through getIntent(Context, boolean).
		startDefault = getIntent().getExtras().getBoolean(START_DEFAULT_ACTIVITY_ON_SUCCESS);
		initNetworkButton(R.id.internetCheckActivityWirelessButton,
				android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		initNetworkButton(R.id.internetCheckActivityMobileDataButton,
				android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
		initSkipButton();
	}

	private void initSkipButton() {
		Button skipButton = initButton(R.id.internetCheckActivitySkipButton);
		skipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skip();
			}
		});
		if(canSkipToApp())
			skipButton.setVisibility(View.VISIBLE);
		else
			skipButton.setVisibility(View.GONE);
	}

	private void initNetworkButton(int buttonResourceId, String intentAction) {
		final Intent networkIntent = new Intent(intentAction);
		Button networkButton = initButton(buttonResourceId);

		networkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(networkIntent);
			}
		});
		// The button is hidden when no activity resolves the settings action, so a visible button
		// always has a handler to start.
		if(networkIntent.resolveActivity(getPackageManager()) != null) {
			networkButton.setVisibility(View.VISIBLE);
		} else {
			networkButton.setVisibility(View.GONE);
		}
	}

	private Button initButton(int buttonResourceId) {
		Button button = (Button) findViewById(buttonResourceId);
		Helper.getInstance().setPersianFont(this, button);
		return button;
	}

	/**
	 * Runs the update in the background and skips this screen when it ends in success.
	 * "IntervalError" counts as success, the same as "Success".
	 */
	void update() {
		new Updater(this, false,false,true,true,false,false) {
			@Override
			protected void onPostExecute(String stat) {
				super.onPostExecute(stat);
				if("Success".equals(stat)||"IntervalError".equals(stat))
					skip();
			}
		}.execute();
	}

	private void startDefaultActivity() {
		Intent intent = new Intent(InternetCheckActivity.this, BaseActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Without a stored update there is nothing to skip to, so back leaves the app instead.
		if(canSkipToApp())
			skip();
		else
			Helper.exit(this);
	}

	void skip() {
		// startDefault only adds the BaseActivity launch; this screen finishes either way.
		if(startDefault)
			startDefaultActivity();
		finish();
	}

	private boolean canSkipToApp() {
		// Zero means Helper.setLastUpdate has never stored an update time.
		return Helper.getLastUpdate(this) != 0;
	}

}
