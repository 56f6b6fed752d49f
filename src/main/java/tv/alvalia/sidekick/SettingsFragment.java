/*
 * Shows the alarm and tour settings. Each stored value is read through Helper and TourHelper when
 * the view is created, and each change is written straight back from its listener. onCreateView
 * runs in a fixed order: the view lookup fills the fields, fonts are applied to them, stored
 * values are loaded into the widgets, and only then are listeners attached. The sound checkbox
 * drives setGroupEnable, which animates the alarm-sound container open or shut and shows or hides
 * the two sound-type rows, which behave as a pair of mutually exclusive options.
 */
package tv.alvalia.sidekick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tjerkw.slideexpandable.library.ExpandCollapseAnimation;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.alarm.AlarmSoundType;
import tv.alvalia.tour.TourHelper;

public class SettingsFragment extends Fragment {

	CheckBox sound;
	View alarmContainer;

	CheckableLinearLayout soundApp;
	CheckableLinearLayout soundSys;
	CheckBox vibrate;
	CheckBox tour;
	private TextView backgroundGear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.settings_fragment, container,
				false);
		initViews(root);
		initFonts(root);
		// Values are loaded before any listener exists, so these setChecked calls fire nothing and
		// write nothing back to storage; setGroupEnable is called directly instead to bring the
		// group into line.
		initInitialValues();
		setupListeners();

		return root;
	}

	private void setupListeners() {
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Helper.setAlarmSoundEnable(getActivity(), isChecked);
				// The flag is saved first, then the sound-type group is animated to match it.
				setGroupEnable(isChecked);
			}
		});
		// Turns off the system click sound for this control; the other option views get the same
		// treatment below.
		sound.setSoundEffectsEnabled(false);

		soundApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are handled by hand, so both rows are set explicitly to keep exactly one
				// checked before the choice is saved.
				soundApp.setChecked(true);
				soundSys.setChecked(false);
				Helper.setAlarmSoundType(getActivity(),
						AlarmSoundType.APP_DEFAULT);
			}
		});
		soundApp.setSoundEffectsEnabled(false);

		soundSys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundApp.setChecked(false);
				soundSys.setChecked(true);
				Helper.setAlarmSoundType(getActivity(),
						AlarmSoundType.SYS_DEFAULT);
			}
		});
		soundSys.setSoundEffectsEnabled(false);

		vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Helper.setAlarmVibrateEnable(getActivity(), isChecked);

				// Only turning vibration on plays the shake; turning it off just saves the flag.
				if (isChecked) {
					// Rotates the gear from 0 to 30 degrees about its own centre. At 25 ms per
					// pass, with 4 repeats in REVERSE mode, it swings 0→30→0→30→0→30 over 125 ms,
					// and fillAfter false snaps it back to its resting angle.
					RotateAnimation ra = new RotateAnimation(0 /*start degree*/, 30 /*end degree*/,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ra.setDuration(25);
					ra.setRepeatCount(4);
					ra.setRepeatMode(Animation.REVERSE);
					ra.setFillAfter(false);
					backgroundGear.startAnimation(ra);
				}
			}
		});
		vibrate.setSoundEffectsEnabled(false);

		tour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// One checkbox switches every tour on or off together, while its shown state only
				// reports whether any tour is on.
				TourHelper.setAllTourOnOff(getActivity(), isChecked);
			}
		});
	}

	private void initInitialValues() {
		boolean alarmSoundEnable = Helper.getAlarmSoundEnable(getActivity());
		sound.setChecked(alarmSoundEnable);
		setGroupEnable(alarmSoundEnable);

		AlarmSoundType alarmSoundType = Helper.getAlarmSoundType(getActivity());
		// If the stored type is neither of these two values, both rows start unchecked.
		soundApp.setChecked(alarmSoundType == AlarmSoundType.APP_DEFAULT);
		soundSys.setChecked(alarmSoundType == AlarmSoundType.SYS_DEFAULT);

		boolean alarmVibrateEnable = Helper.getAlarmVibrateEnable(getActivity());
		vibrate.setChecked(alarmVibrateEnable);

		boolean anyTourOn = TourHelper.isAnyTourOn(getActivity());
		tour.setChecked(anyTourOn);
	}

	/**
	 * Must run before initFonts and initInitialValues, which both read the fields set here.
	 */
	private void initViews(View root) {
		sound = (CheckBox) root.findViewById(R.id.chbAlarmSound);
		alarmContainer = root.findViewById(R.id.alarmSoundContainer);

		soundApp = (CheckableLinearLayout) root.findViewById(R.id.radioAlarmSoundApp);
		soundSys = (CheckableLinearLayout) root.findViewById(R.id.radioAlarmSoundSys);
		vibrate = (CheckBox) root.findViewById(R.id.chbAlarmVibrate);
		tour = (CheckBox) root.findViewById(R.id.chbSettingsTour);
		backgroundGear = (TextView) root.findViewById(R.id.gearView);
	}

	private void initFonts(View root) {
		Helper.getInstance().setPersianFont(getActivity(), (TextView) root.findViewById(R.id.txtSettingsSound));
		Helper.getInstance().setPersianFont(getActivity(), sound);
		Helper.getInstance().setPersianFont(getActivity(), (TextView) root.findViewById(R.id.txtAlarmSoundApp));
		Helper.getInstance().setPersianFont(getActivity(), (TextView) root.findViewById(R.id.txtAlarmSoundSys));
		Helper.getInstance().setPersianFont(getActivity(), vibrate);
		Helper.getInstance().setPersianFont(getActivity(), (TextView) root.findViewById(R.id.txtSettingsTour));
		Helper.getInstance().setPersianFont(getActivity(), tour);

		Helper.getInstance().setCustomFont(getActivity(), (TextView) root.findViewById(R.id.arrowSound));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) root.findViewById(R.id.arrowAlarmSoundApp));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) root.findViewById(R.id.arrowAlarmSoundSys));
		Helper.getInstance().setCustomFont(getActivity(), (TextView) root.findViewById(R.id.arrowSettingsTour));
		Helper.getInstance().setCustomFont(getActivity(), backgroundGear);
	}

	/**
	 * Enabling runs the animation with type 0 and shows the two sound-type rows only when it ends.
	 * Disabling runs it with type 1 and hides the rows as soon as it starts, so they stay hidden
	 * for the whole collapse.
	 */
	private void setGroupEnable(boolean enable) {
		Animation a = null;
		if (enable) {
			a = new ExpandCollapseAnimation(alarmContainer, sound,
					0, null);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					soundApp.setVisibility(View.VISIBLE);
					soundSys.setVisibility(View.VISIBLE);
				}
			});
		} else {
			a = new ExpandCollapseAnimation(alarmContainer, sound,
					1, null);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					soundApp.setVisibility(View.INVISIBLE);
					soundSys.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		// Both directions take 300 ms, and the animation runs on the container, not on the
		// checkbox.
		a.setDuration(300);
		alarmContainer.startAnimation(a);
	}
}
