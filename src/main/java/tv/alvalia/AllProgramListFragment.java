/*
 * Supplies the date filters for the program list: now, today, tomorrow and all. For the chosen
 * filter it builds an SQL where clause on jalaliAirDate and airTime and loads the matching
 * programs grouped by date. "Now" matches today's programs whose air time starts in the previous,
 * current or next hour.
 */
package tv.alvalia;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class AllProgramListFragment extends ProgramListFragment {

	public final static String TODAY = "امروز";
	public final static String TOMORROW = "فردا";
	public final static String ALL = "همه";
	public final static String NOW = "هم اکنون";

	@Override
	protected List<PopupItem> getPopupItems() {
		// The capacity of 2 is only a starting size, and the list grows to hold all four items.
		ArrayList<PopupItem> popupItems = new ArrayList<ProgramListFragment.PopupItem>(2);
		popupItems.add(new PopupItem(NOW));
		popupItems.add(new PopupItem(TODAY));
		popupItems.add(new PopupItem(TOMORROW));
		popupItems.add(new PopupItem(ALL));
		return popupItems;
	}

	@Override
	protected LinkedHashMap<String, List<TvProgram>> getProgramsByDates(PopupItem selected) {
		LinkedHashMap<String, List<TvProgram>> programDates;
		// The filter is chosen by comparing titles as strings, and any title other than the first
		// three falls through to the query for all programs.
		if (NOW.equals(selected.title)) {
			String date = Helper.getTodayDate();
			// At 14:xx the three hour strings are 13, 14 and 15. At hour 0 or 23 the outer values
			// become -1 or 24, and the query still stays within today's date.
			int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			String hou = Helper.twoDigits(h - 1);
			String hour = Helper.twoDigits(h);
			String hours = Helper.twoDigits(h + 1);
			DataBaseAccess access = new DataBaseAccess(getActivity());
			// For example, at 14:xx this matches today's date and any airTime like '13:%', '14:%'
			// or '15:%'.
			programDates = access.findProgramDates("jalaliAirDate='" + date + "' and (" + getHourLike(hou) + " or " + getHourLike(hour) + " or " + getHourLike(hours) + ")", false);
			access.close();
		} else if (TODAY.equals(selected.title)) {
			String date = Helper.getTodayDate();
			DataBaseAccess access = new DataBaseAccess(getActivity());
			programDates = access.findProgramDates("jalaliAirDate='" + date + "'", false);
			access.close();
		} else if (TOMORROW.equals(selected.title)) {
			String date = Helper.getTomorrowDate();
			DataBaseAccess access = new DataBaseAccess(getActivity());
			programDates = access.findProgramDates("jalaliAirDate='" + date + "'", false);
			access.close();
		} else {
			DataBaseAccess access = new DataBaseAccess(getActivity());
			// A null where clause loads every program with no date filter.
			programDates = access.findProgramDates(null, false);
			access.close();
		}
		return programDates;
	}

	/**
	 * Matches an airTime whose text starts with the two-digit hour and a colon, such as '09:%'.
	 */
	private String getHourLike(String hour) {
		return "airTime like '" + hour + ":%'";
	}

	@Override
	public String getActionBarSubtitle() {
		// Wraps the parent's subtitle as "by date (…)", and null is passed through unchanged.
		String givenTitle = super.getActionBarSubtitle();
		return givenTitle == null ? null : "بر اساس تاریخ (" + givenTitle + ")";
	}

}
