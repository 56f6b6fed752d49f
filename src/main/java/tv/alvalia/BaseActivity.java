/*
 * Hosts the main screen: a four-page pager of program-list fragments under an action bar fragment,
 * plus a left sliding menu with program search, an expandable channel list that launches streams,
 * and links to other screens. onCreate builds the menu first, then the pager, opens tab 4 and may
 * hand off to the update screen. getFragmentForPosition is the single source of page fragments,
 * shared by the pager adapter, the page-change listener and selectTab, which mirrors the chosen
 * fragment's settings into the action bar. Expanding the channel list runs a timed loop on a
 * Handler that shifts layout weight between the channel container and the logo container. Data
 * updates refresh every page fragment and reload the search suggestions.
 */
package tv.alvalia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Channel;
import tv.alvalia.model.TvProgram;

public class BaseActivity extends AnalyticFragmentActivity implements IDataUpdateListener {

    /**
     * Length in milliseconds of the weight animation; the arrow rotation in
     * toggleBroadcastingDrawer uses its own literal 200.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Opened through a view intent from the player-error dialog when no installed app can handle a
     * stream.
     */
    public static final String MX_PLAYER_ON_BAZAAR_LINK = "http://cafebazaar.ir/app/com.mxtech.videoplayer.ad/";

    public static final String PROGRAM_ID = "programId";
    private ActionBarFragment actionBarFragment;

    private PagerAdapter mPagerAdapter;

    private TextView searchIcon;
    private AutoCompleteTextView searchText;
    ListView channelListView;
    private TextView clearIcon;
    private View broadcastContainer;
    private View channelContainer;
    private View logoContainer;
    private ViewPager mPager;
    SlidingMenu slidingMenu;
    private View root;
    /**
     * Upper bound of the weight animation: the root layout's weight sum, read once in
     * setUpSlidingMenu.
     */
    private float rootWeightSum;
    /**
     * Lower bound of the weight animation: the channel container's collapsed weight as declared in
     * the layout.
     */
    private float channelContainerStartWeight;
    /**
     * Last measured height of the logo container, refreshed on each layout pass and given to the
     * channel list when it has no height yet.
     */
    int logoContainerHeight;

    /**
     * Direction the weight animation moves toward; true means grow the channel container over the
     * logo area.
     */
    boolean channelContainerExpanded = false;
    /**
     * Cached search suggestions; null means reload from the database on next use.
     */
    List<String> titles;
    /**
     * Lazily built page fragments, indexed by tab number minus one.
     */
    List<BaseFragment> fragments;
    /**
     * True while the animation loop is scheduled; stops toggleExpand from starting a second loop.
     */
    private boolean mAnimating = false;

    /**
     * Time of the previous animation tick, so each step uses the time elapsed since the last one
     * rather than since the start.
     */
    private long mAnimationTime;
    /**
     * Created along with the activity, so its posts run on the main thread, where layout params
     * may be changed.
     */
    private Handler mAnimationHandler = new Handler();

