/*
 * Wraps one rate policy for display: the constructor parses the rate text once and keeps both the
 * int and a display string, and the getters build titles from string resources. Only
 * rawRatePolicyRate is non-final, and nothing but the constructor writes it.
 */
package net.brisavik.android.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DisplayUtils;

import net.brisavik.android.R;

public class DpGttWidgetModel {
    private final String ratePolicyRate;
    private final String ratePolicyName;
    private final String ratePolicyApplyCondNotes;
    private final String ratePolicyLpLinkPath;
    private final String ratePolicyIconName;
    /**
     * Keeps -1 for empty or unparseable text, but a negative number such as "-5" stays -5 while
     * the display rate becomes "".
     */
    private int rawRatePolicyRate;

    public DpGttWidgetModel(final @Nullable String policyRate, final @Nullable String policyName,
                            final @Nullable String policyApplyCondNotes, final @Nullable String lpLinkPath,
                            final @Nullable String policyIconName) {

        // 数値として解釈できない値は -1 とし、表示用の率は空文字にする
        if (TextUtils.isEmpty(policyRate)) {
            rawRatePolicyRate = -1;
        } else {
            try {
                rawRatePolicyRate = Integer.parseInt(policyRate);
            } catch (NumberFormatException e) {
                rawRatePolicyRate = -1;
            }
        }

        // Examples: "10" gives 10 and "10", "0" gives 0 and "0", and "abc" gives -1 and "".
        if (rawRatePolicyRate >= 0) {
            ratePolicyRate = policyRate;
        } else {
            ratePolicyRate = "";
        }

        ratePolicyName = policyName;
        ratePolicyApplyCondNotes = policyApplyCondNotes;
        ratePolicyLpLinkPath = lpLinkPath;
        ratePolicyIconName = policyIconName;
    }

    @NonNull
    public String getRatePolicyApplyCondNotes(final Context context) {
        // The notes are appended as stored, right after the title resource with no separator.
        return context.getString(R.string.activity_dp_plan_gtt_rate_policy_cond_title) + ratePolicyApplyCondNotes;
    }

    public String getRatePolicyName() {
        return ratePolicyName;
    }

    public String getRatePolicyRate() {
        return ratePolicyRate;
    }

    public int getRatePolicyRateForInt() {
        return rawRatePolicyRate;
    }

    @Nullable
    public String getRatePolicyIconName() {
        // Maps "" to null so callers only need a null check.
        return TextUtils.isEmpty(ratePolicyIconName) ? null : ratePolicyIconName;
    }

    @Nullable
    public String getRatePolicyLpLinkPath() {
        return ratePolicyLpLinkPath;
    }

    @Nullable
    public String getRawPolicyApplyCondNotes() {
        return ratePolicyApplyCondNotes;
    }

    @NonNull
    public String getWidgetTitle(final Context context) {
        // Two resources are joined with no separator, and ratePolicyRate may be "" here.
        return context.getString(R.string.activity_dp_plan_gtt_rate_policy_widget_name_title, ratePolicyName) +
                context.getString(R.string.activity_dp_plan_gtt_rate_policy_widget_aggregate_title,
                        ratePolicyRate);
    }

    // 二行構成のタイトルを作り、率の部分だけ文字サイズを大きくする
    @NonNull
    public CharSequence getProcessingWidgetTitle(final Context context) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(context.getString(R.string.activity_dp_plan_gtt_rate_policy_widget_name_title, ratePolicyName)).append("\n")
                .append(context.getString(R.string.activity_dp_plan_gtt_rate_policy_widget_aggregate_highlight_title));

        // Marks where the rate text starts, so only that text is enlarged; with a prefix of 12
        // characters and rate "10", the span covers 12 to 14.
        final int point = builder.length();
        builder.append(ratePolicyRate);

        // AbsoluteSizeSpan(int) takes pixels, hence the conversion from 20dp.
        final AbsoluteSizeSpan span = new AbsoluteSizeSpan(DisplayUtils.dpToPx(context, 20.0F));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended next from growing into the enlarged
        // span.
        builder.setSpan(span, point, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(context.getString(R.string.activity_dp_plan_gtt_rate_policy_widget_aggregate_highlight_after_title));
        return builder;
    }
}
