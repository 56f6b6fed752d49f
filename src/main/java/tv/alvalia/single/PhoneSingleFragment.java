/*
 * Sets up the phone layout's program picture as a header frame that starts at the full-width
 * picture height and later shrinks to a 100 dp strip. The frame is animated down after a 2.5
 * second delay once the image has loaded, has failed, or turns out to have no URL. Only a
 * successful load enables the drag-to-resize listener, which is created disabled. beforeTourStart
 * instead shrinks the frame at once with a zero-length animation. Both shrink paths also drive the
 * logo container to zero height, because ResizeAnimation copies that height into the frame's top
 * margin.
 */
package tv.alvalia.single;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import tv.alvalia.Helper;
import tv.alvalia.R;

public class PhoneSingleFragment extends SingleFragment {

	LinearLayout logoContainer;
	FrameLayout windowFrame;
	int maxLogoHeight;
	int minWindowHeight;
	
	@Override
	protected void beforeTourStart() {
		forceCollapse(windowFrame, minWindowHeight, logoContainer);
		hideLoading();
	}

	@Override
	protected void initPicture() {
		TextView logoTextView = (TextView) view.findViewById(R.id.logo_text_view);
		Helper.getInstance().setCustomFont(getActivity(), logoTextView);
		logoContainer = (LinearLayout)view.findViewById(R.id.logo_container);
		
		// picHeight becomes both the frame's starting height and the listener's maximum height.
		int picHeight = configFullWidthPictureSize();
		configLoading(program.bigImageUrl);

		// The dp values are converted to pixels for the screen density; for example, 100 dp is 200
		// px at density 2.
		minWindowHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
						.getDisplayMetrics());
		
		maxLogoHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
						.getDisplayMetrics());

		windowFrame = (FrameLayout) view.findViewById(R.id.window_frame);
		ViewGroup.LayoutParams windowFrameLayoutParam = windowFrame
				.getLayoutParams();
		windowFrameLayoutParam.height = picHeight;
		windowFrame.setLayoutParams(windowFrameLayoutParam);

		// A null or blank URL skips creating the listener, so the frame shrinks but can never be
		// dragged.
		if (program.bigImageUrl == null || "".equals(program.bigImageUrl.trim())) {
			hideLoading();
			collapse(windowFrame, minWindowHeight, logoContainer);
			return;
		}
		
		resizableOnTouchListener = new ResizableOnTouchListener(
				windowFrame, minWindowHeight, picHeight,
				minWindowHeight, logoContainer, maxLogoHeight);
		// The listener stays disabled during loading so touches are not handled; disable also
		// hides the category text inside the frame.
		resizableOnTouchListener.disable();
		windowFrame
				.setOnTouchListener(resizableOnTouchListener);

		Helper.configureCacheableImage(getActivity(), (ImageView) view.findViewById(R.id.tourimg),
				program.bigImageUrl, null, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						collapse(windowFrame, minWindowHeight, logoContainer);
						hideLoading();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The collapse is scheduled 2.5 s ahead while enable runs immediately, so
						// dragging is possible before the shrink starts.
						collapse(windowFrame, minWindowHeight, logoContainer);
						resizableOnTouchListener.enable();
						hideLoading();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	private void forceCollapse(final FrameLayout picContainer,
			final int minHeight, final View logoView) {
		// The cast requires the frame to sit inside a LinearLayout, and ResizeAnimation makes the
		// same cast on every frame.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picContainer
				.getLayoutParams();
		// A duration of 0 makes the animation jump to minHeight, and second heights of 0 shrink
		// the logo view and clear the frame's top margin.
		ResizeAnimation anim = new ResizeAnimation(picContainer, logoView,
				params.height, minHeight, 0, 0, 0,
				android.R.anim.overshoot_interpolator);
		picContainer.startAnimation(anim);
	}

	private void collapse(final FrameLayout picContainer, final int minHeight,
			final View logoView) {
		// The Handler binds to the calling thread's looper. The start height is read only when the
		// runnable fires, 2500 ms later, not when collapse is called.
		Handler threadHandler = new Handler();
		threadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picContainer
						.getLayoutParams();
				ResizeAnimation anim = new ResizeAnimation(picContainer,
						logoView, params.height, minHeight, 0, 0, 1500,
						android.R.anim.overshoot_interpolator);
				picContainer.startAnimation(anim);

			}
		}, 2500);
	}

	@Override
	protected void initDedicatedFont() {
		// Dedicate custom font to categoryText & Logo
		Helper.getInstance().setCustomFont(getActivity(),
				(TextView) view.findViewById(R.id.categoryTextView));
		Helper.getInstance().setCustomFont(getActivity(),
				(TextView) view.findViewById(R.id.logo_text_view));
	}

}
