/*
 * Drives the app's start-up through Robolectric: each test seeds server data with the base class's
 * storePosts and storeInfo helpers, launches Splash, InternetCheckActivity, BaseActivity or
 * UpdateActivity, and follows the activity each one starts through nextStarted or
 * nextStartedClass. It then checks the database, the toasts and view visibility. State carries
 * across the steps of a test through the shared DataBaseAccess instance and Helper's stored flags,
 * so the order of stores, flag changes and launches matters.
 */
package tv.alvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import tv.alvalia.base.BaseActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Channel;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.Message;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;
import tv.alvalia.sidekick.AgreementActivity;
import tv.alvalia.sidekick.DemoScreen;
import tv.alvalia.sidekick.InternetCheckActivity;
import tv.alvalia.sidekick.Splash;
import tv.alvalia.sidekick.UpdateActivity;

/**
 * Start-up and sync: first and later starts, the internet check and the update status.
 */
public class StartAndSyncTest extends AppTestBase {

	/**
	 * Seeds two programs, the second with two trailing tag names, and one info record carrying a
	 * message object; later asserts count on exactly this data (two programs, two tags on program
	 * 2, one message).
	 */
	private void storeGuide() throws Exception {
		storePosts(post(1, "اخبار", "a", 0, "23:59", true, "خبری"), post(2, "فیلم", "b", 1, "20:00", false, "سینمایی", "خانوادگی"));
		// This JSON object is what comes back as the stored Message whose title the later-start
		// test reads.
		storeInfo(1, 1, new org.json.JSONObject().put("id", 7).put("title", "سلام").put("description", "متن").put("buttonText", "باشه")
				.put("fromVersion", 1).put("toVersion", 1));
	}

	@Test
	public void firstStartGoesThroughAgreementAndDemoToTheMainScreen() throws Exception {
		storeGuide();
		// The launcher entry resolves to an alias, so Splash is found through targetActivity
		// rather than the intent's component name.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Splash.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.targetActivity);
		Splash splash = launch(Splash.class, launcher);
		assertTrue(splash.isFinishing());
		Intent agreement = nextStarted();
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());

		// The forward button on the agreement starts DemoScreen.
		launch(AgreementActivity.class, agreement).findViewById(R.id.llForward).performClick();
		Intent demoIntent = nextStarted();
		DemoScreen demo = launch(DemoScreen.class, demoIntent);
		// Merely reaching the demo clears the first-time flag.
		assertFalse(Helper.isFirstTime(app));
		// Back is swallowed on the demo, which stays open.
		demo.onBackPressed();
		assertFalse(demo.isFinishing());

