/*
 * Action bar for the update screen. It reuses the shared action bar layout with a fixed Persian
 * title, hides the menu button and turns the right button into a back button.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UpdateActionBarFragment extends Fragment{
	
	private TextView actionBarTitle; 
	private TextView menuButton;
	private TextView rightButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar_fragment, container, false);

		actionBarTitle = (TextView) view.findViewById(R.id.action_bar_title);
		actionBarTitle.setText("بروزرسانی");
		Helper.getInstance().setPersianFont(getActivity(), actionBarTitle);
		menuButton = (TextView) view.findViewById(R.id.menuTextImage);
		// INVISIBLE rather than GONE keeps the menu button's space in the layout.
		menuButton.setVisibility(View.INVISIBLE);
		rightButton = (TextView)view.findViewById(R.id.actionBarFragmentrightButton);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText("f");
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delegates to the host activity's back handling, so the button behaves like
				// pressing back.
				getActivity().onBackPressed();
			}
		});
		// Touch feedback comes from Helper's listener, set in addition to the click listener.
		rightButton.setOnTouchListener(Helper.createButtonTouchListener(this.getResources(), rightButton));
		
		return view;
	}	
}
