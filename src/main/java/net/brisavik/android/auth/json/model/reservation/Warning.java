/*
 * A Parcelable with one string, so a plan's warning can be passed between components.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A warning the plan API attaches to a plan, shown as warningMessage.
 */
public class Warning implements Parcelable {
    public String warningMessage;

    public Warning() {
    }

    /**
     * Reads the message written by writeToParcel; a null message stays null.
     */
    protected Warning(Parcel in) {
        warningMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(warningMessage);
    }

    @Override
    public int describeContents() {
        // 0: nothing in the parcel needs special handling, such as file descriptors.
        return 0;
    }

    /**
     * Rebuilds warnings and warning arrays from parcels.
     */
    public static final Creator<Warning> CREATOR = new Creator<Warning>() {
        @Override
        public Warning createFromParcel(Parcel in) {
            return new Warning(in);
        }

        @Override
        public Warning[] newArray(int size) {
            return new Warning[size];
        }
    };
}
