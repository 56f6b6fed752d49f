/*
 * Every plain screen built on this class re-installs the crash handler in onCreate, after the
 * platform's own setup, and so becomes the screen that opens crash reports.
 */
package tv.alvalia.analytics;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens that are plain Activities. An uncaught exception opens the crash report.
 */
public class AnalyticActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
	}

}
