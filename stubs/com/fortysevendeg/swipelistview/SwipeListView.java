/*
 * Stand-in for the SwipeListView library, which no registry serves: a ListView whose row taps go
 * to the listener's onClickFrontView. Rows are not swiped open here.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private BaseSwipeListViewListener swipeListViewListener;

	public SwipeListView(Context context) {
		super(context);
	}

	/**
	 * Swipe attributes in attrs, such as the front and back view ids, go unread here, while the
	 * library reads them.
	 */
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		swipeListViewListener = listener;
	}

	/**
	 * No row is ever open, so there is nothing to close.
	 */
	public void closeOpenedItems() {
	}

	/**
	 * Closes the open rows other than the given one: none, as in closeOpenedItems().
	 */
	public void closeOpenedItems(int position) {
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (swipeListViewListener != null) {
			swipeListViewListener.onClickFrontView(position);
			return true;
		}
		return handled;
	}
}
