/*
 * Handles a tap on one of four alarm-time choice views for a program. The first tap on a listener
 * instance marks the tapped view checked and saves an alarm 60, 30, 15 or 5 minutes before the
 * program, chosen by view id. The same tap shows a toast, updates the alarm button and logs the
 * alarm. The popup closes 200 ms later.
 */
package tv.alvalia.alarm;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.model.Alarm;
import tv.alvalia.model.TvProgram;

public class AlarmChooserSelectListener implements View.OnClickListener {
	
	private IAlarmChooserButtonContainer alarmChooser;
	private TvProgram program;
	/**
	 * Set on the first tap and never reset, so each listener instance creates at most one alarm.
	 */
	private boolean chosen;

	
	 public AlarmChooserSelectListener(IAlarmChooserButtonContainer alarmButton, TvProgram program) {
		 this.alarmChooser = alarmButton;
		 this.program = program;
	 }

     @Override
     public void onClick(View v) {
    	 
		if (!chosen) {
			chosen = true;
			// The tapped view must be an ImageView or this cast throws ClassCastException.
			ImageView checkView = (ImageView) v;
			checkView.setImageResource(R.drawable.checkdone);
			// An id outside these four cases still shows the check and closes the popup, but
			// creates no alarm.
			switch (v.getId()) {
			case R.id.layoutAlarmHour:
				createAndSetAlarm(60);
				break;
			case R.id.layoutAlarm30:
				createAndSetAlarm(30);
				break;
			case R.id.layoutAlarm15:
				createAndSetAlarm(15);
				break;
			case R.id.layoutAlarm5:
				createAndSetAlarm(5);
				break;
			}
			// The Handler posts to the current thread's looper, so the dismiss runs after this
			// click returns. If the container has no popup, nothing is dismissed.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					PopupWindow popupWindow = alarmChooser.getPopupWindow();
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			}, 200L);
		} 
     }
     
     /**
      * Saves the alarm first, because the analytics and log calls below take the returned Alarm.
      * The button state is then switched to active.
      */
     private void createAndSetAlarm(int minutesBefore) {
		Alarm alarm = Helper.createAndSaveAlarmByMinutes(alarmChooser.getContext(), program, minutesBefore);
		Helper.ToastMessage(alarmChooser.getContext(), minutesBefore + " دقیقه  قبل از شروع این برنامه به شما یادآوری خواهد شد.");
		Helper.fixAlarmButtonState(alarmChooser, program, true);
		Helper.analyticLogSetAlarm(alarmChooser.getContext(), program, alarm);
		Helper.logAlarm(program, alarm, "Alarm set for " + minutesBefore + " minutes");
    }
}
