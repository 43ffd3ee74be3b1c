/*
 * Holds the amenity filters and star-class bounds of a foreign hotel search as nullable strings,
 * and moves them between an Intent, SharedPreferences, a Parcel, a request parameter map and
 * display text. fromIntent builds an instance from extras. load and save keep it in preferences
 * under "f_"-prefixed keys, merge overlays a second instance, and addToParams writes the request
 * keys. buildSummary walks category rows from the database to pick labels for the amenities that
 * are set, and formatStarRange turns the class bounds into a star string. The Parcel constructor
 * and writeToParcel must keep the same eleven-field order.
 */
package net.brisavik.android.condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedHashMap;

import app.history.ConditionHelper;

import net.brisavik.android.R;
import app.database.CategoryDao;

public final class ForeignHotelCondition implements Parcelable {

    /**
     * Amenity values are kept exactly as received. fromIntent stores only non-empty strings, and
     * merge skips null ones, so null means "not set".
     */
    public String pool;
    public String fitness;
    public String restaurant;
    public String kidsAct;
    public String freeBreakfast;
    public String meeting;
    public String pet;
    public String wheelchair;
    public String kitchen;
    /**
     * Star-class bounds are held as decimal strings. formatStarRange parses them with
     * Integer.valueOf, so any non-empty value must be numeric.
     */
    public String minClass;
    public String maxClass;

    /**
     * Parcelable requires this static CREATOR to rebuild instances that were written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<ForeignHotelCondition> CREATOR =
            new HotelConditionCreator();

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them. Reordering either
     * side shifts every value into the wrong field.
     */
    ForeignHotelCondition(Parcel in) {
        this.pool = in.readString();
        this.fitness = in.readString();
        this.restaurant = in.readString();
        this.kidsAct = in.readString();
        this.freeBreakfast = in.readString();
        this.meeting = in.readString();
        this.pet = in.readString();
        this.wheelchair = in.readString();
        this.kitchen = in.readString();
        this.minClass = in.readString();
        this.maxClass = in.readString();
    }

    public ForeignHotelCondition() {
    }

    /**
     * Builds "min stars, wave sign, max stars", with a label standing in for an empty bound. For
     * example, min "3" and max "" give three ★ characters, then the choice_sign_wave text, then
     * the text_filter_body_max string.
     */
    public static String formatStarRange(final Resources res, final String min, final String max) {
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(min)) {
            // The loop bound is parsed again on each pass. "0" or a negative number adds no stars,
            // and a non-numeric string throws NumberFormatException.
            for (int i = 0; i < Integer.valueOf(min); i++) {
                sb.append('★');
            }
        } else {
            sb.append(res.getString(R.string.text_filter_body_any));
        }
        sb.append(res.getString(R.string.choice_sign_wave));
        if (!TextUtils.isEmpty(max)) {
            for (int i = 0; i < Integer.valueOf(max); i++) {
                sb.append('★');
            }
        } else {
            sb.append(res.getString(R.string.text_filter_body_max));
        }

