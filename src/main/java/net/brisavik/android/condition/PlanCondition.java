/*
 * Holds a plan search filter as nullable String flags for room types, meal types, in-room meal
 * options and other room or plan options, and converts it between Intent extras,
 * SharedPreferences, a Parcel, a key/value parameter map and lists of feature names. The
 * list-based apply methods write "1" for each name they recognise, and the list getters report
 * only fields equal to "1". The parameter map, merge and clearInvalidMeals act on any non-null
 * value. Intent and map keys use "4bed_room", "2_meals" and "3_meals", while preferences store the
 * same fields as "four_bed_room", "two_meals" and "three_meals". Display labels come from
 * key/label rows read through ColumnQueryStore.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.history.ConditionHelper;

import app.database.ColumnQueryStore;

import app.database2.DatabaseContract;
import net.brisavik.android.R;

/**
 * Being final lets equals use instanceof without a subclass making the comparison one-sided.
 * Cloneable lets clone call super.clone.
 */
public final class PlanCondition implements Parcelable, Cloneable {

    /**
     * Both label builders pass this column list to ColumnQueryStore.queryByColumn. They then look
     * up the key and value columns by name with getColumnIndexOrThrow, so dropping either column
     * makes label building throw IllegalArgumentException.
     */
    public static final String[] PROJECTION = {
        DatabaseContract.Columns.id, DatabaseContract.Columns.planCode, DatabaseContract.Columns.value,
        DatabaseContract.Columns.typeLabel, DatabaseContract.Columns.key, DatabaseContract.Columns.name
    };

    /**
     * Each flag field from here to lateCheckOut is null when unset. The list-based setters store
     * "1". Intent extras and preferences may store any non-empty string, which the parameter map
     * passes on unchanged but the list getters ignore.
     */
    public String singleRoom;

    public String twinRoom;

    public String doubleRoom;

    public String tripleRoom;

    public String fourBedRoom;

    public String japaneseRoom;

    public String japaneseWesternRoom;

    /**
     * noMeal, breakfastOnly, dinnerOnly and breakfastDinner are the four basic meal choices. They
     * are always sent in the parameter map and are the only meal fields clearInvalidMeals counts.
     * The lunch variants below are sent only when the meal switch is on.
     */
    public String noMeal;

    public String breakfastOnly;

    public String lunchOnly;

    public String dinnerOnly;

    public String breakfastLunch;

    public String breakfastDinner;

    public String lunchDinner;

    public String breakfastLunchDinner;

    /**
     * This field and every flag after it, up to lateCheckOut, are sent in the parameter map and
     * kept by copyFiltered only when the meal or in-room switch is off.
     */
    public String privateRoomBreakfast;

    public String privateRoomDinner;

    public String guestRoomBreakfast;

    public String guestRoomDinner;

    public String noSmoking;

    public String internetAvailable;

    public String guestRoomWithOpenAirBath;

    public String specialRoom;

    /**
     * clearInvalidMeals clears this flag whenever it is told a check-in time exists.
     */
    public String earlyCheckIn;

    public String lateCheckOut;

    /** 特集・キーワードから絞り込んだ条件(名称・コード・種別). 条件画面のリセットで消す. */
    public String specialCondition;
    /**
     * This code field, the type field and both keyword fields, like specialCondition, are not read
     * from Intents, preferences or a Parcel and are not written to them or to the parameter map.
     * equals, hashCode, merge and copyFiltered also ignore them. Only clone carries them over,
     * through super.clone.
     */
    public String specialConditionCode;
    public String specialConditionType;
    public String keywordCondition;
    public String keywordConditionCode;

    /**
     * Every field starts null. fromIntent and copyFiltered depend on that, so that flags they
     * never assign stay unset.
     */
    public PlanCondition() {
    }

    /**
     * Reads optional "facilities", "mealType", "mealTypes", "roomFeatures" and "roomTypes"
     * entries, and missing entries are skipped. A null map throws NullPointerException from
     * properties.get, and that exception is not caught.
     */
    public PlanCondition(Map<String, Object> properties) {
        super();
        // All five values are cast before any is applied, so a non-String "mealType" or a non-List
        // value throws here and leaves the object empty. The List<String> casts are unchecked: a
        // list holding non-strings fails only inside the matching apply loop, after earlier groups
        // were applied, and the catch keeps that partial state.
        try {
            @SuppressWarnings("unchecked")
            final List<String> facilities = (List<String>) properties.get("facilities");
            final String mealType = (String) properties.get("mealType");
            @SuppressWarnings("unchecked")
            final List<String> mealTypes = (List<String>) properties.get("mealTypes");
            @SuppressWarnings("unchecked")
            final List<String> roomFeatures = (List<String>) properties.get("roomFeatures");
            @SuppressWarnings("unchecked")
            final List<String> roomTypes = (List<String>) properties.get("roomTypes");
            if (facilities != null) {
                applyFacilities(facilities);
            }
            // mealType and mealTypes only ever add flags. A map with "breakfast" and ["dinner"]
            // therefore ends with both breakfastOnly and dinnerOnly set to "1".
            if (mealType != null) {
                setMealType(mealType);
            }
            if (mealTypes != null) {
                applyMealTypes(mealTypes);
            }
            if (roomFeatures != null) {
                applyRoomFeatures(roomFeatures);
            }
            // Groups apply in this order: facilities, meal type, meal types, room features, room
            // types. The order matters only for how much is already set when a later group throws
            // ClassCastException.
            if (roomTypes != null) {
                applyRoomTypes(roomTypes);
            }
        } catch (ClassCastException ignore) {
        }
    }

