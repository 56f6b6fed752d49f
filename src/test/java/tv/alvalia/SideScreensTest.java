/*
 * Tests the screens reached from the main screen's sliding menu, and other side screens.
 * openMenu() stores posts and an extra-info file with three channels, marks the user as synced,
 * launches BaseActivity into the base field and opens the menu, whose page pager goes into the
 * menu field. The tests then click through search, channels, social links, support, feedback and
 * exit, and also launch the About, Settings, FAQ, message list and crash report activities
 * directly. The FAQ tests store server responses with storeFaqs(), and one of them holds back the
 * fetch to see the screen while it is still running.
 */
package tv.alvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tv.alvalia.alarm.AlarmSoundType;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.SlidingMenuPagerAdapter;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Faq;
import tv.alvalia.sidekick.About;
import tv.alvalia.sidekick.CrashReport;
import tv.alvalia.sidekick.FaqListActivity;
import tv.alvalia.sidekick.MessageListActivity;
import tv.alvalia.sidekick.PurchaseDonate;
import tv.alvalia.sidekick.SettingsActivity;
import tv.alvalia.single.SingleActivity;
import tv.alvalia.tour.TourHelper;

public class SideScreensTest extends AppTestBase {

	/**
	 * Set by openMenu(); tests that do not call it leave both fields null.
	 */
	private BaseActivity base;
	private ViewPager menu;

	@Test
	public void searchOffersTitlesAndOpensTheChosenProgram() throws Exception {
		openMenu();
		AutoCompleteTextView search = (AutoCompleteTextView) base.findViewById(R.id.search_text);
		// Suggestions are filtered on another thread, so type() waits until the adapter holds the
		// expected count.
		type(search, "سری", 1);
		assertEquals(1, search.getAdapter().getCount());
		assertEquals("سریال پایتخت", search.getAdapter().getItem(0));

		// A text that matches no title gives no suggestions; the search icon then starts nothing
		// and the text stays as typed.
		type(search, "برنامه‌ای نیست", 0);
		click(R.id.search_icon);
		assertNull(nextStarted());
		assertEquals("برنامه‌ای نیست", search.getText().toString());
		click(R.id.clear_search_icon);
		assertEquals("", search.getText().toString());

		type(search, "سری", 1);
		search.showDropDown();
		// The suggestion dropdown is the latest popup window, and its content view is the
		// suggestion list.
		ListView suggestions = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		idle();
		assertProgramOpened(1);

		// Opening a program closed the menu, as assertProgramOpened checks, so the menu is toggled
		// open again.
		base.toggleSlidingMenu();
		// An exact title is opened by the search icon directly, without choosing from the
		// dropdown.
		search.setText("اخبار شب");
		click(R.id.search_icon);
		assertProgramOpened(2);
	}

	@Test
	public void channelTapStreamsItOrOffersAPlayer() throws Exception {
		openChannels();
		ListView list = (ListView) base.findViewById(R.id.channels_list_view);
		assertEquals("شبکه دو", ((TextView) list.getChildAt(1).findViewById(R.id.channel_name_text)).getText().toString());
		// The first channel starts a view intent on its live path at the test server and logs the
		// channel name under the ALVALIA tag.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent stream = nextStarted();
		assertEquals(Intent.ACTION_VIEW, stream.getAction());
		assertEquals(cms.address() + "/live/a", stream.getDataString());
		assertEquals("Stream start: شبکه یک", ShadowLog.getLogsForTag("ALVALIA").get(0).msg);

		// While activity checking is on, starting an intent that no activity resolves fails, so
		// the app shows its no-player dialog. Checking is turned off again so the install button's
		// intent can be recorded.
		shadowOf(app).checkActivities(true);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Dialog noPlayer = ShadowDialog.getLatestDialog();
		assertTrue(noPlayer.isShowing());
		assertNotNull(noPlayer.findViewById(R.id.no_player_message));
		shadowOf(app).checkActivities(false);
		noPlayer.findViewById(R.id.install_mx_player_button).performClick();
		assertEquals("http://cafebazaar.ir/app/com.mxtech.videoplayer.ad/", nextStarted().getDataString());
		assertFalse(noPlayer.isShowing());
	}

