/*
 * Builds a list footer with an image on top and a container below it. In the container, a "load
 * more" label and a spinner with text sit centered in the same spot, alongside a description label
 * and, when the settings allow it, a tappable announcement link pinned to the bottom. The
 * constructor creates every child once and the public fields keep them; the setters afterwards
 * change only text, color, images and visibility. setLoading and setLoadMoreVisibility decide
 * which of the overlapping centered views shows, and the announcement appears only when
 * setLoadMoreVisibility(GONE) runs after setTaxAnnouncementEnabled(true).
 */
package net.brisavik.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.search.AppSettings;
import app.search.HtmlLinkSpan;

import util.DisplayUtils;

import com.facebook.stetho.R;

public final class ListFooterImageView extends RelativeLayout {

    public final TextView descriptionText;
    public final ImageView image;
    public final TextView loadMoreText;
    public final LinearLayout loadingLayout;
    public final TextView loadingText;
    public final RelativeLayout footerContainer;
    public final TextView taxAnnouncementView;
    /**
     * Read only by setLoadMoreVisibility, so changing it has no visible effect until that method
     * is called again.
     */
    public boolean taxAnnouncementEnabled;
    /**
     * Pixel height given to the description label: 85 dp, e.g. 170 px on a display with density 2.
     */
    public int descriptionHeight;

