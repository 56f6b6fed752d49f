/*
 * Shows a swipeable list of TV programs filtered by a category the user picks, while subclasses
 * supply the categories, the date-grouped programs and the help tour. When the inflated layout has
 * its own category list, that list sits beside the programs. When it does not, the fragment counts
 * as compact and offers the same categories in a drop-down popup under the action bar's right
 * button. Picking a category in either place stores it in selectedFilterItem, updates the action
 * bar titles and rebuilds the program adapter in refreshList. The host activity is captured in
 * onAttach or onSelect, and nearly every step goes through it.
 */
package tv.alvalia.programlist;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.BaseFragment;
import tv.alvalia.base.IActionBarRightButtonClickListener;
import tv.alvalia.model.TvProgram;
import tv.alvalia.tour.TourHelper;

public abstract class ProgramListFragment extends BaseFragment {
    private SwipeListView programListView;
    View hintView;
    private BaseActivity activity;
    private ListView filterList;
    private FilterItem selectedFilterItem;
    private ListView popupListView;
    View view;

    @Override
    public IActionBarRightButtonClickListener getActionBarRightButtonClickListener() {
        // Compact layouts use the right action bar button to open the category popup; otherwise
        // the base class's getRightButtonRefreshListener is returned.
        return isCompactView() ? new IActionBarRightButtonClickListener() {
            @Override
            public void onClick(TextView button) {
                showPopup();
            }
        } : getRightButtonRefreshListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_program_list, container, false);

        // filterList stays null when the layout has no filterList view, and isCompactView tests
        // exactly that, so this lookup must come before any isCompactView call.
        filterList = (ListView) view.findViewById(R.id.filterList);

