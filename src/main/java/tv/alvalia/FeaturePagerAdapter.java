/*
 * Supplies one FeaturePagerFragment per featured program to a ViewPager. As its page-change
 * listener, it also scales the two pages involved in a scroll between full and reduced size. The
 * scaling finds page views through the tag that FragmentPagerAdapter gives each fragment. That tag
 * is built from the pager id supplied by the container and the program id from getItemId. Page
 * selections are passed back to the container.
 */
package tv.alvalia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

import net.beltevia.android.simpleinfinitecarousel.IViewPagerContainer;
import net.beltevia.android.simpleinfinitecarousel.PagerLinearLayout;

import tv.alvalia.model.TvProgram;

public class FeaturePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * With one loop the page count equals the program count.
     */
    public final static int LOOPS = 1;
    public final static float BIG_SCALE = 1.0f;
    public final static float SMALL_SCALE = 0.7f;
    /**
     * A difference of 0.3, the scale range covered while a scroll moves from one page to the next.
     */
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private List<TvProgram> programs;

    private PagerLinearLayout cur = null;
    private PagerLinearLayout next = null;
    private IViewPagerContainer pagerContainer;
    private float scale;
    private FragmentManager fm;
    private int firstPage;

    public FeaturePagerAdapter(IViewPagerContainer pagerContainer, FragmentManager fm, List<TvProgram> programs) {
        super(fm);
        this.pagerContainer = pagerContainer;
        this.fm = fm;
        this.programs = programs;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the starting page set through setFirstPage is built at full size; every other page
        // starts at 0.7.
        if (position == firstPage) {
            scale = BIG_SCALE;
        } else {
            scale = SMALL_SCALE;
        }


        position = position % programs.size();
        return new FeaturePagerFragment(programs.get(position), scale);
    }

    @Override
    public int getCount() {
        return programs.size() * LOOPS;
    }

    /**
     * Pages are named by program, so an adapter installed after a data update builds new pages for
     * new programs instead of reattaching the old pages left under the same position.
     */
    @Override
    public long getItemId(int position) {
        return programs.get(position % programs.size()).id;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last page has no right neighbour, so scrolls from it are skipped.
        if (positionOffset >= 0f && positionOffset <= 1f && position + 1 < programs.size()) {
            cur = getRootView(position);
            next = getRootView(position + 1);
            // Example: at offset 0.5 the current page gets 1.0 - 0.3 * 0.5 = 0.85 and the next
            // gets 0.7 + 0.15 = 0.85; at offset 1 the two have swapped sizes.
            cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
            next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The container maps the position onto a program itself.
        pagerContainer.onSelectFeatured(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Both pages must already be created with views; findFragmentByTag finds them through
     * FragmentPagerAdapter's "android:switcher:<pager id>:<item id>" tag.
     */
    private PagerLinearLayout getRootView(int position) {
        return (PagerLinearLayout) fm.findFragmentByTag(this.getFragmentTag(position))
                .getView().findViewById(R.id.root);
    }

    private String getFragmentTag(int position) {
        return "android:switcher:" + pagerContainer.getPager().getId() + ":" + getItemId(position);
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }
}
