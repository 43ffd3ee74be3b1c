/*
 * Static helpers for search screens. StayDates keeps check-in and check-out Calendars that are set
 * from, and read back as, year, month and day strings. ConditionHolder bundles newly created
 * condition objects. The date helpers build "date_from"/"date_to" maps, and the text helpers
 * rewrite br tags and drop leading zeros from Japanese date strings. The coupon helpers turn
 * response or plan data into DiscountCoupon lists and resync their acquired flag from the
 * DiscountCouponSyncInfo singleton. The carrier helpers classify vacant-seat codes against fixed
 * three-letter codes, either by substring or by prefix.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.location3.FlutterScreen;
import net.brisavik.android.R;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.DpCartShowResponse;

/**
 * Helpers for search dates, discount coupons and flight carrier codes.
 */
public class ValueDecoder {
    /**
     * Both Calendars start null. The setters create them on first use, reuse them afterwards and
     * reset them to null on missing input, and each getter returns null while its date is unset.
     */
    public static class StayDates {
        public Calendar checkinDate;
        public Calendar checkoutDate;

        /**
         * Any null or empty part clears the check-in date. Month and day should be two digits
         * each, so that the joined text lines up with the yyyyMMdd pattern in parseInto.
         */
        public void setCheckInDate(String year, String month, String day) {
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
                checkinDate = null;
                return;
            }

            if (checkinDate == null) {
                checkinDate = Calendar.getInstance();
            }

            // If parsing fails, the Calendar keeps its previous value, or the current time when it
            // was just created. The time is cleared after that, so a failed parse of a new date
            // yields today at midnight.
            parseInto(checkinDate, year, month, day);
            CalendarUtils.clearTimeOfDay(checkinDate);
        }

        /**
         * Unlike setCheckInDate, only null parts clear the date. An empty string is passed on to
         * parseInto, where a failed parse keeps the previous value or today.
         */
        public void setCheckOutDate(String year, String month, String day) {
            if (year == null || month == null || day == null) {
                checkoutDate = null;
                return;
            }

            if (checkoutDate == null) {
                checkoutDate = Calendar.getInstance();
            }

            parseInto(checkoutDate, year, month, day);
            CalendarUtils.clearTimeOfDay(checkoutDate);
        }

        public String getCheckInYear() {
            return checkinDate != null ? formatYear(checkinDate) : null;
        }

        public String getCheckInMonth() {
            return checkinDate != null ? formatMonth(checkinDate) : null;
        }

        public String getCheckInDay() {
            return checkinDate != null ? formatDay(checkinDate) : null;
        }

        public String getCheckOutYear() {
            return checkoutDate != null ? formatYear(checkoutDate) : null;
        }

        public String getCheckOutMonth() {
            return checkoutDate != null ? formatMonth(checkoutDate) : null;
        }

        public String getCheckOutDay() {
            return checkoutDate != null ? formatDay(checkoutDate) : null;
        }

        /**
         * Parts are joined without separators and parsed in the default locale. On ParseException
         * the Calendar is left unchanged instead of throwing.
         */
        public final void parseInto(@NonNull Calendar c, @NonNull String year, @NonNull String month, @NonNull String day) {
            String ymd = year + month + day;
            final DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date date;
            try {
                date = format.parse(ymd);
            } catch (ParseException e) {
                date = null;
            }
            if (date != null) {
                c.setTime(date);
            }
        }

        /**
         * The formatters use the default time zone on c.getTime() and ignore the Calendar's own
         * zone. Month and day come out zero-padded, e.g. "03" and "05".
         */
        @NonNull
        public final String formatYear(@NonNull Calendar c) {
            return new SimpleDateFormat("yyyy", Locale.getDefault()).format(c.getTime());
        }

        @NonNull
        public final String formatMonth(@NonNull Calendar c) {
            return new SimpleDateFormat("MM", Locale.getDefault()).format(c.getTime());
        }

