/*
 * Main screen with four tab pages in a ViewPager, a left sliding menu holding its own pager, and a
 * shared action bar fragment. onCreate sets up the menu, sets up the tab pager, opens tab 4, then
 * may start UpdateActivity. Public tab numbers run 1 to 4 while pager positions run 0 to 3, and
 * the methods convert between them. The back key first moves the menu pager to its last page, then
 * closes the menu, then exits. While the menu tour plays, a lock blocks toggling.
 */
package tv.alvalia.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;
import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.featured.FeatureFragment;
import tv.alvalia.model.Message;
import tv.alvalia.model.TvProgram;
import tv.alvalia.programlist.AllProgramListFragment;
import tv.alvalia.programlist.ChannelsProgramListFragment;
import tv.alvalia.programlist.TagsProgramListFragment;
import tv.alvalia.sidekick.UpdateActivity;
import tv.alvalia.single.SingleActivity;
import tv.alvalia.tour.TourHelper;

public class BaseActivity extends AnalyticFragmentActivity implements IDataUpdateListener {

	private ViewPager baseViewPager;

	private ActionBarFragment actionBarFragment;

	/**
	 * Built lazily by getFragmentForPosition; index i holds tab i+1.
	 */
	List<BaseFragment> fragments;

	private TabsFragment tabFragment;

	private SlidingFragmentController slidingFragmentController;

	private ViewGroup rootView;

	private SlidingMenu slidingMenu;

	/**
	 * True from the start of the menu tour until 800 ms later (500 ms before the help plus 300 ms
	 * after).
	 */
	private boolean lockMenuForDisplayTour = false;
	
	ViewPager slidingMenuPager;
	
