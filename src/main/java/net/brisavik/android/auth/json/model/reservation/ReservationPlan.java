/*
 * Wraps a single plan object together with the inherited error list and verErrorCd so the plan
 * response can pass through a Parcel. writeToParcel and the Parcel constructor handle the same
 * three values in the same order. CREATOR connects that constructor to the Parcelable machinery.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import net.brisavik.android.auth.json.model.AbstractAuth;

/**
 * プラン取得
 */
public final class ReservationPlan extends AbstractAuth implements Parcelable {
    /** プラン情報 */
    public Plan plan;

    public ReservationPlan() {
        // default constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        // Written last, so it must also be read last. A null plan is written as a null marker.
        dest.writeParcelable(this.plan, flags);
    }

    public ReservationPlan(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        // The class loader resolves the Plan class name that writeParcelable stored alongside the
        // data.
        this.plan = in.readParcelable(ReservationPlan.class.getClassLoader());
    }

    public static final Creator<ReservationPlan> CREATOR = new Creator<ReservationPlan>() {
        @Override
        public ReservationPlan createFromParcel(Parcel source) {
            return new ReservationPlan(source);
        }

        @Override
        public ReservationPlan[] newArray(int size) {
            return new ReservationPlan[size];
        }
    };
}