        // Below API 16 the texture background is tiled in code, repeating on both axes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            BitmapDrawable bg = (BitmapDrawable) view.getResources().getDrawable(R.drawable.samitted_bg_texture);
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            view.setBackgroundDrawable(bg);
        }

        programListView = (SwipeListView) view.findViewById(R.id.listView);
        programListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                // Looks the tapped row up in the list's current adapter and hands that TvProgram
                // to the activity.
                TvProgram program = (TvProgram) programListView.getAdapter().getItem(position);
                activity.selectProgram(program, true);
            }

            @Override
            public void onOpened(int position, boolean toRight) {
                super.onOpened(position, toRight);
                programListView.closeOpenedItems(position);
            }

            @Override
            public void onClickBackView(int position) {
            }
        });

        // Runs after filterList is looked up because configSelectHint branches on isCompactView.
        configSelectHint();

        // The title and category header views are styled only in the wide layout.
        if (!isCompactView()) {
            Helper.getInstance().setPersianFont(activity, (TextView) view.findViewById(R.id.textViewTitle));
            TextView t = (TextView) view.findViewById(R.id.textViewCategory);
            Helper.getInstance().setPersianFont(activity, t);
            t.setText(getActionBarSubtitleCategory());
        }

        return view;
    }

    /**
     * Called only from refreshList, so the empty view is attached to the list once a category has
     * been chosen, not at creation.
     */
    private void configEmptyListView() {
        View emptyView = view.findViewById(R.id.emptyView);
        TextView t = (TextView) emptyView.findViewById(R.id.textViewEmptyTitle);
        Helper.getInstance().setPersianFont(activity, t);
        t = (TextView) emptyView.findViewById(R.id.textViewCircle);
        Helper.getInstance().setCustomFont(activity, t);
        programListView.setEmptyView(emptyView);
    }

    /**
     * The arrow always gets the custom font; the wide layout also styles textViewHint, while the
     * compact layout leaves it alone and rotates the arrow with Helper.rotate300.
     */
    private void configSelectHint() {
        hintView = view.findViewById(R.id.hintView);
        TextView t = (TextView) hintView.findViewById(R.id.textViewArrow);

        Helper.getInstance().setCustomFont(activity, t);

        if (!isCompactView()) {
            t = (TextView) hintView.findViewById(R.id.textViewHint);
            Helper.getInstance().setPersianFont(activity, t);
        } else {
            Helper.rotate300(getActivity(), t);
        }
    }

    /**
     * True when the inflated layout had no filterList, and also true before onCreateView runs,
     * since the field starts null.
     */
    private boolean isCompactView() {
        return filterList == null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a BaseActivity; any other activity throws
        // ClassCastException here.
        this.activity = (BaseActivity) activity;
    }

    /**
     * Filter entries compare by title alone, so an item from a freshly built getPopupItems list
     * can be matched against the stored selectedFilterItem with equals; a null title equals only
     * another null title.
     */
    protected class FilterItem {
        public String title;

        public FilterItem(String title) {
            this.title = title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FilterItem that = (FilterItem) o;

            if (title != null ? !title.equals(that.title) : that.title != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return title != null ? title.hashCode() : 0;
        }
    }

    /**
     * Adapter over a fixed list of FilterItems whose ids are their positions; each row shows the
     * item's title in the Persian font, reusing convertView when the list recycles a row.
     */
    private class FilterListAdapter extends BaseAdapter {
        private List<FilterItem> items;

        private FilterListAdapter(List<FilterItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FilterItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItem item = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.category_list_item, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tvTitle);
            textView.setText(item.title);

            Helper.getInstance().setPersianFont(activity, textView);

            return convertView;
        }
    }

    /**
     * Builds a new popup on every call. It marks the right button active, fills a list from
     * getPopupItems, checks the current selection and drops down under the right action bar
     * button; dismissing it resets the button state.
     */
    public void showPopup() {
        activity.actionBarRightButtonState(true);


        LayoutInflater layoutInflater
                = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.fragment_popup_list_view, null, false);
        final PopupWindow window = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.PopupWindowAnimation);

        popupListView = (ListView) popupView.findViewById(R.id.popupListView);
        popupListView.setAdapter(createFilterListAdapter());
        // Must follow setAdapter, because setItemChecked works on positions of the attached
        // adapter.
        setCheckedItem();

        window.setOutsideTouchable(true);
        // With focus and a background drawable, taps outside the window or the back key can
        // dismiss it; older platforms need the background for outside touches to dismiss a
        // PopupWindow.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.actionBarRightButtonState(false);
                // If the compact popup closes while no program adapter has been set yet, the hint
                // arrow is shown again; the view null check covers a dismissal after the
                // fragment's view is gone.
                if (isCompactView() && (programListView == null || programListView.getAdapter() == null) &&
                        view != null) {
                    if (hintView == null) {
                        hintView = view.findViewById(R.id.hintView);
                    }
                    hintView.findViewById(R.id.textViewArrow).setVisibility(View.VISIBLE);
                }
            }
        });


        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored first because changeActionBarTitles reads it through
                // getActionBarFullSubtitle (as the tag subclass does via getSelectedFilterTitle),
                // and refreshList passes it to getProgramsByDates.
                selectedFilterItem = (FilterItem) parent.getItemAtPosition(position);
                changeActionBarTitles();

                // Dismissing fires the dismiss listener, which may show the hint arrow again;
                // refreshList then hides the whole hint view.
                window.dismiss();

                refreshList();
            }
        });

        window.showAsDropDown(getPopupButton());
    }

    /**
     * Matches by position against a second getPopupItems call, so that method must return items in
     * the same order each time for the checked row to line up with the adapter.
     */
    private void setCheckedItem() {
        if (selectedFilterItem != null) {
            List<FilterItem> items = getPopupItems();
            for (int i = 0; i < items.size(); ++i) {
                FilterItem item = items.get(i);
                if (item.equals(selectedFilterItem)) {
                    popupListView.setItemChecked(i, true);
                }
            }
        }
    }

    private void changeActionBarTitles() {
        activity.changeTitle(getTitle());
        activity.changeSubtitle(getActionBarFullSubtitle());
    }

    private ListAdapter createFilterListAdapter() {
        return new FilterListAdapter(getPopupItems());
    }

    protected abstract List<FilterItem> getPopupItems();

    /**
     * Rebuilds the list for the current selection: it hides the hint, attaches the empty view,
     * shows the list and swaps in a new adapter over the subclass's date-grouped programs. Setting
     * an alarm from a row closes any opened rows.
     */
    private void refreshList() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }

        configEmptyListView();

        programListView.setVisibility(View.VISIBLE);

        ProgramListAdapter adapter = new ProgramListAdapter(activity, getProgramsByDates(selectedFilterItem), showChannel(),
                new ProgramListAdapter.IAlarmSetListener() {
                    @Override
                    public void onAlarmSet() {
                        programListView.closeOpenedItems();
                    }
                });
        programListView.setAdapter(adapter);

        // The 400 ms delay lets the list create its row views; the swipe tour is then shown on the
        // child at index 1, so with fewer than two rows on screen nothing is shown.
        if (TourHelper.isTourOn(getMyContext(), "ListSwipe")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View v = programListView.getChildAt(1);
                    if (v != null) {
                        TourHelper.showProgramListItemHelp(activity,
                                v,
                                R.string.tour_help_list_swipe);
                    }
                }
            }, 400);
        }
    }

    protected abstract LinkedHashMap<String, List<TvProgram>> getProgramsByDates(FilterItem filterItem);

    /**
     * Passed straight to ProgramListAdapter; subclasses may override it.
     */
    protected boolean showChannel() {
        return true;
    }

    /**
     * The first-choice flow runs only while nothing is selected: compact layouts open the popup
     * after 50 ms, wide ones fill the side list. showHelp is called on every selection.
     */
    @Override
    public void onSelect(BaseActivity activity) {
        if (this.activity == null) this.activity = activity;
        if (selectedFilterItem == null) {
            if (isCompactView()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopup();
                    }
                }, 50);
            } else {
                configureFilterListView();
            }
        }

        showHelp();
    }

    /**
     * A side-list click runs the same sequence as a popup click, then marks the chosen row
     * checked.
     */
    private void configureFilterListView() {
        filterList.setAdapter(createFilterListAdapter());

        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFilterItem = (FilterItem) parent.getItemAtPosition(position);
                changeActionBarTitles();

                refreshList();
                setCheckedFilterItem();
            }
        });
    }

    /**
     * Same position matching as setCheckedItem, applied to the side list.
     */
    private void setCheckedFilterItem() {
        if (selectedFilterItem != null) {
            List<FilterItem> items = getPopupItems();
            for (int i = 0; i < items.size(); ++i) {
                FilterItem item = items.get(i);
                if (item.equals(selectedFilterItem)) {
                    filterList.setItemChecked(i, true);
                }
            }
        }
    }

    protected abstract void showHelp();

    protected String getTitle() {
        return "لیست برنامه ها";
    }

    @Override
    public String getActionBarRightIconText() {
        return isCompactView() ? "\"" : "r";
    }

    /**
     * The popup is anchored under the activity's right action bar button.
     */
    private TextView getPopupButton() {
        return activity.getRightActionButton();
    }

    @Override
    public String getActionBarTitle() {
        return getTitle();
    }

    /**
     * Null until a category has been chosen.
     */
    public String getSelectedFilterTitle() {
        return selectedFilterItem != null ? selectedFilterItem.title : null;
    }

    /**
     * Needs onCreateView to have set view first.
     */
    public View getFilterListContainer() {
        return view.findViewById(R.id.srollView);
    }

    public abstract String getActionBarSubtitleCategory();
}