    /**
     * Reads the 25 flags in exactly the order writeToParcel writes them. A new field must go at
     * the same position in both methods, or every later field is read into the wrong member. The
     * special and keyword fields stay null after unparcelling.
     */
    public PlanCondition(Parcel in) {
        super();
        singleRoom = in.readString();
        twinRoom = in.readString();
        doubleRoom = in.readString();
        tripleRoom = in.readString();
        fourBedRoom = in.readString();
        japaneseRoom = in.readString();
        japaneseWesternRoom = in.readString();
        noMeal = in.readString();
        breakfastOnly = in.readString();
        lunchOnly = in.readString();
        dinnerOnly = in.readString();
        breakfastLunch = in.readString();
        breakfastDinner = in.readString();
        lunchDinner = in.readString();
        breakfastLunchDinner = in.readString();
        privateRoomBreakfast = in.readString();
        privateRoomDinner = in.readString();
        guestRoomBreakfast = in.readString();
        guestRoomDinner = in.readString();
        noSmoking = in.readString();
        internetAvailable = in.readString();
        guestRoomWithOpenAirBath = in.readString();
        specialRoom = in.readString();
        earlyCheckIn = in.readString();
        lateCheckOut = in.readString();
    }

    /**
     * Copies each non-empty string extra into its field. Returns null when none of the 25 keys
     * carries a non-empty value, so callers can tell "no plan filter here" apart from an empty
     * filter. An empty extra is treated the same as a missing one.
     */
    @Nullable
    public static PlanCondition fromIntent(Intent intent) {
        final PlanCondition planCondition = new PlanCondition();

        // 部屋タイプ
        boolean succeeded = false;
        String singleRoom = intent.getStringExtra("sng_room");
        if (!TextUtils.isEmpty(singleRoom)) {
            planCondition.singleRoom = singleRoom;
            succeeded = true;
        }
        String twinRoom = intent.getStringExtra("twn_room");
        if (!TextUtils.isEmpty(twinRoom)) {
            planCondition.twinRoom = twinRoom;
            succeeded = true;
        }
        String doubleRoom = intent.getStringExtra("dbl_room");
        if (!TextUtils.isEmpty(doubleRoom)) {
            planCondition.doubleRoom = doubleRoom;
            succeeded = true;
        }
        String tripleRoom = intent.getStringExtra("tri_room");
        if (!TextUtils.isEmpty(tripleRoom)) {
            planCondition.tripleRoom = tripleRoom;
            succeeded = true;
        }
        // The Intent key starts with a digit, matching the parameter map; preferences store this
        // field as "four_bed_room".
        String fourBedRoom = intent.getStringExtra("4bed_room");
        if (!TextUtils.isEmpty(fourBedRoom)) {
            planCondition.fourBedRoom = fourBedRoom;
            succeeded = true;
        }
        String japaneseRoom = intent.getStringExtra("jpn_room");
        if (!TextUtils.isEmpty(japaneseRoom)) {
            planCondition.japaneseRoom = japaneseRoom;
            succeeded = true;
        }
        String japaneseWesternRoom = intent.getStringExtra("j_w_room");
        if (!TextUtils.isEmpty(japaneseWesternRoom)) {
            planCondition.japaneseWesternRoom = japaneseWesternRoom;
            succeeded = true;
        }

        // 食事
        String noMeal = intent.getStringExtra("no_meal");
        if (!TextUtils.isEmpty(noMeal)) {
            planCondition.noMeal = noMeal;
            succeeded = true;
        }
        String breakfastOnly = intent.getStringExtra("b_only");
        if (!TextUtils.isEmpty(breakfastOnly)) {
            planCondition.breakfastOnly = breakfastOnly;
            succeeded = true;
        }
        String lunchOnly = intent.getStringExtra("l_only");
        if (!TextUtils.isEmpty(lunchOnly)) {
            planCondition.lunchOnly = lunchOnly;
            succeeded = true;
        }
        String dinnerOnly = intent.getStringExtra("d_only");
        if (!TextUtils.isEmpty(dinnerOnly)) {
            planCondition.dinnerOnly = dinnerOnly;
            succeeded = true;
        }
        String breakfastLunch = intent.getStringExtra("bl_meals");
        if (!TextUtils.isEmpty(breakfastLunch)) {
            planCondition.breakfastLunch = breakfastLunch;
            succeeded = true;
        }
        // "2_meals" fills breakfastDinner and "3_meals" below fills breakfastLunchDinner. Again
        // these are the map keys, not the "two_meals" and "three_meals" used in preferences.
        String breakfastDinner = intent.getStringExtra("2_meals");
        if (!TextUtils.isEmpty(breakfastDinner)) {
            planCondition.breakfastDinner = breakfastDinner;
            succeeded = true;
        }
        String lunchDinner = intent.getStringExtra("ld_meals");
        if (!TextUtils.isEmpty(lunchDinner)) {
            planCondition.lunchDinner = lunchDinner;
            succeeded = true;
        }
        String breakfastLunchDinner = intent.getStringExtra("3_meals");
        if (!TextUtils.isEmpty(breakfastLunchDinner)) {
            planCondition.breakfastLunchDinner = breakfastLunchDinner;
            succeeded = true;
        }

        // 朝夕食プラン
        String privateRoomBreakfast = intent.getStringExtra("prv_b");
        if (!TextUtils.isEmpty(privateRoomBreakfast)) {
            planCondition.privateRoomBreakfast = privateRoomBreakfast;
            succeeded = true;
        }
        String privateRoomDinner = intent.getStringExtra("prv_d");
        if (!TextUtils.isEmpty(privateRoomDinner)) {
            planCondition.privateRoomDinner = privateRoomDinner;
            succeeded = true;
        }
        String guestRoomBreakfast = intent.getStringExtra("room_b");
        if (!TextUtils.isEmpty(guestRoomBreakfast)) {
            planCondition.guestRoomBreakfast = guestRoomBreakfast;
            succeeded = true;
        }
        String guestRoomDinner = intent.getStringExtra("room_d");
        if (!TextUtils.isEmpty(guestRoomDinner)) {
            planCondition.guestRoomDinner = guestRoomDinner;
            succeeded = true;
        }

        // 禁煙
        String noSmoking = intent.getStringExtra("no_smk");
        if (!TextUtils.isEmpty(noSmoking)) {
            planCondition.noSmoking = noSmoking;
            succeeded = true;
        }

        // インターネット
        String internetAvailable = intent.getStringExtra("net");
        if (!TextUtils.isEmpty(internetAvailable)) {
            planCondition.internetAvailable = internetAvailable;
            succeeded = true;
        }

        // 露天風呂付き客室
        String guestRoomWithOpenAirBath = intent.getStringExtra("r_room");
        if (!TextUtils.isEmpty(guestRoomWithOpenAirBath)) {
            planCondition.guestRoomWithOpenAirBath = guestRoomWithOpenAirBath;
            succeeded = true;
        }

        // 特別室
        String specialRoom = intent.getStringExtra("sp_room");
        if (!TextUtils.isEmpty(specialRoom)) {
            planCondition.specialRoom = specialRoom;
            succeeded = true;
        }

        // アーリーチェックイン
        String earlyCheckIn = intent.getStringExtra("early_in");
        if (!TextUtils.isEmpty(earlyCheckIn)) {
            planCondition.earlyCheckIn = earlyCheckIn;
            succeeded = true;
        }

        // レイトチェックアウト
        String lateCheckOut = intent.getStringExtra("late_out");
        if (!TextUtils.isEmpty(lateCheckOut)) {
            planCondition.lateCheckOut = lateCheckOut;
            succeeded = true;
        }
        // Example: an Intent whose only extra is "net"="1" gives a condition with
        // internetAvailable "1" and every other field null. An Intent whose only extra is "net"=""
        // returns null.
        return succeeded ? planCondition : null;
    }

