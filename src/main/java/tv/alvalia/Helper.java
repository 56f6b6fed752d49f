package tv.alvalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.alvalia.alarm.AlarmReceiver;
import tv.alvalia.calendar.CalendarTool;
import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.database.ExtraInfo;
import tv.alvalia.model.Channel;
import tv.alvalia.model.TvProgram;

/**
 * Static helpers plus a singleton that holds the two typefaces. init(AssetManager) must run before
 * any font setter has a font to apply.
 */
public class Helper {
	public static final String FONT_YEKAN = "fonts/XM Yekan.ttf";

	public static final String FONT_ALVALIA = "fonts/alvalia.ttf";

	public static final String ALVALIA_PREFERENCE = "PREF";

	public static final String FIRST_TIME = "FirstTime";

	private static Helper _helper = new Helper();

	private AssetManager assetManager;

	private Typeface yekanFont;

	private Typeface alvaliaFont;

	/**
	 * Disable: you shouldn't call <code>new</code> for example call
	 * {@link Helper#getInstance}instead.
	 */
	private Helper() {
	};

	/**
	 * Returns every Channel ordered by icon. The database is closed before returning, so the list
	 * must not depend on an open connection.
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
	 * A network that is still connecting counts as online. No active network returns false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}

	public static String FormatNumber(Number num) {
		return FormatNumber(num, 0);
	}

	/**
	 * Uses the default locale's symbols with groups of three and exactly `precesion` fraction
	 * digits. For example, 1234567 with 2 gives "1,234,567.00" in a comma-grouping locale.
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
	 * The input is a fraction, always shown with two decimals. For example, 0.1234 gives "12.34%".
	 */
	public static String FormatPercent(Number num) {
		DecimalFormat formater = (DecimalFormat) DecimalFormat.getPercentInstance();
		formater.setMaximumFractionDigits(2);
		formater.setMinimumFractionDigits(2);
		return formater.format(num);
	}

	/**
	 * Strips commas, then regroups the value as an int. Non-integer text or values beyond int
	 * range, such as "3000000000", return "" instead of throwing.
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

	static String FormatDate(Date date) {
		return DateFormat.format("dd/MM/yyyy - hh:m:ss", date).toString();
	}

	/**
	 * Pressed means dark text on a light shadow; released means white text on a black shadow with
	 * a deeper offset.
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

	public static Intent getStreamingIntent(Channel channel) throws ActivityNotFoundException {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(channel.link));
	}

	/**
	 * Saves to the same preference file getLastUpdate reads. The default of 0 there means no
	 * update has ever been stored.
	 */
	public static void setLastUpdate(Context context, long lastUpdateDate) {
		SharedPreferences pref = context.getSharedPreferences(ALVALIA_PREFERENCE, Context.MODE_PRIVATE);
		Editor ed = pref.edit();
		ed.putLong("lastUpdate", lastUpdateDate);
		ed.commit();
	}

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
	 * An alarm may only be set when the program airs more than this far ahead. That is the
	 * receiver's lead time plus 2 minutes (120000 ms).
	 */
	public static final int ALARM_AVAILABLE_MILLIS = AlarmReceiver.MILLIS_BEFORE_LAUNCH + 2 * 60 * 1000;

	static String[] persianNumbers = new String[] { "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹" };

	/**
	 * Replaces each ASCII digit 0–9 with its Persian digit and leaves every other character
	 * unchanged. For example, "12:05" becomes "۱۲:۰۵".
	 */
	public static String toPersianNumber(String number) {
		for(int i = 0; i < 10; i++) {
			number = number.replace("" + i, persianNumbers[i]);
		}
		return number;
	}

