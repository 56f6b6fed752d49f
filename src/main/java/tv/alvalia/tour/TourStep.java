package tv.alvalia.tour;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.io.Serializable;

/**
 * Stores plain coordinates instead of the View so that steps can be serialized into the tour
 * Intent.
 */
public class TourStep implements Serializable {

	int x;
	int y;
	int width;
	int height;
	String comments;
	ScrollType scrollType;
	boolean smallHand;

	public enum ScrollType { NONE, HORIZONTAL, VERTICAL }

	public TourStep(View rootView, View view, String comments) {
		this(rootView, view, comments, ScrollType.NONE, false);
	}

	public TourStep(View rootView, View view, String comments, ScrollType scrollType,
	        boolean smallHand) {
		this.smallHand = smallHand;
		this.comments = comments;
		this.scrollType = scrollType;
		this.x = getLeft(rootView, view);
		this.y = getTop(rootView, view);
		this.width = view.getWidth();
		this.height = view.getHeight();
	}

	/**
	 * Adds up each ancestor's left offset until the parent is rootView, so view must lie below
	 * rootView. A negative left is counted as 0 at each level, and the horizontal scroll of every
	 * parent on the way, such as a ViewPager's on a later page, is subtracted.
	 */
	private int getLeft(View rootView, View view) {
		int left = view.getLeft();
		if (left < 0) {
			left = 0;
		}
		left -= ((View) view.getParent()).getScrollX();
		if (view.getParent() == rootView) {
			return left;
		} else {
			left += getLeft(rootView, (View)view.getParent());
			return left;
		}
	}
	
	/**
	 * Adds up top offsets up to rootView and subtracts the scroll of every ScrollView passed on
	 * the way. For example, with top 300 inside a ScrollView scrolled by 120 whose own top is 50,
	 * the result is 300 - 120 + 50 = 230.
	 */
	private int getTop (View rootView, View view){
		ViewParent parent = view.getParent();

		if (parent == rootView) {
			// we got the root
			if (parent instanceof ScrollView){
				int top = view.getTop() - ((ScrollView)parent).getScrollY();
				return top;
			}
			return view.getTop();
		} else {
			if (parent instanceof ScrollView){
				// element has a ScrollView parent so we have to subtract the scrolling position
				int top = view.getTop() - ((ScrollView)parent).getScrollY();
				top += getTop(rootView, (View)view.getParent());
				return top;
			} else {
				int top = view.getTop();
				top += getTop(rootView, (View)view.getParent());
				return top;
			}
		}
	}

}
