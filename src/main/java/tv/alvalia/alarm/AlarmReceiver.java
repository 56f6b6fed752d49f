package tv.alvalia.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.model.Alarm;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

/**
 * Counts down to air time and refreshes one notification at each step of the alarm. At air time
 * it posts a start-of-airing notification and deletes the alarm.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	public static final String ALARM_TAG = "ALVALIA";
	public static final int MINUTES_BEFORE_LAUNCH = 5;
	/**
	 * 5 * 60 * 1000 = 300,000 ms, the shortest lead time the chooser offers.
	 */
	public static int MILLIS_BEFORE_LAUNCH = MINUTES_BEFORE_LAUNCH * 60 * 1000;
	Alarm alarm;
	NotificationCompat.Builder builder;

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		// A missing extra gives id 0.
		final int programId = intent.getExtras().getInt("programId", 0);

		DataBaseAccess dbAccess = new DataBaseAccess(context);
		final TvProgram program = dbAccess.findDataObject(TvProgram.class, programId);
		alarm = dbAccess.findDataObject(Alarm.class, programId);
		dbAccess.close();

		// If the program or its alarm row is not found, no notification is shown.
		if (!isAlarmValid(program, alarm))
			return;
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent popupIntent = new Intent(context, Popup.class);
		popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popupIntent.putExtra("programId", programId);
		// programId is used as the request code and the notification id, so each program gets its
		// own intent and each tick replaces the previous notification.
		final PendingIntent contentIntent = PendingIntent.getActivity(context, programId, popupIntent, 0);

		// The first tick comes almost at once. Minutes are truncated: 299,990 ms shows 4. Without a
		// step there is no tick between the first and air time.
		long millisLeft = program.getAirDateMillis() - System.currentTimeMillis();
		Long step = alarm.getMillisStep();
		CountDownTimer countDownTimer = new CountDownTimer(millisLeft, step != null ? step : millisLeft)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// The alarm is read again, so an alarm removed during the countdown shows nothing
				// more.
				if (!isAlarmValid(program, DataBaseAccess.getInstance().findDataObject(Alarm.class, programId)))
					return;

				Notification notification = createNotification(context, program, alarm, contentIntent,
						getPendingText(millisUntilFinished), false);
				notificationManager.notify(ALARM_TAG, programId, notification);
			}

			private String getPendingText(long millisUntilFinished)
			{
				String text = "‘x’ تا m دقیقه دیگر از ‘c’";
				return text.replace("m", ((int) (millisUntilFinished / (60 * 1000))) + "").replace("c",
						program.channelName).replace("x", program.title);
			}

			private String getText()
			{
				String text = "شروع پخش ‘x’";
				return text.replace("x", program.title);
			}

			@Override
			public void onFinish()
			{
				if (!isAlarmValid(program, DataBaseAccess.getInstance().findDataObject(Alarm.class, programId)))
					return;
				notificationManager.cancel(ALARM_TAG, programId);
				// set to null for clearing "pending" text.
				builder = null;
				// The fresh builder sets the sound again, so the start notification can alert.
				Notification n = createNotification(context, program, alarm, contentIntent, getText(), true);
				notificationManager.notify(ALARM_TAG, programId, n);

				DataBaseAccess dbAccess = new DataBaseAccess(context);
				// The alarm row is deleted only after the final notification has been posted.
				dbAccess.deleteDataObject(Alarm.class, alarm.id);
				dbAccess.close();
			}
		};
		countDownTimer.start();
	}

	private boolean isAlarmValid(TvProgram program, Alarm alarm)
	{
		return program != null && alarm != null;
	}

	private Notification createNotification(Context context, TvProgram program, Alarm alarm,
			PendingIntent contentIntent, String text, boolean showClock)
	{
		// Only a new builder gets a title, and the sound and vibration of the settings. Reused
		// builders have both removed, so the minute updates are silent.
		if (builder == null) {
			Uri sound = null;
			if (Helper.getAlarmSoundEnable(context))
				sound = Helper.getAlarmSoundType(context) == AlarmSoundType.SYS_DEFAULT ? Settings.System.DEFAULT_NOTIFICATION_URI
						: Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alvalia_1);
			builder = new NotificationCompat.Builder(context).setContentTitle(program.title)
					.setContentIntent(contentIntent).setTicker("چی داره...").setAutoCancel(true)
					.setSmallIcon(R.drawable.notification_icon).setOnlyAlertOnce(true).setSound(sound)
					.setDefaults(Helper.getAlarmVibrateEnable(context) ? Notification.DEFAULT_VIBRATE : 0);
		} else
			builder.setSound(null).setDefaults(0);
		builder.setContentText(text);
		// The clock shows air time minus the alarm's millisBefore.
		if (showClock)
			builder.setWhen(program.getAirDateMillis() - alarm.millisBefore);

		return builder.build();
	}
}
