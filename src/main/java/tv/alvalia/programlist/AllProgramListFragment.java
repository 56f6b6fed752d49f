/*
 * Program list grouped by date, filtered through a popup with four choices: recent, today,
 * tomorrow or all. getProgramsByDates maps the chosen title to a SQL condition and asks the
 * database for programs grouped by date, so its title literals must match those added in
 * getPopupItems. showHelp posts the date-filter tour tip 100 ms later. The subtitle combines the
 * category label with the selected title.
 */
package tv.alvalia.programlist;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;
import tv.alvalia.tour.TourHelper;

public class AllProgramListFragment extends ProgramListFragment {

    @Override
    protected List<FilterItem> getPopupItems() {
        List<FilterItem> result = new ArrayList<FilterItem>(2);
        result.add(new FilterItem("برنامه‌های اخیر"));
        result.add(new FilterItem("امروز"));
        result.add(new FilterItem("فردا"));
        result.add(new FilterItem("همه"));
        return result;
    }

    @Override
    protected LinkedHashMap<String, List<TvProgram>> getProgramsByDates(FilterItem selected) {
        LinkedHashMap<String, List<TvProgram>> dates;
        // Titles are matched against the same literals built in getPopupItems, so renaming one
        // without the other sends the choice to the final branch.
        if ("برنامه‌های اخیر".equals(selected.title)) {
            // programs from 45 minutes ago up to one hour ahead
            Calendar inst = Calendar.getInstance();
            long now = inst.getTimeInMillis();
            // 45 minutes is 2,700,000 ms, which still fits in int arithmetic before widening to
            // long.
            long min45 = 45 * 60 * 1000;
            // For now = 1,000,000,000 the window runs from 997,300,000 to 1,003,600,000 ms.
            String currentDateCondition = "airDateMillis between "+ (now - min45) + " and " + (now + 60*60*1000);
            dates = DataBaseAccess.getInstance().findProgramDates(currentDateCondition, false);
        } else if ("امروز".equals(selected.title)) {
            String date = Helper.getTodayDate();
            dates = DataBaseAccess.getInstance().findProgramDates("jalaliAirDate='" + date + "'", false);
        } else if ("فردا".equals(selected.title)) {
            String date = Helper.getTomorrowDate();
            dates = DataBaseAccess.getInstance().findProgramDates("jalaliAirDate='" + date + "'", false);
        } else {
            // The fourth choice, and any unmatched title, passes no condition at all.
            dates = DataBaseAccess.getInstance().findProgramDates(null, false);
        }
        return dates;
    }

    @Override
    protected void showHelp() {
        if (TourHelper.isTourOn(getMyContext(), "DateHelp")) {
            // Because the tip runs 100 ms later, the fragment may have lost its activity by then,
            // hence the null check inside.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        TourHelper.showProgramListButtonHelp((BaseActivity) getActivity(),
                                getFilterListContainer(), R.string.clickHereToShowDateFilter,
                                "DateHelp");
                    }
                }
            }, 100);
        }
    }

    @Override
    public String getActionBarFullSubtitle() {
        String givenTitle = getSelectedFilterTitle();
        // With a selected title T the subtitle reads category + " (T)"; a null title yields null
        // instead of a partial string.
        return givenTitle == null ? null : getActionBarSubtitleCategory() + " (" + givenTitle + ")";
    }

    @Override
    public String getActionBarSubtitleCategory() {
        return "بر اساس تاریخ";
    }

}
