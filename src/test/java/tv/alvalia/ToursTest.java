/*
 * Checks the first-use tours: each test turns one tour on through TourHelper, seeds and syncs data
 * with the base class's helpers, opens the screen that starts that tour, then builds the
 * TourActivity from the started intent and walks its steps. assertStep compares each step's text,
 * number, filled dot and the hole's window rectangle with the target view's place, so target
 * positions are read before the tour opens. The Choreographer is paused, and elapse moves time in
 * 16 ms frames after every launch and click so animations and delayed starts have run. Tour
 * switches persist in TourHelper and are asserted off once a tour closes.
 */
package tv.alvalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.SlidingMenuMainFragment;
import tv.alvalia.base.TabsFragment;
import tv.alvalia.sidekick.SettingsActivity;
import tv.alvalia.single.SingleActivity;
import tv.alvalia.tour.TourActivity;
import tv.alvalia.tour.TourHelper;
import tv.alvalia.tour.TourStep;

/**
 * The first-use tours, started where the screens start them, and their rules.
 */
public class ToursTest extends AppTestBase {

	/**
	 * The tour's scroll hand repeats forever; frames then run only as the clock moves.
	 */
	@Before
	public void framesFollowTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Advances the main looper in 16 ms slices so each paused frame gets its turn; any ms up to 16
	 * still runs one slice, e.g. elapse(10) moves 16 ms and elapse(400) runs 25 slices.
	 */
	private static void elapse(int ms) {
		for (int t = 0; t < ms; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/**
	 * Seeds two programs, syncs, turns the named tour on and opens the main screen, waiting 400 ms
	 * so any tour it starts is already in the queue.
	 */
	private BaseActivity mainScreen(String tour) throws Exception {
		storePosts(post(1, "اخبار", "a", 0, "23:59", true, "خبری"), post(2, "فیلم", "b", 0, "23:58", true, "سینمایی"));
		storeInfo(1, 1);
		syncedUser();
		TourHelper.setTourOnOff(app, tour, true);
		BaseActivity main = launch(BaseActivity.class);
		elapse(400);
		return main;
	}

	/**
	 * The tour the app started, shown.
	 */
	private TourActivity startedTour() {
		// nextStarted takes the intent off the queue, and the tour is built from that same intent
		// so it carries the steps the screen put in it.
		Intent next = nextStarted();
		assertNotNull("no tour started", next);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		return show(next);
	}

	private static TourActivity show(Intent intent) {
		// The 700 ms wait lets the step's layout and animations settle before positions are read.
		TourActivity tour = Robolectric.buildActivity(TourActivity.class, intent).setup().get();
		elapse(700);
		return tour;
	}

	private static String text(TourActivity tour, int id) {
		return ((TextView) tour.findViewById(id)).getText().toString();
	}

	/**
	 * Left and top are in window coordinates, then width and height, the same frame the hole is
	 * checked in.
	 */
	private static int[] place(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new int[] { at[0], at[1], view.getWidth(), view.getHeight() };
	}

	/**
	 * The shown step: its text, its panel number and dot, and the hole framing the target (9 dp
	 * around it).
	 */
	private void assertStep(TourActivity tour, int textId, int number, int count, int[] target) {
		assertEquals(app.getString(textId), text(tour, R.id.description_text_view));
		assertEquals("" + number, text(tour, R.id.panel_number));
		ViewGroup dots = (ViewGroup) tour.findViewById(R.id.indicators_container);
		// Dots run opposite to the steps: for step 1 of 7 the filled dot is child 6, and for step
		// 7 it is child 0.
		for (int i = 0; i < dots.getChildCount(); i++)
			assertEquals(i == count - number, ((TextView) dots.getChildAt(i)).getText().toString().contains(app.getString(R.string.openCircleFill)));
		// For a pad of p px, a target at (100, 200) sized 50x40 expects the hole at (100-p, 200-p)
		// sized (50+2p)x(40+2p).
		int pad = Helper.dipToPx(app.getResources(), 9);
		assertArrayEquals(new int[] { target[0] - pad, target[1] - pad, target[2] + 2 * pad, target[3] + 2 * pad }, place(tour.findViewById(R.id.hole)));
	}

	private void click(TourActivity tour, int id) {
		// Every tour click waits 700 ms so the next step's text and hole are in place before they
		// are checked.
		tour.findViewById(id).performClick();
		elapse(700);
	}

	@Test
	public void featuredTourStepsOverTheMainScreenAndClosingTurnsItOff() throws Exception {
		BaseActivity main = mainScreen("FeaturedHelp");
		TabsFragment tabs = main.getTabFragment();
		// Targets and texts are listed in step order, seven of each.
		View[] targets = { main.getRightActionButton(), main.getMenuButton(), main.findViewById(R.id.featured_pager), tabs.getFeaturedTabButton(),
				tabs.getDateTabButton(), tabs.getGenreTabButton(), tabs.getChannelTabButton() };
		int[] texts = { R.string.tour_featured_refresh, R.string.tour_featured_menu, R.string.tour_featured_carousel, R.string.tour_featured_tab,
				R.string.tour_dates_tab, R.string.tour_genres_tab, R.string.tour_channels_tab };
		TourActivity tour = startedTour();
		for (int i = 0; i < 7; i++) {
			assertStep(tour, texts[i], i + 1, 7, place(targets[i]));
			// Only the carousel step, i == 2, shows the scroll container.
			assertEquals(i == 2, tour.findViewById(R.id.scroll_container).getVisibility() == View.VISIBLE);
			// At step 2 the right button goes back to step 1, and the left button returns to step
			// 2 before the loop's own forward click.
			if (i == 1) {
				click(tour, R.id.right_button_container);
				assertStep(tour, texts[0], 1, 7, place(targets[0]));
				click(tour, R.id.left_button_container);
			}
			// The last step gets no forward click here; its left button must read finish first.
			if (i < 6)
				click(tour, R.id.left_button_container);
		}
		assertEquals(app.getString(R.string.finish), text(tour, R.id.left_button_text));
		click(tour, R.id.left_button_container);
		assertTrue(tour.isFinishing());
		assertFalse(TourHelper.isTourOn(app, "FeaturedHelp"));

		// With the tour switched off, reopening the main screen starts nothing.
		launch(BaseActivity.class);
		elapse(400);
		assertNull(nextStarted());
	}

	@Test
	public void menuTourShowsOnTheFirstOpeningOfTheMenu() throws Exception {
		BaseActivity main = mainScreen("MenuHelp");
		// The menu tour does not start with the main screen, only once the menu is opened.
		assertNull(nextStarted());
		main.getMenuButton().performClick();
		elapse(600);
		// The menu fragment is found among the activity's fragments to read its row containers as
		// targets.
		SlidingMenuMainFragment menu = (SlidingMenuMainFragment) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SlidingMenuMainFragment).findFirst().get();
		View[] targets = { menu.broadcastContainer, menu.alarmContainer, menu.faqContainer, menu.settingsContainer, menu.supportContainer };
		int[] texts = { R.string.tour_menu_broadcast, R.string.tour_menu_alarms, R.string.tour_menu_faq, R.string.tour_menu_settings, R.string.tour_menu_donate };
		TourActivity tour = startedTour();
		for (int i = 0; i < 5; i++) {
			assertStep(tour, texts[i], i + 1, 5, place(targets[i]));
			// Five forward clicks: the fifth, on the last step, closes the tour.
			click(tour, R.id.left_button_container);
		}
		assertTrue(tour.isFinishing());
		assertFalse(TourHelper.isTourOn(app, "MenuHelp"));
	}

	@Test
	public void eachListTabShowsItsTourOnItsFirstOpening() throws Exception {
		BaseActivity main = mainScreen("DateHelp");
		// All three tab tours are on, so each tab must start its own.
		TourHelper.setTourOnOff(app, "GenreHelp", true);
		TourHelper.setTourOnOff(app, "ChannelHelp", true);
		TabsFragment tabs = main.getTabFragment();
		View[] tabViews = { tabs.getDateTabButton(), tabs.getGenreTabButton(), tabs.getChannelTabButton() };
		int[] texts = { R.string.clickHereToShowDateFilter, R.string.tour_help_genre, R.string.clickHereToShowChannelFilter };
		String[] keys = { "DateHelp", "GenreHelp", "ChannelHelp" };
		for (int i = 0; i < 3; i++) {
			tabViews[i].performClick();
			elapse(200);
			TourActivity tour = startedTour();
			// Each one-step tab tour frames the right action button, not the tab that was clicked.
			assertStep(tour, texts[i], 1, 1, place(main.getRightActionButton()));
			// Back closes the tour and already turns its switch off.
			tour.onBackPressed();
			assertFalse(TourHelper.isTourOn(app, keys[i]));
		}
		// Opening a tab a second time starts no tour.
		tabViews[0].performClick();
		elapse(200);
		assertNull(nextStarted());
	}

	@Test
	public void listSwipeTourShowsOverTheFirstListShown() throws Exception {
		BaseActivity main = mainScreen("ListSwipe");
		main.getTabFragment().getDateTabButton().performClick();
		elapse(200);
		// The date tab opens a popup list; its item at index 3 is clicked and fragment 3's list is
		// then read.
		ListView filters = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupListView);
		shadowOf(filters).performItemClick(3);
		elapse(500);
		ListView list = (ListView) main.getFragmentForPosition(3).getView().findViewById(R.id.listView);
		// The tour is expected to frame the list's second visible row.
		int[] row = place(list.getChildAt(1));
		// the page slides in only as frames are drawn; the tour frames the row where it comes to rest
		row[0] = 0;
		TourActivity tour = startedTour();
		assertStep(tour, R.string.tour_help_list_swipe, 1, 1, row);
		// The swipe step shows the scroll container as well.
		assertEquals(View.VISIBLE, tour.findViewById(R.id.scroll_container).getVisibility());
	}

