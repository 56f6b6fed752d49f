/*
 * Stand-in for the slide-expandable library's animation, which no registry serves. Type 0
 * expands the target from nothing to its measured height, making it visible; type 1 collapses
 * it to nothing and hides it (GONE) at the end. The listener, when given, hears of the end.
 */
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {

	private static final int EXPAND = 0;

	private final View target;
	private final View button;
	private final int type;
	private final ExpandCollapseListener listener;
	private final int layoutHeight;
	private final int fullHeight;
	private boolean ended;

	public ExpandCollapseAnimation(View target, View button, int type, ExpandCollapseListener listener) {
		this.target = target;
		this.button = button;
		this.type = type;
		this.listener = listener;
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Restored at the end, so the target sizes itself again afterwards.
		layoutHeight = lp.height;
		if (type == EXPAND) {
			View parent = (View) target.getParent();
			int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			fullHeight = target.getMeasuredHeight();
			// Made visible now: a GONE view is not drawn, so its animation would never run.
			lp.height = 0;
			target.setVisibility(View.VISIBLE);
		} else {
			fullHeight = target.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		if (interpolatedTime < 1f) {
			float shown = type == EXPAND ? interpolatedTime : 1f - interpolatedTime;
			lp.height = (int) (fullHeight * shown);
		} else if (!ended) {
			ended = true;
			lp.height = layoutHeight;
			if (type == EXPAND) {
				if (listener != null) {
					listener.onExpand(button, target);
				}
			} else {
				target.setVisibility(View.GONE);
				if (listener != null) {
					listener.onCollapse(button, target);
				}
			}
		}
		target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
