/*
 * Collects the app's static helpers and a singleton that holds its two typefaces. init loads both
 * fonts from assets into the shared instance, and the set…Font methods, ToastMessage, exit and
 * showMessage read them through getInstance(), so init has to run before any of them. Stored
 * settings all live in one private preferences file named by ALVALIA_PREFERENCE: last update time,
 * first-run flag, FAQ time, skipped messages and alarm sound options. Database helpers read
 * channels, update info, messages, FAQs and alarms through DataBaseAccess. alarmButtonClick,
 * fixAlarmButtonState and createAndSaveAlarmByMinutes work with AlarmService to cancel, show and
 * replace a program's alarm, and the rest builds intents, popups, formatted numbers and Jalali
 * date strings.
 */
package tv.alvalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

import tv.alvalia.alarm.AlarmChooserSelectListener;
import tv.alvalia.alarm.AlarmReceiver;
import tv.alvalia.alarm.AlarmService;
import tv.alvalia.alarm.AlarmSoundType;
import tv.alvalia.alarm.IAlarmChooserButtonContainer;
import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.connectivity.ServiceReader;
import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.Alarm;
import tv.alvalia.model.Channel;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.Faq;
import tv.alvalia.model.Message;
import tv.alvalia.model.TvProgram;

public class Helper {
	/**
	 * Asset path of the typeface that init loads into yekanFont, which every setPersianFont
	 * variant applies.
	 */
	public static final String FONT_YEKAN = "fonts/XM Yekan.ttf";

	/**
	 * Asset path of the typeface loaded into alvaliaFont, which the setCustomFont variants apply.
	 */
	public static final String FONT_ALVALIA = "fonts/alvalia.ttf";

	/**
	 * Name of the single private preferences file behind every setting stored by this class,
	 * whether written directly or through getSharedPreferences.
	 */
	public static final String ALVALIA_PREFERENCE = "PREF";

	/**
	 * Key of the first-run flag; while it is absent isFirstTime answers true, until
	 * setNotFirstTime stores false.
	 */
	public static final String FIRST_TIME = "FirstTime";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but its font fields
	 * stay null until init is called.
	 */
	private static Helper _helper = new Helper();

	private AssetManager assetManager;

	/**
	 * Typeface from FONT_YEKAN; null before init, in which case setFont returns without changing
	 * anything.
	 */
	private Typeface yekanFont;

	/**
	 * Typeface from FONT_ALVALIA; null before init.
	 */
	private Typeface alvaliaFont;

	/**
	 * Disable: you shouldn't call <code>new</code> for example call
	 * {@link Helper#getInstance}instead.
	 */
	private Helper() {
	};

	/**
	 * Opens its own DataBaseAccess, reads every Channel with no filter ordered by icon, and closes
	 * the connection before returning the list.
	 */
	public static List<Channel> getChannels(Context context) {
		DataBaseAccess db = new DataBaseAccess(context);
		List<Channel> channels = db.findAll(Channel.class, null, "icon");
		db.close();
		return channels;
	}

	/**
	 * get singleton instance of {@link Helper}
	 * @return instance of {@link Helper}
	 */
	public static Helper getInstance() {
		return _helper;
	}

	/**
	 * A network that is still connecting counts as online; with no active network
	 * getActiveNetworkInfo gives null and the answer is false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}

	/**
	 * Whole-number form with zero fraction digits, so 1234.6 comes out as 1,235 where the default
	 * locale groups with commas.
	 */
	public static String FormatNumber(Number num) {
		return FormatNumber(num, 0);
	}

	/**
	 * Setting the minimum and maximum fraction digits alike fixes them at exactly precesion, and
	 * grouping is by three with the default locale's separators; 1234567.891 with precesion 2
	 * gives 1,234,567.89 in a locale using commas and dots.
	 */
	public static String FormatNumber(Number num, int precesion) {
		DecimalFormat formater = (DecimalFormat) DecimalFormat.getInstance();
		formater.setGroupingSize(3);
		formater.setMaximumFractionDigits(precesion);
		formater.setMinimumFractionDigits(precesion);
		formater.setGroupingUsed(true);
		return formater.format(num);
	}

	/**
	 * The percent instance multiplies by 100 and exactly two decimals are shown, so 0.1234 becomes
	 * 12.34% in a locale with a dot.
	 */
	public static String FormatPercent(Number num) {
		DecimalFormat formater = (DecimalFormat) DecimalFormat.getPercentInstance();
		formater.setMaximumFractionDigits(2);
		formater.setMinimumFractionDigits(2);
		return formater.format(num);
	}

	/**
	 * Strips commas and regroups through FormatNumber, so "1234,5" becomes "12,345". Text that
	 * doesn't parse as an int, such as decimals, empty text or values past Integer.MAX_VALUE,
	 * yields an empty string instead of an exception.
	 */
	public static CharSequence ReformatNumber(String number) {
		number = number.replace(",", "");
		String s = "";
		try {
			Number n = Integer.parseInt(number);
			s = FormatNumber(n);
		} catch(NumberFormatException ex) {
		}
		return s;
	}

