/*
 * Lists the programs that have a stored alarm, grouped by date through ProgramListAdapter. Tapping
 * a row opens SingleActivity with the program id. A long press asks whether to cancel the
 * reminder; on yes it stops the scheduled alarm through AlarmService, deletes the Alarm row with
 * that id and rebuilds the list. refreshList queries the database each time, opening and closing
 * its own DataBaseAccess.
 */
package tv.alvalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;

import tv.alvalia.alarm.AlarmService;
import tv.alvalia.database.Alarm;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class AlarmListFragment extends Fragment {
	ListView programListView;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This reuses the general program-list layout, which is why the list is looked up by the
		// tvProgramList id.
		view = inflater.inflate(R.layout.program_list_fragment, container, false);
		programListView = (ListView) view.findViewById(R.id.tvProgramList);
		programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TvProgram program = (TvProgram) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), SingleActivity.class);
				// The id goes under the key "programId", which the opened activity must read with
				// the same key.
				intent.putExtra("programId", program.id);
				startActivity(intent);
			}
		});
		programListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final TvProgram program = (TvProgram) parent.getItemAtPosition(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("آیا می خواهید یاد آوری برنامه " + program.title + " را لغو کنید؟");

				builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataBaseAccess access = new DataBaseAccess(getActivity());
						AlarmService alarmService = new AlarmService(getActivity(), program);
						// The alarm is stopped before its row is deleted, and both steps are keyed
						// by the program, whose id is also the Alarm row's id.
						alarmService.stopAlarm();
						access.deleteDataObject(Alarm.class, program.id);
						access.close();
						// Builds a new adapter, so the cancelled program drops out of the list.
						refreshList();
					}
				});

				builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
				// Returning true uses up the long press, so the item click does not fire as well.
				return true;
			}
		});
		refreshList();
		return view;
	}

	private void refreshList() {
		programListView.setVisibility(View.VISIBLE);
		DataBaseAccess access = new DataBaseAccess(getActivity());
		// The subquery keeps programs whose id appears in the table named after the Alarm class's
		// simple name, so renaming that class changes the table this query reads.
		LinkedHashMap<String, List<TvProgram>> programDates = access.findProgramDates("id in(SELECT id FROM " + Alarm.class.getSimpleName() + ")", false);
		// The connection is closed right after the query and before the adapter is built, so the
		// adapter only uses the map already loaded.
		access.close();
		ProgramListAdapter adapter = new ProgramListAdapter(getActivity(), programDates);
		programListView.setAdapter(adapter);
	}
}