    /**
     * Each field's current value is the default, so a key absent from the preferences leaves that
     * field unchanged instead of nulling it. Call this on a new instance to get exactly the stored
     * state. Three keys differ from the Intent and map keys: "four_bed_room", "two_meals" and
     * "three_meals".
     */
    public void restorePreferences(SharedPreferences sharedPreferences) {
        singleRoom = sharedPreferences.getString("sng_room", singleRoom);
        twinRoom = sharedPreferences.getString("twn_room", twinRoom);
        doubleRoom = sharedPreferences.getString("dbl_room", doubleRoom);
        tripleRoom = sharedPreferences.getString("tri_room", tripleRoom);
        fourBedRoom = sharedPreferences.getString("four_bed_room", fourBedRoom);
        japaneseRoom = sharedPreferences.getString("jpn_room", japaneseRoom);
        japaneseWesternRoom = sharedPreferences.getString("j_w_room", japaneseWesternRoom);

        // Meal keys follow the same pattern. "two_meals" and "three_meals" must stay in step with
        // savePreferences, or stored values are never found.
        noMeal = sharedPreferences.getString("no_meal", noMeal);
        breakfastOnly = sharedPreferences.getString("b_only", breakfastOnly);
        lunchOnly = sharedPreferences.getString("l_only", lunchOnly);
        dinnerOnly = sharedPreferences.getString("d_only", dinnerOnly);
        breakfastLunch = sharedPreferences.getString("bl_meals", breakfastLunch);
        breakfastDinner = sharedPreferences.getString("two_meals", breakfastDinner);
        lunchDinner = sharedPreferences.getString("ld_meals", lunchDinner);
        breakfastLunchDinner = sharedPreferences.getString("three_meals", breakfastLunchDinner);

        privateRoomBreakfast = sharedPreferences.getString("prv_b", privateRoomBreakfast);
        privateRoomDinner = sharedPreferences.getString("prv_d", privateRoomDinner);
        guestRoomBreakfast = sharedPreferences.getString("room_b", guestRoomBreakfast);
        guestRoomDinner = sharedPreferences.getString("room_d", guestRoomDinner);

        noSmoking = sharedPreferences.getString("no_smk", noSmoking);
        internetAvailable = sharedPreferences.getString("net", internetAvailable);
        guestRoomWithOpenAirBath = sharedPreferences.getString("r_room", guestRoomWithOpenAirBath);
        specialRoom = sharedPreferences.getString("sp_room", specialRoom);
        earlyCheckIn = sharedPreferences.getString("early_in", earlyCheckIn);
        lateCheckOut = sharedPreferences.getString("late_out", lateCheckOut);
    }

    /**
     * Writes all 25 flags, null ones included; SharedPreferences treats putString with null as
     * removing the key. Nothing is committed here, so the caller must apply or commit the editor.
     * Keys must match restorePreferences one for one.
     */
    public void savePreferences(SharedPreferences.Editor editor) {
        editor.putString("sng_room", singleRoom);
        editor.putString("twn_room", twinRoom);
        editor.putString("dbl_room", doubleRoom);
        editor.putString("tri_room", tripleRoom);
        editor.putString("four_bed_room", fourBedRoom);
        editor.putString("jpn_room", japaneseRoom);
        editor.putString("j_w_room", japaneseWesternRoom);

        editor.putString("no_meal", noMeal);
        editor.putString("b_only", breakfastOnly);
        editor.putString("l_only", lunchOnly);
        editor.putString("d_only", dinnerOnly);
        editor.putString("bl_meals", breakfastLunch);
        editor.putString("two_meals", breakfastDinner);
        editor.putString("ld_meals", lunchDinner);
        editor.putString("three_meals", breakfastLunchDinner);

        editor.putString("prv_b", privateRoomBreakfast);
        editor.putString("prv_d", privateRoomDinner);
        editor.putString("room_b", guestRoomBreakfast);
        editor.putString("room_d", guestRoomDinner);

        editor.putString("no_smk", noSmoking);
        editor.putString("net", internetAvailable);
        editor.putString("r_room", guestRoomWithOpenAirBath);
        editor.putString("sp_room", specialRoom);
        editor.putString("early_in", earlyCheckIn);
        editor.putString("late_out", lateCheckOut);
    }

