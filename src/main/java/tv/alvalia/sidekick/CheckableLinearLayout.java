/*
 * A LinearLayout row that can act as a checkable list item. It reads, from its XML attributes, the
 * ids of a title child and an icon child, and on a state change it swaps the icon's text and the
 * title's color. A state set before inflation finishes is kept in the field and applied in
 * onFinishInflate, once the children can be found.
 */
package tv.alvalia.sidekick;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.alvalia.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CheckableLinearLayout, 0, 0);
		try {
			// Index 0 is the text view id and index 1 the icon view id; a missing attribute yields
			// 0. recycle in finally releases the array even if a lookup throws.
			textId = a.getResourceId(0, 0);
			iconId = a.getResourceId(1, 0);

		} finally {
			a.recycle();
		}
	}

	private int textId;
	private int iconId;

	private TextView _checkbox;
	private TextView _title;
	private boolean checked = false;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		_checkbox = (TextView) findViewById(iconId);
		_title = (TextView) findViewById(textId);

		setChecked(checked);

	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {

		// Before inflation the child views are null, so only the flag is stored, and
		// onFinishInflate applies it later.
		if (isInited()) {
			if (checked) {
				_checkbox.setText(getResources().getString(R.string.ok));
				_title.setTextColor(getResources().getColor( R.color.popup_focus_color));
			} else {
				_checkbox.setText(getResources().getString(R.string.empty));
				_title.setTextColor(getResources().getColor(R.color.popup_unfocus_color));
			}
		}
		this.checked = checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	/**
	 * True once onFinishInflate has looked up the icon view.
	 */
	public boolean isInited() {
		return _checkbox != null;
	}

}
