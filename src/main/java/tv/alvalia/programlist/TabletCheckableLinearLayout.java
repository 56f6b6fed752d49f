/*
 * Row layout for the category list that draws its own checked state, so a ListView can mark the
 * selected row through the Checkable interface. onFinishInflate finds the check box, title,
 * indicator arrow, red light and background container among the inflated children. setChecked then
 * restyles all of them together.
 */
package tv.alvalia.programlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class TabletCheckableLinearLayout extends LinearLayout implements Checkable {
    private TextView _checkbox;
    private TextView _title;
    private ImageView _redLight;
    private ImageView _selectingArrow;
    private FrameLayout _container;
    private boolean checked = false;

    public TabletCheckableLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The children can be found only once inflation has finished, so setChecked must not run
     * before this.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _checkbox = (TextView) findViewById(R.id.textViewCheckBox);
        Helper.getInstance().setCustomFont(getContext(), _checkbox);

        _title = (TextView) findViewById(R.id.tvTitle);
        Helper.getInstance().setPersianFont(getContext(), _title);

        _selectingArrow = (ImageView) findViewById(R.id.imageViewSelectionIndicator);
        _redLight = (ImageView) findViewById(R.id.imageViewRedLight);

        _container = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Checked rows get normal text color, the lit indicator, a visible red light and the selected
     * background. Unchecked rows get faint text, the plain arrow, a red light that is invisible
     * but still takes up space, and a transparent background. The flag is stored after the views
     * update.
     */
    @Override
    public void setChecked(boolean b) {
        if (b) {
            _checkbox.setText(getResources().getString(R.string.glf_checkbox_checked));
            _checkbox.setTextColor(getResources().getColor(R.color.text_color));
            _title.setTextColor(getResources().getColor(R.color.text_color));
            _selectingArrow.setImageResource(R.drawable.selecting_light);
            _redLight.setVisibility(View.VISIBLE);
            _container.setBackgroundColor(getResources().getColor(R.color.category_selected));
        } else {
            _checkbox.setText(getResources().getString(R.string.glf_checkbox_unchecked));
            _checkbox.setTextColor(getResources().getColor(R.color.text_color_faint));
            _title.setTextColor(getResources().getColor(R.color.text_color_faint));
            _selectingArrow.setImageResource(R.drawable.selecting_arrow);
            _redLight.setVisibility(View.INVISIBLE);
            _container.setBackgroundColor(Color.TRANSPARENT);
        }

        checked = b;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the views restyle as well.
        setChecked(!checked);
    }
}
