/*
 * Drives the main screen, BaseActivity, end to end under Robolectric. Each test stores program
 * info and posts through the base class helpers, marks the user as synced, then launches the
 * activity, always in that order. It then clicks views, runs the main looper and checks what the
 * views show or which activity is started next. The tests cover the featured carousel, the
 * channel, genre and date tabs with their filters, the sliding menu, the exit popup and stored
 * messages. Two tests call the list adapter and the database directly, and the private helpers at
 * the end turn rows, texts and popups into plain strings for the assertions.
 */
package tv.alvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import net.beltevia.android.simpleinfinitecarousel.PagerLinearLayout;

import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.TabsFragment;
import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.database.DataUpdater;
import tv.alvalia.model.TvProgram;
import tv.alvalia.programlist.ProgramListAdapter;
import tv.alvalia.programlist.TabletCheckableLinearLayout;
import tv.alvalia.sidekick.InternetCheckActivity;
import tv.alvalia.tour.TourActivity;
import tv.alvalia.tour.TourHelper;

public class MainScreenTest extends AppTestBase {

	@Test
	public void featuredCarouselShowsTheSelectedProgramAndOpensItsDetails() throws Exception {
		// Posts 1 to 3 are passed with true and make up the three carousel pages; post 4, passed
		// with false, is left out of the carousel. Post 1 also carries two tags, which the tag
		// line later shows joined.
		JSONObject rated = post(1, "دشت لوت", "a", 0, "20:30", true, "طبیعت", "مستند");
		// The rating is stored as the string "7" inside a JSON array, and the rating bar below
		// shows 3.5 for it, half the stored value.
		rated.getJSONObject("custom_fields").put("rating", new JSONArray().put("7"));
		storeInfo(1, 1);
		storePosts(rated, post(2, "خبر", "b", 1, "09:00", true), post(3, "فیلم", "b", 2, "21:00", true), post(4, "ورزش", "a", 0, "10:00", false));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);

		// The featured tab opens first, its carousel on the second page, a program with no rating.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.tabPager)).getCurrentItem());
		// Program 2 has no rating field, so its rating container is gone while it is the shown
		// page.
		assertEquals("خبر", text(main, R.id.featured_title_text));
		assertEquals(View.GONE, main.findViewById(R.id.featured_ratingbar_container).getVisibility());
		ViewPager carousel = (ViewPager) main.findViewById(R.id.featured_pager);
		assertEquals(3, carousel.getAdapter().getCount());
		// Changing the page and then idling lets the page-change handling refill the title, time,
		// channel, tag and description views before they are read.
		carousel.setCurrentItem(0);
		idle();
		assertEquals("دشت لوت", text(main, R.id.featured_title_text));
		// The post's time 20:30 comes back in Persian digits at the end of the time text, after
		// the date part.
		assertTrue(text(main, R.id.featured_time_text).endsWith("| ۲۰:۳۰"));
		assertTrue(text(main, R.id.featured_channel_text).contains("شبکه یک"));
		assertEquals("طبیعت، مستند", text(main, R.id.featured_tag_text));
		assertEquals("دشت لوت …", text(main, R.id.featured_description_text));
		assertEquals(View.VISIBLE, main.findViewById(R.id.featured_ratingbar_container).getVisibility());
		assertEquals(3.5f, ((RatingBar) main.findViewById(R.id.feature_ratingbar)).getRating(), 0);

