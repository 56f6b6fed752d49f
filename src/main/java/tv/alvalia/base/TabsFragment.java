/*
 * Bottom tab bar with four tabs numbered 1 to 4 (channels, genres, dates, featured): it highlights
 * the selected tab's background, forwards tab clicks to the host BaseActivity, and exposes each
 * tab view through getters. selectedTabNumber is the single record of the current tab, and the
 * background helpers rely on it to know which tab to reset.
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

public class TabsFragment extends Fragment {

	/**
	 * Starts at 4, so the featured tab is highlighted on first display; because it is a field,
	 * onCreateView restores the same highlight when this fragment instance builds its view again.
	 */
	private int selectedTabNumber = 4;
	private View view;
	private BaseActivity activity;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The cast requires a BaseActivity host, which selectTab later calls.
		activity = (BaseActivity) getActivity();

		// The layout is not attached here: the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.tabs, container, false);
		Helper.getInstance().setCustomFont(activity, (TextView) view.findViewById(R.id.tabs_channels_button));
		Helper.getInstance().setCustomFont(activity, (TextView) view.findViewById(R.id.tabs_genres_button));
		Helper.getInstance().setCustomFont(activity, (TextView) view.findViewById(R.id.tabs_dates_button));
		Helper.getInstance().setCustomFont(activity, (TextView) view.findViewById(R.id.tabs_featured_button));
		selectBackground(selectedTabNumber);

		final View channelTab = view.findViewById(R.id.tabs_channels_tab);
		channelTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				selectTab(1);
			}
		});

		final View genreTab = view.findViewById(R.id.tabs_genres_tab);
		genreTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				selectTab(2);
			}
		});

		final View dateTab = view.findViewById(R.id.tabs_dates_tab);
		dateTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				selectTab(3);
			}
		});

		final View featureTab = view.findViewById(R.id.tabs_featured_tab);
		featureTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				selectTab(4);
			}
		});

		return view;
	}

	/**
	 * Clicking the tab that is already selected does nothing. Otherwise the order matters:
	 * unselectBackground reads the old selectedTabNumber, so the field is updated last. Example:
	 * going from 4 to 2 resets the featured background, highlights genres, then stores 2.
	 */
	private void selectTab(final int tabNumber) {
		if (selectedTabNumber != tabNumber) {
			activity.selectTab(tabNumber);
			unselectBackground();
			selectBackground(tabNumber);
			selectedTabNumber = tabNumber;
		}
	}

	/**
	 * Numbers outside 1 to 4 match no case and change nothing.
	 */
	private void selectBackground(final int tabNumber) {
		switch (tabNumber) {
			case 1:
				view.findViewById(R.id.tabs_channels_tab).setBackgroundResource(R.drawable.tab_background_selected);
				break;
			case 2:
				view.findViewById(R.id.tabs_genres_tab).setBackgroundResource(R.drawable.tab_background_selected);
				break;
			case 3:
				view.findViewById(R.id.tabs_dates_tab).setBackgroundResource(R.drawable.tab_background_selected);
				break;
			case 4:
				view.findViewById(R.id.tabs_featured_tab).setBackgroundResource(R.drawable.tab_background_selected);
				break;
		}
	}

	private void unselectBackground() {
		switch (selectedTabNumber) {
			case 1:
				view.findViewById(R.id.tabs_channels_tab).setBackgroundResource(R.drawable.tab_background);
				break;
			case 2:
				view.findViewById(R.id.tabs_genres_tab).setBackgroundResource(R.drawable.tab_background);
				break;
			case 3:
				view.findViewById(R.id.tabs_dates_tab).setBackgroundResource(R.drawable.tab_background);
				break;
			case 4:
				view.findViewById(R.id.tabs_featured_tab).setBackgroundResource(R.drawable.tab_background);
				break;
		}
	}

	/**
	 * The tab getters read the inflated view, so they work only after onCreateView has run.
	 */
	public View getFeaturedTabButton() {
		return view.findViewById(R.id.tabs_featured_tab);
	}

	public View getDateTabButton() {
		return view.findViewById(R.id.tabs_dates_tab);
	}

	public View getGenreTabButton() {
		return view.findViewById(R.id.tabs_genres_tab);
	}

	public View getChannelTabButton() {
		return view.findViewById(R.id.tabs_channels_tab);
	}
}
