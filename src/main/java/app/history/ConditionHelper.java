/*
 * Static helpers for the three condition objects (search, hotel, plan). They build a display
 * summary, test whether newly chosen filters differ from earlier ones, and load and save
 * conditions through SharedPreferences. They also put conditions into an Intent and turn Intent
 * extras into parameter maps keyed by a "runtimeType" extra. The map builders all follow one path:
 * a per-type map is built first, then the shared buildConditionParams output is merged into it.
 * The small put helpers add a key when the value is usable and remove it otherwise, so a reused
 * map never keeps a stale value.
 */
package app.history;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.location3.SearchConditionMapper;
import app.search.IntentExtras;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

/** 各種検索条件の共通操作ヘルパー */
public final class ConditionHelper {

    /** 条件テキストを組み立て */
    public static String describeConditions(final Context context,
                                            @Nullable final HotelCondition hotelCondition,
                                            @Nullable final PlanCondition planCondition) {
        // Parts are joined in a fixed order: hotel text, then meal label, then room label. Each
        // part after the first gets an ideographic comma before it. For example, empty hotel text
        // with meal "A" and room "B" gives "A、B".
        StringBuilder builder = new StringBuilder();
        if (hotelCondition != null) {
            builder.append(hotelCondition.getDisplayText(context));
        }
        if (planCondition != null) {
            final String mealTypeLabel = planCondition.getMealTypeLabel(context);
            // A meal label equal to the localized "unspecified" message is skipped, so that word
            // only appears when the whole summary is empty.
            if (!mealTypeLabel.equals(context.getString(R.string.msg_unspecified))
                    && !TextUtils.isEmpty(mealTypeLabel)) {
                // The separator goes in only when something precedes it, so the result never
                // starts with a comma.
                if (builder.length() > 0) {
                    builder.append('\u3001');
                }
                builder.append(mealTypeLabel);
            }
            final String roomCondition = planCondition.getRoomConditionLabel(context);
            if (!TextUtils.isEmpty(roomCondition)) {
                if (builder.length() > 0) {
                    builder.append('\u3001');
                }
                builder.append(roomCondition);
            }
        }
        // If all three parts were null or empty, the "unspecified" message is returned instead of
        // an empty string.
        if (builder.length() > 0) {
            return builder.toString();
        }
        return context.getString(R.string.msg_unspecified);
    }

    /** 施設タイプが変化したか */
    public static boolean hasDifferentHotel(@Nullable final HotelCondition c1,
                                            @Nullable final HotelCondition c2) {
        // The result is true only when both are non-null, the new type is not "0" and the two
        // types differ. TextUtils.equals treats two nulls as equal. For example, "1" to "2" gives
        // true, "1" to "0" gives false, and "2" to "2" gives false.
        return c1 != null && c2 != null && !"0".equals(c2.hotelType)
                && !TextUtils.equals(c1.hotelType, c2.hotelType);
    }

    /**
     * A zero rate in c2 is ignored, so only a newly set, different bound counts. For example,
     * c1.minRate 5000 with c2.minRate 0 gives false, and with c2.minRate 8000 gives true.
     */
    public static boolean hasSearchConditionChanged(@Nullable final SearchCondition c1,
                                                    @Nullable final SearchCondition c2) {
        // Comparing maxRate independently means changing either bound alone is enough.
        return c1 != null && c2 != null
                && ((c2.minRate != 0 && c2.minRate != c1.minRate)
                || (c2.maxRate != 0 && c2.maxRate != c1.maxRate));
    }

