/*
 * Holds the meal type, room type and room condition choices of a plan search as nullable strings,
 * mostly the flag "1" or a meal code "0" to "3". Instances are filled from a map of plan data,
 * from a PlanCondition, from Intent extras, from SharedPreferences or from a Parcel. They are
 * written back to preferences, to a parameter map, to a Parcel or to display labels. Preferences
 * use one key set per brand, chosen by brandType 1 or 2, plus a separate cart-change key set.
 * Parcel reading and writing must keep one field order, and the map keys written by addToMap are
 * the same jws_name values that the label methods look up in the category table.
 */
package net.brisavik.android.condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database2.DatabaseContract.Columns;
import app.database.CategoryDao;
import app.history.ConditionHelper;
import app.history.DpConditionHelper;
import net.brisavik.android.R;

/**
 * DPプランの食事・部屋タイプ・部屋条件を保持します。
 */
public final class DpPlanCondition implements Parcelable, Cloneable {
    /**
     * Projection passed to CategoryDao.queryByCategory by both label methods; the label code then
     * finds the jws_name, jws_value and text1 columns by name in the returned cursor.
     */
    public static final String[] columns = new String[]{
                    Columns.ID,
                    Columns.CATEGORY,
                    Columns.JWS_NAME,
                    Columns.JWS_VALUE,
                    Columns.TEXT1,
                    Columns.TEXT2};

    /**
     * Meal code "0" to "3": none, breakfast, dinner, breakfast and dinner, as set by setMealType
     * and deriveMealType; null means not specified.
     */
    public String mealType;

    /**
     * Room type flags: the apply methods only ever write "1" here, and null means the room type is
     * not requested.
     */
    public String singleRoom;
    public String twinRoom;
    public String doubleRoom;
    public String tripleRoom;
    public String fourBedsRoom;
    public String japaneseStyleRoom;
    public String japaneseWesternRoom;

    /**
     * Room condition flags, set to "1" by applyFacilities, applyRoomFeature or applyPlanCondition
     * and exported under the "care..." keys in addToMap.
     */
    public String dinnerInGuestRoom;
    public String noSmokingRoom;
    public String internetAccessible;
    public String outdoorBathRoom;

    /** "1" when the plan option of the search panel is checked, null otherwise. */
    public String planOptionFlag;

    /**
     * Leaves every field null, which addToMap, the label methods and mergeFrom all treat as not
     * specified.
     */
    public DpPlanCondition() {
    }

    /**
     * Reads the keys "facilities", "mealType", "roomFeature" and "roomTypes"; each one that is
     * absent or null is skipped, so its fields stay null.
     */
    public DpPlanCondition(Map<String, Object> planCondition) {
        try {
            // The generic casts are unchecked, so a list holding something other than strings only
            // fails later, inside the apply loops; that exception is still caught below, but
            // fields applied before it stay set.
            List<String> facilities = (List<String>)planCondition.get("facilities");
            String mealType = (String)planCondition.get("mealType");
            Map<String, Object> roomFeature = (Map<String, Object>)planCondition.get("roomFeature");
            List<String> roomTypes = (List<String>)planCondition.get("roomTypes");

            // Order matters little here because each step writes different fields; only the flags
            // and mealType named by the data are set, and nothing is cleared.
            if (facilities != null) {
                applyFacilities(facilities);
            }
            if (mealType != null) {
                setMealType(mealType);
            }
            if (roomFeature != null) {
                applyRoomFeature(roomFeature);
            }
            if (roomTypes != null) {
                applyRoomTypes(roomTypes);
            }
        } catch (ClassCastException e) {
            // 不正なデータが来た場合、安全のため使わないようにします
        }
    }