    /**
     * Counts non-null values, not "1", and only in the four basic meal fields; the lunch variants
     * are neither counted nor cleared. Example: noMeal="1" and breakfastDinner="1" give a count of
     * 2, so all four become null. noMeal plus lunchOnly gives a count of 1, and both stay.
     */
    public void clearInvalidMeals(boolean hasCheckInTime) {
        // 食事条件が複数指定されている場合はすべて解除する
        int count = 0;
        if (noMeal != null) {
            count++;
        }
        if (breakfastOnly != null) {
            count++;
        }
        if (dinnerOnly != null) {
            count++;
        }
        if (breakfastDinner != null) {
            count++;
        }
        if (count > 1) {
            noMeal = null;
            breakfastOnly = null;
            dinnerOnly = null;
            breakfastDinner = null;
        }
        // A known check-in time drops the early check-in option, whatever the meal check decided.
        if (hasCheckInTime) {
            earlyCheckIn = null;
        }
    }

    /**
     * Same output as putParams with day-use off: room types, the four basic meals, then the
     * smoking, in-room meal and room/plan options.
     */
    public void fillMap(LinkedHashMap<String, String> result) {
        fillMapDetailed(result, false);
    }

    /** A day-use search sends the lunch meal keys instead of the room and plan options. */
    public void putParams(LinkedHashMap<String, String> result, boolean dayuse) {
        fillMapDetailed(result, dayuse);
    }

    /**
     * Every key of the chosen groups goes to ConditionHelper.putStringOrRemove, null values
     * included, so that helper decides what an unset field leaves in the map. Keys of the group
     * not chosen are not touched, so any earlier entries for them remain in result.
     */
    public void fillMapDetailed(LinkedHashMap<String, String> result, boolean meal) {
        ConditionHelper.putStringOrRemove(result, "sng_room", singleRoom);
        ConditionHelper.putStringOrRemove(result, "twn_room", twinRoom);
        ConditionHelper.putStringOrRemove(result, "dbl_room", doubleRoom);
        ConditionHelper.putStringOrRemove(result, "tri_room", tripleRoom);
        // The map uses "4bed_room" here, the same key as the Intent extra and the label lookup.
        ConditionHelper.putStringOrRemove(result, "4bed_room", fourBedRoom);
        ConditionHelper.putStringOrRemove(result, "jpn_room", japaneseRoom);
        ConditionHelper.putStringOrRemove(result, "j_w_room", japaneseWesternRoom);

        // These four meal keys are sent in both modes, and they are also the only fields
        // clearInvalidMeals checks for conflicts.
        ConditionHelper.putStringOrRemove(result, "no_meal", noMeal);
        ConditionHelper.putStringOrRemove(result, "b_only", breakfastOnly);
        ConditionHelper.putStringOrRemove(result, "d_only", dinnerOnly);
        ConditionHelper.putStringOrRemove(result, "2_meals", breakfastDinner);

        // With meal on, the four lunch variants are sent and the smoking, in-room meal and plan
        // options are skipped; with it off, the reverse. copyFiltered splits the fields along the
        // same line.
        if (meal) {
            ConditionHelper.putStringOrRemove(result, "l_only", lunchOnly);
            ConditionHelper.putStringOrRemove(result, "bl_meals", breakfastLunch);
            ConditionHelper.putStringOrRemove(result, "ld_meals", lunchDinner);
            ConditionHelper.putStringOrRemove(result, "3_meals", breakfastLunchDinner);
        } else {
            ConditionHelper.putStringOrRemove(result, "no_smk", noSmoking);
            ConditionHelper.putStringOrRemove(result, "prv_b", privateRoomBreakfast);
            ConditionHelper.putStringOrRemove(result, "prv_d", privateRoomDinner);
            ConditionHelper.putStringOrRemove(result, "room_b", guestRoomBreakfast);
            ConditionHelper.putStringOrRemove(result, "room_d", guestRoomDinner);
            ConditionHelper.putStringOrRemove(result, "net", internetAvailable);
            ConditionHelper.putStringOrRemove(result, "r_room", guestRoomWithOpenAirBath);
            ConditionHelper.putStringOrRemove(result, "sp_room", specialRoom);
            ConditionHelper.putStringOrRemove(result, "early_in", earlyCheckIn);
            ConditionHelper.putStringOrRemove(result, "late_out", lateCheckOut);
        }
    }

