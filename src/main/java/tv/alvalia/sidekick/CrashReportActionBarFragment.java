/*
 * Supplies the crash report screen's action bar: it reuses the shared custom action bar layout,
 * shows the crash report title in the Persian font and hides both side buttons.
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

public class CrashReportActionBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.custom_action_bar_fragment_layout,
				container, false);

		TextView title = (TextView) v.findViewById(R.id.ptvActionBarTitle);
		Helper.getInstance().setPersianFont(getActivity(), title);

		TextView leftButton = (TextView) v
				.findViewById(R.id.ptvActionBarLeftButton);
		// INVISIBLE rather than GONE keeps the buttons' space, so the title keeps its place in the
		// layout.
		leftButton.setVisibility(View.INVISIBLE);

		TextView rightButton = (TextView) v
				.findViewById(R.id.ptvActionBarRightButton);
		rightButton.setVisibility(View.INVISIBLE);

		title.setText(getString(R.string.crash_report));

		return v;
	}

}