	private SlidingMenuPagerAdapter slidingMenuPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);

		rootView = (ViewGroup) findViewById(R.id.rootLayout);
		
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.baseActionBarFragment);

		tabFragment = (TabsFragment) getSupportFragmentManager().findFragmentById(
				R.id.tabFragment);

		setUpSlidingMenu();
		
		baseViewPager = (ViewPager) findViewById(R.id.tabPager);
		// With 4 pages, a limit of 3 keeps every other page within reach of any page, so all four
		// fragments stay alive.
		baseViewPager.setOffscreenPageLimit(3);
		PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		baseViewPager.setAdapter(mPagerAdapter);
		baseViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// The pager reports a 0-based position, so 1 is added before the 1-based
						// lookup. For example, page 0 gives ChannelsProgramListFragment.
						getFragmentForPosition(position+1).onSelect(BaseActivity.this);;
					}
				});
		// Opens on tab 4, FeatureFragment at list index 3. This also copies that fragment's title,
		// subtitle and right button into the action bar.
		selectTab(4);
		
		// A mandatory update starts UpdateActivity and finishes this activity. An optional one
		// only starts it on top.
		ApplicationUpdateStatus updateStatus = Helper.getApplicationVersionUpdateStatus(this);
		if (updateStatus == ApplicationUpdateStatus.MANDATORY || updateStatus == ApplicationUpdateStatus.OPTIONAL) {
			Intent updateIntent = new Intent(this, UpdateActivity.class);
			startActivity(updateIntent);
			if (updateStatus == ApplicationUpdateStatus.MANDATORY)
				finish();
		}
		

	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The message is shown one second after creation, and only when the FeaturedHelp tour is
		// not running.
		final Message importantMessage = Helper.getLastUnskippedMessage(this);
		if (importantMessage != null && !TourHelper.isTourOn(this, "FeaturedHelp")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Helper.showMessage(BaseActivity.this, findViewById(2131099758), importantMessage);
				}
			}, 1000);
		}
	}

	private void setUpSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE the menu cannot be swiped open from the content. It opens only
		// through toggle: the menu button or the MENU key.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.75f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slide_menu_view_layout);
		slidingMenuPager = (ViewPager) slidingMenu.findViewById(R.id.slideMenuViewPager);
		slidingMenuPager.setOffscreenPageLimit(2);
		slidingMenuPagerAdapter = new SlidingMenuPagerAdapter(getSupportFragmentManager(),slidingMenuPager);
		slidingMenuPager.setAdapter(slidingMenuPagerAdapter);
		slidingMenuPager.setCurrentItem(2);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				slidingMenu.setSlidingEnabled(false);
				// During the menu tour, the help appears 500 ms after opening. Toggling and
				// sliding unlock 300 ms after that.
				if (TourHelper.isTourOn(BaseActivity.this, "MenuHelp")) {
					lockMenuForDisplayTour = true;
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							TourHelper.showMenuHelp(BaseActivity.this,slidingMenuPagerAdapter);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									lockMenuForDisplayTour = false;
									slidingMenu.setSlidingEnabled(true);
								}
							}, 300);
						}
					}, 500);
				}
				actionBarFragment.slideMenuStateChanged(true);
			}
		});
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				actionBarFragment.slideMenuStateChanged(false);
				// Hides the soft keyboard for whichever view had focus, then moves the menu pager
				// back to its last page.
				InputMethodManager imm = (InputMethodManager) getSystemService(
			    Context.INPUT_METHOD_SERVICE);
				View focusedView = getCurrentFocus();
				if (focusedView != null) {
					imm.hideSoftInputFromWindow(focusedView.getWindowToken(),
				               0);
				}
				selectMainSlideMenu();
			}
		});
	}

	/**
	 * Returns true only when the pager had to move to its last page, count − 1. The back key uses
	 * that to decide whether to close the menu.
	 */
	private boolean selectMainSlideMenu() {
		if (slidingMenuPager.getCurrentItem() != slidingMenuPagerAdapter.getCount()-1) {
			slidingMenuPager.setCurrentItem(slidingMenuPagerAdapter.getCount()-1);
			return true;
		}
		return false;
	}
	
	 @Override
	 public void onBackPressed() {
		 // With the menu open, the first back press moves it to its last page if it is elsewhere,
		 // and the next press closes it.
		 if (slidingMenu.isMenuShowing()) {
	 		if (!selectMainSlideMenu()) {
				closeSlidingMenu();
	 		}
		 } else {
				Helper.exit(this, rootView);
		 }
	 }
	
	/**
	 * The position starts at 1, from 1 to 4. Anything else throws IndexOutOfBoundsException. The
	 * list is built once and the same instances are reused. A re-created activity takes the pages
	 * the fragment manager restored, which the pager shows, in place of new ones.
	 */
	public BaseFragment getFragmentForPosition(int position) {
		if (fragments == null) {
			fragments = new ArrayList<BaseFragment>(4);
			fragments.add(new ChannelsProgramListFragment());
			fragments.add(new TagsProgramListFragment());
			fragments.add(new AllProgramListFragment());
			fragments.add(new FeatureFragment());
			// getFragments may be null on a first start. Null entries are skipped, and a restored
			// fragment replaces a new one only when its runtime class matches exactly.
			if (getSupportFragmentManager().getFragments() != null) {
				for (Fragment restored : getSupportFragmentManager().getFragments()) {
					for (int i = 0; i < fragments.size(); i++) {
						if (restored != null && restored.getClass() == fragments.get(i).getClass()) {
							fragments.set(i, (BaseFragment) restored);
						}
					}
				}
			}
		}
		return fragments.get(position - 1);
	}

	/**
	 * The transition is the same whatever slideAnim is; the flag only goes into the intent.
	 */
	public void selectProgram(TvProgram program, boolean slideAnim) {
		Intent singleShow = SingleActivity.getIntent(this, program.id, slideAnim);
		startActivity(singleShow);
		if (slideAnim) {
			overridePendingTransition(R.anim.push_up_in, R.anim.alpha_out);
		} else {
			overridePendingTransition(R.anim.push_up_in, R.anim.alpha_out);
		}
	}

	/**
	 * tabNumber is 1-based and is converted to the pager's 0-based index. The action bar then
	 * takes its listener, icon text, title and subtitle from that tab's fragment.
	 */
	public void selectTab(int tabNumber) {
		baseViewPager.setCurrentItem(tabNumber - 1);
		BaseFragment tabFragment = getFragmentForPosition(tabNumber);
		actionBarFragment.setActionBarRightButtonClickListener(tabFragment.getActionBarRightButtonClickListener());
		actionBarFragment.setActionBarrightButtonIconText(tabFragment.getActionBarRightIconText());
		actionBarFragment.setTitle(tabFragment.getActionBarTitle());
		actionBarFragment.setSubtitle(tabFragment.getActionBarFullSubtitle());
	}

	/**
	 * Toggles only when the menu is showing, so calling it on a closed menu does nothing.
	 */
	public void closeSlidingMenu() {
		if (slidingMenu.isMenuShowing()) {
			toggleSlidingMenu();
		}
	}
	public void toggleSlidingMenu() {
		// Ignored while the tour lock is set, so the MENU key and menu button cannot open or close
		// the menu during the tour.
		if (!lockMenuForDisplayTour) {
			slidingMenu.toggle();
		}
	}

	public void changeTitle(String titleString) {
		actionBarFragment.setTitle(titleString);
	}
	
	public void changeSubtitle(String subTitleString) {
		actionBarFragment.setSubtitle(subTitleString);
	}
	
	public void actionBarRightButtonState(boolean state) {
		actionBarFragment.changeRightButtonState(state);
	}

	public TextView getRightActionButton() {
		return actionBarFragment.getRightButton();
	}
	
	public TextView getMenuButton() {
		return actionBarFragment.getMenuButton();
	}
	
	public TabsFragment getTabFragment() {
		return tabFragment;
	}

	/**
	 * Maps pager positions 0 to 3 to tabs 1 to 4 through the shared fragment list.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentForPosition(position + 1);
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
	
	@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// The hardware MENU key toggles the sliding menu and is consumed here.
			if ( keyCode == KeyEvent.KEYCODE_MENU ) {
				toggleSlidingMenu();
			    return true;
			} 
			
			return super.onKeyUp(keyCode, event);
		}

	/**
	 * Created on first request and reused afterwards.
	 */
	public SlidingFragmentController  getSlidingFragmentController() {
		if (slidingFragmentController == null)
			slidingFragmentController = new SlidingFragmentController();
		return slidingFragmentController;
	}

	/**
	 * Moves the sliding menu's pager to fixed pages: 0, 1, or 2 for main, which is also the page
	 * it starts on.
	 */
	class SlidingFragmentController  {
		
		public void selectChannel() {
			selectFragment(0);
		}

		public void selectSocial() {
			selectFragment(1);
		}
		
		public void selectMain() {
			selectFragment(2);
		}

		void selectFragment(int i) {
			slidingMenuPager.setCurrentItem(i);
		}

	}

	/**
	 * The root layout is also passed to Helper.exit when leaving.
	 */
	public ViewGroup getRootView() {
		return rootView;
	}
}
