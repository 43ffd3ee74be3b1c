/*
 * Caches search history. saveCondition flattens a SearchCondition plus an optional HotelCondition
 * and PlanCondition into one row of HistoryContract.CONTENT_URI; the row holds display strings for
 * a history list and raw values for restoring the search. Before each insert, trimHistory drops
 * the oldest row once 100 or more exist. getHistory returns the display columns for either stay or
 * day-use rows, newest first. A row's _id can then be passed to getSearchCondition,
 * getHotelCondition or getPlanCondition, which rebuild the objects from the raw columns listed in
 * the matching projection array.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.database2.HistoryContract;
import app.history.ConditionHelper;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

public final class ConditionDao {

    /**
     * Projection for getHistory: the prebuilt texts written by saveCondition plus update_date, so
     * a history list can be shown without rebuilding any condition object.
     */
    public static final String[] historyColumns = {
            "_id",
            "string_date",
            "string_person",
            "string_rate",
            "string_hotel_condition",
            "string_plan_condition",
            "update_date"
    };

    /**
     * Projection for getSearchCondition. A name read with getColumnIndex in that method must
     * appear here, because getColumnIndex only sees the projected columns.
     */
    public static final String[] searchColumns = {
            "_id",
            "stay_date",
            "stay_count",
            "room_count",
            "adult_num",
            "sc_num",
            "lc_num_bed_meal",
            "lc_num_meal_only",
            "lc_num_bed_only",
            "lc_num_no_bed_meal",
            "min_rate",
            "max_rate",
            "midnightFlg"
    };

    /**
     * Projection for getHotelCondition. Every column name that method reads must be listed here,
     * or getColumnIndex will not find it in the cursor.
     */
    public static final String[] hotelColumns = {
            "_id",
            "h_type",
            "five_station",
            "five_beach",
            "five_slope",
            "cvs",
            "parking",
            "onsen",
            "pour",
            "cloudy",
            "o_bath",
            "pub_bath",
            "prv_bath",
            "v_bath",
            "sauna",
            "jacz",
            "mssg",
            "esthe",
            "p_pong",
            "limo",
            "i_pool",
            "o_pool",
            "fitness",
            "gym",
            "p_field",
            "bbq",
            "hall",
            "r_ski",
            "r_brd",
            "pet",
            "c_card",
            "high",
            "hotelcs_5",
            "hotelcs_4",
            "hotelcs_3",
            "hotelcs_2ud"
    };

    /**
     * Projection for getPlanCondition, under the same rule: any column read there must be listed
     * here.
     */
    public static final String[] planColumns = {
            "_id",
            "sng_room",
            "twn_room",
            "dbl_room",
            "tri_room",
            "four_bed_room",
            "jpn_room",
            "j_w_room",
            "no_meal",
            "b_only",
            "l_only",
            "d_only",
            "bl_meals",
            "two_meals",
            "ld_meals",
            "three_meals",
            "prv_b",
            "prv_d",
            "room_b",
            "room_d",
            "no_smk",
            "net",
            "r_room",
            "sp_room",
            "early_in",
            "late_out",
            "bath_to"
    };

    /**
     * Clears every history row, both stay and day-use, since no selection is passed.
     */
    public void deleteAll() {
        resolver.delete(HistoryContract.CONTENT_URI, null, null);
    }

    /**
     * Deletes a single history row by its _id, passed as a bound string argument.
     */
    public void deleteById(int id) {
        resolver.delete(HistoryContract.CONTENT_URI,
                "_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Sorting by update_date ascending puts the oldest row first, and that row is deleted once the
     * count reaches 100. Each call removes at most one row. Example: with 100 rows, one is removed
     * to leave 99, and the insert that follows in saveCondition brings the table back to 100.
     */
    public final void trimHistory() {
        Cursor cur = resolver.query(HistoryContract.CONTENT_URI, null, null, null, "update_date asc");
        try {
            if ((cur.getCount() >= 100) && cur.moveToFirst()) {
                // The query used a null projection, so _id is present in the cursor.
                deleteById(cur.getInt(cur.getColumnIndex("_id")));
            }
        } finally {
            cur.close();
        }
    }

    //キャッシュされているHotelConditionを取得
    public HotelCondition getHotelCondition(int id) {
        // Selects the row with this _id, limited to hotelColumns.
        Cursor cur = resolver.query(HistoryContract.CONTENT_URI,
                hotelColumns,
                "_id= ?",
                new String[]{String.valueOf(id)},
                null);
        try {
            // On a fresh cursor, moveToNext moves to the first row. False means no row has this
            // id, so null is returned while the finally block still closes the cursor.
            if (!cur.moveToNext()) {
                return null;
            }

            HotelCondition hotelCondition = new HotelCondition();
            // Each field is copied as the stored string with no conversion. The column names here
            // must stay in step with the keys saveCondition writes, or a saved value will not come
            // back.
            hotelCondition.hotelType = cur.getString(cur.getColumnIndex("h_type"));
            hotelCondition.fiveMinutesFromStation = cur.getString(cur.getColumnIndex("five_station"));
            hotelCondition.fiveMinutesToBeach = cur.getString(cur.getColumnIndex("five_beach"));
            hotelCondition.fiveMinutesToConvenienceStore = cur.getString(cur.getColumnIndex("cvs"));
            hotelCondition.freeParking = cur.getString(cur.getColumnIndex("parking"));
            hotelCondition.hotSpring = cur.getString(cur.getColumnIndex("onsen"));
            hotelCondition.flowingHotSpring = cur.getString(cur.getColumnIndex("pour"));
            hotelCondition.cloudyHotWater = cur.getString(cur.getColumnIndex("cloudy"));
            hotelCondition.openAirBath = cur.getString(cur.getColumnIndex("o_bath"));
            hotelCondition.publicBath = cur.getString(cur.getColumnIndex("pub_bath"));
            hotelCondition.privateBath = cur.getString(cur.getColumnIndex("prv_bath"));
            hotelCondition.fineViewBath = cur.getString(cur.getColumnIndex("v_bath"));
            hotelCondition.sauna = cur.getString(cur.getColumnIndex("sauna"));
            hotelCondition.jacuzzi = cur.getString(cur.getColumnIndex("jacz"));
            hotelCondition.massage = cur.getString(cur.getColumnIndex("mssg"));
            hotelCondition.estheticSalon = cur.getString(cur.getColumnIndex("esthe"));
            hotelCondition.tableTennis = cur.getString(cur.getColumnIndex("p_pong"));
            hotelCondition.pickUpService = cur.getString(cur.getColumnIndex("limo"));
            hotelCondition.outdoorPool = cur.getString(cur.getColumnIndex("o_pool"));
            hotelCondition.fitnessGym = cur.getString(cur.getColumnIndex("fitness"));
            hotelCondition.bbq = cur.getString(cur.getColumnIndex("bbq"));
            hotelCondition.rentalSki = cur.getString(cur.getColumnIndex("r_ski"));
            hotelCondition.rentalBoard = cur.getString(cur.getColumnIndex("r_brd"));
            hotelCondition.creditCard = cur.getString(cur.getColumnIndex("c_card"));
            hotelCondition.highClass = cur.getString(cur.getColumnIndex("high"));

            return hotelCondition;
        } finally {
            cur.close();
        }
    }

    //キャッシュされているPlanConditionを取得
    public PlanCondition getPlanCondition(int id) {
        // Same id lookup as getHotelCondition but with planColumns. Returns null when no row
        // matches.
        Cursor cur = resolver.query(HistoryContract.CONTENT_URI,
                planColumns,
                "_id= ?",
                new String[]{String.valueOf(id)},
                null);
        try {
            if (!cur.moveToNext()) {
                return null;
            }

            PlanCondition planCondition = new PlanCondition();
            // These column names pair with the planCondition keys in saveCondition; renaming one
            // side alone breaks the round trip.
            planCondition.singleRoom = cur.getString(cur.getColumnIndex("sng_room"));
            planCondition.twinRoom = cur.getString(cur.getColumnIndex("twn_room"));
            planCondition.doubleRoom = cur.getString(cur.getColumnIndex("dbl_room"));
            planCondition.tripleRoom = cur.getString(cur.getColumnIndex("tri_room"));
            planCondition.fourBedRoom = cur.getString(cur.getColumnIndex("four_bed_room"));
            planCondition.japaneseRoom = cur.getString(cur.getColumnIndex("jpn_room"));
            planCondition.japaneseWesternRoom = cur.getString(cur.getColumnIndex("j_w_room"));
            planCondition.noMeal = cur.getString(cur.getColumnIndex("no_meal"));
            planCondition.breakfastOnly = cur.getString(cur.getColumnIndex("b_only"));
            planCondition.lunchOnly = cur.getString(cur.getColumnIndex("l_only"));
            planCondition.dinnerOnly = cur.getString(cur.getColumnIndex("d_only"));
            planCondition.breakfastLunch = cur.getString(cur.getColumnIndex("bl_meals"));
            planCondition.breakfastDinner = cur.getString(cur.getColumnIndex("two_meals"));
            planCondition.lunchDinner = cur.getString(cur.getColumnIndex("ld_meals"));
            planCondition.breakfastLunchDinner = cur.getString(cur.getColumnIndex("three_meals"));
            planCondition.privateRoomBreakfast = cur.getString(cur.getColumnIndex("prv_b"));
            planCondition.privateRoomDinner = cur.getString(cur.getColumnIndex("prv_d"));
            planCondition.guestRoomBreakfast = cur.getString(cur.getColumnIndex("room_b"));
            planCondition.guestRoomDinner = cur.getString(cur.getColumnIndex("room_d"));
            planCondition.noSmoking = cur.getString(cur.getColumnIndex("no_smk"));
            planCondition.internetAvailable = cur.getString(cur.getColumnIndex("net"));
            planCondition.guestRoomWithOpenAirBath = cur.getString(cur.getColumnIndex("r_room"));

            planCondition.specialRoom = cur.getString(cur.getColumnIndex("sp_room"));
            planCondition.earlyCheckIn = cur.getString(cur.getColumnIndex("early_in"));
            planCondition.lateCheckOut = cur.getString(cur.getColumnIndex("late_out"));

            return planCondition;
        } finally {
            cur.close();
        }
    }

    //キャッシュされているSearchConditionを取得
    public SearchCondition getSearchCondition(int id) {
        // Same id lookup, projected to searchColumns.
        Cursor cur = resolver.query(HistoryContract.CONTENT_URI,
                searchColumns,
                "_id= ?",
                new String[]{String.valueOf(id)},
                null);
        try {
            if (!cur.moveToNext()) {
                return null;
            }

            SearchCondition searchCondition = new SearchCondition();
            // stayDate stays null when the column is null or its text does not parse. The
            // ParseException is swallowed so the remaining fields are still restored.
            searchCondition.stayDate = null;
            if (cur.getString(cur.getColumnIndex("stay_date")) != null) {
                try {
                    // Uses the same "yyyy-MM-dd" pattern and default locale that saveCondition
                    // formats with, so a stored date parses back with the same pattern.
                    searchCondition.stayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(cur.getString(cur.getColumnIndex("stay_date")));
                } catch (ParseException e) {
                }
            }

            // Counts and rates are read as ints, matching the int fields saveCondition writes
            // unconditionally.
            searchCondition.stayCount = cur.getInt(cur.getColumnIndex("stay_count"));
            searchCondition.roomCount = cur.getInt(cur.getColumnIndex("room_count"));
            searchCondition.adultCount = cur.getInt(cur.getColumnIndex("adult_num"));
            searchCondition.elementarySchoolCount = cur.getInt(cur.getColumnIndex("sc_num"));
            searchCondition.infantMealAndBedCount = cur.getInt(cur.getColumnIndex("lc_num_bed_meal"));
            searchCondition.infantMealOnlyCount = cur.getInt(cur.getColumnIndex("lc_num_meal_only"));
            searchCondition.infantBedOnlyCount = cur.getInt(cur.getColumnIndex("lc_num_bed_only"));
            searchCondition.infantNoOptionsCount = cur.getInt(cur.getColumnIndex("lc_num_no_bed_meal"));
            searchCondition.minRate = cur.getInt(cur.getColumnIndex("min_rate"));
            searchCondition.maxRate = cur.getInt(cur.getColumnIndex("max_rate"));
            // The flag is read back as an integer; any stored value other than 1 gives false.
            searchCondition.midnight = cur.getInt(cur.getColumnIndex("midnightFlg")) == 1;

            return searchCondition;
        } finally {
            cur.close();
        }
    }

    /**
     * Retained for getResources and for the display-text helpers called in saveCondition.
     */
    public final Context context;
    public final ContentResolver resolver;

    /**
     * Resolves the ContentResolver once; the context is kept for the resource and text lookups at
     * save time.
     */
    public ConditionDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    //検索条件のキャッシュ
    public void saveCondition(SearchCondition searchCondition, HotelCondition hotelCondition, PlanCondition planCondition, boolean isDayuse) {
        // Trimming runs before the insert, so the row being added is never the one removed.
        trimHistory();

        ContentValues contentValues = new ContentValues();

        Resources resources = context.getResources();

        // 日付
        String date = searchCondition.formatStayText(resources, true);
        // Stores the text from formatStayText(resources, true) so the history list can show it
        // without rebuilding the SearchCondition.
        contentValues.put("string_date", date);

        // 人数
        String numberOfPersons = searchCondition.formatGuestText(resources, true);
        // Stores the guest summary from formatGuestText(resources, true), read back through
        // historyColumns.
        contentValues.put("string_person", numberOfPersons);

        // 予算
        String network = SearchCondition.formatBudgetSummary(resources, searchCondition.minRate, searchCondition.maxRate);
        // Budget display text built from minRate and maxRate, stored beside the raw min_rate and
        // max_rate values.
        contentValues.put("string_rate", network);

        //条件のテキスト表示時
        if (hotelCondition != null && hotelCondition.getDisplayText(context).length() > 0) {
            contentValues.put("string_hotel_condition", hotelCondition.getDisplayText(context));
        }
        // The plan text follows the same rule, produced by ConditionHelper.describeConditions with
        // a null second argument.
        if (planCondition != null && ConditionHelper.describeConditions(context, null, planCondition).length() > 0) {
            contentValues.put("string_plan_condition", ConditionHelper.describeConditions(context, null, planCondition));
        }

        // The date is stored as "yyyy-MM-dd" text, the pattern getSearchCondition parses; a null
        // date leaves stay_date unset.
        if (searchCondition.stayDate != null) {
            contentValues.put("stay_date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(searchCondition.stayDate));
        }
        // Counts and rates are always written, zeros included, unlike the hotel and plan fields,
        // which are skipped when null.
        contentValues.put("stay_count", searchCondition.stayCount);
        contentValues.put("room_count", searchCondition.roomCount);
        contentValues.put("adult_num", searchCondition.adultCount);
        contentValues.put("sc_num", searchCondition.elementarySchoolCount);
        contentValues.put("lc_num_bed_meal", searchCondition.infantMealAndBedCount);
        contentValues.put("lc_num_meal_only", searchCondition.infantMealOnlyCount);
        contentValues.put("lc_num_bed_only", searchCondition.infantBedOnlyCount);
        contentValues.put("lc_num_no_bed_meal", searchCondition.infantNoOptionsCount);
        contentValues.put("min_rate", searchCondition.minRate);
        contentValues.put("max_rate", searchCondition.maxRate);
        // The boolean goes in as a Boolean; getSearchCondition reads the column back as an int and
        // compares it with 1.
        contentValues.put("midnightFlg", searchCondition.midnight);
        if (hotelCondition != null) {
            // A hotelType of "0" is handled like null, so no h_type value is written for it.
            if (hotelCondition.hotelType != null && !hotelCondition.hotelType.equals("0") )
                contentValues.put("h_type", hotelCondition.hotelType);

            // Each hotel field is put only when non-null; missing keys are simply left out of the
            // insert.
            if (hotelCondition.fiveMinutesFromStation != null)
                contentValues.put("five_station", hotelCondition.fiveMinutesFromStation);

            if (hotelCondition.fiveMinutesToBeach != null)
                contentValues.put("five_beach", hotelCondition.fiveMinutesToBeach);

            if (hotelCondition.fiveMinutesToConvenienceStore != null)
                contentValues.put("cvs", hotelCondition.fiveMinutesToConvenienceStore);

            if (hotelCondition.freeParking != null)
                contentValues.put("parking", hotelCondition.freeParking);

            if (hotelCondition.hotSpring != null)
                contentValues.put("onsen", hotelCondition.hotSpring);

            if (hotelCondition.flowingHotSpring != null)
                contentValues.put("pour", hotelCondition.flowingHotSpring);

            if (hotelCondition.cloudyHotWater != null)
                contentValues.put("cloudy", hotelCondition.cloudyHotWater);

            if (hotelCondition.openAirBath != null)
                contentValues.put("o_bath", hotelCondition.openAirBath);

            if (hotelCondition.publicBath != null)
                contentValues.put("pub_bath", hotelCondition.publicBath);

            if (hotelCondition.privateBath != null)
                contentValues.put("prv_bath", hotelCondition.privateBath);

            if (hotelCondition.fineViewBath != null)
                contentValues.put("v_bath", hotelCondition.fineViewBath);

            if (hotelCondition.sauna != null)
                contentValues.put("sauna", hotelCondition.sauna);

            if (hotelCondition.jacuzzi != null)
                contentValues.put("jacz", hotelCondition.jacuzzi);

            if (hotelCondition.massage != null)
                contentValues.put("mssg", hotelCondition.massage);

            if (hotelCondition.estheticSalon != null)
                contentValues.put("esthe", hotelCondition.estheticSalon);

            if (hotelCondition.tableTennis != null)
                contentValues.put("p_pong", hotelCondition.tableTennis);

            if (hotelCondition.pickUpService != null)
                contentValues.put("limo", hotelCondition.pickUpService);

            if (hotelCondition.outdoorPool != null)
                contentValues.put("o_pool", hotelCondition.outdoorPool);

            if (hotelCondition.fitnessGym != null)
                contentValues.put("fitness", hotelCondition.fitnessGym);

            if (hotelCondition.bbq != null)
                contentValues.put("bbq", hotelCondition.bbq);

            if (hotelCondition.rentalSki != null)
                contentValues.put("r_ski", hotelCondition.rentalSki);

            if (hotelCondition.rentalBoard != null)
                contentValues.put("r_brd", hotelCondition.rentalBoard);

            if (hotelCondition.creditCard != null)
                contentValues.put("c_card", hotelCondition.creditCard);

            if (hotelCondition.highClass != null)
                contentValues.put("high", hotelCondition.highClass);

        }

        // Plan fields follow the same skip-on-null rule as the hotel fields above, and each key
        // must match a name in planColumns for getPlanCondition to read it back.
        if (planCondition != null) {
            if (planCondition.singleRoom != null)
                contentValues.put("sng_room", planCondition.singleRoom);
            if (planCondition.twinRoom != null)
                contentValues.put("twn_room", planCondition.twinRoom);
            if (planCondition.doubleRoom != null)
                contentValues.put("dbl_room", planCondition.doubleRoom);
            if (planCondition.tripleRoom != null)
                contentValues.put("tri_room", planCondition.tripleRoom);
            if (planCondition.fourBedRoom != null)
                contentValues.put("four_bed_room", planCondition.fourBedRoom);
            if (planCondition.japaneseRoom != null)
                contentValues.put("jpn_room", planCondition.japaneseRoom);
            if (planCondition.japaneseWesternRoom != null)
                contentValues.put("j_w_room", planCondition.japaneseWesternRoom);
            if (planCondition.noMeal != null)
                contentValues.put("no_meal", planCondition.noMeal);
            if (planCondition.breakfastOnly != null)
                contentValues.put("b_only", planCondition.breakfastOnly);
            if (planCondition.lunchOnly != null)
                contentValues.put("l_only", planCondition.lunchOnly);
            if (planCondition.dinnerOnly != null)
                contentValues.put("d_only", planCondition.dinnerOnly);
            if (planCondition.breakfastLunch != null)
                contentValues.put("bl_meals", planCondition.breakfastLunch);
            if (planCondition.breakfastDinner != null)
                contentValues.put("two_meals", planCondition.breakfastDinner);
            if (planCondition.lunchDinner != null)
                contentValues.put("ld_meals", planCondition.lunchDinner);
            if (planCondition.breakfastLunchDinner != null)
                contentValues.put("three_meals", planCondition.breakfastLunchDinner);

            if (planCondition.privateRoomBreakfast != null)
                contentValues.put("prv_b", planCondition.privateRoomBreakfast);
            if (planCondition.privateRoomDinner != null)
                contentValues.put("prv_d", planCondition.privateRoomDinner);
            if (planCondition.guestRoomBreakfast != null)
                contentValues.put("room_b", planCondition.guestRoomBreakfast);
            if (planCondition.guestRoomDinner != null)
                contentValues.put("room_d", planCondition.guestRoomDinner);

            if (planCondition.noSmoking != null)
                contentValues.put("no_smk", planCondition.noSmoking);
            if (planCondition.internetAvailable != null)
                contentValues.put("net", planCondition.internetAvailable);
            if (planCondition.guestRoomWithOpenAirBath != null)
                contentValues.put("r_room", planCondition.guestRoomWithOpenAirBath);

            if (planCondition.specialRoom != null)
                contentValues.put("sp_room", planCondition.specialRoom);
            if (planCondition.earlyCheckIn != null)
                contentValues.put("early_in", planCondition.earlyCheckIn);
            if (planCondition.lateCheckOut != null)
                contentValues.put("late_out", planCondition.lateCheckOut);
        }

        // The string is taken after all condition columns and display texts are added but before
        // update_date and dayuse. Its content therefore depends only on the search, hotel and plan
        // values and their texts, not on the save time or the day-use flag.
        String filterHistoryId = contentValues.toString();
        contentValues.put("filter_history_id", filterHistoryId);

        Date now = new Date();
        long updateDate = now.getTime();
        // Millisecond timestamp from Date.getTime. trimHistory sorts on it ascending to find the
        // oldest row, and getHistory sorts on it descending.
        contentValues.put("update_date", updateDate);
        // Stored as "1" or "0", the same strings getHistory binds in its filter.
        contentValues.put("dayuse", isDayuse ? "1" : "0");
        resolver.insert(HistoryContract.CONTENT_URI, contentValues);
    }

    /**
     * @param isDayUse          true:日帰り温泉の条件一覧を返す
     *                          false:宿泊の条件一覧を返す
     */
    public Cursor getHistory(boolean isDayUse) {
        // Filters on dayuse and orders by update_date descending, so the most recent save comes
        // first. Only historyColumns are returned, and their _id feeds the three getters above.
        return resolver.query(
                HistoryContract.CONTENT_URI,
                historyColumns,
                "dayuse = ?",
                new String[]{isDayUse ? "1" : "0"},
                "update_date desc"
        );
    }
}