    /**
     * 値をコピーして新しい PlanCondition を生成します。
     *
     * @return 新しい PlanCondition
     */
    @Override
    @NonNull
    public PlanCondition clone() {
        try {
            // super.clone copies every field by value, including the five special and keyword
            // fields. All fields are immutable Strings, so the assignments below leave the copy
            // holding the same values and the two objects can be changed independently.
            final PlanCondition planCondition = (PlanCondition) super.clone();
            planCondition.singleRoom = singleRoom;
            planCondition.twinRoom = twinRoom;
            planCondition.doubleRoom = doubleRoom;
            planCondition.tripleRoom = tripleRoom;
            planCondition.fourBedRoom = fourBedRoom;
            planCondition.japaneseRoom = japaneseRoom;
            planCondition.japaneseWesternRoom = japaneseWesternRoom;

            planCondition.noMeal = noMeal;
            planCondition.breakfastOnly = breakfastOnly;
            planCondition.lunchOnly = lunchOnly;
            planCondition.dinnerOnly = dinnerOnly;
            planCondition.breakfastLunch = breakfastLunch;
            planCondition.breakfastDinner = breakfastDinner;
            planCondition.lunchDinner = lunchDinner;
            planCondition.breakfastLunchDinner = breakfastLunchDinner;

            planCondition.privateRoomBreakfast = privateRoomBreakfast;
            planCondition.privateRoomDinner = privateRoomDinner;
            planCondition.guestRoomBreakfast = guestRoomBreakfast;
            planCondition.guestRoomDinner = guestRoomDinner;

            planCondition.noSmoking = noSmoking;
            planCondition.internetAvailable = internetAvailable;
            planCondition.guestRoomWithOpenAirBath = guestRoomWithOpenAirBath;
            planCondition.specialRoom = specialRoom;
            planCondition.earlyCheckIn = earlyCheckIn;
            planCondition.lateCheckOut = lateCheckOut;

            return planCondition;
        } catch (CloneNotSupportedException e) {
            // Cannot occur while the class implements Cloneable. Wrapping it lets callers use
            // clone without handling a checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Sets "1" for each recognised facility name and ignores unknown names. It never clears a
     * flag, so an empty list changes nothing. A null element throws NullPointerException from the
     * string switch.
     */
    public final void applyFacilities(@NonNull List<String> facilities) {
        for (String facility : facilities) {
            switch (facility) {
            case "guestRoomWithOpenAirBath":
                guestRoomWithOpenAirBath = "1";
                break;
            case "internetAvailable":
                internetAvailable = "1";
                break;
            // The external name "noSmokingRoom" maps to the noSmoking field, which getFacilities
            // reports under the same name.
            case "noSmokingRoom":
                noSmoking = "1";
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reports a facility only when its field is exactly "1". A different non-empty value from an
     * Intent or preferences is left out, even though the parameter map would send it. The
     * double-brace initialiser builds an anonymous ArrayList subclass that keeps a reference to
     * this PlanCondition.
     */
    public List<String> getFacilities() {
        return new ArrayList<String>() {{
            if (TextUtils.equals("1", guestRoomWithOpenAirBath)) {
                add("guestRoomWithOpenAirBath");
            }
            if (TextUtils.equals("1", internetAvailable)) {
                add("internetAvailable");
            }
            if (TextUtils.equals("1", noSmoking)) {
                add("noSmokingRoom");
            }
        }};
    }

    /**
     * Sets only the flag that matches and leaves the others as they are, so a second call adds a
     * second meal flag. Unknown names are ignored.
     */
    public final void setMealType(@NonNull String mealType) {
        switch (mealType) {
        case "none":
            noMeal = "1";
            break;
        case "breakfast":
            breakfastOnly = "1";
            break;
        case "lunch":
            lunchOnly = "1";
            break;
        case "dinner":
            dinnerOnly = "1";
            break;
        case "breakfastLunch":
            breakfastLunch = "1";
            break;
        case "breakfastDinner":
            breakfastDinner = "1";
            break;
        case "lunchDinner":
            lunchDinner = "1";
            break;
        case "breakfastLunchDinner":
            breakfastLunchDinner = "1";
            break;
        default:
            break;
        }
    }

    /**
     * Returns the name of the first flag equal to "1", checked in this order: none, breakfast,
     * lunch, dinner, the three pairs, then all three meals. Returns null when none matches.
     * Example: breakfastOnly="1" and dinnerOnly="1" give "breakfast"; getMealTypes reports both.
     */
    public String getMealType() {
        if (TextUtils.equals("1", noMeal)) {
            return "none";
        } else if (TextUtils.equals("1", breakfastOnly)) {
            return "breakfast";
        } else if (TextUtils.equals("1", lunchOnly)) {
            return "lunch";
        } else if (TextUtils.equals("1", dinnerOnly)) {
            return "dinner";
        } else if (TextUtils.equals("1", breakfastLunch)) {
            return "breakfastLunch";
        } else if (TextUtils.equals("1", breakfastDinner)) {
            return "breakfastDinner";
        } else if (TextUtils.equals("1", lunchDinner)) {
            return "lunchDinner";
        } else if (TextUtils.equals("1", breakfastLunchDinner)) {
            return "breakfastLunchDinner";
        } else {
            return null;
        }
    }

    /**
     * Applies each name in turn through setMealType, so the flags add up and repeated names change
     * nothing further.
     */
    public final void applyMealTypes(@NonNull List<String> mealTypes) {
        for (String mealType : mealTypes) {
            setMealType(mealType);
        }
    }

    /**
     * Lists every meal flag equal to "1" in the same order getMealType checks them, so the first
     * element, when present, equals getMealType().
     */
    public List<String> getMealTypes() {
        return new ArrayList<String>() {{
            if (TextUtils.equals("1", noMeal)) {
                add("none");
            }
            if (TextUtils.equals("1", breakfastOnly)) {
                add("breakfast");
            }
            if (TextUtils.equals("1", lunchOnly)) {
                add("lunch");
            }
            if (TextUtils.equals("1", dinnerOnly)) {
                add("dinner");
            }
            if (TextUtils.equals("1", breakfastLunch)) {
                add("breakfastLunch");
            }
            if (TextUtils.equals("1", breakfastDinner)) {
                add("breakfastDinner");
            }
            if (TextUtils.equals("1", lunchDinner)) {
                add("lunchDinner");
            }
            if (TextUtils.equals("1", breakfastLunchDinner)) {
                add("breakfastLunchDinner");
            }
        }};
    }

    /**
     * Maps external feature names onto the in-room meal and check-in/out flags.
     * "breakfastInGuestRoom" sets guestRoomBreakfast and "breakfastInPrivateRoom" sets
     * privateRoomBreakfast, and dinner works the same way. Adds only, and unknown names are
     * ignored.
     */
    public final void applyRoomFeatures(@NonNull List<String> roomFeatures) {
        for (String roomFeature : roomFeatures) {
            switch (roomFeature) {
            case "earlyCheckIn":
                earlyCheckIn = "1";
                break;
            case "lateCheckOut":
                lateCheckOut = "1";
                break;
            case "specialRoom":
                specialRoom = "1";
                break;
            case "breakfastInGuestRoom":
                guestRoomBreakfast = "1";
                break;
            case "breakfastInPrivateRoom":
                privateRoomBreakfast = "1";
                break;
            case "dinnerInGuestRoom":
                guestRoomDinner = "1";
                break;
            case "dinnerInPrivateRoom":
                privateRoomDinner = "1";
                break;
            default:
                break;
            }
        }
    }

    /**
     * The output order is guest-room meals, private-room meals, early check-in, late check-out,
     * then special room. This differs from the case order in applyRoomFeatures, so comparing lists
     * needs an order-independent check.
     */
    public List<String> getRoomFeatures() {
        return new ArrayList<String>() {{
            if (TextUtils.equals("1", guestRoomBreakfast)) {
                add("breakfastInGuestRoom");
            }
            if (TextUtils.equals("1", guestRoomDinner)) {
                add("dinnerInGuestRoom");
            }
            if (TextUtils.equals("1", privateRoomBreakfast)) {
                add("breakfastInPrivateRoom");
            }
            if (TextUtils.equals("1", privateRoomDinner)) {
                add("dinnerInPrivateRoom");
            }
            if (TextUtils.equals("1", earlyCheckIn)) {
                add("earlyCheckIn");
            }
            if (TextUtils.equals("1", lateCheckOut)) {
                add("lateCheckOut");
            }
            if (TextUtils.equals("1", specialRoom)) {
                add("specialRoom");
            }
        }};
    }

    /**
     * Same add-only pattern for the seven room types, with unknown names ignored.
     */
    public final void applyRoomTypes(@NonNull List<String> roomTypes) {
        for (String roomType : roomTypes) {
            switch (roomType) {
            case "double":
                doubleRoom = "1";
                break;
            case "fourBed":
                fourBedRoom = "1";
                break;
            case "japanese":
                japaneseRoom = "1";
                break;
            case "japaneseWestern":
                japaneseWesternRoom = "1";
                break;
            case "single":
                singleRoom = "1";
                break;
            case "triple":
                tripleRoom = "1";
                break;
            case "twin":
                twinRoom = "1";
                break;
            default:
                break;
            }
        }
    }

    /**
     * Names come out in alphabetical order, not field order. Example: singleRoom and twinRoom both
     * "1" give ["single", "twin"].
     */
    public List<String> getRoomTypes() {
        return new ArrayList<String>() {{
            if (TextUtils.equals("1", doubleRoom)) {
                add("double");
            }
            if (TextUtils.equals("1", fourBedRoom)) {
                add("fourBed");
            }
            if (TextUtils.equals("1", japaneseRoom)) {
                add("japanese");
            }
            if (TextUtils.equals("1", japaneseWesternRoom)) {
                add("japaneseWestern");
            }
            if (TextUtils.equals("1", singleRoom)) {
                add("single");
            }
            if (TextUtils.equals("1", tripleRoom)) {
                add("triple");
            }
            if (TextUtils.equals("1", twinRoom)) {
                add("twin");
            }
        }};
    }

    /**
     * Reads every row stored under the category "食事タイプ". For each row whose key matches one of the
     * eight meal keys, ignoring case, it passes the field and that row's value label to
     * ConditionHelper.appendIfNotEmpty. Labels therefore follow cursor row order, not field order.
     */
    public String getMealTypeLabel(Context context) {
        StringBuilder sb = new StringBuilder();
        // A new ColumnQueryStore is created on the application context for each call, and
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = new ColumnQueryStore(context.getApplicationContext()).queryByColumn(PROJECTION, "食事タイプ")) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Columns.key));
                String value = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Columns.value));
                // The keys here are the map forms ("2_meals", "3_meals"), not the preferences
                // forms.
                if ("no_meal".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, noMeal, value);
                } else if ("b_only".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, breakfastOnly, value);
                } else if ("l_only".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, lunchOnly, value);
                } else if ("d_only".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, dinnerOnly, value);
                } else if ("bl_meals".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, breakfastLunch, value);
                } else if ("2_meals".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, breakfastDinner, value);
                } else if ("ld_meals".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, lunchDinner, value);
                } else if ("3_meals".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, breakfastLunchDinner, value);
                }
            }
        }

        // When sb is still empty, the localized unspecified message is returned instead of an
        // empty string.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return context.getString(R.string.msg_unspecified);
    }

    /**
     * Writes the 25 flags in the order the Parcel constructor reads them. The five special and
     * keyword fields are not written, so they are lost whenever the object is passed through a
     * Parcel, for example as an Intent extra.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(singleRoom);
        dest.writeString(twinRoom);
        dest.writeString(doubleRoom);
        dest.writeString(tripleRoom);
        dest.writeString(fourBedRoom);
        dest.writeString(japaneseRoom);
        dest.writeString(japaneseWesternRoom);

        dest.writeString(noMeal);
        dest.writeString(breakfastOnly);
        dest.writeString(lunchOnly);
        dest.writeString(dinnerOnly);
        dest.writeString(breakfastLunch);
        dest.writeString(breakfastDinner);
        dest.writeString(lunchDinner);
        dest.writeString(breakfastLunchDinner);

        dest.writeString(privateRoomBreakfast);
        dest.writeString(privateRoomDinner);
        dest.writeString(guestRoomBreakfast);
        dest.writeString(guestRoomDinner);

        dest.writeString(noSmoking);
        dest.writeString(internetAvailable);
        dest.writeString(guestRoomWithOpenAirBath);
        dest.writeString(specialRoom);
        dest.writeString(earlyCheckIn);
        dest.writeString(lateCheckOut);
    }

    /**
     * Android finds this public static field to rebuild instances; it delegates to the Parcel
     * constructor, which fixes the field order.
     */
    public static final Creator<PlanCondition> CREATOR = new Creator<PlanCondition>() {
        @Override
        public PlanCondition createFromParcel(Parcel in) {
            return new PlanCondition(in);
        }

        @Override
        public PlanCondition[] newArray(int size) {
            return new PlanCondition[size];
        }
    };

    /**
     * Builds one label from two lookups into the same StringBuilder: room types from "部屋タイプ"
     * first, then room and plan options from "部屋・プラン条件", matching keys while ignoring case. Meal
     * flags are not included. Unlike getMealTypeLabel, it returns an empty string rather than the
     * unspecified message when nothing is appended.
     */
    public String getRoomConditionLabel(Context context) {
        StringBuilder sb = new StringBuilder();
        // One store serves both queries. Each cursor is closed by its own try block before the
        // next query runs.
        final ColumnQueryStore database = new ColumnQueryStore(context.getApplicationContext());
        try (Cursor cursor = database.queryByColumn(PROJECTION, "部屋タイプ")) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Columns.key));
                String value = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Columns.value));
                if ("sng_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, singleRoom, value);
                } else if ("twn_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, twinRoom, value);
                } else if ("dbl_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, doubleRoom, value);
                } else if ("tri_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, tripleRoom, value);
                } else if ("4bed_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, fourBedRoom, value);
                } else if ("jpn_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, japaneseRoom, value);
                } else if ("j_w_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, japaneseWesternRoom, value);
                }
            }
        }
        // Options are appended after all room-type labels, so room types always come first in the
        // result, whatever the row order.
        try (Cursor cursor = database.queryByColumn(PROJECTION, "部屋・プラン条件")) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Columns.key));
                String value = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Columns.value));
                if ("prv_b".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, privateRoomBreakfast, value);
                } else if ("prv_d".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, privateRoomDinner, value);
                } else if ("room_b".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, guestRoomBreakfast, value);
                } else if ("room_d".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, guestRoomDinner, value);
                } else if ("no_smk".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, noSmoking, value);
                } else if ("net".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, internetAvailable, value);
                } else if ("r_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, guestRoomWithOpenAirBath, value);
                } else if ("sp_room".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, specialRoom, value);
                } else if ("early_in".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, earlyCheckIn, value);
                } else if ("late_out".equalsIgnoreCase(key)) {
                    ConditionHelper.appendIfNotEmpty(sb, lateCheckOut, value);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Compares the 25 flags with TextUtils.equals, which treats two nulls as equal but null and ""
     * as different. Objects that differ only in special or keyword fields compare equal.
     * instanceof makes equals(null) false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof PlanCondition)) {
            return false;
        }
        final PlanCondition other = (PlanCondition) obj;
        return TextUtils.equals(singleRoom, other.singleRoom)
                && TextUtils.equals(twinRoom, other.twinRoom)
                && TextUtils.equals(doubleRoom, other.doubleRoom)
                && TextUtils.equals(tripleRoom, other.tripleRoom)
                && TextUtils.equals(fourBedRoom, other.fourBedRoom)
                && TextUtils.equals(japaneseRoom, other.japaneseRoom)
                && TextUtils.equals(japaneseWesternRoom, other.japaneseWesternRoom)

                && TextUtils.equals(noMeal, other.noMeal)
                && TextUtils.equals(breakfastOnly, other.breakfastOnly)
                && TextUtils.equals(lunchOnly, other.lunchOnly)
                && TextUtils.equals(dinnerOnly, other.dinnerOnly)
                && TextUtils.equals(breakfastLunch, other.breakfastLunch)
                && TextUtils.equals(breakfastDinner, other.breakfastDinner)
                && TextUtils.equals(lunchDinner, other.lunchDinner)
                && TextUtils.equals(breakfastLunchDinner, other.breakfastLunchDinner)

                && TextUtils.equals(privateRoomBreakfast, other.privateRoomBreakfast)
                && TextUtils.equals(privateRoomDinner, other.privateRoomDinner)
                && TextUtils.equals(guestRoomBreakfast, other.guestRoomBreakfast)
                && TextUtils.equals(guestRoomDinner, other.guestRoomDinner)

                && TextUtils.equals(noSmoking, other.noSmoking)
                && TextUtils.equals(internetAvailable, other.internetAvailable)
                && TextUtils.equals(guestRoomWithOpenAirBath, other.guestRoomWithOpenAirBath)
                && TextUtils.equals(specialRoom, other.specialRoom)
                && TextUtils.equals(earlyCheckIn, other.earlyCheckIn)
                && TextUtils.equals(lateCheckOut, other.lateCheckOut);
    }

    /**
     * A 31-multiplier fold over the same 25 fields equals compares, with 0 for null, so equal
     * objects get equal hashes. Example: with only singleRoom="1", "1".hashCode() is 49, and the
     * 24 later steps each multiply by 31, giving 49 * 31^24 wrapped to int.
     */
    @Override
    public int hashCode() {
        int result;
        result = (singleRoom != null ? singleRoom.hashCode() : 0);
        result = 31 * result + (twinRoom != null ? twinRoom.hashCode() : 0);
        result = 31 * result + (doubleRoom != null ? doubleRoom.hashCode() : 0);
        result = 31 * result + (tripleRoom != null ? tripleRoom.hashCode() : 0);
        result = 31 * result + (fourBedRoom != null ? fourBedRoom.hashCode() : 0);
        result = 31 * result + (japaneseRoom != null ? japaneseRoom.hashCode() : 0);
        result = 31 * result + (japaneseWesternRoom != null ? japaneseWesternRoom.hashCode() : 0);

        result = 31 * result + (noMeal != null ? noMeal.hashCode() : 0);
        result = 31 * result + (breakfastOnly != null ? breakfastOnly.hashCode() : 0);
        result = 31 * result + (lunchOnly != null ? lunchOnly.hashCode() : 0);
        result = 31 * result + (dinnerOnly != null ? dinnerOnly.hashCode() : 0);
        result = 31 * result + (breakfastLunch != null ? breakfastLunch.hashCode() : 0);
        result = 31 * result + (breakfastDinner != null ? breakfastDinner.hashCode() : 0);
        result = 31 * result + (lunchDinner != null ? lunchDinner.hashCode() : 0);
        result = 31 * result + (breakfastLunchDinner != null ? breakfastLunchDinner.hashCode() : 0);

        result = 31 * result + (privateRoomBreakfast != null ? privateRoomBreakfast.hashCode() : 0);
        result = 31 * result + (privateRoomDinner != null ? privateRoomDinner.hashCode() : 0);
        result = 31 * result + (guestRoomBreakfast != null ? guestRoomBreakfast.hashCode() : 0);
        result = 31 * result + (guestRoomDinner != null ? guestRoomDinner.hashCode() : 0);

        result = 31 * result + (noSmoking != null ? noSmoking.hashCode() : 0);
        result = 31 * result + (internetAvailable != null ? internetAvailable.hashCode() : 0);
        result = 31 * result + (guestRoomWithOpenAirBath != null ? guestRoomWithOpenAirBath.hashCode() : 0);
        result = 31 * result + (specialRoom != null ? specialRoom.hashCode() : 0);
        result = 31 * result + (earlyCheckIn != null ? earlyCheckIn.hashCode() : 0);
        result = 31 * result + (lateCheckOut != null ? lateCheckOut.hashCode() : 0);
        return result;
    }

    /**
     * Copies each non-null flag of the argument over this object's value. Null flags in the
     * argument leave this object alone, so merge can set or overwrite a flag but never clear one.
     * An empty string counts as non-null and overwrites. Example: this holds noMeal="1" and the
     * argument holds breakfastOnly="1", so both end up set, and clearInvalidMeals would then clear
     * them.
     */
    public void merge(PlanCondition planCondition) {
        // A null argument leaves every field unchanged.
        if (planCondition == null) {
            return;
        }
        if (planCondition.singleRoom != null) {
            singleRoom = planCondition.singleRoom;
        }
        if (planCondition.twinRoom != null) {
            twinRoom = planCondition.twinRoom;
        }
        if (planCondition.doubleRoom != null) {
            doubleRoom = planCondition.doubleRoom;
        }
        if (planCondition.tripleRoom != null) {
            tripleRoom = planCondition.tripleRoom;
        }
        if (planCondition.fourBedRoom != null) {
            fourBedRoom = planCondition.fourBedRoom;
        }
        if (planCondition.japaneseRoom != null) {
            japaneseRoom = planCondition.japaneseRoom;
        }
        if (planCondition.japaneseWesternRoom != null) {
            japaneseWesternRoom = planCondition.japaneseWesternRoom;
        }

        if (planCondition.noMeal != null) {
            noMeal = planCondition.noMeal;
        }
        if (planCondition.breakfastOnly != null) {
            breakfastOnly = planCondition.breakfastOnly;
        }
        if (planCondition.lunchOnly != null) {
            lunchOnly = planCondition.lunchOnly;
        }
        if (planCondition.dinnerOnly != null) {
            dinnerOnly = planCondition.dinnerOnly;
        }
        if (planCondition.breakfastLunch != null) {
            breakfastLunch = planCondition.breakfastLunch;
        }
        if (planCondition.breakfastDinner != null) {
            breakfastDinner = planCondition.breakfastDinner;
        }
        if (planCondition.lunchDinner != null) {
            lunchDinner = planCondition.lunchDinner;
        }
        if (planCondition.breakfastLunchDinner != null) {
            breakfastLunchDinner = planCondition.breakfastLunchDinner;
        }

        if (planCondition.privateRoomBreakfast != null) {
            privateRoomBreakfast = planCondition.privateRoomBreakfast;
        }
        if (planCondition.privateRoomDinner != null) {
            privateRoomDinner = planCondition.privateRoomDinner;
        }
        if (planCondition.guestRoomBreakfast != null) {
            guestRoomBreakfast = planCondition.guestRoomBreakfast;
        }
        if (planCondition.guestRoomDinner != null) {
            guestRoomDinner = planCondition.guestRoomDinner;
        }

        if (planCondition.noSmoking != null) {
            noSmoking = planCondition.noSmoking;
        }
        if (planCondition.internetAvailable != null) {
            internetAvailable = planCondition.internetAvailable;
        }
        if (planCondition.guestRoomWithOpenAirBath != null) {
            guestRoomWithOpenAirBath = planCondition.guestRoomWithOpenAirBath;
        }
        if (planCondition.specialRoom != null) {
            specialRoom = planCondition.specialRoom;
        }
        if (planCondition.earlyCheckIn != null) {
            earlyCheckIn = planCondition.earlyCheckIn;
        }
        if (planCondition.lateCheckOut != null) {
            lateCheckOut = planCondition.lateCheckOut;
        }
    }

    /**
     * Returns a new object that always gets room types and the four basic meals. It also gets
     * either the lunch variants (isInRoom true) or the smoking, in-room meal and plan options
     * (false). Fields of the other group stay null, as do the special and keyword fields.
     */
    public PlanCondition copyFiltered(boolean isInRoom) {
        PlanCondition target = new PlanCondition();

        target.singleRoom = singleRoom;
        target.twinRoom = twinRoom;
        target.doubleRoom = doubleRoom;
        target.tripleRoom = tripleRoom;
        target.fourBedRoom = fourBedRoom;
        target.japaneseRoom = japaneseRoom;
        target.japaneseWesternRoom = japaneseWesternRoom;

        target.noMeal = noMeal;
        target.breakfastOnly = breakfastOnly;
        target.dinnerOnly = dinnerOnly;
        target.breakfastDinner = breakfastDinner;

        // This split matches fillMapDetailed's meal switch, so copyFiltered(x) passed to
        // fillMapDetailed(map, x) produces the same entries as this object would.
        if (isInRoom) {
            target.lunchOnly = lunchOnly;
            target.breakfastLunch = breakfastLunch;
            target.lunchDinner = lunchDinner;
            target.breakfastLunchDinner = breakfastLunchDinner;
        } else {
            target.noSmoking = noSmoking;
            target.privateRoomBreakfast = privateRoomBreakfast;
            target.privateRoomDinner = privateRoomDinner;
            target.guestRoomBreakfast = guestRoomBreakfast;
            target.guestRoomDinner = guestRoomDinner;
            target.internetAvailable = internetAvailable;
            target.guestRoomWithOpenAirBath = guestRoomWithOpenAirBath;
            target.specialRoom = specialRoom;
            target.earlyCheckIn = earlyCheckIn;
            target.lateCheckOut = lateCheckOut;
        }

        return target;
    }
}
