/*
 * Tablet variant of the program detail screen: it sizes the picture container to the full screen
 * width at a 3:2 ratio, loads the big image into it through Helper's caching loader, and stops the
 * shared loading spinner when loading fails, completes or is cancelled.
 */
package tv.alvalia.single;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class TabletSingleFragment extends SingleFragment {

    @Override
    protected void initPicture() {
        configFullWidthPictureSize();
        // Uses the same blank-URL test as configLoading, so the spinner runs exactly when a load
        // starts here and one of the three end callbacks can hide it.
        if (program.bigImageUrl != null && !"".equals(program.bigImageUrl.trim())) {
            Helper.configureCacheableImage(getActivity(), (ImageView) view.findViewById(R.id.program_picture), program.bigImageUrl, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    hideLoading();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    hideLoading();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected void initDedicatedFont() {
        Helper.getInstance().setPersianFont(getActivity(), (TextView) view.findViewById(R.id.previousProgram_title));
    }
}
