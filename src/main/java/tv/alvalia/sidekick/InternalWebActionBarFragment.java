/*
 * Builds the action bar for InternalWeb from the shared main_action_bar layout. The menu slot
 * becomes a refresh button that spins once and asks the host to reload the page. The right icon
 * acts as back. The title starts empty until the host calls setTitle.
 */
package tv.alvalia.sidekick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class InternalWebActionBarFragment extends Fragment {

	TextView actionBarTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_action_bar, container, false);

		actionBarTitle = (TextView) view
				.findViewById(R.id.action_bar_title_tv);
		Helper.getInstance().setPersianFont(getActivity(),
				actionBarTitle);

		final TextView menuButton = (TextView) view.findViewById(R.id.action_bar_menu);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		menuButton.setText(getString(R.string.icon_refresh));

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One full turn (0 to 359 degrees) about the icon's centre over 1000 ms; fillAfter
				// keeps the final angle once it ends.
				RotateAnimation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        anim.setDuration(1000);
		        anim.setFillEnabled(true);
		        anim.setFillAfter(true);
		        menuButton.startAnimation(anim);
				
				((InternalWeb) getActivity()).refresh();
			}
		});

		TextView rightButton = (TextView) view
				.findViewById(R.id.action_bar_right_icon);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText(getString(R.string.icon_share));
		// The share glyph is rotated 90 degrees and wired to the host's back handling, so it works
		// as a back arrow.
		Helper.rotate90(getActivity(), rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		// Cleared so the layout's placeholder text never shows before setTitle runs.
		actionBarTitle.setText("");

		rightButton.setOnTouchListener(Helper.createButtonTouchListener(
				getResources(), rightButton));

		return view;
	}

	public void setTitle(String title) {
		actionBarTitle.setText(title);
	}
}
