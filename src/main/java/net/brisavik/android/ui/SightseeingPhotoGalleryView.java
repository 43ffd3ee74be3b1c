/*
 * Shows a sightseeing photo gallery in one of two inflated arrangements: a single large image, or
 * a container with a middle image beside two stacked small ones. setPictures picks the arrangement
 * from the picture list and listener and hides the other one. It then loads images by list index
 * through loadPicture, which also routes taps back to the listener with that index. Heights are
 * only known after layout, so layoutLargeImage and layoutMiddleImage register one-shot
 * global-layout listeners that set a 4:3 width-to-height ratio once a nonzero width is measured.
 * The bound fields must be filled by init before any of this runs.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import util.DisplayUtils;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;

public class SightseeingPhotoGalleryView extends LinearLayout {
    @BindView(R.id.large_thumbnail_image)
    PicassoImageView mLargeImageView;

    @BindView(R.id.middle_thumbnail_image)
    PicassoImageView mMiddleImageView;

    @BindView(R.id.upper_small_thumbnail_image)
    PicassoImageView mUpperSmallImageView;

    @BindView(R.id.lower_small_thumbnail_image)
    PicassoImageView mLowerSmallImageView;

    @BindView(R.id.photos_container)
    LinearLayout mPhotosContainer;

    /**
     * Set by setPictures and read by loadPicture by index; loadPicture expects it to be non-null
     * and to hold the requested index.
     */
    public List<SightseeingPhotoGalleryResponse.Picture> pictures;
    /**
     * Receives the list index of a tapped picture; image clicks are wired only when setPictures
     * was given a non-null listener.
     */
    public OnPictureClickListener listener;

    public interface OnPictureClickListener {
        void onPictureClick(int index);
    }

    public SightseeingPhotoGalleryView(Context context) {
        super(context);
        // Each constructor inflates and binds at once, so the bound fields are usable before
        // setPictures is called.
        init();
    }

    public SightseeingPhotoGalleryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SightseeingPhotoGalleryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizing is deferred until a layout pass has measured the large image.
     */
    public final void layoutLargeImage() {
        final ViewTreeObserver observer = mLargeImageView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = mLargeImageView.getMeasuredWidth();
                // Global layout can fire before measurement; a zero width is skipped and the
                // listener stays registered for the next pass.
                if (width == 0) {
                    return;
                }
                // Height is three quarters of the width in integer arithmetic, e.g. a 1080 px
                // width gives 810 px.
                applyHeight(mLargeImageView, width * 3 / 4);
                // Removing the listener after the first successful sizing stops the height being
                // reapplied on every later layout.
                DisplayUtils.removeGlobalLayoutListener(mLargeImageView, this);
            }
        });
    }

    public final void layoutMiddleImage() {
        final ViewTreeObserver observer = mMiddleImageView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mMiddleImageView.getMeasuredWidth();
                if (width == 0) {
                    return;
                }
                // Each small image gets half of what is left after the 5 dp gap, so both small
                // images plus the gap match the middle image; e.g. h = 810 and a 15 px gap give
                // (810 - 15) / 2 = 397 px each, with integer division dropping the remainder.
                int h = width * 3 / 4;
                applyHeight(mMiddleImageView, h);
                int gap = DisplayUtils.dpToPx(getContext(), 5.0F);
                applyHeight(mUpperSmallImageView, (h - gap) / 2);
                applyHeight(mLowerSmallImageView, (h - gap) / 2);

                DisplayUtils.removeGlobalLayoutListener(mMiddleImageView, this);
            }
        });
    }

    public final void init() {
        // Inflating with this view as the root attaches the layout's children here, so
        // ButterKnife.bind can then find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_sightseeing_photo_gallery, this);
        ButterKnife.bind(this);
    }

    /**
     * Expects the view to already have layout params, as inflated children do; setting the changed
     * params back triggers a new layout.
     */
    public final void applyHeight(@NonNull View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public final void loadPicture(@NonNull PicassoImageView imageView, final int index) {
        // When the load succeeds a background colour is set behind the image; a failed load leaves
        // the view unchanged.
        imageView.setImageUrl(pictures.get(index).pictUrl, new PicassoImageView.ImageCallback() {
            @Override
            public void onSuccess() {
                imageView.setBackgroundResource(R.color.light_text_and_ground);
            }

            @Override
            public void onError() {
                // nothing to do
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the list index captured for this view when loadPicture was called.
                listener.onPictureClick(index);
            }
        });
    }

    public void setPictures(@Nullable List<SightseeingPhotoGalleryResponse.Picture> pictures, @Nullable OnPictureClickListener listener) {
        this.pictures = pictures;
        this.listener = listener;
        // Without a listener or any picture, the large image shows a bundled drawable instead of a
        // loaded picture, and no click handlers are set.
        if (listener == null || pictures == null || pictures.isEmpty()) {
            mLargeImageView.setVisibility(VISIBLE);
            mPhotosContainer.setVisibility(GONE);
            layoutLargeImage();
            mLargeImageView.setImageResource(R.drawable.sightseeing_photo_gallery_view_image);
            return;
        }

        // One or two pictures show only the first one, in the large image; e.g. a list of 2 loads
        // index 0 and ignores index 1.
        if (pictures.size() < 3) {
            mLargeImageView.setVisibility(VISIBLE);
            mPhotosContainer.setVisibility(GONE);
            layoutLargeImage();
            loadPicture(mLargeImageView, 0);
        } else {
            mLargeImageView.setVisibility(GONE);
            mPhotosContainer.setVisibility(VISIBLE);
            layoutMiddleImage();
            loadPicture(mMiddleImageView, 0);
            loadPicture(mUpperSmallImageView, 1);
            loadPicture(mLowerSmallImageView, 2);
        }
    }
}
