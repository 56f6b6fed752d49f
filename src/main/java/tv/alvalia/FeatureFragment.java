/*
 * Shows the featured programs as a carousel of scaled pages with a detail panel below it.
 * onCreateView loads the featured list from the database, binds the detail views and builds the
 * pager. The adapter then reports each selected page back through onSelectFeatured, which fills
 * the detail panel from the program at that position and remembers it for the more button.
 * dataUpdated repeats the load and the pager setup. The action bar's right button starts a refresh
 * and a version check.
 */
package tv.alvalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.beltevia.android.simpleinfinitecarousel.IViewPagerContainer;

import tv.alvalia.database.ApplicationUpdateStatus;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class FeatureFragment extends BaseFragment implements IViewPagerContainer {
    TextView titleTextView;
    TextView channelIcon;
    TextView airTimeTextView;
    TextView descriptionTextView;
    TextView tagTextView;
    LinearLayout detailContainer;
    /**
     * Program currently shown in the detail panel; it stays null until the first onSelectFeatured
     * call, and the more button passes it to selectProgram.
     */
    TvProgram program;

    /**
     * Kept so dataUpdated can rebuild the pager inside the same inflated layout.
     */
    View view;

    /**
     * Featured list shared with the adapter; pager positions are mapped onto it modulo its size.
     */
    List<TvProgram> programs;
    private ViewPager pager;
    private FeaturePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.featured_fragment, container, false);
        // Programs are loaded before initPager, which hands this list to the adapter.
        updatePrograms();
        titleTextView = (TextView) view.findViewById(R.id.titleText);
        channelIcon = (TextView) view.findViewById(R.id.channelIcon);
        airTimeTextView = (TextView) view.findViewById(R.id.airTimeText);
        descriptionTextView = (TextView) view.findViewById(R.id.descriptionText);
        tagTextView = (TextView) view.findViewById(R.id.tags);
        detailContainer = (LinearLayout) view.findViewById(R.id.featuredFragmentDetailContainer);

        // Persian text views get the Persian font, and icon views get the custom font.
        Helper.getInstance().setPersianFont(getActivity(), titleTextView);
        Helper.getInstance().setCustomFont(getActivity(), channelIcon);
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.timeText));
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tagText));
        Helper.getInstance().setPersianFont(getActivity(), airTimeTextView);
        Helper.getInstance().setPersianFont(getActivity(), descriptionTextView);
        Helper.getInstance().setPersianFont(getActivity(), tagTextView);
        Helper.getInstance().setCustomFont(getActivity(), (TextView) view.findViewById(R.id.featureFragmentMoreButtonIcon));
        Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.featureFragmentMoreButtonText));
        initPager(view);

        view.findViewById(R.id.featuredFragmentMoreButtonContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).selectProgram(program, false);
            }
        });

        return view;
    }

    private void updatePrograms() {

        DataBaseAccess dataBaseAccess = new DataBaseAccess(getActivity());
        programs = dataBaseAccess.findFeaturedPrograms(true);
        // With no featured programs the screen is abandoned: the connectivity check activity is
        // started and the host activity is finished, and the database is still closed below.
        if (programs.size() == 0) {
            startActivity(InternetCheckActivity.getIntent(getActivity(), true));
            getActivity().finish();
        }
        dataBaseAccess.close();
    }

    private void initPager(View view) {
        pager = (ViewPager) view.findViewById(R.id.myViewPager);
        // The adapter gets this fragment as its container so it can read the pager's id for
        // fragment tags and call onSelectFeatured.
        adapter = new FeaturePagerAdapter(this, getActivity().getSupportFragmentManager(), programs);
        pager.setAdapter(adapter);
        // The adapter is also the page-change listener that rescales pages during scrolls.
        pager.setOnPageChangeListener(adapter);

        // Page 1 is both the start position and the page that getItem builds at full scale, so
        // both calls take the same value.
        int firstPage = 1;
        pager.setCurrentItem(firstPage);
        adapter.setFirstPage(firstPage);

        // Keeps three pages alive on each side, so neighbours stay built while they show through
        // the overlapping negative margin.
        pager.setOffscreenPageLimit(3);
        int margin = -calculateMargin();
        pager.setPageMargin(margin);
    }

    // Overlap between neighbouring pages, used as a negative page margin
    private int calculateMargin() {
        int width = getResources().getDisplayMetrics().widthPixels;

        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        // Example: a 1080 px wide screen at density 3 gives imageWidth 600, so the integer part
        // (1080 - 600) * 3 / 4 = 360 plus 600 * 0.3 = 180 returns 540, giving a page margin of
        // -540.
        return (int) ((width - imageWidth) * 3 / 4 + imageWidth * 0.3f);
    }

    @Override
    public ViewPager getPager() {
        return pager;
    }

    @Override
    public void onSelectFeatured(int position) {
        Animation fadeAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        // The position is reduced modulo the list size, so any pager position maps to a program.
        this.program = programs.get(position % programs.size());


        titleTextView.setText(program.title);
        channelIcon.setText(program.channelIcon);
        // The one fade animation object drives all three fading views together.
        tagTextView.setAnimation(fadeAnim);

        airTimeTextView.setText(program.getPersianAirDate(true));
        airTimeTextView.startAnimation(fadeAnim);

        tagTextView.setText(program.getTagString());
        tagTextView.startAnimation(fadeAnim);

        // The excerpt is HTML; it is rendered to plain text and trimmed of surrounding whitespace.
        descriptionTextView.setText(Html.fromHtml(program.excerpt).toString().trim());
        descriptionTextView.startAnimation(fadeAnim);

    }

    @Override
    public void onSelect() {
        // dont need to do anything
    }

    @Override
    void dataUpdated() {
        // Reloads the list and installs a fresh adapter on the existing pager; getItemId keeps old
        // pages from being reused for new programs.
        updatePrograms();
        initPager(view);
    }

    @Override
    public String getActionBarLeftTextIcon() {
        return "r";
    }

    @Override
    public IActionBarRightButtonClickListener getActionBarRightButtonClickListener() {

        return new IActionBarRightButtonClickListener() {

            @Override
            public void onClick(TextView refreshButton) {
                // Spins the refresh icon once around its centre over one second, and fill-after
                // leaves it at the final angle.
                RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setFillEnabled(true);
                rotate.setFillAfter(true);
                refreshButton.startAnimation(rotate);

                // Starts the background update, then notifies the host activity through
                // onUpdateData.
                new Updater(getActivity(), false, false, true, false, false, false).execute();
                ((BaseActivity) getActivity()).onUpdateData();


                // An available update opens UpdateActivity; only a mandatory one also finishes
                // this activity.
                ApplicationUpdateStatus versionStatus = Helper.getApplicationVersionUpdateStatus(getActivity());
                if (versionStatus == ApplicationUpdateStatus.MANDATORY || versionStatus == ApplicationUpdateStatus.OPTIONAL) {
                    Intent updateActivityIntent = new Intent(getActivity(), UpdateActivity.class);
                    startActivity(updateActivityIntent);
                    if (versionStatus == ApplicationUpdateStatus.MANDATORY) {
                        getActivity().finish();
                    }

                }


            }
        };
    }

    @Override
    public String getActionBarTitle() {
        return "برنامه های گزیده";
    }

    @Override
    public String getActionBarSubtitle() {
        return null;
    }
}
