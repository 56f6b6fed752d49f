/*
 * Each install replaces the process-wide default handler with a new one bound to the given screen,
 * so only the most recently created screen is kept. When any thread throws without catching, that
 * screen starts the crash report with the throwable, and then the process kills itself.
 */
package tv.alvalia.analytics;

import android.app.Activity;
import android.os.Process;

import tv.alvalia.sidekick.CrashReport;

/**
 * Shows an uncaught exception in CrashReport. The latest screen created is the one that starts it.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Activity activity;

	private CrashHandler(Activity activity) {
		this.activity = activity;
	}

	static void install(Activity activity) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		activity.startActivity(CrashReport.createIntent(activity, throwable));
		// The crashed screen cannot go on, so the report opens in a fresh process.
		Process.killProcess(Process.myPid());
	}

}
