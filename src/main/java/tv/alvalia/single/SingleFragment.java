/*
 * Shows the detail screen for one TV program. onCreateView inflates a shared layout, takes the
 * program from the hosting SingleActivity, binds its fields to views and sets fonts, then calls
 * initPicture and initDedicatedFont so each subclass fills its own picture area and extra views.
 * configLoading starts a spinner only when a big image URL is present, and hideLoading stops it.
 * The IAlarmChooserButtonContainer getters hand the alarm button's views, popup and context to
 * Helper, and a help tour may be scheduled as the last setup step.
 */
package tv.alvalia.single;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import tv.alvalia.Helper;
import tv.alvalia.MyScrollView;
import tv.alvalia.R;
import tv.alvalia.alarm.IAlarmChooserButtonContainer;
import tv.alvalia.model.TvProgram;
import tv.alvalia.tour.TourHelper;

public abstract class SingleFragment extends Fragment implements IAlarmChooserButtonContainer {

    /**
     * Taken from the hosting activity in onCreateView; the binding steps and alarm handlers all
     * read it, so it is null until the view is created.
     */
    TvProgram program;
    View view;
    ResizableOnTouchListener resizableOnTouchListener;
    private TextView titleTextView;
    private TextView channelIcon;
    private TextView airTimeTextView;
    private TextView channelTextView;
    private TextView durationTextView;
    private TextView descriptionTextView;
    private TextView tagTextView;
    private RatingBar ratingBar;
    private ViewGroup ratingContainer;
    private View alarmButtonContainer;
    private TextView alarmButtonIcon;
    private TextView alarmButtonText;
    private MyScrollView scrollView;

