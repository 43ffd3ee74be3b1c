/*
 * Turns one coupon-detail API response into display-ready values for a coupon detail screen. The
 * constructor reformats the response's date strings, maps absent limits to the NO_ITEM marker and
 * builds a DiscountCouponCombined for the combined-use type and precaution text. The getters then
 * derive period strings, price text and terms text from those fields, and the isShow methods
 * decide which parts to display. The public fields gotDiscountCoupon, specificFlightsFlg and
 * availableServiceType can be changed after construction and are read again on each call of the
 * background, checkbox, flight, stay-period and terms methods.
 */
package net.brisavik.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.rest.coupon.CouponDetailApi;

public class CouponDetailModel {

    /**
     * Marker for a limit the response does not set; every limit check compares with "> NO_ITEM",
     * so any stored value of zero or more counts as set.
     */
    private static final int NO_ITEM = -1;
    /**
     * Capital category code compared in isShowHotelName and isShowStayPeriod.
     */
    private static final String CAPITAL_KBN_YADO = "Y";
    private final String discountCouponId;
    private final String couponName;
    private final int couponPrice;

    private final String rsvStartText;
    private final String rsvEndText;
    private final String getStartText;
    private final String getEndText;
    private final String stayStartText;
    private final String stayEndText;
    private final String capitalKbn;
    private final int maxUseCount;
    private final int minTotalPrice;
    private final int dpMinTotalPrice;
    private final int maxAdultNum;
    private final int maxChildNum;
    private final int minAdultNum;
    private final int minChildNum;
    private final int minStayCount;
    private final boolean isPromotionCoupon;
    private final boolean isPlanningCoupon;
    private final DiscountCouponCombined combinedModel;

    public String gotDiscountCoupon;
    /**
     * Starts true only for a promotion coupon that is not a planning coupon, the same pair of
     * conditions isShowPermissionCheckBox uses, and is public so the screen can change it later.
     */
    public boolean isPermissionChecked;
    public boolean isDetailExpanded;
    public String specificFlightsFlg;
    public String availableServiceType;


    /**
     * Copies the response into final fields in one pass; a date string that does not parse ends in
     * IllegalArgumentException, so no partly built model is returned.
     */
    public CouponDetailModel(
            @NonNull final Context context,
            @NonNull final CouponDetailApi.Response.DiscountCoupon responseModel
    ) {
        discountCouponId = responseModel.getDiscountCouponId();
        couponName = responseModel.getDiscountCouponName();
        couponPrice = responseModel.getDiscountPrice();
        capitalKbn = responseModel.getCapitalKbn();
        try {
            // Reservation start and end are parsed without an empty check; the output pattern
            // drops leading zeros from month, day and hour.
            DateFormat sdfInput = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            DateFormat sdfOutput = new SimpleDateFormat("yyyy/M/d H:mm", Locale.getDefault());
            rsvStartText = sdfOutput.format(sdfInput.parse(responseModel.getRsvStrDateTime()));
            rsvEndText = sdfOutput.format(sdfInput.parse(responseModel.getRsvEndDateTime()));

            // The acquisition and stay dates use a date-only input pattern and an output pattern
            // without leading zeros.
            sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            sdfOutput = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
            // 日付Nullは未入力。-->存在しないから表示しないパターン用にnullで渡す
            getStartText = TextUtils.isEmpty(responseModel.getGetStrDate())
                    ? null
                    : sdfOutput.format(sdfInput.parse(responseModel.getGetStrDate()));
            getEndText = TextUtils.isEmpty(responseModel.getGetEndDate())
                    ? null
                    : sdfOutput.format(sdfInput.parse(responseModel.getGetEndDate()));
            stayStartText = TextUtils.isEmpty(responseModel.getStayStrDay())
                    ? null
                    : sdfOutput.format(sdfInput.parse(responseModel.getStayStrDay()));
            stayEndText = TextUtils.isEmpty(responseModel.getStayEndDay())
                    ? null
                    : sdfOutput.format(sdfInput.parse(responseModel.getStayEndDay()));
        } catch (ParseException e) {
            throw new IllegalArgumentException("DateString".concat("の形式が不正です"));
        }
        maxUseCount = responseModel.getMaxUseCount();
        // A null price limit becomes NO_ITEM, but a price limit of 0 from the response stays 0 and
        // still counts as set, since 0 > NO_ITEM.
        minTotalPrice = responseModel.getMinTotalPrice() == null ? NO_ITEM : responseModel.getMinTotalPrice();
        dpMinTotalPrice = responseModel.getDpMinTotalPrice() == null ? NO_ITEM : responseModel.getDpMinTotalPrice();
        // For the head counts and the minimum stay, zero means no limit and is mapped to NO_ITEM;
        // for example a minChildNum of 0 leaves the child minimum out of the terms text.
        maxAdultNum = responseModel.getMaxAdultNum() == 0 ? NO_ITEM : responseModel.getMaxAdultNum();
        maxChildNum = responseModel.getMaxChildNum() == 0 ? NO_ITEM : responseModel.getMaxChildNum();
        minAdultNum = responseModel.getMinAdultNum() == 0 ? NO_ITEM : responseModel.getMinAdultNum();
        minChildNum = responseModel.getMinChildNum() == 0 ? NO_ITEM : responseModel.getMinChildNum();
        minStayCount = responseModel.getMinStayCount() == 0 ? NO_ITEM : responseModel.getMinStayCount();
        // The combined-use type and precaution text are built once here and then served by
        // getCombinedType, getPrecautionsWord and isShowCombinedTypeLabel.
        combinedModel = DiscountCouponCombined.fromCouponDetailResponse(context, responseModel);

        // Only the exact flag "1" sets each boolean; null or any other value gives false.
        isPromotionCoupon = TextUtils.equals("1", responseModel.getPromotionCouponFlg());
        isPlanningCoupon = TextUtils.equals("1", responseModel.getPlanningCouponFlg());

        gotDiscountCoupon = responseModel.getGotDiscountCouponFlg();
        isPermissionChecked = isPromotionCoupon && !isPlanningCoupon;
        specificFlightsFlg = responseModel.getSpecificFlightsFlg();
        availableServiceType = responseModel.getAvailableServiceType();

    }


