package tv.alvalia.single;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import tv.alvalia.R;

/**
 * Lets the user drag a view taller or shorter and then springs it back. Each gesture computes
 * defaultHeight plus the finger's vertical travel, scales it by 0.8, and clamps it between
 * minHeight and maxHeight. Any pull beyond maxHeight spills into the view's top margin, capped at
 * logoMaxHeight, and the logo view's height tracks that margin. On release the logo shrinks away
 * quickly, and the view returns to defaultHeight four seconds later unless a new touch arrives
 * first. A release close to minHeight counts as a tap and plays a bounce instead.
 */
public class ResizableOnTouchListener implements OnTouchListener {

	/** The start y. */
	private int startY;

	private int minHeight;
	private int maxHeight;
	private int defaultHeight;

	// logo container
	private View logoView;
	private int logoMaxHeight;

	private boolean disable = false;

	/** The view. */
	private View view;

	/** Runs the delayed return to defaultHeight; a new touch cancels a pending one. */
	private Handler collapseHandler = new Handler();

	/**
	 * Instantiates a new resizable touch listener.
	 */
	public ResizableOnTouchListener(View _view, int _min, int _max,
			int _default, View _logoView, int _logoMax) {
		view = _view;
		minHeight = _min;
		maxHeight = _max;
		defaultHeight = _default;
		logoView = _logoView;
		logoMaxHeight = _logoMax;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// If resize is disabled
		if (disable) {
			// Returning false leaves the event unconsumed, so it falls through to the view's own
			// touch handling.
			return false;
		}

		boolean returnValue = true;

		int YPoint = Math.round(event.getY());

		// Both casts require the view and the logo view to be children of a LinearLayout.
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();

		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoView
				.getLayoutParams();

		// Save the starting touch point
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = YPoint;

			// Stops a running or pending collapse or a bounce so the drag starts from the current
			// height.
			view.clearAnimation();
			collapseHandler.removeCallbacksAndMessages(null);
		}

		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_MOVE) {

			// Click only: play a short bounce animation
			if (event.getAction() == MotionEvent.ACTION_UP
					&& params.height - minHeight <= 20) {
				int duration = 150;
				int backDuration = 250;
				float transitionRatio = 1.2f;
				int newHeight = Math.round(params.height * transitionRatio);

				final ResizeAnimation resizeAnim1 = new ResizeAnimation(view,
						logoView, params.height, newHeight, 0, 0, duration,
						android.R.anim.anticipate_interpolator);

				final ResizeAnimation resizeAnim2 = new ResizeAnimation(view,
						logoView, newHeight, params.height, 0, 0, backDuration,
						android.R.anim.bounce_interpolator);

				view.startAnimation(resizeAnim1);

				Handler threadHandler = new Handler();
				// This runs on its own Handler rather than collapseHandler, so a later ACTION_DOWN
				// does not cancel it.
				threadHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						view.startAnimation(resizeAnim2);
					}
				}, duration + 20);
				return false;
			}

			int diff = (YPoint - startY);

			float moveRatio = .8f;

			// Example: a defaultHeight of 200 and a drag of 150 px down give (200 + 150) * 0.8 =
			// 280. With no drag the result is 160, which the min check raises back to 200 when
			// minHeight equals defaultHeight.
			params.height = Math.round((defaultHeight + diff) * moveRatio);

			// When the drag drops back below maxHeight, an earlier overflow is folded back into
			// the height. Twice the margin is added because only half of each overflow went into
			// the margin.
			if ((params.height < maxHeight) && params.topMargin > 0) {
				params.height += params.topMargin * 2;
				params.topMargin = 0;
			}

			if (params.height > maxHeight) {

				// Example: with a maxHeight of 400 and a computed height of 460, the margin grows
				// by 30 and the height is held at 400.
				params.topMargin += ((params.height - maxHeight) / 2);
				if (params.topMargin > logoMaxHeight) {
					params.topMargin = logoMaxHeight;
				}

				params.height = maxHeight;
				returnValue = false;
			} else if (params.height < minHeight) {
				params.height = minHeight;
				returnValue = false;
			}

			view.setLayoutParams(params);
			// The logo height always mirrors the top margin, matching how ResizeAnimation couples
			// the two.
			logoParams.height = params.topMargin;
			logoView.setLayoutParams(logoParams);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Animation Up
			int logoCollapseDuration = 125;
			final int frameCollapseDuration = 800;
			// Keeps the frame height unchanged while the logo shrinks to zero over 125 ms.
			final ResizeAnimation resizeAnim3 = new ResizeAnimation(view,
					logoView, params.height, params.height,
					logoView.getLayoutParams().height, 0, logoCollapseDuration,
					android.R.anim.accelerate_interpolator);

			view.startAnimation(resizeAnim3);

			// Posted on collapseHandler so the next ACTION_DOWN can cancel it. Since params is the
			// view's live layout object, the runnable starts from the frame's height at the moment
			// it fires.
			collapseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ResizeAnimation resizeAnim4 = new ResizeAnimation(view,
							logoView, params.height, defaultHeight,
							logoView.getLayoutParams().height, 0, frameCollapseDuration,
							android.R.anim.overshoot_interpolator);
					view.startAnimation(resizeAnim4);
				}
			}, 4000);
		}
		// Returns false when the height hit a bound, and true otherwise.
		return returnValue;
	}

	public void disable() {
		view.findViewById(R.id.categoryTextView).setVisibility(View.INVISIBLE);
		disable = true;
	}

	public void enable() {
		view.findViewById(R.id.categoryTextView).setVisibility(View.VISIBLE);
		disable = false;
	}
}
