/*
 * Second step of posting a hotel review: editing the stay impression, title and comment of a
 * PostHotelReview restored from saved state or the launching intent. The impression is stored as a
 * value and shown as a label looked up in the review database through findLabel. That lookup runs
 * at start and again whenever onValueSelected receives a new choice. The title and comment fields
 * get length watchers, and buildErrorMessage checks the same bounds on the review's stored text.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.cache.ReviewDbHelper;
import net.brisavik.android.model.PostHotelReview;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.dialog.OnValueSelectedListener;

/**
 * 宿泊施設口コミ投稿 - 宿泊感想画面
 *
 */
public final class InputHotelReviewCommentActivity extends AbstractFragmentActivity implements OnValueSelectedListener {

    /**
     * Line breaks are found by using the platform line separator as a regular expression; on
     * Android this is normally "\n".
     */
    static final Pattern LINE_BREAK_PATTERN = Pattern.compile(System.getProperty("line.separator"));

    /**
     * Review being edited; it is saved into the instance state so that edits survive recreation.
     */
    PostHotelReview review;
    private ReviewDbHelper dbHelper;
    private TextView commentView;

    /**
     * Scans every row of the cursor, comparing column 1 with value and taking column 2 as the
     * label. If several rows match, the last one wins, and an empty value or no match yields the
     * unknown string. The cursor is always closed, so each call needs a fresh cursor such as
     * dbHelper.queryAll().
     */
    private String findLabel(Cursor cursor, String value) {
        String label = getResources().getString(R.string.unknown);

        try {
            if (!TextUtils.isEmpty(value)) {
                // Rewinds to before the first row so the scan starts at row 0 even if the cursor
                // has already been moved.
                cursor.moveToPosition(-1);

                while (cursor.moveToNext()) {
                    if (TextUtils.equals(cursor.getString(1), value)) {
                        label = cursor.getString(2);
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return label;
    }

    private void initViews() {
        ((ActionBar) findViewById(R.id.action_bar)).setTitle(getTitle());

        //
        // 宿泊感想
        //

        commentView = (TextView) findViewById(R.id.comment);
        commentView.setText(findLabel(dbHelper.queryAll(), review.impression));

        Button commentButton = (Button) findViewById(R.id.comment_button);
        commentButton.setOnClickListener(new SelectValueClickListener(this));

        //
        // 投稿内容
        //

        TextView textNumber = (TextView) findViewById(R.id.book_number2);
        EditText editText = (EditText) findViewById(R.id.book_number);
        // Title field watcher with bounds 2 and 50, matching the title checks in
        // buildErrorMessage.
        editText.addTextChangedListener(
            new LengthTextWatcher(this, editText, textNumber, 2, 50, true));
        editText.setOnKeyListener(new EnterKeyListener(this));
        editText.setText(review.title);

        TextView textNumber2 = (TextView) findViewById(R.id.book_number4);
        EditText editText2 = (EditText) findViewById(R.id.book_number3);
        // Comment field watcher with bounds 50 and 400, matching the comment checks in
        // buildErrorMessage.
        editText2.addTextChangedListener(
            new LengthTextWatcher(this, editText2, textNumber2, 50, 400, false));
        editText2.setText(review.comment);

        //
        // 下部ボタン
        //

        Button button = (Button) findViewById(R.id.next_button);
        button.setOnClickListener(new SubmitClickListener(this, editText, editText2));

        button = (Button) findViewById(R.id.cancel_button);
        button.setOnClickListener(new CancelReviewClickListener(this));
    }

    /**
     * Builds one string from all failed rules, joined with no separator; an empty result means the
     * title and comment pass. An empty or null title or comment is not checked at all.
     */
    final String buildErrorMessage() {
        StringBuffer output = new StringBuffer();

        if (!TextUtils.isEmpty(review.title)) {
            if (review.title.length() > 50) {
                output.append("タイトルは50文字以内で入力してください。");
            }
            if (review.title.length() < 2) {
                output.append("タイトルは2文字以上で入力してください。");
            }
        }

        if (!TextUtils.isEmpty(review.comment)) {
            // Each line break becomes "##", so it counts as two characters. For example, a comment
            // of 48 letters and one break has length 49 but counts as 50, so it passes the
            // minimum.
            String body = LINE_BREAK_PATTERN.matcher(review.comment).replaceAll("##");

            if (body.length() > 400) {
                output.append("コメントは400文字以内で入力してください。");
            }
            if (body.length() < 50) {
                output.append("コメントは50文字以上で入力してください。");
            }
        }

        return output.toString();
    }

    @Override
    public void onValueSelected(String value) {
        review.impression = value;
        commentView.setText(findLabel(dbHelper.queryAll(), review.impression));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_hotel_review_comment);
        // Cancelled is the default result, so leaving without an explicit result reports
        // cancellation.
        setResult(Activity.RESULT_CANCELED);

        Intent intent = getIntent();

        // Saved state takes precedence over the intent, so edits made before recreation are not
        // replaced by the original extra.
        if (savedInstanceState != null) {
            review = savedInstanceState.getParcelable("post_hotel_review");
        }
        if (review == null) {
            review = intent.getParcelableExtra("post_hotel_review");
        }

        // The helper must exist before initViews, which queries it to label the impression.
        dbHelper = new ReviewDbHelper(getApplicationContext());

        initViews();

        // The page view is tracked only on first creation, not after recreation.
        if (savedInstanceState == null) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.POST_HOTEL_REVIEW_COMMENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("post_hotel_review", review);
        super.onSaveInstanceState(outState);
    }

}
