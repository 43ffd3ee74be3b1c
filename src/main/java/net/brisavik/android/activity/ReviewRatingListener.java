/*
 * Rating listeners of the review rating screen: one abstract base handles a radio group change and
 * seven subclasses each route the result into a different rating field of the activity's shared
 * review. On each change the base finds the checked button, turns its string tag into an int,
 * stores it through setRating and shows the label PostHotelReviewActivity.getRatingLabel gives for
 * it.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.brisavik.android.model.PostHotelReview;

/**
 * Keeps one rating question of the review rating screen: the checked button's tag ("1" to "5")
 * becomes the rating (an untagged button is 0, none) and its label is shown.
 */
abstract class ReviewRatingListener implements RadioGroup.OnCheckedChangeListener {
    final InputHotelReviewRatingActivity activity;
    final TextView ratingView;

    ReviewRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        this.activity = activity;
        this.ratingView = ratingView;
    }

    /**
     * The only step that differs per question: which review field receives the parsed rating.
     */
    abstract void setRating(PostHotelReview review, int rating);

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the group is cleared, checkedId is -1, no view is found, and the stored rating and
        // label are left as they were.
        View radio = group.findViewById(checkedId);
        if (radio == null) {
            return;
        }
        // A tag of "4" gives 4, and an untagged button gives 0; the tag must be a String holding a
        // whole number, or this line throws.
        int rating = radio.getTag() == null ? 0 : Integer.parseInt((String) radio.getTag());
        setRating(activity.review, rating);
        // The label is derived from the same value just stored, so the screen and the review show
        // the same rating.
        ratingView.setText(PostHotelReviewActivity.getRatingLabel(rating));
    }
}

/**
 * This and each class below only names its field; which radio group it serves is decided where it
 * is constructed.
 */
final class FirstRatingListener extends ReviewRatingListener {
    FirstRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.firstRating = rating;
    }
}

final class SecondRatingListener extends ReviewRatingListener {
    SecondRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.secondRating = rating;
    }
}

final class ThirdRatingListener extends ReviewRatingListener {
    ThirdRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.thirdRating = rating;
    }
}

final class FourthRatingListener extends ReviewRatingListener {
    FourthRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.fourthRating = rating;
    }
}

final class FifthRatingListener extends ReviewRatingListener {
    FifthRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.fifthRating = rating;
    }
}

final class SixthRatingListener extends ReviewRatingListener {
    SixthRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.sixthRating = rating;
    }
}

final class SeventhRatingListener extends ReviewRatingListener {
    SeventhRatingListener(InputHotelReviewRatingActivity activity, TextView ratingView) {
        super(activity, ratingView);
    }

    @Override
    void setRating(PostHotelReview review, int rating) {
        review.seventhRating = rating;
    }
}
