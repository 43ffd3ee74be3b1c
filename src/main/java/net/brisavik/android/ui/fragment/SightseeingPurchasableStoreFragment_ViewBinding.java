/*
 * Binds and releases the views of SightseeingPurchasableStoreFragment in the ButterKnife pattern.
 * The constructor looks up the view for each of the fourteen fields by id in the given root view,
 * checks its type and assigns it to the fragment. unbind later clears the same fields and the
 * stored target. ButterKnife.bind in the fragment's onCreateView is what creates an instance.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

import butterknife.internal.Utils;

public class SightseeingPurchasableStoreFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is null after unbind, and that is how a second unbind is
     * detected.
     */
    public SightseeingPurchasableStoreFragment target;

    @UiThread
    public SightseeingPurchasableStoreFragment_ViewBinding(SightseeingPurchasableStoreFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the view is absent or of another
        // type, so every id must exist in the inflated layout.
        target.mMainRect = Utils.findRequiredViewAsType(source, R.id.sightseeing_store_main_rect, "field 'mMainRect'", ViewGroup.class);
        target.mPicture = Utils.findRequiredViewAsType(source, android.R.id.icon1, "field 'mPicture'", PicassoImageView.class);
        target.mSpotName = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mSpotName'", TextView.class);
        target.mArea = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mArea'", TextView.class);
        target.mRating = Utils.findRequiredViewAsType(source, R.id.sightseeing_rating, "field 'mRating'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.sightseeing_rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mRatingCount = Utils.findRequiredViewAsType(source, R.id.sightseeing_rating_count, "field 'mRatingCount'", TextView.class);
        target.mReviewCommentArea = Utils.findRequiredViewAsType(source, R.id.sightseeing_review_comment_area, "field 'mReviewCommentArea'", ViewGroup.class);
        target.mReviewComment = Utils.findRequiredViewAsType(source, R.id.sightseeing_review_comment, "field 'mReviewComment'", TextView.class);
        target.mReviewHonorific = Utils.findRequiredViewAsType(source, R.id.sightseeing_review_honorific, "field 'mReviewHonorific'", TextView.class);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.sightseeing_nickname, "field 'mNickName'", TextView.class);
        target.mWannaGoRect = Utils.findRequiredViewAsType(source, R.id.sightseeing_want, "field 'mWannaGoRect'", ViewGroup.class);
        target.mWannaGoButton = Utils.findRequiredViewAsType(source, R.id.sightseeing_want_toggle, "field 'mWannaGoButton'", ToggleButton.class);
        target.mMajorIcon = Utils.findRequiredViewAsType(source, R.id.sightseeing_available, "field 'mMajorIcon'", ImageView.class);
    }

    @Override
    @UiThread
    public void unbind() {
        // A second call throws IllegalStateException because target was already set to null.
        final SightseeingPurchasableStoreFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the fragment's references to its views, so it no longer holds
        // the view hierarchy.
        target.mMainRect = null;
        target.mPicture = null;
        target.mSpotName = null;
        target.mArea = null;
        target.mRating = null;
        target.mRatingBar = null;
        target.mRatingCount = null;
        target.mReviewCommentArea = null;
        target.mReviewComment = null;
        target.mReviewHonorific = null;
        target.mNickName = null;
        target.mWannaGoRect = null;
        target.mWannaGoButton = null;
        target.mMajorIcon = null;
    }
}
