/*
 * Builds the action bar for the no-internet screen: a fixed title in the Yekan font, a hidden menu
 * button and a right-hand retry button in the custom font. Tapping retry spins the button once
 * and, when Helper.isOnline reports a network, asks the hosting InternetCheckActivity to run its
 * update, which leaves the screen on success. The shared touch listener from Helper switches the
 * pressed look while letting the click listener still run.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public class InternetCheckActionBarFragment extends Fragment {
	private TextView actionBarTitle;
	private TextView menuButton;
	private TextView rightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View actionBarView = inflater.inflate(R.layout.action_bar_fragment, container, false);
		actionBarTitle = (TextView) actionBarView.findViewById(R.id.action_bar_title);
		actionBarTitle.setText("عدم دسترسی به اینترنت");
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		menuButton = (TextView)actionBarView.findViewById(R.id.menuTextImage);
		menuButton.setVisibility(View.INVISIBLE);
		rightButton = (TextView)actionBarView.findViewById(R.id.actionBarFragmentrightButton);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText("r");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spins through 359 degrees about the button's centre over 1000 ms and holds the
				// end angle afterwards.
				RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(1000);
				ra.setFillEnabled(true);
				ra.setFillAfter(true);
				rightButton.startAnimation(ra);

				// This fragment must be hosted by InternetCheckActivity, or the cast fails on
				// click. update() runs in the background, and the screen is skipped only when it
				// reports success.
				InternetCheckActivity internetCheckActivity = (InternetCheckActivity) getActivity();
				// When offline, the tap only spins the button and nothing else happens.
				boolean isOnline = Helper.isOnline(getActivity());
				if(isOnline) {
					internetCheckActivity.update();
				}
			}
		});
		// The touch listener returns false, so this swap of looks does not stop the click listener
		// above from firing.
		rightButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), rightButton));
		return actionBarView;
	}
	
}
