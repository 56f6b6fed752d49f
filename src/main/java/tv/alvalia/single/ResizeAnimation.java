package tv.alvalia.single;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * The Class ResizeAnimation.
 */
public class ResizeAnimation extends Animation {
	
	/** The to height. */
	private int toHeight;

	/** The from height. */
	private int fromHeight;

	/** The second from height. */
	private int secondFromHeight;

	/** The second to height. */
	private int secondToHeight;

	/** The view. */
	private View view;
	
	/** The second view. */
	private View secondView;

	/**
	 * Instantiates a new resize animation.
	 *
	 * @param v the view
	 * @param secondView the second view for layout animation
	 * @param fromHeight the from height
	 * @param toHeight the to height
	 * @param secondFromHeight the second from height
	 * @param secondToHeight the second to height
	 * @param durationMillis the duration
	 * @param animResId the interpolator resource id, may be null
	 */
	public ResizeAnimation(View v, View secondView, int fromHeight, int toHeight,
			int secondFromHeight, int secondToHeight, int durationMillis,
			Integer animResId) {
		// Animates one view's height and, in step, a second view's height. The second height is
		// also copied into the first view's top margin. The first view needs
		// LinearLayout.LayoutParams.
		this.view = v;
		this.secondView = secondView;
		this.toHeight = toHeight;
		this.fromHeight = fromHeight;
		this.secondFromHeight = secondFromHeight;
		this.secondToHeight = secondToHeight;
		setDuration(durationMillis);

		// Below API 11 no interpolator is set, so the default one is used.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (animResId != null) {
				setInterpolator(v.getContext(), animResId);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation#applyTransformation(float,
	 * android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend. From 100 to 300 at 0.5 gives 200.
		float height = ((toHeight - fromHeight) * interpolatedTime + fromHeight);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		p.height = (int) height;

		float secondHeight = ((secondToHeight - secondFromHeight) * interpolatedTime + secondFromHeight);
		// Overshooting interpolators can push the value below zero. A negative height would read
		// as MATCH_PARENT or WRAP_CONTENT.
		if(secondHeight < 0) {
			secondHeight = 0;
		}

		ViewGroup.LayoutParams p2 = secondView
				.getLayoutParams();
		p2.height = (int) secondHeight;
		// The margin tracks the second view, so the first view sits exactly below it.
		p.topMargin = p2.height;

		view.requestLayout();
		secondView.requestLayout();
	}
}
