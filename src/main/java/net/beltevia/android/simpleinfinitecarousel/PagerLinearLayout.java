/*
 * Draws a LinearLayout scaled about its own centre by a factor that setScaleBoth stores before
 * calling invalidate, so onDraw runs again with the new value. On API levels above Gingerbread MR1
 * the same draw also sets the alpha of a child frame view. That view is found by id and cached
 * after the first lookup that returns it.
 */
package net.beltevia.android.simpleinfinitecarousel;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tv.alvalia.R;

public class PagerLinearLayout extends LinearLayout {

	public PagerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerLinearLayout(Context context) {
		super(context);
	}

	private float scale = 1;

	public void setScaleBoth(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();

		// The scale is taken about the centre, so at 0.85 a 200x100 layout draws as 170x85 centred
		// on (100,50). The int division drops half a pixel on odd sizes.
		canvas.scale(scale, scale, w / 2, h / 2);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Fade the frame as the page shrinks from 1.0 towards 0.7
			float alpha = (scale - 0.7f) / 0.3f;
			// At scale 0.85 the alpha is (0.85 - 0.7) / 0.3 = 0.5. View.setAlpha exists only from
			// API 11, which is why the version check is there.
			getFrame().setAlpha(alpha);
		}
		super.onDraw(canvas);
	}

	private View _frame;

	/**
	 * The lookup is cached in _frame, but a null result is not cached, so the search runs again on
	 * the next call.
	 */
	public View getFrame() {
		if (_frame == null)
			_frame = findViewById(R.id.featuredFrame);
		return _frame;
	}
}
