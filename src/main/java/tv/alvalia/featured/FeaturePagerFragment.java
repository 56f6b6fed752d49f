package tv.alvalia.featured;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.beltevia.android.simpleinfinitecarousel.PagerLinearLayout;

import tv.alvalia.Helper;
import tv.alvalia.R;
import tv.alvalia.base.BaseActivity;
import tv.alvalia.database.DataBaseAccess;
import tv.alvalia.model.TvProgram;

public class FeaturePagerFragment extends Fragment {

	private TvProgram tvProgram;
	private float scale;

	/**
	 * The system calls this constructor when re-creating the fragment. The program is then
	 * reloaded from the saved "programId", and the scale is read back from "scale".
	 */
	public FeaturePagerFragment() {

	}

	public FeaturePagerFragment(final TvProgram tvProgram, final float scale) {
		this.tvProgram = tvProgram;
		this.scale = scale;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// A null container means the fragment is not being placed in the pager, so it has no view.
		if (container == null) {
			return null;
		}
		if (tvProgram == null && savedInstanceState != null && savedInstanceState.containsKey("programId")) {
			tvProgram = DataBaseAccess.getInstance().findProgram(savedInstanceState.getInt("programId"), false);
			scale = savedInstanceState.getFloat("scale");
		}

		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.featured_part, container, false);

		final PagerLinearLayout root = (PagerLinearLayout) layout.findViewById(R.id.pager_root);
		root.setScaleBoth(scale);

		// Tablets load bigImageUrl; other devices load imageUrl.
		final String url = Helper.isTablet(getResources()) ? tvProgram.bigImageUrl : tvProgram.imageUrl;
		Helper.configureCacheableImage(getActivity(), (ImageView) layout.findViewById(R.id.pager_imageView),
				url, null, null);

		layout.findViewById(R.id.pager_imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				((BaseActivity) getActivity()).selectProgram(tvProgram, false);
			}
		});
		return layout;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// The program id and scale are saved so that a re-created fragment can show the same
		// program at the same size.
		if (outState != null && tvProgram != null) {
			outState.putInt("programId", tvProgram.id);
			outState.putFloat("scale", scale);
		}
		super.onSaveInstanceState(outState);
	}
}
