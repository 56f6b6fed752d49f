/*
 * Hosts the single-program screen and supplies its data. The program is looked up lazily from the
 * database by the id passed in the launch intent, and the action bar fragment gets a fixed title
 * plus a share handler. Sharing follows one of two paths chosen by Updater.IN_HOUSE: an image
 * share built from the cached picture with Helper's mark applied, or a formatted text share. Both
 * paths read the program field directly rather than calling getProgram.
 */
package tv.alvalia.single;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticFragmentActivity;
import tv.alvalia.connectivity.Updater;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class SingleActivity extends AnalyticFragmentActivity {

	private TvProgram program;
	SingleActionBarFragment actionBarFragment;
	private boolean slideAnim;

	/**
	 * A static helper with the same name as Activity.getIntent but different parameters. The slide
	 * extra is added only when true, and getBoolean reads a missing key as false.
	 */
	public static Intent getIntent(Context context, int programId, boolean slide) {
		Intent intent = new Intent(context, SingleActivity.class);
		intent.putExtra("programId", programId);
		if(slide) {
			intent.putExtra("slide",true);
		}
						
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_single_layout);
		// getExtras is non-null when the activity is launched through the static getIntent, which
		// always adds programId.
		slideAnim = getIntent().getExtras().getBoolean("slide");
				
		// Requires the layout to declare the fragment with this id, so the fragment exists right
		// after setContentView.
		actionBarFragment = (SingleActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.single_actionbar_fragment);
		actionBarFragment.setTitle("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0631\u0646\u0627\u0645\u0647");
		
		// Share button
		actionBarFragment.setShareClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Updater.IN_HOUSE) {
					// The cached file is inserted into MediaStore and read back as a bitmap. The
					// marked bitmap is then inserted again, and its content URI becomes the
					// stream.
					String path = Helper.getCachedImagePath(SingleActivity.this, program.bigImageUrl);
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("image/*");
					
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
								Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), path , program.title , program.content)));
						
						bitmap = Helper.getInstance().mark(getResources(), bitmap);
						i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap , program.title , program.content)));
					}
					catch(Exception e) {
						Helper.ToastMessage(SingleActivity.this, "Cache is empty! Please try again.");
					}
					
					i.putExtra(Intent.EXTRA_SUBJECT, program.getTitle());
					i.putExtra(Intent.EXTRA_TITLE, program.getTitle());
					// The format resource receives four arguments in order: title, air date, air
					// time and channel name.
					i.putExtra(Intent.EXTRA_TEXT, getString(R.string.alvalia_sharing_message, program.getTitle(), program.getPersianAirDate(false), program.getAirTime(true), program.channelName));
					
					startActivity(Intent
							.createChooser(i, "\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc"));
					
				}
				else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_SUBJECT,
							program.getTitle());
					intent.putExtra(
							Intent.EXTRA_TEXT,
							String.format("\u0645\u0646 \u0645\u06cc\u200e\u062e\u0648\u0627\u0645 \u00ab%s\u00bb \u0631\u0648 \u06a9\u0647 %s \u0627\u0632 %s \u067e\u062e\u0634 \u0645\u06cc\u200e\u0634\u0647 \u0631\u0648 \u0628\u0628\u06cc\u0646\u0645.\n\u062a\u0648\u0635\u06cc\u0647 \u0645\u06cc\u200e\u06a9\u0646\u0645 \u0634\u0645\u0627 \u0647\u0645 \u0628\u0628\u06cc\u0646\u06cc\u062f!\n\nFrom: http://programguide.example",
									program.getTitle(),
									program.getPersianAirDate(true),
									program.channelName));
					
					startActivity(Intent.createChooser(intent,
							"\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc"));
				}
			}
		});
	}
	
	public TvProgram getProgram() {
		
		// The program is loaded once and cached, so later calls return the same object.
		if (program == null) {
			int programId = getIntent().getExtras().getInt("programId");
			program = DataBaseAccess.getInstance().findProgram(programId, true);
		}
		return program;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both branches apply the same transition pair, so slideAnim does not change the result.
		if(slideAnim) {
			overridePendingTransition(R.anim.nothing, R.anim.slide_out_right);
		}
		else {
			overridePendingTransition(R.anim.nothing, R.anim.slide_out_right);
		}
	}

	public View getRootView() {
		return findViewById(R.id.root_view);
	}

	public View getShareButton() {
		return actionBarFragment.getShareButton();
	}
}
