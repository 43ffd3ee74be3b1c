/*
 * Holds deposit details as nine strings and copies them through a Parcel. The constructor reads
 * them in the same order that writeToParcel writes them.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* デポジット情報 構造体
/******************************************/
public final class Deposit implements Parcelable {
    /**
     * All values, including depValue, are strings; no amount or date is parsed here.
     */
    public String depSv;
    public String depGw;
    public String depYeb;
    public String depOt;
    public String depValue;
    public String depTerm;
    public String depMethod;
    public String depTo;
    public String depConfirm;

    public Deposit() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the Parcel layout; a new field must go at the same position in both
        // methods.
        out.writeString(depSv);
        out.writeString(depGw);
        out.writeString(depYeb);
        out.writeString(depOt);
        out.writeString(depValue);
        out.writeString(depTerm);
        out.writeString(depMethod);
        out.writeString(depTo);
        out.writeString(depConfirm);
    }

    public Deposit(Parcel in) {
        // Reads mirror writeToParcel one for one; a null string comes back as null.
        depSv = in.readString();
        depGw = in.readString();
        depYeb = in.readString();
        depOt = in.readString();
        depValue = in.readString();
        depTerm = in.readString();
        depMethod = in.readString();
        depTo = in.readString();
        depConfirm = in.readString();
    }

    /**
     * Rebuilds a Deposit through the Parcel constructor when it is read as a nested or standalone
     * Parcelable.
     */
    public static final Parcelable.Creator<Deposit> CREATOR = new Parcelable.Creator<Deposit>() {
        public Deposit createFromParcel(Parcel in) {
            return new Deposit(in);
        }

        public Deposit[] newArray(int size) {
            return new Deposit[size];
        }
    };
}