	@Test
	public void detailsTourFramesShareThenReminder() throws Exception {
		storePosts(post(1, "اخبار", "a", 0, "23:59", true, "خبری"));
		storeInfo(1, 1);
		syncedUser();
		TourHelper.setTourOnOff(app, "SingleHelp", true);
		SingleActivity single = launch(SingleActivity.class, SingleActivity.getIntent(app, 1, false));
		elapse(800);
		// Share and alarm positions are read before the tour covers the screen.
		int[] share = place(single.getShareButton());
		int[] alarm = place(single.findViewById(R.id.alarm_button_container));
		TourActivity tour = startedTour();
		assertStep(tour, R.string.tour_single_share, 1, 2, share);
		click(tour, R.id.left_button_container);
		assertStep(tour, R.string.tour_single_alarm, 2, 2, alarm);
		// After the second step's forward click the tour is finished and switched off.
		click(tour, R.id.left_button_container);
		assertFalse(TourHelper.isTourOn(app, "SingleHelp"));
	}

	@Test
	public void detailsLeftBeforeTheirTourShowsNoTour() throws Exception {
		storePosts(post(1, "اخبار", "a", 0, "23:59", true, "خبری"));
		storeInfo(1, 1);
		syncedUser();
		TourHelper.setTourOnOff(app, "SingleHelp", true);
		// The controller is kept so the screen can be taken down by hand before its tour has come.
		ActivityController<SingleActivity> single = Robolectric.buildActivity(SingleActivity.class, SingleActivity.getIntent(app, 1, false)).setup();
		elapse(300);
		// The screen is left and destroyed after only 300 ms; the 800 ms wait that follows shows
		// no tour was started.
		single.get().onBackPressed();
		single.pause().stop().destroy();
		elapse(800);
		assertNull(nextStarted());
	}

