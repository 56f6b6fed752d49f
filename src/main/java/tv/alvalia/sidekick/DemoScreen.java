/*
 * Plays the bundled demo video and decides when to leave. On the first-time intro while online it
 * also runs a data sync. raiseSemaphore counts finished jobs until the count reaches jobsCount,
 * and only then does finishDemo run. finishDemo goes to the main screen if featured programs exist
 * and to Splash otherwise. On a replay the video starts at once, back works, and finishing just
 * closes the screen.
 */
package tv.alvalia.sidekick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticActivity;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.connectivity.Updater;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class DemoScreen extends AnalyticActivity {
	private boolean firstTimeIntro;
	private int jobsCount;
	private ProgressDialog dialog;

	public static Intent getIntent(Context context, boolean firstTime) {
		Intent intent = new Intent(context, DemoScreen.class);
		intent.putExtra("FirstTime", firstTime);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		
		// Requires the FirstTime extra set by getIntent; true means the forced intro shown after
		// the agreement.
		firstTimeIntro = getIntent().getExtras().getBoolean("FirstTime");

		// Jobs to wait for: the video, plus the first data sync when online
		if (firstTimeIntro && Helper.isOnline(this)) {
			// Two jobs: the video completing and the updater finishing. When offline, or on a
			// replay, only the video counts.
			jobsCount = 2;
			Updater updater = new Updater(this, false, false, false, false,
					false, false);
			updater.setOnUpdaterFinishListener(new Updater.IUpdaterFinishedListener() {

				@Override
				public void afterFinished(String result) {
					// Updater completion asks for no delay and no dialog. If the video has already
					// ended, the user is waiting behind the progress dialog, so the demo finishes
					// at once.
					raiseSemaphore(false, false);
				}
			});
			updater.execute();
		} else {
			jobsCount = 1;
		}

		final VideoView videoView = (VideoView) findViewById(R.id.videoView);
		// Points at the raw demo resource inside this package.
		String uriPath = "android.resource://" + getPackageName() + "/raw/demo";
		Uri uri = Uri.parse(uriPath);
		videoView.setVideoURI(uri);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Video end asks for a one-second delay before leaving, and for a progress dialog
				// if the sync is still running.
				raiseSemaphore(true, true);
			}
		});

		Helper.getInstance().setPersianFont(this, R.id.ptvDemoMessage);

		final TextView playButton = (TextView) findViewById(R.id.tvPlatVideo);
		Helper.getInstance().setCustomFont(this, playButton);
		// Makes the play button pulse between full and 40% opacity: 1000 ms before the first fade,
		// then 600 ms each way, reversing until startVideo clears the animation.
		Animation anim = new AlphaAnimation(1.0f, 0.4f);
		anim.setDuration(600);
		anim.setStartOffset(1000);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			anim.setInterpolator(this,
					android.R.anim.accelerate_decelerate_interpolator);

		playButton.startAnimation(anim);
		final LinearLayout container = (LinearLayout) findViewById(R.id.llDemoEntry);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startVideo(videoView, playButton, container);
			}
		});

		playButton.setOnTouchListener(Helper.createButtonTouchListener(this.getResources(), playButton));

		// A replay skips the entry overlay and plays the video immediately.
		if (!firstTimeIntro) {
			startVideo(videoView, playButton, container);
		}

	}

	private void startVideo(final VideoView videoView,
			final TextView playButton, final LinearLayout container) {
		videoView.start();
		playButton.clearAnimation();
		container.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// During the first-time intro back is ignored, so the intro can only end through
		// raiseSemaphore.
		if (!firstTimeIntro)
			super.onBackPressed();
	}

	/**
	 * Synchronized so that the two completion callbacks update the count one at a time. Trace for
	 * an online first intro: the video ends first, giving 1 of 2 and showing the dialog; the
	 * updater then ends, giving 2 of 2, dismissing the dialog and finishing at once. In the
	 * reverse order the updater gives 1 of 2 with no dialog, and the video end gives 2 of 2 and
	 * finishes after 1000 ms.
	 */
	private synchronized void raiseSemaphore(boolean finishWithDelay,
			boolean showProgressIfStay) {
		semaphore++;

		if (semaphore == jobsCount) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (finishWithDelay) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finishDemo();
					}
				}, 1000);
			} else {
				finishDemo();
			}
		} else {
			if (showProgressIfStay) {
				dialog = Helper.createProgressDialog(this, null);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * Only the first-time intro routes onward: a non-empty featured list opens BaseActivity, and
	 * an empty list opens Splash. A replay just finishes and returns to the caller.
	 */
	private void finishDemo() {
		if (firstTimeIntro) {
			DataBaseAccess dba = DataBaseAccess.getInstance();
			List<TvProgram> list = dba.findFeaturedPrograms(false);
			if (list.size() > 0) {
				startActivity(new Intent(this, BaseActivity.class));
			} else {
				startActivity(new Intent(this, Splash.class));
			}
		}
		finish();
	}

	/**
	 * Count of finished jobs, compared with jobsCount; it is never reset.
	 */
	private int semaphore = 0;
}
