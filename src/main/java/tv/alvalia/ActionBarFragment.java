/*
 * Provides a custom action bar. onCreateView inflates the layout and sets fonts on the title,
 * subtitle, menu and right buttons. It links the menu button to the host BaseActivity's sliding
 * menu and the right button to a listener set from outside. The host then sets the title,
 * subtitle, right button text and the selected look of both buttons through the methods below.
 * These use views found in onCreateView, so they work only after it has run.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ActionBarFragment extends Fragment {
	private TextView actionBarTitle;
	private TextView actionBarSubtitle;
	private TextView menuButton;
	private TextView rightButton;
	/**
	 * This must be set before the right button is clicked, because the click handler calls it
	 * without a null check.
	 */
	private IActionBarRightButtonClickListener actionBarRightButtonClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar_fragment, container, false); // Inflate the layout for this fragment

		actionBarTitle = (TextView) view.findViewById(R.id.action_bar_title);
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		actionBarSubtitle = (TextView) view.findViewById(R.id.action_bar_subtitle);
		Helper.getInstance().setPersianFont(getActivity(), actionBarSubtitle);

		menuButton = (TextView) view.findViewById(R.id.menuTextImage);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		rightButton = (TextView) view.findViewById(R.id.actionBarFragmentrightButton);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);

		// This finds the same view as rightButton. The final local is what the anonymous listener
		// captures and hands to the outside listener.
		final TextView rightActionButton = (TextView) view.findViewById(R.id.actionBarFragmentrightButton);
		rightActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionBarRightButtonClickListener.onClick(rightActionButton);
			}
		});

		// This local shadows the menuButton field, but both point to the same view.
		// slideMenuStateChanged uses the field.
		final View menuButton = view.findViewById(R.id.menuTextImage);

		// The cast means the host activity must be a BaseActivity, or a click throws
		// ClassCastException.
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).openSlidingMenu();
			}
		});

		return view;
	}

	/**
	 * Takes the sliding menu's open state and lets Helper.changeButtonState restyle the menu
	 * button to match.
	 */
	public void slideMenuStateChanged(boolean opened) {
		Helper.changeButtonState(getResources(), menuButton, opened);

	}

	public void setTitle(String title) {
		actionBarTitle.setText(title);
	}

	public void setSubtitle(String subtitle) {
		// Null and the empty string both hide the subtitle and clear its text, so no old text is
		// left behind while it is hidden.
		if (subtitle == null || subtitle.equals("")) {
			actionBarSubtitle.setVisibility(View.GONE);
			actionBarSubtitle.setText("");
		} else {
			actionBarSubtitle.setVisibility(View.VISIBLE);
			actionBarSubtitle.setText(subtitle);
		}
	}

	public void setActionBarRightButtonClickListener(IActionBarRightButtonClickListener actionBarRightButtonClickListener) {
		this.actionBarRightButtonClickListener = actionBarRightButtonClickListener;
	}

	/**
	 * Sets the right button's text. The button carries the icon font from onCreateView, so a
	 * single glyph character shows as an icon.
	 */
	public void setActionBarrightButtonIconText(String actionBarLeftTextIcon) {
		rightButton.setText(actionBarLeftTextIcon);

	}

	public void changerightButtonState(boolean selected) {
		Helper.changeButtonState(getResources(), rightButton, selected);

	}

	public TextView getRightButton() {
		return rightButton;
	}

}