        @NonNull
        public final String formatDay(@NonNull Calendar c) {
            return  new SimpleDateFormat("dd", Locale.getDefault()).format(c.getTime());
        }
    }

    /**
     * Each holder gets its own new condition objects, while hotelPlan starts null until a caller
     * sets it.
     */
    public static class ConditionHolder {
        public DpSearchCondition searchCondition = new DpSearchCondition();
        public DpLocationCondition locationCondition = new DpLocationCondition();
        public DpHotelCondition hotelCondition = new DpHotelCondition();
        public DpPlanCondition planCondition = new DpPlanCondition();
        public DpWorkDataCondition workDataCondition = new DpWorkDataCondition();
        public DpHotelPlan hotelPlan;

        public ConditionHolder() {
        }
    }

    /**
     * Both keys are always present in the result. An empty value, or one that fails the yyyyMMdd
     * parse, maps to null.
     */
    @NonNull
    public static Map<String, Date> parseYmdRange(String startParam, String endParam) {
        Map<String, Date> dates = new HashMap<>();

        final DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        Date date;
        if (!TextUtils.isEmpty(startParam)) {
            try {
                date = format.parse(startParam);
            } catch (ParseException e) {
                date = null;
            }
        } else {
            date = null;
        }
        dates.put("date_from", date);

        if (!TextUtils.isEmpty(endParam)) {
            try {
                date = format.parse(endParam);
            } catch (ParseException e) {
                date = null;
            }
        } else {
            date = null;
        }
        dates.put("date_to", date);
        return dates;
    }

    /**
     * "date_from" is always today at midnight, and "date_to" is the parsed yyyy/MM/dd end date
     * clamped to the six-month limit below. Six months is used when the end date is empty, fails
     * to parse, falls before today, or is not strictly before the limit. Otherwise the end date
     * itself is used.
     */
    @NonNull
    public static Map<String, Date> parseSearchDates(String stayEndParam) {
        Map<String, Date> dates = new HashMap<>();

        Calendar stayStart = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(stayStart);
        final Date stayFrom = stayStart.getTime();
        dates.put("date_from", stayFrom);

        final DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        Calendar stayEnd = null;
        if (!TextUtils.isEmpty(stayEndParam)) {
            try {
                Date date = format.parse(stayEndParam);
                stayEnd = Calendar.getInstance();
                stayEnd.setTime(date);
            } catch (ParseException e) {
                stayEnd = null;
            }
        }

        // Unlike date_from, the limit keeps the current time of day.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.MONTH, 6);
        Date date;
        if (stayEnd == null) {
            date = maxDate.getTime();
        } else {
            // Compared against today's midnight, so an end date of today still counts as valid.
            Calendar stayStartOfDay = Calendar.getInstance();
            stayStartOfDay.setTime(stayFrom);

            if (stayEnd.before(stayStartOfDay)) {
                date = maxDate.getTime();
            } else if (maxDate.after(stayEnd)) {
                date = stayEnd.getTime();
            } else {
                date = maxDate.getTime();
            }
        }
        dates.put("date_to", date);
        return dates;
    }

    /**
     * The pattern matches br tags in any case with zero or more slashes, such as "<br>", "<BR/>"
     * or "<br//>". It does not match "<br />", because a space is not allowed. Null gives null.
     */
    public static String normalizeBreaks(@Nullable String text) {
        if (text == null) {
            return null;
        }
        Pattern regex = Pattern.compile("<[Bb][Rr]/*>");
        return regex.matcher(text).replaceAll("<br>");
    }

    /**
     * Returns null for empty input or when neither pattern is found. Otherwise it returns only the
     * first match, with surrounding text dropped and leading zeros removed by parseInt, e.g.
     * "03月05日" becomes "3月5日".
     */
    @Nullable
    public static String formatDateWithWeekday(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String formatted = null;

        Pattern wrgx = Pattern.compile("(\\d{2,4})年(\\d{1,2})月(\\d{1,2})日\\(([月火水木金土日])\\)");
        Pattern rgx  = Pattern.compile("(\\d{2,4})年(\\d{1,2})月(\\d{1,2})日");

        Matcher mt;

        // The form with a weekday in brackets is tried first so its bracketed weekday is kept. The
        // plain pattern would also match that text, but without the weekday.
        mt = wrgx.matcher(text);
        if (mt.find()) {
            if (mt.groupCount()!=4) return formatted;
            formatted = String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(1)))+"年"
                    + String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(2)))+"月"
                    + String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(3)))+"日("
                    + mt.group(4)+")";
            return formatted;
        }

        mt = rgx.matcher(text);
        if (mt.find()) {
            if (mt.groupCount()!=3) return formatted;
            formatted = String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(1)))+"年"
                    + String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(2)))+"月"
                    + String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(3)))+"日";
            return formatted;
        }

        return formatted;
    }

    /**
     * "0" maps to "4" and "2" maps to "3". Any other value, including null, maps to "2".
     */
    public static String mapSeatCodeForward(String code) {
        if ("0".equals(code)) {
            return "4";
        }
        else if ("2".equals(code)) {
            return "3";
        }
        return "2";
    }

    /**
     * "4" maps to "0" and "3" maps to "2". Any other value, including null, maps to "1", so a "2"
     * from mapSeatCodeForward comes back as "1".
     */
    public static String mapSeatCodeBackward(String code) {
        if ("4".equals(code)) {
            return "0";
        }
        else if ("3".equals(code)) {
            return "2";
        }
        return "1";
    }

    /**
     * The whole string must be a month-day-hour text, because the pattern is anchored. Otherwise
     * the input is returned unchanged. A match loses its leading zeros, e.g. "03月05日09時" becomes
     * "3月5日9時", and any exception also returns the input.
     */
    public static String formatMonthDayHour(@Nullable String text) {
        if (text == null) {
            return null;
        }
        try {
            String formatted = null;
            Pattern wrgx = Pattern.compile("^(\\d{1,2})月(\\d{1,2})日(\\d{1,2})時$");
            Matcher mt = wrgx.matcher(text);
            if (mt.find()) {
                if (mt.groupCount()!=3) {
                    return text;
                }
                formatted = String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(1)))+"月"
                        + String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(2)))+"日"
                        + String.format(Locale.getDefault(),"%d",Integer.parseInt(mt.group(3)))+"時";
                return formatted;
            }

            return text;
        } catch (Exception e) {
            return text;
        }
    }

    @NonNull
    public static Calendar addSixMonths(@NonNull Calendar calendar) {
        calendar.add(Calendar.MONTH, 6);
        return calendar;
    }

    /**
     * The first three values go through CommonUtils.stripLeadingZeros, and timeStr is passed as
     * is. All four fill the dp_flight_summary_text format string in that order.
     */
    public static String formatCaption(Resources resources, String originStr, String destStr, String dateStr, String timeStr) {
        final int formResId = R.string.dp_flight_summary_text;
        return resources.getString(formResId, CommonUtils.stripLeadingZeros(originStr),
                CommonUtils.stripLeadingZeros(destStr), CommonUtils.stripLeadingZeros(dateStr), timeStr);
    }

    /**
     * A null list gives an empty list. Integer.parseInt throws NumberFormatException on a null or
     * non-numeric price.
     */
    public static ArrayList<DiscountCoupon> toCoupons(@Nullable ArrayList<DpCartShowResponse.DiscountCouponList> responseCoupons) {
        final ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        if (responseCoupons == null) {
            return coupons;
        }
        for (DpCartShowResponse.DiscountCouponList src : responseCoupons) {
            final DiscountCoupon coupon = new DiscountCoupon(src.discountCouponId);
            coupon.discountCouponPrice = Integer.parseInt(src.discountPrice);
            coupon.gotDiscountCouponFlg = src.getStatus;
            coupons.add(coupon);
        }
        return coupons;
    }

    /**
     * Each coupon string is comma-separated: field 0 is ignored, field 1 is the id, field 2 the
     * price and field 3 the flag. For example "x,C1,500,1" gives id C1, price 500 and flag "1".
     * Fewer than four fields throws ArrayIndexOutOfBoundsException. The first coupon, then the
     * second, are added when their strings are non-empty.
     */
    public static ArrayList<DiscountCoupon> hotelPlanCoupons(@Nullable DpHotelPlan plan) {
        final ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        if (plan == null) {
            return coupons;
        }

        if (!TextUtils.isEmpty(plan.discountCoupon1st)) {
            final String[] couponFelds = plan.discountCoupon1st.split(",");
            final DiscountCoupon coupon = new DiscountCoupon(couponFelds[1]);
            coupon.discountCouponPrice = Integer.parseInt(couponFelds[2]);
            coupon.gotDiscountCouponFlg = couponFelds[3];
            coupons.add(coupon);
        }

        if (!TextUtils.isEmpty(plan.discountCoupon2nd)) {
            final String[] couponFelds = plan.discountCoupon2nd.split(",");
            final DiscountCoupon coupon = new DiscountCoupon(couponFelds[1]);
            coupon.discountCouponPrice = Integer.parseInt(couponFelds[2]);
            coupon.gotDiscountCouponFlg = couponFelds[3];
            coupons.add(coupon);
        }
        return coupons;
    }

    /**
     * Returns an empty list when either the plan or its coupon list is null. Prices are parsed as
     * in toCoupons.
     */
    public static ArrayList<DiscountCoupon> roomPlanCoupons(@Nullable DpRoomPlan plan) {
        final ArrayList<DiscountCoupon> coupons = new ArrayList<>();
        if (plan == null) {
            return coupons;
        }

        final ArrayList<DpRoomPlan.DiscountCouponList> list = plan.discountCouponList;
        if (list == null) {
            return coupons;
        }

        for (DpRoomPlan.DiscountCouponList src : list) {
            final DiscountCoupon coupon = new DiscountCoupon(src.discountCouponId);
            coupon.discountCouponPrice = Integer.parseInt(src.discountPrice);
            coupon.gotDiscountCouponFlg = src.getStatus;
            coupons.add(coupon);
        }

        return coupons;
    }

    @Nullable
    public static String getCarrierLabel(@Nullable Context context, @NonNull String apCode) {
        if (context == null) {
            return null;
        }

        String carrierLabel = "JAR".equals(apCode) ? "J-AIR" : apCode;

        return context.getString(R.string.dp_flight_apcode_air, carrierLabel);
    }

    @NonNull
    public static Intent copyCallerExtras(@Nullable Intent source, @NonNull Intent destination) {
        if (source != null) {
            final String className = source.getStringExtra("dp_called_from");
            if (!TextUtils.isEmpty(className)) {
                destination.putExtra("dp_called_from", className);
            }

            final FlutterScreen returnToFlutterScreen = (FlutterScreen) source.getSerializableExtra("error_return_to_flutter_screen");
            if (returnToFlutterScreen != null) {
                destination.putExtra("error_return_to_flutter_screen", returnToFlutterScreen);
            }
        }
        return destination;
    }

    /**
     * Uses match mode 0, which is the substring check.
     */
    public static boolean isCarrierMatch(int carrierIndex, @Nullable String lastVacantSeatsNum, @Nullable String vacantCode) {
        return isCarrierMatchMode(carrierIndex, lastVacantSeatsNum, vacantCode, 0);
    }

    /**
     * A null code is never a match. Mode 1 selects the prefix check, and every other mode value
     * selects the substring check.
     */
    public static boolean isCarrierMatchMode(int carrierIndex, @Nullable String lastVacantSeatsNum, @Nullable String vacantCode, int matchMode) {
        if (vacantCode == null) {
            return false;
        }

        if (matchMode != 1) {
            return containsCarrierCode(carrierIndex, lastVacantSeatsNum, vacantCode);
        }

        return matchesCarrierPrefix(carrierIndex, lastVacantSeatsNum, vacantCode);
    }

    /**
     * For carrier 1, the first comma field of lastVacantSeatsNum must be "2", so "2,5" passes and
     * "5,2" fails. Then the code must start with one of four fixed codes. Carrier 2 ignores the
     * seat count and checks three prefixes. Any other index throws IllegalArgumentException.
     */
    public static boolean matchesCarrierPrefix(int carrierIndex, @Nullable String lastVacantSeatsNum, @NonNull String vacantCode) {
        if (carrierIndex == 1) {
            if (!"2".equals(
                    TextUtils.isEmpty(lastVacantSeatsNum) || !lastVacantSeatsNum.contains(",") ? lastVacantSeatsNum : lastVacantSeatsNum.split(",")[0])) {
                return false;
            }
            return vacantCode.startsWith("JAC")
                    || vacantCode.startsWith("JTA")
                    || vacantCode.startsWith("JAR")
                    || vacantCode.startsWith("HAC");
        }

        if (carrierIndex == 2) {
            return vacantCode.startsWith("ADO") || vacantCode.startsWith("SNA") || vacantCode.startsWith("SFJ");
        }

        throw new IllegalArgumentException("Invalid carrier id");
    }

    /**
     * Here carrier 1 needs lastVacantSeatsNum to be exactly "2", so "2,5" fails even though the
     * prefix mode accepts it. Codes may appear anywhere in vacantCode, and other indexes throw as
     * in matchesCarrierPrefix.
     */
    public static boolean containsCarrierCode(int carrierIndex, @Nullable String lastVacantSeatsNum, @NonNull String vacantCode) {
        if (carrierIndex == 1) {
            if (!"2".equals(lastVacantSeatsNum)) {
                return false;
            }
            return vacantCode.contains("JAC")
                    || vacantCode.contains("JTA")
                    || vacantCode.contains("JAR")
                    || vacantCode.contains("HAC");
        }

        if (carrierIndex == 2) {
            return vacantCode.contains("ADO")
                    || vacantCode.contains("SNA")
                    || vacantCode.contains("SFJ");
        }

        throw new IllegalArgumentException("Invalid carrier id");
    }

    /**
     * Only carrier 1 can qualify. cabinClass is preferred, and bookingClass is used when
     * cabinClass is null or empty.
     */
    public static boolean isJClassSeat(int carrierIndex, @Nullable DpVacantSeat vacantSeat) {
        if (carrierIndex != 1 || vacantSeat == null) {
            return false;
        }

        String seatCode = !TextUtils.isEmpty(vacantSeat.cabinClass) ? vacantSeat.cabinClass : vacantSeat.bookingClass;
        return "J".equals(seatCode);
    }

    public static boolean isSpecialCarrier(@Nullable String vacantCode) {
        return matchesSpecialCarrier(vacantCode, 0);
    }

    /**
     * A null code gives false. Mode 1 checks prefixes, and any other mode checks substrings of the
     * same seven codes.
     */
    public static boolean matchesSpecialCarrier(@Nullable String vacantCode, int matchMode) {
        if (vacantCode == null) {
            return false;
        }

        if (matchMode != 1) {
            return containsSpecialCarrier(vacantCode);
        }

        return startsWithSpecialCarrier(vacantCode);
    }

    public static boolean startsWithSpecialCarrier(@NonNull String vacantCode) {
        return vacantCode.startsWith("FDA")
                || vacantCode.startsWith("AMX")
                || vacantCode.startsWith("ANF")
                || vacantCode.startsWith("AN6")
                || vacantCode.startsWith("ADN")
                || vacantCode.startsWith("AMN")
                || vacantCode.startsWith("ANO");
    }

    public static boolean containsSpecialCarrier(@NonNull String vacantCode) {
        return vacantCode.contains("FDA")
                || vacantCode.contains("AMX")
                || vacantCode.contains("ANF")
                || vacantCode.contains("AN6")
                || vacantCode.contains("ADN")
                || vacantCode.contains("AMN")
                || vacantCode.contains("ANO");
    }

    /**
     * True when AppSettings.getDpPeriodTerm(context, 3) returns non-empty text. A null context
     * gives false.
     */
    public static boolean hasStoredValue(@Nullable Context context) {
        if (context == null) {
            return false;
        }

        String storedFileLabel = AppSettings.getDpPeriodTerm(context, 3);
        return !TextUtils.isEmpty(storedFileLabel);
    }

    /**
     * Uses the same br pattern as normalizeBreaks but puts a newline in place of each tag. Null
     * gives null.
     */
    public static String convertBreaksToNewlines(@Nullable String text) {
        if (text == null) {
            return null;
        }
        Pattern regex = Pattern.compile("<[Bb][Rr]/*>");
        return regex.matcher(text).replaceAll("\n");
    }

    /**
     * Overwrites each coupon's flag in place with "1" or "0". With updateCacheAcquisitionFlag true
     * it asks isCouponAcquired, and otherwise getGotDiscountCouponFlg. An empty list changes
     * nothing.
     */
    public static void syncCouponStatus(@NonNull ArrayList<DiscountCoupon> discountCouponList,
                                        boolean updateCacheAcquisitionFlag) {
        final DiscountCouponSyncInfo discountCouponSyncInfo = DiscountCouponSyncInfo.getInstance();

        for (DiscountCoupon discountCoupon : discountCouponList) {
            if (updateCacheAcquisitionFlag) {
                discountCoupon.gotDiscountCouponFlg = discountCouponSyncInfo.isCouponAcquired(discountCoupon.discountCouponId) ? "1" : "0";
            }
            else {
                final boolean gotFlag = discountCouponSyncInfo.getGotDiscountCouponFlg(discountCoupon.discountCouponId);
                discountCoupon.gotDiscountCouponFlg = gotFlag ? "1" : "0";
            }
        }
    }
}
