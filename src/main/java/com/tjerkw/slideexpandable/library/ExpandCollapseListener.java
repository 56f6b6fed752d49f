package com.tjerkw.slideexpandable.library;

import android.view.View;

/**
 * No-op defaults, so subclasses override only the callback they need.
 */
public class ExpandCollapseListener {
	
	/**
	 * Called when a view has been expanded.
	 * @param button button the user clicked on to trigger the expand
	 * @param target target view that now has become visible
	 */
	protected void onExpand(View button, View target) { }
	

	/**
	 * Called when a view has been collapsed.
	 * @param button button the user clicked on to trigger the collapse
	 * @param target target view that now is hidden
	 */
	protected void onCollapse(View button, View target) { }
	


}
