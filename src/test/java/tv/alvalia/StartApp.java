/*
 * Runs the whole app for a manual look: it starts a CmsStandIn server over a temp directory,
 * writes the sample data into it, points ServiceReader at its address and launches the launcher
 * intent in Robolectric. A loop then plays host, building each activity the app starts and
 * dropping finished ones; when nothing new is queued it applies the next tap from -Dtaps to the
 * top screen, and it stops once both run out. After every launch or tap, settle drains the main
 * looper, ends playing videos and advances two seconds, then print dumps the visible texts.
 */
package tv.alvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cms.CmsStandIn;
import tv.alvalia.connectivity.ServiceReader;

/**
 * The README's start: the CMS stand-in with the sample data, then the app launched in Robolectric
 * as the device starts it. It prints each screen the app reaches and the texts it shows. The host
 * starts the screens the app asks for and plays videos to their end; a user's taps are given as
 * -Dtaps=id,id,... (view id names, or "back"). Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private Application app;

	@Test
	public void start() throws Exception {
		File data = Files.createTempDirectory("cms").toFile();
		CmsStandIn cms = CmsStandIn.start(data);
		CmsStandIn.writeSample(new File("stubs/cms/sample"), data, cms.address());
		System.setProperty(ServiceReader.SERVER_PROPERTY, cms.address());
		// AsyncTasks run inline on the calling thread, so a sync finishes inside the looper idles
		// instead of on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Frames advance only with the clock below, so endless animations (the tour's hand) end no idle.
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		// With no taps property, split yields one empty string, which the loop below treats as no
		// taps at all.
		String[] taps = System.getProperty("taps", "").split(",");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The screens shown and not finished, the top one last.
		java.util.LinkedList<Activity> screens = new java.util.LinkedList<Activity>();
		screens.add(show(launch));
		int tapped = 0;
		while (true) {
			// Finished screens are dropped first so a tap always goes to a live top screen.
			screens.removeIf(Activity::isFinishing);
			Intent next = shadowOf(app).getNextStartedActivity();
			// New screens take priority over taps, so each tap lands on the screen the app settled
			// on; an empty entry, as in "a,,b", ends the run there.
			if (next != null)
				screens.add(show(next));
			else if (tapped < taps.length && !taps[tapped].isEmpty() && !screens.isEmpty())
				tap(screens.getLast(), taps[tapped++]);
			else
				break;
		}
		cms.stop();
	}

	private void tap(Activity screen, String name) {
		System.out.println("-- tap " + name);
		if (name.equals("back"))
			screen.onBackPressed();
		else
			screen.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
		// The tap's effects are settled before the texts are printed, so the dump shows the screen
		// after the tap.
		settle(screen);
		print(screen);
	}

	private Activity show(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		// Manifest aliases are not classes, so the name is mapped to its target before
		// Class.forName.
		Class<? extends Activity> screenClass = Class.forName(resolve(name)).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible, as a
		// real launch would.
		Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		settle(screen);
		// Screens that close during their own setup, such as Splash, are marked as finished.
		System.out.println("== " + screenClass.getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
		print(screen);
		return screen;
	}

	/**
	 * A launcher alias stands for its target activity.
	 */
	private String resolve(String name) {
		// Any component named with the tv.alvalia.Splash prefix maps to the sidekick Splash class;
		// other names pass through unchanged.
		return name.startsWith("tv.alvalia.Splash") ? "tv.alvalia.sidekick.Splash" : name;
	}

	private void settle(Activity screen) {
		// A first idle lets pending work run and videos start before they are looked for.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		playVideos(root);
		// 125 steps of 16 ms (0 to 1984) add up to two seconds, one paused frame per step.
		for (int ms = 0; ms < 2000; ms += 16)
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
	}

	private void playVideos(View view) {
		// Only shown, playing videos are ended, and their completion listener is called directly
		// since nothing plays media here.
		if (view instanceof VideoView && view.isShown() && ((VideoView) view).isPlaying())
			shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				playVideos(((ViewGroup) view).getChildAt(i));
	}

	private void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(texts);
	}

	private void collect(View view, StringBuilder texts) {
		// A hidden view hides its whole subtree, so nothing under it is collected.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