    /**
     * A flag counts only when it is "1" in c2 and differs from c1, so switching a filter off never
     * makes this true. For example, sauna "1" to "0" gives false, and "0" or null to "1" gives
     * true. Since && binds tighter than ||, each flag's pair of tests is evaluated as a unit.
     */
    public static boolean hasHotelFilterChanged(@Nullable final HotelCondition c1,
                                                @Nullable final HotelCondition c2) {
        return c1 != null && c2 != null
                && ("1".equals(c2.hotSpring) && !TextUtils.equals(c1.hotSpring, c2.hotSpring)
                || "1".equals(c2.privateBath) && !TextUtils.equals(c1.privateBath, c2.privateBath)
                || "1".equals(c2.publicBath) && !TextUtils.equals(c1.publicBath, c2.publicBath)

                || "1".equals(c2.freeParking) && !TextUtils.equals(c1.freeParking, c2.freeParking)
                || "1".equals(c2.outdoorPool) && !TextUtils.equals(c1.outdoorPool, c2.outdoorPool)

                || "1".equals(c2.fiveMinutesToBeach) && !TextUtils.equals(c1.fiveMinutesToBeach, c2.fiveMinutesToBeach)
                || "1".equals(c2.fiveMinutesFromStation) && !TextUtils.equals(c1.fiveMinutesFromStation, c2.fiveMinutesFromStation)
                || "1".equals(c2.fiveMinutesToConvenienceStore) && !TextUtils.equals(c1.fiveMinutesToConvenienceStore, c2.fiveMinutesToConvenienceStore)

                || "1".equals(c2.highClass) && !TextUtils.equals(c1.highClass, c2.highClass)

                || "1".equals(c2.estheticSalon) && !TextUtils.equals(c1.estheticSalon, c2.estheticSalon)
                || "1".equals(c2.tableTennis) && !TextUtils.equals(c1.tableTennis, c2.tableTennis)

                || "1".equals(c2.openAirBath) && !TextUtils.equals(c1.openAirBath, c2.openAirBath)
                || "1".equals(c2.fineViewBath) && !TextUtils.equals(c1.fineViewBath, c2.fineViewBath)
                || "1".equals(c2.sauna) && !TextUtils.equals(c1.sauna, c2.sauna)
                || "1".equals(c2.jacuzzi) && !TextUtils.equals(c1.jacuzzi, c2.jacuzzi)
                || "1".equals(c2.massage) && !TextUtils.equals(c1.massage, c2.massage)

                || "1".equals(c2.rentalSki) && !TextUtils.equals(c1.rentalSki, c2.rentalSki)
                || "1".equals(c2.rentalBoard) && !TextUtils.equals(c1.rentalBoard, c2.rentalBoard)
                || "1".equals(c2.pickUpService) && !TextUtils.equals(c1.pickUpService, c2.pickUpService)

                || "1".equals(c2.flowingHotSpring) && !TextUtils.equals(c1.flowingHotSpring, c2.flowingHotSpring)
                || "1".equals(c2.cloudyHotWater) && !TextUtils.equals(c1.cloudyHotWater, c2.cloudyHotWater)

                || "1".equals(c2.fitnessGym) && !TextUtils.equals(c1.fitnessGym, c2.fitnessGym)
                || "1".equals(c2.bbq) && !TextUtils.equals(c1.bbq, c2.bbq));
    }

    /**
     * Applies the same rule to the meal-plan flags. A flag turned on in c2 that was not on in c1
     * makes the result true, while clearing a flag does not.
     */
    public static boolean hasPlanFilterChanged(@Nullable final PlanCondition c1,
                                               @Nullable final PlanCondition c2) {
        return c1 != null && c2 != null
                && ("1".equals(c2.noMeal) && !TextUtils.equals(c1.noMeal, c2.noMeal)
                || "1".equals(c2.breakfastOnly) && !TextUtils.equals(c1.breakfastOnly, c2.breakfastOnly)
                || "1".equals(c2.dinnerOnly) && !TextUtils.equals(c1.dinnerOnly, c2.dinnerOnly)
                || "1".equals(c2.breakfastDinner) && !TextUtils.equals(c1.breakfastDinner, c2.breakfastDinner)
                || "1".equals(c2.lunchOnly) && !TextUtils.equals(c1.lunchOnly, c2.lunchOnly)
                || "1".equals(c2.breakfastLunch) && !TextUtils.equals(c1.breakfastLunch, c2.breakfastLunch)
                || "1".equals(c2.lunchDinner) && !TextUtils.equals(c1.lunchDinner, c2.lunchDinner)
                || "1".equals(c2.breakfastLunchDinner) && !TextUtils.equals(c1.breakfastLunchDinner, c2.breakfastLunchDinner));
    }