    public ListFooterImageView(Context context) {
        super(context);
        descriptionHeight = DisplayUtils.dpToPx(context, 85);
        setBackgroundResource(R.drawable.list_footer_image_view_image);

        int margin = DisplayUtils.dpToPx(context, 0);
        int smallMargin = DisplayUtils.dpToPx(context, 4);
        setPadding(margin, 0, margin, 0);
        // The footer starts disabled; only setLoading(false) enables it.
        setEnabled(false);

        image = new ImageView(context);
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The id lets footerContainer be placed BELOW the image by the rule added next.
        image.setId(R.id.image);
        addView(image, imgParams);

        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.BELOW, R.id.image);
        footerContainer = new RelativeLayout(context);
        footerContainer.setBackgroundResource(R.drawable.list_footer_image_view_image_2);
        // The container is never shorter than 64 dp, the same height the announcement frame gets
        // further down.
        footerContainer.setMinimumHeight(DisplayUtils.dpToPx(context, 64));
        footerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.list_footer_image_view_color));
        addView(footerContainer, containerParams);

        // 続きの読み込みを促すテキスト
        loadMoreText = new TextView(context);
        loadMoreText.setTextColor(Color.BLACK);
        loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        LayoutParams frmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frmParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerContainer.addView(loadMoreText, frmParams);

        // リロード表示
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER_VERTICAL);
        ProgressBar loadingProgress = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmall);
        loadingProgress.setIndeterminate(true);
        loadingLayout.addView(loadingProgress, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.BLACK);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        loadingText.setText(R.string.list_footer_image_view_text);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = smallMargin;
        loadingLayout.addView(loadingText, textParams);
        frmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frmParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // loadMoreText and loadingLayout share the CENTER_IN_PARENT rule and overlap, so callers
        // must choose one through visibility, as setLoading does.
        footerContainer.addView(loadingLayout, frmParams);

        // 説明表示
        descriptionText = new TextView(context);
        descriptionText.setGravity(Gravity.RIGHT|Gravity.TOP);
        descriptionText.setTextColor(ContextCompat.getColor(getContext(), R.color.list_footer_image_view_color_2));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        LayoutParams descriptionTextParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, descriptionHeight);
        descriptionTextParams.addRule(RelativeLayout.BELOW, R.id.image);
        footerContainer.addView(descriptionText, descriptionTextParams);

        // 消費税率変更用のお知らせ
        final boolean isTaxChangeAnnouncementAvailable = AppSettings.isTaxChangeAnnouncementAvailable(context);
        final String announcementTitleText = AppSettings.getTaxChangeAnnouncementTitle(context);
        final String announcementLinkUrl = AppSettings.getTaxChangeAnnouncementLinkUrl(context);
        if (!isTaxChangeAnnouncementAvailable ||
                TextUtils.isEmpty(announcementTitleText) || TextUtils.isEmpty(announcementLinkUrl) ||
                !(context instanceof Activity)) {
            // Assigned before returning because the final field must be set on every constructor
            // path.
            taxAnnouncementView = null;
            return;
        }

        // Html.fromHtml(...).toString() reduces the stored title to its plain text, so markup in
        // the setting is dropped before the title is wrapped in a single anchor pointing at the
        // setting's URL.
        final String linkedAnnouncementTitleText = "<a href=\"" + announcementLinkUrl + "\" style=\"text-decoration: none;\">"
                + Html.fromHtml(announcementTitleText).toString() + "</a>";
        final SpannableStringBuilder announcementTitleSpannable =
                HtmlLinkSpan.linkifyWithFlag((Activity) context, linkedAnnouncementTitleText, false);
        FrameLayout announcementFrame = new FrameLayout(context);
        announcementFrame.setId(R.id.tax_change_announcement);
        // 64 dp tall and stretched across the container's bottom edge, so when the container is at
        // its minimum height the frame spans all of it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 64));
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        announcementFrame.setLayoutParams(layoutParams);

        taxAnnouncementView = new TextView(context);
        // Hidden at first; only setLoadMoreVisibility(GONE) with taxAnnouncementEnabled set can
        // show it.
        taxAnnouncementView.setVisibility(GONE);
        taxAnnouncementView.setGravity(Gravity.CENTER);
        taxAnnouncementView.setText(announcementTitleSpannable);
        // Without LinkMovementMethod the link spans would be drawn but taps on them would not be
        // handled.
        taxAnnouncementView.setMovementMethod(new LinkMovementMethod());
        announcementFrame.addView(taxAnnouncementView);
        footerContainer.addView(announcementFrame, layoutParams);
    }

    public View getDescriptionLabel() {
        return descriptionText;
    }

    public void setBackground(int resid) {
        setBackgroundResource(resid);
    }

    public void setDescriptionText(int resid) {
        descriptionText.setText(resid);
    }

    public void setImageOnClickListener(View.OnClickListener l) {
        image.setOnClickListener(l);
    }

    public void setImageSource(int resid) {
        image.setImageResource(resid);
    }

    public void setImageVisibility(int vis) {
        image.setVisibility(vis);
    }

    public void setLoadMoreText(int resid) {
        loadMoreText.setText(resid);
    }

    /**
     * Applies vis to loadMoreText and loadingLayout together, then derives the announcement from
     * it. GONE with taxAnnouncementEnabled true gives VISIBLE, and VISIBLE or INVISIBLE hides it,
     * so the announcement never shows alongside the load controls.
     */
    public void setLoadMoreVisibility(int vis) {
        loadMoreText.setVisibility(vis);
        loadingLayout.setVisibility(vis);
        if (taxAnnouncementView != null) {
            // 読み込み表示がGONEのときだけお知らせを表示する
            if (vis == View.GONE) {
                taxAnnouncementView.setVisibility(taxAnnouncementEnabled ? View.VISIBLE : View.GONE);
            } else {
                taxAnnouncementView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches between the two centered views: true shows the spinner, hides the label and
     * disables the footer, and false does the reverse. The announcement is hidden in both cases
     * and returns only through a later setLoadMoreVisibility(GONE).
     */
    public void setLoading(boolean loading) {
        setEnabled(!loading);
        if (loading) {
            loadMoreText.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        }
        else {
            loadMoreText.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
        }
        if (taxAnnouncementView != null) taxAnnouncementView.setVisibility(GONE);
    }

    public void setTaxAnnouncementEnabled(final boolean enabled) {
        taxAnnouncementEnabled = enabled;
    }

    /**
     * Overrides the colors set in the constructor for all three labels; the announcement keeps its
     * own color.
     */
    public void setTextColor(int color) {
        loadingText.setTextColor(color);
        descriptionText.setTextColor(color);
        loadMoreText.setTextColor(color);
    }

    public void setDescriptionText(CharSequence text) {
        descriptionText.setText(text);
    }

    public void setLoadMoreText(CharSequence text) {
        loadMoreText.setText(text);
    }

}
