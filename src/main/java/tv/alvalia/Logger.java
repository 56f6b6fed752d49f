/*
 * Writes messages to the Android log under one fixed tag through a single shared instance. Each
 * method except w(String) first compares the instance's level with its own priority. The level is
 * set once in the private constructor.
 */
package tv.alvalia;

import android.util.Log;

public class Logger {
	
	private int logLevel = Log.ASSERT;
	/**
	 * Built with Log.ASSERT, which is above Log.ERROR, so every check of the form logLevel <=
	 * priority is false and those methods write nothing.
	 */
	private static Logger logger = new Logger(Log.ASSERT);
	private Logger(int level) {
		logLevel = level;
	}
	public static Logger instance() {
		return logger;
	}
	
	public void e(String message ) {
		if (logLevel <= Log.ERROR )
			Log.e("ALVALIA", message);
	}

	public void e(String message, Throwable throwable ) {
		if (logLevel <= Log.ERROR )
			Log.e("ALVALIA", message, throwable );
	}

	/**
	 * This overload has no level check, so it writes whenever it is called.
	 */
	public void w(String message ) {
		Log.w("ALVALIA", message);
	}

	public void w(String message, Throwable throwable ) {
		if (logLevel <= Log.WARN )
			Log.w("ALVALIA", message, throwable );
	}

	public void i(String message ) {
		if (logLevel <= Log.INFO )
			Log.i("ALVALIA", message);
	}

	public void i(String message, Throwable throwable ) {
		if (logLevel <= Log.INFO )
			Log.i("ALVALIA", message, throwable );
	}

	public void d(String message, Throwable throwable ) {
		if (logLevel <= Log.DEBUG )
			Log.d("ALVALIA", message, throwable );
	}

	public void d(String message ) {
		if (logLevel <= Log.DEBUG )
			Log.d("ALVALIA", message);
	}
	

	public void v(String message ) {
		if (logLevel <= Log.VERBOSE )
			Log.v("ALVALIA", message);
	}


}
