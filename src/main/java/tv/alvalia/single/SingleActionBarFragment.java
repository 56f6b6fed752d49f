/*
 * Builds the single-program action bar, with a back button that delegates to the activity's back
 * handling and a share button that forwards clicks to a listener supplied by the host. Icons and
 * custom fonts are applied to the TextViews, and both buttons get touch feedback from Helper.
 */
package tv.alvalia.single;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class SingleActionBarFragment extends Fragment {

	private TextView actionBarTitle;
	private TextView shareButton;
	private OnClickListener shareClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_single_actionbar_fragment,
				container, false);

		actionBarTitle = (TextView) view.findViewById(R.id.single_action_bar_title);
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		
		TextView menuButton = (TextView) view.findViewById(R.id.single_action_bar_menu_button);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		menuButton.setText(getResources().getString(R.string.single_action_bar_menu_icon));
		
		TextView back = (TextView) view.findViewById(R.id.single_action_bar_right_button);
		Helper.getInstance().setCustomFont(getActivity(), back);
		back.setText(getResources().getString(R.string.single_action_bar_back_icon));

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close activity
				getActivity().onBackPressed();
			}
		});
		
		// Looked up by the same id as menuButton, so the menu icon view is the one that acts as
		// the share button.
		shareButton = (TextView) view.findViewById(R.id.single_action_bar_menu_button);

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so the host may set it after the view is
				// created; until then, clicks do nothing.
				if (shareClickListener != null) {
					shareClickListener.onClick(v);
				}
			}
		});
		
		back.setOnTouchListener(Helper.createButtonTouchListener(getResources(), back));
		shareButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), shareButton));

		return view;
	}

	/**
	 * Only usable after onCreateView, since that is where actionBarTitle is assigned.
	 */
	public void setTitle(String title) {
		actionBarTitle.setText(title);
	}

	public View getShareButton() {
		return shareButton;
	}

	public void setShareClickListener(OnClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}
}