    /**
     * Picks the checked background only when gotDiscountCoupon is exactly "1", so changing that
     * public field changes the result of the next call.
     */
    public Drawable getCassetteItemBackground(final Context context) {
        if (TextUtils.equals(gotDiscountCoupon, "1")) {
            return ContextCompat.getDrawable(context, R.drawable.coupon_list_cassette_item_bg_checked_silver);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.coupon_list_cassette_item_bg);
        }
    }

    public DiscountCouponCombined.Type getCombinedType() {
        return combinedModel.getCombinedType();
    }


    public String getCouponName() {
        return couponName;
    }


    /**
     * Passes the raw integer price to the yen format resource; getRawCouponPrice returns the same
     * number unformatted.
     */
    public String getCouponPrice(final Context context) {
        return context.getResources().getString(R.string.coupon_price_format_yen, couponPrice);
    }


    public String getDiscountCouponId() {
        return discountCouponId;
    }


    /**
     * Joins start and end with a wave dash and a line break; isShowGetPeriod is true only when
     * both ends used here are non-empty.
     */
    public String getGetPeriodText() {
        return getStartText + " \u301c\n" + getEndText;
    }


    public String getMaxUseCount() {
        return String.valueOf(maxUseCount);
    }


    public SpannableStringBuilder getPrecautionsWord() {
        return combinedModel.getPrecautionsWord();
    }

    public int getRawCouponPrice() {
        return couponPrice;
    }


    /**
     * Same layout as getGetPeriodText; both texts are always set once the constructor has
     * returned.
     */
    public String getRsvPeriodText() {
        return rsvStartText + " \u301c\n" + rsvEndText;
    }


    public String getStayPeriodText(final Context context) {
        // Adds the day suffix and the check-in or check-out wording to each end; isShowStayPeriod
        // checks that both ends are present.
        return stayStartText + context.getString(R.string._day) + context.getString(R.string.coupon_detail_pre_checkin) + " \u301c\n" + stayEndText + context.getString(R.string._day) + context.getString(R.string.coupon_detail_post_checkout);
    }


    /**
     * 利用条件の文言。末尾の1文字を除いて返す
     */
    public String getTermsConditionText(Context context) {
        // Type "2" lists head counts first, closes that group with a line break, then the minimum
        // stay, a break and the price limits; other types put the price limit matching the type
        // first, then counts and stay with no breaks of their own.
        StringBuilder sb = new StringBuilder();
        if ("2".equals(availableServiceType)) {
            if (minAdultNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_adult_format, minAdultNum));
            }
            if (maxAdultNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_max_adult_format, maxAdultNum));
            }
            if (minChildNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_child_format, minChildNum));
            }
            if (maxChildNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_max_child_format, maxChildNum));
            }

            // The break is added only when a head-count line was written, so an empty group leaves
            // no blank line.
            if (sb.length() > 0) {
                sb.append("\n");
            }

            boolean isStayCount = false;
            if (minStayCount > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_stay_format, minStayCount));
                isStayCount = true;
            }

            // Worked case for type "2": minStayCount 2 and minTotalPrice 5000 give the stay text,
            // a break, then the price text; with no price limit set the break is skipped.
            if (isStayCount && (minTotalPrice > NO_ITEM || dpMinTotalPrice > NO_ITEM)) {
                sb.append("\n");
            }

            if (minTotalPrice > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_price_format, minTotalPrice));
            }

            if (dpMinTotalPrice > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_dp_min_price_format, dpMinTotalPrice));
            }
        } else {
            // Type "0" shows only minTotalPrice and type "1" only dpMinTotalPrice; any other type,
            // including null, shows no price limit.
            if ("0".equals(availableServiceType)) {
                if (minTotalPrice > NO_ITEM) {
                    sb.append(context.getString(R.string.coupon_detail_terms_condition_min_price_yado_format, minTotalPrice));
                }
            } else if ("1".equals(availableServiceType)) {
                if (dpMinTotalPrice > NO_ITEM) {
                    sb.append(context.getString(R.string.coupon_detail_terms_condition_dp_min_price_only_format, dpMinTotalPrice));
                }
            }

            if (minAdultNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_adult_format, minAdultNum));
            }
            if (maxAdultNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_max_adult_format, maxAdultNum));
            }
            if (minChildNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_child_format, minChildNum));
            }
            if (maxChildNum > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_max_child_format, maxChildNum));
            }

            if (minStayCount > NO_ITEM) {
                sb.append(context.getString(R.string.coupon_detail_terms_condition_min_stay_format, minStayCount));
            }
        }

        // The last character is dropped whatever it is; for type "2" with only minAdultNum set,
        // the text is the adult line plus the break from the head-count group, and that break is
        // what is removed.
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }

        return "";
    }


    /**
     * True for every combined type other than NONE.
     */
    public boolean isShowCombinedTypeLabel() {
        return combinedModel.getCombinedType() != DiscountCouponCombined.Type.NONE;
    }


    public boolean isShowDpSpecificsFlight() {
        return TextUtils.equals(specificFlightsFlg, "1");
    }


    public boolean isShowGetPeriod() {
        return !TextUtils.isEmpty(getStartText)
                && !TextUtils.isEmpty(getEndText);
    }


    public boolean isShowHotelName() {
        return TextUtils.equals(capitalKbn, CAPITAL_KBN_YADO);
    }


    /**
     * Requires a promotion, non-planning coupon that has not been obtained, where obtained means
     * gotDiscountCoupon equals "1".
     */
    public boolean isShowPermissionCheckBox() {
        return isPromotionCoupon
                && !isPlanningCoupon
                && !TextUtils.equals(gotDiscountCoupon, "1");
    }


    public boolean isShowStayPeriod() {
        // 宿以外の資本区分でサービス種別が"1"か"2"の場合は表示しない
        if (!CAPITAL_KBN_YADO.equals(capitalKbn) && ("1".equals(availableServiceType) || "2".equals(availableServiceType))) {
            return false;
        }
        // Once the category check passes, both stay dates must be non-empty.
        return !(TextUtils.isEmpty(stayStartText)
                || TextUtils.isEmpty(stayEndText));
    }


    /**
     * Applies the same "> NO_ITEM" test as getTermsConditionText to each of the seven limits,
     * without regard to the service type.
     */
    public boolean isTermsCondition() {
        return minTotalPrice > NO_ITEM
                || dpMinTotalPrice > NO_ITEM
                || minAdultNum > NO_ITEM
                || maxAdultNum > NO_ITEM
                || minChildNum > NO_ITEM
                || maxChildNum > NO_ITEM
                || minStayCount > NO_ITEM;
    }

}
