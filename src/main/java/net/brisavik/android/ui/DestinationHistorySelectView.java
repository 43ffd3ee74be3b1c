/*
 * Shows up to ten past destinations as a horizontal row of buttons read from
 * DestinationHistoryStore. The cursor stays open while the view is attached. A tap moves the
 * cursor to the button's row, turns that row into an Intent through SearchIntentFactory and hands
 * it to the listener. The cursor is closed on detach and reloaded on the next attach. If there are
 * no rows, the whole view is set to GONE.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.search.SearchIntentFactory;
import util.DisplayUtils;

import app.database.DestinationHistoryStore;

import net.brisavik.android.R;

public final class DestinationHistorySelectView extends LinearLayout {

    @BindView(R.id.horizontal_scroll_view) HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.linear_frame) LinearLayout mLinearFrame;

    /**
     * Optional; a tap is ignored when no listener is set.
     */
    public DestinationSelectListener listener;
    /**
     * Open query result; button indexes map directly to its row positions.
     */
    public Cursor cursor;

    public DestinationHistorySelectView(Context context) {
        super(context);
        init(context);
    }

    public DestinationHistorySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a cursor that was closed, for example by an earlier detach, triggers a reload. The
        // old buttons are removed first so they are not duplicated.
        if (cursor != null && cursor.isClosed()) {
            mLinearFrame.removeAllViews();
            loadHistory();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cursor != null) {
            // The field still points to the closed cursor afterwards, which is how
            // onAttachedToWindow knows it has to reload.
            cursor.close();
        }
    }

    public void setListener(@Nullable DestinationSelectListener listener) {
        this.listener = listener;
    }

    public final void init(@NonNull Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is bound or loaded, and the view stays empty.
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.destination_history_select, this);
        ButterKnife.bind(this);

        // History is loaded right away in the constructor, not on attach.
        loadHistory();
    }

    public final void dispatchIntentAt(int position) {
        // Needs an open, non-null cursor. Position n is the nth row, because the buttons were
        // created in cursor order from row 0.
        cursor.moveToPosition(position);
        Intent intent = SearchIntentFactory.cursorToIntent(cursor, getContext());
        if (listener != null) {
            listener.onDestinationSelected(intent);
        }
    }

    // Margin für Buttons setzen
    public final void applyButtonLayout(Button button) {
        // The left margin and the horizontal padding are converted from 6dp, but the vertical
        // padding of 7 is in raw pixels.
        int leftMargin = DisplayUtils.dpToPx(getContext(), 6);
        int padding = DisplayUtils.dpToPx(getContext(), 6);

        // The layout params exist only after the button has been added to its parent, so this must
        // follow addView.
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The cast works because LinearLayout gives its children margin-capable layout params.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
        margin.leftMargin = leftMargin;
        button.setLayoutParams(margin);
        button.setPadding(padding, 7, padding, 7);
        button.setGravity(Gravity.CENTER);
    }

    // ボタンの幅、高さ、位置はapplyButtonLayout(Button button)の中のmarginでさらに設定してある
    public final Button createHistoryButton() {
        Button button = new Button(getContext());

        // Limits the label to 15 ems on one line and cuts long titles with a trailing ellipsis.
        button.setMaxEms(15);
        button.setSingleLine();
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
        button.setBackgroundResource(R.drawable.rounded_button);

        return button;
    }

    private void handleItemClick(int index, View v) {
        dispatchIntentAt(index);
    }

    public final void loadHistory() {
        DestinationHistoryStore historyStore = new DestinationHistoryStore(getContext());
        cursor = historyStore.queryNonLargeArea();
        int count = 0;

        try {
            // moveToNext is checked before the count, so the loop stops after ten buttons or at
            // the end of the cursor, whichever comes first.
            while (cursor.moveToNext() && count < 10) {
                // getColumnIndex returns -1 when the column is missing; getString then throws, and
                // the catch below handles it.
                String title = cursor.getString(cursor.getColumnIndex("destination_title"));

                Button button = createHistoryButton();
                button.setText(title);
                mLinearFrame.addView(button);
                applyButtonLayout(button);

                // A final copy of the counter is needed for the lambda, and it becomes the cursor
                // position passed to dispatchIntentAt.
                final int itemIndex = count;
                button.setOnClickListener(v -> handleItemClick(itemIndex, v));
                count++;
            }
            // With at least one row the cursor stays open for taps. With none, the view is hidden
            // and the cursor is released.
            if (count > 0) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            // On any failure the cursor is closed and nulled, but buttons already added stay in
            // the frame.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            e.toString();
        }
    }

    public interface DestinationSelectListener {
        void onDestinationSelected(Intent intent);
    }
}
