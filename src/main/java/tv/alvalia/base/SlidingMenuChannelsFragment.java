/*
 * Shows the channel-list page of the sliding menu and handles taps on its rows. onCreateView binds
 * a ChannelListAdapter over Helper.getChannels, and a tap looks the channel up again by position
 * in a second Helper.getChannels call, so both lists must keep the same order. A channel can be
 * played when the app is the donate build or the channel is not marked justDonate. A playable
 * channel starts the streaming intent, and if no player is installed a dialog offers one. Any
 * other channel opens a dialog offering the donate build. The adapter colours rows by the same
 * rule.
 */
package tv.alvalia.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.model.Channel;

public class SlidingMenuChannelsFragment extends SlidingMenuSubFragment {

	@Override
	protected CharSequence getHeaderText(){
		return getString(R.string.channel);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View slidingMenu = inflater.inflate(R.layout.sliding_menu_channels_fragment, container, false);
		
		// Init view
		configBackButton(slidingMenu);
		
		// Init channels list
		ListView channelListView = (ListView) slidingMenu.findViewById(R.id.channels_list_view);
		// The adapter keeps this list, while item clicks fetch the list again, so the same
		// position must name the same channel in both.
		channelListView.setAdapter(new ChannelListAdapter(Helper.getChannels(getActivity())));
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Channel channel = Helper.getChannels(getActivity()).get(position);
				// Same rule the adapter uses for colours: the donate build opens every channel,
				// and the free build opens only channels without justDonate.
				if (Helper.isDonateVersion(getActivity()) || !channel.justDonate) {
					try {
						// Throws ActivityNotFoundException when no installed app handles the
						// streaming intent; the stream-start log after it is then skipped, so only
						// successful starts are logged as starts.
						startActivity(Helper.getStreamingIntent(channel));

						// Log an event in the analytics
						Helper.analyticLogStreamStart(getActivity(), channel);
					} catch (ActivityNotFoundException e) {

						// Log an event in the analytics
						Helper.analyticLogPlayerNotFound(getActivity(), channel);

						// Full-screen translucent dialog with no title bar; Back or a tap outside
						// the content closes it.
						final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						dialog.setContentView(R.layout.no_player_available);
						Helper.getInstance().setPersianFont(getActivity(), (TextView) dialog.findViewById(2131099827));

						Button mxPlayerButton = (Button) dialog.findViewById(R.id.install_mx_player_button);
						Helper.getInstance().setPersianFont(getActivity(), mxPlayerButton);
						mxPlayerButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens a store page for a video player through ACTION_VIEW and
								// then closes the dialog.
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/com.mxtech.videoplayer.ad/"));
								startActivity(intent);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} else {
					// Log an event in the analytics
					Helper.analyticLogTryToWatchUnavailableChannel(getActivity(), channel);

					final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setContentView(R.layout.channel_only_donate_version);
					Helper.getInstance().setPersianFont(getActivity(), (TextView) dialog.findViewById(2131099873));

					Button donateVersionButton = (Button) dialog.findViewById(R.id.install_donate_version_button);
					donateVersionButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is closed once the Helper call returns, so it is gone
							// when the user comes back.
							Helper.startDownloadDonateVersionIntent(getActivity(), true);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		return slidingMenu;
	}


	/**
	 * Inner class, so getView reads getActivity() and getResources() from the enclosing fragment;
	 * it holds the list reference it was given.
	 */
	class ChannelListAdapter extends BaseAdapter {

		private List<Channel> channels;

		ChannelListAdapter(List<Channel> channels){
			this.channels = channels;
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Channel getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids shift if the list order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel channel = getItem(position);
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with attachToRoot false so the ListView can add the row itself.
			View view = vi.inflate(R.layout.sliding_menu_single_channel, parent, false);
			TextView channelName = (TextView) view.findViewById(R.id.channel_name_text);
			Helper.getInstance().setPersianFont(getActivity(), channelName);
			channelName.setText(channel.name);

			TextView channelIcon = (TextView) view.findViewById(R.id.channel_icon_text);
			// Icon and arrow get the custom font, while the name gets the Persian font.
			Helper.getInstance().setCustomFont(getActivity(), channelIcon);
			channelIcon.setText(channel.icon);

			TextView arrowIconText = (TextView) view.findViewById(R.id.arrow_icon_text);
			Helper.getInstance().setCustomFont(getActivity(), arrowIconText);

			// Example: a justDonate channel in the free build fails both tests and is drawn light
			// gray; in the donate build the same channel is drawn blue.
			if (Helper.isDonateVersion(getActivity()) || !channel.justDonate) {
				channelName.setTextColor(getResources().getColor(R.color.alvalia_blue_color));
				arrowIconText.setTextColor(getResources().getColor(R.color.alvalia_blue_color));
				channelIcon.setTextColor(getResources().getColor(R.color.alvalia_blue_color));
			} else {
				channelName.setTextColor(getResources().getColor(R.color.alvalia_separator_color_light_gray));
				arrowIconText.setTextColor(getResources().getColor(R.color.alvalia_separator_color_light_gray));
				channelIcon.setTextColor(getResources().getColor(R.color.alvalia_separator_color_light_gray));
			}

			return view;
		}
	}












}
