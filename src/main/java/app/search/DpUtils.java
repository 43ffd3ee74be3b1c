package app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.DpCartShowResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the flight + hotel package (DP) screens: the condition set handed between them, the
 * carrier marks of a flight, coupons of a plan, sort tags, dates and the extras a screen passes on.
 */
public final class DpUtils {

    /** Sort tags of the DP searches ("0" popular, "1" cheap) and of the footer spinner ("4", "2"). */
    private static final String[][] SORT_TAGS = {{"0", "4"}, {"1", "2"}};

    /** Carriers flying under the JAL name whose flights carry the single mark. */
    private static final String[] SPECIAL_CARRIERS = {"FDA", "AMX"};

    private DpUtils() {
    }

    /** The five conditions of one DP search: ValueDecoder's condition holder under the callers' name. */
    public static class SearchConditionBundle extends ValueDecoder.ConditionHolder {
    }

    /** The conditions built from a hotel search for one carrier. */
    public static class ConditionHolder extends SearchConditionBundle {
    }

    /** The conditions a plan glimpse of the other carrier runs with. */
    public static class GlimpseCondition extends SearchConditionBundle {
    }

    /**
     * Check-in and check-out of a stay, from and back to the condition's year, month and day
     * texts (yyyy, MM, dd); null until set from a full date.
     */
    public static class StayDates {
        public Calendar checkIn;
        public Calendar checkOut;

        public void setCheckIn(String year, String month, String day) {
            checkIn = toCalendar(year, month, day);
        }

        public void setCheckOut(String year, String month, String day) {
            checkOut = toCalendar(year, month, day);
        }

        public String getCheckInYear() {
            return format(checkIn, "yyyy");
        }

        public String getCheckInMonth() {
            return format(checkIn, "MM");
        }

        public String getCheckInDay() {
            return format(checkIn, "dd");
        }

        public String getCheckOutYear() {
            return format(checkOut, "yyyy");
        }

        public String getCheckOutMonth() {
            return format(checkOut, "MM");
        }

        public String getCheckOutDay() {
            return format(checkOut, "dd");
        }

        private static String format(Calendar calendar, String pattern) {
            if (calendar == null) {
                return null;
            }
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
        }

