/*
 * Checks how push payloads become notifications. push() sends a payload as a JSON string in a
 * broadcast with the handler's action and runs the looper. The posted notification is then found
 * by the fixed tag and the payload's ID, and tap() returns the intent stored in its content
 * PendingIntent. The tests cover link, mail, SMS, default and alarm-popup actions, missing fields,
 * an image loaded from the test server as the large icon, and the in-app web page.
 */
package tv.alvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import tv.alvalia.alarm.Popup;
import tv.alvalia.push.PushReceiver;
import tv.alvalia.sidekick.InternalWeb;
import tv.alvalia.sidekick.Splash;

public class PushTest extends AppTestBase {

	/**
	 * Delivers the payload as the push service does: a broadcast with the handler's action.
	 */
	private void push(JSONObject data) {
		// The action is the one the receiver's manifest filter accepts; other actions never reach
		// it through a broadcast.
		Intent intent = new Intent("tv.alvalia.PUSH_HANDLER");
		intent.putExtra("com.parse.Data", data.toString());
		app.sendBroadcast(intent);
		// The receiver's work runs on the looper, so idling makes the notification exist before
		// the test reads it.
		idle();
	}

	private static JSONObject payload(int id, String type) throws Exception {
		// The title and text are derived from the ID, so tap() can check them for any notification
		// without more arguments.
		return new JSONObject().put("ID", id).put("TITLE", "عنوان " + id).put("TEXT", "متن " + id).put("ACTION_TYPE", type);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification posted(int id) {
		return notifications().getNotification("tv.alvalia.push", id);
	}

	/**
	 * What a tap on the posted notification starts; checks its title and text on the way.
	 */
	private Intent tap(int id) {
		Notification notification = posted(id);
		assertEquals("عنوان " + id, notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("متن " + id, notification.extras.getString(Notification.EXTRA_TEXT));
		// The intent saved in the notification's PendingIntent is what a tap would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static Intent chosen(Intent chooser) {
		// Link and mail actions wrap their intent in a chooser; the inner intent is the one
		// actually chosen.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void openLinkOpensTheLinkWithTheActionThatActNames() throws Exception {
		push(payload(1, "openLink").put("LINK", "http://example.org/a"));
		// ACT names the intent action: with no ACT the link is viewed, "EDIT" gives ACTION_EDIT
		// and "INSERT" gives ACTION_INSERT, keeping the link as the data.
		push(payload(2, "openLink").put("LINK", "http://example.org/b").put("ACT", "EDIT"));
		push(payload(3, "openLink").put("LINK", "http://example.org/c").put("ACT", "INSERT"));
		Intent plain = chosen(tap(1));
		assertEquals(Intent.ACTION_VIEW, plain.getAction());
		assertEquals("http://example.org/a", plain.getDataString());
		assertEquals(Intent.ACTION_EDIT, chosen(tap(2)).getAction());
		Intent insert = chosen(tap(3));
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("http://example.org/c", insert.getDataString());
	}

	@Test
	public void sendEmailOpensAMailToTheAddress() throws Exception {
		push(payload(4, "sendEmail").put("EMAIL", "a@example.org").put("SUBJECT", "سلام").put("BODY", "متن نامه"));
		Intent mail = chosen(tap(4));
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("a@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("سلام", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("متن نامه", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendSmsOpensAMessageToThePhone() throws Exception {
		push(payload(5, "sendSms").put("PHONE", "09120000000").put("BODY", "پیام"));
		// The SMS intent is not wrapped in a chooser; its data is "smsto:" plus the phone and its
		// body goes into sms_body.
		Intent sms = tap(5);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:09120000000", sms.getDataString());
		assertEquals("پیام", sms.getStringExtra("sms_body"));
	}

	@Test
	public void defaultActionOpensSplash() throws Exception {
		push(payload(6, "defaultAction"));
		Intent open = tap(6);
		// The intent is resolved through the package manager to find which activity it starts.
		assertEquals(Splash.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
	}

	@Test
	public void showAlarmPopupOpensThePopupOfAStoredProgram() throws Exception {
		storeInfo(1, 1);
		storePosts(post(41, "خبر", "a", 0, "21:00", false), post(43, "فیلم", "a", 0, "22:00", false));
		syncedUser();
		// PROGRAM_ID becomes the popup's programId, and BROADCAST true becomes showBroadcast.
		push(payload(7, "showAlarmPopup").put("PROGRAM_ID", 41).put("BROADCAST", true));
		Intent popup = tap(7);
		assertEquals(Popup.class.getName(), popup.getComponent().getClassName());
		assertEquals(41, popup.getIntExtra("programId", 0));
		assertTrue(popup.getBooleanExtra("showBroadcast", false));
		Popup screen = launch(Popup.class, popup);
		assertEquals("خبر", ((TextView) screen.findViewById(R.id.popupProgramName)).getText().toString());

		// The same ID 7 is reused, so the new notification replaces the old one under the same tag
		// and ID and now points at program 43.
		push(payload(7, "showAlarmPopup").put("PROGRAM_ID", 43));
		assertEquals(43, tap(7).getIntExtra("programId", 0));
	}

	@Test
	public void showAlarmPopupSyncsFirstForAProgramNotStoredYet() throws Exception {
		storeInfo(1, 1);
		storePosts(post(42, "فیلم", "b", 1, "22:00", false));
		// The user is not marked as synced here, yet program 42, which is in the stored posts,
		// still gets a notification.
		push(payload(8, "showAlarmPopup").put("PROGRAM_ID", 42));
		assertEquals(42, tap(8).getIntExtra("programId", 0));
		push(payload(9, "showAlarmPopup").put("PROGRAM_ID", 99));
		// Program 99 is in no stored post, so no notification is posted for it.
		assertNull(posted(9));
	}

	@Test
	public void aPayloadWithoutItsFieldsOrAnotherActionPostsNothing() throws Exception {
		// Each push lacks something: the link, the action type, the ID and title, or any payload
		// at all. None of them may post a notification.
		push(payload(10, "openLink"));
		push(new JSONObject().put("ID", 11).put("TITLE", "t").put("TEXT", "t"));
		push(new JSONObject().put("ACTION_TYPE", "defaultAction"));
		app.sendBroadcast(new Intent("tv.alvalia.PUSH_HANDLER"));
		idle();
		// the manifest's filter lets no other action through, so it is handed to the receiver itself
		Intent other = new Intent("tv.alvalia.OTHER").putExtra("com.parse.Data", payload(13, "defaultAction").toString());
		new PushReceiver().onReceive(app, other);
		idle();
		assertEquals(0, notifications().size());
	}

	@Test
	public void anImageOfTheCmsBecomesTheLargeIcon() throws Exception {
		Bitmap picture = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		// A known colour and an 8×4 size let the test prove that the large icon is this exact
		// image, unscaled.
		picture.eraseColor(0xff2255aa);
		File upload = new File(folder.getRoot(), "cms/uploads/p.png");
		upload.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(upload)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The image URL points to the test server, which serves the file just written under the
		// same path.
		push(payload(14, "defaultAction").put("IMAGE", cms.address() + "/cms/uploads/p.png"));
		Bitmap icon = ((BitmapDrawable) posted(14).getLargeIcon().loadDrawable(app)).getBitmap();
		assertEquals(8, icon.getWidth());
		assertEquals(4, icon.getHeight());
		assertEquals(0xff2255aa, icon.getPixel(3, 2));
	}

	@Test
	public void webViewShowsThePageInInternalWeb() throws Exception {
		push(payload(15, "webView").put("LINK", "http://example.org/page").put("TITLE", "صفحه"));
		// TITLE was replaced with the page title, so tap() would fail its title check; the saved
		// intent is read directly instead.
		Intent open = shadowOf(posted(15).contentIntent).getSavedIntent();
		InternalWeb screen = launch(InternalWeb.class, open);
		assertEquals("صفحه", ((TextView) screen.findViewById(R.id.action_bar_title_tv)).getText().toString());
		WebView web = (WebView) screen.findViewById(R.id.web_web_view);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://example.org/page", shadow.getLastLoadedUrl());

		shadow.getWebChromeClient().onProgressChanged(web, 40);
		View progress = screen.findViewById(R.id.progress);
		// Progress 40 becomes a layout weight of 40 on the progress view while its container
		// shows; progress 100 hides the container.
		assertEquals(40f, ((LinearLayout.LayoutParams) progress.getLayoutParams()).weight, 0f);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_container).getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, screen.findViewById(R.id.progress_container).getVisibility());

		// The menu button reloads the page once, and the right icon finishes the screen and starts
		// Splash.
		screen.findViewById(R.id.action_bar_menu).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		screen.findViewById(R.id.action_bar_right_icon).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(Splash.class.getName(), nextStartedClass());
	}
}
