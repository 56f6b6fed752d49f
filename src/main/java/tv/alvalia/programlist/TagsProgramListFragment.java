/*
 * Uses program tags as the categories: the popup offers every tag title from the database, and
 * choosing one loads the programs linked to that tag through a TvProgramTag subquery, grouped by
 * date. The subtitle adds the chosen tag in parentheses.
 */
package tv.alvalia.programlist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;
import tv.alvalia.tour.TourHelper;

public class TagsProgramListFragment extends ProgramListFragment {
    @Override
    protected List<FilterItem> getPopupItems() {
        // One FilterItem per tag title, in the order the database returns them; the checked-row
        // matching in the base class relies on that order being the same between calls.
        List<String> tagTitles = DataBaseAccess.getInstance().findAllTags();
        List<FilterItem> result = new ArrayList<>(tagTitles.size());
        for (String t : tagTitles) {
            result.add(new FilterItem(t));
        }

        return result;
    }

    @Override
    protected LinkedHashMap<String, List<TvProgram>> getProgramsByDates(FilterItem filterItem) {
        // escape quotes so the tag title stays inside the SQL string literal
        String tagTitle = filterItem.title == null ? null : filterItem.title.replace("'", "''");
        // Builds a raw WHERE fragment: a tag titled Kid's becomes tagTitle='Kid''s'. A null title
        // is concatenated as the text null inside the quotes.
        String pattern = "id IN(SELECT programId FROM " + TvProgramTag.class.getSimpleName() +
                " WHERE tagTitle='" + tagTitle + "' )";

        LinkedHashMap<String, List<TvProgram>> result = DataBaseAccess.getInstance().findProgramDates(pattern, true);
        return result;
    }

    @Override
    protected void showHelp() {
        // The genre tour points at the category list container and runs only while that tour is
        // on.
        if (TourHelper.isTourOn(getMyContext(), "GenreHelp")) {
            TourHelper.showProgramListButtonHelp((BaseActivity) getActivity(),
                    getFilterListContainer(),
                    R.string.tour_help_genre,
                    "GenreHelp");
        }
    }

    @Override
    public String getActionBarSubtitleCategory() {
        return "بر اساس محتوا";
    }

    @Override
    public String getActionBarFullSubtitle() {
        // Returns null until a tag is chosen; afterwards it returns the text from
        // getActionBarSubtitleCategory followed by the tag title in parentheses.
        String title = getSelectedFilterTitle();
        if (title == null) return null;
        return "بر اساس محتوا (" + title + ")";
    }
}
