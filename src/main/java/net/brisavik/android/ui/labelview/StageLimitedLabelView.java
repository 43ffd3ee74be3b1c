/*
 * Shows a stage-limited label whose text depends on both a stage code from "1" to "5" and a
 * DisplayType. Each DisplayType holds one of the two five-entry string arrays.
 * setStageLimitedLabel maps the code to an index from 0 to 4 in that array and picks a background
 * color. StageLimitedBindingAdapter is the data-binding entry point: it hides the view for missing
 * input and makes it visible again before delegating.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import net.brisavik.android.R;

/**
 * 会員ステージ限定ラベルView
 */
public class StageLimitedLabelView extends BaseLabelView {

    /**
     * Index i holds the text for stage code i+1. setStageLimitedLabel reads indexes 0 to 4, so
     * both arrays need five entries in stage order.
     */
    public static final int[] hotelListStageIds = {
            R.string.hotel_list_stage_first,
            R.string.hotel_list_stage_second,
            R.string.hotel_list_stage_third,
            R.string.hotel_list_stage_fourth,
            R.string.hotel_list_stage_fifth,
    };
    public static final int[] stageLimitedIds = {
            R.string.stage_limited_first,
            R.string.stage_limited_second,
            R.string.stage_limited_third,
            R.string.stage_limited_fourth,
            R.string.stage_limited_fifth,
    };

    public StageLimitedLabelView(Context context) {
        super(context);
        applyDefaultStyle();
    }

    public StageLimitedLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    public StageLimitedLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle();
    }

    /**
     * Returns the shared array itself, so any change to an element would change the text for every
     * view using that DisplayType.
     */
    public static int[] getHotelListStageIds() {
        return hotelListStageIds;
    }

    public static int[] getStageLimitedIds() {
        return stageLimitedIds;
    }

    @ColorInt
    @Override
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.white);
    }

    /**
     * 会員ステージに関連したラベル文字列・背景をセットします.
     *
     * @param stageCd    ステージ種別
     * @param type       表示タイプ
     */
    public void setStageLimitedLabel(@NonNull String stageCd, @NonNull DisplayType type) {
        int textRes;
        // Gray stays as the background for codes "2" and "5", which are the only cases that do not
        // override it.
        int bgColorRes = R.color.gray_c;

        // A String switch throws NullPointerException on null; the binding adapter filters out
        // null and empty codes before calling this.
        switch (stageCd) {
            // 第一ステージ特別ラベル
            case "1":
                textRes = type.getResId(0);
                bgColorRes = R.color.red_c;
                break;
            // 第二ステージ特別ラベル
            case "2":
                textRes = type.getResId(1);
                break;
            // 第三ステージ特別ラベル
            case "3":
                textRes = type.getResId(2);
                bgColorRes = R.color.yellow_e;
                break;
            // 第四ステージ特別ラベル
            case "4":
                textRes = type.getResId(3);
                bgColorRes = R.color.red_c;
                break;
            // 第五ステージ特別ラベル
            case "5":
                textRes = type.getResId(4);
                break;
            // 特別ラベルがないステージCDは非表示にする
            default:
                // An unknown code hides the view.
                setVisibility(View.GONE);
                // Returning here skips the text and background calls, so the hidden view keeps its
                // previous content.
                return;
        }

        // For example, ("3", STAGE_LIMITED_LABEL) ends here with stage_limited_third on a yellow_e
        // background.
        setBackgroundColor(ContextCompat.getColor(getContext(), bgColorRes));
        setText(textRes);
    }

    public enum DisplayType {
        HOTEL_LIST_STAGE_LIMITED_LABEL(StageLimitedLabelView.getHotelListStageIds()),
        STAGE_LIMITED_LABEL(StageLimitedLabelView.getStageLimitedIds());

        /**
         * Holds the same array object returned by the outer getters, read once when the enum
         * initializes.
         */
        public final int[] resIds;

        DisplayType(int[] resIds) {
            this.resIds = resIds;
        }

        /**
         * Throws ArrayIndexOutOfBoundsException outside 0 to 4; setStageLimitedLabel only passes
         * indexes in that range.
         */
        public int getResId(int index) {
            return resIds[index];
        }
    }

    /**
     * 会員ステージごとの特別ラベルをBindingAdapterを利用して表示します
     */
    public static class StageLimitedBindingAdapter {

        /**
         * With requireAll = false a layout may set just one attribute; the missing one arrives as
         * null, and the check below then hides the view.
         */
        @BindingAdapter(value = {"stageCd", "displayType"}, requireAll = false)
        public static void bindStageLimited(StageLimitedLabelView labelView, String stageCd, DisplayType displayType) {
            if (TextUtils.isEmpty(stageCd) || displayType == null) {
                labelView.setVisibility(View.GONE);
                return;
            }

            // A valid pair makes the view visible again, so a view hidden by an earlier bind
            // shows its label.
            labelView.setVisibility(View.VISIBLE);
            labelView.setStageLimitedLabel(stageCd, displayType);
        }
    }
}
