/*
 * Wires a review header view's annotated fields to the child views found by id in a source view,
 * and clears them again on unbind. The constructor assigns every field once. unbind can run only
 * once, and afterwards the header's view fields are all null.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public class ReviewListHeaderView_ViewBinding implements Unbinder {
  public ReviewListHeaderView target;

  @UiThread
  public ReviewListHeaderView_ViewBinding(ReviewListHeaderView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so a layout change shows up at bind time.
    target.mHelpReview = Utils.findRequiredViewAsType(source, R.id.helpReview, "field 'mHelpReview'", TextView.class);
    target.mTotalRating = Utils.findRequiredViewAsType(source, R.id.totalRating, "field 'mTotalRating'", TextView.class);
    target.mTotalRatingBar = Utils.findRequiredViewAsType(source, R.id.totalRatingBar, "field 'mTotalRatingBar'", RatingBar.class);
    target.mReviewCount = Utils.findRequiredViewAsType(source, R.id.reviewCount, "field 'mReviewCount'", TextView.class);
    target.mSmileIcon = Utils.findRequiredViewAsType(source, R.id.smileIcon, "field 'mSmileIcon'", ImageView.class);
    target.mTotalRatingInvalidRect = Utils.findRequiredViewAsType(source, R.id.total_rating_invalid_rect, "field 'mTotalRatingInvalidRect'", LinearLayout.class);
    target.mRoomRating = Utils.findRequiredViewAsType(source, R.id.room_rating, "field 'mRoomRating'", TextView.class);
    target.mBathRating = Utils.findRequiredViewAsType(source, R.id.bath_rating, "field 'mBathRating'", TextView.class);
    target.mMorningRating = Utils.findRequiredViewAsType(source, R.id.morning_rating, "field 'mMorningRating'", TextView.class);
    target.mDinnerRating = Utils.findRequiredViewAsType(source, R.id.dinner_rating, "field 'mDinnerRating'", TextView.class);
    target.mServiceRating = Utils.findRequiredViewAsType(source, R.id.service_rating, "field 'mServiceRating'", TextView.class);
    target.mCleanRating = Utils.findRequiredViewAsType(source, R.id.clean_rating, "field 'mCleanRating'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewListHeaderView target = this.target;
    // The first unbind nulls target, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the header's bound fields stay null until a new binding fills them.
    target.mHelpReview = null;
    target.mTotalRating = null;
    target.mTotalRatingBar = null;
    target.mReviewCount = null;
    target.mSmileIcon = null;
    target.mTotalRatingInvalidRect = null;
    target.mRoomRating = null;
    target.mBathRating = null;
    target.mMorningRating = null;
    target.mDinnerRating = null;
    target.mServiceRating = null;
    target.mCleanRating = null;
  }
}
