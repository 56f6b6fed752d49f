/*
 * A TextView whose three constructors each pass the context's assets to Helper's Persian-font
 * setter right after the superclass constructor. The font is therefore applied whether the view is
 * created in code or inflated from XML, with or without a default style.
 */
package tv.alvalia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PersianFontTextView extends TextView {
	public PersianFontTextView(Context context) {
		super(context);
		Helper.getInstance().setPersianFont(context.getAssets(), this);
	}

	public PersianFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Helper.getInstance().setPersianFont(context.getAssets(), this);
	}

	public PersianFontTextView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
		Helper.getInstance().setPersianFont(context.getAssets(), this);
	}


}
