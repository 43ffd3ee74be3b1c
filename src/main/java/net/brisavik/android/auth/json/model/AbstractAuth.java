package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Base of the member API's JSON answers: the errors the server reports (empty or null when none)
 * and its version error code. Subclasses parcel these two first.
 */
public abstract class AbstractAuth {

    public List<Error> error;

    public String verErrorCd;

    /**
     * One reported error: its code and the message to show.
     */
    public static class Error implements Parcelable {
        public String errorCd;
        public String message;

        public Error() {
        }

        protected Error(Parcel in) {
            errorCd = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(errorCd);
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel in) {
                return new Error(in);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };
    }
}
