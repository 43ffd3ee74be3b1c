/*
 * Carries one group of general lodging information with its sub-items: Gson fills it by the
 * @SerializedName keys, and Parcelable lets Android copy it through a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: id, name, description, comment,
 * then items. items crosses the Parcel through Java serialization, which is why HotelGeneralItem
 * implements Serializable.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 旅館ホテル一般情報
 */
public class HotelGeneral implements Parcelable {

    /**
     * 表示名
     */
    @SerializedName("gnlLrgName")
    public String name;
    /**
     * ID
     */
    @SerializedName("gnlLrgId")
    public String id;
    /**
     * 説明
     */
    @SerializedName("gnlDescription")
    public String description;
    /**
     * コメント
     */
    @SerializedName("gnlLrgComment")
    public String comment;
    /**
     * 旅館ホテル一般情報要素
     */
    @SerializedName("gnlSmlItems")
    public ArrayList<HotelGeneralItem> items = new ArrayList<>();

    /**
     * Used when no Parcel is involved; items then starts as an empty list rather than null.
     */
    public HotelGeneral() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the reads in the Parcel constructor; id comes before name here even
        // though name is declared first.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(comment);
        // The whole ArrayList goes through Java serialization, so every element must be
        // Serializable.
        dest.writeSerializable(items);
    }

    /**
     * Parcelから復元する
     *
     * @param source 復元元のParcel
     */
    public HotelGeneral(@NonNull  Parcel source) {
        id = source.readString();
        name = source.readString();
        description = source.readString();
        comment = source.readString();
        // Unchecked cast: readSerializable returns a plain Serializable, and the list type relies
        // on the matching write in writeToParcel.
        items = (ArrayList<HotelGeneralItem>) source.readSerializable();
    }

    /**
     * 旅館ホテル一般情報要素
     */
    public static class HotelGeneralItem implements Serializable {
        /**
         * 表示名
         */
        @SerializedName("gnlSmlName")
        public String name;
        /**
         * 内容
         */
        @SerializedName("gnlSmlCont")
        public String count;
        /**
         * ID
         */
        @SerializedName("gnlSmlId")
        public String id;

    }

    /**
     * Parcelable生成用CREATOR
     */
    public static final Creator<HotelGeneral> CREATOR = new Creator<HotelGeneral>() {
        @Override
        public HotelGeneral createFromParcel(Parcel source) {
            return new HotelGeneral(source);
        }

        @Override
        public HotelGeneral[] newArray(int size) {
            return new HotelGeneral[size];
        }
    };
}
