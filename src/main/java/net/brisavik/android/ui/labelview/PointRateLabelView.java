/*
 * Point-rate badge built from an icon code and three rate strings. The bindPointRate adapter hides
 * the view when the code is empty. Otherwise updateRate parses each rate, using zero and logging
 * on bad input, and calculateTotalRate adds the three together. applyRateLabel then picks text,
 * color and background by code and returns whether to show the label. The adapter turns that
 * result into VISIBLE or GONE.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.search.LogUtils;
import net.brisavik.android.R;

/**
 * ポイントレートラベル
 */
public final class PointRateLabelView extends BaseLabelView {
    public PointRateLabelView(Context context) {
        super(context);
    }

    public PointRateLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointRateLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ポイントレートラベルのスタイルを設定する
     *
     * @param label     表示するラベルのテキスト
     * @param textColor 文字色
     * @param iconRes   背景
     */
    public final void setLabelStyle(@Nullable String label, @ColorRes int textColor, @DrawableRes int iconRes) {
        setText(label);
        setTextColor(ResourcesCompat.getColor(getResources(), textColor, null));
        // setBackgroundResource also accepts a color resource, which the default case of
        // applyRateLabel passes here.
        setBackgroundResource(iconRes);
    }

    /**
     * ポイントレートとアイコン区分からポイントレートラベルを更新して表示するか判定する
     *
     * @param iconKbn      アイコン区分
     * @param defaultRate  基本ポイントレート
     * @param stgpRate     ポイントレート
     * @param campaignRate キャンペーン付与ポイントレート
     * @return true: 正しく更新できた, false: 表示しない
     */
    public boolean updateRate(@NonNull String iconKbn, @Nullable String defaultRate, @Nullable String stgpRate, @Nullable String campaignRate) {
        BigDecimal defaultRateValue;
        BigDecimal stgpRateValue;
        BigDecimal campaignRateValue;

        try {
            // new BigDecimal(null) throws NullPointerException, so that exception is caught along
            // with NumberFormatException. Null, an empty string or text such as abc each count as
            // zero.
            defaultRateValue = new BigDecimal(defaultRate);
        } catch (NumberFormatException | NullPointerException e) {
            defaultRateValue = BigDecimal.ZERO;
            LogUtils.logErrorWithThrowable("PointRateLabelView", e.getMessage(), e);
        }

        try {
            stgpRateValue = new BigDecimal(stgpRate);
        } catch (NumberFormatException | NullPointerException e) {
            stgpRateValue = BigDecimal.ZERO;
            LogUtils.logErrorWithThrowable("PointRateLabelView", e.getMessage(), e);
        }

        try {
            campaignRateValue = new BigDecimal(campaignRate);
        } catch (NumberFormatException | NullPointerException e) {
            campaignRateValue = BigDecimal.ZERO;
            LogUtils.logErrorWithThrowable("PointRateLabelView", e.getMessage(), e);
        }

        // For example, 1, null and 2.5 become 1, 0 and 2.5, so the total is 3.5.
        return calculateTotalRate(iconKbn, defaultRateValue, stgpRateValue, campaignRateValue);
    }

    /**
     * アイコン区分からラベルのスタイルを適用するか判定する
     *
     * @param iconKbn        アイコン区分
     * @param convertedValue 合計ポイントレート
     * @return true: スタイルを適用できた, false: スタイルを適用しない
     */
    public boolean applyRateLabel(@Nullable String iconKbn, @NonNull BigDecimal convertedValue) {
        // Rounds away from zero to one decimal place: 3.51 becomes 3.6, while 3.50 stays 3.5.
        BigDecimal rateValue = convertedValue.setScale(1, RoundingMode.UP);

        // A zero of any scale, such as 0.0, becomes plain ZERO so the label prints 0.
        if (BigDecimal.ZERO.compareTo(rateValue) == 0) {
            rateValue = BigDecimal.ZERO;
        }

        final Resources res = getContext().getResources();
        // Switching on a null String throws NullPointerException, so null is mapped to the empty
        // string, which reaches the default case.
        if (null == iconKbn) {
            iconKbn = "";
        }

        switch (iconKbn) {
            case "01":
                // Codes 01 and 05 fill the format with a fixed string and an empty suffix,
                // ignoring the rate. Codes 02 to 04 insert the rate and a percent sign.
                setLabelStyle(res.getString(R.string.point_rate_label_view_text, res.getString(R.string.point_rate_label_view_text_2), ""),
                        R.color.point_rate_label_view_color,
                        R.drawable.point_rate_label_view_image);
                return true;
            case "02":
                // stripTrailingZeros drops a redundant decimal: 2.0 prints as 2, while 3.5 stays
                // 3.5.
                setLabelStyle(res.getString(R.string.point_rate_label_view_text, rateValue.stripTrailingZeros().toPlainString(), "%"),
                        R.color.point_rate_label_view_color_2,
                        R.drawable.point_rate_label_view_image_2);
                return true;
            case "03":
                setLabelStyle(getContext().getString(R.string.point_rate_label_view_text, rateValue.stripTrailingZeros().toPlainString(), "%"),
                        R.color.point_rate_label_view_color_3,
                        R.drawable.point_rate_label_view_image_3);
                return true;
            case "04":
                setLabelStyle(res.getString(R.string.point_rate_label_view_text, rateValue.stripTrailingZeros().toPlainString(), "%"),
                        R.color.point_rate_label_view_color_4,
                        R.drawable.point_rate_label_view_image_4);
                return true;
            case "05":
                setLabelStyle(res.getString(R.string.point_rate_label_view_text, res.getString(R.string.point_rate_label_view_text_2), ""),
                        R.color.point_rate_label_view_color_5,
                        R.drawable.point_rate_label_view_image_5);
                return true;
            default:
                // Unknown codes clear the text and return false, which the binding turns into
                // GONE.
                setLabelStyle(null, R.color.point_rate_label_view_color_6, R.color.point_rate_label_view_color_6);
                return false;
        }
    }

    /**
     * アイコン区分とポイントレートから合計ポイントレートを求める
     *
     * @param iconKbn      アイコン区分
     * @param defaultRate  基本ポイントレート
     * @param stgpRate     ポイントレート
     * @param campaignRate キャンペーン付与ポイントレート
     * @return true: ラベルを表示する, false: ラベルを隠す
     */
    public boolean calculateTotalRate(@NonNull String iconKbn, @NonNull BigDecimal defaultRate, @NonNull BigDecimal stgpRate, @NonNull BigDecimal campaignRate) {
        // The rates are added unrounded; rounding happens once, on the total, in applyRateLabel.
        final BigDecimal total = defaultRate.add(stgpRate).add(campaignRate);
        return applyRateLabel(iconKbn, total);
    }

    public static class PointRateLabelBindings {
        /**
         * With requireAll false, layouts may set any subset of the attributes. Unset ones arrive
         * as null, and null rates count as zero.
         */
        @BindingAdapter(value = {"iconKbn", "defaultRate", "stgpRate", "campaignRate"}, requireAll = false)
        public static void bindPointRate(PointRateLabelView view, @Nullable String iconKbn,
                                         @Nullable String defaultRate, @Nullable String stgpRate, @Nullable String campaignRate) {
            // An empty or null code hides the view before any parsing or styling.
            if (TextUtils.isEmpty(iconKbn)) {
                view.setVisibility(View.GONE);
                return;
            }

            final int visibility = view.updateRate(iconKbn, defaultRate, stgpRate, campaignRate) ? View.VISIBLE : View.GONE;
            view.setVisibility(visibility);
        }
    }
}