        @Nullable
        private static Calendar toCalendar(String year, String month, String day) {
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
                return null;
            }
            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            parser.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(parser.parse(year + month + day));
            } catch (ParseException e) {
                return null;
            }
            CalendarUtils.clearTimeOfDay(calendar);
            return calendar;
        }
    }

    /** Puts the caller's extras on the intent, keeping those the intent already has. */
    public static void copyCallerExtras(Intent source, Intent target) {
        Bundle extras = source == null ? null : source.getExtras();
        if (extras == null || target == null) {
            return;
        }
        Bundle own = target.getExtras();
        target.putExtras(extras);
        if (own != null) {
            target.putExtras(own);
        }
    }

    public static void copyCommonExtras(Intent source, Intent target) {
        copyCallerExtras(source, target);
    }

    public static void inheritExtras(Intent source, Intent target) {
        copyCallerExtras(source, target);
    }

    /** DP sort tag -> footer spinner tag. */
    public static String mapSeatCodeForward(String sortTag) {
        for (String[] pair : SORT_TAGS) {
            if (pair[0].equals(sortTag)) {
                return pair[1];
            }
        }
        return sortTag;
    }

    /** Footer spinner tag -> DP sort tag. */
    public static String mapSeatCodeBackward(String spinnerTag) {
        for (String[] pair : SORT_TAGS) {
            if (pair[1].equals(spinnerTag)) {
                return pair[0];
            }
        }
        return spinnerTag;
    }

    public static String getSortKey(String spinnerTag) {
        return mapSeatCodeBackward(spinnerTag);
    }

    public static String getSortPosition(String sortKey) {
        return mapSeatCodeForward(sortKey);
    }

    private static String first(@Nullable String commaList) {
        if (commaList == null) {
            return null;
        }
        int comma = commaList.indexOf(',');
        return comma < 0 ? commaList : commaList.substring(0, comma);
    }

    public static boolean isSpecialCarrier(@Nullable String carrierCode) {
        String code = first(carrierCode);
        for (String special : SPECIAL_CARRIERS) {
            if (special.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Special carriers exist for JAL (carrier 1) only. */
    public static boolean matchesSpecialCarrier(@Nullable String carrierCode, int carrierId) {
        return carrierId == 1 && isSpecialCarrier(carrierCode);
    }

    /**
     * True for a code-share flight: for JAL (1) the code-share value "2" (the first of a comma list),
     * for ANA (2) a flight operated by another carrier than ANA. targetCarrierId is the carrier
     * whose code-share value counts (always JAL at the callers).
     */
    public static boolean isCarrierMatchMode(int carrierId, @Nullable String codeShareValue, @Nullable String carrierCode, int targetCarrierId) {
        if (carrierId == targetCarrierId) {
            return "2".equals(first(codeShareValue));
        }
        if (carrierId == 2) {
            String code = first(carrierCode);
            return !TextUtils.isEmpty(code) && !"ANA".equals(code);
        }
        return false;
    }

    public static boolean isCarrierMatch(int carrierId, @Nullable String codeShareValue, @Nullable String carrierCode) {
        return isCarrierMatchMode(carrierId, codeShareValue, carrierCode, 1);
    }

    /** A JAL seat of Class J. */
    public static boolean isJClassSeat(int carrierId, @Nullable DpVacantSeat seat) {
        return carrierId == 1 && seat != null && "J".equals(seat.cabinClass);
    }

    /** The carrier's name (string dp_carrier_CODE), or the code itself. */
    public static String getCarrierLabel(Context context, String carrierCode) {
        if (TextUtils.isEmpty(carrierCode)) {
            return "";
        }
        int id = context.getResources().getIdentifier("dp_carrier_" + carrierCode.toLowerCase(Locale.US), "string", context.getPackageName());
        return id == 0 ? carrierCode : context.getString(id);
    }

    private static DiscountCoupon coupon(String id, String status, String price) {
        int amount = 0;
        try {
            amount = Integer.parseInt(price);
        } catch (NumberFormatException ignored) {
        }
        return new DiscountCoupon(id, status, null, null, amount);
    }

    public static ArrayList<DiscountCoupon> roomPlanCoupons(@Nullable DpRoomPlan plan) {
        ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        if (plan != null && plan.discountCouponList != null) {
            for (DpRoomPlan.DiscountCouponList item : plan.discountCouponList) {
                if (!TextUtils.isEmpty(item.discountCouponId)) {
                    coupons.add(coupon(item.discountCouponId, item.getStatus, item.discountPrice));
                }
            }
        }
        return coupons;
    }

    /** The plan's coupons as ValueDecoder reads them from its two coupon columns. */
    public static ArrayList<DiscountCoupon> hotelPlanCoupons(@Nullable DpHotelPlan plan) {
        return ValueDecoder.hotelPlanCoupons(plan);
    }

    public static ArrayList<DiscountCoupon> toCoupons(@Nullable List<DpCartShowResponse.DiscountCouponList> list) {
        ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        if (list != null) {
            for (DpCartShowResponse.DiscountCouponList item : list) {
                if (!TextUtils.isEmpty(item.discountCouponId)) {
                    coupons.add(coupon(item.discountCouponId, item.getStatus, item.discountPrice));
                }
            }
        }
        return coupons;
    }

    /**
     * With the shared acquisition state in use (syncEnabled), a coupon acquired elsewhere shows as
     * acquired ("1"); otherwise each coupon's own status is recorded there.
     */
    public static void syncCouponStatus(List<DiscountCoupon> coupons, boolean syncEnabled) {
        DiscountCouponSyncInfo info = DiscountCouponSyncInfo.getInstance();
        for (DiscountCoupon coupon : coupons) {
            if (syncEnabled) {
                if (info.isCouponAcquired(coupon.discountCouponId)) {
                    coupon.gotDiscountCouponFlg = "1";
                }
            } else {
                info.putCouponGetStatus(coupon.discountCouponId, coupon.gotDiscountCouponFlg);
            }
        }
    }

    /** The server's &lt;br&gt; tags as line breaks. */
    public static String convertBreaksToNewlines(@Nullable String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(?i)<br\\s*/?>", "\n");
    }

    /** &lt;br&gt; tags and CR LF / CR line ends as plain line breaks. */
    public static String normalizeBreaks(String text) {
        return convertBreaksToNewlines(text).replace("\r\n", "\n").replace('\r', '\n');
    }

    @Nullable
    private static Date parseYmd(@Nullable String text) {
        if (text == null) {
            return null;
        }
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            return format.parse(digits.substring(0, 8));
        } catch (ParseException e) {
            return null;
        }
    }

    /** "date_from" and "date_to" of a sales period, or null when either doesn't parse. */
    @Nullable
    public static Map<String, Date> parseYmdRange(String from, String to) {
        Date fromDate = parseYmd(from);
        Date toDate = parseYmd(to);
        if (fromDate == null || toDate == null) {
            return null;
        }
        Map<String, Date> map = new HashMap<>();
        map.put("date_from", fromDate);
        map.put("date_to", toDate);
        return map;
    }

    /**
     * The JR plans' period: from today to the stored last day, or to six months ahead when none is
     * stored or it doesn't parse.
     */
    public static Map<String, Date> parseSearchDates(@Nullable String periodTo) {
        Calendar today = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(today);
        Date to = parseYmd(periodTo);
        Map<String, Date> map = new HashMap<>();
        map.put("date_from", today.getTime());
        map.put("date_to", to != null ? to : CalendarUtils.getSixMonthsAheadCalendar().getTime());
        return map;
    }

    /** Whether the JR plans' (carrier 3) period is stored. */
    public static boolean hasStoredValue(Context context) {
        return !TextUtils.isEmpty(AppSettings.getDpPeriodTerm(context, 3));
    }

    /** "M/d(曜)" of a boarding date given as its parts. */
    public static String formatCaption(android.content.res.Resources resources, String year, String month, String day, String dayOfWeek) {
        return trimZeros(month) + "/" + trimZeros(day) + (TextUtils.isEmpty(dayOfWeek) ? "" : "(" + dayOfWeek + ")");
    }

    private static String trimZeros(@Nullable String number) {
        if (number == null) {
            return "";
        }
        try {
            return String.valueOf(Integer.parseInt(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    @Nullable
    private static Date parseTimestamp(@Nullable String label) {
        if (label == null) {
            return null;
        }
        String digits = label.replaceAll("[^0-9]", "");
        if (digits.length() < 10) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(digits.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyy/M/d H時" of a plan's search time; the label as given when it doesn't parse. */
    public static String formatDateLabel(String createDateLabel) {
        Date date = parseTimestamp(createDateLabel);
        return date == null ? createDateLabel : new SimpleDateFormat("yyyy/M/d H時", Locale.JAPAN).format(date);
    }

    /** "M/d H時" of a plan's search time; the label as given when it doesn't parse. */
    public static String formatMonthDayHour(String createDateLabel) {
        Date date = parseTimestamp(createDateLabel);
        return date == null ? createDateLabel : new SimpleDateFormat("M/d H時", Locale.JAPAN).format(date);
    }
}
