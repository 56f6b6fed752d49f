/*
 * Builds guided-tour sequences for several screens and keeps a per-tour on/off flag in shared
 * preferences. Each show method collects TourStep objects, each of which records a target view's
 * position and size relative to a root view when it is built. It then hands them as an array,
 * together with a tour name, to TourActivity, which starts with a fade-in. A flag is keyed by its
 * tour name and reads as on until something stores false for it, so callers can check isTourOn
 * before showing a tour and switch it off afterwards.
 */
package tv.alvalia.tour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.base.SlidingMenuMainFragment;
import tv.alvalia.base.SlidingMenuPagerAdapter;
import tv.alvalia.base.TabsFragment;
import tv.alvalia.single.SingleActivity;

public class TourHelper {

	/**
	 * Preference keys for the bulk checks and switches in isAnyTourOn and setAllTourOnOff; a name
	 * passed to showProgramListButtonHelp is only covered by them if it appears here.
	 */
	public static String[] allTours = new String[] {
		"FeaturedHelp", "MenuHelp", "DateHelp", "GenreHelp", "ChannelHelp", "SingleHelp", "ListSwipe"
    };

    public static void showFeaturedHelp(BaseActivity baseActivity,
            View carouselView) {

    	if (baseActivity == null || carouselView == null) {
    	    return;
        }

    	// The order of adds is the order the tour shows them: action button, menu button,
    	// carousel, then the four tab buttons.
    	List<TourStep> steps = new ArrayList<TourStep>(8);
        steps.add(new TourStep(baseActivity.getRootView(),
                baseActivity.getRightActionButton(), baseActivity.getString(2131427483)));
        steps.add(new TourStep(baseActivity.getRootView(),
                baseActivity.getMenuButton(), baseActivity.getString(2131427484)));
        // The carousel step is marked for horizontal scrolling, without the small hand.
        steps.add(new TourStep(baseActivity.getRootView(),
                carouselView, baseActivity.getString(2131427485), TourStep.ScrollType.HORIZONTAL, false));

        TabsFragment tabFragment = baseActivity.getTabFragment();
        steps.add(new TourStep(baseActivity.getRootView(),
                tabFragment.getFeaturedTabButton(), baseActivity.getString(2131427487)));
        steps.add(new TourStep(baseActivity.getRootView(),
                tabFragment.getDateTabButton(), baseActivity.getString(2131427488)));
        steps.add(new TourStep(baseActivity.getRootView(),
                tabFragment.getGenreTabButton(), baseActivity.getString(2131427489)));
        steps.add(new TourStep(baseActivity.getRootView(),
                tabFragment.getChannelTabButton(), baseActivity.getString(2131427490)));

        // Does the same as startTourActivity, under the fixed key "FeaturedHelp".
        Intent intent = TourActivity.createIntent(baseActivity, steps.toArray(new TourStep[steps.size()]), "FeaturedHelp");
        baseActivity.startActivity(intent);
        baseActivity.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    public static void showMenuHelp(BaseActivity baseActivity,
            SlidingMenuPagerAdapter slidingMenuPagerAdapter) {

        if (baseActivity == null || slidingMenuPagerAdapter == null) {
            return;
        }

        // The list grows past this initial capacity as the five steps are added.
        List<TourStep> steps = new ArrayList<TourStep>(2);
        SlidingMenuMainFragment mainFragment = slidingMenuPagerAdapter.getMainFragment();

        // Positions here are measured against the sliding menu fragment's root view, not the
        // activity's root view.
        steps.add(new TourStep(mainFragment.getRootView(),
                mainFragment.broadcastContainer, baseActivity.getString(2131427491)));
        steps.add(new TourStep(mainFragment.getRootView(),
                mainFragment.alarmContainer, baseActivity.getString(2131427492)));
        steps.add(new TourStep(mainFragment.getRootView(),
                mainFragment.faqContainer, baseActivity.getString(2131427493)));
        steps.add(new TourStep(mainFragment.getRootView(),
                mainFragment.settingsContainer, baseActivity.getString(2131427494)));
        // Only the text of the support step changes with the donate check; its target view is the
        // same either way.
        if (Helper.isDonateVersion(baseActivity)) {
            steps.add(new TourStep(mainFragment.getRootView(),
                    mainFragment.supportContainer, baseActivity.getString(2131427496)));
        } else {
            steps.add(new TourStep(mainFragment.getRootView(),
                    mainFragment.supportContainer, baseActivity.getString(2131427495)));
        }

        TourHelper.startTourActivity(baseActivity, steps, "MenuHelp");
    }

    public static void showProgramListButtonHelp(BaseActivity baseActivity,
            View buttonView, int textId, String tourName) {

        if (baseActivity == null) {
            return;
        }

        List<TourStep> steps = new ArrayList<TourStep>(1);
        // With no button given, the step points at the activity's right action button, so the tour
        // still has one step.
        if (buttonView != null) {
            steps.add(new TourStep(baseActivity.getRootView(),
                    buttonView, baseActivity.getString(textId)));
        } else {
            steps.add(new TourStep(baseActivity.getRootView(),
                    baseActivity.getRightActionButton(), baseActivity.getString(textId)));
        }

        TourHelper.startTourActivity(baseActivity, steps, tourName);
    }

    public static void showProgramListItemHelp(BaseActivity baseActivity,
            View item, int textId) {

        if (baseActivity == null || item == null) {
            return;
        }

        List<TourStep> steps = new ArrayList<TourStep>(1);

        // A single horizontal-scroll step with the small hand, stored under "ListSwipe".
        steps.add(new TourStep(baseActivity.getRootView(),
                item, baseActivity.getString(textId), TourStep.ScrollType.HORIZONTAL, true));
        TourHelper.startTourActivity(baseActivity, steps, "ListSwipe");
    }

    public static void showSingleHelp(SingleActivity singleActivity,
            View alarmView, View shareView) {

        if (singleActivity == null || alarmView == null) {
            return;
        }

    	List<TourStep> steps = new ArrayList<TourStep>(1);
        // The share step comes first, then the alarm step.
        steps.add(new TourStep(singleActivity.getRootView(),
                shareView, singleActivity.getString(2131427501)));
        steps.add(new TourStep(singleActivity.getRootView(),
                alarmView, singleActivity.getString(2131427502)));

        TourHelper.startTourActivity(singleActivity, steps, "SingleHelp");
    }

    private static void startTourActivity(Activity activity, List<TourStep> stepList, String tourName) {
        if (activity != null) {
            // The array keeps the list's order, and the tour shows the steps in that order; a null
            // activity means nothing is started.
            Intent intent = TourActivity.createIntent(activity, stepList.toArray(new TourStep[stepList.size()]), tourName);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    public static boolean isTourOn(Context context, String tour) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = Helper.getSharedPreferences(context);
        // The default of true means a tour whose key was never written counts as on.
        return pref.getBoolean(tour, true);
    }

    public static void setTourOnOff(Context context, String tour, boolean on) {
        SharedPreferences pref = Helper.getSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean(tour, on);
        // commit writes synchronously, so a following isTourOn call already sees the new value.
        ed.commit(); 
    }

    public static boolean isAnyTourOn(Context context) {
    	return isAnyTourOn(context, allTours);
    }
    
    /**
     * Returns true at the first key that is true or absent. For example, after
     * setAllTourOnOff(context, false) all seven keys read false, so the result is false. An empty
     * array also gives false.
     */
    private static boolean isAnyTourOn(Context context, String[] tours) {
        SharedPreferences pref = Helper.getSharedPreferences(context);
        for (String tour : tours) {
            if (pref.getBoolean(tour, true)) {
            	return true;
            }
        }
        return false;
    }

    public static void setAllTourOnOff(Context context, boolean on) {
        SharedPreferences pref = Helper.getSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        for (String tour : allTours) {
            ed.putBoolean(tour, on);
        }
        // All keys are written through one editor and saved in a single commit.
        ed.commit(); 
    }

}
