/*
 * Inflates a one-row action bar with a Persian-font title and two icon buttons drawn in a custom
 * font. The right button sends the activity a back press. The menu button forwards clicks to a
 * share listener only if one has been set. Both buttons get Helper's pressed-state touch listener.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SingleActionBarFragment extends Fragment {
	private TextView actionBarTitle;
	private TextView rightButton;
	private TextView menuButton;
	/**
	 * Optional; clicks on the menu button do nothing while this is null.
	 */
	private View.OnClickListener shareClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar_fragment, container, false);

		actionBarTitle = (TextView) view.findViewById(R.id.action_bar_title);
		Helper.getInstance().setPersianFont(getActivity() ,actionBarTitle);

		this.menuButton= (TextView) view.findViewById(R.id.menuTextImage);
		Helper.getInstance().setCustomFont(getActivity(), this.menuButton);
		// The text is a glyph in the custom font applied above, not a readable label.
		this.menuButton.setText("w");
		
		rightButton= (TextView) view.findViewById(R.id.actionBarFragmentrightButton);
		Helper.getInstance().setCustomFont(getActivity() ,rightButton);
		rightButton.setText("f");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		TextView menuButton = (TextView) view.findViewById(R.id.menuTextImage);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareClickListener!=null)
					shareClickListener.onClick(v);
			}
		});

		// Touch listeners are added alongside the click listeners, so each button has both.
		rightButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), rightButton));
		menuButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), menuButton));
		return view;
	}

	/**
	 * Requires onCreateView to have run first, because actionBarTitle is assigned there.
	 */
	public void setTitle(String title) {
		actionBarTitle.setText(title);
	}

	/**
	 * Can be set or replaced at any time, because the click handler reads the field when the
	 * button is clicked.
	 */
	public void setShareClickListener(View.OnClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}
}
