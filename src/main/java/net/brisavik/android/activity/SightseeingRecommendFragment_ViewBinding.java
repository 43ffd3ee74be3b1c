/*
 * Attaches and detaches the fragment's bound views. The constructor looks up each view id in the
 * inflated layout and stores the view, cast to the declared type, in the matching public field of
 * the fragment. unbind sets those same twelve fields back to null.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

public class SightseeingRecommendFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind. Null afterwards marks the bindings as
     * cleared.
     */
    private SightseeingRecommendFragment target;
    @UiThread
    public SightseeingRecommendFragment_ViewBinding(SightseeingRecommendFragment fragment, View view) {
        this.target = fragment;
        fragment.mMainRect = Utils.findRequiredViewAsType(view, R.id.layout_row_main, "field 'mMainRect'", ViewGroup.class);
        fragment.mPicture = Utils.findRequiredViewAsType(view, android.R.id.icon1, "field 'mPicture'", PicassoImageView.class);
        fragment.mSpotName = Utils.findRequiredViewAsType(view, android.R.id.text1, "field 'mSpotName'", TextView.class);
        fragment.mArea = Utils.findRequiredViewAsType(view, android.R.id.text2, "field 'mArea'", TextView.class);
        fragment.mRating = Utils.findRequiredViewAsType(view, R.id.rate_value, "field 'mRating'", TextView.class);
        fragment.mRatingBar = Utils.findRequiredViewAsType(view, R.id.rate_rating_bar, "field 'mRatingBar'", RatingBar.class);
        fragment.mRatingCount = Utils.findRequiredViewAsType(view, R.id.rate_count, "field 'mRatingCount'", TextView.class);
        fragment.mReviewCommentArea = Utils.findRequiredViewAsType(view, R.id.review_comment_area, "field 'mReviewCommentArea'", ViewGroup.class);
        fragment.mReviewComment = Utils.findRequiredViewAsType(view, R.id.review_comment, "field 'mReviewComment'", TextView.class);
        fragment.mReviewHonorific = Utils.findRequiredViewAsType(view, R.id.review_honorific, "field 'mReviewHonorific'", TextView.class);
        fragment.mNickName = Utils.findRequiredViewAsType(view, R.id.nick_name, "field 'mNickName'", TextView.class);
        fragment.mMajorIcon = Utils.findRequiredViewAsType(view, R.id.major_icon, "field 'mMajorIcon'", ImageView.class);
    }

    /** Clears the bound view fields of the fragment and releases the reference to it. */
    @Override
    public void unbind() {
        SightseeingRecommendFragment fragment = this.target;
        // A second call finds target already null and throws, instead of clearing the fields
        // twice.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the destroyed view hierarchy. Any
        // code touching these fields after unbind would see null.
        fragment.mMainRect = null;
        fragment.mPicture = null;
        fragment.mSpotName = null;
        fragment.mArea = null;
        fragment.mRating = null;
        fragment.mRatingBar = null;
        fragment.mRatingCount = null;
        fragment.mReviewCommentArea = null;
        fragment.mReviewComment = null;
        fragment.mReviewHonorific = null;
        fragment.mNickName = null;
        fragment.mMajorIcon = null;
    }
}
