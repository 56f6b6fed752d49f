/*
 * Stand-in for the Parse analytics service, which is not part of this project: the app-open
 * event is only logged.
 */
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
		Log.i("ParseAnalytics", "App opened by " + intent);
	}
}
