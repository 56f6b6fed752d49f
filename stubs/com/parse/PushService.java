/*
 * Stand-in for the Parse push service, which is not part of this project: there is no service
 * to start, so the request is only logged.
 */
package com.parse;

import android.content.Context;
import android.util.Log;

public class PushService {

	public static void startServiceIfRequired(Context context) {
		Log.i("PushService", "No push service to start for " + context.getPackageName());
	}
}
