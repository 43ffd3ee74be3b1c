/*
 * Carries a cancellation-fee list as eleven strings: five numbered canKgn/canNyo pairs followed by
 * canCsk. It copies them through a Parcel, and the write and read orders must match field by
 * field. Position is the only thing that ties a value to its field once the object is rebuilt.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* キャンセル料リスト 構造体
/******************************************/
public final class Cancel implements Parcelable {
    /**
     * Fields with the same digit form a pair; values are passed through as strings with no parsing
     * here.
     */
    public String canKgn1;
    public String canNyo1;
    public String canKgn2;
    public String canNyo2;
    public String canKgn3;
    public String canNyo3;
    public String canKgn4;
    public String canNyo4;
    public String canKgn5;
    public String canNyo5;
    public String canCsk;

    public Cancel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the Parcel layout: pairs 1 to 5, then canCsk. Any new field must be
        // written and read at the same position.
        out.writeString(canKgn1);
        out.writeString(canNyo1);
        out.writeString(canKgn2);
        out.writeString(canNyo2);
        out.writeString(canKgn3);
        out.writeString(canNyo3);
        out.writeString(canKgn4);
        out.writeString(canNyo4);
        out.writeString(canKgn5);
        out.writeString(canNyo5);
        out.writeString(canCsk);
    }

    public Cancel(Parcel in) {
        // Mirrors writeToParcel line for line; a null field round-trips as null.
        canKgn1 = in.readString();
        canNyo1 = in.readString();
        canKgn2 = in.readString();
        canNyo2 = in.readString();
        canKgn3 = in.readString();
        canNyo3 = in.readString();
        canKgn4 = in.readString();
        canNyo4 = in.readString();
        canKgn5 = in.readString();
        canNyo5 = in.readString();
        canCsk = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; the name CREATOR is required by
     * Parcelable.
     */
    public static final Parcelable.Creator<Cancel> CREATOR = new Parcelable.Creator<Cancel>() {
        public Cancel createFromParcel(Parcel in) {
            return new Cancel(in);
        }

        public Cancel[] newArray(int size) {
            return new Cancel[size];
        }
    };
}
