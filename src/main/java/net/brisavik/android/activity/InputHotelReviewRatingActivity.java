/*
 * First step of posting a hotel review: seven rating questions, each a RadioGroup with a label,
 * bound to the rating fields of a PostHotelReview. The review is restored from saved state or the
 * launching intent. initRatingViews shows each current rating's label, attaches a per-question
 * listener and preselects the matching button. Questions 2 and 5 appear only when
 * PostHotelReviewActivity reports them as shown for the review's category. The next and back
 * buttons hand control to their listeners, and the review is saved across recreation.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.model.PostHotelReview;
import net.brisavik.android.ui.ActionBar;

/**
 * 宿泊施設口コミ投稿 - 評価入力画面
 *
 */
public final class InputHotelReviewRatingActivity extends AbstractFragmentActivity {

    /**
     * Review whose ratings are edited; each rating listener receives this activity and the label
     * view for its question.
     */
    PostHotelReview review;

    private void initRatingViews() {
        ((ActionBar) findViewById(R.id.action_bar)).setTitle(getTitle());

        RadioGroup ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group1);
        TextView ratingView = (TextView) findViewById(R.id.book_feeling_str1);
        // The label starts from the stored rating, before any button is checked.
        ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.firstRating));
        // The listener is attached before the preselection loop, so the programmatic check below
        // also reaches it whenever it changes the group's selection.
        ratingGroup.setOnCheckedChangeListener(new FirstRatingListener(this, ratingView));

        // Checks the first RadioButton child whose tag equals the rating as a string, or that has
        // no tag at all, and stops there. For example, a rating of 3 selects the button tagged
        // "3", but an untagged button placed before it would be chosen instead. Tags must be
        // Strings for the equals test to match, and children that are not buttons are skipped.
        for (int i = 0; i < ratingGroup.getChildCount(); i++) {
            View child = ratingGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                RadioButton radio = (RadioButton) child;

                if (radio.getTag() == null || String.valueOf(review.firstRating).equals(radio.getTag())) {
                    ratingGroup.check(radio.getId());
                    break;
                }
            }
        }

        // 対象によっては表示しない設問
        View question2 = findViewById(R.id.question2);

        // Question 2 is set up only when it is shown for the category. When hidden, its group gets
        // no listener or preselection, so secondRating keeps the value it came in with.
        if (PostHotelReviewActivity.isSecondRatingShown(review.category)) {
            question2.setVisibility(View.VISIBLE);

            ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group2);
            ratingView = (TextView) findViewById(R.id.book_feeling_str2);
            ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.secondRating));
            ratingGroup.setOnCheckedChangeListener(new SecondRatingListener(this, ratingView));

            for (int i = 0; i < ratingGroup.getChildCount(); i++) {
                View child = ratingGroup.getChildAt(i);

                if (child instanceof RadioButton) {
                    RadioButton radio = (RadioButton) child;

                    if (radio.getTag() == null || String.valueOf(review.secondRating).equals(radio.getTag())) {
                        ratingGroup.check(radio.getId());
                        break;
                    }
                }
            }
        } else {
            question2.setVisibility(View.GONE);
        }

        // Questions 3, 4, 6 and 7 are always set up, using the same label, listener and
        // preselection steps as question 1.
        ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group3);
        ratingView = (TextView) findViewById(R.id.book_feeling_str3);
        ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.thirdRating));
        ratingGroup.setOnCheckedChangeListener(new ThirdRatingListener(this, ratingView));

        for (int i = 0; i < ratingGroup.getChildCount(); i++) {
            View child = ratingGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                RadioButton radio = (RadioButton) child;

                if (radio.getTag() == null || String.valueOf(review.thirdRating).equals(radio.getTag())) {
                    ratingGroup.check(radio.getId());
                    break;
                }
            }
        }

        ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group4);
        ratingView = (TextView) findViewById(R.id.book_feeling_str4);
        ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.fourthRating));
        ratingGroup.setOnCheckedChangeListener(new FourthRatingListener(this, ratingView));

        for (int i = 0; i < ratingGroup.getChildCount(); i++) {
            View child = ratingGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                RadioButton radio = (RadioButton) child;

                if (radio.getTag() == null || String.valueOf(review.fourthRating).equals(radio.getTag())) {
                    ratingGroup.check(radio.getId());
                    break;
                }
            }
        }

        // 対象によっては表示しない設問
        View question5 = findViewById(R.id.question5);

        // Question 5 follows the same rule as question 2, and fifthRating is left untouched when
        // the category hides the question.
        if (PostHotelReviewActivity.isFifthRatingShown(review.category)) {
            question5.setVisibility(View.VISIBLE);

            ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group5);
            ratingView = (TextView) findViewById(R.id.book_feeling_str5);
            ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.fifthRating));
            ratingGroup.setOnCheckedChangeListener(new FifthRatingListener(this, ratingView));

            for (int i = 0; i < ratingGroup.getChildCount(); i++) {
                View child = ratingGroup.getChildAt(i);

                if (child instanceof RadioButton) {
                    RadioButton radio = (RadioButton) child;

                    if (radio.getTag() == null || String.valueOf(review.fifthRating).equals(radio.getTag())) {
                        ratingGroup.check(radio.getId());
                        break;
                    }
                }
            }
        } else {
            question5.setVisibility(View.GONE);
        }

        ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group6);
        ratingView = (TextView) findViewById(R.id.book_feeling_str6);
        ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.sixthRating));
        ratingGroup.setOnCheckedChangeListener(new SixthRatingListener(this, ratingView));

        for (int i = 0; i < ratingGroup.getChildCount(); i++) {
            View child = ratingGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                RadioButton radio = (RadioButton) child;

                if (radio.getTag() == null || String.valueOf(review.sixthRating).equals(radio.getTag())) {
                    ratingGroup.check(radio.getId());
                    break;
                }
            }
        }

        ratingGroup = (RadioGroup) findViewById(R.id.book_feeling_group7);
        ratingView = (TextView) findViewById(R.id.book_feeling_str7);
        ratingView.setText(PostHotelReviewActivity.getRatingLabel(review.seventhRating));
        ratingGroup.setOnCheckedChangeListener(new SeventhRatingListener(this, ratingView));

        for (int i = 0; i < ratingGroup.getChildCount(); i++) {
            View child = ratingGroup.getChildAt(i);

            if (child instanceof RadioButton) {
                RadioButton radio = (RadioButton) child;

                if (radio.getTag() == null || String.valueOf(review.seventhRating).equals(radio.getTag())) {
                    ratingGroup.check(radio.getId());
                    break;
                }
            }
        }

        //
        // 下部ボタン
        //

        Button button = (Button) findViewById(R.id.next_button);
        // The next and back behaviour lives in the listeners, which receive this activity.
        button.setOnClickListener(new NextReviewClickListener(this));

        button = (Button) findViewById(R.id.cancel_button);
        button.setOnClickListener(new BackReviewClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_hotel_review_rating);
        // Cancelled is the default result until another result is set, so backing out reports
        // cancellation.
        setResult(Activity.RESULT_CANCELED);

        Intent intent = getIntent();

        // Saved state takes precedence, so ratings chosen before recreation survive; the intent
        // extra is read only when there is no saved review.
        if (savedInstanceState != null) {
            review = savedInstanceState.getParcelable("post_hotel_review");
        }
        if (review == null) {
            review = intent.getParcelableExtra("post_hotel_review");
        }

        // Views are bound only after review is resolved, because every label and preselection
        // reads from it.
        initRatingViews();

        // The page view is tracked once, and not again when the activity is recreated.
        if (savedInstanceState == null) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.POST_HOTEL_REVIEW_RATING);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super, under the same key that onCreate reads.
        outState.putParcelable("post_hotel_review", review);
        super.onSaveInstanceState(outState);
    }

}
