/*
 * Lists programs that have a saved alarm in a swipe list, grouped under keys from the database
 * query. Tapping a row's front view opens SingleActivity with that program's id. When no alarm
 * exists, an empty view with an alarm icon and message shows instead. The list is loaded once,
 * when the view is created.
 */
package tv.alvalia.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Alarm;
import tv.alvalia.model.TvProgram;
import tv.alvalia.programlist.ProgramListAdapter;
import tv.alvalia.single.SingleActivity;

public class AlarmListFragment extends Fragment {

	
	
	private SwipeListView programListView;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.alarm_list_fragment, container, false);
		
		// The instruction view is optional in this layout and is hidden only when it exists.
		if (view.findViewById(R.id.instruction) != null)
		view.findViewById(R.id.instruction).setVisibility(View.GONE);
		programListView = (SwipeListView) view.findViewById(R.id.programList);
		programListView.setSwipeListViewListener(new BaseSwipeListViewListener(){
			 		@Override
			        public void onClickFrontView(int position) {
						// Relies on the adapter returning a TvProgram for the tapped position.
						TvProgram prog = (TvProgram) programListView.getAdapter().getItem(position);
		    			Intent singleShow = new Intent(getActivity(), SingleActivity.class);
		    			singleShow.putExtra("programId", prog.id);
						startActivity(singleShow);
			        }
		});
		
		// Must follow the programListView assignment, since configEmptyList attaches the empty
		// view to it.
		configEmptyList();
		refreshList();
		return view;
	}
	
	private void configEmptyList() {
		// The loading section is hidden at once because refreshList fills the adapter within this
		// same onCreateView call.
		view.findViewById(R.id.loadingSection).setVisibility(View.GONE);
		View emptyView = view.findViewById(R.id.emptyListView);
		TextView emptyListText = (TextView) emptyView.findViewById(R.id.emptyListText);
		emptyListText.setText(getString(R.string.settings_no_alarm));
		Helper.getInstance().setPersianFont(getActivity(), emptyListText);
		TextView emptyListIcon = (TextView) emptyView.findViewById(R.id.emptyListIcon);
		emptyListIcon.setText(getString(R.string.fa_alarm));
		Helper.getInstance().setCustomFont(getActivity(), emptyListIcon);
		programListView.setEmptyView(emptyView);
	}

	
	private void refreshList() {
		programListView.setVisibility(View.VISIBLE);

		// The table name comes from Alarm's simple class name. The filter keeps only programs
		// whose id appears in that table. Renaming the Alarm class changes the table queried.
		LinkedHashMap<String, List<TvProgram>> programs = DataBaseAccess.getInstance().findProgramDates("id in("
				+ "SELECT id FROM " + Alarm.class.getSimpleName() + ")",false);
		
		// After an alarm is set from a row, any swiped-open items are closed again.
		ProgramListAdapter adapter = new ProgramListAdapter(getActivity(), programs,true,
				new ProgramListAdapter.IAlarmSetListener() {
					@Override
					public void onAlarmSet() {
						programListView.closeOpenedItems();
					}
				});
		programListView.setAdapter(adapter);
	}

	
}
