package net.brisavik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.activity.InputHotelReviewCommentActivity;
import net.brisavik.android.activity.InputHotelReviewRatingActivity;
import net.brisavik.android.model.PostHotelReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens that nothing in the app opens, each opened from an intent with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class LaterScreensTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Intent reviewIntent(PostHotelReview review) {
        return new Intent().putExtra("post_hotel_review", review);
    }

    @Test
    public void reviewRatingStepKeepsTheChosenRatingsAndAsksQuestionsTwoAndFiveByCategory() {
        PostHotelReview review = new PostHotelReview();
        review.category = "1";
        review.firstRating = 3;
        InputHotelReviewRatingActivity rating = open(InputHotelReviewRatingActivity.class, reviewIntent(review));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.question2).getVisibility());
        assertEquals("3", ((TextView) rating.findViewById(R.id.book_feeling_str1)).getText().toString());
        RadioGroup group = rating.findViewById(R.id.book_feeling_group1);
        group.check(group.getChildAt(4).getId());
        assertEquals("5", ((TextView) rating.findViewById(R.id.book_feeling_str1)).getText().toString());
        rating.findViewById(R.id.next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());
        PostHotelReview result = shadowOf(rating).getResultIntent().getParcelableExtra("post_hotel_review");
        assertEquals(5, result.firstRating);
        // No rating yet: the untagged "none" button is checked.
        assertEquals("未選択", ((TextView) rating.findViewById(R.id.book_feeling_str3)).getText().toString());

        InputHotelReviewRatingActivity plain = open(InputHotelReviewRatingActivity.class, reviewIntent(new PostHotelReview()));
        assertEquals(View.GONE, plain.findViewById(R.id.question2).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.question5).getVisibility());
        plain.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
    }

    @Test
    public void reviewCommentStepPicksAnImpressionAndChecksTheLengths() {
        PostHotelReview review = new PostHotelReview();
        review.title = "a";
        InputHotelReviewCommentActivity comment = open(InputHotelReviewCommentActivity.class, reviewIntent(review));
        TextView impression = comment.findViewById(R.id.comment);
        assertEquals(comment.getString(R.string.unknown), impression.getText().toString());
        comment.findViewById(R.id.comment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        choices.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("満足", impression.getText().toString());

        comment.findViewById(R.id.next_button).performClick();
        assertTrue(shadowOf(comment).getResultCode() != Activity.RESULT_OK);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("タイトルは2文字以上で入力してください。", message.getText().toString());

        ((TextView) comment.findViewById(R.id.book_number)).setText("静かな宿");
        String body = "部屋が広く、夕食の地元料理がとてもおいしかったです。スタッフの方の対応も丁寧で、また泊まりたいと思いました。";
        ((TextView) comment.findViewById(R.id.book_number3)).setText(body);
        comment.findViewById(R.id.next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        PostHotelReview result = shadowOf(comment).getResultIntent().getParcelableExtra("post_hotel_review");
        assertEquals("2", result.impression);
        assertEquals("静かな宿", result.title);
        assertEquals(body, result.comment);
    }
}
