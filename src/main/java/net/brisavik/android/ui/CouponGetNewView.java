/*
 * Coupon card that shows a struck-through original price, a discounted price, a highlighted
 * condition line, two icons and an action button. The constructors chain to the three-argument
 * one, which inflates the layout, finds the child views and then reads the optional button-height
 * attribute. setView fills all texts and icons and attaches one click listener to both the card
 * area and the button. It finishes with setCouponButtonStatus, which posts a second pass that can
 * shorten the button label once its line count is known.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;

import net.brisavik.android.R;

public class CouponGetNewView extends ConstraintLayout {
    public final TextView originalPriceText;
    public final TextView discountPriceText;
    public final TextView conditionText;
    public final MaterialButton actionButton;
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final View clickableArea;

    /**
     * Code-only constructor; it passes null attributes, so applyStyleAttributes keeps the layout's
     * button height.
     */
    public CouponGetNewView(Context context) {
        this(context, null);
    }

    public CouponGetNewView(
            Context context,
            AttributeSet attrs
    ) {
        this(context, attrs, 0);
    }

    public CouponGetNewView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.coupon_get_view_new, this);

        originalPriceText = findViewById(R.id.original_price_text);
        discountPriceText = findViewById(R.id.discount_price_text);
        conditionText = findViewById(R.id.generate_coupon_text);
        actionButton = findViewById(R.id.get_coupon_new_button);
        leftIcon = findViewById(R.id.coupon_left_icon);
        rightIcon = findViewById(R.id.coupon_right_icon);
        clickableArea = findViewById(R.id.clickable_hover_area);

        // Must run after actionButton is found, because it changes the button's layout params.
        applyStyleAttributes(context, attrs);
    }

    /**
     * Runs after layout via post. If the label wrapped onto more than one line, it is swapped for
     * the shorter "without_return" variant of the same state. Only then is the button made
     * visible.
     */
    private void updateButtonLabel(boolean isPreviousCoupon) {
        if (actionButton.getLineCount() > 1) {
            actionButton.setText(
                    isPreviousCoupon
                            ? getContext().getString(R.string.coupon_get_button_re_get_without_return)
                            : getContext().getString(R.string.coupon_get_button_new_without_return)
            );
        }
        actionButton.setVisibility(View.VISIBLE);
    }

    public final void applyStyleAttributes(
            Context context,
            AttributeSet attrs
    ) {
        // Reads index 0 of the CouponGetNewView styleable as the button height. Without that
        // attribute the height from the layout is kept. The array is recycled in finally even if the cast
        // throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CouponGetNewView, 0, 0);
        try {
            if (ta.hasValue(0)) {
                int minHeight = ta.getDimensionPixelSize(0, 0);
                // The cast to ConstraintLayout's LayoutParams holds only while the button is a
                // direct child of this layout.
                LayoutParams layoutParams = (LayoutParams) actionButton.getLayoutParams();
                layoutParams.height = minHeight;
                actionButton.setLayoutParams(layoutParams);
            }
        } finally {
            ta.recycle();
        }
    }

    public void setCouponButtonStatus(boolean isAcquired) {
        // Hidden at first so that the wrapped long label is never seen before updateButtonLabel
        // can measure it.
        actionButton.setVisibility(View.INVISIBLE);
        actionButton.setText(
                isAcquired
                        ? getContext().getString(R.string.coupon_get_button_re_get)
                        : getContext().getString(R.string.coupon_get_button_new)
        );
        // An acquired coupon gets 10dp text and an unacquired one 12dp. The button is enabled only
        // while the coupon has not been acquired.
        actionButton.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                isAcquired ? 10f : 12f
        );
        actionButton.setEnabled(!isAcquired);

        // Posting delays the line-count check until the new text has been laid out; the lambda
        // captures isAcquired for that later pass.
        actionButton.post(() -> updateButtonLabel(isAcquired));
    }

    public void setView(
            boolean isAcquired,
            double originalPrice,
            double discountPrice,
            int genPassNum,
            int couponNum,
            @Nullable OnClickListener listener
    ) {
        Resources resources = getContext().getResources();
        Context context = getContext();
        // The number pattern comes from a string resource, so price formatting follows the
        // resource's locale.
        DecimalFormat format = new DecimalFormat(context.getString(R.string.approx_price_number_format));
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.clear();
        builder.append(context.getString(R.string.coupon_coupon_original_price_before));
        // start marks where the price digits begin, so the size and strikethrough spans cover only
        // the number and not the surrounding text.
        int start = builder.length();
        builder.append(format.format(originalPrice));

        builder.setSpan(
                new AbsoluteSizeSpan(
                        resources.getDimensionPixelSize(R.dimen.coupon_original_price_text_size)
                ),
                start,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        builder.setSpan(
                new StrikethroughSpan(),
                start,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // The suffix is appended after the spans are set. Because the spans are
        // EXCLUSIVE_EXCLUSIVE, the suffix does not pick up the strikethrough or the size.
        builder.append(context.getString(R.string.coupon_coupon_original_price_after));
        originalPriceText.setText(builder);
        originalPriceText.setVisibility(View.VISIBLE);

        // The same builder is reused; clear removes both the text and the spans before the
        // discount price is built.
        builder.clear();
        builder.append(format.format(discountPrice));

        builder.setSpan(
                new AbsoluteSizeSpan(
                        resources.getDimensionPixelSize(R.dimen.coupon_discount_amount_text_size)
                ),
                0,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        builder.append(context.getString(R.string.coupon_coupon_original_price_after));
        discountPriceText.setText(builder);
        discountPriceText.setVisibility(View.VISIBLE);

        builder.clear();
        // couponNum above 1 selects the plural wording, while 1, 0 or a negative count all select
        // the singular.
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

        // Bold and color run from the start up to and including the first character of the match
        // string. For example, a match at index 5 styles characters 0 to 5. If the match is
        // absent, indexOf gives -1, endIndex becomes 0 and the spans are empty.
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

        conditionText.setText(builder);

        leftIcon.setVisibility(View.VISIBLE);
        if (couponNum > 1) {
            leftIcon.setImageResource(R.drawable.ic_tab_info_black_small);
        }
        else {
            leftIcon.setImageResource(R.drawable.ic_info_outline_black_18);
        }

        rightIcon.setVisibility(View.VISIBLE);

        // The same listener serves both the card area and the button; passing null removes both
        // click handlers.
        clickableArea.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);

        // The button state is set last, after the listener, so its posted label check sees the
        // final text.
        setCouponButtonStatus(isAcquired);
    }
}
