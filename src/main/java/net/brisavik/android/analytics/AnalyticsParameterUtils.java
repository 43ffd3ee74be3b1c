/*
 * Turns search, plan and hotel conditions, reservation data and launch URIs into the string values
 * sent as analytics parameters. Each static helper reads only its arguments and returns a count,
 * label, code list or flag. When an input is null, zero or empty, it returns one of the fallback
 * constants instead. Area codes go through createLargeArea and parseLargeAreaIds or through
 * createSmallArea. createList1 gathers the condition flags into one ordered list with the help of
 * addPlanCodes and addHotelAndPlanCodes. No mutable state is shared, so the helpers can be called
 * in any order.
 */
package net.brisavik.android.analytics;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dates.DateUtils;

import format.PriceMemoFormatter;

import io.reactivex.rxjava3.core.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.search.CalendarUtils;
import app.search.LogUtils;

import io.reactivex.rxjava3.functions.Function;

import net.brisavik.android.auth.json.model.reservation.ReservationConfirm;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

/**
 * Holds only static members and constants, so callers use it without creating an instance.
 */
public class AnalyticsParameterUtils {
    public static final String LOG_TAG = "AnalyticsParameterUtils";

    /**
     * These are fallback values returned when a condition is absent or unset. Counts fall back to
     * numeric strings, while the stay count, date and rate limits fall back to the Japanese labels
     * below.
     */
    public static final String DEFAULT_ROOM_COUNT = "1";
    public static final String DEFAULT_STAY_COUNT = "泊数未定";
    public static final String DEFAULT_ADULT_COUNT = "0";
    public static final String DEFAULT_CHILD_COUNT = "0";
    public static final String DEFAULT_DATE = "日付未定";
    public static final String TONIGHT_DATE = "今夜の宿";
    public static final String DEFAULT_MAX_RATE = "上限なし";
    public static final String DEFAULT_MINIMUM_RATE = "下限なし";

    public static final String VALUE_LARGE_AREA_CURRENT_LOCATION = "現在地";
    public static final String VALUE_LARGE_AREA_STATION = "駅";
    public static final String VALUE_LARGE_AREA_ONSEN = "温泉";
    /**
     * createLargeArea tests the onsen and station prefixes with startsWith. The large and small
     * area prefixes are tested with contains and are removed wherever they occur in the code.
     */
    public static final String PREFIX_LARGE_AREA = "LA";
    public static final String PREFIX_SMALL_AREA = "SM";
    public static final String PREFIX_LARGE_AREA_STATION = "MJ";
    public static final String PREFIX_LARGE_AREA_ONSEN = "OS";
    public static final String LARGE_AREA_CURRENT_LOCATION = "location";
    public static final String DATE_FORMAT = "yyyy/MM/dd";
    /**
     * Returned as the day difference whenever the tonight flag is set, so tonight searches always
     * report zero days ahead.
     */
    public static final String TONIGHT_DIFFERENT_VALUE = "0";

    /**
     * Returns true only when the settle field is exactly the string "1"; any other value gives
     * false.
     */
    public static boolean isUseOnlineCreditCard(@NonNull ReservationConfirm reservationConfirm) {
        return reservationConfirm.creditCardSettle.equals("1");
    }

    /**
     * True when adultCount plus the five fields that getChildCount sums equals roomCount. Example: 1 adult, no children, 1 room
     * gives true.
     */
    public static boolean isBusiness(@NonNull SearchCondition searchCondition) {
        // Example: 2 adults, no children and 2 rooms gives true, but 2 adults and 1 room gives
        // false.
        int childCount = searchCondition.elementarySchoolCount + searchCondition.infantMealAndBedCount + searchCondition.infantBedOnlyCount
                + searchCondition.infantMealOnlyCount + searchCondition.infantNoOptionsCount;
        return (searchCondition.adultCount + childCount) == searchCondition.roomCount;
    }

    /**
     * Appends each count directly with no separator, in the order adult, elementary, meal and bed,
     * meal only, bed only, no options. Example: 2 adults and 1 elementary child gives "210000".
     */
    public static String createAdultAndBreakdownOfChildren(@NonNull SearchCondition searchCondition) {
        StringBuilder sb = new StringBuilder();
        sb.append(searchCondition.adultCount);
        sb.append(searchCondition.elementarySchoolCount);
        sb.append(searchCondition.infantMealAndBedCount);
        sb.append(searchCondition.infantMealOnlyCount);
        sb.append(searchCondition.infantBedOnlyCount);
        sb.append(searchCondition.infantNoOptionsCount);
        return sb.toString();
    }

