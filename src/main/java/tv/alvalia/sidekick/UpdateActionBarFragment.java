/*
 * Builds the action bar for the update screen: a fixed title, a hidden date field and one back
 * button, each styled with a Helper font.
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

public class UpdateActionBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.actionbar_update_fragment, container,
				false);

		TextView title = (TextView) root.findViewById(R.id.actionBarTitle);
		title.setText("بروزرسانی");
		Helper.getInstance().setPersianFont(getActivity(), title);

		// INVISIBLE rather than GONE keeps the date's space in the layout.
		root.findViewById(R.id.actionBarDate).setVisibility(View.INVISIBLE);

		TextView rightButton = (TextView) root.findViewById(R.id.actionBarTextLeft);
		Helper.getInstance().setCustomFont(getActivity(), rightButton);
		rightButton.setText("f");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the click to the host activity's back handling, so any override there
				// decides what back does.
				getActivity().onBackPressed();
			}
		});
		rightButton.setOnTouchListener(Helper.createButtonTouchListener(
				getResources(), rightButton));

		return root;
	}
}
