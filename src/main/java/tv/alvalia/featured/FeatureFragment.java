/*
 * Featured-programs screen: it loads the featured list from the database and shows it in a
 * ViewPager whose negative page margin lets neighbouring pages overlap the centre one. It also
 * fills the detail texts, tags and rating of whichever program is selected. FeaturePagerAdapter
 * builds the pages and reports page changes back through onSelectFeatured, which keeps the program
 * field in step for the rate button. A first-run help overlay is shown over the pager once layout
 * has finished.
 */
package tv.alvalia.featured;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.beltevia.android.simpleinfinitecarousel.IViewPagerContainer;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.BaseFragment;
import tv.alvalia.base.IActionBarRightButtonClickListener;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;
import tv.alvalia.sidekick.InternetCheckActivity;
import tv.alvalia.tour.TourHelper;

public class FeatureFragment extends BaseFragment implements IViewPagerContainer {

	View view;
	private TextView titleTextView;
	private TextView channelIcon;
	private TextView tagTextView;
	private TextView descriptionTextView;
	private TextView channelTextView;
	private TextView airTimeTextView;
	private ViewGroup ratingContainer;
	private RatingBar ratingBar;
	private List<TvProgram> programs;
	private TvProgram program;
	private ViewPager pager;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.featured, container, false);
		// Runs before the pager is set up because initPager hands the loaded list to the adapter.
		// An empty list sends the user to InternetCheckActivity and finishes the host activity.
		updatePrograms();

		titleTextView = (TextView) view.findViewById(R.id.featured_title_text);
		channelIcon = (TextView) view.findViewById(R.id.featured_channel_icon);
		airTimeTextView = (TextView) view.findViewById(R.id.featured_time_text);
		channelTextView = (TextView) view.findViewById(R.id.featured_channel_text);
		descriptionTextView = (TextView) view.findViewById(R.id.featured_description_text);
		tagTextView = (TextView) view.findViewById(R.id.featured_tag_text);
		ratingBar = (RatingBar) view.findViewById(R.id.feature_ratingbar);
		ratingContainer = (ViewGroup) view.findViewById(R.id.featured_ratingbar_container);

		Helper.getInstance().setPersianFont(getActivity(), titleTextView);
		Helper.getInstance().setCustomFont(getActivity(), channelIcon);
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.featured_clock));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.featured_channelicon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.featured_tag));

		Helper.getInstance().setPersianFont(getActivity(), airTimeTextView);
		Helper.getInstance().setPersianFont(getActivity(), channelTextView);
		Helper.getInstance().setPersianFont(getActivity(), descriptionTextView);
		Helper.getInstance().setPersianFont(getActivity(), tagTextView);

		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.featured_star_button));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.featured_vote_text));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.featured_rating_text));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(2131099797));

		initPager(view);

		// program is set by onSelectFeatured, so the rate button opens whichever program is
		// currently selected.
		view.findViewById(R.id.featured_rate_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				((BaseActivity) getActivity()).selectProgram(program, false);
			}
		});

		showHelp();

		return view;
	}

	/**
	 * Runs only while the tour flag "FeaturedHelp" is on. The listener removes itself on the first
	 * global layout so it fires once, then waits 300 ms before showing the help anchored on the
	 * pager, which by then has been measured.
	 */
	public void showHelp() {
		if (TourHelper.isTourOn(getActivity(), "FeaturedHelp")) {
			final ViewGroup layout = ((BaseActivity) getActivity()).getRootView();
			final ViewTreeObserver vto = layout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							TourHelper.showFeaturedHelp(((BaseActivity) getActivity()), pager);
						}
					}, 300);
				}
			});
		}
	}

	private void updatePrograms() {
		programs = DataBaseAccess.getInstance().findFeaturedPrograms(true);
		if (programs.size() == 0) {
			startActivity(InternetCheckActivity.getIntent(getActivity(), false));
			getActivity().finish();
		}
	}

	private void initPager(final View view) {
		pager = (ViewPager) view.findViewById(R.id.featured_pager);
		final FeaturePagerAdapter adapter = new FeaturePagerAdapter(this, getActivity().getSupportFragmentManager(),
				programs);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(adapter);
		// The pager starts on item 1 (item 0 when there is only one), and the adapter is told so
		// that getItem builds this page at scale 1.0 and all others at 0.7.
		final int firstPagePosition = Math.min(1, programs.size() - 1);
		pager.setCurrentItem(firstPagePosition);
		adapter.setFirstPage(firstPagePosition);
		// A pager already on item 0 reports no page selection, so a lone program is shown here.
		if (firstPagePosition == 0) {
			onSelectFeatured(0);
		}
		// Keeps up to three pages on each side of the current one alive, so the adapter can still
		// find neighbour views when it rescales them during a swipe.
		pager.setOffscreenPageLimit(3);
		// A negative margin pulls neighbouring pages under the current one so their edges show
		// beside it.
		final int margin = -calculateMargin();
		pager.setPageMargin(margin);

	}

	/**
	 * The margin is three quarters of the space beside the main image plus half the width a
	 * 0.7-scaled page loses. Example: a 1080 px wide phone at density 3 gives a 600 px image, so
	 * 480 x 3 / 4 + 600 x 0.3 / 2 = 360 + 90 = 450, used as -450. The first term uses integer
	 * division.
	 */
	private int calculateMargin() {
		final int pageWidth = getResources().getDisplayMetrics().widthPixels;
		// The image width is 396 dp on tablets and 200 dp otherwise, converted to pixels with the
		// display density.
		final int mainImageDpWidth = Helper.isTablet(getResources()) ? 396 : 200;
		final int mainImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mainImageDpWidth,
				getResources().getDisplayMetrics());

		return (int) ((pageWidth - mainImageWidth) * 3 / 4 + mainImageWidth * 0.3F / 2.0F);
	}

	@Override
	public ViewPager getPager() {
		return pager;
	}

	@Override
	public void onSelectFeatured(final int position) {
		final Animation anim = AnimationUtils.loadAnimation(getMyContext(), android.R.anim.fade_in);
		// The modulo maps any page position onto the list; because the adapter's count equals the
		// list size, it leaves the position unchanged.
		program = programs.get(position % programs.size());

		titleTextView.setText(program.getTitle());
		channelIcon.setText(program.channelIcon);

		// A single fade-in Animation instance is shared by all the detail texts, so they fade
		// together.
		tagTextView.setAnimation(anim);

		airTimeTextView.setText(program.getPersianAirDate(true));
		airTimeTextView.startAnimation(anim);

		channelTextView.setText(getString(R.string.on_channel, program.channelName));
		channelTextView.startAnimation(anim);

		tagTextView.setText(program.getTagString());
		tagTextView.startAnimation(anim);

		descriptionTextView.setText(program.getExcerpt());
		descriptionTextView.startAnimation(anim);

		// A negative rating hides the whole rating block; otherwise the bar shows half the value,
		// e.g. a rating of 7 sets 3.5.
		if (program.rating >= 0) {
			ratingBar.setRating((float) program.rating / 2);
			ratingContainer.setVisibility(View.VISIBLE);
		} else {
			ratingContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelect(final BaseActivity baseActivity) {

	}

	@Override
	public String getActionBarRightIconText() {
		return "r";
	}

	@Override
	public IActionBarRightButtonClickListener getActionBarRightButtonClickListener() {
		return getRightButtonRefreshListener();
	}

	@Override
	public String getActionBarTitle() {
		return "برنامه‌های برگزیده";
	}

	@Override
	public String getActionBarFullSubtitle() {
		return null;
	}
}
