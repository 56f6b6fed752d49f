/*
 * A view Animation that resizes two views in step, a main view and a second view stacked above it.
 * On each frame both heights are linearly interpolated between their start and end values, and the
 * second height is clamped at 0. The main view's top margin is set equal to the second view's
 * height, so the main view stays just below it. The main view must sit in a LinearLayout, because
 * its layout params are cast to LinearLayout.LayoutParams.
 */
package tv.alvalia;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ResizeAnimation extends Animation {
	private View view;
	private int toHeight;
	private int fromHeight;
	private View secondView;
	private int secondFromHeight;
	private int secondToHeight;

	public ResizeAnimation(View view, View secondView, int fromHeight , int toHeight , int secondFromHeight , int secondToHeight , int duration, Integer animInterpolatorResourceId) {
		this.view = view;
		this.secondView = secondView;
		this.toHeight = toHeight;
		this.fromHeight = fromHeight;
		this.secondFromHeight = secondFromHeight ;
		this.secondToHeight = secondToHeight;
		this.setDuration(duration);
		// The interpolator resource is applied only on Honeycomb and later and when an id is
		// given; otherwise Animation's default interpolator applies.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && animInterpolatorResourceId!=null)
			setInterpolator(view.getContext(), animInterpolatorResourceId);

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, going from 200 to 300 at an interpolated time of 0.5 gives 250. Overshoot
		// interpolators can push the time past 1, so heights may briefly exceed the target.
		float height =  (toHeight - fromHeight) * interpolatedTime + fromHeight;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
		p.height = (int) height;


		float secondHeight =  (secondToHeight - secondFromHeight) * interpolatedTime + secondFromHeight;
		if(secondHeight<0)
			secondHeight = 0;
		ViewGroup.LayoutParams params = secondView.getLayoutParams();
		params.height = (int) secondHeight;
		
		// Keeps the main view's top margin equal to the second view's height.
		p.topMargin = params.height; 
		view.requestLayout();
		secondView.requestLayout();

	}

}
