/*
 * Connects a review pickup view's annotated fields to the child views looked up by id in a source
 * view, and releases them on unbind. The constructor fills all twenty-one fields at once. Each
 * lookup is required, so every id must be present in whichever of the two layouts the target
 * inflated. unbind can run only once and leaves every bound field null.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;
import net.brisavik.android.ui.labelview.AgeLabelView;
import net.brisavik.android.ui.labelview.SexLabelView;

import butterknife.internal.Utils;

public class ReviewPickupView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  public ReviewPickupView target;

  @UiThread
  public ReviewPickupView_ViewBinding(ReviewPickupView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field name, when the id is missing or the view is
    // not of the given class, so a layout lacking one of these ids fails here.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.review_rect, "field 'mRootView'", LinearLayout.class);
    target.mReviewTotalRatingRect = Utils.findRequiredViewAsType(source, R.id.total_rating, "field 'mReviewTotalRatingRect'", LinearLayout.class);
    target.mTotalRating = Utils.findRequiredViewAsType(source, R.id.rating_value, "field 'mTotalRating'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.star_rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingCount = Utils.findRequiredViewAsType(source, R.id.reviewPickupCount, "field 'mRatingCount'", TextView.class);
    target.mRatingCaution = Utils.findRequiredViewAsType(source, R.id.reviewPickupCaution, "field 'mRatingCaution'", TextView.class);
    target.mNickname1 = Utils.findRequiredViewAsType(source, R.id.reviewPickupNickname1, "field 'mNickname1'", TextView.class);
    target.mSexLabel1 = Utils.findRequiredViewAsType(source, R.id.reviewPickupSexLabel1, "field 'mSexLabel1'", SexLabelView.class);
    target.mAgeLabel1 = Utils.findRequiredViewAsType(source, R.id.reviewPickupAgeLabel1, "field 'mAgeLabel1'", AgeLabelView.class);
    target.mFixedRect1 = Utils.findRequiredViewAsType(source, R.id.reviewPickupFixedRect1, "field 'mFixedRect1'", LinearLayout.class);
    target.mReviewPickupTitle1 = Utils.findRequiredViewAsType(source, R.id.reviewPickupTitle1, "field 'mReviewPickupTitle1'", TextView.class);
    target.mReviewPickupContent1 = Utils.findRequiredViewAsType(source, R.id.reviewPickupContent1, "field 'mReviewPickupContent1'", TextView.class);
    // The two review row containers are plain View fields, so only their presence is checked, not
    // their type.
    target.mReviewRect1 = Utils.findRequiredView(source, R.id.review_pickup_rect1, "field 'mReviewRect1'");
    target.mNickname2 = Utils.findRequiredViewAsType(source, R.id.reviewPickupNickname2, "field 'mNickname2'", TextView.class);
    target.mSexLabel2 = Utils.findRequiredViewAsType(source, R.id.reviewPickupSexLabel2, "field 'mSexLabel2'", SexLabelView.class);
    target.mAgeLabel2 = Utils.findRequiredViewAsType(source, R.id.reviewPickupAgeLabel2, "field 'mAgeLabel2'", AgeLabelView.class);
    target.mFixedRect2 = Utils.findRequiredViewAsType(source, R.id.reviewPickupFixedRect2, "field 'mFixedRect2'", LinearLayout.class);
    target.mReviewPickupTitle2 = Utils.findRequiredViewAsType(source, R.id.reviewPickupTitle2, "field 'mReviewPickupTitle2'", TextView.class);
    target.mReviewPickupContent2 = Utils.findRequiredViewAsType(source, R.id.reviewPickupContent2, "field 'mReviewPickupContent2'", TextView.class);
    target.mReviewRect2 = Utils.findRequiredView(source, R.id.review_pickup_rect2, "field 'mReviewRect2'");
    target.mSeeAllReviews = Utils.findRequiredViewAsType(source, R.id.see_all_review, "field 'mSeeAllReviews'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewPickupView target = this.target;
    // The first call nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // bindRatingSummary, the setup methods and the click handlers read these fields, so they need
    // a fresh binding after this point.
    target.mRootView = null;
    target.mReviewTotalRatingRect = null;
    target.mTotalRating = null;
    target.mRatingBar = null;
    target.mRatingCount = null;
    target.mRatingCaution = null;
    target.mNickname1 = null;
    target.mSexLabel1 = null;
    target.mAgeLabel1 = null;
    target.mFixedRect1 = null;
    target.mReviewPickupTitle1 = null;
    target.mReviewPickupContent1 = null;
    target.mReviewRect1 = null;
    target.mNickname2 = null;
    target.mSexLabel2 = null;
    target.mAgeLabel2 = null;
    target.mFixedRect2 = null;
    target.mReviewPickupTitle2 = null;
    target.mReviewPickupContent2 = null;
    target.mReviewRect2 = null;
    target.mSeeAllReviews = null;
  }
}
