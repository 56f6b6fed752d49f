/*
 * Builds the alarm screen's action bar from the shared action_bar layout. It sets the fonts, hides
 * the menu button and sets the title. It turns the right button into a rotated close button that
 * runs the host activity's back handling.
 */
package tv.alvalia.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class AlarmActionBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar, container, false);
		TextView actionBarTitle = (TextView) view.findViewById(R.id.title);
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		
		TextView menuButton = (TextView) view.findViewById(R.id.menuButton);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		// INVISIBLE rather than GONE keeps the space the button takes in the layout.
		menuButton.setVisibility(View.INVISIBLE);
		
		TextView rightButton = (TextView) view.findViewById(R.id.rightButton);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText(getString(R.string.fa_close));
		Helper.rotate90(getActivity(), rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		actionBarTitle.setText(getString(R.string.notification_alarm_title));
		// Added on top of the click listener above, so a touch gets the touch-state handling and a
		// tap still goes back.
		rightButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), rightButton));
		
		return view;
	}
}
