/*
 * Text view that sets the shared custom font from Helper in every constructor, so views built in
 * code or inflated from layouts, with or without a style, show the same typeface.
 */
package tv.alvalia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context) {
		super(context);
		Helper.getInstance().setCustomFont(context.getAssets(), this);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Helper.getInstance().setCustomFont(context.getAssets(), this);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Helper.getInstance().setCustomFont(context.getAssets(), this);
	}

}
