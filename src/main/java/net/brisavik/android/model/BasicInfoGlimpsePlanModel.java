/*
 * Turns one row of a plan-list Cursor into a view model for a plan inside a hotel list entry. The
 * constructor reads the columns, falls back to -1 when a numeric column can't be parsed, and
 * builds the coupon list through createCoupon. It then sets a group of isShow flags that the
 * getters and the layout use to pick price, discount and score text. Later, updateCouponStatus and
 * setIsAlreadyReadPlan refresh the coupon-acquired state and the read state without reading the
 * cursor again.
 */
package net.brisavik.android.model;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import format.PriceMemoFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.BaseSelectionDialog;

import repository.CouponRepository;

import net.brisavik.android.R;
import net.brisavik.android.ui.labelview.StageLimitedLabelView;

/**
 * 宿一覧 プラン部分
 */
public class BasicInfoGlimpsePlanModel {

    /**
     * One-based position: cursor position 0 gives itemPosition 1.
     */
    public final int itemPosition;  // 表示位置
    public final boolean isStayDateSpecified;   // 宿泊日を指定しているかどうか
    public final boolean isTaxExcluded;         // 料金が税抜き表記かどうか
    public final int stayCount;         // 宿泊する日数
    public final String planPictureUrl;
    public final boolean isMidnight;
    /**
     * Stays -1 when the room_stock column is null or not a number.
     */
    public final int roomStock;
    /**
     * The key is also compared against lists of plan keys to decide whether the plan counts as
     * already read.
     */
    public final String planKey;    // [hotel_code]:[plan_code]:[room_code]
    public final String planCode;
    public final String roomCode;
    public final String planName;
    public final ArrayList<String> facilityList;
    public final String mealType;
    public final String checkIn;
    public final String checkOut;
    public final String defaultRate;
    public final String stgpRate;
    public final String campaignRate;
    public final String pointIconKbn;
    public final String roomRate;
    public final String rateType;
    public final String roomPlanPriceSum;
    /**
     * mShortLngSty, totalPoint and mTotalScore use -1 to mean "not parsed". Score and point
     * visibility checks treat any negative value as absent.
     */
    public final int mShortLngSty;
    public final int totalPoint;
    public final int mTotalScore;
    private final String mDiscountCouponIds; // クーポンIDs
    private final String mDiscountCouponPrices; // クーポン価格
    /**
     * couponList, discountTotalPrice and isExistUnAcquiredCoupon are filled only by createCoupon.
     * They stay empty or zero when no stay date is given.
     */
    public final ArrayList<DiscountCoupon> couponList = new ArrayList<DiscountCoupon>(); // プランが持つクーポン
    public int discountTotalPrice = 0; // プランが持つクーポン価格合計
    public boolean isExistUnAcquiredCoupon = false; // プランにゲットしていないクーポンがあるかどうか
    public final PlanListGttWidgetModel gttWidgetModel;

    /**
     * These flags are always set by the constructor. isShowRateGroup and isShowPointAndScore start
     * true, the rest start false, and the plan type decides which ones change.
     */
    public Boolean isShowLabelRegularPrice;
    public Boolean isShowRegularPrice;
    public Boolean isShowRegularPriceTax;
    public Boolean isShowStageLimitedLabel;
    public Boolean isShowRoomPlanDiscountRate;
    public Boolean isShowPromotionPlanUndecidedDateShortLngSty;
    public Boolean isShowPromotionPlanSalExclusionDate;
    public Boolean isShowRateGroup;
    public Boolean isShowPointAndScore;
    public Boolean isShowTotalRatePrefix;
    public final String mStageCd;
    public final String mOriginalRoomPlanPriceSum;
    public final String mRoomPlanDiscountRate;
    public Boolean isDiscountPlan;
    /**
     * Not final, because setIsAlreadyReadPlan can recompute it after construction.
     */
    private boolean mIsAlreadyReadPlan;    // 既読判定
    private boolean mIsPromotionPlan;      // ステージ限定プランかどうか
    public StageLimitedLabelView.DisplayType stageLimitedlabel;

