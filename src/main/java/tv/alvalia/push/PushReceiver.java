/*
 * Turns an incoming push broadcast into a status-bar notification. onReceive keeps the push
 * service running, parses the JSON payload from the broadcast extras and logs each key. For the
 * handler action it maps ACTION_TYPE to an intent that opens when the notification is tapped.
 * createAndPostNotification wraps that intent in a PendingIntent and hands it to NotificationTask,
 * which builds the notification off the main thread (fetching an optional image) and posts it on
 * the main thread. For an alarm popup whose program is not stored locally, a data sync runs first,
 * and the notification is posted only if the program then exists.
 */
package tv.alvalia.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.parse.PushService;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.alvalia.Helper;
import tv.alvalia.Logger;
import tv.alvalia.R;
import tv.alvalia.alarm.Popup;
import tv.alvalia.connectivity.ConnectionException;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.database.DataUpdater;
import tv.alvalia.model.TvProgram;
import tv.alvalia.sidekick.InternalWeb;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Constant names must match the ACTION_TYPE value exactly, because valueOf is case-sensitive;
	 * any unknown value becomes defaultAction.
	 */
	enum ActionType {
		openLink, webView, sendEmail, sendSms, showAlarmPopup, defaultAction
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Runs before parsing, so the push service is started even when the payload turns out to
		// be unusable.
		PushService.startServiceIfRequired(context);

		try {
			Logger.instance().v("Receiving push notification");
			String action = intent.getAction();
			String channel = intent.getStringExtra("com.parse.Channel");
			// A missing or malformed data extra throws here and lands in the outer catch, so
			// nothing is posted.
			final JSONObject json = new JSONObject(intent
					.getStringExtra("com.parse.Data"));

			Logger.instance().v(
					"Push notification content: action " + action
							+ " on channel " + channel + " with:");
			Iterator<String> itr = json.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				Logger.instance().v(
						"..." + key + " => " + json.getString(key));
			}

			// Pushes with any other action are only logged; no notification is posted for them.
			if ("tv.alvalia.PUSH_HANDLER".equals(action)) {
			ActionType actionType;
			try {
				// A missing ACTION_TYPE throws JSONException, which this inner catch does not
				// handle, so it aborts the whole push; only an unknown value falls back to
				// defaultAction.
				String actionTypeString = json.getString("ACTION_TYPE");
				actionType = ActionType.valueOf(actionTypeString);
			} catch (IllegalArgumentException e) {
				actionType = ActionType.defaultAction;
			}

			Logger.instance().v("Push notification Type:" + actionType.name());
			Intent targetIntent = null;
			switch (actionType) {
			case openLink:
				// ACT picks the intent action: EDIT and INSERT map to the matching Intent actions,
				// while any other value or no ACT gives the helper's default intent. LINK is
				// required on every branch.
				if (json.has("ACT")) {
					String act = json.getString("ACT");
					if ("EDIT".equals(act))
						targetIntent = Helper.createWebIntent(
								json.getString("LINK"),
								Intent.ACTION_EDIT);
					else if ("INSERT".equals(act))
						targetIntent = Helper.createWebIntent(
								json.getString("LINK"),
								Intent.ACTION_INSERT);
					else
						targetIntent = Helper
								.createWebIntent(json.getString("LINK"));
				} else
					targetIntent = Helper
							.createWebIntent(json.getString("LINK"));

				// CLEAR_WHEN_TASK_RESET drops the launched screen from this task when the task is
				// later reset from the launcher.
				targetIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				break;
			case webView:
				targetIntent = InternalWeb.getIntent(context,
						json.getString("TITLE"), json.getString("LINK"));
				break;
			case sendEmail:
				targetIntent = Helper.createEmailIntent(
						json.getString("EMAIL"), json.getString("SUBJECT"),
						json.getString("BODY"));
				targetIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				break;
			case sendSms:
				targetIntent = Helper.createSmsIntent(
						json.getString("PHONE"), json.getString("BODY"));
				targetIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				break;
			case showAlarmPopup:
				// PROGRAM_ID is required; BROADCAST defaults to false when absent.
				final int programId = json.getInt("PROGRAM_ID");
				final boolean broadcast;
				if (json.has("BROADCAST")) {
					broadcast = json.getBoolean("BROADCAST");
				} else {
					broadcast = false;
				}
				DataBaseAccess dba = DataBaseAccess.getInstance();
				TvProgram p = dba.findProgram(programId, false);
				if (p == null) {
					Logger.instance()
							.d("Program with id="
									+ programId
									+ " is not in database. Trying to connect to sync with server");

					// Sync with the server first, then post the notification if the program shows up
					new AsyncTask<Void, Void, TvProgram>() {
						// Runs on a worker thread. A failed sync is only logged and the lookup
						// still runs, so a program already stored locally can still be found.
						@Override
						protected TvProgram doInBackground(Void... params) {
							DataUpdater du = new DataUpdater();
							try {
								String result = du.updateData(context);
								Logger.instance().d("Sync result:" + result);
							} catch (ConnectionException e) {
								Logger.instance().d(
										"Can't access to server", e);
							}

							TvProgram program = DataBaseAccess.getInstance()
									.findProgram(programId, false);
							return program;
						}

						// Runs on the main thread. A found program gets the same Popup intent as
						// the synchronous branch; a still-missing one only logs a warning.
						@Override
						protected void onPostExecute(TvProgram tvProgram) {
							if (tvProgram != null) {
								Intent intent = new Intent(context,
										Popup.class);
								intent.putExtra("programId", programId);
								intent.putExtra("showBroadcast", broadcast);
								createAndPostNotification(context, json,
										intent);
							} else {
								Logger.instance().w(
										"Can't find program with id="
												+ programId
												+ " even after sync for pushed notification!");
							}
						}
					}.execute();
					// Leaves targetIntent null, so the createAndPostNotification call after the
					// switch does nothing and the async task posts the notification instead.
					break;
				} else {
					targetIntent = new Intent(context, Popup.class);
					targetIntent.putExtra("programId", programId);
					targetIntent.putExtra("showBroadcast", broadcast);
				}
				break;
			case defaultAction:
				// Used for unknown ACTION_TYPE values: an implicit intent with this action string.
				targetIntent = new Intent("tv.alvalia");
				break;
			default:
				break;
			}

			// A null targetIntent, as in the pending-sync case, makes this call a no-op.
			createAndPostNotification(context, json, targetIntent);
			}
		} catch (Exception e) {
			// Any failure above, such as a missing required key or a bad payload, is logged and
			// swallowed so the receiver still completes.
			Logger.instance().w("Can't find some required field in json", e);
		}

		// Runs whether or not a notification was posted.
		Helper.fixLauncherIcon(context, Helper.useAlternativeLauncher());
	}

	/**
	 * Requires ID, TITLE and TEXT; IMAGE is optional. ID is both the PendingIntent request code
	 * and the notification id. FLAG_UPDATE_CURRENT gives a reused ID the extras of this push.
	 */
	private void createAndPostNotification(Context context, JSONObject json,
			Intent targetIntent) {
		if (targetIntent != null) {
			try {
				int id = json.getInt("ID");
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, id, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				String imageUrl = null;
				// An absent IMAGE leaves imageUrl null, and NotificationTask treats that like a
				// blank URL by skipping the large icon.
				if (json.has("IMAGE"))
					imageUrl = json.getString("IMAGE");

				new NotificationTask(context, id, json.getString("TITLE"),
						json.getString("TEXT"), imageUrl, pendingIntent)
						.execute();
			} catch (JSONException e) {
				// A missing ID, TITLE or TEXT drops this notification without any exception
				// reaching onReceive.
				Logger.instance().w("Can't find some required field in json", e);
			}
		}

	}

	/**
	 * Builds the notification on a worker thread because it may download an image, then posts it
	 * from onPostExecute on the main thread.
	 */
	class NotificationTask extends AsyncTask<Void, Void, Notification> {
		private final Context context;
		private int id;
		private final String title;
		private final String text;
		private final String imageUrl;
		private final PendingIntent contentIntent;

		NotificationTask(Context context, int id, String title, String text,
				String imageUrl, PendingIntent contentIntent) {
			this.context = context;
			this.id = id;
			this.title = title;
			this.text = text;
			this.imageUrl = imageUrl;
			this.contentIntent = contentIntent;
		}

		@Override
		protected Notification doInBackground(Void... params) {
			return createNotification();
		}

		@Override
		protected void onPostExecute(Notification notification) {

			postNotification(context, notification, id);
			Logger.instance().v("Notification post");
		}

		/**
		 * Auto-cancel removes the notification when it is tapped, and only-alert-once keeps an
		 * update with the same id from sounding again. The large icon is set only when the URL is
		 * non-blank and the download returns a bitmap, so a failed fetch still yields a plain
		 * notification.
		 */
		private Notification createNotification() {

			Logger.instance().v("Creating notification");

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setContentTitle(title)
					.setContentIntent(contentIntent).setTicker("چی داره...")
					.setContentText(text).setAutoCancel(true)
					.setOnlyAlertOnce(true).setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.notification_logo);
			if (imageUrl != null && !"".equals(imageUrl.trim())) {
				Bitmap userPhoto = Helper.getBitmapFromURL(imageUrl);
				if (userPhoto != null) {
					mBuilder.setLargeIcon(userPhoto);
				}
			}

			return mBuilder.build();
		}
	}

	private void postNotification(Context context, Notification notification,
			int id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The tag and id together identify the notification, so a later push with the same ID
		// replaces this one instead of adding another.
		nm.notify("tv.alvalia.push", id, notification);
	}

}
