/*
 * Callback for a tap on the action bar's right button, given that button.
 */
package tv.alvalia.base;

import android.widget.TextView;

public interface IActionBarRightButtonClickListener {

	public void onClick(TextView refreshButton);

}
