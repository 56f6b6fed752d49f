/*
 * Builds the action bar for the settings screen from the shared main_action_bar layout, with the
 * settings string as title. The menu slot is hidden. The right icon, a share glyph rotated 90
 * degrees, calls the host's back handling and gets pressed feedback from Helper's touch listener.
 */
package tv.alvalia.sidekick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class SettingsActionBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_action_bar, container, false);

		final TextView actionBarTitle = (TextView) view
				.findViewById(R.id.action_bar_title_tv);
		Helper.getInstance().setPersianFont(getActivity(),
				actionBarTitle);

		TextView menuButton = (TextView) view.findViewById(R.id.action_bar_menu);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		// INVISIBLE keeps the slot's width so the title stays aligned with the other screens that
		// use this layout.
		menuButton.setVisibility(View.INVISIBLE);
				
		TextView rightButton = (TextView) view
				.findViewById(R.id.action_bar_right_icon);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText(getString(R.string.icon_share));
		Helper.rotate90(getActivity(), rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going through the host's onBackPressed lets the activity's exit animation run.
				getActivity().onBackPressed();
			}
		});

		actionBarTitle.setText(getString(R.string.settings));

		rightButton.setOnTouchListener(Helper.createButtonTouchListener(
				getResources(), rightButton));

		return view;
	}

}
