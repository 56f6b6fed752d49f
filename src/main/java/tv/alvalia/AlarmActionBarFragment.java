/*
 * Builds a fixed action bar for the alarm list from the shared action_bar_fragment layout. The
 * title is a fixed Persian label and the menu button is hidden. The right button shows a rotated
 * icon glyph that works as back. There are no public setters, so nothing changes after creation.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AlarmActionBarFragment extends Fragment {
	private TextView actionBarTitle;
	private TextView menuButton;
	private TextView rightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar_fragment, container, false); // Inflate the layout for this fragment
		actionBarTitle = (TextView) view.findViewById(R.id.action_bar_title);
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		menuButton = (TextView) view.findViewById(R.id.menuTextImage);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		menuButton.setText("w");
		// INVISIBLE keeps the menu button's space in the layout, where GONE would remove it.
		menuButton.setVisibility(View.INVISIBLE);
		rightButton = (TextView) view.findViewById(R.id.actionBarFragmentrightButton);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText("f");
		// Helper turns the glyph by a quarter turn, so the back icon can reuse a glyph drawn
		// facing another way.
		Helper.rotateText90(getActivity(), rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This goes through the host's own back handling, so any override of onBackPressed
				// in the activity still runs.
				getActivity().onBackPressed();
			}
		});
		actionBarTitle.setText("یادآوری ها");
		// Adds Helper's touch feedback to the button alongside the click listener set above.
		rightButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), rightButton));
		return view;
	}

	

}