	@Test
	public void settingsSwitchTurnsAllToursOnAndOff() throws Exception {
		// All tours start off so the settings box starts unchecked.
		TourHelper.setAllTourOnOff(app, false);
		SettingsActivity settings = launch(SettingsActivity.class);
		CheckBox tours = (CheckBox) settings.findViewById(R.id.chbSettingsTour);
		assertFalse(tours.isChecked());
		// One click on the box turns every tour on, and a second click turns them all off.
		tours.performClick();
		for (String tour : TourHelper.allTours)
			assertTrue(TourHelper.isTourOn(app, tour));
		tours.performClick();
		assertFalse(TourHelper.isAnyTourOn(app));
	}

	@Test
	public void stepBelowScrolledViewsIsPlacedWhereItShows() throws Exception {
		LinearLayout root = new LinearLayout(app);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new View(app), new LinearLayout.LayoutParams(100, 50));
		ScrollView scroll = new ScrollView(app);
		root.addView(scroll, new LinearLayout.LayoutParams(300, 200));
		LinearLayout content = new LinearLayout(app);
		content.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(content);
		content.addView(new View(app), new LinearLayout.LayoutParams(100, 300));
		HorizontalScrollView row = new HorizontalScrollView(app);
		content.addView(row, new LinearLayout.LayoutParams(300, 40));
		LinearLayout rowContent = new LinearLayout(app);
		row.addView(rowContent);
		rowContent.addView(new View(app), new LinearLayout.LayoutParams(400, 40));
		View target = new View(app);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 40);
		params.leftMargin = 30;
		rowContent.addView(target, params);
		content.addView(new View(app), new LinearLayout.LayoutParams(100, 300));
		// The tree is never attached to a window, so it is measured and laid out by hand at
		// 300x250.
		root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 300, 250);
		// Scrolling comes after layout so the offsets apply to the placed children.
		scroll.scrollTo(0, 120);
		row.scrollTo(180, 0);

		TourStep step = new TourStep(root, target, app.getString(R.string.tour_help_genre));
		// left 430 in the row, scrolled by 180; top 300 in the content, scrolled by 120, below the
		// 50 above the ScrollView
		assertStep(show(TourActivity.createIntent(app, new TourStep[] { step }, "GenreHelp")), R.string.tour_help_genre, 1, 1, new int[] { 250, 230, 80, 40 });
	}

	@Test
	public void anyTourOnUntilAllAreSwitchedOff() {
		// Before any change, some tour is on, as asserted here.
		assertTrue(TourHelper.isAnyTourOn(app));
		TourHelper.setAllTourOnOff(app, false);
		assertFalse(TourHelper.isAnyTourOn(app));
		for (String tour : TourHelper.allTours)
			assertFalse(TourHelper.isTourOn(app, tour));
		// One tour switched on is enough for isAnyTourOn to report true.
		TourHelper.setTourOnOff(app, "ListSwipe", true);
		assertTrue(TourHelper.isAnyTourOn(app));
		TourHelper.setAllTourOnOff(app, true);
		for (String tour : TourHelper.allTours)
			assertTrue(TourHelper.isTourOn(app, tour));
	}
}
