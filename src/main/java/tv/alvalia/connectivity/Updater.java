/*
 * Background task that refreshes the app's data when the device is online and the last refresh is
 * old enough, then reports the outcome on the UI thread with a toast and decides which activity to
 * open next. doInBackground returns "NoInternet", "ConnectionError", "IntervalError" or the result
 * of DataUpdater.updateData, and onPostExecute acts on that code using the constructor flags. A
 * progress dialog, built on the UI thread, lets the user cancel the task.
 */
package tv.alvalia.connectivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import tv.alvalia.Helper;
import tv.alvalia.Logger;
import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.IDataUpdateListener;
import tv.alvalia.database.DataUpdater;
import tv.alvalia.sidekick.InternetCheckActivity;

public class Updater extends AsyncTask<Void, Void, String> {

	public static boolean IN_HOUSE = false;
	/**
	 * Two hours in milliseconds (2 x 60 x 60 x 1000 = 7,200,000). It is computed once when the
	 * class loads, so assigning IN_HOUSE later does not change it.
	 */
	public static final int MINIMUM_INTERVAL_UPDATE = IN_HOUSE ? 0 : 2 * 60 * 60 * 1000;

	private Activity senderActivity;
	private ProgressDialog dialog;
	private boolean startDefaultActivity;
	private boolean finishActivity;
	private boolean showProgress;
	private boolean delayOnFail;
	private boolean showInternetCheckOnFail;
	private boolean delayOnLowInterval;
	private IUpdaterFinishedListener updaterFinishedListener;

	public Updater(final Activity senderActivity, final boolean startDefaultActivity, final boolean finishActivity,
			final boolean showProgress, final boolean delayOnFail, final boolean showInternetCheckOnFail,
			final boolean delayOnLowInterval) {
		this.senderActivity = senderActivity;
		this.startDefaultActivity = startDefaultActivity;
		this.finishActivity = finishActivity;
		this.showProgress = showProgress;
		this.delayOnFail = delayOnFail;
		this.showInternetCheckOnFail = showInternetCheckOnFail;
		this.delayOnLowInterval = delayOnLowInterval;
	}

	@Override
	protected String doInBackground(final Void... params) {
		String message = null;
		if (Helper.isOnline(senderActivity)) {
			final long lastUpdate = Helper.getLastUpdate(senderActivity);
			final long currentTime = System.currentTimeMillis();

			// A stored value of 0 means no refresh has ever succeeded, so the interval check is
			// skipped. Example: a refresh 90 minutes ago gives 5,400,000 ms, below the limit, so
			// the result is "IntervalError".
			if (lastUpdate == 0 || currentTime - lastUpdate > MINIMUM_INTERVAL_UPDATE) {
				try {
					// The dialog has to be built on the UI thread, so it is posted there while
					// this thread goes on with the update.
					senderActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (showProgress) {
								dialog = Helper.createProgressDialog(senderActivity, new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(final DialogInterface dialog) {
										// Cancelling the dialog cancels the task with
										// interruption; a cancelled AsyncTask does not call
										// onPostExecute.
										Updater.this.cancel(true);
									}
								});
								dialog.show();
							}
						}

					});
					message = new DataUpdater().updateData(senderActivity);
					// The time is stored only after updateData returns normally, so a
					// ConnectionException leaves the last refresh time unchanged.
					Helper.setLastUpdate(senderActivity, currentTime);
				} catch (final ConnectionException e) {
					Logger.instance().e("Connection exception", e);
					message = "ConnectionError";
				}
			} else {
				message = "IntervalError";
				if (delayOnLowInterval) {
					try {
						Thread.sleep(5000);
					} catch (final InterruptedException ex) {
						Logger.instance().e("Interrupted", ex);
					}
				}
			}
		} else {
			message = "NoInternet";
			if (delayOnFail) {
				try {
					Thread.sleep(2000);
				} catch (final InterruptedException ex) {
					Logger.instance().e("Interrupted", ex);
				}
			}
		}
		return message;
	}

	@Override
	protected final void onPostExecute(final String message) {
		senderActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (message != null) {
					if (message.equals("NoInternet")) {
						Helper.ToastMessage(senderActivity, senderActivity.getString(R.string.message_no_internet));
					} else if (message.equals("ConnectionError")) {
						Helper.ToastMessage(senderActivity, senderActivity.getString(R.string.message_connectivity_problem));
					} else if (message.equals("IntervalError")) {
						Helper.ToastMessage(senderActivity,
								senderActivity.getString(R.string.message_spamming_updates));
					} else if (message.equals("Success")) {
						// When the update returns "Success" and the sender implements
						// IDataUpdateListener, the sender is replaced by a fresh BaseActivity and
						// the method returns early, skipping the flag-driven navigation,
						// finishActivity and the finished listener.
						if (senderActivity instanceof IDataUpdateListener) {
							final Intent intent = new Intent(senderActivity, BaseActivity.class);
							senderActivity.startActivity(intent);
							senderActivity.finish();
							senderActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							return;
						}
					}
				}
				// At most one activity is started here. Example: "IntervalError" with
				// startDefaultActivity set opens BaseActivity, because that code only arises when
				// a positive last refresh time is already stored.
				if (message != null && message.equals("NoInternet") && showInternetCheckOnFail) {
					senderActivity.startActivity(InternetCheckActivity.getIntent(senderActivity, startDefaultActivity));
				} else if (startDefaultActivity && !isCancelled() && Helper.getLastUpdate(senderActivity) > 0) {
					senderActivity.startActivity(new Intent(senderActivity, BaseActivity.class));
				} else if (showInternetCheckOnFail) {
					senderActivity.startActivity(new Intent(senderActivity, InternetCheckActivity.class));
				}
				if (finishActivity) {
					senderActivity.finish();
				}
				if (updaterFinishedListener != null) {
					updaterFinishedListener.afterFinished(message);
				}
			}
		});
	}

	public void setOnUpdaterFinishListener(final IUpdaterFinishedListener updaterFinishedListener) {
		this.updaterFinishedListener = updaterFinishedListener;
	}

	public interface IUpdaterFinishedListener {
		void afterFinished(String message);
	}

}