    /**
     * One animation tick: shifts weight from the logo container to the channel container, or back,
     * in proportion to the time since the last tick, clamps at the bounds and reschedules itself
     * every 30 ms until a bound is reached.
     */
    private Runnable mAnimationStep = new Runnable() {
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Fraction of the full duration that passed since the previous tick; e.g. a 30 ms gap
            // gives 30 / 200 = 0.15.
            float tPercentage = (currentTime - mAnimationTime) * 1.0f
                    / ANIMATION_DURATION;
            // Share of the full weight range for this tick; with a sum of 10 and a start weight of
            // 4, 0.15 gives 0.15 * 6 = 0.9, so the range is covered in about seven ticks.
            float newWeight = tPercentage
                    * (rootWeightSum - channelContainerStartWeight);

            LinearLayout.LayoutParams upParams
                    = (LinearLayout.LayoutParams) channelContainer.getLayoutParams();
            LinearLayout.LayoutParams downParam
                    = (LinearLayout.LayoutParams) logoContainer.getLayoutParams();
            // The two weights move by opposite amounts so their total stays at the root's weight
            // sum.
            upParams.weight += channelContainerExpanded ? newWeight : -newWeight;
            downParam.weight += channelContainerExpanded ? -newWeight : newWeight;

            // Reaching either bound ends the loop and pins both weights exactly, since the last
            // step usually overshoots.
            if (upParams.weight >= rootWeightSum) {
                mAnimating = false;
                upParams.weight = rootWeightSum;
                downParam.weight = 0;
            }
            else if (upParams.weight <= channelContainerStartWeight) {
                mAnimating = false;
                upParams.weight = channelContainerStartWeight;
                downParam.weight = rootWeightSum - channelContainerStartWeight;
            }
            // Weight changes on existing params only take effect after a new layout pass.
            root.requestLayout();

            mAnimationTime = currentTime;
            // mAnimating is cleared only at the bounds above, so a direction flip while running
            // keeps this same loop going in the new direction.
            if (mAnimating) {
                mAnimationHandler.postDelayed(mAnimationStep, 30);
            }
        }
    };


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);

        // Declared in the layout, so it can be looked up right after setContentView.
        actionBarFragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(
                R.id.actionBarFragment);

        setUpSlidingMenu();

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        // With four pages, a limit of three on each side keeps every page alive, so switching tabs
        // never destroys a page fragment.
        mPager.setOffscreenPageLimit(3);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Page positions are zero based while tab numbers start at 1, hence the + 1.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                getFragmentForPosition(position + 1).onSelect();
            }

        });

        // Tab 4 is the last page, FeatureFragment at pager index 3; selectTab also fills in the
        // action bar.
        selectTab(4);

        // MANDATORY and OPTIONAL both open the update screen; only MANDATORY also finishes this
        // activity so it cannot be returned to. Any other status leaves the screen as it is.
        ApplicationUpdateStatus status = Helper.getApplicationVersionUpdateStatus(this);
        if (status == ApplicationUpdateStatus.MANDATORY || status == ApplicationUpdateStatus.OPTIONAL) {
            Intent i = new Intent(this, UpdateActivity.class);
            startActivity(i);

            if (status == ApplicationUpdateStatus.MANDATORY) {
                finish();
            }
        }

	}

    /**
     * Builds the left menu with touch-to-open turned off, so it opens from code such as
     * openSlidingMenu, then wires fonts, search, the channel list and each menu entry.
     */
    private void setUpSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.75f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.sliding_menu);

        clearIcon = (TextView) slidingMenu.findViewById(R.id.slidingMenuClearIcon);
        searchText = (AutoCompleteTextView) slidingMenu.findViewById(R.id.slidingMenuSearchText);
        searchIcon = (TextView) slidingMenu.findViewById(R.id.slidingMenuSearchIcon);
        // Icon text views get the custom font; text labels and the search field get the Persian
        // font.
        Helper.getInstance().setCustomFont(this, searchIcon);
        Helper.getInstance().setCustomFont(this, clearIcon);
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuArrow));
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuBroadcastIcon));
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuAboutIcon));
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuFeedbackIcon));
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuAlarmIcon));
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuBackgroundLogo));
        Helper.getInstance().setCustomFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuExitIcon));

        Helper.getInstance().setPersianFont(this, searchText);
        Helper.getInstance().setPersianFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuBroadcastText));
        Helper.getInstance().setPersianFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuAlarmText));
        Helper.getInstance().setPersianFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuAboutText));
        Helper.getInstance().setPersianFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuFeedbackText));
        Helper.getInstance().setPersianFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuAboutText));
        Helper.getInstance().setPersianFont(this, (TextView) slidingMenu.findViewById(R.id.slidingMenuExitText));

        // Tapping the broadcast entry rotates its arrow and expands or collapses the channel list.
        broadcastContainer = slidingMenu.findViewById(R.id.slidingMenuBroadcastContainer);
        broadcastContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBroadcastingDrawer();
            }
        });

        channelListView = (ListView) slidingMenu.findViewById(R.id.slidingMenuChannelList);
        // Rows come from Helper.getChannels; the click handler fetches the list again and indexes
        // it by row position, so both calls must return channels in the same order.
        channelListView.setAdapter(new ChannelListAdapter(Helper.getChannels(this)));
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Channel c = Helper.getChannels(BaseActivity.this).get(position);
                // If no installed app handles the streaming intent, a cancellable translucent
                // dialog is shown whose button opens the player download page and then dismisses
                // the dialog.
                try {
                    startActivity(Helper.getStreamingIntent(c));
                } catch (ActivityNotFoundException ex) {
                    final Dialog dialog = new Dialog(BaseActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.player_error);

                    TextView comments = (TextView) dialog.findViewById(R.id.playerErrorComments);
                    Helper.getInstance().setPersianFont(BaseActivity.this, comments);

                    Button mxPlayerButton = (Button) dialog.findViewById(R.id.playerErrorMxPlayerButton);
                    Helper.getInstance().setPersianFont(BaseActivity.this, mxPlayerButton);
                    mxPlayerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MX_PLAYER_ON_BAZAAR_LINK));
                            startActivity(browseIntent);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });

        channelContainer = slidingMenu.findViewById(R.id.slidingMenuChannelContainer);
        logoContainer = findViewById(R.id.slidingMenuBackgroundLogoContainer);
        root = findViewById(R.id.slidingMenuRoot);

        //noinspection ConstantConditions
        channelContainerStartWeight = ((LinearLayout.LayoutParams) channelContainer.getLayoutParams()).weight;
        // Captured before any animation runs, so these are the collapsed weight and the full
        // weight sum that the animation clamps to.
        rootWeightSum = ((LinearLayout)root).getWeightSum();

        // Exit goes through Helper.exit, the same path Back takes when the menu is closed.
        slidingMenu.findViewById(R.id.slidingMenuExitContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.exit(BaseActivity.this);
            }
        });

        // The listener stays registered, so the height is refreshed on every layout pass; before
        // the first pass the field is 0.
        ViewTreeObserver vto = logoContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logoContainerHeight = logoContainer.getHeight();
            }
        });

        initSearchAdapter();

        searchText.setDropDownBackgroundResource(R.drawable.popup);
        // Picking a suggestion searches immediately, as tapping the search icon does.
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSearch();
            }
        });


        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text; INVISIBLE keeps its space
                // reserved.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear icon through the watcher above.
                searchText.setText("");
            }
        });

        // About, Feedback and Alarms each open their activity with the same slide-up transition.
        slidingMenu.findViewById(R.id.slidingMenuAboutContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, About.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
            }
        });

        slidingMenu.findViewById(R.id.slidingMenuFeedbackContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, Feedback.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
            }
        });

        slidingMenu.findViewById(R.id.slidingMenuAlarmContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, AlarmsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
            }
        });

        // The action bar fragment is told of every open and close of the menu.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                actionBarFragment.slideMenuStateChanged(true);
            }
        });

        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                actionBarFragment.slideMenuStateChanged(false);

                /* hide soft keyboard */
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        });


    }

    /**
     * Uses the cached titles; onUpdateData clears the cache first so the new adapter gets fresh
     * titles.
     */
    private void initSearchAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.search_item, getProgramTitles());
        searchText.setAdapter(adapter);
    }

    /**
     * Looks up the program whose title matches the field text; with no match nothing happens and
     * the text stays. A match opens its detail screen, closes the menu and clears the field.
     */
    private void doSearch() {
        // Each call opens its own database access and closes it right after the query.
        DataBaseAccess db = new DataBaseAccess(this);
        TvProgram selectedProgram = db.findProgramByTitle(searchText.getText().toString());
        db.close();

        if (selectedProgram != null) {
            Intent singleProgramIntent = SingleActivity.getIntent(this, selectedProgram.id, true);
            startActivity(singleProgramIntent);
            slidingMenu.toggle();
            searchText.setText("");
        }
    }

    /**
     * Loads all titles once and reuses them until titles is set back to null.
     */
    private List<String> getProgramTitles() {
        if (titles == null) {
            DataBaseAccess db = new DataBaseAccess(this);
            titles = db.findAllProgramTitle();
            db.close();
        }
        return titles;
    }

    /**
     * Expanding rotates the arrow from 0 to -90 degrees and marks the entry selected; collapsing
     * rotates it back and restores the normal background. The fill flags hold the arrow at its end
     * angle after the rotation.
     */
    private void toggleBroadcastingDrawer() {
        int from, to;
        if (!channelContainerExpanded) {
            from = 0;
            to = -90;
            broadcastContainer.setBackgroundResource(R.drawable.sliding_menu_option_bg_selected_layered);
        } else {
            from = -90;
            to = 0;
            broadcastContainer.setBackgroundResource(R.drawable.sliding_menu_option_bg_selector);
        }
        RotateAnimation anim = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        slidingMenu.findViewById(R.id.slidingMenuArrow).startAnimation(anim);

        // A list that has not been given any height yet takes the logo container's measured
        // height, the space the expansion takes over.
        if (channelListView.getHeight() == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) channelListView.getLayoutParams();
            lp.height = logoContainerHeight;
            channelListView.setLayoutParams(lp);
        }

        // The state flips before toggleExpand, which stores the same value and starts the loop
        // only if it is idle.
        channelContainerExpanded = !channelContainerExpanded;
        toggleExpand(channelContainerExpanded);
    }

    /**
     * Back closes an open menu first; otherwise it leaves through Helper.exit.
     */
    @Override
    public void onBackPressed() {
       if (slidingMenu.isMenuShowing()) {
           slidingMenu.toggle();
       } else {
           Helper.exit(this);
       }
    }

    /**
     * Four fixed pages; the state pager adapter calls getItem when it needs a fragment for a
     * position.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position + 1); // since tab numbering starts at 1 and then 0!
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * tabNumber runs from 1 to 4. The fragments are created lazily on first use and reused
     * afterwards, so the pager and the action bar see the same instances. A re-created activity
     * takes the pages the fragment manager restored, which the pager shows, in place of new ones.
     */
    public BaseFragment getFragmentForPosition(int tabNumber) {
        if (fragments == null) {

            fragments = new ArrayList<BaseFragment>(4);
            fragments.add(new ChannelsProgramListFragment()); // zero based position
            fragments.add(new TagsProgramListFragment()); // zero based position
            fragments.add(new AllProgramListFragment()); // zero based position
            fragments.add(new FeatureFragment()); // zero based position
            // Restored fragments are matched to slots by exact class and null entries are skipped;
            // if two restored fragments share a class, the later one in the list takes the slot.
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

        // A tabNumber outside 1 to 4 throws IndexOutOfBoundsException.
        return fragments.get(tabNumber - 1);
    }

    /**
     * slideAnim is also passed into the SingleActivity intent.
     */
    public void selectProgram(TvProgram program, boolean slideAnim) {
        Intent singleProgramIntent = SingleActivity.getIntent(this, program.id, slideAnim);

        startActivity(singleProgramIntent);
        if (slideAnim) {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        } else {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    /**
     * Moves the pager to the tab, then copies that tab fragment's button listener, icon text,
     * title and subtitle into the action bar.
     */
    public void selectTab(int tabNumber) {
        mPager.setCurrentItem(tabNumber - 1); // since ViewPager numbering starts at 0, while the tabNumber starts at 1

        BaseFragment selectedFragment = getFragmentForPosition(tabNumber);
        actionBarFragment.setActionBarRightButtonClickListener(selectedFragment.getActionBarRightButtonClickListener());
        actionBarFragment.setActionBarrightButtonIconText(selectedFragment.getActionBarLeftTextIcon());
        actionBarFragment.setTitle(selectedFragment.getActionBarTitle());
        actionBarFragment.setSubtitle(selectedFragment.getActionBarSubtitle());
    }

    /**
     * The local list shadows the fragments field, so this walks everything the fragment manager
     * holds; the type check skips fragments that are not pages.
     */
    @Override
    public void onUpdateData() {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;

                baseFragment.dataUpdated();
            }
        }


        // Dropping the cached titles makes the rebuilt adapter read them from the database again.
        titles = null;
        initSearchAdapter();
    }

    public void openSlidingMenu() {
        slidingMenu.showMenu();
    }

    /**
     * If the loop is already running only the target direction changes; otherwise the start time
     * is recorded and the first tick runs 30 ms later.
     */
    private void toggleExpand(boolean expand) {
        channelContainerExpanded = expand;
        if (!mAnimating){
            mAnimating = true;
            mAnimationTime = System.currentTimeMillis();
            mAnimationHandler.postDelayed(mAnimationStep, 30);
        }
    }

    /**
     * Shows one row per channel, its name in the Persian font and its icon and arrow in the custom
     * font.
     */
    class ChannelListAdapter extends BaseAdapter {

        private List<Channel> channels;

        ChannelListAdapter(List<Channel> channels) {
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Channel getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Channel channel = getItem(position);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated for every call, with fonts applied each time.
            View rowView = inflater.inflate(R.layout.channel_list_row, parent, false);

            TextView textView = (TextView) rowView.findViewById(R.id.channelListRowText);
            Helper.getInstance().setPersianFont(BaseActivity.this, textView);
            textView.setText(channel.name);

            TextView icon = (TextView) rowView.findViewById(R.id.channelListRowIcon);
            Helper.getInstance().setCustomFont(BaseActivity.this, icon);
            icon.setText(channel.icon);

            TextView arrow = (TextView) rowView.findViewById(R.id.channelListRowArrow);
            Helper.getInstance().setCustomFont(BaseActivity.this, arrow);


            return rowView;
        }

    }

    /**
     * This and the next two methods pass straight through to the action bar fragment.
     */
    public void changeSubtitle(String title) {
        actionBarFragment.setSubtitle(title);
    }

    public void actionBarRightButtonState(boolean power) {
        actionBarFragment.changerightButtonState(power);
    }

    public TextView getRightActionButton() {
        return actionBarFragment.getRightButton();
    }
}
