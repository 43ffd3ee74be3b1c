/*
 * FrameLayout that inflates a small-screen or standard banner layout and binds its
 * PicassoImageView. loadBanner hides the banner, then shows it only when the type is "0" and the
 * image loads successfully. On that success it attaches the click listener and notifies the loaded
 * listener. Both listeners are read when the image finishes loading, so they may be set before or
 * during a load.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.DisplayUtils;

import net.brisavik.android.R;

public class BannerView extends FrameLayout {

    public interface OnBannerLoadedListener {
        void onBannerLoaded();
    }

    @BindView(R.id.banner)
    PicassoImageView mBanner;

    public OnBannerLoadedListener loadedListener;
    public View.OnClickListener bannerClickListener;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor. Both layouts must contain R.id.banner for the binding to
     * succeed.
     */
    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (DisplayUtils.isSmallScreen(context)) {
            inflater.inflate(R.layout.view_banner_smarter, this);
        } else {
            inflater.inflate(R.layout.view_banner, this);
        }
        // Binds against this view's own children, which were just inflated into it.
        ButterKnife.bind(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void loadBanner(@Nullable String type, @Nullable final String bannerImgUrl) {
        // Each load starts hidden with no click target, so a skipped or failed load leaves nothing
        // visible or clickable.
        hide();
        mBanner.setOnClickListener(null);
        // The isEmpty check also rules out null before equals is called.
        if (!TextUtils.isEmpty(type) && type.equals("0")) { // 種別 "0" のバナーのみ表示する
            if (!TextUtils.isEmpty(bannerImgUrl) && mBanner != null) {
                mBanner.setImageUrl(bannerImgUrl, new PicassoImageView.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        if (mBanner != null) {
                            // The listener is read at success time, so the most recently set one
                            // is attached.
                            mBanner.setOnClickListener(bannerClickListener);
                            show();
                            if (loadedListener != null) {
                                loadedListener.onBannerLoaded();
                            }
                        } else {
                            hide();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * Takes effect on the next successful load, not on a banner already shown.
     */
    public void setOnBannerClickListener(View.OnClickListener listener) {
        this.bannerClickListener = listener;
    }

    public void setOnBannerLoadedListener(OnBannerLoadedListener listener) {
        this.loadedListener = listener;
    }

}
