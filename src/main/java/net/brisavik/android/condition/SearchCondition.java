/*
 * Holds one lodging search condition: stay date, nights, rooms, guest counts by category, budget
 * bounds, check-in time, use time and a search pattern. The same fields move between an Android
 * Intent, SharedPreferences, a Parcel, a nested Map of plain values and a query-parameter map, and
 * each path uses its own key names. Static format methods build display strings from Resources,
 * and the instance versions pass in the current fields. Zero or negative numbers generally mean
 * "not set": merge, the budget text and the Map writers skip them. resetIfPast and
 * putQueryParamsFull read the current time from CalendarUtils.getTokyoCalendar.
 */
package net.brisavik.android.condition;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.search.CalendarUtils;

import dates.DateUtils;

import app.history.ConditionHelper;

import net.brisavik.android.R;

@SuppressWarnings("Convert2Diamond")
public final class SearchCondition implements Parcelable, Cloneable {

    public Date stayDate = null;
    /**
     * Check-in time as an HHMM integer, so 1530 is 15:30; formatTimeSummary and the stay-period
     * map conversions depend on this encoding.
     */
    public int checkinTime;
    /**
     * Use time in hours; zero is shown as not specified.
     */
    public int useTime;
    /**
     * When true, formatStayDescription shows the midnight label in place of any stay date, and
     * resetIfPast leaves the condition alone.
     */
    public boolean midnight = false;
    /**
     * Zero nights is the no-night search set by setTonight(true); formatStayDescription then omits
     * both the from-check-in suffix and the nights text.
     */
    public int stayCount = 1;
    public int roomCount = 1;
    public int adultCount = 2;
    public int elementarySchoolCount;
    public int infantMealAndBedCount;
    public int infantMealOnlyCount;
    public int infantBedOnlyCount;
    public int infantNoOptionsCount;
    /**
     * A bound of zero or less counts as open: the budget text shows the min or max label, and
     * budgetRangeMap leaves the key out.
     */
    public int minRate;
    public int maxRate;
    /**
     * setTonight writes 1 for the no-night search and 0 otherwise.
     */
    public int searchPattern;

