/*
 * Builds the main page of the sliding menu: a program-title search box plus rows that either
 * switch menu pages through the activity's sliding fragment controller or start other screens with
 * a slide-in-right transition. onCreateView looks up the views, applies the custom font to icons
 * and the Persian font to labels, wires every click handler and the search box, sets the support
 * row's label for the build, and starts the support icon's looping spin. Search suggestions are
 * all program titles, read from DataBaseAccess once and cached in titles. A search that finds a
 * program opens SingleActivity and closes the menu. Several handlers cast getActivity() to
 * BaseActivity, so the host must be one.
 */
package tv.alvalia.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.alarm.AlarmsActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;
import tv.alvalia.sidekick.About;
import tv.alvalia.sidekick.FaqListActivity;
import tv.alvalia.sidekick.PurchaseDonate;
import tv.alvalia.sidekick.SettingsActivity;
import tv.alvalia.single.SingleActivity;

public class SlidingMenuMainFragment extends Fragment {

	/**
	 * The sliding_menu_main_root view, returned by getRootView.
	 */
	private View rootView;
	TextView searchIcon;
	TextView clearIcon;
	AutoCompleteTextView searchText;
	TextView supportIcon;
	private TextView supportText;
	/**
	 * Set only in onCreateView, so these stay null until the view has been created.
	 */
	public View broadcastContainer;
	public View settingsContainer;
	public View supportContainer;
	public View faqContainer;
	public View alarmContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View slidingMenu = inflater.inflate(R.layout.sliding_menu_main_fragment, container, false);

		rootView = slidingMenu.findViewById(R.id.sliding_menu_main_root);
		clearIcon = (TextView) slidingMenu.findViewById(R.id.clear_search_icon);
		searchText = (AutoCompleteTextView) slidingMenu.findViewById(R.id.search_text);
		searchIcon = (TextView) slidingMenu.findViewById(R.id.search_icon);
		supportText = (TextView) slidingMenu.findViewById(R.id.support_title);

		supportIcon = (TextView) slidingMenu.findViewById(R.id.support_icon);