    /**
     * Reads thirteen strings in exactly the order writeToParcel writes them, which differs from
     * the field declaration order; adding or moving a field needs the same change in both places,
     * or later fields receive each other's values.
     */
    public DpPlanCondition(Parcel src) {
        mealType = src.readString();
        singleRoom = src.readString();
        tripleRoom = src.readString();
        japaneseStyleRoom = src.readString();
        twinRoom = src.readString();
        fourBedsRoom = src.readString();
        japaneseWesternRoom = src.readString();
        doubleRoom = src.readString();
        noSmokingRoom = src.readString();
        internetAccessible = src.readString();
        outdoorBathRoom = src.readString();
        planOptionFlag = src.readString();
        dinnerInGuestRoom = src.readString();
    }

    /**
     * brandType 1 selects the "dp_jal_" keys and 2 the "dp_ana_" keys; any other value throws
     * IllegalArgumentException before a field is touched.
     */
    public void loadFromPreferences(int brandType, SharedPreferences prefs) {
        switch (brandType) {
            case 1:
                loadJalPrefs(prefs);
                break;
            case 2:
                loadAnaPrefs(prefs);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Unlike the brand loaders, each missing key defaults to null, so a cart-change load clears
     * fields that were not saved; planOptionFlag is not part of this key set and keeps its current
     * value.
     */
    public void loadCartChangePrefs(SharedPreferences prefs) {
        mealType = prefs.getString("dp_cart_change_meal_type", null);
        singleRoom = prefs.getString("dp_cart_change_single_room", null);
        tripleRoom = prefs.getString("dp_cart_change_triple_room", null);
        japaneseStyleRoom = prefs.getString("dp_cart_change_japanese_style_room", null);
        twinRoom = prefs.getString("dp_cart_change_twin_room", null);
        fourBedsRoom = prefs.getString("dp_cart_change_four_beds_room", null);
        japaneseWesternRoom = prefs.getString("dp_cart_change_japanese_western_mixed_room", null);
        doubleRoom = prefs.getString("dp_cart_change_double_room", null);
        noSmokingRoom = prefs.getString("dp_cart_change_no_smoking_room", null);
        internetAccessible = prefs.getString("dp_cart_change_internet_accessible_in_guest_room", null);
        outdoorBathRoom = prefs.getString("dp_cart_change_outdoor_bath_room", null);
        dinnerInGuestRoom = prefs.getString("dp_cart_change_dinner_in_guest_room", null);
    }

    /**
     * Each missing key defaults to the field's current value, so only saved keys overwrite this
     * object and a fresh instance keeps nulls for the rest.
     */
    public final void loadJalPrefs(SharedPreferences prefs) {
        mealType = prefs.getString("dp_jal_meal_type", mealType);
        singleRoom = prefs.getString("dp_jal_single_room", singleRoom);
        tripleRoom = prefs.getString("dp_jal_triple_room", tripleRoom);
        japaneseStyleRoom = prefs.getString("dp_jal_japanese_style_room", japaneseStyleRoom);
        twinRoom = prefs.getString("dp_jal_twin_room", twinRoom);
        fourBedsRoom = prefs.getString("dp_jal_four_beds_room", fourBedsRoom);
        japaneseWesternRoom = prefs.getString("dp_jal_japanese_western_mixed_room", japaneseWesternRoom);
        doubleRoom = prefs.getString("dp_jal_double_room", doubleRoom);
        noSmokingRoom = prefs.getString("dp_jal_no_smoking_room", noSmokingRoom);
        internetAccessible = prefs.getString("dp_jal_internet_accessible_in_guest_room", internetAccessible);
        outdoorBathRoom = prefs.getString("dp_jal_outdoor_bath_room", outdoorBathRoom);
        planOptionFlag = prefs.getString("dp_jal_plan_option_flag", planOptionFlag);
        dinnerInGuestRoom = prefs.getString("dp_jal_dinner_in_guest_room", dinnerInGuestRoom);
    }

    /**
     * Same pattern as loadJalPrefs with the "dp_ana_" prefix: keys that were never saved leave
     * their fields unchanged.
     */
    public final void loadAnaPrefs(SharedPreferences prefs) {
        mealType = prefs.getString("dp_ana_meal_type", mealType);
        singleRoom = prefs.getString("dp_ana_single_room", singleRoom);
        tripleRoom = prefs.getString("dp_ana_triple_room", tripleRoom);
        japaneseStyleRoom = prefs.getString("dp_ana_japanese_style_room", japaneseStyleRoom);
        twinRoom = prefs.getString("dp_ana_twin_room", twinRoom);
        fourBedsRoom = prefs.getString("dp_ana_four_beds_room", fourBedsRoom);
        japaneseWesternRoom = prefs.getString("dp_ana_japanese_western_mixed_room", japaneseWesternRoom);
        doubleRoom = prefs.getString("dp_ana_double_room", doubleRoom);
        noSmokingRoom = prefs.getString("dp_ana_no_smoking_room", noSmokingRoom);
        internetAccessible = prefs.getString("dp_ana_internet_accessible_in_guest_room", internetAccessible);
        outdoorBathRoom = prefs.getString("dp_ana_outdoor_bath_room", outdoorBathRoom);
        planOptionFlag = prefs.getString("dp_ana_plan_option_flag", planOptionFlag);
        dinnerInGuestRoom = prefs.getString("dp_ana_dinner_in_guest_room", dinnerInGuestRoom);
    }

    /**
     * Mirror of loadFromPreferences: 1 writes "dp_jal_" keys, 2 writes "dp_ana_" keys, anything
     * else throws; the caller owns the editor and must apply or commit it.
     */
    public void saveToPreferences(int brandType, SharedPreferences.Editor editor) {
        switch (brandType) {
            case 1:
                saveJalPrefs(editor);
                break;
            case 2:
                saveAnaPrefs(editor);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Writes the twelve keys read by loadCartChangePrefs; planOptionFlag is not written. Android's
     * putString with a null value removes the key, so null fields clear stale entries.
     */
    public void saveCartChangePrefs(SharedPreferences.Editor editor) {
        editor.putString("dp_cart_change_meal_type", mealType);
        editor.putString("dp_cart_change_single_room", singleRoom);
        editor.putString("dp_cart_change_triple_room", tripleRoom);
        editor.putString("dp_cart_change_japanese_style_room", japaneseStyleRoom);
        editor.putString("dp_cart_change_twin_room", twinRoom);
        editor.putString("dp_cart_change_four_beds_room", fourBedsRoom);
        editor.putString("dp_cart_change_japanese_western_mixed_room", japaneseWesternRoom);
        editor.putString("dp_cart_change_double_room", doubleRoom);
        editor.putString("dp_cart_change_no_smoking_room", noSmokingRoom);
        editor.putString("dp_cart_change_internet_accessible_in_guest_room", internetAccessible);
        editor.putString("dp_cart_change_outdoor_bath_room", outdoorBathRoom);
        editor.putString("dp_cart_change_dinner_in_guest_room", dinnerInGuestRoom);
    }

    /**
     * Writes all thirteen fields, including planOptionFlag, under the "dp_jal_" prefix; null
     * fields remove their keys.
     */
    public final void saveJalPrefs(SharedPreferences.Editor editor) {
        editor.putString("dp_jal_meal_type", mealType);
        editor.putString("dp_jal_single_room", singleRoom);
        editor.putString("dp_jal_triple_room", tripleRoom);
        editor.putString("dp_jal_japanese_style_room", japaneseStyleRoom);
        editor.putString("dp_jal_twin_room", twinRoom);
        editor.putString("dp_jal_four_beds_room", fourBedsRoom);
        editor.putString("dp_jal_japanese_western_mixed_room", japaneseWesternRoom);
        editor.putString("dp_jal_double_room", doubleRoom);
        editor.putString("dp_jal_no_smoking_room", noSmokingRoom);
        editor.putString("dp_jal_internet_accessible_in_guest_room", internetAccessible);
        editor.putString("dp_jal_outdoor_bath_room", outdoorBathRoom);
        editor.putString("dp_jal_plan_option_flag", planOptionFlag);
        editor.putString("dp_jal_dinner_in_guest_room", dinnerInGuestRoom);
    }

    public final void saveAnaPrefs(SharedPreferences.Editor editor) {
        editor.putString("dp_ana_meal_type", mealType);
        editor.putString("dp_ana_single_room", singleRoom);
        editor.putString("dp_ana_triple_room", tripleRoom);
        editor.putString("dp_ana_japanese_style_room", japaneseStyleRoom);
        editor.putString("dp_ana_twin_room", twinRoom);
        editor.putString("dp_ana_four_beds_room", fourBedsRoom);
        editor.putString("dp_ana_japanese_western_mixed_room", japaneseWesternRoom);
        editor.putString("dp_ana_double_room", doubleRoom);
        editor.putString("dp_ana_no_smoking_room", noSmokingRoom);
        editor.putString("dp_ana_internet_accessible_in_guest_room", internetAccessible);
        editor.putString("dp_ana_outdoor_bath_room", outdoorBathRoom);
        editor.putString("dp_ana_plan_option_flag", planOptionFlag);
        editor.putString("dp_ana_dinner_in_guest_room", dinnerInGuestRoom);
    }

    /**
     * すべての条件をコピーして新しいインスタンスを返します。
     * @return 新しいインスタンス。
     */
    @Override
    public DpPlanCondition clone() {
        // Builds the copy through the no-arg constructor instead of super.clone(); copying
        // references is enough because every field is an immutable String.
        DpPlanCondition result = new DpPlanCondition();
        result.mealType = mealType;
        result.singleRoom = singleRoom;
        result.tripleRoom = tripleRoom;
        result.japaneseStyleRoom = japaneseStyleRoom;
        result.twinRoom = twinRoom;
        result.fourBedsRoom = fourBedsRoom;
        result.japaneseWesternRoom = japaneseWesternRoom;
        result.doubleRoom = doubleRoom;
        result.noSmokingRoom = noSmokingRoom;
        result.internetAccessible = internetAccessible;
        result.outdoorBathRoom = outdoorBathRoom;
        result.planOptionFlag = planOptionFlag;
        result.dinnerInGuestRoom = dinnerInGuestRoom;
        return result;
    }

    /**
     * The keys written here are the jws_name values matched in getRoomTypeLabels, such as
     * "roomSingle" and "careNsmr"; planOptionFlag is not exported.
     */
    public void addToMap(LinkedHashMap<String, String> map) {
        DpConditionHelper.putStringOrRemove(map, "mealType", mealType);
        DpConditionHelper.putStringOrRemove(map, "roomSingle", singleRoom);
        DpConditionHelper.putStringOrRemove(map, "roomTriple", tripleRoom);
        DpConditionHelper.putStringOrRemove(map, "roomJstyle", japaneseStyleRoom);
        DpConditionHelper.putStringOrRemove(map, "roomTwin", twinRoom);
        DpConditionHelper.putStringOrRemove(map, "room4bed", fourBedsRoom);
        DpConditionHelper.putStringOrRemove(map, "roomHwstyle", japaneseWesternRoom);
        DpConditionHelper.putStringOrRemove(map, "roomDouble", doubleRoom);
        DpConditionHelper.putStringOrRemove(map, "careNsmr", noSmokingRoom);
        DpConditionHelper.putStringOrRemove(map, "careItnr", internetAccessible);
        DpConditionHelper.putStringOrRemove(map, "carePribateBath", outdoorBathRoom);
        DpConditionHelper.putStringOrRemove(map, "careDinRoom", dinnerInGuestRoom);
    }

    /**
     * PlanConditionで"1"が指定されている条件をこのオブジェクトに反映します。
     * 食事タイプは常にPlanConditionから求めた値で上書きします。
     */
    public void applyPlanCondition(@Nullable final PlanCondition planCondition) {
        // A null PlanCondition leaves every field, including mealType, unchanged.
        if (planCondition == null) {
            return;
        }
        // Only a value of exactly "1" is copied, so a flag already set here is never cleared by a
        // PlanCondition that lacks it.
        if ("1".equals(planCondition.singleRoom)) {
            singleRoom = planCondition.singleRoom;
        }
        if ("1".equals(planCondition.twinRoom)) {
            twinRoom = planCondition.twinRoom;
        }
        if ("1".equals(planCondition.doubleRoom)) {
            doubleRoom = planCondition.doubleRoom;
        }
        if ("1".equals(planCondition.tripleRoom)) {
            tripleRoom = planCondition.tripleRoom;
        }
        if ("1".equals(planCondition.fourBedRoom)) {
            fourBedsRoom = planCondition.fourBedRoom;
        }
        if ("1".equals(planCondition.japaneseRoom)) {
            japaneseStyleRoom = planCondition.japaneseRoom;
        }
        if ("1".equals(planCondition.japaneseWesternRoom)) {
            japaneseWesternRoom = planCondition.japaneseWesternRoom;
        }
        // mealType is overwritten even when deriveMealType returns null, so a PlanCondition with
        // no meal flag, or with several, clears a meal type chosen earlier.
        mealType = deriveMealType(planCondition);
        if ("1".equals(planCondition.guestRoomDinner)) {
            dinnerInGuestRoom = planCondition.guestRoomDinner;
        }
        if ("1".equals(planCondition.noSmoking)) {
            noSmokingRoom = planCondition.noSmoking;
        }
        if ("1".equals(planCondition.internetAvailable)) {
            internetAccessible = planCondition.internetAvailable;
        }
        if ("1".equals(planCondition.guestRoomWithOpenAirBath)) {
            outdoorBathRoom = planCondition.guestRoomWithOpenAirBath;
        }
    }

    /**
     * Turns the four meal flags into one code and counts how many were "1". For example, only
     * breakfastOnly set gives "1"; breakfastOnly and dinnerOnly both set give a count of 2 and
     * return null; no flag set returns null.
     */
    @Nullable
    public final String deriveMealType(@NonNull final PlanCondition planCondition) {
        // Each matching flag overwrites the local mealType, so the count, not the last value,
        // decides whether the result is usable.
        int mealTypeCount = 0;
        String mealType = null;
        if ("1".equals(planCondition.noMeal)) {
            mealType = "0";
            mealTypeCount++;
        }
        if ("1".equals(planCondition.breakfastOnly)) {
            mealType = "1";
            mealTypeCount++;
        }
        if ("1".equals(planCondition.dinnerOnly)) {
            mealType = "2";
            mealTypeCount++;
        }
        if ("1".equals(planCondition.breakfastDinner)) {
            mealType = "3";
            mealTypeCount++;
        }

        if (mealTypeCount > 1) {
            // 複数の食事タイプが指定されている場合は食事タイプを指定しない
            return null;
        }
        return mealType;
    }

    /**
     * Unknown facility names are ignored and duplicates just set the same flag again; no flag is
     * ever reset to null here.
     */
    public final void applyFacilities(@NonNull final List<String> facilities) {
        for (String facility : facilities) {
            switch (facility) {
                case "noSmokingRoom":
                    noSmokingRoom = "1";
                    break;
                case "guestRoomWithOpenAirBath":
                    outdoorBathRoom = "1";
                    break;
                case "internetAvailable":
                    internetAccessible = "1";
                    break;
            }
        }
    }

    /**
     * Maps the names "none", "breakfast", "dinner" and "breakfastDinner" to codes "0" to "3"; any
     * other string leaves the current mealType unchanged.
     */
    public final void setMealType(@NonNull final String mealType) {
        switch (mealType) {
            case "none":
                this.mealType = "0";
                break;
            case "breakfast":
                this.mealType = "1";
                break;
            case "dinner":
                this.mealType = "2";
                break;
            case "breakfastDinner":
                this.mealType = "3";
                break;
        }
    }

    /**
     * Only a Boolean TRUE sets the flag; false, a missing key or null leave dinnerInGuestRoom
     * unchanged, and a value of another type is caught below.
     */
    public final void applyRoomFeature(Map<String, Object> roomFeature) {
        try {
            final Boolean canDinnerInGuestRoom = (Boolean)roomFeature.get("canDinnerInGuestRoom");
            if (Boolean.TRUE.equals(canDinnerInGuestRoom)) {
                dinnerInGuestRoom = "1";
            }
        } catch (ClassCastException e) {
            // 不正なデータが来た場合、安全のため使わないようにします
        }
    }

    /**
     * Maps each room type name to its field; unknown names are ignored, and the list order has no
     * effect because every match just sets "1".
     */
    public final void applyRoomTypes(@NonNull final List<String> roomTypes) {
        for (String roomType : roomTypes) {
            switch (roomType) {
                case "single":
                    singleRoom = "1";
                    break;
                case "twin":
                    twinRoom = "1";
                    break;
                case "double":
                    doubleRoom = "1";
                    break;
                case "triple":
                    tripleRoom = "1";
                    break;
                case "fourBed":
                    fourBedsRoom = "1";
                    break;
                case "japanese":
                    japaneseStyleRoom = "1";
                    break;
                case "japaneseWestern":
                    japaneseWesternRoom = "1";
                    break;
            }
        }
    }

    /**
     * Copies each non-empty extra verbatim into the matching field; extras that are missing or
     * empty leave the field null. planOptionFlag is not read from the Intent.
     */
    public static DpPlanCondition fromIntent(Intent intent) {
        DpPlanCondition planCondition = new DpPlanCondition();
        // Becomes true once any extra is used, so an Intent without any of these twelve extras
        // yields null instead of an empty condition.
        boolean valid = false;

        String mealType = intent.getStringExtra("meal_type");
        if (!TextUtils.isEmpty(mealType)) {
            planCondition.mealType = mealType;
            valid = true;
        }

        String singleRoom = intent.getStringExtra("sng_room");
        if (!TextUtils.isEmpty(singleRoom)) {
            planCondition.singleRoom = singleRoom;
            valid = true;
        }

        String twinRoom = intent.getStringExtra("twn_room");
        if (!TextUtils.isEmpty(twinRoom)) {
            planCondition.twinRoom = twinRoom;
            valid = true;
        }

        String doubleRoom = intent.getStringExtra("dbl_room");
        if (!TextUtils.isEmpty(doubleRoom)) {
            planCondition.doubleRoom = doubleRoom;
            valid = true;
        }
        String tripleRoom = intent.getStringExtra("tri_room");
        if (!TextUtils.isEmpty(tripleRoom)) {
            planCondition.tripleRoom = tripleRoom;
            valid = true;
        }

        String fourBedsRoom = intent.getStringExtra("4bed_room");
        if (!TextUtils.isEmpty(fourBedsRoom)) {
            planCondition.fourBedsRoom = fourBedsRoom;
            valid = true;
        }
        String japaneseStyleRoom = intent.getStringExtra("jpn_room");
        if (!TextUtils.isEmpty(japaneseStyleRoom)) {
            planCondition.japaneseStyleRoom = japaneseStyleRoom;
            valid = true;
        }

        String japaneseWesternRoom = intent.getStringExtra("j_w_room");
        if (!TextUtils.isEmpty(japaneseWesternRoom)) {
            planCondition.japaneseWesternRoom = japaneseWesternRoom;
            valid = true;
        }

        String dinnerInGuestRoom = intent.getStringExtra("room_d");
        if (!TextUtils.isEmpty(dinnerInGuestRoom)) {
            planCondition.dinnerInGuestRoom = dinnerInGuestRoom;
            valid = true;
        }

        String noSmokingRoom = intent.getStringExtra("no_smk");
        if (!TextUtils.isEmpty(noSmokingRoom)) {
            planCondition.noSmokingRoom = noSmokingRoom;
            valid = true;
        }

        String internetAccessible = intent.getStringExtra("net");
        if (!TextUtils.isEmpty(internetAccessible)) {
            planCondition.internetAccessible = internetAccessible;
            valid = true;
        }

        String outdoorBathRoom = intent.getStringExtra("r_room");
        if (!TextUtils.isEmpty(outdoorBathRoom)) {
            planCondition.outdoorBathRoom = outdoorBathRoom;
            valid = true;
        }

        // Callers must handle null, which here means that no plan condition was passed.
        if (valid) {
            return planCondition;
        }
        return null;
    }

    /**
     * 食事タイプを表示用のテキストに変換します
     * @param context コンテキスト
     * @return 表示用のテキスト
     */
    public String getMealTypeLabel(Context context) {
        // Every row whose jws_name is "mealType" and whose jws_value equals the current code adds
        // its text1, so several matching rows are joined without a separator.
        StringBuilder result = new StringBuilder();
        // Uses the application context so the DAO does not hold on to the caller's context.
        CategoryDao categoryDao = new CategoryDao(context.getApplicationContext());
        Cursor c = categoryDao.queryByCategory(columns, "食事タイプ");
        try {
            // The cursor is closed in finally even if a row lookup throws.
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("jws_name"));
                if ("mealType".equalsIgnoreCase(name)) {
                    // A null mealType never equals a row value, so nothing is appended and the
                    // unspecified message is returned.
                    if (c.getString(c.getColumnIndex("jws_value")).equals(mealType)) {
                        result.append(c.getString(c.getColumnIndex("text1")));
                    }
                }
            }
        } finally {
            c.close();
        }

        // For example, with mealType "2" and a table row holding jws_value "2", that row's text1
        // is returned.
        if (result.length() > 0) {
            return result.toString();
        } else {
            // 一致する値が見つからない場合は既定の文言を返す
            return context.getString(R.string.msg_unspecified);
        }
    }

    /**
     * 部屋タイプと部屋条件を表示用のテキストに変換します
     * @param context コンテキスト
     * @return 表示用のテキスト
     */
    public String getRoomTypeLabels(Context context) {
        // Builds one text from two category queries: room types first, then room and plan
        // conditions, each in the cursor's row order, not in field order.
        StringBuilder result = new StringBuilder();

        CategoryDao categoryDao = new CategoryDao(context.getApplicationContext());
        // Each row's jws_name chooses the field to test; its text1 is the label, and rows with
        // other names are skipped.
        Cursor c = categoryDao.queryByCategory(columns, "部屋タイプ");
        try {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("jws_name"));
                String text1 = c.getString(c.getColumnIndex("text1"));

                // Names are compared ignoring case, with the same key strings that addToMap
                // writes.
                if ("roomSingle".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, singleRoom, text1);
                } else if ("roomTriple".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, tripleRoom, text1);
                } else if ("roomJstyle".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, japaneseStyleRoom, text1);
                } else if ("roomTwin".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, twinRoom, text1);
                } else if ("room4bed".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, fourBedsRoom, text1);
                } else if ("roomHwstyle".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, japaneseWesternRoom, text1);
                } else if ("roomDouble".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, doubleRoom, text1);
                }
            }
        } finally {
            c.close();
        }

        // Second query over the same projection; its rows are matched against the four condition
        // flags.
        Cursor conditionCursor = categoryDao.queryByCategory(columns, "部屋・プラン条件");
        try {
            while (conditionCursor.moveToNext()) {
                // 列の位置は同じ射影で取得した最初のカーソルから求める
                String name = conditionCursor.getString(c.getColumnIndex("jws_name"));
                String text1 = conditionCursor.getString(c.getColumnIndex("text1"));

                if ("careNsmr".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, noSmokingRoom, text1);
                } else if ("careItnr".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, internetAccessible, text1);
                } else if ("carePribateBath".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, outdoorBathRoom, text1);
                } else if ("careDinRoom".equalsIgnoreCase(name)) {
                    ConditionHelper.appendIfNotEmpty(result, dinnerInGuestRoom, text1);
                }
            }
        } finally {
            conditionCursor.close();
        }

        // Returns the joined labels; when no flag matches, the builder stays empty and the result
        // is an empty string, not the unspecified message.
        return result.toString();
    }

    /**
     * 指定したオブジェクトの持つ条件でこのオブジェクトの条件を上書きします。
     * @param dpPlanCondition 上書き元
     */
    public void mergeFrom(DpPlanCondition dpPlanCondition) {
        // A null source leaves this object unchanged.
        if (dpPlanCondition == null) {
            return;
        }
        // Only non-null source fields overwrite this object, so a null in the source never clears
        // a value here; planOptionFlag is not merged.
        if (dpPlanCondition.mealType != null) {
            this.mealType = dpPlanCondition.mealType;
        }

        if (dpPlanCondition.singleRoom != null) {
            this.singleRoom = dpPlanCondition.singleRoom;
        }
        if (dpPlanCondition.tripleRoom != null) {
            this.tripleRoom = dpPlanCondition.tripleRoom;
        }
        if (dpPlanCondition.japaneseStyleRoom != null) {
            this.japaneseStyleRoom = dpPlanCondition.japaneseStyleRoom;
        }
        if (dpPlanCondition.twinRoom != null) {
            this.twinRoom = dpPlanCondition.twinRoom;
        }
        if (dpPlanCondition.fourBedsRoom != null) {
            this.fourBedsRoom = dpPlanCondition.fourBedsRoom;
        }
        if (dpPlanCondition.japaneseWesternRoom != null) {
            this.japaneseWesternRoom = dpPlanCondition.japaneseWesternRoom;
        }
        if (dpPlanCondition.doubleRoom != null) {
            this.doubleRoom = dpPlanCondition.doubleRoom;
        }

        if (dpPlanCondition.noSmokingRoom != null) {
            this.noSmokingRoom = dpPlanCondition.noSmokingRoom;
        }
        if (dpPlanCondition.internetAccessible != null) {
            this.internetAccessible = dpPlanCondition.internetAccessible;
        }
        if (dpPlanCondition.outdoorBathRoom != null) {
            this.outdoorBathRoom = dpPlanCondition.outdoorBathRoom;
        }
        if (dpPlanCondition.dinnerInGuestRoom != null) {
            this.dinnerInGuestRoom = dpPlanCondition.dinnerInGuestRoom;
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the read order of the Parcel constructor and must stay in step with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mealType);
        dest.writeString(singleRoom);
        dest.writeString(tripleRoom);
        dest.writeString(japaneseStyleRoom);
        dest.writeString(twinRoom);
        dest.writeString(fourBedsRoom);
        dest.writeString(japaneseWesternRoom);
        dest.writeString(doubleRoom);
        dest.writeString(noSmokingRoom);
        dest.writeString(internetAccessible);
        dest.writeString(outdoorBathRoom);
        dest.writeString(planOptionFlag);
        dest.writeString(dinnerInGuestRoom);
    }

    /**
     * Android's Parcelable mechanism uses this creator to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<DpPlanCondition> CREATOR =
            new Creator<DpPlanCondition>() {
        @Override
        public DpPlanCondition createFromParcel(Parcel source) {
            return new DpPlanCondition(source);
        }

        @Override
        public DpPlanCondition[] newArray(int size) {
            return new DpPlanCondition[size];
        }
    };
}