    /**
     * Applies the same "newly turned on" rule to the room-feature flags of the plan condition.
     */
    public static boolean hasPlanRoomChanged(@Nullable final PlanCondition c1,
                                             @Nullable final PlanCondition c2) {
        return c1 != null && c2 != null
                && ("1".equals(c2.guestRoomWithOpenAirBath) && !TextUtils.equals(c1.guestRoomWithOpenAirBath, c2.guestRoomWithOpenAirBath)
                || "1".equals(c2.noSmoking) && !TextUtils.equals(c1.noSmoking, c2.noSmoking)
                || "1".equals(c2.internetAvailable) && !TextUtils.equals(c1.internetAvailable, c2.internetAvailable)
                || "1".equals(c2.guestRoomBreakfast) && !TextUtils.equals(c1.guestRoomBreakfast, c2.guestRoomBreakfast)
                || "1".equals(c2.guestRoomDinner) && !TextUtils.equals(c1.guestRoomDinner, c2.guestRoomDinner)
                || "1".equals(c2.privateRoomBreakfast) && !TextUtils.equals(c1.privateRoomBreakfast, c2.privateRoomBreakfast)
                || "1".equals(c2.privateRoomDinner) && !TextUtils.equals(c1.privateRoomDinner, c2.privateRoomDinner)
                || "1".equals(c2.earlyCheckIn) && !TextUtils.equals(c1.earlyCheckIn, c2.earlyCheckIn)
                || "1".equals(c2.lateCheckOut) && !TextUtils.equals(c1.lateCheckOut, c2.lateCheckOut)
                || "1".equals(c2.specialRoom) && !TextUtils.equals(c1.specialRoom, c2.specialRoom));
    }

    /**
     * Applies the same "newly turned on" rule to the room-type flags of the plan condition.
     */
    public static boolean hasPlanOptionChanged(@Nullable final PlanCondition c1,
                                               @Nullable final PlanCondition c2) {
        return c1 != null && c2 != null
                && ("1".equals(c2.singleRoom) && !TextUtils.equals(c1.singleRoom, c2.singleRoom)
                || "1".equals(c2.twinRoom) && !TextUtils.equals(c1.twinRoom, c2.twinRoom)
                || "1".equals(c2.doubleRoom) && !TextUtils.equals(c1.doubleRoom, c2.doubleRoom)
                || "1".equals(c2.tripleRoom) && !TextUtils.equals(c1.tripleRoom, c2.tripleRoom)
                || "1".equals(c2.fourBedRoom) && !TextUtils.equals(c1.fourBedRoom, c2.fourBedRoom)
                || "1".equals(c2.japaneseRoom) && !TextUtils.equals(c1.japaneseRoom, c2.japaneseRoom)
                || "1".equals(c2.japaneseWesternRoom) && !TextUtils.equals(c1.japaneseWesternRoom, c2.japaneseWesternRoom));
    }

    /**
     * The passed object is changed in place and returned. A new one is made only when null is
     * passed, so callers holding the original reference see the copied values.
     */
    @NonNull
    public static SearchCondition restoreBasicSearchCondition(final Context context, @Nullable final SearchCondition condition) {
        SearchCondition result = condition;
        if (result == null) {
            result = new SearchCondition();
        }
        // Only the guest and room counts are taken from the stored condition. Every other field of
        // the passed condition is left as it was.
        SearchCondition saved = loadSearchCondition(AppSettings.getUnnamedPreferences(context));
        result.adultCount = saved.adultCount;
        result.elementarySchoolCount = saved.elementarySchoolCount;
        result.infantMealAndBedCount = saved.infantMealAndBedCount;
        result.infantBedOnlyCount = saved.infantBedOnlyCount;
        result.infantMealOnlyCount = saved.infantMealOnlyCount;
        result.infantNoOptionsCount = saved.infantNoOptionsCount;
        result.roomCount = saved.roomCount;
        return result;
    }

    @NonNull
    public static SearchCondition restoreFullSearchCondition(final Context context, @Nullable final SearchCondition condition) {
        // Same in-place rule as restoreBasicSearchCondition, but it also copies the stay schedule
        // and then clears the price and search-mode fields.
        SearchCondition result = condition;
        if (result == null) {
            result = new SearchCondition();
        }
        SearchCondition saved = loadSearchCondition(AppSettings.getUnnamedPreferences(context));
        result.adultCount = saved.adultCount;
        result.elementarySchoolCount = saved.elementarySchoolCount;
        result.infantMealAndBedCount = saved.infantMealAndBedCount;
        result.infantBedOnlyCount = saved.infantBedOnlyCount;
        result.infantMealOnlyCount = saved.infantMealOnlyCount;
        result.infantNoOptionsCount = saved.infantNoOptionsCount;
        result.roomCount = saved.roomCount;

        // The stay fields are copied after the counts, and resetIfPast runs on the result once
        // they are in place, so it acts on the newly copied date.
        result.stayDate = saved.stayDate;
        result.stayCount = saved.stayCount;
        result.checkinTime = saved.checkinTime;
        result.midnight = saved.midnight;
        result.resetIfPast();

        // Setting these to zero makes them read as unset. hasSearchConditionChanged, for instance,
        // ignores a zero rate.
        result.minRate = 0;
        result.maxRate = 0;
        result.useTime = 0;
        result.searchPattern = 0;
        return result;
    }

