/*
 * Builds the main action bar and lets the host activity set the title, subtitle, right-button icon
 * text, click handler and pressed states. The menu button toggles the host's sliding menu, so the
 * host must be a BaseActivity. Every setter uses views assigned in onCreateView, so calling one
 * before the view exists throws NullPointerException.
 */
package tv.alvalia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class ActionBarFragment extends Fragment {

	private TextView actionBarTitle;
	private TextView actionBarSubtitle;
	private TextView rightButton;

	/**
	 * Stays null until the host sets it; a right-button tap before that throws
	 * NullPointerException.
	 */
	private IActionBarRightButtonClickListener actionBarRightButtonClickListener;
	private TextView menuButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar, container, false);
		actionBarTitle = (TextView) view.findViewById(R.id.title);
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		
		actionBarSubtitle = (TextView) view.findViewById(R.id.subTitle);
		Helper.getInstance().setPersianFont(getActivity(), actionBarSubtitle);
		
		menuButton = (TextView) view.findViewById(R.id.menuButton);
		Helper.getInstance().setCustomFont(getActivity(), menuButton);
		
		rightButton = (TextView) view.findViewById(R.id.rightButton);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionBarRightButtonClickListener.onClick(rightButton);
			}
		});
		// This local shadows the field but finds the same view by the same id.
		View menuButton = view.findViewById(R.id.menuButton);
		// The cast requires the host activity to be a BaseActivity, or a tap throws
		// ClassCastException.
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).toggleSlidingMenu();
			}
		});
		return view;
	}

	/**
	 * Passes the open flag to Helper.changeButtonState to show whether the menu is open.
	 */
	public void slideMenuStateChanged(boolean open) {
		Helper.changeButtonState(getResources(), menuButton, open);
	}
	
	public void setTitle(String titleString) {
		actionBarTitle.setText(titleString);
	}
	
	/**
	 * A null or empty subtitle hides the view with GONE and clears its text, so no empty line
	 * takes space.
	 */
	public void setSubtitle(String subTitleString) {
		if (subTitleString != null && !subTitleString.equals("")) {
			actionBarSubtitle.setVisibility(View.VISIBLE);
			actionBarSubtitle.setText(subTitleString);
		} else {
			actionBarSubtitle.setVisibility(View.GONE);
			actionBarSubtitle.setText("");
		}

	}

	public void setActionBarRightButtonClickListener(
			IActionBarRightButtonClickListener actionBarRightButtonClickListener) {
		this.actionBarRightButtonClickListener = actionBarRightButtonClickListener;
	}

	public void setActionBarrightButtonIconText(String iconText) {
		rightButton.setText(iconText);
	}

	public void changeRightButtonState(boolean state) {
		Helper.changeButtonState(getResources(), rightButton, state);
	}
	
	public TextView getRightButton() {
		return rightButton;
	}
	
	public TextView getMenuButton() {
		return menuButton;
	}
}