	@Test
	public void donateOnlyChannelIsGreyedAndOffersTheDonateVersion() throws Exception {
		openChannels();
		ListView list = (ListView) base.findViewById(R.id.channels_list_view);
		TextView name = (TextView) list.getChildAt(2).findViewById(R.id.channel_name_text);
		// Channel c is marked justDonate, so its name is drawn in the light grey colour.
		assertEquals(app.getResources().getColor(R.color.alvalia_separator_color_light_gray), name.getCurrentTextColor());
		list.performItemClick(list.getChildAt(2), 2, 2);
		// A tap on it streams nothing and opens the donate dialog instead.
		assertNull(nextStarted());
		Dialog donate = ShadowDialog.getLatestDialog();
		assertNotNull(donate.findViewById(R.id.donate_only_message));
		donate.findViewById(R.id.install_donate_version_button).performClick();
		assertEquals("bazaar://details?id=tv.alvalia.donate", nextStarted().getDataString());
	}

	@Test
	public void socialItemsStartTheirPagesAndTheArrowGoesBack() throws Exception {
		openMenu();
		click(R.id.social_container);
		// The social page is page 1 of the menu pager; its back arrow returns to page 2.
		assertEquals(1, menu.getCurrentItem());
		click(R.id.slidingmenu_social_facebook_button);
		assertTrue(nextStarted().getDataString().startsWith("fb://"));
		click(R.id.slidingmenu_social_twitter_button);
		assertTrue(nextStarted().getDataString().startsWith("twitter://"));
		click(R.id.slidingmenu_social_instagram_button);
		assertEquals("http://instagram.com/alvalia.tv", chosen(nextStarted()).getDataString());
		SlidingMenuPagerAdapter pages = (SlidingMenuPagerAdapter) menu.getAdapter();
		pages.getSocialFragment().getView().findViewById(R.id.slidingmenu_subview_back_arrow).performClick();
		assertEquals(2, menu.getCurrentItem());
	}

	@Test
	public void aboutLinksStartTheirIntentsAndTheDemoPlays() throws Exception {
		About about = launch(About.class);
		about.findViewById(R.id.emailAddress).performClick();
		assertEquals("info@company.example", chosen(nextStarted()).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.AdServerMail).performClick();
		assertEquals("ads@company.example", chosen(nextStarted()).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.website).performClick();
		assertEquals("http://www.company.example", chosen(nextStarted()).getDataString());
		about.findViewById(R.id.operator).performClick();
		assertEquals("http://www.studio.example", chosen(nextStarted()).getDataString());

		about.findViewById(R.id.demoContainer).performClick();
		Intent demoIntent = nextStarted();
		// The demo activity's class is taken from the started intent, which is then launched with
		// that same intent.
		Activity demo = launch(Class.forName(demoIntent.getComponent().getClassName()).asSubclass(Activity.class), demoIntent);
		assertTrue(((VideoView) demo.findViewById(R.id.videoView)).isPlaying());
		demo.onBackPressed();
		assertTrue(demo.isFinishing());
	}