	/**
	 * Uses a custom toast view so the message is right-aligned in the Persian font. If init has
	 * not run, the font set here is null.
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

	public static void configureCachableImage(ViewGroup parent, View lazyListItem, String imageUrl, int imageViewResrourceId, Integer defaultImageResourceId) {
		configureCachableImage(parent.getContext(), lazyListItem, imageUrl, imageViewResrourceId, defaultImageResourceId, null);
	}

	public static void configureCachableImage(Context context, View listItem, String imageUrl, int imageViewResourceId, Integer defaultImageResourceId, ImageLoadingListener loadingListener) {
		ImageView imageView = (ImageView) listItem.findViewById(imageViewResourceId);

		ImageLoader imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Images are cached both on disc and in memory.
		builder.cacheOnDisc().cacheInMemory();

		// When no default image is given, failed loads and empty URIs get no placeholder.
		if(defaultImageResourceId != null) {
			builder.showImageOnFail(defaultImageResourceId).showImageForEmptyUri(defaultImageResourceId);
		}

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(imageUrl, imageView, builder.build(), loadingListener);
	}

	public static void exit(final Activity activity) {

		View popupView = activity.getLayoutInflater().inflate(R.layout.exit, null, false);
		final PopupWindow popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// A background drawable is set so that touches outside the popup, and the back key, can
		// dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());

		getInstance().setPersianFont(activity, (TextView)popupView.findViewById(R.id.exitTitle));
		Button ok = (Button) popupView.findViewById(R.id.exitYesButton);
		getInstance().setPersianFont(activity, ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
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

		// no view may have focus in touch mode; anchor on the window then
		View anchor = activity.getCurrentFocus();
		if(anchor == null)
			anchor = activity.getWindow().getDecorView();
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public static String persianDateString(CalendarTool iranianDate,String fullDateString) {
		String dateStr = iranianDate.getIranianWeekDayStr()
				+ " " + iranianDate.getIranianDay() + " "
				+ iranianDate.getIranianMonthStr() + " " + iranianDate.getIranianYear();
		// The optional full date string is appended after " | ". All digits in the result are then
		// converted to Persian digits.
		if(fullDateString!=null)
			dateStr+=" | "+fullDateString;
		return Helper.toPersianNumber(dateStr);
	}
	public static Channel getChannel(Context context, TvProgram tvProgram) {
		DataBaseAccess db= new DataBaseAccess(context);
		// Only the first channel matching the program's icon is returned. The result is null when
		// none match.
		List<Channel> channels = db.findAll(Channel.class, "icon="+tvProgram.channelIcon, "icon");
		db.close();
		if(channels.size()>0)
			return channels.get(0);
		else
			return null;
	}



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
				// The order of checks matters. A version at or above the latest always means
				// NO_UPDATE, even when the minimum live version is higher. For example, current 5,
				// latest 7, minimum 6 gives MANDATORY. With minimum 4 instead, the result is
				// OPTIONAL, or skipped if the user declined.
				if(currentAppVersion>=info.lastVersionCode)
					status = ApplicationUpdateStatus.NO_UPDATE;
				else if(currentAppVersion<info.minLiveVersionCode)
					status = ApplicationUpdateStatus.MANDATORY;
				else if(info.skipped)
					status =ApplicationUpdateStatus.OPTIONAL_SKIPPED_BY_USER;
				else 
					status =ApplicationUpdateStatus.OPTIONAL;
			} catch (NameNotFoundException e) {
				status = ApplicationUpdateStatus.ERROR;
			}
		}

		return status;
	}

	/**
	 * Pads to two characters. For example, 7 gives "07" and 0 gives "00"; values above 9 are
	 * returned as they are.
	 */
	public static String twoDigits(int n) {
		return (n > 9) ? "" + n : (n != 0) ? "0" + n : "00";
	}
	/**
	 * Same padding applied to text by length. For example, "" gives "00" and "5" gives "05".
	 */
	public static String twoDigits(String day) {
		int dlen = day.length();
		return (dlen > 1) ? day : (dlen == 1) ? "0" + day : "00";
	}

	/**
	 * The comparison is strict. A program exactly ALARM_AVAILABLE_MILLIS away cannot get an alarm.
	 */
	public static boolean canSetAlarm(TvProgram nextprogram) {
		long now = Calendar.getInstance().getTimeInMillis();
		return nextprogram.getAirDateMillis() - now > ALARM_AVAILABLE_MILLIS;
	}

