/*
 * What the alarm chooser needs from its host: the button views, a context, the popup and a
 * callback after the alarm state changes.
 */
package tv.alvalia.alarm;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public interface IAlarmChooserButtonContainer {
	
	View getAlarmButtonContainer();
	TextView getAlarmButtonIcon();
	TextView getAlarmButtonText();
	Context getContext();
	PopupWindow getPopupWindow();
	void onAfterAlarmStateChanged(boolean alarmActive);
}