	@Test
	public void settingsAreKeptAndShownOnTheNextOpening() throws Exception {
		SettingsActivity settings = launch(SettingsActivity.class);
		// Advances the looper one second so that visibility changes and animations have finished
		// before they are checked.
		settle();
		View soundApp = settings.findViewById(R.id.radioAlarmSoundApp);
		assertEquals(View.VISIBLE, soundApp.getVisibility());
		settings.findViewById(R.id.chbAlarmSound).performClick();
		settle();
		assertEquals(View.INVISIBLE, soundApp.getVisibility());
		// Turning the sound off hides the sound choices and collapses their container to height 0.
		assertEquals(0, settings.findViewById(R.id.alarmSoundContainer).getHeight());
		settings.findViewById(R.id.radioAlarmSoundSys).performClick();
		settings.findViewById(R.id.chbAlarmVibrate).performClick();
		settings.findViewById(R.id.chbSettingsTour).performClick();
		// Each click is stored at once, so the stored values can be read without leaving the
		// screen.
		assertFalse(Helper.getAlarmSoundEnable(app));
		assertEquals(AlarmSoundType.SYS_DEFAULT, Helper.getAlarmSoundType(app));
		assertFalse(Helper.getAlarmVibrateEnable(app));
		assertFalse(TourHelper.isAnyTourOn(app));

		// A new instance reads the stored values back into its checkboxes and radio buttons.
		SettingsActivity again = launch(SettingsActivity.class);
		settle();
		assertFalse(((Checkable) again.findViewById(R.id.chbAlarmSound)).isChecked());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.radioAlarmSoundApp).getVisibility());
		assertTrue(((Checkable) again.findViewById(R.id.radioAlarmSoundSys)).isChecked());
		assertFalse(((Checkable) again.findViewById(R.id.radioAlarmSoundApp)).isChecked());
		assertFalse(((Checkable) again.findViewById(R.id.chbAlarmVibrate)).isChecked());
		assertFalse(((Checkable) again.findViewById(R.id.chbSettingsTour)).isChecked());
		again.findViewById(R.id.chbAlarmSound).performClick();
		settle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.radioAlarmSoundApp).getVisibility());
		assertTrue(again.findViewById(R.id.alarmSoundContainer).getHeight() > 0);
	}

	@Test
	public void faqIsFetchedOnceADayAndSearchFiltersQuestionsAndAnswers() throws Exception {
		// Three question and answer pairs with priorities 0, 2 and 4, listed in that order.
		storeFaqs("پخش زنده چیست؟", "درباره‌ی پخش", "یادآور", "برای دیدن برنامه‌ی زنده", "صدا", "تنظیمات");
		FaqListActivity faq = launch(FaqListActivity.class);
		settle();
		assertEquals("[پخش زنده چیست؟, یادآور, صدا]", questions(faq));
		// The first opening fetches and records the time of the update.
		assertTrue(Helper.getFaqLastUpdate(app) > 0);

		// The server now answers differently, but a second opening within a day keeps the stored
		// list instead of fetching again.
		storeFaqs("تازه", "از سرور");
		faq = launch(FaqListActivity.class);
		settle();
		assertEquals("[پخش زنده چیست؟, یادآور, صدا]", questions(faq));
		assertEquals(View.GONE, faq.findViewById(R.id.search_container).getVisibility());
		faq.findViewById(R.id.ptvActionBarLeftButton).performClick();
		assertEquals(View.VISIBLE, faq.findViewById(R.id.search_container).getVisibility());
		((TextView) faq.findViewById(R.id.search_text)).setText("زنده");
		// The search matches answers as well as questions: the second question is kept because its
		// answer contains the search word.
		assertEquals("[پخش زنده چیست؟, یادآور]", questions(faq));
	}

	@Test
	public void faqSearchWhileTheFirstFetchRunsListsWhatIsStored() throws Exception {
		storeFaqs("پخش زنده چیست؟", "درباره‌ی پخش", "یادآور", "برای دیدن برنامه‌ی زنده");
		List<Runnable> running = new ArrayList<Runnable>();
		// The fetch's runnable is captured instead of run, so the screen stays in its first-fetch
		// state until the test runs the runnable itself.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		FaqListActivity faq = launch(FaqListActivity.class);
		((TextView) faq.findViewById(R.id.search_text)).setText("زنده");
		// Before the first fetch has finished, the search lists nothing.
		assertEquals("[]", questions(faq));
		running.get(0).run();
		idle();
		assertEquals("[پخش زنده چیست؟, یادآور]", questions(faq));
	}

	@Test
	public void faqOnAnEmptyTableFetchesAndFallsBackToTheDefaults() throws Exception {
		// Marking the list as just updated would normally skip the fetch, yet an empty table is
		// fetched anyway.
		Helper.setFaqLastUpdate(app, System.currentTimeMillis());
		storeFaqs("از سرور", "پاسخ");
		assertEquals("[از سرور]", questions(launch(FaqListActivity.class)));

		DataBaseAccess.getInstance().deleteAll(Faq.class);
		// An unreadable response leaves the screen listing its built-in defaults. It stores them,
		// so the list length equals the stored row count, and it leaves no dialog showing.
		store("custom-json/Faq.json", "خطا");
		FaqListActivity faq = launch(FaqListActivity.class);
		assertEquals("چطور برای یک برنامه یادآور بگذارم؟", ((Faq) list(faq).getItem(0)).question);
		assertEquals(list(faq).getCount(), DataBaseAccess.getInstance().findAll(Faq.class, null, "priority").size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void supportFeedbackAndExit() throws Exception {
		openMenu();
		assertEquals(app.getString(R.string.donate_caption), ((TextView) base.findViewById(R.id.support_title)).getText().toString());
		click(R.id.support_container);
		Intent donateScreen = nextStarted();
		assertEquals(PurchaseDonate.class.getName(), donateScreen.getComponent().getClassName());
		launch(PurchaseDonate.class, donateScreen).findViewById(R.id.download_donate_version).performClick();
		assertEquals("bazaar://details?id=tv.alvalia.donate", nextStarted().getDataString());

		click(R.id.feedback_container);
		Intent mail = chosen(nextStarted());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The feedback mail text includes the device model.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));

		click(R.id.exit_container);
		PopupWindow exit = shadowOf(app).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		assertNotNull(exit.getContentView().findViewById(R.id.exitYesButton));
	}

	/**
	 * CrashReport's button ends the process with System.exit, which the test turns into an exception.
	 */
	@Test
	public void messagesOpenAndAnUncaughtExceptionOpensTheCrashReport() throws Exception {
		// Both activities resolve, so they are declared for the app.
		assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, MessageListActivity.class), 0));
		assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, CrashReport.class), 0));
		assertFalse(launch(MessageListActivity.class).isFinishing());

		launch(About.class);
		// The app's default handler turns an uncaught exception into a CrashReport start whose
		// CRASH_DETAIL holds the exception text.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		Intent report = nextStarted();
		assertEquals(CrashReport.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getStringExtra("CRASH_DETAIL").contains("IllegalStateException: boom"));
		CrashReport crash = launch(CrashReport.class, report);
		SecurityManager system = System.getSecurityManager();
		// checkExit throws instead of letting the process end, and the empty checkPermission lets
		// every other check, such as restoring the manager, pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			crash.findViewById(R.id.button_report_crash).performClick();
			fail("the report ends the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(system);
		}
		// The mail chooser is started before the exit, and its text is the crash detail.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(report.getStringExtra("CRASH_DETAIL"), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * The main screen of a returning user, with programs 1 and 2 and channels a, b and the
	 * donate-only c, its menu open.
	 */
	private void openMenu() throws Exception {
		// Post 1 airs today at 21:00 and post 2 tomorrow at 20:00, on channels a and b.
		storePosts(post(1, "سریال پایتخت", "a", 0, "21:00", true), post(2, "اخبار شب", "b", 1, "20:00", false));
		JSONArray channels = new JSONArray().put(channel("a", "شبکه یک")).put(channel("b", "شبکه دو"))
				.put(channel("c", "شبکه نمایش").put("justDonate", true));
		// Writes the extra-info response directly, with the channel list, instead of using
		// storeInfo.
		store("custom-json/ExtraInfo.json", new JSONObject().put("lastVersionCode", 1).put("minLiveVersionCode", 1).put("bazar", "")
				.put("googlePlay", "").put("alvalia", "").put("channels", channels).toString());
		syncedUser();
		base = launch(BaseActivity.class);
		menu = (ViewPager) base.findViewById(R.id.slideMenuViewPager);
		click(R.id.menuButton);
		assertTrue(menu.isShown());
	}

	private void openChannels() throws Exception {
		openMenu();
		click(R.id.broadcast_container);
		assertEquals(0, menu.getCurrentItem());
	}

	private void click(int id) {
		base.findViewById(id).performClick();
		idle();
	}

	private void assertProgramOpened(int id) {
		Intent single = nextStarted();
		assertEquals(SingleActivity.class.getName(), single.getComponent().getClassName());
		assertEquals(id, single.getIntExtra("programId", 0));
		assertFalse(menu.isShown());
	}

	/**
	 * Types the text and waits for the given number of suggestions, filtered on a thread of their own.
	 */
	private static void type(AutoCompleteTextView field, String text, int suggestions) throws InterruptedException {
		field.setText(text);
		// Polls for at most 200 × 10 ms, about two seconds, idling the looper each time; it
		// returns early once the count matches and otherwise leaves the check to the caller.
		for (int i = 0; i < 200 && field.getAdapter().getCount() != suggestions; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static Intent chosen(Intent chooser) {
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * FAQs given as question, answer pairs, by priority.
	 */
	private void storeFaqs(String... texts) throws Exception {
		JSONArray faqs = new JSONArray();
		for (int i = 0; i < texts.length; i += 2)
			faqs.put(new JSONObject().put("id", 10 + i).put("priority", i).put("question", texts[i]).put("answer", texts[i + 1]));
		store("custom-json/Faq.json", new JSONObject().put("faqs", faqs).toString());
	}

	private static ListAdapter list(Activity faq) {
		return ((ListView) faq.findViewById(R.id.faq_list)).getAdapter();
	}

	private static String questions(Activity faq) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list(faq).getCount(); i++)
			text.append(i == 0 ? "" : ", ").append(((Faq) list(faq).getItem(i)).question);
		return "[" + text + "]";
	}
}