		// Icon views take the custom font; the label views below take the Persian font.
		Helper.getInstance().setCustomFont(getActivity(), searchIcon);
		Helper.getInstance().setCustomFont(getActivity(), clearIcon);
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.broadcast_icon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(2131099940));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.social_icon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(2131099944));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.faq_icon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.alarm_icon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.settings_icon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.about_icon));
		Helper.getInstance().setCustomFont(getActivity(), supportIcon);
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.feedback_icon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.exit_icon));


		Helper.getInstance().setPersianFont(getActivity(), searchText);
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.broadcast_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.social_media_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.faq_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.settings_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.about_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.alarm_text));

		Helper.getInstance().setPersianFont(getActivity(), supportText);
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.feedback_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) slidingMenu.findViewById(R.id.exit_text));

		broadcastContainer = slidingMenu.findViewById(R.id.broadcast_container);
		broadcastContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires a BaseActivity host; switching the menu page is left to its
				// sliding fragment controller.
				BaseActivity activity = (BaseActivity) getActivity();
				activity.getSlidingFragmentController().selectChannel();
			}
		});

		View socialContainer = slidingMenu.findViewById(R.id.social_container);
		socialContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity activity = (BaseActivity) getActivity();
				activity.getSlidingFragmentController().selectSocial();
			}
		});

		View exitContainer = slidingMenu.findViewById(R.id.exit_container);
		exitContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity activity = (BaseActivity) getActivity();
				// Passes the activity's own root view, not this fragment's rootView.
				Helper.exit(getActivity(), activity.getRootView());

			}
		});
		initSearchAdapter();
		searchText.setDropDownBackgroundResource(R.drawable.autocomplete_drop_down_background);
		searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The dropdown has already written the chosen title into the box, so doSearch
				// searches for that title.
				doSearch();
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the box holds text; INVISIBLE keeps its layout
				// space when hidden.
				if (s.length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		clearIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text fires the watcher above, which hides the clear icon again.
				searchText.setText("");
			}
		});

		View about = slidingMenu.findViewById(R.id.about_container);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), About.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

		settingsContainer = slidingMenu.findViewById(R.id.settings_container);
		settingsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

		supportContainer = slidingMenu.findViewById(R.id.support_container);
		supportContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Donate build: open the vote page, or a web page if starting the vote intent
				// throws; free build: open PurchaseDonate.
				if (Helper.isDonateVersion(getActivity())) {
					// Starts Vote page in the Cafe Bazaar
					try {
						startActivity(Helper.createVoteIntent(getActivity(), true));
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					} catch (Exception exception) {

						// Starts Vote page in the browser if there is no Cafe Bazaar
						Intent i = Helper.createWebIntent("http://cafebazaar.ir/app/tv.alvalia.donate/?l=fa");
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					}
				} else {

					// Starts PurchaseDonate activity
					Intent intent = new Intent(getActivity(), PurchaseDonate.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}
		});

		// The label matches the click action above: vote caption for the donate build, donate
		// caption for the free build.
		if (Helper.isDonateVersion(getActivity())) {
			// Vote page
			supportText.setText(R.string.vote_caption);
		} else {
			// PurchaseDonate page
			supportText.setText(R.string.donate_caption);
		}

		slidingMenu.findViewById(R.id.feedback_container).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String body;
				if (Helper.isDonateVersion(getActivity())) {
					// The body is filled with brand and model joined by ", " plus the OS release;
					// for example brand B and model M give "B, M".
					body = getString(R.string.feedback_body_paid_vrsion, Build.BRAND + ", " + Build.MODEL, Build.VERSION.RELEASE);
				} else {
					body = getString(R.string.feedback_body_free_version, Build.BRAND + ", " + Build.MODEL, Build.VERSION.RELEASE);
				}
				startActivity(Helper.createEmailIntent("feedback@app.example", getString(R.string.feedback_title), body));
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

		alarmContainer = slidingMenu.findViewById(R.id.alarm_container);
		alarmContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AlarmsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

		faqContainer = slidingMenu.findViewById(R.id.faq_container);
		faqContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FaqListActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		// supportIcon must already be found above, because the animation is started on it here.
		animateSupportIcon();
		return slidingMenu;
	}

	private void animateSupportIcon() {
		// Each run turns the icon 72 degrees about its centre over 500 ms, speeding up as it goes,
		// after a 1000 ms start offset, and it repeats without end; fillAfter false returns it to
		// 0 degrees once the animation stops.
		RotateAnimation rAnim = new RotateAnimation(0, 72, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rAnim.setDuration(500);
		rAnim.setRepeatCount(Animation.INFINITE);
		rAnim.setFillAfter(false);
		rAnim.setInterpolator(new AccelerateInterpolator());
		rAnim.setStartOffset(1000);
		supportIcon.startAnimation(rAnim);
	}

	private void initSearchAdapter() {
		// Titles come from getProgramTitles, so the database is read on the first call only, once
		// per fragment instance.
		SearchAdapter adapter = new SearchAdapter(getActivity(), R.layout.auto_complete_text_item, getProgramTitles());
		searchText.setAdapter(adapter);
	}

	/**
	 * Null until onCreateView has run.
	 */
	public View getRootView() {
		return rootView;
	}

	private void doSearch() {
		// The full text of the box, as typed or picked, is passed to findProgramByTitle.
		TvProgram program = DataBaseAccess.getInstance().findProgramByTitle(searchText.getText().toString());
		// When nothing is found, the text and the menu stay as they are, so the user can edit the
		// text and try again.
		if (program != null) {
			Intent intent = SingleActivity.getIntent(getActivity(), program.id, true);
			startActivity(intent);
			((BaseActivity) getActivity()).closeSlidingMenu();
			// Clearing after the launch also hides the clear icon through the text watcher.
			searchText.setText("");
		}
	}

	class SearchAdapter extends ArrayAdapter<String> {

		public SearchAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The ArrayAdapter base builds or reuses the row; only the Persian font is added, on
			// the view with id text.
			Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.text));
			return view;
		}
	}

	/***
	 * Last load items from database
	 */
	List<String> titles;

	private List<String> getProgramTitles() {
		// Loaded once and then reused, so later database changes are not seen by this instance.
		if (titles == null) {
			titles = DataBaseAccess.getInstance().findAllProgramTitle();
			return titles;
		}
		return titles;
	}
}
