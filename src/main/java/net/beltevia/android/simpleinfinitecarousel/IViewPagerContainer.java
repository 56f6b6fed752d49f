package net.beltevia.android.simpleinfinitecarousel;

import android.support.v4.view.ViewPager;

/**
 * Host of the carousel; it supplies the ViewPager and is told of featured selections.
 */
public interface IViewPagerContainer {

	/**
	 * @return the inflated ViewPager found in the Fragment layout
	 */
	ViewPager getPager();

	void onSelectFeatured(int position);
}
