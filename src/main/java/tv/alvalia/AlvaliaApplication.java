package tv.alvalia;

import android.app.Application;

public class AlvaliaApplication extends Application{

	@Override
	public void onCreate() {
        super.onCreate();

		// Runs once before any activity, so the shared Helper has the assets before fonts are
		// applied.
		Helper.getInstance().init(getAssets());
	}
	
}