    /** 旅行条件の読み込み */
    public static SearchCondition loadSearchCondition(final SharedPreferences preferences) {
        // A fresh object is filled from the preferences, then resetIfPast runs before it is
        // returned. Callers therefore always get a new instance and never a shared one.
        SearchCondition condition = new SearchCondition();
        condition.loadPreferences(preferences, 0);
        condition.resetIfPast();
        return condition;
    }

    /** 宿施設条件の読み込み */
    public static HotelCondition loadHotelCondition(final SharedPreferences preferences) {
        // Each call builds a new HotelCondition from the stored values, so changes to the result
        // are not written back until it is saved.
        HotelCondition condition = new HotelCondition();
        condition.loadFrom(preferences);
        return condition;
    }

    /** プラン条件の読み込み */
    public static PlanCondition loadPlanCondition(final SharedPreferences preferences) {
        // Each call builds a new PlanCondition from the stored values, so changes to the result
        // are not written back until it is saved.
        PlanCondition condition = new PlanCondition();
        condition.restorePreferences(preferences);
        return condition;
    }

    public static void saveAllConditions(final SharedPreferences preferences,
                                         @Nullable final SearchCondition searchCondition,
                                         @Nullable final HotelCondition hotelCondition,
                                         @Nullable final PlanCondition planCondition) {
        // Delegates with negotiateHightClass false, so the hotel condition is written with plain
        // saveTo.
        saveConditions(preferences, searchCondition, hotelCondition, planCondition, false);
    }

    public static void saveConditions(final SharedPreferences preferences,
                                      @Nullable final SearchCondition searchCondition,
                                      @Nullable final HotelCondition hotelCondition,
                                      @Nullable final PlanCondition planCondition,
                                      final boolean negotiateHightClass) {
        // All non-null conditions are written through one editor, so they are committed together
        // by a single apply.
        SharedPreferences.Editor editor = preferences.edit();
        boolean dirty = false;
        if (searchCondition != null) {
            searchCondition.savePreferences(editor);
            dirty = true;
        }
        if (hotelCondition != null) {
            // When the flag is set, the hotel condition also receives the current preferences so
            // that saveKeepingHighClass can consult the stored values while writing.
            if (negotiateHightClass) {
                hotelCondition.saveKeepingHighClass(editor, preferences);
            } else {
                hotelCondition.saveTo(editor);
            }
            dirty = true;
        }
        if (planCondition != null) {
            planCondition.savePreferences(editor);
            dirty = true;
        }
        // apply only runs when at least one condition was written. Passing three nulls leaves the
        // preferences untouched.
        if (dirty) {
            editor.apply();
        }
    }

    public static void saveHotelKeyword(final SharedPreferences preferences, final String keyword) {
        // The stored hotel condition is read, has its hotSpring field replaced by the given
        // string, and is written back in full. All its other stored fields keep their values.
        HotelCondition condition = loadHotelCondition(preferences);
        condition.hotSpring = keyword;
        SharedPreferences.Editor editor = preferences.edit();
        condition.saveTo(editor);
        editor.apply();
    }

    /**
     * When value is non-empty, container is appended, preceded by an ideographic comma if the
     * builder already holds text. A null or empty value leaves the builder unchanged.
     */
    public static void appendIfNotEmpty(final StringBuilder builder, final String value, final String container) {
        if (!TextUtils.isEmpty(value)) {
            if (builder.length() > 0) {
                builder.append('\u3001');
            }
            builder.append(container);
        }
    }

    /**
     * 条件をIntentに追加
     */
    public static void putConditionExtras(final Intent intent,
                                          @Nullable final SearchCondition searchCondition,
                                          @Nullable final HotelCondition hotelCondition,
                                          @Nullable final PlanCondition planCondition) {
        // Each condition is added under its own fixed key only when non-null, so a missing
        // condition leaves no extra at all rather than a null one.
        if (searchCondition != null) {
            intent.putExtra("search_condition", searchCondition);
        }
        if (hotelCondition != null) {
            intent.putExtra("hotel_condition", hotelCondition);
        }
        if (planCondition != null) {
            intent.putExtra("plan_condition", planCondition);
        }
    }

