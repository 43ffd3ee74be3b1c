/*
 * Holds a work id and four encrypted string values of a search, carried between components as a
 * Parcel. clone copies all five fields, and addToMap writes them into an ordered parameter map
 * under fixed keys. Parcel writing and reading follow the same five-field order, so both must
 * change together.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

import app.history.DpConditionHelper;

/**
 * DP検索の作業データ（暗号化済みの値を含む）を保持する条件。
 */
public final class DpWorkDataCondition implements Parcelable, Cloneable {
    public String workId;
    public String encryptedRsvData;
    public String encryptedAirPrice;
    public String encryptedWorkSearchCondition;
    public String encryptedAirSearchTime;

    public DpWorkDataCondition() {
    }

    public DpWorkDataCondition(Parcel src) {
        workId = src.readString();
        encryptedRsvData = src.readString();
        encryptedAirPrice = src.readString();
        encryptedWorkSearchCondition = src.readString();
        encryptedAirSearchTime = src.readString();
    }

    public void addToMap(LinkedHashMap<String, String> map) {
        // Each field goes to one fixed key ("wkId" and four keys ending in "Encrypt") through
        // DpConditionHelper.putStringOrRemove, and the map's insertion order follows these calls.
        DpConditionHelper.putStringOrRemove(map, "wkId", workId);
        DpConditionHelper.putStringOrRemove(map, "rsvDataEncrypt", encryptedRsvData);
        DpConditionHelper.putStringOrRemove(map, "airPriceEncrypt", encryptedAirPrice);
        DpConditionHelper.putStringOrRemove(map, "wkSearchConditionEncrypt", encryptedWorkSearchCondition);
        DpConditionHelper.putStringOrRemove(map, "airSearchTimeEncrypt", encryptedAirSearchTime);
    }

    /**
     * すべてのフィールドをコピーして新しいインスタンスを返します。
     * @return 新しいインスタンス。
     */
    @Override
    public DpWorkDataCondition clone() {
        // Copying the references is enough because every field is an immutable String.
        DpWorkDataCondition result = new DpWorkDataCondition();
        result.workId = workId;
        result.encryptedRsvData = encryptedRsvData;
        result.encryptedAirPrice = encryptedAirPrice;
        result.encryptedWorkSearchCondition = encryptedWorkSearchCondition;
        result.encryptedAirSearchTime = encryptedAirSearchTime;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, or the values land in the wrong fields
        // when read back.
        dest.writeString(workId);
        dest.writeString(encryptedRsvData);
        dest.writeString(encryptedAirPrice);
        dest.writeString(encryptedWorkSearchCondition);
        dest.writeString(encryptedAirSearchTime);
    }

    public static final Creator<DpWorkDataCondition> CREATOR =
            new Creator<DpWorkDataCondition>() {
        @Override
        public DpWorkDataCondition createFromParcel(Parcel source) {
            return new DpWorkDataCondition(source);
        }

        @Override
        public DpWorkDataCondition[] newArray(int size) {
            return new DpWorkDataCondition[size];
        }
    };
}