		// The rate button opens the details of whichever page is selected; here that is program 1,
		// so the started intent carries programId 1.
		main.findViewById(R.id.featured_rate_button).performClick();
		assertEquals(1, nextStarted().getIntExtra("programId", 0));
		carousel.setCurrentItem(2);
		idle();
		// Clicking the image of the third page opens program 3, which shows that each page knows
		// its own program and not only the selected one.
		page(main, carousel, 2).findViewById(R.id.pager_imageView).performClick();
		assertEquals(3, nextStarted().getIntExtra("programId", 0));
	}

	@Test
	public void aLoneFeaturedProgramIsShownAtFullSize() throws Exception {
		storeInfo(1, 1);
		// Only post 1 is passed with true, so the carousel has one page and it is also the
		// selected one.
		storePosts(post(1, "خبر", "a", 0, "09:00", true), post(4, "ورزش", "a", 0, "10:00", false));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);
		assertEquals("خبر", text(main, R.id.featured_title_text));
		ViewPager carousel = (ViewPager) main.findViewById(R.id.featured_pager);
		PagerLinearLayout picture = (PagerLinearLayout) page(main, carousel, 0).findViewById(R.id.pager_root);
		// The frame's alpha is read only after a draw pass over an off-screen 400×300 bitmap; an
		// alpha of 1 means the page is shown at full size.
		picture.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		assertEquals(1f, picture.getFrame().getAlpha(), 0);
		main.findViewById(R.id.featured_rate_button).performClick();
		assertEquals(1, nextStarted().getIntExtra("programId", 0));
	}

	@Test
	public void aRecreatedMainScreenWorksOnTheRestoredPages() throws Exception {
		storeInfo(1, 1);
		storePosts(post(1, "خبر", "a", 0, "09:00", true), post(2, "فیلم", "b", 0, "21:00", true));
		syncedUser();
		// setup() creates, starts and resumes the activity, then recreate() replaces it, so
		// everything below runs on the restored instance and its restored fragments.
		BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().recreate().get();
		idle();
		// the carousel's selected page comes back at full size
		ViewPager carousel = (ViewPager) main.findViewById(R.id.featured_pager);
		PagerLinearLayout picture = (PagerLinearLayout) page(main, carousel, 1).findViewById(R.id.pager_root);
		picture.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		assertEquals(1f, picture.getFrame().getAlpha(), 0);
		// the tabs and the action bar act on the pages the pager shows
		assertTrue(main.getFragmentForPosition(4).isAdded());
		main.findViewById(R.id.tabs_channels_tab).performClick();
		// The filter popup appears after a short delay, so the looper is advanced 100 ms before
		// the popup is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((ListView) popup().getContentView().findViewById(R.id.popupListView)).performItemClick(null, 0, 0);
		idle();
		// Choosing the first filter lists program 2 under today's header in the channels tab of
		// the restored pages.
		assertEquals(Arrays.asList(dateHeader(0), "فیلم"), rows(programList(main, 1)));
		// the menu tour frames the menu that shows
		TourHelper.setTourOnOff(app, "MenuHelp", true);
		main.getMenuButton().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(TourActivity.class.getName(), nextStartedClass());
	}

	@Test
	public void tabsFragmentAddedToAContainerShowsItsTabs() throws Exception {
		storeInfo(1, 1);
		storePosts(post(1, "خبر", "a", 0, "09:00", true));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);
		TabsFragment tabs = new TabsFragment();
		// The fragment is added to the activity's root layout by a plain transaction;
		// executePendingTransactions makes its view exist before it is checked.
		main.getSupportFragmentManager().beginTransaction().add(R.id.rootLayout, tabs).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(main.getRootView(), tabs.getView().getParent());
		// The dates tab of this second tab strip moves the activity's own tab pager to position 2.
		tabs.getView().findViewById(R.id.tabs_dates_tab).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.tabPager)).getCurrentItem());
	}

	@Test
	public void withNoFeaturedProgramTheInternetCheckOpens() throws Exception {
		storeInfo(1, 1);
		// The only post is passed with false, so there is no featured program; the activity then
		// starts InternetCheckActivity and finishes itself.
		storePosts(post(4, "ورزش", "a", 0, "10:00", false));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);
		assertEquals(InternetCheckActivity.class.getName(), nextStartedClass());
		assertTrue(main.isFinishing());
	}

	@Test
	public void channelsTabListsTheChosenChannelsProgramsByDate() throws Exception {
		storeInfo(1, 1);
		// Three posts are moved to a channel whose name contains single quotes, so the name has to
		// pass through filtering and display as it is.
		storePosts(onChannel(post(1, "خبر", "a", 1, "09:00", false), "شبکه 'نو'"), onChannel(post(2, "فیلم", "a", 0, "21:00", false), "شبکه 'نو'"),
				onChannel(post(3, "ورزش", "a", 0, "10:00", false), "شبکه 'نو'"), post(4, "کارتون", "b", 0, "11:00", true));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);

		main.findViewById(R.id.tabs_channels_tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupWindow popup = popup();
		ListView filters = (ListView) popup.getContentView().findViewById(R.id.popupListView);
		// The popup lists each channel once: the renamed channel of posts 1 to 3 and the channel
		// of post 4.
		assertEquals(Arrays.asList("شبکه 'نو'", "شبکه دو"), rows(filters));
		filters.performItemClick(null, 0, 0);
		idle();

		// Choosing a filter closes the popup and puts the channel name into the subtitle.
		assertFalse(popup.isShowing());
		assertEquals("شبکه 'نو'", text(main, R.id.subTitle));
		ListView list = programList(main, 1);
		// Today's programs 3 (10:00) and 2 (21:00) come in air-time order, and program 1 follows
		// under tomorrow's header. Rows are header 0, 3, 2, header 3, 1, so row 4 is program 1.
		assertEquals(Arrays.asList(dateHeader(0), "ورزش", "فیلم", dateHeader(1), "خبر"), rows(list));
		list.performItemClick(null, 4, 4);
		assertEquals(1, nextStarted().getIntExtra("programId", 0));
	}

	@Test
	@Config(qualifiers = "large")
	public void genresTabOnALargeScreenListsTheCheckedTagsPrograms() throws Exception {
		storeInfo(1, 1);
		storePosts(post(1, "خبر", "a", 0, "09:00", true, "علمی 'تخیلی'"), post(2, "فیلم", "b", 0, "21:00", false, "طنز", "علمی 'تخیلی'"),
				post(3, "ورزش", "a", 0, "10:00", false, "طنز"));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);

		main.findViewById(R.id.tabs_genres_tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView filters = (ListView) main.getFragmentForPosition(2).getView().findViewById(R.id.filterList);
		assertEquals(Arrays.asList("طنز", "علمی 'تخیلی'"), rows(filters));
		// Row 1 is the tag with quotes. Checking it unchecks row 0 and keeps programs 1 (09:00)
		// and 2 (21:00), so row 2 of the list, after the header, is program 2.
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertTrue(((TabletCheckableLinearLayout) filters.getChildAt(1)).isChecked());
		assertFalse(((TabletCheckableLinearLayout) filters.getChildAt(0)).isChecked());
		assertEquals("بر اساس محتوا (علمی 'تخیلی')", text(main, R.id.subTitle));
		ListView list = programList(main, 2);
		assertEquals(Arrays.asList(dateHeader(0), "خبر", "فیلم"), rows(list));
		list.performItemClick(null, 2, 2);
		assertEquals(2, nextStarted().getIntExtra("programId", 0));
	}

	@Test
	public void datesTabListsRecentTodayTomorrowAndAll() throws Exception {
		// Program 1 airs ten minutes from now. If that falls past midnight, as when now is 23:50
		// and soon is 00:00, soonIsToday is false and the post is stored on day 1.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 10);
		boolean soonIsToday = soon.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		String soonTime = Helper.twoDigits(soon.get(Calendar.HOUR_OF_DAY)) + ":" + Helper.twoDigits(soon.get(Calendar.MINUTE));
		// Program 2 is twelve hours away from soon on the hour, stored on day 0. With soon at
		// 14:35 it is "02:00" today, already past, so it still counts for today but not for the
		// recent filter.
		String farTime = Helper.twoDigits((soon.get(Calendar.HOUR_OF_DAY) + 12) % 24) + ":00";
		storeInfo(1, 1);
		storePosts(post(1, "اکنون", "a", soonIsToday ? 0 : 1, soonTime, false), post(2, "امروز", "b", 0, farTime, true),
				post(3, "فردا", "a", 1, "12:00", false), post(4, "بعدا", "b", 3, "12:00", false));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);

		main.findViewById(R.id.tabs_dates_tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Filter 0 lists only program 1; filters 1, 2 and 3 are compared as sets because only
		// their membership is checked, not their order.
		assertEquals(Arrays.asList("اکنون"), chooseDate(main, 0));
		assertEquals("بر اساس تاریخ (برنامه‌های اخیر)", text(main, R.id.subTitle));
		assertEquals(soonIsToday ? set("اکنون", "امروز") : set("امروز"), set(chooseDate(main, 1)));
		assertEquals(soonIsToday ? set("فردا") : set("اکنون", "فردا"), set(chooseDate(main, 2)));
		assertEquals(set("اکنون", "امروز", "فردا", "بعدا"), set(chooseDate(main, 3)));
	}

	@Test
	public void slidingMenuOpensAndClosesAndBackAsksBeforeExit() throws Exception {
		storeInfo(1, 1);
		storePosts(post(1, "خبر", "a", 0, "09:00", true));
		syncedUser();
		BaseActivity main = launch(BaseActivity.class);
		// The sliding menu is the first child of the content view, which lets the test read
		// whether the menu is showing.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager menuPages = (ViewPager) main.findViewById(R.id.slideMenuViewPager);

		main.findViewById(R.id.menuButton).performClick();
		assertTrue(menu.isMenuShowing());
		// The menu key toggles the menu, so this press closes the menu the button opened and the
		// next press opens it again.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(menu.isMenuShowing());
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		main.findViewById(R.id.broadcast_container).performClick();
		assertEquals(0, menuPages.getCurrentItem());
		// With the channels page of the menu showing, back returns the menu pager to page 2 and
		// keeps the menu open; a second back closes the menu.
		main.onBackPressed();
		assertTrue(menu.isMenuShowing());
		assertEquals(2, menuPages.getCurrentItem());
		main.onBackPressed();
		assertFalse(menu.isMenuShowing());

		// With the menu closed, back does not finish the activity but shows the exit popup; "No"
		// dismisses it, and a second back with "Yes" finishes.
		main.onBackPressed();
		PopupWindow exit = popup();
		exit.getContentView().findViewById(R.id.exitNoButton).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		popup().getContentView().findViewById(R.id.exitYesButton).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void storedMessageShowsOnceAfterStart() throws Exception {
		// Message 5 has a code and two button labels joined by ";"; the fourth child of its popup
		// is a button showing the second label. Message 4 has no buttons.
		storeInfo(1, 1, new JSONObject().put("id", 5).put("title", "نسخه‌ی تازه").put("description", "امکانات تازه آمد.").put("code", 1)
				.put("fromVersion", 1).put("toVersion", 1).put("buttonText", "باشه;بعدا"),
				new JSONObject().put("id", 4).put("title", "خبر").put("description", "بی دکمه").put("fromVersion", 1).put("toVersion", 1));
		storePosts(post(1, "خبر", "a", 0, "09:00", true));
		syncedUser();
		launch(BaseActivity.class);
		// No popup exists right after launch; the message appears only after the looper is
		// advanced one second.
		assertNull(popup());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		ViewGroup content = (ViewGroup) popup.getContentView();
		assertEquals("نسخه‌ی تازه", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("امکانات تازه آمد.", ((TextView) content.getChildAt(1)).getText().toString());
		assertEquals("بعدا", ((Button) content.getChildAt(3)).getText().toString());
		content.getChildAt(3).performClick();
		assertFalse(popup.isShowing());

		// After an update and a new launch, message 4 is shown. It has only the title and the
		// description as children, and a click anywhere on it dismisses it.
		new DataUpdater().updateData(app);
		launch(BaseActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		popup = popup();
		content = (ViewGroup) popup.getContentView();
		assertEquals("بی دکمه", ((TextView) content.getChildAt(1)).getText().toString());
		assertEquals(2, content.getChildCount());
		content.performClick();
		assertFalse(popup.isShowing());
		launch(BaseActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A third launch shows no new popup, so the latest popup is still the dismissed one: each
		// message is shown once.
		assertEquals(popup, popup());
	}

	@Test
	public void adapterRowsMapToProgramsAcrossSectionHeaders() {
		LinkedHashMap<String, List<TvProgram>> dates = new LinkedHashMap<String, List<TvProgram>>();
		TvProgram a = new TvProgram(), b = new TvProgram(), c = new TvProgram();
		dates.put(day(0), Arrays.asList(a, b));
		dates.put(day(1), Arrays.asList(c));
		// Two date sections with two programs and one program give 5 rows: header, a, b, header,
		// c.
		ProgramListAdapter adapter = new ProgramListAdapter(app, dates, true, null);
		assertEquals(5, adapter.getCount());
		assertEquals(Arrays.asList(null, a, b, null, c), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2),
				adapter.getItem(3), adapter.getItem(4)));
		// Header rows return null from getItem and are disabled, so taps on them select nothing.
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
		assertEquals(1000, adapter.getItemId(4));
	}

	@Test
	public void findProgramDatesGroupsByDateInAirTimeOrder() throws Exception {
		storeInfo(1, 1);
		// The posts are given out of order across days 0, 1 and 40 and out of time order within a
		// day, so the result shows that both orderings come from the lookup.
		storePosts(post(1, "سوم", "a", 40, "08:00", false), post(2, "دوم", "b", 0, "21:00", false), post(3, "چهارم", "a", 40, "23:30", false),
				post(4, "اول", "a", 0, "09:15", false), post(5, "پنجم", "b", 1, "07:00", false));
		syncedUser();
		// Clears errors recorded earlier, so the close-guard check at the end sees only these
		// three lookups.
		ShadowCloseGuard.reset();
		LinkedHashMap<String, List<TvProgram>> dates = DataBaseAccess.getInstance().findProgramDates(null, false);
		// The keys follow date order (days 0, 1, 40), and within day 0 the 09:15 program comes
		// before the 21:00 one.
		assertEquals(Arrays.asList(jalali(0), jalali(1), jalali(40)), new ArrayList<String>(dates.keySet()));
		assertEquals(Arrays.asList("اول", "دوم"), titles(dates.get(jalali(0))));
		assertEquals(Arrays.asList("سوم", "چهارم"), titles(dates.get(jalali(40))));
		// these lookups and the channel and tag lists leave no cursor open
		DataBaseAccess.getInstance().findAllChannels();
		DataBaseAccess.getInstance().findAllTags();
		for (Throwable open : ShadowCloseGuard.getErrors())
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
	}

	private View page(BaseActivity main, ViewPager carousel, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
		// position, so a page's fragment can be found by that tag.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + carousel.getId() + ":" + position).getView();
	}

	private static JSONObject onChannel(JSONObject post, String channel) throws Exception {
		// Renames the first category of the post, which the tests read as its channel, and returns
		// the same object so calls can be nested.
		post.getJSONArray("categories").getJSONObject(0).put("title", channel);
		return post;
	}

	/**
	 * The program list of a tab (1 channels, 2 genres, 3 dates).
	 */
	private static ListView programList(BaseActivity main, int tab) {
		return (ListView) main.getFragmentForPosition(tab).getView().findViewById(R.id.listView);
	}

	/**
	 * The text each row of a list shows: a filter's title, a date header or a program's title.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Asking the adapter for a new row view with no view to reuse reads every row,
			// including those the ListView has not laid out.
			View row = list.getAdapter().getView(i, null, list);
			// A row may hold a filter title, a date header or a program title; whichever of the
			// three ids is present gives the row's text.
			for (int id : new int[] { R.id.tvTitle, R.id.viewHeader_date, R.id.itemProgram_title })
				if (row.findViewById(id) != null)
					rows.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return rows;
	}

	/**
	 * Chooses a date filter in the popup (opened from the action bar's button unless open) and gives
	 * the titles listed.
	 */
	private List<String> chooseDate(BaseActivity main, int filter) {
		PopupWindow popup = popup();
		// The filter popup closes after each choice, so it is reopened with the action bar's right
		// button before the next filter is chosen.
		if (!popup.isShowing()) {
			main.findViewById(R.id.rightButton).performClick();
			popup = popup();
		}
		((ListView) popup.getContentView().findViewById(R.id.popupListView)).performItemClick(null, filter, filter);
		idle();
		ListView list = programList(main, 3);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) != null)
				titles.add(((TvProgram) list.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	private static Set<String> set(String... items) {
		return new HashSet<String>(Arrays.asList(items));
	}

	private static Set<String> set(List<String> items) {
		return new HashSet<String>(items);
	}

	private static String dateHeader(int daysFromToday) {
		CalendarTool date = new CalendarTool();
		date.setIranianDate(day(daysFromToday));
		// The header text as the list draws it for that day, for comparison with rows().
		return Helper.persianDateString(date, null);
	}

	private static String jalali(int daysFromToday) {
		CalendarTool date = new CalendarTool();
		date.setIranianDate(day(daysFromToday));
		// The date key format that findProgramDates uses for its map.
		return Helper.jalaliDateString(date);
	}

	private static List<String> titles(List<TvProgram> programs) {
		List<String> titles = new ArrayList<String>();
		for (TvProgram program : programs)
			titles.add(program.getTitle());
		return titles;
	}

	private PopupWindow popup() {
		// The latest popup window the app has shown, or null before any has been shown.
		return shadowOf(app).getLatestPopupWindow();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
