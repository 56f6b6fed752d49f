/*
 * Lets the user drag vertically to resize a frame view inside a LinearLayout, between a minimum
 * and a maximum height. Drag beyond the maximum spills into the frame's top margin, which also
 * sets a logo view's height, capped at logoMaxHeight. On release near the minimum the frame plays
 * a short bounce instead. On any other release the logo collapses, and after a delay the frame
 * animates back to its default height. A pending collapse is cancelled by the next touch down.
 */
package tv.alvalia;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ResizableOnTouchListener implements View.OnTouchListener {

	/**
	 * Y of the last ACTION_DOWN, against which every move is measured.
	 */
	private int startY;
	private View view;
	private boolean disable = false;
	private int minHeight;
	private int maxHeight;
	private int defaultHeight;
	private View logoView;
	private int logoMaxHeight;
	// Runs the delayed return to defaultHeight; a new touch cancels a pending one.
	private Handler collapseHandler = new Handler();
	/**
	 * Scales the default height plus the drag offset into the new height.
	 */
	public static final float MOVE_RATIO = 0.8f;
	public static final int LOGO_COLLAPSE_DURATION = 125;
	public static final int FRAME_COLLAPSE_DURATION = 800;
	public static final int FRAME_COLLAPSE_DELAY = 2000;

	public ResizableOnTouchListener(View window, int minHeight, int maxHeight, int defaultHeight, View logoView, int logoMaxHeight) {
		this.view= window;
		this.minHeight=minHeight;
		this.maxHeight=maxHeight;
		this.defaultHeight = defaultHeight;
		this.logoView = logoView;
		this.logoMaxHeight = logoMaxHeight;

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While disabled, every touch passes through to the view untouched.
		if (disable)
			return false;

		// Becomes false when the height is clamped at either limit, letting the touch pass on to
		// other handlers.
		boolean consumed = true;
		int YPoint = Math.round(event.getY());
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
		if(event.getAction() == MotionEvent.ACTION_DOWN)  {//Get the starting Y point
			startY = YPoint;
			// Stops any running animation or pending collapse so the drag takes over from the
			// current height.
			view.clearAnimation();
			collapseHandler.removeCallbacksAndMessages(null);
		}

		if(event.getAction() == MotionEvent.ACTION_UP 
				|| event.getAction() == MotionEvent.ACTION_MOVE ) {

			if (event.getAction() == MotionEvent.ACTION_UP 
					&&  params.height - minHeight <= 20) {
				int duration = 150;
				int backDuration = 250;
				float transitionRation = 1.2f;
				// For example, a height of 100 grows to 120 in 150 ms, then returns to 100 over
				// 250 ms.
				int transitionHeight = Math.round(params.height * transitionRation);
				ResizeAnimation transition = new ResizeAnimation(view, logoView, params.height, transitionHeight, 
						0, 0, duration, android.R.anim.anticipate_interpolator);

				final ResizeAnimation transitionBack = new ResizeAnimation(view, logoView, transitionHeight, params.height, 
						0, 0, backDuration, android.R.anim.bounce_interpolator);

				view.startAnimation(transition);
				Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.startAnimation(transitionBack);
					}
				}, duration  + 20);

				return false;
			}

			int moved = (YPoint - startY);

			// For example, defaultHeight 300 and a drag of 100 px give (300 + 100) * 0.8 = 320;
			// with no drag the height is 240.
			params.height = Math.round((defaultHeight + moved) * MOVE_RATIO);

			int rate = 2;
			// When shrinking back under the maximum, stored margin is folded back into height at
			// twice its size, for example a height of 280 with a margin of 10 becomes 300 with a
			// margin of 0.
			if (params.height < maxHeight && params.topMargin > 0) {
				params.height += (params.topMargin * rate);
				params.topMargin = 0;
			}
			if(params.height > maxHeight) {
				// Overflow feeds the margin at half rate, for example a height of 320 against a
				// maximum of 300 adds 10 to the margin.
				params.topMargin += (params.height - maxHeight) / rate;
				if (params.topMargin > logoMaxHeight)
					params.topMargin = logoMaxHeight;
				params.height = maxHeight;
				consumed = false;
			} else if (params.height < minHeight) {
				params.height = minHeight;
				consumed = false;
			}
			view.setLayoutParams(params);
			// The logo's height always mirrors the frame's top margin, so the logo fills the space
			// above the frame.
			logoParams.height = params.topMargin ;
			logoView.setLayoutParams(logoParams);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Collapse Logo's view height
			view.startAnimation(new ResizeAnimation(view, logoView, params.height,params.height, 
					logoView.getLayoutParams().height,0, LOGO_COLLAPSE_DURATION, android.R.anim.accelerate_interpolator));
			collapseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reads params.height when it runs, after the logo animation has settled, and
					// returns the frame to defaultHeight with the logo kept at 0.
					view.startAnimation(new ResizeAnimation(view, logoView, params.height, defaultHeight, 
							logoView.getLayoutParams().height,0, FRAME_COLLAPSE_DURATION, android.R.anim.overshoot_interpolator));
				}
			}, FRAME_COLLAPSE_DELAY);
		}

		return consumed;
	}

	public void disable() {
		disable = true;
	}

	public void enable() {
		disable = false;
	}

}
