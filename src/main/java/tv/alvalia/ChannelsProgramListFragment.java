/*
 * Supplies the channel view of the program list: the popup offers every channel name, and choosing
 * one loads that channel's programs grouped by date.
 */
package tv.alvalia;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class ChannelsProgramListFragment extends ProgramListFragment {

    @Override
    protected List<PopupItem> getPopupItems() {
        // One popup item per channel name, in the order the database returns them.
        DataBaseAccess db = new DataBaseAccess(getActivity());
        List<String> channels = db.findAllChannels();
        db.close();

        List<PopupItem> popupItems = new ArrayList<PopupItem>(channels.size());
        for (String channel : channels) {
            popupItems.add(new PopupItem(channel));
        }

        return popupItems;
    }

    @Override
    protected LinkedHashMap<String, List<TvProgram>> getProgramsByDates(PopupItem selected) {
        DataBaseAccess db = new DataBaseAccess(getActivity());

        // The name is escaped and quoted as an SQL string literal, so quotes in a channel name
        // cannot break the filter clause.
        LinkedHashMap<String, List<TvProgram>> programsDatesList = db.findProgramDates("channelName=" + DatabaseUtils.sqlEscapeString(selected.title), false);
        db.close();
        return programsDatesList;
    }

    @Override
    protected String getDefaultTitle() {
        return "لیست برنامه های";
    }
}
