/*
 * Callback for a click on the action bar's right button, which it receives.
 */
package tv.alvalia;

import android.widget.TextView;

public interface IActionBarRightButtonClickListener {
	void onClick(TextView actionBarRightButton);
}
