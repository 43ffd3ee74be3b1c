/*
 * A banner that stays hidden until a HotelSearchTask reports a HotelDetailHandler result. onResult
 * either shows it and fills the image, title and description from the loaded BannerAdItem, or
 * hides it when the result fails the check. In the second case it also hides an optional shadow
 * view set through setShadowView. The stored item also backs the click-log URL and hotel code
 * getters, which return null before any successful load.
 */
package net.brisavik.android.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import app.data.BannerAdItem;

import fendevex.HotelDetailHandler;
import fendevex.HotelSearchTask;

import calvizo.core.view.WebImageView;

import net.brisavik.android.ad.R;

import calvizo.core.view.EllipsizingTextView;

public final class BannerAdView extends LinearLayout implements HotelSearchTask.ResultListener<HotelDetailHandler> {

    /**
     * Never assigned here; onResult sets it to null once a result arrives.
     */
    public HotelSearchTask<HotelDetailHandler> loader;
    public BannerAdItem bannerItem;

    public WebImageView imageView;
    public EllipsizingTextView titleView;
    public EllipsizingTextView descriptionView;
    public View shadowView;

    public interface BannerAdCallback {
        // API は空
    }
    public BannerAdView(Context context) {
        super(context);
        initView(context);
    }
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // Starts hidden so that nothing shows before a successful load.
        setVisibility(GONE);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(true);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_ attributes are not applied and addView
        // gives it default LinearLayout parameters.
        final View v = inflater.inflate(R.layout.banner_ad_view, null);
        imageView = (WebImageView) v.findViewById(R.id.banner_ad_image);
        titleView = (EllipsizingTextView) v.findViewById(R.id.banner_ad_title);
        descriptionView = (EllipsizingTextView) v.findViewById(R.id.banner_ad_description);
        addView(v);
    }

    @Override
    public void onResult(HotelDetailHandler loadedResult) {
        // Shown only when selectedIndex equals 200 and a hotel item is present; any other result
        // hides the banner and its shadow.
        if (loadedResult.selectedIndex == 200 && loadedResult.hotel != null) {
            setVisibility(VISIBLE);
            bannerItem = loadedResult.hotel;
            updateViews();
        } else {
            setVisibility(GONE);
            if (shadowView != null) {
                shadowView.setVisibility(GONE);
            }
        }
        loader = null;
    }

    public final void updateViews() {

        titleView.setText(bannerItem.hotelName);
        descriptionView.setText(bannerItem.catchCopy);

        // With no picture URL the image view is removed from layout instead of keeping an empty
        // slot.
        if (!TextUtils.isEmpty(bannerItem.pictureUrl)) {
            imageView.setVisibility(VISIBLE);
            imageView.setUri(bannerItem.pictureUrl);
        } else {
            imageView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
        if (shadowView != null) {
            shadowView.setVisibility(VISIBLE);
        }
    }

    public String getClickLogURL() {
        return bannerItem == null ? null : bannerItem.clickLogUrl;
    }

    public String getHotelCode() {
        return bannerItem == null ? null : bannerItem.hotelId;
    }

    public void setCallback(BannerAdCallback callback) {
    }

    @Override
    public void setPressed(boolean pressed) {
        final ViewParent parent = getParent();
        // Ignores press changes while the parent view is pressed, so the banner does not take on a
        // pressed container's state; it updates normally when the parent is not a View or is not
        // pressed.
        if (!(parent instanceof View) || !((View) parent).isPressed()) {
            super.setPressed(pressed);
        }
    }

    public void setShadowView(View shadowView) {
        this.shadowView = shadowView;
    }
}
