/*
 * Label whose text and background tint follow a coupon combination type, which layouts can set
 * through the combinedType binding attribute. It overrides the base style with its own text color
 * and 8dp horizontal padding.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import util.DisplayUtils;

import net.brisavik.android.model.DiscountCouponCombined;
import net.brisavik.android.R;

public class CouponCombinedLabelView extends BaseLabelView {
    public CouponCombinedLabelView(Context context) {
        super(context);
    }

    public CouponCombinedLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponCombinedLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Dimension
    @Override
    public int getDefaultHorizontalPadding() {
        // The padding is converted from dp at call time, so it scales with screen density instead
        // of coming from a dimension resource.
        return DisplayUtils.dpToPx(getContext(), 8f);
    }

    @ColorInt
    @Override
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.light_text_and_ground);
    }

    public void applyCombinedType(@Nullable DiscountCouponCombined.Type type) {
        // These defaults are kept for a null type and for any type not matched below.
        @StringRes int stringRes = R.string.coupon_combined_label_view_string_res;
        @ColorRes int colorRes = R.color.coupon_combined_label_view_color_res;

        // These are separate ifs, but a type equals at most one constant, so at most one branch
        // applies. The three matched types share one color and differ only in text.
        if (DiscountCouponCombined.Type.SPECIAL == type) {
            stringRes = R.string.coupon_combined_label_view_text;
            colorRes = R.color.coupon_combined_label_view_color;
        }

        if (DiscountCouponCombined.Type.SPECIAL_DP == type) {
            stringRes = R.string.coupon_combined_label_view_text_2;
            colorRes = R.color.coupon_combined_label_view_color;
        }

        if (DiscountCouponCombined.Type.LIMITED_DP == type) {
            stringRes = R.string.coupon_combined_label_view_text_3;
            colorRes = R.color.coupon_combined_label_view_color;
        }

        setText(stringRes);
        // Tinting recolors the view's existing background drawable, so the color shows only when a
        // background is set, for example by the layout.
        setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    public static class CouponCombinedLabelBindings {
        @BindingAdapter("combinedType")
        public static void bindCombinedType(CouponCombinedLabelView view, DiscountCouponCombined.Type type) {
            view.applyCombinedType(type);
        }
    }
}