    /**
     * Adds the five child categories; createChildCount reports this sum.
     */
    public static int getChildCount(@NonNull SearchCondition searchCondition) {
        return searchCondition.elementarySchoolCount + searchCondition.infantMealAndBedCount + searchCondition.infantBedOnlyCount + searchCondition.infantMealOnlyCount
                + searchCondition.infantNoOptionsCount;
    }

    /**
     * A zero roomCount falls back to "1" as well as a null condition.
     */
    public static String createRoomCount(@Nullable SearchCondition searchCondition) {
        if (searchCondition != null && searchCondition.roomCount != 0) {
            return String.valueOf(searchCondition.roomCount);
        }
        return DEFAULT_ROOM_COUNT;
    }

    /**
     * Only null falls back to the label; a stayCount of 0 is reported as "0".
     */
    public static String createStayCount(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null) {
            return DEFAULT_STAY_COUNT;
        }
        return String.valueOf(searchCondition.stayCount);
    }

    /**
     * Returns the number of whole days from today to the stay date as a string, or a label when no
     * date is known.
     */
    public static String calculateDifferenceBetweenSearchDateAndAccommodationDate(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null) {
            return DEFAULT_DATE;
        }
        // The tonight flag wins over any stored date, so midnight is checked before stayDate.
        if (searchCondition.midnight) {
            return TONIGHT_DIFFERENT_VALUE;
        }
        if (searchCondition.stayDate == null) {
            return DEFAULT_DATE;
        }
        // The current instant is passed through DateUtils.stripTime before comparison, while
        // stayDate is used exactly as stored.
        Date currentDate = DateUtils.stripTime(new Date());
        Calendar currentCalendar = CalendarUtils.getTokyoCalendar();
        currentCalendar.setTime(currentDate);

        Calendar searchDateCalendar = CalendarUtils.getTokyoCalendar();
        searchDateCalendar.setTime(searchCondition.stayDate);

        // Milliseconds in one day, used to turn the time gap into a day count.
        final long differenceOfDate = 1000 * 60 * 60 * 24;

        // Integer division truncates toward zero. A gap of 172,800,000 ms gives "2", a 36-hour gap
        // gives "1", and a date 36 hours in the past gives "-1".
        long differenceBetweenSearchDateAndStayDate = searchDateCalendar.getTimeInMillis() == currentCalendar.getTimeInMillis() ? 0
                : (searchDateCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis())
                / differenceOfDate;

        return String.valueOf(differenceBetweenSearchDateAndStayDate);
    }

    public static String createStayDate(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null) {
            return DEFAULT_DATE;
        }
        // As in the day-difference method, the tonight flag is checked before the stored date, so
        // it returns the tonight label even if stayDate is set.
        if (searchCondition.midnight) {
            return TONIGHT_DATE;
        }
        if (searchCondition.stayDate == null) {
            return DEFAULT_DATE;
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The output looks like "2024/03/05".
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return dateFormat.format(searchCondition.stayDate);
    }

    public static String createAdultCount(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null) {
            return DEFAULT_ADULT_COUNT;
        }
        return String.valueOf(searchCondition.adultCount);
    }

    public static String createChildCount(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null) {
            return DEFAULT_CHILD_COUNT;
        }
        // The count is the sum from getChildCount, so all five child categories are included.
        return String.valueOf(getChildCount(searchCondition));
    }

    /**
     * Returns null for a null or empty code so the parameter can be left out.
     */
    public static String createLargeArea(@Nullable final String largeAreaCode) {
        if (TextUtils.isEmpty(largeAreaCode)) {
            return null;
        }
        // The order of checks decides the result: an exact "location" match first, then the onsen
        // prefix, then the station prefix. Example: "OS12" gives the onsen label, and "MJLA1"
        // gives the station label because the station prefix is tested before "LA".
        if (largeAreaCode.equals(LARGE_AREA_CURRENT_LOCATION)) {
            return VALUE_LARGE_AREA_CURRENT_LOCATION;
        }

        if (largeAreaCode.startsWith(PREFIX_LARGE_AREA_ONSEN)) {
            return VALUE_LARGE_AREA_ONSEN;
        }

        if (largeAreaCode.startsWith(PREFIX_LARGE_AREA_STATION)) {
            return VALUE_LARGE_AREA_STATION;
        }

        // Codes that contain the large area prefix anywhere, or that list several ids, are
        // normalized by parseLargeAreaIds. Any other code is returned unchanged.
        if (largeAreaCode.contains(PREFIX_LARGE_AREA) || largeAreaCode.contains(",")) {
            return parseLargeAreaIds(largeAreaCode);
        }

        return largeAreaCode;
    }

    public static String createSmallArea(@Nullable String smallAreaCode) {
        if (TextUtils.isEmpty(smallAreaCode)) {
            return null;
        }

        // Every occurrence of the prefix is removed, not only a leading one. Example: "SM123"
        // becomes "123".
        if (smallAreaCode.contains(PREFIX_SMALL_AREA)) {
            return smallAreaCode.replace(PREFIX_SMALL_AREA, "");
        }
        return smallAreaCode;
    }

    /**
     * Builds a comma-joined list of condition codes, or returns null when no code applies.
     */
    public static String createList1(@Nullable PlanCondition planCondition, @Nullable HotelCondition hotelCondition) {
        List<String> codes = new ArrayList<>();
        if (hotelCondition != null && !TextUtils.isEmpty(hotelCondition.hotelType)) {
            // The parsed hotel type code goes first in the list, and only when parsing gives a
            // non-empty value.
            String code = AnalyticsConstants.YadoType.parse(hotelCondition.hotelType);
            if (!TextUtils.isEmpty(code)) {
                codes.add(code);
            }
        }
        // The order of these calls fixes the output order: the type code, then room codes r1 to
        // r7, then codes p1 to p33.
        addPlanCodes(codes, planCondition);
        addHotelAndPlanCodes(codes, hotelCondition, planCondition);
        if (codes.isEmpty()) {
            return null;
        }
        return PriceMemoFormatter.join(codes, ",");
    }

    /**
     * Adds one Japanese label for each non-empty meal flag, in a fixed order, and joins them with
     * commas. It returns null when the condition is null or no flag is set.
     */
    public static String createMealType(@Nullable PlanCondition planCondition) {
        if (planCondition == null) {
            return null;
        }
        List<String> types = new ArrayList<>();

        if (!TextUtils.isEmpty(planCondition.noMeal)) {
            types.add("食事なし");
        }

        if (!TextUtils.isEmpty(planCondition.breakfastOnly)) {
            types.add("朝のみ食事あり");
        }

        if (!TextUtils.isEmpty(planCondition.lunchOnly)) {
            types.add("昼のみ食事あり");
        }

        if (!TextUtils.isEmpty(planCondition.dinnerOnly)) {
            types.add("夕のみ食事あり");
        }

        if (!TextUtils.isEmpty(planCondition.breakfastLunch)) {
            types.add("朝／昼食事あり");
        }

        if (!TextUtils.isEmpty(planCondition.breakfastDinner)) {
            types.add("朝／夕食事あり");
        }

        if (!TextUtils.isEmpty(planCondition.lunchDinner)) {
            types.add("昼／夕食事あり");
        }

        if (!TextUtils.isEmpty(planCondition.breakfastLunchDinner)) {
            types.add("朝／昼／夕食事あり");
        }

        if (types.isEmpty()) {
            return null;
        }

        return PriceMemoFormatter.join(types, ",");
    }

    /**
     * Zero and negative values are treated as no limit and give the label. Example: maxRate 15000
     * gives "15000", and 0 gives the no-upper-limit label.
     */
    public static String createMaximumRate(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null || searchCondition.maxRate <= 0) {
            return DEFAULT_MAX_RATE;
        }
        return String.valueOf(searchCondition.maxRate);
    }

    /**
     * Works the same way as the maximum rate: only a positive minRate is reported as a number.
     */
    public static String createMinimumRate(@Nullable SearchCondition searchCondition) {
        if (searchCondition == null || searchCondition.minRate <= 0) {
            return DEFAULT_MINIMUM_RATE;
        }
        return String.valueOf(searchCondition.minRate);
    }

    /**
     * True only when the "vos" query parameter is present and non-empty.
     */
    public static boolean existVosParameter(@NonNull Uri callUri) {
        return !TextUtils.isEmpty(getFullVosCode(callUri));
    }

    @NonNull
    public static String getConvertedVosCode(@NonNull Uri callUri) {
        // Expects the "vos" parameter to be present; callers check existVosParameter first.
        String fullVosCode = getFullVosCode(callUri);
        // Codes starting with "ev" are cut to at most their first 11 characters. Math.min leaves
        // shorter codes unchanged: "ev12345" stays as it is, and a 15-character "ev" code keeps
        // only its first 11. All other codes are returned in full.
        if (fullVosCode.startsWith("ev")) {
            return fullVosCode.substring(0, Math.min(11, fullVosCode.length()));
        }
        return fullVosCode;
    }

    @Nullable
    public static String getFullVosCode(@NonNull Uri callUri) {
        return callUri.getQueryParameter("vos");
    }

    public static boolean existArkParameter(@NonNull Uri callUri) {
        // True only when the "ark" query parameter is present and non-empty.
        return !TextUtils.isEmpty(getFullArk(callUri));
    }

    @NonNull
    public static String getConvertedArk(@NonNull Uri callUri) {
        // Expects the "ark" parameter to be present; callers check existArkParameter first. It
        // truncates "ev" codes the same way as getConvertedVosCode.
        String fullArk = getFullArk(callUri);
        if (fullArk.startsWith("ev")) {
            return fullArk.substring(0, Math.min(11, fullArk.length()));
        }
        return fullArk;
    }

    @Nullable
    public static String getFullArk(@NonNull Uri callUri) {
        return callUri.getQueryParameter("ark");
    }

    /**
     * Strips the large area prefix; comma-separated ids are converted to integers and joined again.
     */
    public static String parseLargeAreaIds(@NonNull String largeAreaIds) {
        List largeAreaIdsList;
        // Every "LA" is removed before splitting. Example: "LA1,LA2" becomes "1,2", and a single
        // id like "LA13" is returned at once as "13".
        String trimmedLargeAreaIdsString = largeAreaIds.replace(PREFIX_LARGE_AREA, "");
        // The comma test on the original string gives the same answer as on the trimmed one,
        // because removing "LA" never adds or removes commas.
        if (largeAreaIds.contains(",")) {
            String[] largeAreaIdsArray = trimmedLargeAreaIdsString.split(",");
            // Observable.fromArray emits synchronously, so blockingGet returns the converted list
            // right away on the calling thread.
            List convertedLargeAreaIdsList = (List) Observable.fromArray(largeAreaIdsArray)
                    .map(new Function<String, Integer>() {
                        @Override
                        public Integer apply(String param) {
                            try {
                                // Any piece that is not a plain integer becomes 0 after being
                                // logged. Examples are " 2" with a space, or the empty piece in
                                // "1,,2", which gives "1,0,2".
                                return Integer.parseInt(param);
                            } catch (Exception e) {
                                LogUtils.logExceptionError(getLogTag(), e.getMessage(), e);
                                return 0;
                            }
                        }
                    })
                    .toList()
                    .blockingGet();
            largeAreaIdsList = convertedLargeAreaIdsList;
        } else {
            return trimmedLargeAreaIdsString;
        }

        return PriceMemoFormatter.join(largeAreaIdsList, ",");
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Appends a room-type code to the caller's list for each non-empty room flag, r1 to r7 in
     * order. A null condition adds nothing.
     */
    public static void addPlanCodes(List<String> codes, PlanCondition planCondition) {
        if (planCondition == null) {
            return;
        }

        if (!TextUtils.isEmpty(planCondition.singleRoom)) {
            codes.add("r1");
        }

        if (!TextUtils.isEmpty(planCondition.twinRoom)) {
            codes.add("r2");
        }

        if (!TextUtils.isEmpty(planCondition.doubleRoom)) {
            codes.add("r3");
        }

        if (!TextUtils.isEmpty(planCondition.tripleRoom)) {
            codes.add("r4");
        }

        if (!TextUtils.isEmpty(planCondition.fourBedRoom)) {
            codes.add("r5");
        }

        if (!TextUtils.isEmpty(planCondition.japaneseRoom)) {
            codes.add("r6");
        }

        if (!TextUtils.isEmpty(planCondition.japaneseWesternRoom)) {
            codes.add("r7");
        }
    }

    /**
     * Appends to the caller's list. Hotel and plan checks are interleaved so that codes come out
     * in number order: hotel p1 to p5, plan p6 and p7, hotel p8 to p26, then plan p27 to p33.
     */
    public static void addHotelAndPlanCodes(List<String> codes, HotelCondition hotelCondition,
                                            PlanCondition planCondition) {
        // Each null condition simply skips its own blocks, so the other condition's codes are
        // still added.
        if (hotelCondition != null) {

            if (!TextUtils.isEmpty(hotelCondition.hotSpring)) {
                codes.add("p1");
            }

            if (!TextUtils.isEmpty(hotelCondition.openAirBath)) {
                codes.add("p2");
            }

            if (!TextUtils.isEmpty(hotelCondition.privateBath)) {
                codes.add("p3");
            }

            if (!TextUtils.isEmpty(hotelCondition.publicBath)) {
                codes.add("p4");
            }

            if (!TextUtils.isEmpty(hotelCondition.freeParking)) {
                codes.add("p5");
            }
        }

        if (planCondition != null) {

            if (!TextUtils.isEmpty(planCondition.noSmoking)) {
                codes.add("p6");
            }

            if (!TextUtils.isEmpty(planCondition.internetAvailable)) {
                codes.add("p7");
            }
        }

        if (hotelCondition != null) {
            if (!TextUtils.isEmpty(hotelCondition.outdoorPool)) {
                codes.add("p8");
            }

            if (!TextUtils.isEmpty(hotelCondition.fiveMinutesToBeach)) {
                codes.add("p9");
            }

            if (!TextUtils.isEmpty(hotelCondition.fiveMinutesFromStation)) {
                codes.add("p10");
            }

            if (!TextUtils.isEmpty(hotelCondition.fiveMinutesToConvenienceStore)) {
                codes.add("p11");
            }

            if (!TextUtils.isEmpty(hotelCondition.highClass)) {
                codes.add("p12");
            }

            if (!TextUtils.isEmpty(hotelCondition.estheticSalon)) {
                codes.add("p13");
            }

            if (!TextUtils.isEmpty(hotelCondition.tableTennis)) {
                codes.add("p14");
            }

            if (!TextUtils.isEmpty(hotelCondition.fineViewBath)) {
                codes.add("p15");
            }

            if (!TextUtils.isEmpty(hotelCondition.sauna)) {
                codes.add("p16");
            }

            if (!TextUtils.isEmpty(hotelCondition.jacuzzi)) {
                codes.add("p17");
            }

            if (!TextUtils.isEmpty(hotelCondition.massage)) {
                codes.add("p18");
            }

            if (!TextUtils.isEmpty(hotelCondition.rentalSki)) {
                codes.add("p19");
            }

            if (!TextUtils.isEmpty(hotelCondition.rentalBoard)) {
                codes.add("p20");
            }

            if (!TextUtils.isEmpty(hotelCondition.pickUpService)) {
                codes.add("p21");
            }

            if (!TextUtils.isEmpty(hotelCondition.openAirBath)) {
                codes.add("p22");
            }

            if (!TextUtils.isEmpty(hotelCondition.flowingHotSpring)) {
                codes.add("p23");
            }

            if (!TextUtils.isEmpty(hotelCondition.cloudyHotWater)) {
                codes.add("p24");
            }

            if (!TextUtils.isEmpty(hotelCondition.fitnessGym)) {
                codes.add("p25");
            }

            if (!TextUtils.isEmpty(hotelCondition.bbq)) {
                codes.add("p26");
            }
        }

        if (planCondition != null) {
            if (!TextUtils.isEmpty(planCondition.guestRoomBreakfast)) {
                codes.add("p27");
            }

            if (!TextUtils.isEmpty(planCondition.guestRoomDinner)) {
                codes.add("p28");
            }

            if (!TextUtils.isEmpty(planCondition.privateRoomBreakfast)) {
                codes.add("p29");
            }

            if (!TextUtils.isEmpty(planCondition.privateRoomDinner)) {
                codes.add("p30");
            }

            if (!TextUtils.isEmpty(planCondition.earlyCheckIn)) {
                codes.add("p31");
            }

            if (!TextUtils.isEmpty(planCondition.lateCheckOut)) {
                codes.add("p32");
            }

            if (!TextUtils.isEmpty(planCondition.specialRoom)) {
                codes.add("p33");
            }
        }
    }
}
