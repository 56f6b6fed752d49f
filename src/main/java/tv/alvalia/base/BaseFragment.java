/*
 * Base for sliding-menu page fragments, each of which must supply an action-bar title, full
 * subtitle, right-icon text, right-button listener and an onSelect hook taking a BaseActivity.
 * getRightButtonRefreshListener builds a ready-made listener that spins the tapped button, starts
 * an Updater, then opens UpdateActivity when Helper reports an update is due. rightButtonClicked
 * is shared by that listener and its animation callback and blocks repeat taps until the spin
 * ends. getMyContext gives a context whether or not the fragment is attached.
 */
package tv.alvalia.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import tv.alvalia.AlvaliaApplication;
import tv.alvalia.Helper;
import tv.alvalia.connectivity.Updater;
import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.sidekick.UpdateActivity;

public abstract class BaseFragment extends Fragment {

	/**
	 * True from an accepted tap until the spin ends; every listener this fragment creates reads
	 * and writes this one field.
	 */
	boolean rightButtonClicked = false;

	protected IActionBarRightButtonClickListener getRightButtonRefreshListener() {
		return new IActionBarRightButtonClickListener() {

			@Override
			public void onClick(TextView refreshButton) {
				// A tap while the previous spin is still running does nothing, because the flag is
				// cleared only in onAnimationEnd below.
				if (!rightButtonClicked) {
					rightButtonClicked = true;
					// Animate refresh button
					RotateAnimation rotateAnimation = new RotateAnimation(0,
							359, Animation.RELATIVE_TO_SELF, .5f,
							Animation.RELATIVE_TO_SELF, .5f);
					// One turn, from 0 to 359 degrees about the button's centre, lasting 1000 ms,
					// so each accepted tap locks out further taps for about a second.
					rotateAnimation.setDuration(1000);
					rotateAnimation.setFillEnabled(true);
					rotateAnimation.setFillAfter(true);
					rotateAnimation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Re-enables the listener; if this never ran, the button would
									// stay locked after its first tap.
									rightButtonClicked = false;
								}
							});
					refreshButton.startAnimation(rotateAnimation);

					// Start update service
					Updater updater = new Updater(getActivity(), false, false,
							true, false, false, false);
					updater.execute();

					// Run the update window
					ApplicationUpdateStatus applicationUpdateStatus = Helper
							.getApplicationVersionUpdateStatus(getMyContext());
					// Only MANDATORY and OPTIONAL open the update screen; any other status leaves
					// the current screen unchanged.
					if (applicationUpdateStatus == ApplicationUpdateStatus.MANDATORY
							|| applicationUpdateStatus == ApplicationUpdateStatus.OPTIONAL) {
						Intent intent = new Intent(getActivity(),
								UpdateActivity.class);
						startActivity(intent);
						if (applicationUpdateStatus == ApplicationUpdateStatus.MANDATORY) {
							// For a mandatory update the hosting activity is finished, so leaving
							// UpdateActivity does not lead back to it.
							getActivity().finish();
						}
					}
				}
			}
		};
	};

	public abstract IActionBarRightButtonClickListener getActionBarRightButtonClickListener();

	public abstract String getActionBarTitle();

	public abstract String getActionBarFullSubtitle();

	public abstract String getActionBarRightIconText();

	public abstract void onSelect(BaseActivity activity);

	/**
	 * Returns the context for both Activities and Fragments This will return the
	 * context even when the fragment is not currently attached :-|
	 * 
	 * @return myContext
	 */
	protected Context getMyContext() {
		Context myContext;
		// getActivity() is null before attach and after detach, and the application context is
		// used in that case.
		if (getActivity() != null)
			myContext = getActivity();
		else
			myContext = AlvaliaApplication.getAppContext();
		return myContext;
	}



}
