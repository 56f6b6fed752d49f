/*
 * Plays a bundled demo video once the user taps a pulsing play label laid over it, then closes the
 * screen. Callers build the launch intent with getIntent, whose flag decides whether Back may
 * dismiss the screen. onCreate reads that flag and wires the video's completion callback, the
 * label's fade animation and its click handler.
 */
package tv.alvalia;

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

public class DemoScreen extends AnalyticActivity {
    public static final String CANCELABLE = "Cancelable";
    private boolean cancelable;

    /**
     * Stores the flag as an extra under CANCELABLE, where onCreate reads it back.
     */
    public static Intent getIntent(Context context, boolean cancelable) {
        Intent demoIntent = new Intent(context, DemoScreen.class);
        demoIntent.putExtra(DemoScreen.CANCELABLE, cancelable);
        return demoIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        cancelable = getIntent().getExtras().getBoolean(CANCELABLE);
        final VideoView videoView = (VideoView) findViewById(R.id.demoVideo);
        // Points at the raw resource named demo inside this app's own package.
        String uriPath = "android.resource://" + getPackageName() + "/raw/demo";
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Waits one second after playback ends before leaving.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Phones continue to the splash screen once the demo has finished
                        if (!getResources().getBoolean(R.bool.isTablet)) {
                            startActivity(new Intent(DemoScreen.this, Splash.class));
                        }
                        // Runs on tablets too, which just return to the previous screen.
                        finish();
                    }
                }, 1000);
            }
        });
        Helper.getInstance().setPersianFont(this, R.id.demoPlayComment);
        final TextView playButton = (TextView) findViewById(R.id.demoPlayButton);
        Helper.getInstance().setCustomFont(this, playButton);
        // Fades from full to 40% opacity over 600 ms after a one-second delay, then reverses
        // forever, so one pulse of 1.0 to 0.4 and back takes 1.2 s.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.4f);
        anim.setDuration(600);
        anim.setStartOffset(1000);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            anim.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        }
        playButton.startAnimation(anim);
        final LinearLayout container = (LinearLayout) findViewById(R.id.demoTopLayer);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts playback, stops the pulse and hides the top layer so the video shows.
                videoView.start();
                playButton.clearAnimation();
                container.setVisibility(View.GONE);
            }
        });
        playButton.setOnTouchListener(Helper.createButtonTouchListener(getResources(), playButton));
    }

    @Override
    public void onBackPressed() {
        // When not cancelable, Back is ignored, so the screen closes only through the completion
        // callback.
        if (cancelable)
            super.onBackPressed();
    }
}
