/*
 * Builds a list footer that reuses its parent's load-more, loading and description views with
 * tighter padding. It adds an extra panel, inflated from a layout resource, that stays hidden
 * until a caller shows it. The panel fills the width, wraps its height and gets a top margin from
 * a dimension resource.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.DisplayUtils;
import net.brisavik.android.R;

public final class ReviewListFooterView extends ListFooterView {
    public final LinearLayout pastView;

    public ReviewListFooterView(final Context context) {
        super(context);

        // 幅いっぱい埋まるようにpaddingを抑制
        setPadding(0, 0, 0, 0);

        // The same horizontal and vertical padding, converted from dp, is applied to all four
        // inherited child views so they line up with each other.
        final int lrPadding = DisplayUtils.dpToPx(context, 6);
        final int tbPadding = DisplayUtils.dpToPx(context, 4);
        loadMoreText.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
        loadingLayout.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
        descriptionText.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
        loadingText.setPadding(lrPadding, tbPadding, lrPadding, tbPadding);

        final int topMargin = (int) context.getResources().getDimension(R.dimen.review_list_footer_view_top_margin);

        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout root's own layout attributes, so the
        // params built above are handed to addView instead.
        pastView = (LinearLayout) inflater.inflate(R.layout.view_review_list_footer, null);
        pastView.setVisibility(GONE);
        addView(pastView, layoutParams);
    }

    /**
     * Takes the View visibility constants, such as VISIBLE or GONE.
     */
    public void setPastViewVisibility(int visibility){
        pastView.setVisibility(visibility);
    }
}
