/*
 * Builds a list footer with a centered "load more" label and a centered spinner with text in the
 * same spot, plus a small description label pinned top-right. expandFooter and collapseFooter
 * switch the footer between an 85 dp and a 126 dp layout. Each one detaches the three children,
 * changes footerHeight and bottom padding, then attaches them again. The visibility setters pick
 * which of the overlapping centered views shows.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DisplayUtils;
import net.brisavik.android.R;

public class ListFooterView extends RelativeLayout {
    public final TextView descriptionText;
    public final TextView loadMoreText;
    public final LinearLayout loadingLayout;
    public final TextView loadingText;
    /**
     * Pixel height used for the description label's layout params; starts at 85 dp and is switched
     * between 85 dp and 126 dp only by collapseFooter and expandFooter.
     */
    public int footerHeight;

    public ListFooterView(Context context) {
        super(context);
        this.footerHeight = DisplayUtils.dpToPx(context, 85);
        setMinimumHeight(DisplayUtils.dpToPx(context, 64));
        setBackgroundResource(R.drawable.list_footer_view_image);

        int margin = DisplayUtils.dpToPx(context, 6);
        int smallMargin = DisplayUtils.dpToPx(context, 4);
        setPadding(margin, smallMargin, margin, smallMargin);
        // Starts disabled; setLoading(false) enables it.
        setEnabled(false);

        // 続きの読み込みを促すテキスト
        loadMoreText = new TextView(context);
        loadMoreText.setTextColor(getResources().getColor(R.color.list_footer_view_color, null));
        loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        LayoutParams frmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frmParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadMoreText, frmParams);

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
        loadingText.setTextColor(getResources().getColor(R.color.coupon_calendar_adapter_color_4, null));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        loadingText.setText(R.string.list_footer_image_view_text);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = smallMargin;
        loadingLayout.addView(loadingText, textParams);
        frmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frmParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingLayout, frmParams);

        // 右上の説明表示
        descriptionText = new TextView(context);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Called here and at the end of each resize, so the label always gets fresh layout params
        // built from the current footerHeight.
        addDescriptionView();
    }

    /**
     * Adds descriptionText with a new LayoutParams each time; the caller must remove it first,
     * since a View that already has a parent cannot be added again.
     */
    public final void addDescriptionView() {
        final LayoutParams descriptionTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, footerHeight);
        descriptionTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        descriptionTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(descriptionText, descriptionTextParams);
    }

    public void expandFooter() {
        // Returns early when the footer is already at 126 dp or has no children, so repeated calls
        // don't re-add views; the height is compared in pixels recomputed from the current
        // context.
        if (this.footerHeight == DisplayUtils.dpToPx(getContext(), 126) || getChildCount() <= 0) return;

        removeView(this.loadMoreText);
        removeView(this.loadingLayout);
        // All three are removed before re-adding, so the children come back in the order
        // loadMoreText, loadingLayout, descriptionText and addView never receives a view that
        // still has a parent.
        removeView(this.descriptionText);

        this.footerHeight = DisplayUtils.dpToPx(getContext(), 126);

        // 41 dp of extra bottom padding makes each centered view taller below its content, so its
        // text sits above the center; at density 2 that is 82 px.
        final int paddingBottom = DisplayUtils.dpToPx(getContext(), 41);
        this.loadMoreText.setPadding(this.loadMoreText.getPaddingLeft(), this.loadMoreText.getPaddingTop(), this.loadMoreText.getPaddingRight(), paddingBottom);
        addView(this.loadMoreText, this.loadMoreText.getLayoutParams());
        this.loadingLayout.setPadding(this.loadingLayout.getPaddingLeft(), this.loadingLayout.getPaddingTop(), this.loadingLayout.getPaddingRight(), paddingBottom);
        // loadingLayout reuses loadMoreText's params; both carry only WRAP_CONTENT and
        // CENTER_IN_PARENT, so the placement is the same.
        addView(this.loadingLayout, this.loadMoreText.getLayoutParams());

        addDescriptionView();
    }

    public void collapseFooter() {
        // Mirror of expandFooter: skipped when already at 85 dp or empty, otherwise restores 85 dp
        // and zero bottom padding.
        if (this.footerHeight == DisplayUtils.dpToPx(getContext(), 85) || getChildCount() <= 0) return;

        removeView(this.loadMoreText);
        removeView(this.loadingLayout);
        removeView(this.descriptionText);

        this.footerHeight = DisplayUtils.dpToPx(getContext(), 85);

        final int paddingBottom = 0;
        this.loadMoreText.setPadding(this.loadMoreText.getPaddingLeft(), this.loadMoreText.getPaddingTop(), this.loadMoreText.getPaddingRight(), paddingBottom);
        addView(this.loadMoreText, this.loadMoreText.getLayoutParams());
        this.loadingLayout.setPadding(this.loadingLayout.getPaddingLeft(), this.loadingLayout.getPaddingTop(), this.loadingLayout.getPaddingRight(), paddingBottom);
        addView(this.loadingLayout, this.loadMoreText.getLayoutParams());

        addDescriptionView();
    }

    public void setBackground(int resid) {
        setBackgroundResource(resid);
    }

    public void setDescriptionText(int resid) {
        descriptionText.setText(resid);
    }

    public void setLoadMoreText(int resid) {
        loadMoreText.setText(resid);
    }

    public void setLoadMoreVisibility(int vis) {
        loadMoreText.setVisibility(vis);
        loadingLayout.setVisibility(vis);
    }

    /**
     * Toggles between the two overlapping centered views and enables the footer only while not
     * loading.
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
    }

    /**
     * Replaces the separate colors the constructor gave the label, loading text and description.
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
