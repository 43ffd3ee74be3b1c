/*
 * Shows how many rooms remain as a small label that hides itself outside the range it reports.
 * setRoomStock builds a "remaining N rooms" spannable with the number in emphasis. It then chooses
 * between that exact count, a generic "few left" string, or GONE. The getters below supply the
 * colors, size and background it uses. StockBindingAdapter lets data-binding layouts pass an int
 * to the same method through the setStock attribute.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import net.brisavik.android.R;

public class RoomStockLabelView extends BaseLabelView {

    public RoomStockLabelView(Context context) {
        super(context);
    }

    public RoomStockLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomStockLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base class default with gray, while the digits of the count get their own
     * color from a span in setRoomStock.
     */
    @ColorInt
    @Override
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.gray_4);
    }

    @DrawableRes
    public int getBackgroundResourceId() {
        return R.drawable.hotellist_round_border_gray;
    }

    /**
     * Red, applied only over the digits of the count, never over the prefix or the unit text.
     */
    @ColorInt
    public int getEmphasisTextColor() {
        return ContextCompat.getColor(getContext(), R.color.red);
    }

    /**
     * Returned in pixels because the one-argument AbsoluteSizeSpan constructor used in
     * setRoomStock takes pixels, not sp.
     */
    @Dimension
    public int getEmphasisTextSize() {
        return getResources().getDimensionPixelSize(R.dimen.text_size_micro);
    }

    // MEMO:Stockの値から「のこりわずか」の表記を変える場合は数値の表記は無い
    public void setRoomStock(int stock) {
        try {
            String stockStr = String.valueOf(stock);
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(stockStr)) {
                sBuilder.append(getResources().getString(R.string.residual_room_text));
                // startIndex is taken after the prefix is appended, so both spans cover exactly
                // the digits. For example, stock 2 gives endIndex = startIndex + 1, which leaves
                // the unit suffix unstyled.
                int startIndex = sBuilder.length();
                int endIndex = startIndex + stockStr.length();
                sBuilder.append(stockStr).append(getResources().getString(R.string.room_unit));
                sBuilder.setSpan(new ForegroundColorSpan(getEmphasisTextColor()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sBuilder.setSpan(new AbsoluteSizeSpan(getEmphasisTextSize()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setBackgroundResource(getBackgroundResourceId());

            // For example, stock 2 shows the spanned exact text without font padding, and stock 7
            // shows the fixed "few left" string with padding. Stock 0, a negative value or 10 and
            // above hide the view. The spannable built above is used only in the 1 to 3 branch.
            if (0 < stock && stock <= 3) {
                setText(sBuilder);
                setVisibility(View.VISIBLE);
                setIncludeFontPadding(false);
            } else if (4 <= stock && stock <= 9) {
                setText(R.string.stock_rest_few_text);
                setVisibility(View.VISIBLE);
                setIncludeFontPadding(true);
            } else {
                setVisibility(View.GONE);
            }
        } catch (NumberFormatException ex) {
            setVisibility(View.GONE);
        }
    }

    public static class StockBindingAdapter {

        /**
         * Binding attribute "setStock" forwards straight to setRoomStock, so layouts get the same
         * three-way choice as code callers.
         */
        @BindingAdapter("setStock")
        public static void bindStock(RoomStockLabelView labelView, int stock) {
            labelView.setRoomStock(stock);
        }
    }

}
