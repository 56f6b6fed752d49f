/*
 * Program list filtered by content tag. The popup offers every tag stored in the database, and
 * choosing one loads the programs linked to that tag through the TvProgramTag table, grouped by
 * date.
 */
package tv.alvalia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;

public class TagsProgramListFragment extends ProgramListFragment {

	@Override
	protected List<PopupItem> getPopupItems() {
		final DataBaseAccess access = new DataBaseAccess(getActivity());
		List<String> tags = access.findAllTags();
		access.close();

		List<PopupItem> result = new ArrayList<PopupItem>(tags.size());
		for(String tag:tags){
			result.add(new PopupItem(tag));
		}
		return result;
	}

	@Override
	protected LinkedHashMap<String, List<TvProgram>> getProgramsByDates(PopupItem selectedItem) {
		final DataBaseAccess access = new DataBaseAccess(getActivity());
		// Escape single quotes so the tag title stays inside the SQL string literal
		String tagTitle = selectedItem.title == null ? null : selectedItem.title.replace("'", "''");
		// The table name comes from the class's simple name, so renaming TvProgramTag changes the
		// queried table.
		final LinkedHashMap<String, List<TvProgram>> programDates = access.findProgramDates("id IN(SELECT programId FROM "+TvProgramTag.class.getSimpleName()+
					" WHERE tagTitle='"+tagTitle+"' )", true);
		access.close();
		return programDates;
	}
	
	@Override
	public String getActionBarSubtitle() {
		String givenTitle = super.getActionBarSubtitle();
		// Null stays null; otherwise the parent subtitle is wrapped in parentheses after a Persian
		// prefix.
		return (givenTitle==null?null:("بر اساس محتوا ("+givenTitle+")"));
	}
}
