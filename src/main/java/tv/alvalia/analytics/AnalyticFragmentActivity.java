/*
 * The fragment-hosting counterpart of AnalyticActivity: FragmentActivity's setup runs first, then
 * the crash handler is installed so this screen becomes the one that reports crashes.
 */
package tv.alvalia.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host fragments. An uncaught exception opens the crash report.
 */
public class AnalyticFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
	}

}
