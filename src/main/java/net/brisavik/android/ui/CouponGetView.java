/*
 * Coupon card with a highlighted condition line, two icons and a get/got button, in three modes.
 * setView takes a count and a coupon number. The first setDpView shows a fixed label with no icons
 * and a button-only click. The second setDpView takes its total and its acquired state from a list
 * of DiscountCoupon. Each mode sets the button through enableButton or disableButton, which switch
 * its text and enabled state together. The constructor inflates the layout, finds the children and
 * applies the button-height attribute.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.model.DiscountCoupon;

public class CouponGetView extends ConstraintLayout {

    public final TextView priceText;
    public final MaterialButton button;
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final View clickableArea;

    public CouponGetView(Context context) {
        this(context, null);
    }

    public CouponGetView(
            Context context,
            AttributeSet attrs
    ) {
        this(context, attrs, 0);
    }

    public CouponGetView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.coupon_get_view, this);

        priceText = findViewById(R.id.generate_coupon_text);
        button = findViewById(R.id.get_coupon_button);
        leftIcon = findViewById(R.id.coupon_left_icon);
        rightIcon = findViewById(R.id.coupon_right_icon);
        clickableArea = findViewById(R.id.clickable_hover_area);

        // Needs the button to be found first, because it rewrites the button's layout params.
        applyStyleAttributes(context, attrs);
    }

    /**
     * Shows the "got" text and blocks further taps.
     */
    public void disableButton() {
        button.setText(getContext().getString(R.string.coupon_got_button_text));
        button.setEnabled(false);
    }

    /**
     * Shows the "get" text and allows taps again.
     */
    public void enableButton() {
        button.setText(getContext().getString(R.string.coupon_get_button_text));
        button.setEnabled(true);
    }

    public final void applyStyleAttributes(
            Context context,
            AttributeSet attrs
    ) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CouponGetView, 0, 0);
        try {
            // There is no hasValue check, so with no attribute the default 0 is used and the
            // button height is set to 0 pixels.
            int minHeight = ta.getDimensionPixelSize(0, 0);
            // This cast needs the button to be a direct child of this ConstraintLayout.
            LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
            layoutParams.height = minHeight;
            button.setLayoutParams(layoutParams);
        } finally {
            ta.recycle();
        }
    }

    public void setView(
            boolean isAcquired,
            int genPassNum,
            int couponNum,
            @Nullable OnClickListener listener
    ) {
        Context context = getContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // couponNum above 1 selects the plural text; any other value selects the singular.
        if (couponNum > 1) {
            builder.append(
                    getContext().getString(
                            R.string.coupon_generate_passes_plural,
                            genPassNum
                    )
            );
        } else {
            builder.append(getContext().getString(R.string.coupon_generate_passes_singular,
                    genPassNum));
        }

        // The span end is one past the start of the match string. For example, a match at index 3
        // bolds and colors characters 0 to 3. A missing match gives endIndex 0 and no visible
        // styling.
        int endIndex = builder.toString().indexOf(context.getString(R.string.coupon_get_condition_match))+1;

        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        builder.setSpan(
                new ForegroundColorSpan(
                        context.getColor(R.color.coupon_highlight_color)
                ),
                0,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        priceText.setText(builder);

        leftIcon.setVisibility(View.VISIBLE);
        if (couponNum > 1) {
            leftIcon.setImageResource(R.drawable.ic_tab_info_black_small);
        }
        else {
            leftIcon.setImageResource(R.drawable.ic_info_outline_black_18);
        }

        rightIcon.setVisibility(View.VISIBLE);
        clickableArea.setOnClickListener(listener);
        button.setOnClickListener(listener);

        if (isAcquired) {
            disableButton();
        }
        else {
            enableButton();
        }
    }

    /**
     * Shows only the fixed label; both icons are hidden.
     */
    public void setDpView(
            boolean isAcquired,
            int genPassNum,
            @Nullable OnClickListener listener
    ) {
        priceText.setText(getContext().getString(R.string.coupon_dp_get_coupon_label_text, genPassNum));
        rightIcon.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        button.setOnClickListener(listener);
        // Clearing the area's listener and foreground leaves the button as the only tappable part
        // and removes the area's press feedback.
        clickableArea.setOnClickListener(null);
        clickableArea.setForeground(null);

        if (isAcquired) {
            disableButton();
        } else {
            enableButton();
        }
    }

    public void setDpView(
            ArrayList<DiscountCoupon> couponList,
            @Nullable OnClickListener listener
    ) {
        Context context = getContext();
        // The prices of all coupons are summed into an int, for example 500 and 300 give 800.
        int genPassNum = 0;
        // Starts as "1" and keeps being replaced only while it is still "1". The result is
        // therefore "1" only if every flag is "1"; otherwise it is the first flag that is not "1".
        // For example, flags "1", "0", "1" give "0" and the button is enabled. An empty list keeps
        // "1", so the button is disabled with a total of 0.
        String isAcquired = "1";
        for (int i = 0; i < couponList.size(); i++) {
            genPassNum += couponList.get(i).discountCouponPrice;
            if ("1".equals(isAcquired)) {
                isAcquired = couponList.get(i).gotDiscountCouponFlg;
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // More than one coupon selects the multiple-coupon label; an empty list or a single coupon
        // selects the single-coupon label.
        if (couponList.size() > 1) {
            builder.append(getContext().getString(R.string.coupon_dp_get_multiple_coupon_label_text, genPassNum));
        }else{
            builder.append(getContext().getString(R.string.coupon_dp_get_single_coupon_label_text, genPassNum));
        }
        // Same highlight rule as setView: the styling runs from index 0 up to one past the start
        // of the match, or covers nothing if there is no match.
        int endIndex = builder.toString().indexOf(context.getString(R.string.coupon_get_condition_match))+1;

        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        builder.setSpan(
                new ForegroundColorSpan(
                        context.getColor(R.color.coupon_highlight_color)
                ),
                0,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        priceText.setText(builder);

        leftIcon.setVisibility(View.VISIBLE);
        if (couponList.size() > 1) {
            leftIcon.setImageResource(R.drawable.ic_tab_info_black_small);
        }
        else {
            leftIcon.setImageResource(R.drawable.ic_info_outline_black_18);
        }

        rightIcon.setVisibility(View.VISIBLE);
        clickableArea.setOnClickListener(listener);
        button.setOnClickListener(listener);

        if ("1".equals(isAcquired)) {
            disableButton();
        }
        else {
            enableButton();
        }
    }
}
