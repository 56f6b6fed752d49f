/*
 * Adds no behaviour to ScrollView; the three constructors pass straight through, so the view can
 * be built in code or inflated from layout XML, with or without a default style.
 */
package tv.alvalia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView of the program details screen. Callers use only ScrollView's own members.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
