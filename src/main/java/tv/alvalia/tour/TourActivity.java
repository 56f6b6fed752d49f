/*
 * Runs a full-screen tour that walks through a list of TourStep targets. createIntent packs the
 * steps and a preference key; onCreate reads them back, builds the page dots and shows step 0. For
 * each step the hole wrapper is placed over the step's rectangle by sizing the spacer views before
 * it, the description panel moves to the half of the screen the target leaves free, and an
 * optional animated hand hints at horizontal or vertical scrolling. currentStep is the only
 * navigation state; step changes fade the hole out and in with the buttons disabled, and closeTour
 * turns the key off through TourHelper before finishing.
 */
package tv.alvalia.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.analytics.AnalyticActivity;

public class TourActivity extends AnalyticActivity {

    List<TourStep> steps;
    /**
     * Index into steps; the button and back handlers keep it between 0 and steps.size() - 1.
     */
    int currentStep = 0;
    View bottomSpace;
    View topContainer;
    View detailContainer;
    TextView descriptionText;
    View leftButtonContainer;
    TextView leftButtonText;
    TextView leftButtonIcon;
    TextView rightButtonText;
    TextView rightButtonIcon;
    View rightButtonContainer;
    View leftSpace;
    View holeWrapper;
    View hole;
    View scrollContainer;
    TextView scrollIcon;
    /**
     * 9 dp in pixels, added as a margin on every side of the target so the hole is slightly larger
     * than the step's rectangle.
     */
    int minusPadding;
    /**
     * Used to clamp the hole's top offset and to choose which half of the screen the description
     * panel sits in.
     */
    int screenHeight;
    View rightSpace;
    /**
     * 30% of the step's width or height: the hand swings this far either side of its centre.
     */
    int scrollAnimationLength;
    LinearLayout indicatorsContainer;
    TextView panelIndicator;
    List<TextView> indicators;
    String prefKey;
    /**
     * False only for the first showStep, which has no previous hole to fade out.
     */
    boolean fadeOutCurrent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour);
        minusPadding = Helper.dipToPx(getResources(), 9);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        initViews();
        // The steps array comes back from the intent as Object[], so each element is cast separately
        Object[] stepsArray = (Object[]) getIntent().getSerializableExtra("TourSteps");
        steps = new ArrayList<TourStep>(stepsArray.length);
        for (Object step : stepsArray) {
            steps.add((TourStep) step);
        }
        prefKey = getIntent().getStringExtra("PrefKey");
        initIndicator();
        showStep();
    }

    private void initIndicator() {
        // A single-step tour shows no dots and leaves indicators null; INVISIBLE keeps their space
        // in the layout.
        if (steps.size() < 2) {
            indicatorsContainer.setVisibility(View.INVISIBLE);
        } else {
            indicators = new ArrayList<TextView>(steps.size());
            for (TourStep step : steps) {
                TextView indicator = new TextView(this);
                if (this.getResources().getBoolean(R.bool.isTablet)) {
                    indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                } else {
                    indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                }
                indicator.setTextColor(getResources().getColor(R.color.white));
                Helper.getInstance().setCustomFont(this, indicator);
                indicatorsContainer.addView(indicator);
                indicators.add(indicator);
            }
        }
    }

    private void showStep() {
        // Later steps fade the current hole first and reposition only when that fade ends, so the
        // layout change is hidden.
        if (fadeOutCurrent) {
            fadeOutFadeInHole();
        } else {
            initHole();
            fadeInHole();
        }
        fadeOutCurrent = true;
        TourStep step = steps.get(currentStep);
        // NONE hides the hand; HORIZONTAL sweeps it along x, and any other type takes the vertical
        // branch below.
        if (step.scrollType == TourStep.ScrollType.NONE) {
            scrollContainer.setVisibility(View.GONE);
        } else if (step.scrollType == TourStep.ScrollType.HORIZONTAL) {
            scrollContainer.clearAnimation();
            scrollContainer.setVisibility(View.VISIBLE);
            Helper.rotate0(this, scrollContainer);
            // A 200 px wide step gives 60, so the hand moves from -60 to +60 px, reversing every 2
            // s without end.
            scrollAnimationLength = (int) (steps.get(currentStep).width * 0.3);
            // false lets each child keep its own interpolator. The first alpha shows the hand
            // after 350 ms over 200 ms; the second fades it out over 1.5 s starting at 20 s, while
            // the swing goes on.
            AnimationSet set = new AnimationSet(false);
            TranslateAnimation animation = new TranslateAnimation(-scrollAnimationLength, scrollAnimationLength, 0, 0);
            animation.setDuration(2000);
            animation.setRepeatMode(TranslateAnimation.REVERSE);
            animation.setRepeatCount(TranslateAnimation.INFINITE);
            set.addAnimation(animation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            alphaAnimation.setStartOffset(350);
            set.addAnimation(alphaAnimation);
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setStartOffset(20000);
            set.addAnimation(alphaAnimation);
            scrollContainer.startAnimation(set);
            fixHandSize();
        } else {
            // Same set as the horizontal branch, but on the y axis and sized from the step's
            // height.
            scrollContainer.clearAnimation();
            scrollContainer.setVisibility(View.VISIBLE);
            Helper.rotate90(this, scrollContainer);
            scrollAnimationLength = (int) (steps.get(currentStep).height * 0.3);
            AnimationSet set = new AnimationSet(false);
            TranslateAnimation animation = new TranslateAnimation(0, 0, -scrollAnimationLength, scrollAnimationLength);
            animation.setDuration(2000);
            animation.setRepeatMode(TranslateAnimation.REVERSE);
            animation.setRepeatCount(TranslateAnimation.INFINITE);
            set.addAnimation(animation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            alphaAnimation.setStartOffset(350);
            set.addAnimation(alphaAnimation);
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setStartOffset(20000);
            set.addAnimation(alphaAnimation);
            scrollContainer.startAnimation(set);
            fixHandSize();
        }
    }

    private void fixHandSize() {
        if (steps.get(currentStep).smallHand) {
            scrollIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.smallTourHand));
        } else {
            scrollIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.tourHand));
        }
    }

    private void refreshIndicators() {
        String indicatorNumber = "" + (currentStep + 1);
        panelIndicator.setText(indicatorNumber);
        if (indicators != null) {
            for (TextView indicator : indicators) {
                indicator.setText(" " + getString(R.string.closedCircle));
            }
            // Dots are filled in reverse order: with 4 steps, step 0 fills the dot at index 3 and
            // the last step the dot at index 0.
            indicators.get(steps.size() - currentStep - 1).setText(" " + getString(R.string.openCircleFill));
        }
    }

    private void initHole() {
        TourStep step = steps.get(currentStep);
        int left = step.x;
        int top = step.y;
        fixDetailPosition(top, step.height);
        fixY(top);
        fixX(left);
        // fixSize must run after fixX: fixX changes the wrapper's left margin without reapplying
        // its params, and fixSize's setLayoutParams on the same params object applies it.
        fixSize(step);
    }

    private void fadeInHole() {
        // Takes the hole from alpha 1 to 0 over 350 ms and holds it at 0; the step's text, dots
        // and buttons switch at the start, and the buttons come back only at the end.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(350);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                enableButtons(false);
                descriptionText.setText(steps.get(currentStep).comments);
                refreshIndicators();
                fixButtonState();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableButtons(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation rather than startAnimation: it begins on the next draw, after initHole's
        // layout changes are applied.
        hole.setAnimation(animation);
    }

    private void fadeOutFadeInHole() {
        // Raises the hole to alpha 1 over 250 ms, then repositions it and chains into fadeInHole;
        // the buttons stay disabled from this start until that fade ends, so clicks during the
        // change are ignored.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                enableButtons(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initHole();
                fadeInHole();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hole.startAnimation(animation);
    }

    private void enableButtons(boolean enable) {
        leftButtonContainer.setEnabled(enable);
        rightButtonContainer.setEnabled(enable);
    }

    private void fixSize(TourStep step) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holeWrapper.getLayoutParams();
        // A 100 x 40 px step with 27 px padding makes a 154 x 94 px wrapper.
        layoutParams.width = (minusPadding * 2) + step.width;
        layoutParams.height = (minusPadding * 2) + step.height;
        holeWrapper.setLayoutParams(layoutParams);
    }

    private void fixButtonState() {
        // The last step is tested first, so a one-step tour shows finish, not close. The first and
        // last steps hide the previous button.
        if (currentStep == steps.size() - 1) {
            rightButtonContainer.setVisibility(View.GONE);
            leftButtonIcon.setVisibility(View.GONE);
            leftButtonText.setText(getString(R.string.finish));
        } else if (currentStep == 0) {
            rightButtonContainer.setVisibility(View.GONE);
            leftButtonIcon.setVisibility(View.GONE);
            leftButtonText.setText(getString(R.string.close));
        } else {
            rightButtonContainer.setVisibility(View.VISIBLE);
            leftButtonIcon.setVisibility(View.VISIBLE);
            leftButtonText.setText(getString(R.string.next));
            rightButtonText.setText(getString(R.string.previous));
        }
    }

    private void fixX(int left) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftSpace.getLayoutParams();
        // A target closer than the padding to the left edge gives a negative width: x = 10 with 27
        // px padding gives -17, so the spacer becomes 0 and the wrapper gets a -17 px margin,
        // keeping it at x minus the padding.
        layoutParams.width = left - minusPadding;
        LinearLayout.LayoutParams holeParam = (LinearLayout.LayoutParams) holeWrapper.getLayoutParams();
        if (layoutParams.width < 0) {
            holeParam.leftMargin = layoutParams.width;
            layoutParams.width = 0;
        } else {
            holeParam.leftMargin = 0;
        }
        leftSpace.setLayoutParams(layoutParams);
    }

    private void fixY(int top) {
        RelativeLayout.LayoutParams topContainerParam = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        // Same scheme as fixX for the top edge. A top offset past the screen height is clamped to
        // place the hole at the bottom: on a 1920 px screen with a 100 px step and 27 px padding,
        // 1920 - 100 - 54 = 1766.
        topContainerParam.height = top - minusPadding;
        if (topContainerParam.height > screenHeight) {
            topContainerParam.height = screenHeight - steps.get(currentStep).height - (minusPadding * 2);
        }
        LinearLayout.LayoutParams holeParam = (LinearLayout.LayoutParams) holeWrapper.getLayoutParams();
        if (topContainerParam.height < 0) {
            holeParam.topMargin = topContainerParam.height;
            topContainerParam.height = 0;
        } else {
            holeParam.topMargin = 0;
        }
        holeWrapper.setLayoutParams(holeParam);
        topContainer.setLayoutParams(topContainerParam);
    }

    private void fixDetailPosition(int top, int selectionHeight) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) detailContainer.getLayoutParams();
        // A target ending above mid-screen puts the panel at the bottom, otherwise at the top; on
        // a 1920 px screen, top 300 plus height 200 gives 500, below 960, so the bottom is chosen.
        // Passing 0 to addRule removes the opposite rule.
        if (top + selectionHeight < (screenHeight / 2)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        detailContainer.setLayoutParams(param);
    }

    private void initViews() {
        topContainer = findViewById(R.id.top_container);
        bottomSpace = findViewById(R.id.bottom_space);
        detailContainer = findViewById(R.id.detail_container);
        descriptionText = (TextView) findViewById(R.id.description_text_view);
        leftButtonContainer = findViewById(R.id.left_button_container);
        leftButtonText = (TextView) findViewById(R.id.left_button_text);
        leftButtonIcon = (TextView) findViewById(R.id.left_button_icon);
        rightButtonContainer = findViewById(R.id.right_button_container);
        rightButtonText = (TextView) findViewById(R.id.right_button_text);
        rightButtonIcon = (TextView) findViewById(R.id.right_button_icon);
        leftSpace = findViewById(R.id.left_space);
        holeWrapper = findViewById(R.id.hole_wrapper);
        hole = findViewById(R.id.hole);
        rightSpace = findViewById(R.id.right_space);
        scrollContainer = findViewById(R.id.scroll_container);
        scrollIcon = (TextView) findViewById(R.id.scroll_icon);
        indicatorsContainer = (LinearLayout) findViewById(R.id.indicators_container);
        panelIndicator = (TextView) findViewById(R.id.panel_number);
        descriptionText.setMovementMethod(new ScrollingMovementMethod());
        Helper.getInstance().setPersianFont(this, descriptionText);
        Helper.getInstance().setCustomFont(this, scrollIcon);
        Helper.getInstance().setPersianFont(this, leftButtonText);
        Helper.getInstance().setPersianFont(this, rightButtonText);
        Helper.getInstance().setCustomFont(this, leftButtonIcon);
        Helper.getInstance().setCustomFont(this, rightButtonIcon);
        Helper.rotate180(this, rightButtonIcon);
        leftButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes the tour on the last step and otherwise advances one
                // step.
                if (currentStep == steps.size() - 1) {
                    closeTour();
                } else {
                    currentStep++;
                    showStep();
                }
            }
        });
        rightButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep != 0) {
                    currentStep--;
                    showStep();
                }
            }
        });
    }

    private void closeTour() {
        // Writes the tour's preference key off before leaving, with a fade-out exit animation.
        TourHelper.setTourOnOff(TourActivity.this, prefKey, false);
        overridePendingTransition(0, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps back through the tour and only closes it, recording it as off, from step 0.
        if (currentStep == 0) {
            closeTour();
        } else {
            currentStep--;
            showStep();
        }
    }

    public static Intent createIntent(Context context, TourStep[] steps, String prefKey) {
        Intent intent = new Intent(context, TourActivity.class);
        // Keys must match the ones onCreate reads; the steps travel as one serializable array.
        intent.putExtra("TourSteps", steps);
        intent.putExtra("PrefKey", prefKey);
        return intent;
    }
}