    public BasicInfoGlimpsePlanModel(@NonNull Cursor cursor,
                                     boolean isStayDateSpecified,
                                     boolean isTaxExcluded,
                                     List<String> discountCouponCheckedList,
                                     int stayCount) {
        // 表示位置
        itemPosition = cursor.getPosition() + 1;
        this.isStayDateSpecified = isStayDateSpecified;
        this.isTaxExcluded = isTaxExcluded;
        this.stayCount = stayCount;
        // 画像
        String planPictureUrlTmp = cursor.getString(cursor.getColumnIndex("plan_picture_url"));
        String hotelPictureUrlTmp = cursor.getString(cursor.getColumnIndex("hotel_picture_url"));
        // Uses the plan picture or the hotel picture, whichever firstNonEmpty returns, and
        // switches the "/pictS/" path segment to "/pictM/".
        planPictureUrl = PriceMemoFormatter.firstNonEmpty(planPictureUrlTmp, hotelPictureUrlTmp).replace("/pictS/", "/pictM/");
        // ミッドナイト表示
        isMidnight = "1".equals(cursor.getString(cursor.getColumnIndex("midnight")));
        // 在庫残り
        int tmpRoomStock = -1;
        try {
            // Integer.parseInt throws NumberFormatException for a null string too, so a missing
            // value also leaves -1.
            tmpRoomStock = Integer.parseInt(cursor.getString(cursor.getColumnIndex("room_stock")));
        } catch (NumberFormatException e) {
        }
        roomStock = tmpRoomStock;
        // 既読かどうかの判定に使う
        String tmpPlanKey = cursor.getString(cursor.getColumnIndex("hotel_code")) + ":" + cursor.getString(cursor.getColumnIndex("plan_code")) + ":" + cursor.getString(cursor.getColumnIndex("room_code"));
        // 既読プランIDリストにplanKeyが存在するか
        mIsAlreadyReadPlan = !CouponRepository.isEmpty(discountCouponCheckedList) && discountCouponCheckedList.contains(tmpPlanKey);
        planKey = tmpPlanKey;
        planCode = cursor.getString(cursor.getColumnIndex("plan_code"));
        roomCode = cursor.getString(cursor.getColumnIndex("room_code"));
        // プラン名
        planName = cursor.getString(cursor.getColumnIndex("plan_name"));
        // プランの設備
        String facilities = cursor.getString(cursor.getColumnIndex("facilities"));
        // The facilities column is tab-separated, so "a\tb" becomes ["a", "b"]. It is copied into
        // a modifiable ArrayList.
        facilityList = new ArrayList<>(Arrays.asList(facilities.split("\t")));
        //食事
        mealType = cursor.getString(cursor.getColumnIndex("meal_type"));
        // チェックイン
        checkIn = cursor.getString(cursor.getColumnIndex("check_in"));
        // チェックアウト
        checkOut = cursor.getString(cursor.getColumnIndex("check_out"));
        // default_point_rate
        defaultRate = cursor.getString(cursor.getColumnIndex("default_point_rate"));
        // stgp_point_rate
        stgpRate = cursor.getString(cursor.getColumnIndex("stgp_point_rate"));
        // campaign_point_rate
        campaignRate = cursor.getString(cursor.getColumnIndex("point_campaign_rate"));
        // pointIconKbn
        pointIconKbn = cursor.getString(cursor.getColumnIndex("point_icon_kbn"));
        // 単価
        roomRate = cursor.getString(cursor.getColumnIndex("sample_rate_v2"));
        // タイプ
        rateType = cursor.getString(cursor.getColumnIndex("rate_type"));
        // 宿泊費合計
        roomPlanPriceSum = cursor.getString(cursor.getColumnIndex("room_plan_price_sum_v2"));
        // short_lng_sty
        int getIntSafety = -1;
        try {
            getIntSafety = Integer.parseInt(cursor.getString(cursor.getColumnIndex("short_lng_sty")));
        } catch (NumberFormatException e) {
        }
        // Only values above 1 matter further down. Together with an unspecified stay date, they
        // hide prices and points.
        mShortLngSty = getIntSafety;
        // プランのTOTAL獲得ポイント
        int totalPointTmp = -1;
        try {
            totalPointTmp = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total_point_v2")));
        } catch (NumberFormatException e) {
        }
        totalPoint = totalPointTmp;
        // プランの総合評価点
        int totalScoreTmp = -1;
        try {
            totalScoreTmp = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total_score_v2")));
        } catch (NumberFormatException e) {
        }
        mTotalScore = totalScoreTmp;
        // クーポン情報 第一段階の初期化
        mDiscountCouponIds = cursor.getString(cursor.getColumnIndex("discount_coupon_id"));
        // Coupon ids and prices are parallel comma-separated lists, matched by index in
        // createCoupon.
        mDiscountCouponPrices = cursor.getString(cursor.getColumnIndex("discount_coupon_discount_price"));
        // クーポン情報
        createCoupon();
        // Unlike the other numeric columns, the gtt discount rate falls back to 0, not -1.
        int gttDiscountRateTmp = 0;
        try {
            gttDiscountRateTmp = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gtt_discount_rate")));
        } catch (NumberFormatException e) {

        }
        // The gtt price column depends on the tax mode: the tax-excluded price when isTaxExcluded
        // is true, otherwise the tax-included one.
        gttWidgetModel = new PlanListGttWidgetModel(cursor.getString(cursor.getColumnIndex("gtt_plan_flg"))
                , cursor.getString(cursor.getColumnIndex("gtt_policy_name"))
                , gttDiscountRateTmp
                , cursor.getString(cursor.getColumnIndex(isTaxExcluded ? "gtt_plan_price_exclude_tax" : "gtt_plan_price"))
                , isStayDateSpecified
                , isTaxExcluded
                , roomPlanPriceSum);

        // 初期化
        isShowLabelRegularPrice = false;
        // Baseline state. The branches below only move flags away from these values.
        isShowRegularPrice = false;
        isShowRegularPriceTax = false;
        isShowStageLimitedLabel = false;
        isShowRoomPlanDiscountRate = false;
        isShowPromotionPlanUndecidedDateShortLngSty = false;
        isShowPromotionPlanSalExclusionDate = false;
        isShowRateGroup = true;
        isShowPointAndScore = true;
        isShowTotalRatePrefix = false;

        String paramCDPos = cursor.getString(cursor.getColumnIndex("StageLimitedDisplayCD"));
        mStageCd = paramCDPos;
        mOriginalRoomPlanPriceSum = cursor.getString(cursor.getColumnIndex("OriginalRoomPlanPriceSum"));
        mRoomPlanDiscountRate = cursor.getString(cursor.getColumnIndex("RoomPlanDiscountRate"));
        String discountPlanDispKindPos = cursor.getString(cursor.getColumnIndex("DiscountPlanDispKind"));
        // ステージ限定プランのプランリスト表示の場合は割引率が表示
        mIsPromotionPlan = !TextUtils.isEmpty(mOriginalRoomPlanPriceSum) && !TextUtils.isEmpty(mRoomPlanDiscountRate) && BaseSelectionDialog.isPromotionStage(mStageCd);
        // A plan counts as a discount plan when it is either a promotion-stage plan, or has
        // DiscountPlanDispKind "2". In both cases it needs a non-empty original price and discount
        // rate.
        boolean isExistDiscountPlanPrice = "2".equals(discountPlanDispKindPos) && !TextUtils.isEmpty(mOriginalRoomPlanPriceSum) && !TextUtils.isEmpty(mRoomPlanDiscountRate);
        isDiscountPlan = mIsPromotionPlan || isExistDiscountPlanPrice;

        // ステージ限定プラン又は割引サービス提供対象プランである場合
        if (isDiscountPlan) {
            // Discount plans show the regular-price label, the struck-through price, the tax note
            // and the discount rate, unless the stay-length rule below hides them.
            isShowLabelRegularPrice = true;
            isShowRegularPriceTax = true;
            isShowRegularPrice = true;
            isShowRoomPlanDiscountRate = true;

            // ステージ限定プラン
            if (mIsPromotionPlan) {
                isShowStageLimitedLabel = true;
                stageLimitedlabel = StageLimitedLabelView.DisplayType.STAGE_LIMITED_LABEL;

                // short_lng_styが2以上かつ宿泊日未指定
                if (mShortLngSty > 1 && !isStayDateSpecified) {
                    // A stay-length code of 2 or more with no stay date hides all price, rate and
                    // point display and shows the undecided-date notice instead. For example,
                    // short_lng_sty 3 while undated hides them.
                    isShowPromotionPlanUndecidedDateShortLngSty = true;
                    isShowLabelRegularPrice = false;
                    isShowRegularPriceTax = false;
                    isShowRegularPrice = false;
                    isShowRateGroup = false;
                    isShowRoomPlanDiscountRate = false;
                    isShowPointAndScore = false;
                } else {
                    // This column is read only on this path, and getColumnIndexOrThrow throws
                    // IllegalArgumentException if the cursor lacks it.
                    isShowPromotionPlanSalExclusionDate = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("PromotionPlanSalExclusionDateFlg")));
                }
            // 割引サービス提供対象プラン
            } else {
                // short_lng_styが2以上かつ宿泊日未指定
                if (mShortLngSty > 1 && !isStayDateSpecified) {
                    isShowPromotionPlanUndecidedDateShortLngSty = true;
                    isShowLabelRegularPrice = false;
                    isShowRegularPriceTax = false;
                    isShowRegularPrice = false;
                    isShowRateGroup = false;
                    isShowRoomPlanDiscountRate = false;
                    isShowPointAndScore = false;
                }
            }
        // 通常プラン
        } else {
            // Only ordinary plans show the prefix before the total rate. The same stay-length rule
            // then applies.
            isShowTotalRatePrefix = true;

            // short_lng_styが2以上かつ宿泊日未指定
            if (mShortLngSty > 1 && !isStayDateSpecified) {
                isShowPromotionPlanUndecidedDateShortLngSty = true;
                isShowLabelRegularPrice = false;
                isShowRegularPriceTax = false;
                isShowRegularPrice = false;
                isShowRateGroup = false;
                isShowRoomPlanDiscountRate = false;
                isShowPointAndScore = false;
            }
        }
    }

    /**
     * Pairs ids and prices by index: ids "A,B" with prices "500,300" give two coupons and
     * discountTotalPrice 800. Returns without doing anything when either string is empty or no
     * stay date is set.
     */
    private void createCoupon() {
        if (TextUtils.isEmpty(mDiscountCouponIds) || TextUtils.isEmpty(mDiscountCouponPrices)) {
            return;
        }
        // 宿泊日が未定状態でのクーポン表示は不許可
        if (!isStayDateSpecified) {
            return;
        }
        String[] tmpCouponIds = mDiscountCouponIds.split(",");
        String[] tmpCouponPrices = mDiscountCouponPrices.split(",");

        for (int i = 0; i < tmpCouponIds.length; i++) {
            DiscountCoupon tmpCoupon;
            try {
                tmpCoupon = new DiscountCoupon(tmpCouponIds[i]);
                // すでに会員に付与されているクーポンかどうかの判定
                tmpCoupon.gotDiscountCouponFlg = DiscountCouponSyncInfo.getInstance().getGotDiscountCouponFlg(tmpCouponIds[i]) ? "1" : "0";
                // 現時点クーポン割引価格
                tmpCoupon.discountCouponPrice = Integer.parseInt(tmpCouponPrices[i]);
                // クーポンの合計割引価格
                discountTotalPrice += tmpCoupon.discountCouponPrice;
                // getされてないフラグがあったら
                if ("0".equals(tmpCoupon.gotDiscountCouponFlg) && !isExistUnAcquiredCoupon) {
                    isExistUnAcquiredCoupon = true;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // If there are more ids than prices, or a price is not numeric, the method stops.
                // Coupons added so far and their summed prices are kept, and the failing coupon is
                // not added.
                return;
            } catch (NumberFormatException e) {
                return;
            }
            // A coupon is added only after its price parsed and was added to the total, so the
            // list and discountTotalPrice stay consistent.
            couponList.add(tmpCoupon);
        }
    }

    /**
     * @param context context
     *
     * @return String
     */
    public String getCheckInText(Context context) {
        // Passes the raw check-in string into the planlist_item_checkin format resource.
        return context.getString(R.string.planlist_item_checkin, checkIn);
    }

    /**
     * @param context context
     *
     * @return String
     */
    public String getCheckOutText(Context context) {
        return context.getString(R.string.planlist_item_checkout, checkOut);
    }

    /**
     * 既読プランならグレーを、そうでなければ通常のプラン名の色を返す
     *
     * @param context context
     *
     * @return 色
     */
    @ColorInt
    public int getPlanNameColor(Context context) {
        // Read plans use the gray color resource. All others use the normal plan-name color.
        if (mIsAlreadyReadPlan) {
            return ContextCompat.getColor(context, R.color.gray);
        }
        return ContextCompat.getColor(context, R.color.result_item_main_plan_color);
    }

    public String getPromotionPlanSalExclusionDateText(Context context) {
        // Picks the exclusion-date notice worded for a specified or an undecided stay date.
        return context.getString(this.isStayDateSpecified ? R.string.promotion_plan_sal_exclusion_day : R.string.promotion_plan_undecided_date_sal_exclusion_day);
    }

    /**
     * 取り消し線のついた定価表示
     *
     * @param context コンテキスト
     * @return 定価表示
     */
    public CharSequence getRegularPrice(Context context) {
        // Returns an empty string for non-discount plans. Otherwise it returns the original price
        // with the number struck through and "円" after it.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // 割引プランが対象の場合のみ定価表示
        if (!isDiscountPlan) {
            return "";
        }

        // isDiscountPlan already requires a non-empty original price, so after this check only
        // digit strings reach parseInt.
        if (!TextUtils.isEmpty(mOriginalRoomPlanPriceSum) && !TextUtils.isDigitsOnly(mOriginalRoomPlanPriceSum)) {
            return "";
        }

        DecimalFormat numberFormat = new DecimalFormat(context.getString(R.string.price_format));
        final String regularPriceStr = numberFormat.format(Integer.parseInt(mOriginalRoomPlanPriceSum));
        stringBuilder.append(regularPriceStr);
        // The span covers only the formatted number because it is set before "円" is appended. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, text appended later isn't struck through.
        stringBuilder.setSpan(new StrikethroughSpan() , 0, stringBuilder.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("円");

        if (!isStayDateSpecified) {
            // 宿泊日未定時の定価表示表記
            String regularPriceUndecidedDateStr = context.getString(R.string.promotion_plan_undecided_date_regular_price);
            // Without a stay date, an undecided-date note follows the price.
            stringBuilder.append(regularPriceUndecidedDateStr);
        }

        return stringBuilder;
    }

    public String getRegularPriceLabelText(Context context) {
        // Promotion-stage plans show the regular-price label. Other discount plans show the
        // undiscounted-price label.
        if (this.mIsPromotionPlan) {
            return context.getString(R.string.regular_price);
        } else {
            return context.getString(R.string.undiscounted_price);
        }
    }

    public String getRegularPriceTax(Context context) {
        // The tax note follows the same isTaxExcluded setting that chose the gtt price column.
        return context.getString(this.isTaxExcluded ? R.string.tax_excluded : R.string.tax_included);

    }

    public String getRoomPlanDiscountRate(Context context) {
        // A rate with non-digit characters yields an empty string. Otherwise the rate is shown
        // only for discount plans.
        if (!TextUtils.isEmpty(mRoomPlanDiscountRate) && !TextUtils.isDigitsOnly(mRoomPlanDiscountRate)) {
            return "";
        }
        return isDiscountPlan ? context.getString(R.string.promotion_plan_list_total_discount_rate, mRoomPlanDiscountRate) : "";
    }

    /**
     * 総合評価の表示を行う場合にはtrueを返却する
     *
     * @return 総合評価点を表示する場合にtrue, 表示しない場合にfalse
     */
    public boolean getScoreVisibility() {
        // mTotalScore is -1 when the column failed to parse, which hides the score.
        return mTotalScore >= 0;
    }

    public String getTotalScoreText(Context context) {
        // The score format pattern differs between specified and undecided stay dates.
        DecimalFormat scoreFormat = new DecimalFormat(this.isStayDateSpecified ? context.getString(R.string.planlist_item_score_value_format) : context.getString(R.string.planlist_undecided_date_item_score_value_format));
        return scoreFormat.format(mTotalScore);
    }

    public boolean isShowPointAndScoreFrame() {
        // Needs isShowPointAndScore plus at least one parsed value. For example, totalPoint -1
        // with score 4 still shows the frame.
        return isShowPointAndScore && (totalPoint >= 0 || mTotalScore >= 0);
    }

    public void setIsAlreadyReadPlan(List<String> readPlanList) {
        // Uses the same rule as the constructor, but checks planKey against a newly supplied list.
        mIsAlreadyReadPlan = !CouponRepository.isEmpty(readPlanList) && readPlanList.contains(planKey);
    }

    public void updateCouponStatus() {
        // Does nothing when createCoupon added no coupons.
        if (couponList.isEmpty()) {
            return;
        }

        // The flag is reset before the loop, so it ends true only if some coupon is still not
        // acquired in the current sync state.
        isExistUnAcquiredCoupon = false;

        // クーポンList更新
        for (DiscountCoupon discountCoupon : couponList) {
            // すでに会員に付与されているクーポンかどうかの判定
            discountCoupon.gotDiscountCouponFlg = DiscountCouponSyncInfo.getInstance().getGotDiscountCouponFlg(discountCoupon.discountCouponId) ? "1" : "0";
            // getされてないフラグがあったら
            if ("0".equals(discountCoupon.gotDiscountCouponFlg) && !isExistUnAcquiredCoupon) {
                isExistUnAcquiredCoupon = true;
            }
        }
    }
}
