/*
 * Program list filtered by channel: the popup offers every channel name the database returns, and
 * the chosen name becomes an equality condition whose matching programs come back grouped by date.
 * Unlike the date-based list, the help tip is shown at once, and the subtitle is just the channel
 * name.
 */
package tv.alvalia.programlist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;
import tv.alvalia.tour.TourHelper;

public class ChannelsProgramListFragment extends ProgramListFragment {

    @Override
    protected boolean showChannel() {
        // Every row shares the selected channel, so it is not repeated per row.
        return false;
    }

    @Override
    protected List<FilterItem> getPopupItems() {
        List<String> allChannels = DataBaseAccess.getInstance().findAllChannels();
        // Sized to the channel count; an empty channel list yields an empty popup.
        List<FilterItem> result = new ArrayList<FilterItem>(allChannels.size());
        for (String channelName : allChannels) {
            result.add(new FilterItem(channelName));
        }
        return result;
    }

    @Override
    protected LinkedHashMap<String, List<TvProgram>> getProgramsByDates(FilterItem selected) {
        // escape quotes so the channel name stays a single SQL literal
        String channelName = selected.title == null ? null : selected.title.replace("'", "''");
        // A name like Rock'n Roll becomes Rock''n Roll inside the literal; a null title is
        // concatenated as the text null.
        LinkedHashMap<String, List<TvProgram>> dates = DataBaseAccess.getInstance().findProgramDates(
                "channelName='" + channelName + "'", false);
        return dates;
    }
    

    @Override
    protected void showHelp() {
        // Shown immediately, without the delay and activity check the date list uses.
        if (TourHelper.isTourOn(getMyContext(), "ChannelHelp")) {
            TourHelper.showProgramListButtonHelp((BaseActivity) getActivity(),
                    getFilterListContainer(), R.string.clickHereToShowChannelFilter,
                    "ChannelHelp");
        }
    }
    
    @Override
    protected String getTitle() {
        return "لیست برنامه های";
    }
    
    @Override
    public String getActionBarSubtitleCategory() {
        return "بر اساس شبکه";
    }
    
    @Override
    public String getActionBarFullSubtitle() {
        // Only the channel name, with no category prefix.
        return getSelectedFilterTitle();
    }
}
