/*
 * Adapter and page-change listener for the featured pager: it creates one FeaturePagerFragment per
 * program, starting each at scale 0.7 except the first page at 1.0. While the user swipes, it
 * scales the current page down and the next one up. Page selections are forwarded to the
 * container's onSelectFeatured.
 */
package tv.alvalia.featured;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

import net.beltevia.android.simpleinfinitecarousel.IViewPagerContainer;
import net.beltevia.android.simpleinfinitecarousel.PagerLinearLayout;

import tv.alvalia.R;
import tv.alvalia.model.TvProgram;

public class FeaturePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private IViewPagerContainer pagerContainer;
	private FragmentManager fm;
	private List<TvProgram> programs;
	private int firstPage;

	public FeaturePagerAdapter(final IViewPagerContainer pagerContainer, final FragmentManager fm,
			final List<TvProgram> programs) {
		super(fm);
		this.pagerContainer = pagerContainer;
		this.fm = fm;
		this.programs = programs;
	}

	@Override
	public Fragment getItem(final int position) {
		final float scale = position == firstPage ? 1.0F : 0.7F;

		final int pos = position % programs.size();
		return new FeaturePagerFragment(programs.get(pos), scale);
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// Scales move linearly with the swipe offset: at 0.5 the current page is 1.0 - 0.15 = 0.85
		// and the next is 0.7 + 0.15 = 0.85. The size check stops the last page from looking up a
		// next page that does not exist.
		if (positionOffset >= 0f && positionOffset <= 1f && position + 1 < programs.size()) {
			final PagerLinearLayout currentRoot = getRootView(position);
			final PagerLinearLayout nextRoot = getRootView(position + 1);

			final float scaleDelta = 0.3F;
			final float current = 1.0F - scaleDelta * positionOffset;
			final float next = 0.7F + scaleDelta * positionOffset;

			currentRoot.setScaleBoth(current);
			nextRoot.setScaleBoth(next);
		}
	}

	@Override
	public void onPageSelected(final int position) {
		pagerContainer.onSelectFeatured(position);
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	private PagerLinearLayout getRootView(final int position) {
		return (PagerLinearLayout) fm.findFragmentByTag(getFragmentTag(position)).getView()
				.findViewById(R.id.pager_root);
	}

	private String getFragmentTag(final int position) {
		// Rebuilds the tag FragmentPagerAdapter gives its fragments, from the pager's view id and
		// the position.
		return "android:switcher:" + pagerContainer.getPager().getId() + ":" + position;
	}

	/**
	 * Only getItem reads this, so it affects pages built after the call; until then it is 0.
	 */
	public void setFirstPage(final int firstPage) {
		this.firstPage = firstPage;
	}
}
