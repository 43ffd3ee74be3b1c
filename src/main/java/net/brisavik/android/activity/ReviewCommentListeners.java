/*
 * Listeners of the review comment step, each holding the InputHotelReviewCommentActivity and
 * writing into its shared review object. The impression button builds a dialog from the choice
 * table whose rows hand their code to onValueSelected. Two text watchers copy the title and
 * comment into the review as they are typed and show a length counter, while the enter key
 * listener keeps the title to one line. The submit button copies both fields once more, asks
 * buildErrorMessage, and either returns the review through ReviewStepClickListener.finishWith or
 * shows the message.
 */
package net.brisavik.android.activity;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.cache.ReviewDbHelper;
import net.brisavik.android.ui.dialog.ListDialog;
import net.brisavik.android.ui.dialog.ListDialogItem;

/**
 * The review comment step's listeners. The impression button lists the choice table's labels; a
 * tap hands its code to the screen.
 */
final class SelectValueClickListener implements View.OnClickListener {
    final InputHotelReviewCommentActivity activity;

    SelectValueClickListener(InputHotelReviewCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<ListDialogItem> items = new ArrayList<>();
        // A helper is opened per click and closed in the finally block with its cursor, even when
        // building a row throws.
        ReviewDbHelper helper = new ReviewDbHelper(activity.getApplicationContext());
        Cursor cursor = helper.queryAll();
        try {
            while (cursor.moveToNext()) {
                // Column 1 is the code and column 2 the label; code is final so each lambda keeps
                // its own row's value after the cursor moves on.
                final String code = cursor.getString(1);
                ListDialogItem item = new ListDialogItem();
                item.setLabel(cursor.getString(2));
                item.setOnClickListener(row -> activity.onValueSelected(code));
                items.add(item);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        // An empty table still shows the dialog, with no rows.
        ListDialog dialog = new ListDialog();
        dialog.setAdapter(items);
        dialog.show(activity.getSupportFragmentManager(), "impression");
    }
}

/**
 * Counts an input as buildErrorMessage does (a line break counts two), shows "count/max" (red
 * outside min..max) and keeps the text in the review's title or comment.
 */
final class LengthTextWatcher implements TextWatcher {
    final InputHotelReviewCommentActivity activity;
    final EditText editText;
    final TextView counterView;
    final int min;
    final int max;
    final boolean title;

    LengthTextWatcher(InputHotelReviewCommentActivity activity, EditText editText, TextView counterView,
            int min, int max, boolean title) {
        this.activity = activity;
        this.editText = editText;
        this.counterView = counterView;
        this.min = min;
        this.max = max;
        this.title = title;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each match of LINE_BREAK_PATTERN becomes two characters, so 4 characters holding one
        // single-character line break count 5.
        int length = InputHotelReviewCommentActivity.LINE_BREAK_PATTERN.matcher(s).replaceAll("##").length();
        counterView.setText(length + "/" + max);
        // Empty text stays gray even when min is above 0; with min 10 and max 100, counts of 5 or
        // 101 are red and 10 through 100 gray.
        counterView.setTextColor(length > 0 && (length < min || length > max) ? Color.RED : Color.DKGRAY);
        // title picks which review field this watcher writes; the text is stored as typed,
        // untrimmed.
        if (title) {
            activity.review.title = s.toString();
        } else {
            activity.review.comment = s.toString();
        }
    }
}

/** The title is one line: the enter key is taken and adds no line break. */
final class EnterKeyListener implements View.OnKeyListener {
    final InputHotelReviewCommentActivity activity;

    EnterKeyListener(InputHotelReviewCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_ENTER consumes both its down and up events; every other key
        // passes on to the field.
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }
}

/** Next: takes both inputs, shows what is wrong, or hands the review back. */
final class SubmitClickListener implements View.OnClickListener {
    final InputHotelReviewCommentActivity activity;
    final EditText titleText;
    final EditText commentText;

    SubmitClickListener(InputHotelReviewCommentActivity activity, EditText titleText, EditText commentText) {
        this.activity = activity;
        this.titleText = titleText;
        this.commentText = commentText;
    }

    @Override
    public void onClick(View v) {
        // Read again here so the check runs on the fields' current text, not on what the watchers
        // last stored.
        activity.review.title = titleText.getText().toString();
        activity.review.comment = commentText.getText().toString();
        String error = activity.buildErrorMessage();
        // An empty message means both inputs passed.
        if (error.isEmpty()) {
            ReviewStepClickListener.finishWith(activity, activity.review);
        } else {
            // OK only dismisses the dialog; the step stays open with the entered text.
            new AlertDialog.Builder(activity).setMessage(error).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
