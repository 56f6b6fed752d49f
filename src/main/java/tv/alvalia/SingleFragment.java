/*
 * Fills the program detail screen from the program held by the hosting SingleActivity and manages
 * its alarm toggle button and header picture. onCreateView looks up the views, shows or hides the
 * featured ribbon, then applies fonts, text data and picture setup before wiring the alarm button.
 * The picture frame starts at full picture height; once the image load finishes or fails it
 * collapses after a delay, and only then is touch resizing enabled. Alarm state lives in the
 * database's Alarm records, and the button is always redrawn from the stored state rather than
 * from the click alone.
 */
package tv.alvalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import tv.alvalia.alarm.AlarmReceiver;
import tv.alvalia.alarm.AlarmService;
import tv.alvalia.database.Alarm;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class SingleFragment extends Fragment {
	/**
	 * Milliseconds between the image load ending and the header starting to collapse.
	 */
	public static final int FIRST_TIME_COLLAPSE_DELAY = 2500;
	/**
	 * Length in milliseconds of that first collapse animation.
	 */
	public static final int FIRST_TIME_COLLAPSE_DURATION = 1500;
	
	View view;
	TextView titleTextView;
	TextView channelIcon;
	TextView airTimeTextView;

	TextView durationTextView;
	TextView descriptionTextView;

	TextView tagTextView;

	private TvProgram program;

	private View alarmButtonContainer;
	private TextView alarmButtonIcon;
	private TextView alarmButtonText;

	/**
	 * Stays null when the program has no picture URL; collapse is only scheduled after it has been
	 * assigned.
	 */
	ResizableOnTouchListener resizableOnTouchListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.single_fragment, container, false);

		// The host must be a SingleActivity or this cast throws, and the program must be non-null
		// because its fields are read right away.
		program = ((SingleActivity) getActivity()).getProgram();
		titleTextView = (TextView) view.findViewById(R.id.singleFragmentTitleText);
		channelIcon = (TextView) view.findViewById(R.id.singleFragmentChannelIcon);
		airTimeTextView = (TextView) view.findViewById(R.id.singleFragmentAirTimeText);
		durationTextView = (TextView) view.findViewById(R.id.singleFragmentDurationText);
		descriptionTextView = (TextView) view.findViewById(R.id.singleFragmentDescriptionText);
		tagTextView = (TextView) view.findViewById(R.id.singleFragmentTags);
		alarmButtonContainer = view.findViewById(R.id.singleFragmentAlarmButtonContainer);
		alarmButtonIcon = (TextView) view.findViewById(R.id.singleFragmentAlarmButtonIcon);
		alarmButtonText = (TextView) view.findViewById(R.id.singleFragmentAlarmButtonText);
		 
		// INVISIBLE rather than GONE keeps the ribbon's space in the layout.
		if(program.featured){
			view.findViewById(R.id.singleFragmentRibbonContainer).setVisibility(View.VISIBLE);
		} else
			view.findViewById(R.id.singleFragmentRibbonContainer).setVisibility(View.INVISIBLE);
		
		initFonts();
		initData();
		initPicture();

		alarmButtonContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored alarm is read first, so a second tap cancels what the first tap set.
				DataBaseAccess access = new DataBaseAccess(getActivity());
				
				// When no alarm is stored and Helper.canSetAlarm rejects the program, neither
				// branch runs and the click only refreshes the button.
				boolean alarmSetBefore = access.isAlarmSet(program.id);
				if(alarmSetBefore){
					// Cancel the alarm
					AlarmService alarmService = new AlarmService(getActivity(), program);
					alarmService.stopAlarm();
					access.deleteDataObject(Alarm.class, program.id);
					Helper.ToastMessage(getActivity(), "یادآوری این برنامه لغو شد");
				} 
				else if (Helper.canSetAlarm(program)) {
					// Set the alarm
					AlarmService alarmService = new AlarmService(getActivity(), program);
					alarmService.startAlarm();
					// The stored record keeps the lead time that AlarmReceiver defines; cancelling
					// later deletes it by program.id.
					access.insert(Alarm.class, new Alarm(program, AlarmReceiver.MILLIS_BEFORE_LAUNCH));
					Helper.ToastMessage(getActivity(), "5 دقیقه  قبل از شروع این برنامه به شما یادآوری خواهد شد.");
				}
				
				// Now fix button state based on the stored state, as a program that has started
				// gets no alarm
				fixAlarmButtonState(access, null);
				access.close();
			}
		});
		
		// Sets the initial button state from the database before the view is returned.
		DataBaseAccess access = new DataBaseAccess(getActivity());
		fixAlarmButtonState(access, null);
		access.close();
		
		return view;
	}

	/**
	 * Sizes the header frame to the computed picture height. Only when a picture URL exists does
	 * it attach a resize listener and start the cached image load, whose end or failure triggers
	 * collapse.
	 */
	private void initPicture() {
		final TextView logoTextView = (TextView) view.findViewById(R.id.singleFragmentBackgroundLogo);
		Helper.getInstance().setCustomFont(getActivity(), logoTextView);
		final LinearLayout logoContainer = (LinearLayout) view.findViewById(R.id.singleFragmentLogoContainer);

		int pictureHeight = configPictureSize();
		configLoading();
		// Converts 100 dp and 60 dp to pixels; for example, at density 2.0 these become 200 and
		// 120 pixels.
		final int minWindowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		int minLogoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		
		// Set resizable window size
		final FrameLayout windowFrame = (FrameLayout) this.view.findViewById(R.id.singleFragmentResizableWindow);
		ViewGroup.LayoutParams layoutParams = windowFrame.getLayoutParams();
		// Applied before the URL check, so a program without a picture still gets a full-height
		// frame that never collapses.
		layoutParams.height = pictureHeight;
		windowFrame.setLayoutParams(layoutParams);
		
		if (program.bigImageUrl == null || "".equals(program.bigImageUrl.trim())) {
			return;
		}
		
		resizableOnTouchListener = new ResizableOnTouchListener(windowFrame, minWindowHeight, pictureHeight, minWindowHeight,
				logoContainer, minLogoHeight);
		// Kept disabled until the delayed collapse calls enable.
		resizableOnTouchListener.disable();
		windowFrame.setOnTouchListener(resizableOnTouchListener);
		ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
			// Start and cancellation are ignored, so a cancelled load leaves the frame at full
			// height.
			@Override
			public void onLoadingStarted(String theUrl, View view) {}
			
			@Override
			public void onLoadingFailed(String theUrl, View view, FailReason failReason) {
				collapse(windowFrame, minWindowHeight, logoContainer);
			}
			
			@Override
			public void onLoadingComplete(String theUrl, View view, Bitmap loadedImage) {
				collapse(windowFrame, minWindowHeight, logoContainer);
			}
			
			@Override
			public void onLoadingCancelled(String theUrl, View view) {}
		};
		Helper.configureCachableImage(getActivity(), view, program.bigImageUrl,
				R.id.singleFragmentPicture, null, imageLoadingListener);
	}

	/**
	 * Shows a spinning loading indicator only when there is a picture URL; otherwise the loading
	 * view is removed from layout with GONE.
	 */
	private void configLoading() {
		final TextView handle = (TextView) view.findViewById(R.id.singleFragmentHandle);
		Helper.getInstance().setCustomFont(getActivity(), handle);
		final TextView loading = (TextView) view.findViewById(R.id.singleFragmentLoading);
		
		if (program.bigImageUrl == null || "".equals(program.bigImageUrl.trim())) {
			loading.setVisibility(View.GONE);
			return;
		}
		
		Helper.getInstance().setCustomFont(getActivity(), loading);
		// A 0 to 359 degree turn around the view's centre, 800 ms long, repeated 10 more times. It
		// spins 11 times, about 8.8 seconds, and then holds its last frame because fill-after is
		// set.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(10);
        rotateAnimation.setInterpolator(getActivity(), android.R.anim.linear_interpolator);
		loading.startAnimation(rotateAnimation);
	}

	/**
	 * Makes the picture two thirds as tall as the display is wide and returns that height.
	 * Multiplying before dividing keeps integer precision: width 1080 gives 720, and width 721
	 * gives 1442 / 3 = 480.
	 */
	private int configPictureSize() {
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final int width = display.getWidth();
		final int height = width * 2 / 3;

		View pictureView = view.findViewById(R.id.singleFragmentPicture);
		android.view.ViewGroup.LayoutParams layoutParams = (android.view.ViewGroup.LayoutParams) pictureView.getLayoutParams();
		layoutParams.height = height;
		pictureView.setLayoutParams(layoutParams);
		return height;
	}

	/**
	 * Waits FIRST_TIME_COLLAPSE_DELAY ms, animates the frame from its current height down to
	 * minHeight with an overshoot, then enables touch resizing.
	 */
	private void collapse(final FrameLayout pictureContainer, final int minHeight, final View logoView) {
		// Handler() binds to the calling thread's Looper, so collapse must be called on a thread
		// that has one, and the runnable runs on that same thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This cast requires the frame's parent to be a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureContainer.getLayoutParams();
				ResizeAnimation resizeAnimation = new ResizeAnimation(pictureContainer, logoView,
						layoutParams.height, minHeight, 0, 0, FIRST_TIME_COLLAPSE_DURATION, android.R.anim.overshoot_interpolator);
				pictureContainer.startAnimation(resizeAnimation);
				
				// Enable resizing the picture
				resizableOnTouchListener.enable();
			}
		}, FIRST_TIME_COLLAPSE_DELAY);
	}
	
	/**
	 * A null alarmHasBeenSet means the database is queried; the Boolean is then unboxed. The final
	 * check overrides both branches: once Helper.canSetAlarm rejects the program, the button is
	 * disabled and its text and icon text are replaced, whatever is stored.
	 */
	private void fixAlarmButtonState(DataBaseAccess access, Boolean alarmHasBeenSet) {
		if(alarmHasBeenSet == null)
			alarmHasBeenSet = access.isAlarmSet(program.id); 
		
		if(alarmHasBeenSet) {
			alarmButtonIcon.setText("Q");
			alarmButtonText.setText("یادآوری خواهد شد");
			alarmButtonContainer.setBackgroundResource(R.drawable.btn_bg_hover);			
		} else {
			alarmButtonIcon.setText("q");
			alarmButtonText.setText("یادآوری تماشای این برنامه");
			alarmButtonContainer.setBackgroundResource(R.drawable.btn_bg_selector);
		}	
		if(!Helper.canSetAlarm(program)){
			alarmButtonContainer.setEnabled(false);
			alarmButtonText.setText("این برنامه پخش شد");
			alarmButtonIcon.setText("g");
		}
	}
	
	/**
	 * Text views get the Persian font, while the icon views get the custom font.
	 */
	private void initFonts() {
		Helper.getInstance().setPersianFont(getActivity(), titleTextView);
		Helper.getInstance().setPersianFont(getActivity(), airTimeTextView);
		Helper.getInstance().setPersianFont(getActivity(), descriptionTextView);
		Helper.getInstance().setPersianFont(getActivity(), tagTextView);
		Helper.getInstance().setPersianFont(getActivity(), alarmButtonText);
		Helper.getInstance().setPersianFont(getActivity(), durationTextView);
		Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.singleFragmentDurationTextLabel));
		
		Helper.getInstance().setCustomFont(getActivity(), channelIcon);
		Helper.getInstance().setCustomFont(getActivity(), alarmButtonIcon);
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.singleFragmentRibbonIcon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.singleFragmentAirTimeIcon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.singleFragmentDurationIcon));
		Helper.getInstance().setCustomFont(getActivity(), (TextView)view.findViewById(R.id.singleFragmentTagIcon));
	}

	/**
	 * Copies program fields into the views; the content is parsed as HTML and reduced to trimmed
	 * plain text, so markup tags don't show.
	 */
	private void initData() {
		titleTextView.setText(program.title);
		channelIcon.setText(program.channelIcon);
		airTimeTextView.setText(program.getPersianAirDate(true));
		durationTextView.setText(program.getDuration(true));
		tagTextView.setText(program.getTagString());
		descriptionTextView.setText(Html.fromHtml(program.content).toString().trim());
	}
}