    /**
     * Popup returned by the latest alarm button click, and what getPopupWindow returns; null
     * before the first click.
     */
    private PopupWindow window;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.single, container, false);
        // The host must be a SingleActivity; any other activity makes this cast throw.
        program = ((SingleActivity) getActivity()).getProgram();
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        channelIcon = (TextView) view.findViewById(R.id.channel_icon);
        airTimeTextView = (TextView) view.findViewById(R.id.air_time_text_view);
        channelTextView = (TextView) view.findViewById(R.id.channel_text_view);
        durationTextView = (TextView) view.findViewById(R.id.duration_text_view);
        descriptionTextView = (TextView) view
                .findViewById(R.id.description_text_view);
        tagTextView = (TextView) view.findViewById(R.id.tag_text_view);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        ratingContainer = (ViewGroup) view
                .findViewById(R.id.rating_container);
        alarmButtonContainer = view
                .findViewById(R.id.alarm_button_container);
        alarmButtonIcon = (TextView) view
                .findViewById(R.id.alarm_button_icon);
        alarmButtonText = (TextView) view
                .findViewById(R.id.alarm_button_text);
        scrollView = (MyScrollView) view.findViewById(R.id.scroll_container);
        // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift between
        // featured and ordinary programs.
        if (program.featured) {
            view.findViewById(R.id.featured_mark).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.featured_mark).setVisibility(View.INVISIBLE);
        }
        // configLoading runs before initPicture so the spinner is already animating when a
        // subclass starts its image; the other way round, an image whose listener fired straight
        // away would be followed by a spinner that nothing stops.
        initFonts();
        initData();
        configLoading(program.bigImageUrl);
        initPicture();
        getAlarmButtonContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window = Helper.alarmButtonClick(SingleFragment.this, program, getAlarmButtonContainer(),
                        null);
            }
        });
        Helper.fixAlarmButtonState(this, program, null);
        initTour();
        return view;
    }

    private void initTour() {
        // beforeTourStart runs synchronously, before either delay starts, so a subclass can change
        // the layout the scroll will act on.
        if (TourHelper.isTourOn(this.getContext(), "SingleHelp")) {
            this.beforeTourStart();
            // A Handler created here uses this thread's looper, so both delayed runnables run on
            // the UI thread that called onCreateView.
            final Handler handler = new Handler();
            // Waits 150 ms, then scrolls to the bottom so the alarm button is on screen. Another
            // 600 ms passes before the help is shown, so the scroll has already moved the button.
            // A screen left in the meantime shows no help.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                TourHelper.showSingleHelp(((SingleActivity) getActivity()), alarmButtonContainer, ((SingleActivity) getActivity()).getShareButton());
                            }
                        }
                    }, 600);

                }
            }, 150);
        }
    }

    /**
     * Hook with an empty default, called only when the tour is on, just before the delayed scroll
     * is posted.
     */
    protected void beforeTourStart() {

    }

    protected void configLoading(final String bigImageUrl) {
        TextView loading = (TextView) view.findViewById(R.id.loading);
        // A null, empty or whitespace-only URL means no image will load, so the spinner is removed
        // with GONE instead of animated.
        if (bigImageUrl != null && !"".equals(bigImageUrl.trim())) {
            Helper.getInstance().setCustomFont(getActivity(), loading);
            RotateAnimation rotate = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800);
            rotate.setFillEnabled(true);
            rotate.setFillAfter(true);
            // 20 repeats means 21 turns of 800 ms, about 16.8 s in all; fill after then holds the
            // last angle. hideLoading clears it sooner.
            rotate.setRepeatCount(20);
            rotate.setInterpolator(getActivity(),
                    android.R.anim.linear_interpolator);
            loading.startAnimation(rotate);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    protected int configFullWidthPictureSize() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Height is two thirds of the screen width, multiplied before dividing to keep integer
        // precision: a 1080 px wide screen gives 720, an 800 px one gives 533.
        int pictureHeight = screenWidth * 2 / 3;
        View pictureContainer = view.findViewById(R.id.picture_container);
        ViewGroup.LayoutParams params = pictureContainer.getLayoutParams();
        params.height = pictureHeight;
        pictureContainer.setLayoutParams(params);
        return pictureHeight;
    }

    abstract void initPicture();

    /**
     * Labels get the Persian font and icon views the custom font; views without fields are looked
     * up in the layout directly.
     */
    private void initFonts() {
        Helper.getInstance().setPersianFont(getActivity(), titleTextView);
        Helper.getInstance().setPersianFont(getActivity(), airTimeTextView);
        Helper.getInstance().setPersianFont(getActivity(), channelTextView);
        Helper.getInstance().setPersianFont(getActivity(), descriptionTextView);
        Helper.getInstance().setPersianFont(getActivity(), tagTextView);
        Helper.getInstance().setPersianFont(getActivity(), getAlarmButtonText());

        Helper.getInstance().setPersianFont(getActivity(), durationTextView);
        Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.section_title_text_view));
        Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.rating_header_text_view));

        Helper.getInstance().setCustomFont(getActivity(), channelIcon);
        Helper.getInstance().setCustomFont(getActivity(), getAlarmButtonIcon());
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.duration_icon));
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.duration_text_view_icon));
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.section_Icon_text_view));
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.rating_header_icon_text_view));
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tag_title_text_view));
        initDedicatedFont();
    }

    protected abstract void initDedicatedFont();

    private void initData() {
        titleTextView.setText(program.getTitle());
        channelIcon.setText(program.channelIcon);

        airTimeTextView.setText(program.getPersianAirDate(true));
        channelTextView.setText(getString(R.string.on_channel, program.channelName));
        durationTextView.setText(program.getDuration(true));
        tagTextView.setText(program.getTagString());
        descriptionTextView.setText(program.getContent());
        // A negative rating hides the whole rating block. Otherwise the value is halved as a
        // float, so 7 shows 3.5 stars rather than 3.
        if (program.rating >= 0) {
            ratingBar.setRating((float) program.rating / 2);
        } else {
            ratingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The animation is cleared as well as the view hidden, so the repeating rotation stops instead
     * of running on an unseen view.
     */
    protected void hideLoading() {
        View loading = view.findViewById(R.id.loading);
        loading.clearAnimation();
        loading.setVisibility(View.GONE);
    }

    @Override
    public TextView getAlarmButtonIcon() {
        return alarmButtonIcon;
    }

    @Override
    public TextView getAlarmButtonText() {
        return alarmButtonText;
    }

    @Override
    public View getAlarmButtonContainer() {
        return alarmButtonContainer;
    }

    @Override
    public void onAfterAlarmStateChanged(boolean isAdd) {

    }

    @Override
    public PopupWindow getPopupWindow() {
        return window;
    }

    /**
     * Returns the hosting activity, so it is null while the fragment is detached; initTour reads
     * it through this method.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

}
