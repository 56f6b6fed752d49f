/*
 * Keeps the application context in a static field for getAppContext and initialises the Helper
 * singleton with the app's assets at startup.
 */
package tv.alvalia;

import android.app.Application;
import android.content.Context;

public class AlvaliaApplication extends Application{

	private static Context context;

	@Override
	public void onCreate() {
        super.onCreate();
		context = getApplicationContext();

		Helper.getInstance().init(getAssets());
	}

	public static Context getAppContext() {
		return context;
	}
	
}