        return sb.toString();
    }

    /**
     * The position of each column fixes the index buildSummary reads: index 2 is text1 and index 4
     * is jws_name. Reordering this array changes what those getString calls return.
     */
    private static final String[] queryColumns = { "_id", "category", "text1", "text2",
            "jws_name", "jws_value" };

    /**
     * Copies each non-empty amenity extra into a new instance. The star-class bounds are not read
     * from the Intent, so they stay null. Returns null unless at least one extra was set, which
     * lets callers tell "nothing supplied" apart from an empty condition.
     */
    public static ForeignHotelCondition fromIntent(final Intent intent) {
        boolean valid = false;
        final ForeignHotelCondition hotelCond = new ForeignHotelCondition();
        String value;

        value = intent.getStringExtra("f_pool");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.pool = value;
            valid = true;
        }
        value = intent.getStringExtra("f_fitness");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.fitness = value;
            valid = true;
        }
        value = intent.getStringExtra("f_restaurant");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.restaurant = value;
            valid = true;
        }
        value = intent.getStringExtra("f_kids_act");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.kidsAct = value;
            valid = true;
        }
        value = intent.getStringExtra("f_free_b");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.freeBreakfast = value;
            valid = true;
        }
        value = intent.getStringExtra("f_meeting");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.meeting = value;
            valid = true;
        }
        value = intent.getStringExtra("f_pet");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.pet = value;
            valid = true;
        }
        value = intent.getStringExtra("f_w_chair");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.wheelchair = value;
            valid = true;
        }
        value = intent.getStringExtra("f_kitchen");
        if (!TextUtils.isEmpty(value)) {
            hotelCond.kitchen = value;
            valid = true;
        }

        if (valid) {
            return hotelCond;
        } else {
            return null;
        }
    }

    /**
     * Queries the rows of one category and, for each row whose jws_name matches an amenity, hands
     * that amenity's value and the row's text1 label to ConditionHelper.appendIfNotEmpty. The text
     * therefore follows the row order of the query, not the field order.
     */
    public String buildSummary(final Context context) {
        final StringBuilder sb = new StringBuilder();
        final Cursor c = new CategoryDao(context.getApplicationContext()).queryByCategory(queryColumns,
                "こだわり条件");
        // The finally block closes the cursor even if a row read or an append throws.
        try {
            String jwsName;
            while (c.moveToNext()) {
                jwsName = c.getString(4);
                final String text1 = c.getString(2);
                // Names are compared without regard to case. A row whose jws_name matches none of
                // the nine branches adds nothing.
                if ("pool".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, pool, text1);
                } else if ("careFitnessCenter".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, fitness, text1);
                } else if ("restaurant".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, restaurant, text1);
                } else if ("kids_act".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, kidsAct, text1);
                } else if ("free_b".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, freeBreakfast, text1);
                } else if ("meeting".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, meeting, text1);
                } else if ("pet".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, pet, text1);
                } else if ("w_chair".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, wheelchair, text1);
                } else if ("kitchen".equalsIgnoreCase(jwsName)) {
                    ConditionHelper.appendIfNotEmpty(sb, kitchen, text1);
                }
            }
        } finally {
            c.close();
        }
        return sb.toString();
    }

    /**
     * Formats this instance's own minClass and maxClass through formatStarRange, with the same
     * parsing rules.
     */
    public String getStarRangeText(final Resources res) {
        return formatStarRange(res, this.minClass, this.maxClass);
    }

    /**
     * The new instance gets every field. Sharing the String references is enough because Strings
     * are immutable, so later changes to either object do not affect the other.
     */
    public ForeignHotelCondition copy() {
        final ForeignHotelCondition copy = new ForeignHotelCondition();
        copy.pool = this.pool;
        copy.fitness = this.fitness;
        copy.restaurant = this.restaurant;
        copy.kidsAct = this.kidsAct;
        copy.freeBreakfast = this.freeBreakfast;
        copy.meeting = this.meeting;
        copy.pet = this.pet;
        copy.wheelchair = this.wheelchair;
        copy.kitchen = this.kitchen;
        copy.minClass = this.minClass;
        copy.maxClass = this.maxClass;
        return copy;
    }

    /**
     * Only stages values in the editor. The caller must still call apply or commit. Android's
     * Editor treats a null value as a removal of that key.
     */
    public void save(final SharedPreferences.Editor editor) {
        editor.putString("f_pool", this.pool);
        editor.putString("f_fitness", this.fitness);
        editor.putString("f_restaurant", this.restaurant);
        editor.putString("f_kids_act", this.kidsAct);
        editor.putString("f_free_b", this.freeBreakfast);
        editor.putString("f_meeting", this.meeting);
        editor.putString("f_pet", this.pet);
        editor.putString("f_w_chair", this.wheelchair);
        editor.putString("f_kitchen", this.kitchen);
        editor.putString("f_min_class", this.minClass);
        editor.putString("f_max_class", this.maxClass);
    }

    /**
     * Each field's current value is the default, so a key that is absent leaves the field
     * unchanged. That also covers a key that save removed because the field was null.
     */
    public void load(final SharedPreferences pref) {
        this.pool = pref.getString("f_pool", this.pool);
        this.fitness = pref.getString("f_fitness", this.fitness);
        this.restaurant = pref.getString("f_restaurant", this.restaurant);
        this.kidsAct = pref.getString("f_kids_act", this.kidsAct);
        this.freeBreakfast = pref.getString("f_free_b", this.freeBreakfast);
        this.meeting = pref.getString("f_meeting", this.meeting);
        this.pet = pref.getString("f_pet", this.pet);
        this.wheelchair = pref.getString("f_w_chair", this.wheelchair);
        this.kitchen = pref.getString("f_kitchen", this.kitchen);
        this.minClass = pref.getString("f_min_class", this.minClass);
        this.maxClass = pref.getString("f_max_class", this.maxClass);
    }

    /**
     * The request keys differ from the preference keys: fitness goes out as careFitnessCenter, and
     * the class bounds as min_hotelcs and max_hotelcs. In a LinkedHashMap, new keys keep the order
     * of these calls.
     */
    public void addToParams(final LinkedHashMap<String, String> params) {
        ConditionHelper.putStringOrRemove(params, "pool", this.pool);
        ConditionHelper.putStringOrRemove(params, "careFitnessCenter", this.fitness);
        ConditionHelper.putStringOrRemove(params, "restaurant", this.restaurant);
        ConditionHelper.putStringOrRemove(params, "kids_act", this.kidsAct);
        ConditionHelper.putStringOrRemove(params, "free_b", this.freeBreakfast);
        ConditionHelper.putStringOrRemove(params, "meeting", this.meeting);
        ConditionHelper.putStringOrRemove(params, "pet", this.pet);
        ConditionHelper.putStringOrRemove(params, "w_chair", this.wheelchair);
        ConditionHelper.putStringOrRemove(params, "kitchen", this.kitchen);
        ConditionHelper.putStringOrRemove(params, "min_hotelcs", this.minClass);
        ConditionHelper.putStringOrRemove(params, "max_hotelcs", this.maxClass);
    }

    /**
     * Overlays every non-null field of other onto this instance and leaves the rest untouched.
     * Passing null does nothing. An empty string is non-null, so it still overwrites.
     */
    public void merge(final ForeignHotelCondition other) {
        if (other != null) {
            if (other.pool != null) {
                this.pool = other.pool;
            }
            if (other.fitness != null) {
                this.fitness = other.fitness;
            }
            if (other.restaurant != null) {
                this.restaurant = other.restaurant;
            }
            if (other.kidsAct != null) {
                this.kidsAct = other.kidsAct;
            }
            if (other.freeBreakfast != null) {
                this.freeBreakfast = other.freeBreakfast;
            }
            if (other.meeting != null) {
                this.meeting = other.meeting;
            }
            if (other.pet != null) {
                this.pet = other.pet;
            }
            if (other.wheelchair != null) {
                this.wheelchair = other.wheelchair;
            }
            if (other.kitchen != null) {
                this.kitchen = other.kitchen;
            }
            if (other.minClass != null) {
                this.minClass = other.minClass;
            }
            if (other.maxClass != null) {
                this.maxClass = other.maxClass;
            }
        }
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.pool);
        out.writeString(this.fitness);
        out.writeString(this.restaurant);
        out.writeString(this.kidsAct);
        out.writeString(this.freeBreakfast);
        out.writeString(this.meeting);
        out.writeString(this.pet);
        out.writeString(this.wheelchair);
        out.writeString(this.kitchen);
        out.writeString(this.minClass);
        out.writeString(this.maxClass);
    }
}