		demo.findViewById(R.id.tvPlatVideo).performClick();
		VideoView video = (VideoView) demo.findViewById(R.id.videoView);
		// Robolectric plays no media, so the completion listener is fired by hand; the two-second
		// idle lets any posted follow-up run before the finish is checked.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(demo.isFinishing());
		assertEquals(BaseActivity.class.getName(), nextStartedClass());
	}

	@Test
	public void laterStartSyncsAndOpensTheMainScreenThenWaitsTwoHours() throws Exception {
		storeGuide();
		// With the first-time flag cleared, Splash skips agreement and demo, syncs and goes
		// straight to the main screen.
		Helper.setNotFirstTime(app);
		launch(Splash.class);
		assertEquals(BaseActivity.class.getName(), nextStartedClass());
		DataBaseAccess db = DataBaseAccess.getInstance();
		assertEquals(2, db.findPrograms(true).size());
		assertEquals(2, db.findProgram(2, true).tags.size());
		List<ExtraInfo> info = db.findAll(ExtraInfo.class, null, "");
		assertEquals(1, info.size());
		assertEquals(2, Helper.getChannels(app).size());
		assertEquals("سلام", db.findAll(Message.class, null, null).get(0).title);

		// A second start right after the first is refused: the toast reports too-frequent updates,
		// the main screen still opens, and the guide keeps its two programs instead of the one new
		// post.
		storePosts(post(3, "مستند", "a", 0, "23:59", true));
		launch(Splash.class);
		assertEquals(app.getString(R.string.message_spamming_updates), toast());
		assertEquals(BaseActivity.class.getName(), nextStartedClass());
		assertEquals(2, db.findPrograms(false).size());
	}

	@Test
	public void syncReplacesTheStoredGuide() throws Exception {
		storeGuide();
		syncedUser();
		storePosts(post(3, "مستند", "a", 0, "23:59", true));
		storeInfo(1, 1);
		// Zeroing the last-update time lifts the spacing rule shown above, so this launch really
		// syncs.
		Helper.setLastUpdate(app, 0);
		launch(Splash.class);
		DataBaseAccess db = DataBaseAccess.getInstance();
		// The new guide replaces the old one as a whole: only program 3 is left, the old programs'
		// tags are gone, and the info without a message leaves no Message rows.
		assertEquals(3, db.findPrograms(false).get(0).id);
		assertEquals(1, db.findPrograms(false).size());
		assertEquals(0, db.findAll(TvProgramTag.class, null, "").size());
		assertEquals(2, Helper.getChannels(app).size());
		assertEquals(0, db.findAll(Message.class, null, null).size());
	}

	@Test
	public void withoutNetworkOrServerTheInternetCheckOpensAndRetrySyncs() throws Exception {
		Helper.setNotFirstTime(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored for the second half.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(Splash.class);
		assertEquals(app.getString(R.string.message_no_internet), toast());
		assertEquals(InternetCheckActivity.class.getName(), nextStartedClass());

		// Network is back but no posts have been stored yet in this test, and this launch reports
		// a connectivity problem instead of no internet.
		shadowOf(cm).setActiveNetworkInfo(network);
		launch(Splash.class);
		assertEquals(app.getString(R.string.message_connectivity_problem), toast());
		InternetCheckActivity check = launch(InternetCheckActivity.class, nextStarted());
		// Skip stays hidden because no sync has stored the needed programs yet.
		assertEquals(View.GONE, check.findViewById(R.id.skip).getVisibility());
		// Back asks through an exit popup; confirming it finishes the check screen.
		check.onBackPressed();
		PopupWindow exit = shadowOf(app).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.exitYesButton).performClick();
		assertTrue(check.isFinishing());

		storeGuide();
		// The earlier started intent was already taken from the queue at the launch above, so the
		// check screen is rebuilt from a new explicit intent.
		check = launch(InternetCheckActivity.class, nextStartedIntentFor(InternetCheckActivity.class));
		check.findViewById(R.id.retry).performClick();
		// Lets the work the retry posted run before the database is read.
		idle();
		assertEquals(2, DataBaseAccess.getInstance().findPrograms(false).size());
		assertEquals(BaseActivity.class.getName(), nextStartedClass());
		assertTrue(check.isFinishing());
	}

	/**
	 * Builds a new explicit intent for the screen rather than reading the queue of started
	 * activities.
	 */
	private Intent nextStartedIntentFor(Class<? extends Activity> screen) {
		return new Intent(app, screen);
	}

	@Test
	public void skipAppearsOnlyWhenASyncStoredFeaturedPrograms() throws Exception {
		// The first round stores only program 2 and skip stays hidden; after storeGuide adds
		// program 1 and another syncedUser round, skip shows and leads to the main screen.
		storePosts(post(2, "فیلم", "b", 1, "20:00", false));
		storeInfo(1, 1);
		syncedUser();
		assertEquals(View.GONE, launch(InternetCheckActivity.class).findViewById(R.id.skip).getVisibility());
		storeGuide();
		syncedUser();
		InternetCheckActivity check = launch(InternetCheckActivity.class);
		assertEquals(View.VISIBLE, check.findViewById(R.id.skip).getVisibility());
		check.findViewById(R.id.skip).performClick();
		assertEquals(BaseActivity.class.getName(), nextStartedClass());
	}

	@Test
	public void anOptionalUpdateIsOfferedUntilSkippedAndAgainAfterNewInfo() throws Exception {
		storeGuide();
		// storeInfo(2, 1) replaces the info stored by storeGuide, and with it the main screen
		// starts UpdateActivity as an optional offer.
		storeInfo(2, 1);
		syncedUser();
		launch(BaseActivity.class);
		assertEquals(UpdateActivity.class.getName(), nextStartedClass());
		UpdateActivity update = launch(UpdateActivity.class);
		// Of the store buttons, only Bazar shows here; Google Play stays hidden.
		assertEquals(View.VISIBLE, update.findViewById(R.id.updateBazar).getVisibility());
		assertEquals(View.GONE, update.findViewById(R.id.updateGooglePlay).getVisibility());
		// The app's own download button starts a view intent whose data is the download address
		// from the stored info.
		update.findViewById(R.id.updateAlvalia).performClick();
		assertEquals("http://alvalia.example/app", nextStarted().getDataString());
		update.onBackPressed();
		assertTrue(update.isFinishing());

		// Having left the offer once, the next launch starts something other than the update; a
		// new syncedUser round brings the offer back.
		launch(BaseActivity.class);
		assertNotUpdate(nextStartedClass());
		syncedUser();
		launch(BaseActivity.class);
		assertEquals(UpdateActivity.class.getName(), nextStartedClass());
	}

	private static void assertNotUpdate(String started) {
		assertFalse(UpdateActivity.class.getName().equals(started));
	}

	@Test
	public void aMandatoryUpdateClosesTheAppAndCannotBeLeft() throws Exception {
		storeGuide();
		storeInfo(3, 2);
		syncedUser();
		// With storeInfo(3, 2) the main screen finishes itself as it starts the update screen.
		assertTrue(launch(BaseActivity.class).isFinishing());
		assertEquals(UpdateActivity.class.getName(), nextStartedClass());
		UpdateActivity update = launch(UpdateActivity.class);
		// Back does not leave a mandatory update; an exit popup shows instead.
		update.onBackPressed();
		assertFalse(update.isFinishing());
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void refreshOnTheMainScreenSyncsWithAProgressDialog() throws Exception {
		storeGuide();
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);
		storePosts(post(3, "مستند", "a", 0, "23:59", true));
		// Zeroing the last-update time keeps the refresh from being refused as too frequent.
		Helper.setLastUpdate(app, 0);
		main.getRightActionButton().performClick();
		idle();
		// A ProgressDialog was shown for the sync and has been dismissed once it ended.
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, DataBaseAccess.getInstance().findPrograms(false).size());
		// After a successful refresh the main screen finishes and starts a new main screen on the
		// new guide.
		assertTrue(main.isFinishing());
		assertEquals(BaseActivity.class.getName(), nextStartedClass());
	}
}