    /**
     * Zero or negative values remove the key, so a reused map drops a previous value. For example,
     * 3 stores "3" and 0 removes the key. Re-putting an existing key keeps its original position
     * in the LinkedHashMap order.
     */
    public static void putPositiveInt(final LinkedHashMap<String, String> params, final String key, final int value) {
        if (value > 0) {
            params.put(key, String.valueOf(value));
        } else {
            params.remove(key);
        }
    }

    /**
     * A null value removes the key, while an empty string is still stored.
     */
    public static void putStringOrRemove(LinkedHashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        } else {
            params.remove(key);
        }
    }

    public static void putDateParam(LinkedHashMap<String, String> params, String key, Date value) {
        if (value != null) {
            // The format object is created per call and uses Locale.US. The text is a four-digit
            // year, two-digit month and two-digit day with no separators, always in ASCII digits.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            params.put(key, dateFormat.format(value));
        } else {
            params.remove(key);
        }
    }

    public static void putFlagParam(LinkedHashMap<String, String> params,
                                    String key, boolean on) {
        // A true flag is stored as "1" and a false flag removes the key, so an off flag is never
        // sent as "0".
        if (on) {
            final String and = "1";
            params.put(key, and);
        } else {
            params.remove(key);
        }
    }

    /**
     * 検索条件をパラメータのMapに変換
     */
    public static HashMap<String, Object> buildConditionParams(final SearchCondition condition,
                                                                final HotelCondition hotelCondition,
                                                                final PlanCondition planCondition,
                                                                final boolean singleMealType) {
        // The search condition's own map is copied in first. Later puts under the same key from
        // the hotel or plan condition replace its entries.
        HashMap<String, Object> map = new HashMap<>();

        // SearchCondition
        if (condition != null) {
            map.putAll(condition.toMap());
        }

        // Facilities from the hotel and plan conditions are gathered into one list, so both
        // sources end up under the single "facilities" key.
        List<Object> facilities = new ArrayList<>();
        // HotelCondition
        if (hotelCondition != null) {
            map.put("hotelType", hotelCondition.getHotelType());
            facilities.addAll(hotelCondition.getFacilities());
        }

        // PlanCondition
        if (planCondition != null) {
            // The flag picks between a single "mealType" value and a "mealTypes" collection. Only
            // one of the two keys is set.
            if (singleMealType) {
                map.put("mealType", planCondition.getMealType());
            } else {
                map.put("mealTypes", planCondition.getMealTypes());
            }
            map.put("roomFeatures", planCondition.getRoomFeatures());
            map.put("roomTypes", planCondition.getRoomTypes());
            facilities.addAll(planCondition.getFacilities());
        }

        // The key is left out when neither condition gave any facility, rather than being sent as
        // an empty list.
        if (!facilities.isEmpty()) {
            map.put("facilities", facilities);
        }
        return map;
    }

    public static HashMap<String, Object> buildParamsByRuntimeType(final Intent intent, final Context context) {
        // A missing extra yields null, and switching on a null String throws NullPointerException
        // before any case is tried. An unknown value falls to default and returns an empty map.
        String runtimeType = intent.getStringExtra("runtimeType");

        switch (runtimeType) {
            case "sightseeing":
                return buildSightseeingParams(intent, context);
            case "specialOffer":
                return buildSpecialOfferParams(intent, context);
            case "specialFeature":
                return buildSpecialFeatureParams(intent);
            case "vacancy":
                return buildVacancyParams(intent);
            case "vacancyCalendar":
                return buildVacancyCalendarParams(intent, context);
            case "defaultCondition":
                return buildDefaultConditionParams(intent, context);
            case "keyword":
                return buildKeywordParams(intent);
            case "onsenRanking":
                return buildOnsenRankingParams(intent, context);
            default:
                return new HashMap<String, Object>();
        }
    }

    // 通常検索 runtimeType = defaultCondition
    public static HashMap<String, Object> buildDefaultConditionParams(final Intent intent, final Context context) {
        // The flag defaults to false, so the destination is included unless the caller set this
        // extra to true.
        final boolean bNotIncludedDestination = intent.getBooleanExtra("key_not_included_destination", false);

        // The map is an anonymous HashMap subclass filled in its initializer block. Any local it
        // reads must be final, which is why the flag is read into a final variable first.
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "defaultCondition");

            if(!bNotIncludedDestination) {
                put("destination", SearchConditionMapper.extractCondition(intent, context));
            }
        }};

        // putAll runs after the initializer. Any key also returned by buildConditionParams
        // replaces the one set above.
        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        false
                )
        );

        return params;
    }

    // キーワード検索 runtimeType = keyword
    public static HashMap<String, Object> buildKeywordParams(final Intent intent) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "keyword");
            // The keyword is stored even when the extra is absent, in which case the key holds
            // null.
            put("keyword", intent.getStringExtra("keyword"));
        }};

        // Passing true selects the single "mealType" key instead of "mealTypes" for keyword
        // searches only.
        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        true
                )
        );

        // The prefecture code is added after the merge, so it cannot be replaced by the condition
        // map. It is omitted when null or empty.
        String prefectureCode = intent.getStringExtra("prefecture_code");
        if (!TextUtils.isEmpty(prefectureCode)) {
            params.put("prefectureCode", prefectureCode);
        }

        return params;
    }

    // 温泉ランキング runtimeType = onsenRanking
    public static HashMap<String, Object> buildOnsenRankingParams(final Intent intent, final Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "onsenRanking");
            // The mapped location is stored under "onsen" instead of the "destination" key used by
            // the other builders.
            put("onsen", SearchConditionMapper.extractCondition(intent, context));
        }};

        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        false
                )
        );

        return params;
    }

    // 観光スポットから検索 runtimeType = sightseeing
    public static HashMap<String, Object> buildSightseeingParams(final Intent intent, final Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "sightseeing");

            put("destination", SearchConditionMapper.extractCondition(intent, context));
            // The spot name comes from the "title" extra and is stored as null when that extra is
            // absent.
            put("spotName", intent.getStringExtra("title"));
        }};

        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        false
                )
        );

        return params;
    }

    // 特集から検索 runtimeType = specialFeature
    public static HashMap<String, Object> buildSpecialFeatureParams(final Intent intent) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "specialFeature");

            // Both extras are copied as-is and are null when missing.
            put("specialId", intent.getStringExtra("specialId"));
            put("seasonCode", intent.getStringExtra("seasonCode"));
        }};

        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        false
                )
        );

        return params;
    }

    // 特別割引から検索 runtimeType = specialOffer
    public static HashMap<String, Object> buildSpecialOfferParams(final Intent intent, final Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "specialOffer");

            // The destination is left out when the "destination" extra equals the special-offer
            // button label. Any other value, including null, keeps it.
            if (!TextUtils.equals(intent.getStringExtra("destination"), context.getString(R.string.btn_special_offer))) {
                put("destination", SearchConditionMapper.extractCondition(intent, context));
            }
        }};

        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        false
                )
        );

        return params;
    }

    // 特定の施設から検索 runtimeType = vacancy
    public static HashMap<String, Object> buildVacancyParams(final Intent intent) {
        // The id string is captured in a final local because the initializer block below reads it.
        final String hIds = intent.getStringExtra("h_id");

        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("runtimeType", "vacancy");
            if (!TextUtils.isEmpty(hIds)) {
                // Ids are split on commas. For example, "12,34" becomes ["12","34"]. split drops
                // trailing empty strings, and Arrays.asList returns a fixed-size list. No key is
                // set when the extra is null or empty.
                List<String> hotelIdList = Arrays.asList(hIds.split(","));
                put("hotelIds", hotelIdList);
            }
        }};

        params.putAll(
                buildConditionParams(
                        IntentExtras.getSearchCondition(intent),
                        IntentExtras.getHotelCondition(intent),
                        IntentExtras.getPlanCondition(intent),
                        false
                )
        );

        return params;
    }

    // 空室状況カレンダー runtimeType = vacancyCalendar
    public static HashMap<String, Object> buildVacancyCalendarParams(final Intent intent, final Context context) {
        final Map destination = SearchConditionMapper.extractCondition(intent, context);

        // containsValue checks the map's values, not its keys. A destination qualifies when any
        // value equals one of these three strings.
        boolean isDestinationType = destination.containsValue("area") ||
                destination.containsValue("presentLocation") ||
                destination.containsValue("specifiedLocation");

        // For other destination kinds, an empty map is returned with no runtimeType key, the same
        // result as an unknown runtime type.
        if (isDestinationType) {
            HashMap<String, Object> params = new HashMap<String, Object>() {{
                put("runtimeType", "vacancyCalendar");

                put("destination", destination);
            }};

            params.putAll(
                    buildConditionParams(
                            IntentExtras.getSearchCondition(intent),
                            IntentExtras.getHotelCondition(intent),
                            IntentExtras.getPlanCondition(intent),
                            false
                    )
            );

            return params;
        } else {
            return new HashMap<>();
        }
    }
}
