/*
 * Base for sliding-menu sub-pages: subclasses supply header text and call configBackButton on
 * their inflated view, which styles the back arrow, makes it return the sliding menu to its main
 * page, and fills the header.
 */
package tv.alvalia.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public abstract class SlidingMenuSubFragment extends Fragment {

	protected abstract CharSequence getHeaderText();

	protected void configBackButton(final View view) {
		final TextView textView = (TextView) view.findViewById(R.id.slidingmenu_subview_back_arrow);
		Helper.getInstance().setCustomFont(getActivity(), textView);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				getSlidingFragmentController().selectMain();
			}
		});
		textView.setOnTouchListener(Helper.createButtonTouchListener(getResources(), textView));

		final TextView headerTextView = (TextView) view.findViewById(R.id.slidingmenu_subview_header);
		Helper.getInstance().setPersianFont(getActivity(), headerTextView);
		headerTextView.setText(getHeaderText());
	}

	/**
	 * Requires the host activity to be a BaseActivity; any other host fails here with a
	 * ClassCastException.
	 */
	protected BaseActivity.SlidingFragmentController getSlidingFragmentController() {
		return ((BaseActivity) getActivity()).getSlidingFragmentController();
	}
}
