/*
 * Stand-in for the SwipeListView library's listener base, which no registry serves: every
 * callback is empty, so subclasses override only the ones they need.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onOpened(int position, boolean toRight) {
	}

	public void onClickBackView(int position) {
	}
}
