package tv.alvalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.alvalia.sidekick.AgreementActivity;
import tv.alvalia.sidekick.Splash;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void launcherOpensTheAgreementOnAFirstStart() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.alvalia");
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		assertEquals(AgreementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