	public static String jalaliDateString(CalendarTool iranianDate) {
		int y = iranianDate.getIranianYear();
		int m = iranianDate.getIranianMonth();
		int d = iranianDate.getIranianDay();
		// A year of 1300 or less is treated as short and shifted. For example, 92 becomes 1392,
		// giving "1392/05/09".
		return (y <= 1300 ? 1300 + y : y) + "/" + twoDigits(m) + "/" + twoDigits(d);
	}

	public static String getTodayDate() {
		CalendarTool iranianDate = new CalendarTool();
		return jalaliDateString(iranianDate);
	}
	public static String getTomorrowDate() {
		CalendarTool iranianDate = new CalendarTool();
		iranianDate.nextDay();
		return jalaliDateString(iranianDate);
	}

	public static OnTouchListener createButtonTouchListener(final Resources resources, final TextView button) {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Only DOWN and UP change the look, so other actions leave the pressed state as it
				// is.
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
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		Intent chooser = Intent.createChooser(browserIntent, "مشاهده ...");
		return chooser;
	}

	/**
	 * The result is truncated to an int. For example, 10 dip at density 1.5 gives 15 px.
	 */
	public static int dipToPx(Resources resources, int dip) {
		/* Use the resource Display, so Pixels value fits screen scale */
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
	}

	@SuppressLint("NewApi")
	public static void rotateText180(Context context, TextView text) {
		// setRotation is unavailable before Honeycomb. Older versions use a rotate animation, and
		// fill-after keeps the text turned after it ends.
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			text.setRotation(180);
		} else {
			RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_text_180);
			ranim.setFillAfter(true);
			text.setAnimation(ranim);
		}
	}

	@SuppressLint("NewApi")
	public static void rotateText90(Context context, TextView text) {
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			text.setRotation(90);
		} else {
			RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_text_90);
			ranim.setFillAfter(true);
			text.setAnimation(ranim);
		}
	}

	private TextView setChildTextViewValueAndFont(Activity activity, View listItem, int childId, String value) {
		TextView textView = (TextView) listItem.findViewById(childId);
		textView.setText(value);
		setPersianFont(activity, textView);
		return textView;
	}

	public void setPersianFont(Activity activity) {
		View parent = (View) activity.findViewById(android.R.id.content);
		ViewGroup mContainer = (ViewGroup) parent.getRootView();
		setFont(mContainer, yekanFont);
	}

	/**
	 * Recurses through nested groups and sets the font on every TextView, buttons included. It
	 * does nothing when the font is null, for example before init has run.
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

	public void setPersianFont(Activity activity, int textViewId) {
		setPersianFont(activity, (TextView) activity.findViewById(textViewId));
	}

	public void setCustomFont(Activity activity, int textViewId) {
		setCustomFont(activity, (TextView) activity.findViewById(textViewId));
	}

	public void setPersianFont(Activity activity, TextView textView) {
		setPersianFont(activity.getAssets(), textView);
	}

	public void setCustomFont(Activity activity, TextView textView) {
		setCustomFont(activity.getAssets(), textView);
	}

	/**
	 * The assets argument is not used. The typeface comes from what init loaded.
	 */
	public void setPersianFont(AssetManager assets, TextView textView) {
		textView.setTypeface(yekanFont);
	}

	public void setCustomFont(AssetManager assets, TextView textView) {
		textView.setTypeface(alvaliaFont);
	}

	/**
	 * Loads both fonts from assets once. The setters reuse these Typeface objects instead of
	 * reading the files again.
	 */
	public void init(AssetManager assets) {
		this.assetManager = assets;
		yekanFont = Typeface.createFromAsset(assetManager, Helper.FONT_YEKAN);
		alvaliaFont = Typeface.createFromAsset(assetManager, Helper.FONT_ALVALIA);
	}
}
