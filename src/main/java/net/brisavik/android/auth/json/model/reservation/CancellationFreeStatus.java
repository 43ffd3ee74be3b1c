/*
 * Holds a cancellation-free type and date and copies them through a Parcel, writing the int first
 * and then the string.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* 0/1キャンセル詳細表示情報
/******************************************/
public final class CancellationFreeStatus implements Parcelable {

    /**
     * This is a primitive int, so a new instance starts at 0 and it can never be null, unlike the
     * date string.
     */
    public int cancellationFreeType;     // キャンセル料無料種別
    public String cancellationFreeDate;  // キャンセル料無料期日

    public CancellationFreeStatus(){}

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        // The type is written with writeInt and must be read with readInt. Mixing the int and
        // string calls would misalign every later read.
        out.writeInt(cancellationFreeType);
        out.writeString(cancellationFreeDate);
    }

    public CancellationFreeStatus(Parcel in){
        // Same order as writeToParcel: the int, then the string.
        cancellationFreeType = in.readInt();
        cancellationFreeDate = in.readString();
    }

    public static final Parcelable.Creator<CancellationFreeStatus> CREATOR = new Parcelable.Creator<CancellationFreeStatus>() {
        public CancellationFreeStatus createFromParcel(Parcel in) {
            return new CancellationFreeStatus(in);
        }
        public CancellationFreeStatus[] newArray(int size) {
            return new CancellationFreeStatus[size];
        }
    };

}
