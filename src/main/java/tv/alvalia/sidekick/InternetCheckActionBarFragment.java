/*
 * Builds the action bar for InternetCheckActivity, with a fixed Persian title and a hidden menu
 * slot. Its right icon is a retry control: a tap spins it and, only when Helper reports the device
 * online, asks the host activity to run its update. When offline the tap does nothing beyond the
 * spin.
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

public class InternetCheckActionBarFragment extends Fragment {

	private TextView rightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_action_bar, container, false);

		TextView actionBarTitle = (TextView) view.findViewById(R.id.action_bar_title_tv);
		actionBarTitle.setText("عدم دسترسی به اینترنت");
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);

		TextView menuButton = (TextView) view.findViewById(R.id.action_bar_menu);
		// INVISIBLE keeps the slot's space so the title stays where it is in the shared layout.
		menuButton.setVisibility(View.INVISIBLE);
				
		rightButton = (TextView) view.findViewById(R.id.action_bar_right_icon);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText("r");
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The spin runs on every tap, online or not, as feedback that a check was made.
				RotateAnimation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        anim.setDuration(1000);
		        anim.setFillEnabled(true);
		        anim.setFillAfter(true);
		        rightButton.startAnimation(anim);
				
				// Requires the host to be InternetCheckActivity.
				InternetCheckActivity activity = (InternetCheckActivity) getActivity();
				boolean online = Helper.isOnline(getActivity());
				if (online) {
					activity.update();
				}
			}
		});

		rightButton.setOnTouchListener(Helper.createButtonTouchListener(
				getResources(), rightButton));

		return view;
	}
}
