/*
 * Tests the program details screen, sharing, reminders and the alarms list end to end. Each test
 * stores ExtraInfo and posts, syncs them with syncedUser, then launches a screen and checks its
 * views, the toast and the intents it started. Reminder tests follow a program id from the chooser
 * popup into the stored Alarm, then into the AlarmManager shadow's schedule and the notifications
 * AlarmReceiver posts. They drive delayed work by advancing the paused main looper.
 */
package tv.alvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import tv.alvalia.alarm.AlarmReceiver;
import tv.alvalia.alarm.AlarmSoundType;
import tv.alvalia.alarm.AlarmsActivity;
import tv.alvalia.alarm.Popup;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Alarm;
import tv.alvalia.model.TvProgram;
import tv.alvalia.single.SingleActivity;
import tv.alvalia.single.TabletSingleFragment;

public class DetailsAndRemindersTest extends AppTestBase {

	/**
	 * The labels the details screen shows with and without a reminder set.
	 */
	private static final String SET_LOOK = "یادآوری خواهد شد";
	private static final String UNSET_LOOK = "یادآوری تماشای این برنامه";

	@Test
	public void detailsShowTheProgramAndItsPicture() throws Exception {
		storeInfo(1, 1);
		byte[] png = Files.readAllBytes(Paths.get("stubs/cms/sample/uploads/program-1.png"));
		store("uploads/p.png", new String(png, "ISO-8859-1"));
		// The title carries HTML tags, and the post airs tomorrow at 21:30, is featured and has
		// two tags.
		JSONObject post = withPicture(post(101, "<b>خبر</b> شب", "a", 1, "21:30", true, "خبری", "روز"), "p.png");
		// A length of 0 makes the duration show as unknown, and a rating of 7 appears on the
		// RatingBar as 3.5.
		post.getJSONObject("custom_fields").put("length-time", new JSONArray().put("0")).put("rating", new JSONArray().put("7"));
		storePosts(post);
		syncedUser();

		SingleActivity single = details(101);
		waitForPicture(single);
		assertEquals("خبر شب", text(single, R.id.title_text_view));
		assertEquals("از شبکه‌ی شبکه یک", text(single, R.id.channel_text_view));
		// The air-time text must be exactly the stored program's getPersianAirDate(true), ending
		// in the time in Persian digits.
		assertEquals(DataBaseAccess.getInstance().findProgram(101, false).getPersianAirDate(true), text(single, R.id.air_time_text_view));
		assertTrue(text(single, R.id.air_time_text_view).endsWith("| ۲۱:۳۰"));
		assertEquals("نامشخص", text(single, R.id.duration_text_view));
		// Tag order is not fixed, so either order separated by the Persian comma passes.
		assertTrue(text(single, R.id.tag_text_view).matches("(خبری، روز|روز، خبری)"));
		assertEquals("درباره‌ی خبر شب", text(single, R.id.description_text_view));
		assertEquals(3.5f, ((RatingBar) single.findViewById(R.id.rating_bar)).getRating(), 0);
		assertEquals(View.VISIBLE, single.findViewById(R.id.featured_mark).getVisibility());
		assertTrue(((ImageView) single.findViewById(R.id.tourimg)).getDrawable() != null);
		assertEquals(View.GONE, single.findViewById(R.id.loading).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletDetailsHideTheSpinnerWhenThePictureFails() throws Exception {
		storeInfo(1, 1);
		// missing.png is never stored, so the picture request fails.
		storePosts(withPicture(post(102, "فیلم", "b", 2, "10:00", false), "missing.png"));
		syncedUser();

		SingleActivity single = details(102);
		assertTrue(single.getSupportFragmentManager().findFragmentByTag("single") instanceof TabletSingleFragment);
		waitForPicture(single);
		// Even on failure the spinner is hidden and no drawable is set. Without a rating field the
		// rating row is gone, and a non-featured program's mark is INVISIBLE, keeping its space.
		assertEquals(View.GONE, single.findViewById(R.id.loading).getVisibility());
		assertNull(((ImageView) single.findViewById(R.id.program_picture)).getDrawable());
		assertEquals("از شبکه‌ی شبکه دو", text(single, R.id.channel_text_view));
		assertEquals(View.GONE, single.findViewById(R.id.rating_container).getVisibility());
		assertEquals(View.INVISIBLE, single.findViewById(R.id.featured_mark).getVisibility());
	}

	@Test
	public void shareOffersATextNamingProgramDateAndChannel() throws Exception {
		syncOne(101, 1);
		SingleActivity single = details(101);
		// The action-bar menu button starts a chooser that wraps a plain-text send intent.
		single.findViewById(R.id.single_action_bar_menu_button).performClick();

		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text quotes the title in guillemets and repeats the on-screen air time and
		// the channel name.
		assertTrue(text, text.contains("«خبر»") && text.contains(text(single, R.id.air_time_text_view)) && text.contains("شبکه یک"));
	}

	@Test
	public void reminderIsChosenThenCancelled() throws Exception {
		syncOne(101, 1);
		SingleActivity single = details(101);
		View button = single.findViewById(R.id.alarm_button_container);
		assertEquals(UNSET_LOOK, text(single, R.id.alarm_button_text));

		button.performClick();
		// The first click opens the lead-time chooser; picking 15 minutes closes it after a short
		// delay, hence the 200 ms idle.
		PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		chooser.getContentView().findViewById(R.id.layoutAlarm15).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(chooser.isShowing());
		TvProgram program = DataBaseAccess.getInstance().findProgram(101, false);
		// 15 minutes is stored as 900000 ms and scheduled that long before air time; peek leaves
		// the alarm in the shadow's list.
		assertEquals(15 * 60000, DataBaseAccess.getInstance().findDataObject(Alarm.class, 101).millisBefore);
		ShadowAlarmManager.ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
		assertEquals(program.getAirDateMillis() - 15 * 60000, scheduled.getTriggerAtMs());
		assertTrue(toast().startsWith("15 دقیقه"));
		assertEquals(SET_LOOK, text(single, R.id.alarm_button_text));
		assertTrue(button.isSelected());

		// With a reminder set, a click cancels it at once, without the chooser.
		button.performClick();
		assertFalse(DataBaseAccess.getInstance().isAlarmSet(101));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals("یادآوری این برنامه لغو شد", toast());
		assertEquals(UNSET_LOOK, text(single, R.id.alarm_button_text));
		assertFalse(button.isSelected());
	}

	@Test
	public void reminderTooLateSetsNothing() throws Exception {
		// Day 0 at 00:00 is this morning's midnight, already past, so the click only toasts that
		// it is too late.
		syncOne(101, 0);
		SingleActivity single = details(101);
		single.findViewById(R.id.alarm_button_container).performClick();

		assertEquals("برای یادآوری این برنامه دیر شده است", toast());
		assertNull(shadowOf(app).getLatestPopupWindow());
		assertFalse(DataBaseAccess.getInstance().isAlarmSet(101));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(UNSET_LOOK, text(single, R.id.alarm_button_text));
	}

	@Test
	public void receiverCountsDownToAirTimeThenAnnouncesTheStart() throws Exception {
		syncOne(101, 1);
		DataBaseAccess db = DataBaseAccess.getInstance();
		TvProgram program = db.findProgram(101, false);
		// Delete then insert, since the id is the table key; the program now airs 15 minutes 30
		// seconds from now, so every countdown update lands half a minute off a whole minute.
		db.deleteDataObject(TvProgram.class, 101);
		program.airDateMillis = System.currentTimeMillis() + 15 * 60000 + 30000;
		db.insert(TvProgram.class, program);
		Notification first = remind(101);
		assertEquals("‘خبر’ تا 15 دقیقه دیگر از ‘شبکه یک’", shadowOf(first).getContentText());
		// With default settings the first alert plays the app's raw sound and vibrates, and
		// tapping it opens Popup for this program.
		assertEquals("android.resource://tv.alvalia/" + R.raw.alvalia_1, String.valueOf(first.sound));
		assertEquals(Notification.DEFAULT_VIBRATE, first.defaults & Notification.DEFAULT_VIBRATE);
		Intent target = shadowOf(first.contentIntent).getSavedIntent();
		assertEquals(Popup.class.getName(), target.getComponent().getClassName());
		assertEquals(101, target.getIntExtra("programId", 0));

		// Countdown updates are delayed main-looper tasks, so advancing the clock drives them;
		// each update replaces the notification with no sound or defaults.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Notification update = reminder(101);
		assertEquals("‘خبر’ تا 13 دقیقه دیگر از ‘شبکه یک’", shadowOf(update).getContentText());
		assertNull(update.sound);
		assertEquals(0, update.defaults);

		// At 15 minutes in, 30 seconds remain and the text says 1 minute. One more minute passes
		// air time: the same notification becomes the start announcement with the first sound, and
		// the alarm is removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(13));
		assertEquals("‘خبر’ تا 1 دقیقه دیگر از ‘شبکه یک’", shadowOf(reminder(101)).getContentText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(1, notifications().size());
		Notification start = reminder(101);
		assertEquals("شروع پخش ‘خبر’", shadowOf(start).getContentText());
		assertEquals(first.sound, start.sound);
		assertFalse(DataBaseAccess.getInstance().isAlarmSet(101));
	}

	@Test
	public void reminderAlertFollowsTheSoundAndVibrateSettings() throws Exception {
		storeInfo(1, 1);
		// Two programs, because each remind call schedules and consumes its own alarm.
		storePosts(post(101, "خبر", "a", 1, "21:30", false), post(102, "فیلم", "b", 1, "22:00", false));
		syncedUser();
		// Sound and vibration off give no sound and zero defaults; both on with SYS_DEFAULT use
		// the system notification sound.
		Helper.setAlarmSoundEnable(app, false);
		Helper.setAlarmSoundType(app, AlarmSoundType.SYS_DEFAULT);
		Helper.setAlarmVibrateEnable(app, false);
		Notification silent = remind(101);
		assertNull(silent.sound);
		assertEquals(0, silent.defaults);

		Helper.setAlarmSoundEnable(app, true);
		Helper.setAlarmVibrateEnable(app, true);
		Notification system = remind(102);
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, system.sound);
		assertEquals(Notification.DEFAULT_VIBRATE, system.defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void receiverPostsNothingForAnAlarmNoLongerStored() throws Exception {
		syncOne(101, 1);
		Helper.createAndSaveAlarmByMinutes(app, DataBaseAccess.getInstance().findProgram(101, false), 5);
		// The alarm leaves the shadow's schedule here, but its operation is kept and sent after
		// the Alarm row is deleted.
		PendingIntent broadcast = alarms().getNextScheduledAlarm().operation;
		DataBaseAccess.getInstance().deleteDataObject(Alarm.class, 101);
		broadcast.send();
		// Six minutes covers the 5-minute lead time, yet nothing may be posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));

		assertEquals(0, notifications().size());
	}

	@Test
	public void popupShowsTheProgramAndOpensDetailsOrStream() throws Exception {
		syncOne(101, 1);
		Popup popup = popup(101);
		assertEquals("خبر", text(popup, R.id.popupProgramName));
		assertEquals("۲۱:۳۰", text(popup, R.id.popupTimeToLaunch));

		// Details opens SingleActivity for the same id and finishes the popup.
		popup.findViewById(R.id.popupDetailButton).performClick();
		Intent details = nextStarted();
		assertEquals(SingleActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(101, details.getIntExtra("programId", 0));
		assertTrue(popup.isFinishing());

		// A fresh popup each time, since the last one finished.
		popup = popup(101);
		popup.findViewById(R.id.popupStreamButton).performClick();
		assertEquals(cms.address() + "/live/a", nextStarted().getDataString());

		// checkActivities(true) makes starts fail when no installed activity resolves them, so the
		// stream intent is not recorded and the no-player toast shows.
		shadowOf(app).checkActivities(true);
		popup = popup(101);
		popup.findViewById(R.id.popupStreamButton).performClick();
		assertNull(nextStarted());
		assertEquals("برنامه مناسب برای پخش این شبکه روی دستگاه شما نصب نیست!", toast());

		popup = popup(101);
		popup.findViewById(R.id.popupCloseButton).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void alarmsScreenListsRemindersByDate() throws Exception {
		storeInfo(1, 1);
		storePosts(post(101, "خبر", "a", 1, "21:30", true), post(102, "فیلم", "b", 2, "10:00", false), post(103, "ورزش", "a", 2, "12:00", false));
		syncedUser();
		// The menu's alarm entry must start AlarmsActivity, and that exact intent is then
		// launched.
		launch(BaseActivity.class).findViewById(R.id.alarm_container).performClick();
		Intent menuChoice = nextStarted();
		assertEquals(AlarmsActivity.class.getName(), menuChoice.getComponent().getClassName());
		AlarmsActivity empty = launch(AlarmsActivity.class, menuChoice);
		assertEquals("هنوز یادآوری نگذاشته‌اید.", text(empty, R.id.emptyListText));
		assertTrue(empty.findViewById(R.id.emptyListView).isShown());

		// Post 103 gets no reminder and must not be listed.
		Helper.createAndSaveAlarmByMinutes(app, DataBaseAccess.getInstance().findProgram(101, false), 5);
		Helper.createAndSaveAlarmByMinutes(app, DataBaseAccess.getInstance().findProgram(102, false), 30);
		AlarmsActivity screen = launch(AlarmsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.programList);
		assertFalse(screen.findViewById(R.id.emptyListView).isShown());
		// 101 and 102 air on different days, so the list is header, 101, header, 102; row 3 is 102
		// and row 2 is its header.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getChildAt(3);
		assertEquals("فیلم", ((TextView) row.findViewById(R.id.itemProgram_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.programItem_alarmMark).getVisibility());
		assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.viewHeader_date)).getText().length() > 0);

		list.performItemClick(row, 3, list.getAdapter().getItemId(3));
		Intent details = nextStarted();
		assertEquals(SingleActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(102, details.getIntExtra("programId", 0));
	}

	@Test
	public void canSetAlarmOnlyBeyondTheLeadTime() {
		TvProgram program = new TvProgram();
		// Seven minutes minus one second is too close; adding three seconds puts it two seconds
		// past the limit, leaving margin for elapsed test time.
		program.airDateMillis = System.currentTimeMillis() + 7 * 60000 - 1000;
		assertFalse(Helper.canSetAlarm(program));
		program.airDateMillis += 3000;
		assertTrue(Helper.canSetAlarm(program));
	}

	@Test
	public void alarmLeadTimeRoundsToTheChooserMinutesAndSteps() {
		// Each row holds the minutes before air, the expected chooser minutes and the step in
		// minutes, where 0 means no step. Adding 59.999 s means leftover seconds must not change
		// the result: 11 minutes gives 15 with a 2-minute step, and 32 gives 60 with 5.
		int[][] minutesToChosenAndStep = { { 2, 5, 0 }, { 3, 5, 1 }, { 6, 5, 1 }, { 7, 15, 1 }, { 10, 15, 1 }, { 11, 15, 2 },
				{ 16, 15, 2 }, { 17, 30, 2 }, { 30, 30, 2 }, { 31, 30, 5 }, { 32, 60, 5 }, { 60, 60, 5 } };
		for (int[] c : minutesToChosenAndStep) {
			Alarm alarm = new Alarm();
			alarm.millisBefore = c[0] * 60000 + 59999;
			assertEquals("minutes " + c[0], c[1], alarm.getMinutesBefore());
			assertEquals("minutes " + c[0], c[2] == 0 ? null : Long.valueOf(c[2] * 60000L), alarm.getMillisStep());
		}
	}

	@Test
	public void findAlarmsDropsAlarmsWhoseProgramIsGone() throws Exception {
		storeInfo(1, 1);
		storePosts(post(101, "خبر", "a", 1, "21:30", true), post(102, "فیلم", "b", 2, "10:00", false));
		syncedUser();
		DataBaseAccess db = DataBaseAccess.getInstance();
		Helper.createAndSaveAlarmByMinutes(app, db.findProgram(101, false), 5);
		Helper.createAndSaveAlarmByMinutes(app, db.findProgram(102, false), 5);
		db.deleteDataObject(TvProgram.class, 101);

		// After 101 is deleted, findAlarms(true) returns only 102's alarm, and 101 no longer
		// counts as having one.
		List<Alarm> found = db.findAlarms(true);
		assertEquals(1, found.size());
		assertEquals("فیلم", found.get(0).program.title);
		assertFalse(db.isAlarmSet(101));
	}

	/**
	 * Sets a 15-minute reminder and delivers its alarm at once to a new receiver, as the system
	 * does for each broadcast; returns the first notification.
	 */
	private Notification remind(int id) throws Exception {
		Helper.createAndSaveAlarmByMinutes(app, DataBaseAccess.getInstance().findProgram(id, false), 15);
		// The receiver is called directly with the saved intent; getNextScheduledAlarm takes the
		// alarm out of the shadow's schedule.
		new AlarmReceiver().onReceive(app, shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
		idle();
		return reminder(id);
	}

	private Notification reminder(int id) {
		// Notifications are keyed by ALARM_TAG and program id, so updates replace a single entry.
		return notifications().getNotification(AlarmReceiver.ALARM_TAG, id);
	}

	private void syncOne(int id, int daysFromToday) throws Exception {
		storeInfo(1, 1);
		storePosts(post(id, "خبر", "a", daysFromToday, daysFromToday == 0 ? "00:00" : "21:30", false));
		syncedUser();
	}

	private JSONObject withPicture(JSONObject post, String file) throws Exception {
		// Replaces thumbnail_images with a single big-wide-thumb link under the server's
		// /cms/uploads/ path.
		JSONObject url = new JSONObject().put("url", cms.address() + "/cms/uploads/" + file);
		return post.put("thumbnail_images", new JSONObject().put("big-wide-thumb", url));
	}

	private SingleActivity details(int id) {
		return launch(SingleActivity.class, SingleActivity.getIntent(app, id, false));
	}

	private Popup popup(int id) {
		return launch(Popup.class, new Intent(app, Popup.class).putExtra("programId", id));
	}

	/**
	 * The image loader works on its own threads and answers on the main looper.
	 */
	private static void waitForPicture(Activity screen) throws InterruptedException {
		// Polls up to 50 times at 100 ms, about 5 seconds, idling the main looper each round; if
		// the spinner is still shown it returns anyway and the caller's assertions fail.
		for (int i = 0; i < 50 && screen.findViewById(R.id.loading).getVisibility() != View.GONE; i++) {
			Thread.sleep(100);
			idle();
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
