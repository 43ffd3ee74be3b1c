/*
 * Wraps a single selected coupon id so PointInfo can keep a typed list of them and send it through
 * a Parcel.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SelectedCoupon implements Parcelable {


    public String selectedCouponId;

    public SelectedCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one string is the whole format; a null id is written and read back as null.
        dest.writeString(selectedCouponId);
    }

    public SelectedCoupon(Parcel in) {
        selectedCouponId = in.readString();
    }

    public static final Creator<SelectedCoupon> CREATOR = new Creator<SelectedCoupon>() {
        @Override
        public SelectedCoupon createFromParcel(Parcel in) {
            return new SelectedCoupon(in);
        }

        @Override
        public SelectedCoupon[] newArray(int size) {
            return new SelectedCoupon[size];
        }
    };
}
