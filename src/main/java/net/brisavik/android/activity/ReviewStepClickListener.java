/*
 * Bottom-button listeners for the review input steps. Next returns the rating screen's review
 * through finishWith, which sets RESULT_OK with the review under "post_hotel_review" before
 * finishing. Back and cancel only call finish, so the caller gets whatever result was set earlier,
 * or RESULT_CANCELED if none was.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.brisavik.android.model.PostHotelReview;

/**
 * The review input steps' bottom buttons: next hands the review back (RESULT_OK, extra
 * "post_hotel_review"), back and cancel close the step with the result it already has (canceled).
 */
final class NextReviewClickListener implements View.OnClickListener {
    final InputHotelReviewRatingActivity activity;

    NextReviewClickListener(InputHotelReviewRatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReviewStepClickListener.finishWith(activity, activity.review);
    }
}

final class BackReviewClickListener implements View.OnClickListener {
    final Activity activity;

    BackReviewClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

final class CancelReviewClickListener implements View.OnClickListener {
    final Activity activity;

    CancelReviewClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

final class ReviewStepClickListener {
    /**
     * Holds only the static helper and is never instantiated.
     */
    private ReviewStepClickListener() {
    }

    /**
     * setResult must come before finish for the caller to receive it; the review travels as an
     * Intent extra, so it is passed as a copy rather than the live object.
     */
    static void finishWith(Activity activity, PostHotelReview review) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("post_hotel_review", review));
        activity.finish();
    }
}