    /**
     * Returns null, not a default condition, when none of the recognised extras is present.
     * Numeric extras may be Integer or String, since each goes through toString and
     * Integer.parseInt; text that is not a number throws NumberFormatException to the caller.
     */
    public static SearchCondition fromIntent(Intent intent) {
        SearchCondition condition = new SearchCondition();
        boolean exists = false;
        condition.stayDate = null;
        condition.stayCount = 1;
        condition.roomCount = 1;
        // Without an adult_num extra the result carries one adult, not the field default of two.
        condition.adultCount = 1;

        Serializable serial = intent.getSerializableExtra("stay_date");
        // A Date extra is used directly; a String extra must be in yyyyMMdd form. If the string
        // fails to parse it does not count as present, so a lone bad date still produces null.
        if (serial instanceof Date) {
            exists = true;
            condition.stayDate = DateUtils.stripTime((Date) serial);
        } else if (serial instanceof String) {
            try {
                condition.stayDate =
                    DateUtils.stripTime((new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse((String)
                    serial)));
                exists = true;
            } catch (ParseException ignored) {
            }
        }

        serial = intent.getSerializableExtra("stay_count");
        if (serial != null) {
            exists = true;
            condition.stayCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("room_count");
        if (serial != null) {
            exists = true;
            condition.roomCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("checkin_time");
        if (serial != null) {
            exists = true;
            condition.checkinTime = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("use_time");
        if (serial != null) {
            exists = true;
            condition.useTime = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("adult_num");
        if (serial != null) {
            exists = true;
            condition.adultCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("sc_num");
        if (serial != null) {
            exists = true;
            condition.elementarySchoolCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("lc_num_bed_meal");
        if (serial != null) {
            exists = true;
            condition.infantMealAndBedCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("lc_num_meal_only");
        if (serial != null) {
            exists = true;
            condition.infantMealOnlyCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("lc_num_bed_only");
        if (serial != null) {
            exists = true;
            condition.infantBedOnlyCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("lc_num_no_bed_meal");
        if (serial != null) {
            exists = true;
            condition.infantNoOptionsCount = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("min_rate");
        if (serial != null) {
            exists = true;
            condition.minRate = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("max_rate");
        if (serial != null) {
            exists = true;
            condition.maxRate = Integer.parseInt(serial.toString());
        }

        serial = intent.getSerializableExtra("search_ptn");
        if (serial != null) {
            exists = true;
            condition.searchPattern = Integer.parseInt(serial.toString());
        }

        // exists is set by any extra that was read, so a single room_count extra is enough to
        // return a condition.
        if (exists) {
            return condition;
        }
        return null;
    }

    /**
     * Non-positive costs give 0. With swNight the cost is charged once per room, otherwise once
     * per room per night. For example, cost 5000 with 2 rooms and 3 nights gives 30000, or 10000
     * with swNight.
     */
    public int calculateCost(int cost, boolean swNight) {
        if (cost <= 0) {
            return 0;
        }

        if (swNight) {
            return roomCount * cost;
        } else {
            return stayCount * roomCount * cost;
        }
    }

    /**
     * Checks stayCount, not roomCount: true only for more than one night together with at least
     * one positive budget bound.
     */
    public boolean isMultiRoomWithRate() {
        return stayCount > 1 && (minRate > 0 || maxRate > 0);
    }

    /**
     * A midnight search counts as dated even though stayDate is null.
     */
    public boolean isUnspecifiedDate() {
        return !midnight && stayDate == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor read for read; adding a field
        // means changing both at the same place in the sequence.
        dest.writeSerializable(stayDate);
        dest.writeInt(checkinTime);
        dest.writeInt(useTime);
        // The boolean is written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(midnight ? 1 : 0);
        dest.writeInt(stayCount);
        dest.writeInt(roomCount);
        dest.writeInt(adultCount);
        dest.writeInt(elementarySchoolCount);
        dest.writeInt(infantMealAndBedCount);
        dest.writeInt(infantMealOnlyCount);
        dest.writeInt(infantBedOnlyCount);
        dest.writeInt(infantNoOptionsCount);
        dest.writeInt(minRate);
        dest.writeInt(maxRate);
        dest.writeInt(searchPattern);
    }

    public static final Parcelable.Creator<SearchCondition> CREATOR
        = new Parcelable.Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel in) {
            return new SearchCondition(in);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };

    /**
     * Copies only values that count as set in other: a non-null date, a true midnight flag and
     * positive numbers. Merging can therefore never clear a date, turn midnight off, or bring a
     * count back to zero. A null other leaves this object unchanged.
     */
    public void merge(SearchCondition other) {
        if (other == null) {
            return;
        }
        if (other.stayDate != null) {
            stayDate = other.stayDate;
        }
        if (other.checkinTime > 0) {
            checkinTime = other.checkinTime;
        }
        if (other.useTime > 0) {
            useTime = other.useTime;
        }
        if (other.midnight) {
            midnight = other.midnight;
        }
        if (other.stayCount > 0) {
            stayCount = other.stayCount;
        }
        if (other.roomCount > 0) {
            roomCount = other.roomCount;
        }
        if (other.adultCount > 0) {
            adultCount = other.adultCount;
        }
        if (other.elementarySchoolCount > 0) {
            elementarySchoolCount = other.elementarySchoolCount;
        }
        if (other.infantMealAndBedCount > 0) {
            infantMealAndBedCount = other.infantMealAndBedCount;
        }
        if (other.infantMealOnlyCount > 0) {
            infantMealOnlyCount = other.infantMealOnlyCount;
        }
        if (other.infantBedOnlyCount > 0) {
            infantBedOnlyCount = other.infantBedOnlyCount;
        }
        if (other.infantNoOptionsCount > 0) {
            infantNoOptionsCount = other.infantNoOptionsCount;
        }
        if (other.minRate > 0) {
            minRate = other.minRate;
        }
        if (other.maxRate > 0) {
            maxRate = other.maxRate;
        }
        if (other.searchPattern > 0) {
            searchPattern = other.searchPattern;
        }
    }

    /**
     * Each key falls back to the current field value, so keys that are missing keep what the
     * object already holds. The exception is midnight, which falls back to defaultMidnight and is
     * true only when the stored or default int is exactly 1.
     */
    public void loadPreferences(SharedPreferences preference, int defaultMidnight) {
        midnight = (preference.getInt("midnightFlg", defaultMidnight) == 1);
        stayCount = preference.getInt("stay_count", stayCount);
        long tmpDate = preference.getLong("stay_date", 0);
        // savePreferences stores 0 for a null date, so a stored 0 becomes null again here; any
        // other value is stripped to the start of its day.
        if (tmpDate == 0) {
            stayDate = null;
        } else {
            stayDate = DateUtils.stripTime(new Date(tmpDate));
        }
        checkinTime = preference.getInt("checkin_time", checkinTime);
        useTime = preference.getInt("use_time", useTime);
        roomCount = preference.getInt("room_count", roomCount);
        adultCount = preference.getInt("adult_num", adultCount);
        elementarySchoolCount = preference.getInt("sc_num", elementarySchoolCount);
        infantMealAndBedCount = preference.getInt("lc_num_bed_meal", infantMealAndBedCount);
        infantMealOnlyCount = preference.getInt("lc_num_meal_only", infantMealOnlyCount);
        infantBedOnlyCount = preference.getInt("lc_num_bed_only", infantBedOnlyCount);
        infantNoOptionsCount = preference.getInt("lc_num_no_bed_meal", infantNoOptionsCount);
        minRate = preference.getInt("min_rate", minRate);
        maxRate = preference.getInt("max_rate", maxRate);
        searchPattern = preference.getInt("search_ptn", searchPattern);
    }

    /**
     * Delegates to formatGuestSummary with the current guest and room counts.
     */
    public String formatGuestText(Resources res, boolean compact) {
        return formatGuestSummary(
            res,
            adultCount,
            elementarySchoolCount,
            infantMealAndBedCount,
            infantMealOnlyCount,
            infantBedOnlyCount,
            infantNoOptionsCount,
            roomCount,
            compact);
    }

    public static String formatGuestSummary(
        Resources res,
        int adult,
        int scool,
        int infMealBed,
        int infMealOnly,
        int infBedOnly,
        int infNoOpt,
        int roomCount,
        boolean compact
    ) {
        // format_num_people is applied to both the adult count and the child count, so it must
        // take a single integer argument.
        String formatStr = res.getString(R.string.format_num_people);
        // The child figure adds the school count to all four infant categories. For example, 1
        // school child and infants 1, 0, 1, 0 appear as 3 children.
        int infants = infMealBed + infMealOnly + infBedOnly + infNoOpt;
        StringBuilder text = new StringBuilder();
        text.append(res.getString(R.string.adult))
            .append(String.format(formatStr, adult))
            .append(' ')
            .append(res.getString(R.string.child_fee))
            .append(String.format(formatStr, scool + infants));
        // Compact output keeps guests and rooms on one line joined by " x "; otherwise the rooms
        // go on a second line.
        if (compact) {
            text.append(" x ");
        } else {
            text.append('\n');
        }
        text.append(String.format(res.getString(R.string.pandr_rooms), roomCount));
        return text.toString();
    }

    public String formatBudgetText(Resources res) {
        return formatBudgetSummary(res, minRate, maxRate);
    }

    public static String formatBudgetSummary(Resources res, int min, int max) {
        // The number pattern comes from a string resource, so grouping and rounding follow the
        // localized resource.
        NumberFormat nf = new DecimalFormat(res.getString(R.string.fmt_sep_disp_round));
        StringBuilder sb = new StringBuilder();
        // Example: min 0 and max 8000 produce the min label, the range symbol, then 8000 formatted
        // by the resource pattern.
        if (min > 0) {
            sb.append(nf.format(min));
        } else {
            sb.append(res.getString(R.string.min));
        }
        sb.append(res.getString(R.string.range_symbol));
        if (max > 0) {
            sb.append(nf.format(max));
        } else {
            sb.append(res.getString(R.string.max));
        }
        return sb.toString();
    }

    /**
     * Delegates to formatStayDescription with this object's date, nights and midnight flag.
     */
    public String formatStayText(Resources res, boolean compact) {
        return formatStayDescription(res, compact, stayDate, stayCount, midnight);
    }

    public static String formatStayDescription(
        Resources res,
        boolean compact,
        Date stayDt,
        int stayNights,
        boolean swNight
    ) {
        StringBuilder sb = new StringBuilder(21);
        // Midnight takes priority over the date, and a null date shows the default-date label. In
        // compact mode both labels are followed by a space so that the nights text does not run
        // on.
        if (swNight) {
            sb.append(res.getString(R.string.midnight));
            if (compact) {
                sb.append(' ');
            }
        } else if (stayDt == null) {
            sb.append(res.getString(R.string.default_date));
            if (compact) {
                sb.append(' ');
            }
        } else {
            // With zero nights only month, date and weekday are shown; otherwise the from-check-in
            // pattern is appended. SimpleDateFormat here uses the default locale and the device
            // time zone.
            if (stayNights == 0) {
                sb.append(
                    new SimpleDateFormat(res.getString(R.string.format_month)
                        + res.getString(R.string.format_date)
                        + res.getString(R.string.format_day_of_week)
                    ).format(stayDt)
                );
            } else {
                sb.append(
                    new SimpleDateFormat(res.getString(R.string.format_month)
                        + res.getString(R.string.format_date)
                        + res.getString(R.string.format_day_of_week)
                        + res.getString(R.string.format_from_checkin))
                        .format(stayDt)
                );
            }
        }
        // Non-compact output puts the nights on their own line and ends with a trailing space.
        if (!compact) {
            sb.append('\n');
        }
        // Zero nights adds no nights text, so a non-compact no-night description ends with the
        // newline and a space.
        if (stayNights != 0) {
            sb.append(String.format(res.getString(R.string.fmt_numnights), stayNights));
        }
        if (!compact) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Delegates to formatTimeSummary with the stored check-in and use times.
     */
    public String formatTimeText(Resources res) {
        return formatTimeSummary(res, checkinTime, useTime);
    }

    public static String formatTimeSummary(Resources res, int checkIn, int use) {
        StringBuilder sb = new StringBuilder();
        sb.append(res.getString(R.string.check_in_)).append("  ");
        if (checkIn > 0) {
            // Places a colon before the last two digits of the HHMM value, so 1530 gives "15:30"
            // and 900 gives "9:00". The value needs at least two digits for the insert position to
            // be valid.
            int formatCheckInTime = checkIn;
            sb.append(new StringBuilder(String.valueOf(formatCheckInTime)).insert(String.valueOf(formatCheckInTime).length() - 2, ":"));
        } else {
            sb.append(res.getString(R.string.not_specified));
        }
        sb.append("  ")
            .append(res.getString(R.string.using_time))
            .append("  ");
        if (use > 0) {
            // fmt_hours_accuracy receives the use time in hours as its only argument.
            sb.append(String.format(res.getString(R.string.fmt_hours_accuracy), use));
        } else {
            sb.append(res.getString(R.string.not_specified));
        }
        return sb.toString();
    }

    /**
     * Switching the no-night search on sets zero nights, clears midnight and sets pattern 1.
     * Switching it off brings zero nights back to one and sets pattern 0, while any other night
     * count is kept.
     */
    public void setTonight(boolean tonight) {
        if (tonight) {
            stayCount = 0;
            midnight = false;
            searchPattern = 1;
        } else {
            if (stayCount == 0) {
                stayCount = 1;
            }
            searchPattern = 0;
        }
    }

    /**
     * Writes the same keys that loadPreferences reads, with a null date as 0 and midnight as 1 or
     * 0. Nothing is committed here; the caller must apply or commit the editor.
     */
    public void savePreferences(SharedPreferences.Editor edit) {
        if (stayDate == null) {
            edit.putLong("stay_date", 0);
        } else {
            edit.putLong("stay_date", stayDate.getTime());
        }
        edit.putInt("checkin_time", checkinTime);
        edit.putInt("use_time", useTime);
        edit.putInt("midnightFlg", midnight ? 1 : 0);
        edit.putInt("stay_count", stayCount);
        edit.putInt("room_count", roomCount);
        edit.putInt("adult_num", adultCount);
        edit.putInt("sc_num", elementarySchoolCount);
        edit.putInt("lc_num_bed_meal", infantMealAndBedCount);
        edit.putInt("lc_num_meal_only", infantMealOnlyCount);
        edit.putInt("lc_num_bed_only", infantBedOnlyCount);
        edit.putInt("lc_num_no_bed_meal", infantNoOptionsCount);
        edit.putInt("min_rate", minRate);
        edit.putInt("max_rate", maxRate);
        edit.putInt("search_ptn", searchPattern);
    }

    /**
     * Undated and midnight conditions are left as they are. Otherwise a date earlier than today's
     * date in the Tokyo calendar clears the date and resets to one night. A date equal to today is
     * kept, because both sides are stripped to the day.
     */
    public void resetIfPast() {
        if (stayDate == null || midnight) {
            return;
        }
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        calendar.get(Calendar.HOUR_OF_DAY);
        Date now = DateUtils.stripTime(calendar.getTime());
        // midnight is already false on this path, so clearing it changes nothing; stayCount goes
        // back to 1 so that the now undated search is a normal one-night stay.
        if (stayDate.before(now)) {
            stayDate = null;
            midnight = false;
            stayCount = 1;
        }
    }

    public SearchCondition() {
    }

    /** Day use is searched as a stay of no nights (see setTonight). */
    public void setDayuse(boolean dayuse) {
        setTonight(dayuse);
    }

    /**
     * Same as setDayuse: both forward to setTonight.
     */
    public void setDayUse(boolean dayuse) {
        setTonight(dayuse);
    }

    /**
     * Normalizing consists only of the past-date reset.
     */
    public void normalize() {
        resetIfPast();
    }

    /** A day-use search also sends check-in time, use time and search pattern. */
    public void putParams(LinkedHashMap<String, String> params, boolean dayuse) {
        putQueryParamsFull(params, dayuse);
    }

    /**
     * Forwards to savePreferences; committing the editor is still up to the caller.
     */
    public void save(SharedPreferences.Editor edit) {
        savePreferences(edit);
    }

    /**
     * Alias of formatGuestText.
     */
    public String getGuestText(Resources res, boolean compact) {
        return formatGuestText(res, compact);
    }

    /**
     * Alias of formatStayText.
     */
    public String getStayDateText(Resources res, boolean compact) {
        return formatStayText(res, compact);
    }

    /**
     * Leaves out check-in time, use time and search pattern.
     */
    public void putQueryParams(LinkedHashMap<String, String> params) {
        putQueryParamsFull(params, false);
    }

    /**
     * The midnight flag sent depends on the clock when the stay is today and exactly one night.
     * Before 05:00 it is false, at exactly 05:00 it is the stored flag, and later it is true. For
     * example, at 04:59 the flag is false, at 05:00 it follows midnight, and at 05:01 it is true.
     * Any other date or night count sends the stored flag. Keys go into the LinkedHashMap in call
     * order, so the order of these calls sets the parameter order.
     */
    public void putQueryParamsFull(LinkedHashMap<String, String> params, boolean includeOptional) {
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Date now = DateUtils.stripTime(calendar.getTime());
        // Both dates are stripped to the day before comparing, so a stored date with a time part
        // still matches today.
        if (stayDate != null
            && now.compareTo(DateUtils.stripTime(stayDate)) == 0
            && stayCount == 1) {
            if (hour >= 5) {
                if (hour == 5 && minute == 0) {
                    ConditionHelper.putFlagParam(params, "midnightFlg", midnight);
                } else {
                    ConditionHelper.putFlagParam(params, "midnightFlg", true);
                }
            } else {
                ConditionHelper.putFlagParam(params, "midnightFlg", false);
            }
        } else {
            ConditionHelper.putFlagParam(params, "midnightFlg", midnight);
        }
        ConditionHelper.putDateParam(params, "stay_date", stayDate);
        ConditionHelper.putPositiveInt(params, "stay_count", stayCount);
        ConditionHelper.putPositiveInt(params, "room_count", roomCount);
        // Only callers asking for the optional parameters, such as putParams for a day-use search,
        // receive check-in time, use time and search pattern.
        if (includeOptional) {
            ConditionHelper.putPositiveInt(params, "checkin_time", checkinTime);
            ConditionHelper.putPositiveInt(params, "use_time", useTime);
            ConditionHelper.putPositiveInt(params, "search_ptn", searchPattern);
        }
        ConditionHelper.putPositiveInt(params, "adult_num", adultCount);
        ConditionHelper.putPositiveInt(params, "sc_num", elementarySchoolCount);
        ConditionHelper.putPositiveInt(params, "lc_num_bed_meal", infantMealAndBedCount);
        ConditionHelper.putPositiveInt(params, "lc_num_meal_only", infantMealOnlyCount);
        ConditionHelper.putPositiveInt(params, "lc_num_bed_only", infantBedOnlyCount);
        ConditionHelper.putPositiveInt(params, "lc_num_no_bed_meal", infantNoOptionsCount);
        ConditionHelper.putPositiveInt(params, "min_rate", minRate);
        ConditionHelper.putPositiveInt(params, "max_rate", maxRate);
    }

    @Override
    public SearchCondition clone() {
        SearchCondition clone = new SearchCondition();
        if (stayDate == null) {
            clone.stayDate = null;
        } else {
            clone.stayDate = (Date) stayDate.clone();
        }
        clone.checkinTime = checkinTime;
        clone.useTime = useTime;
        clone.midnight = midnight;
        clone.stayCount = stayCount;
        clone.roomCount = roomCount;
        clone.adultCount = adultCount;
        clone.elementarySchoolCount = elementarySchoolCount;
        clone.infantMealAndBedCount = infantMealAndBedCount;
        clone.infantMealOnlyCount = infantMealOnlyCount;
        clone.infantBedOnlyCount = infantBedOnlyCount;
        clone.infantNoOptionsCount = infantNoOptionsCount;
        clone.minRate = minRate;
        clone.maxRate = maxRate;
        clone.searchPattern = searchPattern;
        return clone;
    }

    /**
     * Reads the nested form written by toMap. Fields that have no entry keep the field defaults,
     * such as two adults and one night. A ClassCastException on a top-level entry stops the
     * reading, and any sections already applied stay in place.
     */
    public SearchCondition(@NonNull Map<String, Object> object) {
        try {
            Map<String, Integer> budgetRange = (Map<String, Integer>) object.get("budgetRange");
            Map<String, Integer> guestCount = (Map<String, Integer>) object.get("guestCount");
            Integer roomCount = (Integer) object.get("roomCount");
            Map<String, Object> stayPeriod = (Map<String, Object>) object.get("stayPeriod");
            if (budgetRange != null) {
                applyBudgetRange(budgetRange);
            }
            if (guestCount != null) {
                applyGuestCount(guestCount);
            }
            if (roomCount != null) {
                // The local roomCount shadows the field, so this.roomCount is needed for the
                // assignment.
                this.roomCount = roomCount;
            }
            if (stayPeriod != null) {
                applyStayPeriod(stayPeriod);
            }
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public SearchCondition(final Parcel in) {
        stayDate = (Date) in.readSerializable();
        checkinTime = in.readInt();
        useTime = in.readInt();
        midnight = in.readInt() == 1;
        stayCount = in.readInt();
        roomCount = in.readInt();
        adultCount = in.readInt();
        elementarySchoolCount = in.readInt();
        infantMealAndBedCount = in.readInt();
        infantMealOnlyCount = in.readInt();
        infantBedOnlyCount = in.readInt();
        infantNoOptionsCount = in.readInt();
        minRate = in.readInt();
        maxRate = in.readInt();
        searchPattern = in.readInt();
    }

    /**
     * The casts to Integer happen when the values are taken from the erased map, so a value of
     * another type throws here and is caught; a bound read before the failure stays set. Unlike
     * the writer, zero and negative values are accepted.
     */
    public final void applyBudgetRange(@NonNull Map<String, Integer> budgetRange) {
        try {
            Integer min = budgetRange.get("from");
            Integer max = budgetRange.get("to");
            if (min != null) {
                minRate = min;
            }
            if (max != null) {
                maxRate = max;
            }
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * The anonymous HashMap subclass reads minRate and maxRate when it is built, and holds a
     * reference to this condition. A bound of zero or less is omitted, so an open range produces
     * an empty map.
     */
    public final Map<String, Object> budgetRangeMap() {
        return new HashMap<String, Object>() {{
            if (minRate > 0) {
                put("from", minRate);
            }
            if (maxRate > 0) {
                put("to", maxRate);
            }
        }};
    }

    /**
     * Produces the nested form that the Map constructor reads back. Minutes of the check-in time
     * are lost on the round trip, because stayPeriodMap keeps only the hour.
     */
    public Map<String, Object> toMap() {
        return new HashMap<String, Object>() {{
            put("budgetRange", budgetRangeMapOf(SearchCondition.this));
            put("guestCount", guestCountMapOf(SearchCondition.this));
            put("roomCount", roomCount);
            put("stayPeriod", stayPeriodMap());
        }};
    }

    /**
     * A present adults value is always applied, even zero. The other categories are applied only
     * when positive, so they cannot be reset to zero through this map.
     */
    public final void applyGuestCount(@NonNull Map<String, Integer> guestCount) {
        try {
            Integer adults = guestCount.get("adults");
            Integer elementarySchoolStudents = guestCount.get("elementarySchoolStudents");
            Integer infantWithMealAndBed = guestCount.get("infantWithMealAndBed");
            Integer infantWithMealOnly = guestCount.get("infantWithMealOnly");
            Integer infantWithBedOnly = guestCount.get("infantWithBedOnly");
            Integer infantWithNoOptions = guestCount.get("infantWithNoOptions");
            if (adults != null) {
                adultCount = adults;
            }
            if (elementarySchoolStudents != null && elementarySchoolStudents > 0) {
                elementarySchoolCount = elementarySchoolStudents;
            }
            if (infantWithMealAndBed != null && infantWithMealAndBed > 0) {
                infantMealAndBedCount = infantWithMealAndBed;
            }
            if (infantWithMealOnly != null && infantWithMealOnly > 0) {
                infantMealOnlyCount = infantWithMealOnly;
            }
            if (infantWithBedOnly != null && infantWithBedOnly > 0) {
                infantBedOnlyCount = infantWithBedOnly;
            }
            if (infantWithNoOptions != null && infantWithNoOptions > 0) {
                infantNoOptionsCount = infantWithNoOptions;
            }
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Writes all six counts, zeros included, unlike budgetRangeMap, which omits unset bounds.
     */
    public final Map<String, Object> guestCountMap() {
        return new HashMap<String, Object>() {{
            put("adults", adultCount);
            put("elementarySchoolStudents", elementarySchoolCount);
            put("infantWithMealAndBed", infantMealAndBedCount);
            put("infantWithMealOnly", infantMealOnlyCount);
            put("infantWithBedOnly", infantBedOnlyCount);
            put("infantWithNoOptions", infantNoOptionsCount);
        }};
    }

    /**
     * The date keeps its time of day, because it is not stripped as in fromIntent and
     * loadPreferences; a failed parse leaves the old date. The check-in hour is scaled to HHMM, so
     * 15 becomes 1500. A wrong type for a later key stops the remaining keys, but earlier ones
     * stay applied. Returns this for chaining.
     */
    public SearchCondition applyStayPeriod(Map<String, Object> stayPeriod) {
        try {
            String from = (String) stayPeriod.get("from");
            if (from != null) {
                try {
                    stayDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault()).parse(from);
                } catch (ParseException ignored) {
                }
            }
            Integer count = (Integer) stayPeriod.get("count");
            if (count != null) {
                stayCount = count;
            }
            Boolean isTonight = (Boolean) stayPeriod.get("isTonight");
            if (isTonight != null) {
                midnight = isTonight;
            }
            Integer checkInTime = (Integer) stayPeriod.get("checkInTime");
            if (checkInTime != null) {
                checkinTime = checkInTime * 100;
            }
            Integer usingTime = (Integer) stayPeriod.get("usingTime");
            if (usingTime != null) {
                useTime = usingTime;
            }
        } catch (ClassCastException ignored) {
        }
        return this;
    }

    /**
     * "from" is written even when there is no date, with a null value. The check-in value is
     * divided to whole hours, so 1530 is written as 15. Use time is omitted when not positive.
     */
    public Map<String, Object> stayPeriodMap() {
        return new HashMap<String, Object>() {{
            put("from", stayDate != null ? DateFormat.format("yyyyMMdd'T'HHmmss", stayDate) : null);
            put("count", stayCount);
            put("isTonight", midnight);
            if (checkinTime > 0) {
                put("checkInTime", checkinTime / 100);
            }
            if (useTime > 0) {
                put("usingTime", useTime);
            }
        }};
    }

    /**
     * Static form of budgetRangeMap that returns a raw Map; toMap uses it for the budgetRange
     * entry.
     */
    public static Map budgetRangeMapOf(SearchCondition source) {
        return source.budgetRangeMap();
    }

    /**
     * Static form of guestCountMap that returns a raw Map, used by toMap for the guestCount entry.
     */
    public static Map guestCountMapOf(SearchCondition source) {
        return source.guestCountMap();
    }

}
