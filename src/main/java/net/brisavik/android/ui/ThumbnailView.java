/*
 * Wraps a thumbnail image and a frame overlay inflated from a layout, with calls to show or hide
 * the frame and to set the image URL or fallback drawable. Each of these calls does nothing when
 * its bound view field is null.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.brisavik.android.R;

public class ThumbnailView extends LinearLayout {
    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    @BindView(R.id.thumbnail_image)
    PicassoImageView mThumbnailImage;

    @BindView(R.id.thumbnail_frame)
    ImageView mThumbnailFrame;

    public ThumbnailView(Context context) {
        super(context);
        init();
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        // Every constructor inflates into this view and binds right away, so the fields are set
        // once construction returns.
        LayoutInflater.from(getContext()).inflate(R.layout.view_thumbnail, this);
        ButterKnife.bind(this);
    }

    public void showFrame() {
        if (mThumbnailFrame == null) {
            return;
        }

        mThumbnailFrame.setVisibility(VISIBLE);
    }

    public void hideFrame() {
        if (mThumbnailFrame == null) {
            return;
        }

        // GONE rather than INVISIBLE, so the hidden frame takes no layout space.
        mThumbnailFrame.setVisibility(GONE);
    }

    public void setImageUrl(String url) {
        if (mThumbnailImage == null) {
            return;
        }

        // The URL is handed straight to PicassoImageView, which does the loading.
        mThumbnailImage.setImageUrl(url);
    }

    public void setNoImage(@DrawableRes final int noImage) {
        if (mThumbnailImage == null) {
            return;
        }

        mThumbnailImage.setNoImage(noImage);
    }
}
