package tv.alvalia.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Alarm;
import tv.alvalia.model.TvProgram;

/**
 * Only instances built with the two-argument constructor have a context, program and pending
 * broadcast.
 */
public class AlarmService extends Service
{
	private Context context;
	private PendingIntent mAlarmSender;
	private TvProgram program;
	private AlarmManager am;

	public AlarmService()
	{

	}

	public AlarmService(Context context, TvProgram program)
	{
		this.context = context;
		this.program = program;
		// Create an Intent to broadcast to the AlarmReceiver
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("programId", program.id);
		// Using program.id as the request code makes stopAlarm match this intent. A later set call
		// for the same program replaces the earlier alarm.
		mAlarmSender = PendingIntent.getBroadcast(context, program.id, intent, 0);
		am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
	}

	public void startAlarm()
	{
		// The alarm fires the stored alarm's lead time before air time; AlarmReceiver counts down
		// from there to airing.
		Alarm alarm = DataBaseAccess.getInstance().findDataObject(Alarm.class, program.id);
		long firstTime = program.getAirDateMillis() - alarm.millisBefore;

		// Schedule the alarm!
		am.set(AlarmManager.RTC_WAKEUP, firstTime, mAlarmSender);

	}

	public void stopAlarm()
	{
		am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		am.cancel(mAlarmSender);

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
