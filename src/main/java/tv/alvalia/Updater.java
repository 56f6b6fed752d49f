/*
 * Runs a network data refresh in the background and reports the outcome on the UI thread.
 * doInBackground picks one outcome: no internet, too soon since the last update, a connection
 * error, or the string DataUpdater returns. The constructor flags decide whether a progress dialog
 * shows, whether failures pause five seconds, which activity starts afterwards, and whether the
 * sender finishes. onPostExecute dismisses the dialog and shows a toast for each failure. On
 * success it notifies the sender if that is an IDataUpdateListener, then navigates.
 */
package tv.alvalia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import tv.alvalia.connectivity.ConnectionException;
import tv.alvalia.database.DataUpdater;

public class Updater extends AsyncTask<Void, Void, String>
{
	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 ms, which fits in an int.
	 */
	public static final int MINIMUM_INTERVAL_UPDATE = 6 * 60 * 60 * 1000;// 6 hours
	public static final String UPDATE_MESSAGE_CONNECTION_ERROR = "ConnectionError";
	public static final String UPDATE_MESSAGE_SUCCESS = "Success";
	public static final String UPDATE_MESSAGE_MINIMUM_INTERVAL_ERROR = "IntervalError";
	public static final String UPDATE_MESSAGE_NO_INTERNET = "NoInternet";
	public static final String LAST_UPDATE = "lastUpdate";
	private Activity senderActivity;
	private boolean startDefualtActivity, finishActivity, showProgress, showInternetCheckOnFail, delayOnFail,
			delayOnLowInterval;
	/**
	 * Created only when showProgress is set and an update actually begins; otherwise it stays null
	 * and onPostExecute skips the dismiss.
	 */
	private ProgressDialog dialog;

	public Updater(Activity senderActivity, boolean startDefualtActivity, boolean finishActivity, boolean showProgres,
			boolean delayOnFail, boolean showInternetCheckOnFail, boolean delayOnLowInterval)
	{
		this.senderActivity = senderActivity;
		this.startDefualtActivity = startDefualtActivity;
		this.finishActivity = finishActivity;
		this.showProgress = showProgres;
		this.delayOnFail = delayOnFail;
		this.showInternetCheckOnFail = showInternetCheckOnFail;
		this.delayOnLowInterval = delayOnLowInterval;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		String message;
		if (!Helper.isOnline(senderActivity))
		{
			// The pause only delays the result; the message is the same either way.
			if (delayOnFail)
				try
				{
					Thread.sleep(5000);
				} catch (InterruptedException e)
				{
					Log.e("ALVALIA", "Interrupted", e);
				}
			message = UPDATE_MESSAGE_NO_INTERNET;
		} else
		{
			long lastUpdate = Helper.getLastUpdate(senderActivity);
			long currentTime = System.currentTimeMillis();
			// A stored 0 means no update has been recorded. Example: a last update three hours ago
			// gives 10,800,000 ms, which is not above 21,600,000, so the interval message is
			// returned.
			if (lastUpdate == 0 || (currentTime - lastUpdate) > MINIMUM_INTERVAL_UPDATE)
				try
				{
					// doInBackground runs off the UI thread, so the dialog is built through
					// runOnUiThread.
					senderActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (showProgress)
							{
								dialog = new ProgressDialog(senderActivity);
								dialog.setMessage(senderActivity.getString(R.string.updatingMessage));
								dialog.setTitle(senderActivity.getString(R.string.updatingTitle));
								dialog.show();
							}
						}
					});

					message = new DataUpdater().updateData(senderActivity);

					// Stored only when updateData returns without a ConnectionException, so after
					// a failed attempt the next run retries. The time stored is the one taken
					// before the update started.
					Helper.setLastUpdate(senderActivity, currentTime);
				} catch (ConnectionException e)
				{
					Log.e("ALVALIA", "Conection exception", e);
					message = UPDATE_MESSAGE_CONNECTION_ERROR;
				}
			else
			{
				if (delayOnLowInterval)
					try
					{
						Thread.sleep(5000);
					} catch (InterruptedException e)
					{
						Log.e("ALVALIA", "Interrupted", e);
					}
				message = UPDATE_MESSAGE_MINIMUM_INTERVAL_ERROR;
			}
		}
		return message;
	}

	@Override
	protected void onPostExecute(final String message)
	{
		senderActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (dialog != null)
					dialog.dismiss();
				// A null result from updateData gets no toast.
				if (message != null)
					if (message.equals(UPDATE_MESSAGE_NO_INTERNET))
						Helper.ToastMessage(senderActivity, senderActivity.getString(R.string.noInternet));
					else if (message.equals(UPDATE_MESSAGE_CONNECTION_ERROR))
						Helper.ToastMessage(senderActivity, senderActivity.getString(R.string.connectionError));
					else if (message.equals(UPDATE_MESSAGE_MINIMUM_INTERVAL_ERROR))
						Helper.ToastMessage(senderActivity, senderActivity.getString(R.string.minimumIntervalError));
					else if (message.equals(UPDATE_MESSAGE_SUCCESS))
						if (senderActivity instanceof IDataUpdateListener)
							((IDataUpdateListener) senderActivity).onUpdateData();

				// The no-internet case always opens InternetCheckActivity. Otherwise BaseActivity
				// opens if one update was ever recorded; after an interval error lastUpdate is
				// above 0, so BaseActivity still opens.
				if (message != null && message.equals(UPDATE_MESSAGE_NO_INTERNET))
					senderActivity.startActivity(InternetCheckActivity.getIntent(senderActivity, startDefualtActivity));
				else if (startDefualtActivity && !isCancelled()
						&& Helper.getLastUpdate(senderActivity) > 0)
					senderActivity.startActivity(new Intent(senderActivity, BaseActivity.class));
				else if (showInternetCheckOnFail)
					senderActivity.startActivity(new Intent(senderActivity, InternetCheckActivity.class));
				// The sender finishes after any navigation, whatever the outcome.
				if (finishActivity)
					senderActivity.finish();
			}
		});
	}
}