	/**
	 * Pattern is two-digit day, month and four-digit year separated by slashes, a spaced dash,
	 * then 24-hour time with seconds.
	 */
	static String FormatDate(Date date) {
		return DateFormat.format("dd/MM/yyyy - HH:mm:ss", date).toString();
	}

	/**
	 * Pressed look is semi-transparent black text with a light shadow 1px down; released look is
	 * white text with a black shadow 2px down, all colors taken from resources.
	 */
	public static void changeButtonState(Resources resources, TextView button, boolean pressed) {
		if(pressed) {
			button.setTextColor(resources.getColor(R.color.black_transparent));
			button.setShadowLayer(1f, 0, 1f, resources.getColor(R.color.white_transparent));
		} else {
			button.setTextColor(resources.getColor(R.color.white));
			button.setShadowLayer(1f, 0, 2f, resources.getColor(R.color.black));
		}
	}

	/**
	 * Only builds a view intent for the channel's link; whether a player handles it shows up when
	 * the caller starts the intent.
	 */
	public static Intent getStreamingIntent(Channel channel) throws ActivityNotFoundException {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(channel.link));
	}

	/**
	 * commit writes synchronously, so getLastUpdate sees the value as soon as this returns;
	 * InternetCheckActivity treats any nonzero value as a finished update.
	 */
	public static void setLastUpdate(Context context, long lastUpdateDate) {
		SharedPreferences pref = context.getSharedPreferences(ALVALIA_PREFERENCE, Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		ed.putLong("lastUpdate", lastUpdateDate);
		ed.commit();
	}

	/**
	 * Returns 0 when nothing has been stored yet, which callers read as never updated.
	 */
	public static long getLastUpdate(Context context) {
		SharedPreferences pref = context.getSharedPreferences(ALVALIA_PREFERENCE, Context.MODE_PRIVATE);
		return pref.getLong("lastUpdate", 0);
	}

	public static boolean isFirstTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(ALVALIA_PREFERENCE, Context.MODE_PRIVATE);
		return pref.getBoolean(FIRST_TIME, true);
	}

	public static void setNotFirstTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(ALVALIA_PREFERENCE, Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		ed.putBoolean(FIRST_TIME, false);
		ed.commit();
	}

	/**
	 * An alarm may be set only while the program airs more than this far ahead: the receiver's
	 * launch lead plus two minutes, 120000 ms.
	 */
	public static final int ALARM_AVAILABLE_MILLIS = AlarmReceiver.MILLIS_BEFORE_LAUNCH + 2 * 60 * 1000;

	/**
	 * Indexed by digit value, so entry 7 replaces the ASCII digit 7.
	 */
	static String[] persianNumbers = new String[] { "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹" };

	/**
	 * Runs one replace pass per ASCII digit 0 to 9, swapping it for the entry at that index and
	 * leaving other characters alone; the replacements hold no ASCII digits, so the order of
	 * passes doesn't matter, and "Channel 12" gets both digits swapped.
	 */
	public static String toPersianNumber(String number) {
		for(int i = 0; i < 10; i++) {
			number = number.replace("" + i, persianNumbers[i]);
		}
		return number;
	}

	/**
	 * Custom toast view: right-aligned white 16dip text on the popup background in the singleton's
	 * Yekan typeface, shown long and centred; the font only applies once init has run.
	 */
	public static void ToastMessage(Context context, String message) {
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.default_popup_bg);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(25, 15, 25, 15);
		textView.setText(message);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setGravity(Gravity.RIGHT);
		getInstance().setPersianFont(context.getAssets(), textView);
		Toast toastView = new Toast(context);
		toastView.setView(textView);
		toastView.setDuration(Toast.LENGTH_LONG);
		toastView.setGravity(Gravity.CENTER, 0, 0);
		toastView.show();
	}

	/**
	 * Takes the context from the parent view and passes no loading listener.
	 */
	public static void configureCachableImage(ViewGroup parent, View lazyListItem, String imageUrl, int imageViewResrourceId, Integer defaultImageResourceId) {
		configureCachableImage(parent.getContext(), lazyListItem, imageUrl, imageViewResrourceId, defaultImageResourceId, null);
	}

	/**
	 * Finds the ImageView by id inside the item; the cast fails if that id names a view of another
	 * type.
	 */
	public static void configureCachableImage(Context context, View listItem, String imageUrl, int imageViewResourceId, Integer defaultImageResourceId, ImageLoadingListener loadingListener) {
		configureCacheableImage(context, (ImageView) listItem.findViewById(imageViewResourceId), imageUrl, defaultImageResourceId, loadingListener);
	}

	/**
	 * Caches on disc and in memory. A given default image shows both when loading fails and when
	 * the url is empty, while without one those cases get no placeholder. The loader is
	 * initialised with a default configuration on every call, before the display request.
	 */
	public static void configureCacheableImage(Context context, ImageView imageView, String imageUrl, Integer defaultImageResourceId, ImageLoadingListener loadingListener) {

		ImageLoader imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisc().cacheInMemory();

		if(defaultImageResourceId != null) {
			builder.showImageOnFail(defaultImageResourceId).showImageForEmptyUri(defaultImageResourceId);
		}

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(imageUrl, imageView, builder.build(), loadingListener);
	}

	/**
	 * Centred confirm popup over parent: yes finishes the activity with the back_to_system and
	 * turn_off transition, no only dismisses. Outside-touchable with a background drawable so a
	 * touch outside the popup closes it.
	 */
	public static void exit(final Activity activity, View parent) {

		View popupView = activity.getLayoutInflater().inflate(R.layout.exit, null, false);
		final PopupWindow popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		getInstance().setPersianFont(activity, (TextView)popupView.findViewById(R.id.exitTitle));
		Button ok = (Button) popupView.findViewById(R.id.exitYesButton);
		getInstance().setPersianFont(activity, ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				// overridePendingTransition has to come right after finish to apply to this exit.
				activity.overridePendingTransition(R.anim.back_to_system, R.anim.turn_off);
			}
		});
		Button cancel = (Button) popupView.findViewById(R.id.exitNoButton);
		getInstance().setPersianFont(activity, cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Joins weekday name, day, month name and year with spaces, appends " | " and fullDateString
	 * when it isn't null, then converts every ASCII digit in the whole string, appended part
	 * included, to Persian digits.
	 */
	public static String persianDateString(CalendarTool iranianDate,String fullDateString) {
		String dateStr = iranianDate.getIranianWeekDayStr()
				+ " " + iranianDate.getIranianDay() + " "
				+ iranianDate.getIranianMonthStr() + " " + iranianDate.getIranianYear();
		if(fullDateString!=null)
			dateStr+=" | "+fullDateString;
		return Helper.toPersianNumber(dateStr);
	}
	/**
	 * The program's channelIcon is the link to its channel: returns the first channel with that
	 * icon, or null when none matches.
	 */
	public static Channel getChannel(Context context, TvProgram tvProgram) {
		DataBaseAccess db= new DataBaseAccess(context);
		List<Channel> channels = db.findAll(Channel.class, "icon=?", new String[] { tvProgram.channelIcon }, "icon");
		db.close();
		if(channels.size()>0)
			return channels.get(0);
		else
			return null;
	}



	/**
	 * Only the first ExtraInfo row counts, and no row means NOT_CHECKED. Checks run in order: a
	 * version code at or above lastVersionCode is NO_UPDATE, one below minLiveVersionCode is
	 * MANDATORY, else OPTIONAL or OPTIONAL_SKIPPED_BY_USER by the skipped flag. With last 12 and
	 * min 11, version 10 gives MANDATORY and version 11 gives OPTIONAL unless skipped.
	 */
	public static ApplicationUpdateStatus getApplicationVersionUpdateStatus(Context context) {
		ApplicationUpdateStatus status;
		DataBaseAccess db= new DataBaseAccess(context);
		List<ExtraInfo> extras = db.findAll(ExtraInfo.class, null, "");
		db.close();
		if(extras.size()==0){
			status = ApplicationUpdateStatus.NOT_CHECKED;
		} else {
			ExtraInfo info = extras.get(0);
			try {
				int currentAppVersion = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode;
				if(currentAppVersion>=info.lastVersionCode)
					status = ApplicationUpdateStatus.NO_UPDATE;
				else if(currentAppVersion<info.minLiveVersionCode)
					status = ApplicationUpdateStatus.MANDATORY;
				else if(info.skipped)
					status =ApplicationUpdateStatus.OPTIONAL_SKIPPED_BY_USER;
				else 
					status =ApplicationUpdateStatus.OPTIONAL;
			} catch (NameNotFoundException e) {
				// The app's own package could not be found; reported as ERROR rather than thrown.
				status = ApplicationUpdateStatus.ERROR;
			}
		}

		return status;
	}

	/**
	 * Pads 1 to 9 with a leading zero and maps 0 to "00", so 7 becomes "07" and 12 stays "12".
	 */
	public static String twoDigits(int n) {
		return (n > 9) ? "" + n : (n != 0) ? "0" + n : "00";
	}
	/**
	 * Pads by length, not value: "5" becomes "05", an empty string becomes "00", and anything two
	 * or more characters long is returned unchanged.
	 */
	public static String twoDigits(String day) {
		int dlen = day.length();
		return (dlen > 1) ? day : (dlen == 1) ? "0" + day : "00";
	}

	/**
	 * For a program airing in 10 minutes, 600000 ms, the answer is true only if 600000 exceeds
	 * ALARM_AVAILABLE_MILLIS.
	 */
	public static boolean canSetAlarm(TvProgram nextprogram) {
		long now = Calendar.getInstance().getTimeInMillis();
		return nextprogram.getAirDateMillis() - now > ALARM_AVAILABLE_MILLIS;
	}

	/**
	 * Month and day get two digits. A year of 1300 or less has 1300 added, so a short year 92
	 * becomes 1392 while 1392 stays as is; month 7 and day 5 become 07 and 05.
	 */
	public static String jalaliDateString(CalendarTool iranianDate) {
		int y = iranianDate.getIranianYear();
		int m = iranianDate.getIranianMonth();
		int d = iranianDate.getIranianDay();
		return (y <= 1300 ? 1300 + y : y) + "/" + twoDigits(m) + "/" + twoDigits(d);
	}

	/**
	 * Formats a newly created CalendarTool with jalaliDateString.
	 */
	public static String getTodayDate() {
		CalendarTool iranianDate = new CalendarTool();
		return jalaliDateString(iranianDate);
	}
	/**
	 * Same as getTodayDate, after moving the CalendarTool one day ahead with nextDay.
	 */
	public static String getTomorrowDate() {
		CalendarTool iranianDate = new CalendarTool();
		iranianDate.nextDay();
		return jalaliDateString(iranianDate);
	}

	/**
	 * Pressed look on ACTION_DOWN, released look on ACTION_UP; other actions leave the look as it
	 * is.
	 */
	public static OnTouchListener createButtonTouchListener(final Resources resources, final TextView button) {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if(e.getAction() == MotionEvent.ACTION_DOWN) {
					changeButtonState(resources, button, true);
				} else if(e.getAction() == MotionEvent.ACTION_UP) {
					changeButtonState(resources, button, false);
				}
				// returning false to use onClickListeners
				return false;
			}
		};
	}

	/**
	 * EXTRA_EMAIL takes a string array, so the one address is wrapped in one; the body is added
	 * only when text isn't null, and the send intent comes back wrapped in a chooser with a fixed
	 * title.
	 */
	public static Intent createEmailIntent(String address, String subject, String text) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		if(text != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		}
		return Intent.createChooser(emailIntent, "ارسال ...");
	}

	public static Intent createWebIntent(String address) {
		return createWebIntent(address, Intent.ACTION_VIEW);
	}

	/**
	 * Always returns a chooser around the intent for the parsed address, so the user picks the
	 * handling app.
	 */
	public static Intent createWebIntent(String address, String action) {
		Intent browserIntent = new Intent(action, Uri.parse(address));
		Intent chooser = Intent.createChooser(browserIntent, "مشاهده ...");
		return chooser;
	}

	/**
	 * Scales by display density and truncates: 15 dip at density 1.5 gives 22.5, returned as 22.
	 */
	public static int dipToPx(Resources resources, int dip) {
		/* Use the resource Display, so Pixels value fits screen scale */
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
	}

	/**
	 * From API 11 the view's rotation property is set directly; below that a rotate animation from
	 * resources with fillAfter keeps the view drawn at its end angle after the animation finishes.
	 */
	@SuppressLint("NewApi")
	public static void rotate180(Context context, View text) {
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			text.setRotation(180);
		} else {
			RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_text_180);
			ranim.setFillAfter(true);
			text.setAnimation(ranim);
		}
	}

	/**
	 * Same two paths as rotate180, with the 90-degree animation resource on older platforms.
	 */
	@SuppressLint("NewApi")
	public static void rotate90(Context context, View text) {
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			text.setRotation(90);
		} else {
			RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_text_90);
			ranim.setFillAfter(true);
			text.setAnimation(ranim);
		}
	}

	/**
	 * Finds the child TextView by id within the item, sets its text and the Yekan font, and
	 * returns it for further styling.
	 */
	private TextView setChildTextViewValueAndFont(Activity activity, View listItem, int childId, String value) {
		TextView textView = (TextView) listItem.findViewById(childId);
		textView.setText(value);
		setPersianFont(activity, textView);
		return textView;
	}

	/**
	 * Starts from the root view above the content view, so every TextView in the window gets
	 * Yekan, Buttons and other TextView subclasses included.
	 */
	public void setPersianFont(Activity activity) {
		View parent = activity.findViewById(android.R.id.content);
		ViewGroup mContainer = (ViewGroup) parent.getRootView();
		setFont(mContainer, yekanFont);
	}

	/**
	 * Depth-first walk: a child that is a TextView gets the font and is not descended into, any
	 * other ViewGroup is recursed into. Returns at once when the container or font is null, so
	 * nothing changes before init.
	 */
	private void setFont(ViewGroup mContainer, Typeface mFont) {
		if(mContainer == null || mFont == null)
			return;

		final int mCount = mContainer.getChildCount();

		for(int i = 0; i < mCount; i++) {
			final View mChild = mContainer.getChildAt(i);

			if(mChild instanceof TextView) {
				((TextView) mChild).setTypeface(mFont);
			} else if(mChild instanceof ViewGroup) {
				setFont((ViewGroup) mChild, mFont);
			}
		}
	}

	/**
	 * A view id not found in the activity gives null here, and setTypeface on it then throws
	 * NullPointerException.
	 */
	public void setPersianFont(Activity activity, int textViewId) {
		setPersianFont(activity, (TextView) activity.findViewById(textViewId));
	}

	public void setCustomFont(Activity activity, int textViewId) {
		setCustomFont(activity, (TextView) activity.findViewById(textViewId));
	}

	public void setPersianFont(Context context, TextView textView) {
		setPersianFont(context.getAssets(), textView);
	}

	public void setCustomFont(Context context, TextView textView) {
		setCustomFont(context.getAssets(), textView);
	}

	/**
	 * Applies yekanFont as loaded by init.
	 */
	public void setPersianFont(AssetManager assets, TextView textView) {
		textView.setTypeface(yekanFont);
	}

	public void setCustomFont(AssetManager assets, TextView textView) {
		textView.setTypeface(alvaliaFont);
	}

	/**
	 * Must run before any font setter, since both typefaces are null until here; each call loads
	 * them again from the given assets.
	 */
	public void init(AssetManager assets) {
		this.assetManager = assets;
		yekanFont = Typeface.createFromAsset(assetManager, Helper.FONT_YEKAN);
		alvaliaFont = Typeface.createFromAsset(assetManager, Helper.FONT_ALVALIA);
	}

	/**
	 * A copy of the picture with the app's mark drawn in its bottom corner.
	 */
	public Bitmap mark(Resources resources, Bitmap bitmap) {
		// The mutable ARGB_8888 copy leaves the input bitmap untouched. The logo's top-left goes
		// at width minus logo width and height minus logo height, so a 48x48 logo on a 400x300
		// picture lands at (352, 252), flush with the bottom-right corner.
		Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap mark = BitmapFactory.decodeResource(resources, R.drawable.notification_logo);
		new Canvas(marked).drawBitmap(mark, marked.getWidth() - mark.getWidth(), marked.getHeight() - mark.getHeight(), null);
		return marked;
	}

	/**
	 * Switch of the alternative launcher build, in the style of Updater.IN_HOUSE.
	 */
	public static boolean ALTERNATIVE_LAUNCHER = false;

	/**
	 * Returns the public static flag as it currently stands; any code may reassign it at runtime.
	 */
	public static boolean useAlternativeLauncher() {
		return ALTERNATIVE_LAUNCHER;
	}

	/**
	 * Enables the launcher alias of Splash that matches the build and disables the other one.
	 */
	public static void fixLauncherIcon(Context context, boolean alternative) {
		// Sets the two aliases to opposite states, so exactly one of them is enabled after the
		// call; DONT_KILL_APP keeps the running process alive while the change applies.
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(context, "tv.alvalia.SplashAlternative"), alternative ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(context, "tv.alvalia.SplashNormal"), alternative ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				: PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Read from a boolean resource, so the answer follows the resource qualifiers matched by the
	 * device's configuration.
	 */
	public static boolean isTablet(Resources resources) {
		return resources.getBoolean(R.bool.isTablet);
	}

	/**
	 * Same private file as the older getters and setters above; the newer preference helpers below
	 * all go through here.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(ALVALIA_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * Only the donate build, whose package the store links name, is the donate version.
	 */
	public static boolean isDonateVersion(Context context) {
		return DONATE_PACKAGE.equals(context.getPackageName());
	}

	public static final String DONATE_PACKAGE = "tv.alvalia.donate";

	/**
	 * Not shown yet. Only a dialog with a cancel listener can be cancelled.
	 */
	public static ProgressDialog createProgressDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
		// With a null cancelListener the dialog can't be cancelled by back or outside presses, and
		// no cancel listener is set.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f ...");
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	/**
	 * Throws instead of catching, so each caller decides what a missing package means.
	 */
	private static int getVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * The newest stored message for this version that the user has not dismissed, or null.
	 */
	public static Message getLastUnskippedMessage(Context context) {
		// If the version code can't be read, the answer is null, the same as no message.
		int version;
		try {
			version = getVersionCode(context);
		} catch (NameNotFoundException e) {
			return null;
		}
		SharedPreferences pref = getSharedPreferences(context);
		// Messages come newest id first, so the first match is the latest. A message matches when
		// the version lies in its inclusive fromVersion to toVersion range and its skip preference
		// isn't true; the shared DataBaseAccess instance is used and left open.
		for (Message message : DataBaseAccess.getInstance().findAll(Message.class, null, "id DESC")) {
			if (message.fromVersion <= version && version <= message.toVersion && !pref.getBoolean(SKIPPED_MESSAGE + message.id, false))
				return message;
		}
		return null;
	}

	/**
	 * Prefix of the per-message skip key, with the message id appended, as SkippedMessage7 for id
	 * 7.
	 */
	private static final String SKIPPED_MESSAGE = "SkippedMessage";

	/**
	 * Each button dismisses the popup and keeps the message dismissed, so a sync does not bring it
	 * back. A message without buttons does the same on a tap on it.
	 */
	public static void showMessage(final Activity activity, View parent, final Message message) {
		// The popup is built in code: a vertical layout holding the 18dip title, then the
		// description, then one button per button text.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.default_popup_bg);
		layout.setPadding(25, 15, 25, 15);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView title = new TextView(activity);
		title.setText(message.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		TextView description = new TextView(activity);
		description.setText(message.description);
		// Both text views get the same white, right-aligned Yekan style and are added in this
		// order, title first.
		for (TextView text : new TextView[] { title, description }) {
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.RIGHT);
			getInstance().setPersianFont(activity, text);
			layout.addView(text);
		}
		OnClickListener skip = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The skip is stored before dismissing, so getLastUnskippedMessage passes over
				// this message from then on.
				getSharedPreferences(activity).edit().putBoolean(SKIPPED_MESSAGE + message.id, true).commit();
				popup.dismiss();
			}
		};
		for (String buttonText : message.getButtonTexts()) {
			Button button = new Button(activity);
			button.setText(buttonText);
			getInstance().setPersianFont(activity, button);
			button.setOnClickListener(skip);
			layout.addView(button);
		}
		// With no buttons the whole layout becomes the tap target, so the message can still be
		// dismissed.
		if (message.getButtonTexts().isEmpty())
			layout.setOnClickListener(skip);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Marks the stored update as skipped, so it is not offered again until new info is stored.
	 */
	public static void skipUpdate(Context context, int versionCode) {
		// Touches only the first ExtraInfo row of the shared database. The skip applies only while
		// that row still names versionCode as lastVersionCode; for any other code nothing is
		// changed.
		DataBaseAccess db = DataBaseAccess.getInstance();
		List<ExtraInfo> extras = db.findAll(ExtraInfo.class, null, "");
		if (extras.size() > 0 && extras.get(0).lastVersionCode == versionCode) {
			ExtraInfo info = extras.get(0);
			info.skipped = true;
			db.update(info);
		}
	}

	/**
	 * Zero until setFaqLastUpdate has stored a time.
	 */
	public static long getFaqLastUpdate(Context context) {
		return getSharedPreferences(context).getLong("faqLastUpdate", 0);
	}

	public static void setFaqLastUpdate(Context context, long lastUpdate) {
		getSharedPreferences(context).edit().putLong("faqLastUpdate", lastUpdate).commit();
	}

	/**
	 * Alarm sound and vibration both default to enabled when never set.
	 */
	public static boolean getAlarmSoundEnable(Context context) {
		return getSharedPreferences(context).getBoolean("alarmSound", true);
	}

	public static void setAlarmSoundEnable(Context context, boolean enable) {
		getSharedPreferences(context).edit().putBoolean("alarmSound", enable).commit();
	}

	/**
	 * Stored as the enum constant's name, with APP_DEFAULT when unset; a stored name matching no
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	public static AlarmSoundType getAlarmSoundType(Context context) {
		return AlarmSoundType.valueOf(getSharedPreferences(context).getString("alarmSoundType", AlarmSoundType.APP_DEFAULT.name()));
	}

	public static void setAlarmSoundType(Context context, AlarmSoundType type) {
		getSharedPreferences(context).edit().putString("alarmSoundType", type.name()).commit();
	}

	public static boolean getAlarmVibrateEnable(Context context) {
		return getSharedPreferences(context).getBoolean("alarmVibrate", true);
	}

	public static void setAlarmVibrateEnable(Context context, boolean enable) {
		getSharedPreferences(context).edit().putBoolean("alarmVibrate", enable).commit();
	}

	/**
	 * Stores the FAQs shipped with the app and returns them by priority.
	 */
	public static List<Faq> copyDefaultFaqsToDb(Context context) {
		// The \A delimiter matches only at the start of input, so the whole asset is read as one
		// token. The FAQ table is cleared before that token is read and parsed, so a failure there
		// leaves it empty, while a failure to open the asset leaves the stored FAQs as they were.
		// Either way the error is logged and whatever is stored comes back ordered by priority.
		DataBaseAccess db = DataBaseAccess.getInstance();
		try {
			InputStream in = context.getAssets().open(DEFAULT_FAQS);
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			db.deleteAll(Faq.class);
			db.insert(ServiceReader.parseFaqs(new JSONObject(scanner.next())));
			scanner.close();
		} catch (Exception e) {
			Logger.instance().e("Can't read the default faqs", e);
		}
		return db.findAll(Faq.class, null, "priority");
	}

	public static final String DEFAULT_FAQS = "default_faqs.json";

	/**
	 * inStore addresses the store app directly by package, with a details URI for DONATE_PACKAGE
	 * and the given action; otherwise the action is ignored and a web chooser for the store page
	 * is returned.
	 */
	private static Intent createStoreIntent(boolean inStore, String action) {
		if (inStore) {
			Intent intent = new Intent(action, Uri.parse("bazaar://details?id=" + DONATE_PACKAGE));
			intent.setPackage("com.farsitel.bazaar");
			return intent;
		}
		return createWebIntent("http://cafebazaar.ir/app/" + DONATE_PACKAGE + "/?l=fa");
	}

	/**
	 * The donate version's page for voting, in the store app or else on the web.
	 */
	public static Intent createVoteIntent(Activity activity, boolean inStore) {
		// The store-app form uses ACTION_EDIT; the web form is the same chooser as the download
		// page.
		return createStoreIntent(inStore, Intent.ACTION_EDIT);
	}

	/**
	 * Opens the donate version's store page, on the web when no store app answers.
	 */
	public static void startDownloadDonateVersionIntent(Activity activity, boolean inStore) {
		// The fallback is always the web page, so with inStore false both tries use the same web
		// chooser.
		startWithWebFallback(activity, createStoreIntent(inStore, Intent.ACTION_VIEW), createStoreIntent(false, null));
	}

	/**
	 * Only ActivityNotFoundException leads to the fallback; if the fallback has no handler either,
	 * that exception reaches the caller.
	 */
	private static void startWithWebFallback(Activity activity, Intent intent, Intent webIntent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(webIntent);
		}
	}

	/**
	 * With inApp the first try is a deep link through the social app's own scheme, falling back to
	 * the web chooser; without it both tries use the same web chooser.
	 */
	public static void createAndLaunchFacebookIntent(Activity activity, boolean inApp) {
		Intent web = createWebIntent("https://www.facebook.com/alvalia.tv");
		startWithWebFallback(activity, inApp ? new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/alvalia.tv")) : web, web);
	}

	/**
	 * Same pattern as createAndLaunchFacebookIntent, with a profile deep link first when inApp.
	 */
	public static void createAndLaunchTwitterIntent(Activity activity, boolean inApp) {
		Intent web = createWebIntent("https://twitter.com/alvalia_tv");
		startWithWebFallback(activity, inApp ? new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=alvalia_tv")) : web, web);
	}

	/**
	 * With inApp, the Instagram app when it is installed; the web page otherwise.
	 */
	public static Intent createInstagramIntent(Activity activity, boolean inApp) {
		// Setting the package makes resolveActivity look only at that app, so a non-null result
		// means it is installed; otherwise, or without inApp, the web chooser is returned.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/alvalia.tv"));
		intent.setPackage("com.instagram.android");
		if (inApp && intent.resolveActivity(activity.getPackageManager()) != null)
			return intent;
		return createWebIntent("http://instagram.com/alvalia.tv");
	}

	public static Intent createSmsIntent(String phone, String body) {
		// The smsto URI carries the number and the sms_body extra the prefilled text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		return intent;
	}

	/*
	 * No analytics service is part of the project: the events are recorded through Logger.
	 */
	public static void analyticLogStreamStart(Context context, Channel channel) {
		Logger.instance().w("Stream start: " + channel.name);
	}

	public static void analyticLogPlayerNotFound(Context context, Channel channel) {
		Logger.instance().w("Player not found: " + channel.name);
	}

	public static void analyticLogTryToWatchUnavailableChannel(Context context, Channel channel) {
		Logger.instance().w("Donate-only channel: " + channel.name);
	}

	public static void analyticLogSetAlarm(Context context, TvProgram program, Alarm alarm) {
		Logger.instance().w("Alarm set: " + program.id + ", " + alarm.getMinutesBefore() + " minutes");
	}

	/**
	 * Logged at info level with the program id and the alarm's programLaunchTimeMillis after the
	 * given message.
	 */
	public static void logAlarm(TvProgram program, Alarm alarm, String message) {
		Logger.instance().i(message + ": " + program.id + " at " + alarm.programLaunchTimeMillis);
	}

	/**
	 * The version is the version name followed by the code in parentheses, or "?" when package
	 * info can't be read. The result has app, device and release lines, a blank line, then the
	 * full stack trace.
	 */
	public static String createCrashDetail(Activity activity, Throwable throwable) {
		String version;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = info.versionName + " (" + info.versionCode + ")";
		} catch (NameNotFoundException e) {
			version = "?";
		}
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		return "App: " + activity.getPackageName() + " " + version + "\nDevice: " + Build.BRAND + ", " + Build.MODEL + "\nRelease: "
				+ Build.VERSION.RELEASE + "\n\n" + trace;
	}

	/**
	 * The downloaded picture, or null when it can't be had.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		// Blocks on the network and on decoding, so it belongs off the UI thread. Only IOException
		// is caught here, and decodeStream returns null when the data isn't an image.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			return BitmapFactory.decodeStream(connection.getInputStream());
		} catch (IOException e) {
			Logger.instance().w("Can't load " + src, e);
			return null;
		}
	}

	/**
	 * The image loader's disc-cache file of the url.
	 */
	public static String getCachedImagePath(Context context, String url) {
		// Asks the shared ImageLoader's disc cache, so the loader must already be initialised, as
		// configureCacheableImage does.
		return ImageLoader.getInstance().getDiscCache().get(url).getAbsolutePath();
	}

	@SuppressLint("NewApi")
	public static void rotate0(Context context, View view) {
		// rotate0 puts a view back upright through the same path as every other angle.
		rotate(view, 0);
	}

	@SuppressLint("NewApi")
	public static void rotate300(Context context, View view) {
		rotate(view, 300);
	}

	@SuppressLint("NewApi")
	private static void rotate(View view, float degrees) {
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			view.setRotation(degrees);
		} else {
			RotateAnimation ranim = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ranim.setFillAfter(true);
			view.setAnimation(ranim);
		}
	}

	/**
	 * Cancels the program's alarm when it has one and returns null. Otherwise, when an alarm can
	 * still be set, shows the chooser below the anchor (or over the root) and returns it.
	 */
	public static PopupWindow alarmButtonClick(IAlarmChooserButtonContainer container, TvProgram program, View anchor, View root) {
		// Three outcomes in order: an existing alarm is cancelled, a program too close to air time
		// is refused with a toast, otherwise the chooser opens.
		Context context = container.getContext();
		DataBaseAccess db = DataBaseAccess.getInstance();
		if (db.isAlarmSet(program.id)) {
			// The scheduled alarm is stopped before its record is deleted, and the button is
			// refreshed with false so no second database query is needed.
			new AlarmService(context, program).stopAlarm();
			db.deleteDataObject(Alarm.class, program.id);
			ToastMessage(context, "\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0644\u063a\u0648 \u0634\u062f");
			fixAlarmButtonState(container, program, false);
			return null;
		}
		if (!canSetAlarm(program)) {
			ToastMessage(context, "\u0628\u0631\u0627\u06cc \u06cc\u0627\u062f\u0622\u0648\u0631\u06cc \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u06cc\u0631 \u0634\u062f\u0647 \u0627\u0633\u062a");
			return null;
		}
		View popupView = LayoutInflater.from(context).inflate(R.layout.alarm_chooser, null, false);
		PopupWindow popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// One listener for all options, so one alarm is saved at most.
		AlarmChooserSelectListener listener = new AlarmChooserSelectListener(container, program);
		// The shared listener goes on the four option layouts of alarm_chooser; an id missing from
		// that layout would make findViewById return null here.
		for (int id : new int[] { R.id.layoutAlarm5, R.id.layoutAlarm15, R.id.layoutAlarm30, R.id.layoutAlarmHour }) {
			popupView.findViewById(id).setOnClickListener(listener);
		}
		// A non-null anchor places the chooser below it; otherwise it is centred over root.
		if (anchor != null)
			popup.showAsDropDown(anchor);
		else
			popup.showAtLocation(root, Gravity.CENTER, 0, 0);
		return popup;
	}

	/**
	 * Shows the set or unset look. A null state is read from the database.
	 */
	public static void fixAlarmButtonState(IAlarmChooserButtonContainer container, TvProgram program, Boolean alarmSet) {
		// A caller that already knows the state, as the cancel path does, passes it and skips this
		// query.
		if (alarmSet == null)
			alarmSet = DataBaseAccess.getInstance().isAlarmSet(program.id);
		Resources resources = container.getAlarmButtonContainer().getResources();
		// Selected state, icon string and label text all switch on the same flag, and the
		// container is notified last, once the views show the new state.
		container.getAlarmButtonContainer().setSelected(alarmSet);
		container.getAlarmButtonIcon().setText(resources.getString(alarmSet ? R.string.ok : R.string.fa_alarm));
		container.getAlarmButtonText().setText(alarmSet ? "\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc \u062e\u0648\u0627\u0647\u062f \u0634\u062f"
				: "\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc \u062a\u0645\u0627\u0634\u0627\u06cc \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647");
		container.onAfterAlarmStateChanged(alarmSet);
	}

	/**
	 * Replaces the program's alarm with one the given minutes ahead and schedules it.
	 */
	public static Alarm createAndSaveAlarmByMinutes(Context context, TvProgram program, int minutes) {
		// Minutes become milliseconds, so 15 gives 900000; the int product overflows past about
		// 35791 minutes.
		Alarm alarm = new Alarm(program, minutes * 60000);
		DataBaseAccess db = DataBaseAccess.getInstance();
		// Deleting by program id before inserting replaces any earlier alarm for this program, and
		// the service starts only after the new row is stored.
		db.deleteDataObject(Alarm.class, program.id);
		db.insert(Alarm.class, alarm);
		new AlarmService(context, program).startAlarm();
		return alarm;
	}
}
