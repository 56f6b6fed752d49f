/*
 * Base for the app's Robolectric tests. Before each test it starts a CMS server over a fresh
 * temporary folder, points the app at it and makes AsyncTasks run inline. Tests write JSON into
 * that folder with the store helpers, pull it into the app with syncedUser, then launch screens
 * and read what they started or toasted. The server stops after every test, and the folder rule
 * removes the files.
 */
package tv.alvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cms.CmsStandIn;
import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.connectivity.ServiceReader;
import tv.alvalia.database.DataUpdater;
import tv.alvalia.tour.TourHelper;

/**
 * The app on Robolectric with the CMS stand-in serving what each test stores. Background tasks run
 * at once on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Application app;
	protected CmsStandIn cms;
	private File data;

	/**
	 * Order matters: the server must exist before its address can go into the property named by
	 * ServiceReader.SERVER_PROPERTY. The executor override runs every AsyncTask on the calling
	 * thread as soon as it is executed.
	 */
	@Before
	public void startApp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		data = folder.newFolder("cms");
		cms = CmsStandIn.start(data);
		System.setProperty(ServiceReader.SERVER_PROPERTY, cms.address());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopCms() {
		cms.stop();
	}

	/**
	 * Stores a file of the CMS, such as "posts.json" or "custom-json/ExtraInfo.json".
	 */
	protected void store(String path, String text) throws IOException {
		// Paths are relative to the server's folder; missing subfolders are created, and an
		// existing file is overwritten in full.
		File file = new File(data, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected void storePosts(JSONObject... posts) throws IOException, JSONException {
		store("posts.json", new JSONObject().put("posts", new JSONArray(posts)).toString());
	}

	/**
	 * ExtraInfo with channels a and b, the given versions and messages.
	 */
	protected void storeInfo(int lastVersionCode, int minLiveVersionCode, JSONObject... messages) throws IOException, JSONException {
		JSONObject info = new JSONObject().put("lastVersionCode", lastVersionCode).put("minLiveVersionCode", minLiveVersionCode)
				.put("bazar", "http://bazar.example/app").put("googlePlay", "").put("alvalia", "http://alvalia.example/app")
				.put("channels", new JSONArray().put(channel("a", "شبکه یک")).put(channel("b", "شبکه دو")))
				.put("messages", new JSONArray(messages));
		store("custom-json/ExtraInfo.json", info.toString());
	}

	protected JSONObject channel(String icon, String name) throws JSONException {
		// Each link points at /live/<icon> on the running server, which the stream tests compare
		// against started intents.
		return new JSONObject().put("icon", icon).put("name", name).put("link", cms.address() + "/live/" + icon);
	}

	/**
	 * A post of the CMS on channel a ("شبکه یک") or b ("شبکه دو"), with tags given as titles.
	 */
	protected static JSONObject post(int id, String title, String channelIcon, int daysFromToday, String time, boolean featured, String... tags)
			throws JSONException {
		JSONArray tagArray = new JSONArray();
		for (int i = 0; i < tags.length; i++)
			tagArray.put(new JSONObject().put("id", 30 + tags[i].hashCode() % 50).put("title", tags[i]));
		JSONObject channel = new JSONObject().put("id", channelIcon.charAt(0)).put("parent", 2).put("slug", "ch-" + channelIcon)
				.put("title", channelIcon.equals("a") ? "شبکه یک" : "شبکه دو");
		// Each custom field is a one-element array; the length is always 45 minutes and the
		// featured flag is YES or NO.
		JSONObject fields = new JSONObject().put("play-date", new JSONArray().put(day(daysFromToday)))
				.put("play-time", new JSONArray().put(time)).put("length-time", new JSONArray().put("45"))
				.put("featured-item", new JSONArray().put(featured ? "YES" : "NO"));
		return new JSONObject().put("id", id).put("url", "http://cms.example/?p=" + id).put("title", title)
				.put("content", "<p>درباره‌ی <b>" + title + "</b></p>").put("excerpt", "<p>" + title + " [&hellip;]</p>")
				.put("categories", new JSONArray().put(channel).put(new JSONObject().put("id", 9).put("parent", 8).put("title", "سریال")))
				.put("tags", tagArray).put("thumbnail_images", new JSONObject()).put("custom_fields", fields);
	}

	/**
	 * The Iranian date the given number of days from today, as the CMS writes it.
	 */
	protected static String day(int daysFromToday) {
		// Walks forward from today with nextDay, so month and year ends carry over; a count of
		// zero or less gives today. Parts are unpadded, as in 1403/1/1.
		CalendarTool date = new CalendarTool();
		for (int i = 0; i < daysFromToday; i++)
			date.nextDay();
		return date.getIranianYear() + "/" + date.getIranianMonth() + "/" + date.getIranianDay();
	}

	/**
	 * A returning user whose data was synced just now; tours off unless a test turns them on.
	 */
	protected void syncedUser() throws Exception {
		// The sync runs directly on the test thread and fetches what was stored before this call,
		// so later stores wait for another sync. The last-update time is written only after the
		// sync returns.
		Helper.setNotFirstTime(app);
		TourHelper.setAllTourOnOff(app, false);
		new DataUpdater().updateData(app);
		Helper.setLastUpdate(app, System.currentTimeMillis());
	}

	protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start, resume and becoming visible; idle then
		// runs the tasks those steps posted to the main looper.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(app, screen));
	}

	/**
	 * The next screen the app started, or null.
	 */
	protected Intent nextStarted() {
		// Each call removes the intent it returns, so two calls in a row report two different
		// starts.
		return shadowOf(app).getNextStartedActivity();
	}

	protected String nextStartedClass() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static void idle() {
		// Runs the main-looper tasks that are due now without moving the clock forward; delayed
		// tasks need idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text of the latest toast (Helper.ToastMessage shows a TextView).
	 */
	protected static String toast() {
		// Null when no toast has been shown; a toast whose view is not a TextView throws
		// ClassCastException here.
		return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
