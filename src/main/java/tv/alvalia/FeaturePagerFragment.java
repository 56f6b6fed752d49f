/*
 * Shows one featured program's image in the carousel at a given starting scale and opens the
 * program when the image is tapped. The program id is saved with the instance state. A recreated
 * fragment reloads the program from the database by that id before building its view.
 */
package tv.alvalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.beltevia.android.simpleinfinitecarousel.PagerLinearLayout;

import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class FeaturePagerFragment extends Fragment {
    private TvProgram tvProgram;
    private float scale;

    /**
     * Empty constructor for the framework to recreate the fragment; the program is then read back
     * in onCreateView.
     */
    public FeaturePagerFragment() {
    }

    public FeaturePagerFragment(TvProgram program, float scale) {
        tvProgram = program;
        this.scale = scale;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = null;
        // With no parent container no view is built.
        if (container == null) {
            return null;
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("programId")) {

            DataBaseAccess dataBaseAccess = new DataBaseAccess(getActivity());
            tvProgram = dataBaseAccess.findProgram(savedInstanceState.getInt("programId"), false);
            dataBaseAccess.close();
        }

        view = (LinearLayout) inflater.inflate(R.layout.feature_view_pager_item, container, false);

        PagerLinearLayout root = (PagerLinearLayout) view.findViewById(R.id.root);

        // Applies the size chosen by the adapter; later scrolls rescale this same root through the
        // adapter.
        root.setScaleBoth(scale);

        Helper.configureCachableImage(container, view, tvProgram.imageUrl, R.id.featuredImage, null);

        view.findViewById(R.id.featuredImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).selectProgram(tvProgram, false);

            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Read back under the same key in onCreateView.
        outState.putInt("programId", tvProgram.id);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
