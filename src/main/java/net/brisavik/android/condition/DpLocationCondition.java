/*
 * Holds a location selection made of a destination label and title plus major-city, prefecture,
 * large-area and small-area codes, and moves it between a nested map, SharedPreferences and a
 * Parcel. Three parallel preference key sets, picked by an id of 1, 2 or 3, let each id keep its
 * own saved selection, while a separate cart-change key set stores only the three area codes. Map
 * input always passes through applyAreaCodes, and the Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package net.brisavik.android.condition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Map;

public final class DpLocationCondition implements Parcelable, Cloneable {

    /**
     * All six fields are public and may be null; the preference and parcel paths cover all six,
     * but the map path and the cart-change keys touch only the prefecture, large-area and
     * small-area codes.
     */
    public String destination;
    public String destinationTitle;
    public String majorCityCode;
    public String prefectureCode;
    public String largeAreaCode;
    public String smallAreaCode;

    public DpLocationCondition() {
        super();
    }

    /**
     * Only the area codes are filled from the map; destination, destinationTitle and majorCityCode
     * stay null.
     */
    public DpLocationCondition(@NonNull Map<String, Object> map) {
        try {
            // The generic cast is unchecked, so a ClassCastException is raised here only when the
            // "destination" value is not a Map at all; that case is swallowed and every field is
            // left null.
            Map<String, Object> destination = (Map<String, Object>) map.get("destination");
            if (destination != null) {
                this.applyAreaCodes(destination);
            }
        } catch (ClassCastException e) {
            // no op
        }
    }

    public static DpLocationCondition fromIntent(Intent intent) {
        DpLocationCondition loc = new DpLocationCondition();

        return loc;
    }

    @Override
    public DpLocationCondition clone() {
        // Copies references rather than calling super.clone; since String is immutable, the copy
        // can be changed without affecting this instance.
        DpLocationCondition clone = new DpLocationCondition();

        clone.destination = destination;
        clone.destinationTitle = destinationTitle;
        clone.majorCityCode = majorCityCode;
        clone.prefectureCode = prefectureCode;
        clone.largeAreaCode = largeAreaCode;
        clone.smallAreaCode = smallAreaCode;

        return clone;
    }

    /**
     * A missing or null sub-map leaves its code untouched. For example, {"prefecture": {"code":
     * "13"}} sets only prefectureCode to "13". All three sub-map casts run before any assignment,
     * so a non-map sub-value changes nothing. A non-String code stops the method partway, and
     * codes assigned before it keep their new values.
     */
    public final void applyAreaCodes(@NonNull Map<String, Object> areaCodes) {
        try {
            Map<String, Object> prefecture = (Map<String, Object>) areaCodes.get("prefecture");
            Map<String, Object> largeArea = (Map<String, Object>) areaCodes.get("largeArea");
            Map<String, Object> smallArea = (Map<String, Object>) areaCodes.get("smallArea");

            if (prefecture != null) {
                this.prefectureCode = (String) prefecture.get("code");
            }
            if (largeArea != null) {
                this.largeAreaCode = (String) largeArea.get("code");
            }
            if (smallArea != null) {
                this.smallAreaCode = (String) smallArea.get("code");
            }
        } catch (ClassCastException e) {
            // no op
        }
    }

    // 1: JAL, 2: ANA, 3: JR
    public void loadPreferences(int financialUniqueId, @NonNull SharedPreferences pref) {
        // Any id other than 1, 2 or 3 throws instead of silently loading nothing.
        switch (financialUniqueId) {
            case 1:
                loadJalPreferences(pref);
                break;
            case 2:
                loadAnaPreferences(pref);
                break;
            case 3:
                loadJrPreferences(pref);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void loadCartChangePreferences(@NonNull SharedPreferences pref) {
        // Unlike the per-id loaders, an absent key here resets the field to null rather than
        // keeping its current value.
        this.prefectureCode = pref.getString("dp_cart_change_prefecture_code", null);
        this.largeAreaCode = pref.getString("dp_cart_change_large_area_code", null);
        this.smallAreaCode = pref.getString("dp_cart_change_small_area_code", null);
    }

    // 1: JAL, 2: ANA, 3: JR
    @SuppressLint("ApplySharedPref")
    public void savePreferences(int financialUniqueId, @NonNull SharedPreferences.Editor editor) {
        // Each per-id saver commits the editor itself, so the caller must not rely on batching
        // further edits into the same commit.
        switch (financialUniqueId) {
            case 1:
                saveJalPreferences(editor);
                break;
            case 2:
                saveAnaPreferences(editor);
                break;
            case 3:
                saveJrPreferences(editor);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @SuppressLint("ApplySharedPref")
    public void saveCartChangePreferences(@NonNull SharedPreferences.Editor edit) {
        // Only puts values and does not commit; the caller must commit or apply the editor for
        // these keys to persist.
        edit.putString("dp_cart_change_prefecture_code", prefectureCode);
        edit.putString("dp_cart_change_large_area_code", largeAreaCode);
        edit.putString("dp_cart_change_small_area_code", smallAreaCode);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public DpLocationCondition setLargeAreaCode(String largeAreaCode) {
        this.largeAreaCode = largeAreaCode;
        return this;
    }

    public DpLocationCondition setSmallAreaCode(String smallAreaCode) {
        this.smallAreaCode = smallAreaCode;
        return this;
    }


    public final void loadAnaPreferences(@NonNull SharedPreferences pref) {
        // The current field value is the default, so a key that was never saved keeps whatever
        // value the instance already held instead of clearing it.
        this.majorCityCode = pref.getString("dp_ana_major_city_code", this.majorCityCode);
        this.prefectureCode = pref.getString("dp_ana_prefecture_code", this.prefectureCode);
        this.largeAreaCode = pref.getString("dp_ana_large_area_code", this.largeAreaCode);
        this.smallAreaCode = pref.getString("dp_ana_small_area_code", this.smallAreaCode);
        this.destination = pref.getString("dp_ana_destination", this.destination);
        this.destinationTitle = pref.getString("dp_ana_destination_title", this.destinationTitle);
    }

    public final void loadJalPreferences(@NonNull SharedPreferences pref) {
        this.majorCityCode = pref.getString("dp_jal_major_city_code", this.majorCityCode);
        this.prefectureCode = pref.getString("dp_jal_prefecture_code", this.prefectureCode);
        this.largeAreaCode = pref.getString("dp_jal_large_area_code", this.largeAreaCode);
        this.smallAreaCode = pref.getString("dp_jal_small_area_code", this.smallAreaCode);
        this.destination = pref.getString("dp_jal_destination", this.destination);
        this.destinationTitle = pref.getString("dp_jal_destination_title", this.destinationTitle);
    }

    public final void loadJrPreferences(@NonNull SharedPreferences pref) {
        this.majorCityCode = pref.getString("dp_jr_major_city_code", this.majorCityCode);
        this.prefectureCode = pref.getString("dp_jr_prefecture_code", this.prefectureCode);
        this.largeAreaCode = pref.getString("dp_jr_large_area_code", this.largeAreaCode);
        this.smallAreaCode = pref.getString("dp_jr_small_area_code", this.smallAreaCode);
        this.destination = pref.getString("dp_jr_destination", this.destination);
        this.destinationTitle = pref.getString("dp_jr_destination_title", this.destinationTitle);
    }

    @SuppressLint("ApplySharedPref")
    public final void saveAnaPreferences(@NonNull SharedPreferences.Editor edit) {
        edit.putString("dp_ana_major_city_code", this.majorCityCode);
        edit.putString("dp_ana_prefecture_code", this.prefectureCode);
        edit.putString("dp_ana_large_area_code", this.largeAreaCode);
        edit.putString("dp_ana_small_area_code", this.smallAreaCode);
        edit.putString("dp_ana_destination", this.destination);
        edit.putString("dp_ana_destination_title", this.destinationTitle);
        // commit writes synchronously before returning, which is why the lint check that suggests
        // apply is suppressed on these methods.
        edit.commit();
    }

    @SuppressLint("ApplySharedPref")
    public final void saveJalPreferences(@NonNull SharedPreferences.Editor edit) {
        edit.putString("dp_jal_major_city_code", this.majorCityCode);
        edit.putString("dp_jal_prefecture_code", this.prefectureCode);
        edit.putString("dp_jal_large_area_code", this.largeAreaCode);
        edit.putString("dp_jal_small_area_code", this.smallAreaCode);
        edit.putString("dp_jal_destination", this.destination);
        edit.putString("dp_jal_destination_title", this.destinationTitle);
        edit.commit();
    }

    @SuppressLint("ApplySharedPref")
    public final void saveJrPreferences(@NonNull SharedPreferences.Editor edit) {
        edit.putString("dp_jr_major_city_code", this.majorCityCode);
        edit.putString("dp_jr_prefecture_code", this.prefectureCode);
        edit.putString("dp_jr_large_area_code", this.largeAreaCode);
        edit.putString("dp_jr_small_area_code", this.smallAreaCode);
        edit.putString("dp_jr_destination", this.destination);
        edit.putString("dp_jr_destination_title", this.destinationTitle);
        edit.commit();
    }


    // Parcelable

    public static final Creator<DpLocationCondition> CREATOR = new Creator<DpLocationCondition>() {
        @Override
        public DpLocationCondition createFromParcel(Parcel in) {
            return new DpLocationCondition(in);
        }

        @Override
        public DpLocationCondition[] newArray(int size) {
            return new DpLocationCondition[size];
        }
    };

    /**
     * Reads strings in exactly the order writeToParcel writes them; reordering either side would
     * put values into the wrong fields.
     */
    public DpLocationCondition( Parcel parcel ) {
        this.destination = parcel.readString();
        this.destinationTitle = parcel.readString();
        this.majorCityCode = parcel.readString();
        this.prefectureCode = parcel.readString();
        this.largeAreaCode = parcel.readString();
        this.smallAreaCode = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so unset fields survive
        // the round trip.
        dest.writeString(this.destination);
        dest.writeString(this.destinationTitle);
        dest.writeString(this.majorCityCode);
        dest.writeString(this.prefectureCode);
        dest.writeString(this.largeAreaCode);
        dest.writeString(this.smallAreaCode);
    }
}
