/*
 * Shows a short room-stock notice for a count, or hides itself. setStockCount builds a styled
 * string from a head text, the count and a tail text, then chooses by range. Counts from 1 to 3
 * show that string, counts from 4 to 9 replace it with a fixed catch-copy text, and any other
 * value, including zero and negatives, hides the view. The background is set on every call, even
 * when the view ends up hidden.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.brisavik.android.R;

public final class RoomStockView extends TextView {

    public RoomStockView(Context context) {
        super(context);
    }

    public RoomStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomStockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStockCount(int stockCount) {
        String count = String.valueOf(stockCount);
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(count)) {
                ssb.append(getResources().getString(R.string.room_stock_display_head));
                // The spans cover only the digits. With a 5-character head and stockCount 2, the
                // color and size spans cover [5, 6). Because they are exclusive at both ends, text
                // inserted at their edges is not styled.
                int startFirstSpan = ssb.length();
                int endFirstSpan = startFirstSpan + count.length();
                ssb.append(count).append(getResources().getString(R.string.room_stock_display_tail));
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_red)),
                        startFirstSpan, endFirstSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.textsize_plan_stock_room)),
                        startFirstSpan, endFirstSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setBackgroundResource(R.drawable.reservation_stock_list_background);
            if (0 < stockCount && stockCount <= 3) {
                setVisibility(View.VISIBLE);
                setText(ssb);
            } else if (4 <= stockCount && stockCount <= 9) {
                // Clearing empties the builder, and the zero-length exclusive spans are dropped
                // with the text, so the catch copy carries none of the red, enlarged digit
                // styling.
                ssb.clear();
                ssb.append(getResources().getString(R.string.room_stock_catchcopy));
                setText(ssb);
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            setVisibility(View.GONE);
        }
    }
}
