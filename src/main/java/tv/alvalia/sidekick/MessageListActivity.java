/*
 * Shows the message list layout and plays the app's shared transition animation when leaving by
 * back.
 */
package tv.alvalia.sidekick;

import android.app.Activity;
import android.os.Bundle;

import tv.alvalia.R;

/**
 * Neither view setup nor behaviour is added here beyond the layout and the exit animation.
 */
public class MessageListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_transition_enter,
				R.anim.activity_transition_leave);
	}
}
