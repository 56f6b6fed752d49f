/*
 * Builds the action bar for the FAQ list: a title, a left button that toggles the host's search
 * field and shows its pressed state, and a right button that acts as back. The host activity must
 * be a FaqListActivity, because the toggle casts getActivity to that type.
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

public class FaqActionBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				R.layout.custom_action_bar_fragment_layout, container,
				false);
		TextView title = (TextView) v.findViewById(R.id.ptvActionBarTitle);
		Helper.getInstance().setPersianFont(getActivity(), title);

		final TextView leftButton = (TextView) v.findViewById(R.id.ptvActionBarLeftButton);
		leftButton.setText(R.string.faq_icon_font);
		Helper.getInstance().setCustomFont(getActivity(),leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips first, then the search visibility and the button's highlight both
				// follow it, keeping the two in step.
				searchButtonPressed = !searchButtonPressed;
				((FaqListActivity)getActivity()).setSearchVisibility(searchButtonPressed);
				Helper.changeButtonState(getResources(), leftButton,searchButtonPressed);
				
			}
		});
		leftButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), leftButton));
		
		TextView rightButton = (TextView) v.findViewById(R.id.ptvActionBarRightButton);
		Helper.getInstance().setCustomFont(getActivity(),rightButton);
		rightButton.setText(getString(R.string.back_icon_font));
		
		Helper.rotate90(getActivity(), rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delegates to the host's back handling, so any override there applies.
				getActivity().onBackPressed();
				
			}
		});
		title.setText(getString(R.string.more_faq));

		rightButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), rightButton));
		
		return v;
	}
	/**
	 * Starts false, matching a hidden search field, and lasts only as long as this fragment
	 * instance.
	 */
	boolean searchButtonPressed= false;

}
