/*
 * Text view that shows a point figure in two forms. setPointText and setPointTextWithColors show a
 * percentage or an "UP!" marker after a fixed prefix and colour it by size. setPlanListPoint
 * builds a spanned string in two sizes, a formatted count followed by a suffix.
 * PlanListPointBinding lets data binding layouts drive setPlanListPoint and hide the view for
 * negative counts.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;

import java.text.DecimalFormat;
import net.brisavik.android.R;

/**
 *<b>用途</b>：ポイント(%表記)を簡便に表示するViewＣｌａｓｓ　<br>
 *
 */
public final class PointView extends AppCompatTextView {
    public PointView(Context context) {
        super(context);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the low and high colours from resources with no theme and delegates.
     */
    public void setPointText(@Nullable String point) {
        int colorLowPossibility = ResourcesCompat.getColor(getResources(), R.color.point_view_color_low_possibility, null);
        int colorHighPossibility = ResourcesCompat.getColor(getResources(), R.color.point_view_color_high_possibility, null);
        setPointTextWithColors(point, colorLowPossibility, colorHighPossibility);
    }

    public void setPointTextWithColors(@Nullable String point, @ColorInt int colorLowPossibility,
                                       @ColorInt int colorHighPossibility) {
        // Only digit-only strings and exactly "-1" are handled. Anything else, including null,
        // empty, "+5" or "2.5", leaves the current text and colour unchanged. A digit string
        // beyond int range makes parseInt throw NumberFormatException.
        if ((!TextUtils.isEmpty(point) && TextUtils.isDigitsOnly(point)) || "-1".equals(point)) {
            int intPoint = Integer.parseInt(point);
            // Zero also leaves the view untouched. -1 shows the prefix plus "UP!" in the high
            // colour. Other values show the prefix, the digits and "%", in the low colour below 3
            // and the high colour from 3 up; for example, "2" is low and "10" is high.
            if (intPoint != 0) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(getResources().getString(R.string.point_view_text));
                if (intPoint == -1) {
                    sb.append("UP!");
                    setTextColor(colorHighPossibility);
                } else {
                    sb.append(point).append("%");
                    if (intPoint < 3) {
                        setTextColor(colorLowPossibility);
                    } else {
                        setTextColor(colorHighPossibility);
                    }
                }
                setText(sb);
            }
        }
    }
    public void setPlanListPoint(int planListPoint, int textSpnnableSize, int pointSpnnableSize) {
        setPlanListPoint(planListPoint, textSpnnableSize, pointSpnnableSize, true);
    }
    /**
     * The number is formatted with the DecimalFormat pattern from point_view_text_2, and its size
     * span is set before the suffix is appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps that span from
     * growing over the suffix, which gets its own size span; both sizes are in pixels. The
     * three-argument overload passes true for isStayDateSpecified.
     */
    public void setPlanListPoint(int planListPoint, int textSpnnableSize, int pointSpnnableSize, boolean isStayDateSpecified) {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        DecimalFormat formatter = new DecimalFormat(getResources().getString(R.string.point_view_text_2));
        sp.append(formatter.format(planListPoint));
        sp.setSpan(new AbsoluteSizeSpan(pointSpnnableSize), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int endPositionOfPoint = sp.length();
        if (isStayDateSpecified) {
            sp.append(getResources().getString(R.string.point_view_text_3));
        } else {
            sp.append(getResources().getString(R.string.point_view_text_4));
        }
        sp.setSpan(new AbsoluteSizeSpan(textSpnnableSize), endPositionOfPoint, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(sp);
    }

    public static class PlanListPointBinding{
        /**
         * Both attributes must be set for this adapter to apply. A count of 0 or more is shown,
         * with one dimension for both number and suffix; a negative count hides the view without
         * changing its text.
         */
        @BindingAdapter(value = {"planListPoint_point", "isStayDateSpecified"})
        public static void bindPlanListPoint(PointView view, int planListPoint, boolean isStayDateSpecified) {
            if (planListPoint >= 0) {
                view.setPlanListPoint(planListPoint,
                        view.getContext().getResources().getDimensionPixelSize(R.dimen.point_view_size),
                        view.getContext().getResources().getDimensionPixelSize(R.dimen.point_view_size),
                        isStayDateSpecified);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
