/*
 * Gives a ViewPager its three sliding-menu pages: position 0 is the channels page, 1 the social
 * page, and any other position the main page. Each getter creates its page fragment on first use
 * and keeps it in a field. instantiateItem overwrites those fields with the fragment the
 * FragmentManager returns, so the getters and the pager refer to the same instances.
 */
package tv.alvalia.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public class SlidingMenuPagerAdapter extends FragmentPagerAdapter {

	private SlidingMenuChannelsFragment _channelFragment;
	private SlidingMenuMainFragment _mainFragment;
	private SlidingMenuSocialFragment _socialFragment;
	private ViewPager slidingPager;

	public SlidingMenuPagerAdapter(FragmentManager fm, ViewPager slidingPager) {
		super(fm);
		this.slidingPager = slidingPager;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment;
		switch (i) {
			case 0:
				fragment = getChannelFragment();
				break;
			case 1:
				fragment = getSocialFragment();
				break;
			default:
				fragment = getMainFragment();
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the two explicit cases in getItem plus its default.
		return 3;
	}

	/**
	 * A re-created activity's pager shows the pages the fragment manager restored; the getters
	 * then return those rather than new ones.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int i) {
		Fragment fragment = (Fragment) super.instantiateItem(container, i);
		if (fragment instanceof SlidingMenuChannelsFragment) {
			_channelFragment = (SlidingMenuChannelsFragment) fragment;
		} else if (fragment instanceof SlidingMenuSocialFragment) {
			_socialFragment = (SlidingMenuSocialFragment) fragment;
		} else {
			// Any fragment that is neither the channels nor the social page is cast to the main
			// page type.
			_mainFragment = (SlidingMenuMainFragment) fragment;
		}
		return fragment;
	}

	public SlidingMenuChannelsFragment getChannelFragment() {
		if (_channelFragment == null)
			_channelFragment = new SlidingMenuChannelsFragment();
		return _channelFragment;
	}

	public SlidingMenuSocialFragment getSocialFragment() {
		if (_socialFragment == null)
			_socialFragment = new SlidingMenuSocialFragment();
		return _socialFragment;
	}

	public SlidingMenuMainFragment getMainFragment() {
		if (_mainFragment == null)
			_mainFragment = new SlidingMenuMainFragment();
		return _mainFragment;
	}


}
