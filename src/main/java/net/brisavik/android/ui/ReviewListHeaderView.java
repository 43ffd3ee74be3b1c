/*
 * Shows a review summary header. It inflates its layout into itself, binds the child views, and
 * fills six category ratings, an overall rating with bar and icon, and a review count from a
 * summary object. A help link forwards clicks to an optional listener. Every constructor goes
 * through init, so the bound fields are ready before bindSummary or setListener is called.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;

import app.search.RatingViewHelper;

import app.xml.ReviewListHandler;

import net.brisavik.android.R;

public class ReviewListHeaderView extends LinearLayout {
    public interface OnHelpReviewClickListener {
        void onHelpReviewClick();
    }

    @BindView(R.id.helpReview) TextView mHelpReview;
    @BindView(R.id.totalRating) TextView mTotalRating;
    @BindView(R.id.totalRatingBar) RatingBar mTotalRatingBar;
    @BindView(R.id.reviewCount) TextView mReviewCount;
    @BindView(R.id.smileIcon) ImageView mSmileIcon;
    @BindView(R.id.total_rating_invalid_rect) LinearLayout mTotalRatingInvalidRect;
    @BindView(R.id.room_rating) TextView mRoomRating;
    @BindView(R.id.bath_rating) TextView mBathRating;
    @BindView(R.id.morning_rating) TextView mMorningRating;
    @BindView(R.id.dinner_rating) TextView mDinnerRating;
    @BindView(R.id.service_rating) TextView mServiceRating;
    @BindView(R.id.clean_rating) TextView mCleanRating;

    /**
     * Holds the listener last passed to setListener, or null.
     */
    public OnHelpReviewClickListener listener;
    public Context context;

    public ReviewListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ReviewListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReviewListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the child views by id
     * and fails if they are absent.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_review_list_header, this);
        ButterKnife.bind(this);
    }

    /**
     * A null summary returns at once and leaves any values shown by an earlier call on screen.
     */
    public void bindSummary(final @Nullable ReviewListHandler summary) {
        if (summary == null) {
            return;
        }

        // One formatter, built from a pattern in a string resource, is shared by all seven rating
        // bindings so they format numbers alike.
        final DecimalFormat decimalFormat = new DecimalFormat(context.getString(R.string.review_list_header_view_text));
        RatingViewHelper.bindRating(context, summary.avgRoom, decimalFormat, mRoomRating, null, null);
        RatingViewHelper.bindRating(context, summary.avgBath, decimalFormat, mBathRating, null, null);
        RatingViewHelper.bindRating(context, summary.avgMorningDish, decimalFormat, mMorningRating, null, null);
        RatingViewHelper.bindRating(context, summary.avgDish, decimalFormat, mDinnerRating, null, null);
        RatingViewHelper.bindRating(context, summary.avgService, decimalFormat, mServiceRating, null, null);
        RatingViewHelper.bindRating(context, summary.avgCleanImage, decimalFormat, mCleanRating, null, null);

        // The invalid-rating block is shown only when the overall average is null. The overall
        // binding below also gets the rating bar and icon, while the category bindings pass null
        // for both.
        mTotalRatingInvalidRect.setVisibility(summary.avgTotal == null ? View.VISIBLE : View.GONE);
        RatingViewHelper.bindRating(context, summary.avgTotal, decimalFormat, mTotalRating, mTotalRatingBar, mSmileIcon);

        // The result count is passed as a format argument of the string resource.
        mReviewCount.setText(context.getString(R.string.review_list_header_view_text_2, summary.resultCount));
    }

    /**
     * The click handler is attached only for a non-null listener; passing null stores null and
     * detaches a handler set earlier.
     */
    public void setListener(final @Nullable OnHelpReviewClickListener listener) {
        this.listener = listener;

        if (listener != null) {
            mHelpReview.setOnClickListener(this::onHelpReviewClicked);
        } else {
            mHelpReview.setOnClickListener(null);
        }
    }

    /**
     * Only reachable while a non-null listener is set, since setListener removes this handler when
     * given null.
     */
    private void onHelpReviewClicked(View v) {
        listener.onHelpReviewClick();
    }
}
