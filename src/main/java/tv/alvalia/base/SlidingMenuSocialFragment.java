/*
 * Sliding-menu sub-page for social network links: it inflates its own layout, lets the base class
 * wire the back arrow and fill the header from getHeaderText, applies Helper fonts to three titles
 * and three buttons, and attaches click handlers that pass the host activity to Helper methods for
 * Facebook, Twitter and Instagram.
 */
package tv.alvalia.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class SlidingMenuSocialFragment extends SlidingMenuSubFragment {

	/**
	 * Supplies the text that configBackButton writes into the shared header view.
	 */
	@Override
	protected CharSequence getHeaderText() {
		return getString(R.string.social_networks_title);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.slidingmenu_social, container, false);
		// Must follow the inflate, because configBackButton looks up the back arrow and the header
		// inside this view.
		configBackButton(view);

		Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.slidingmenu_social_title0));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.slidingmenu_social_title2));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.slidingmenu_social_title1));

		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.slidingmenu_social_button0));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.slidingmenu_social_button2));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.slidingmenu_social_button1));

		view.findViewById(R.id.slidingmenu_social_facebook_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View buttonView) {
						Helper.createAndLaunchFacebookIntent(getActivity(), true);
					}
				});

		view.findViewById(R.id.slidingmenu_social_twitter_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View buttonView) {
						Helper.createAndLaunchTwitterIntent(getActivity(), true);
					}
				});

		view.findViewById(R.id.slidingmenu_social_instagram_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View buttonView) {
						// The Instagram helper only returns an intent, which this fragment starts
						// itself; the Facebook and Twitter handlers start nothing in this class
						// and leave that to Helper.
						final Intent instagramIntent = Helper.createInstagramIntent(getActivity(), true);
						startActivity(instagramIntent);
					}
				});

		return view;
	}
}
