/*
 * Holds a single redirect URI and carries it between components as a Parcelable. Values come from
 * the Builder, from a Bundle through fromBundle, or from a Parcel through CREATOR. writeToParcel
 * and the Parcel constructor must read and write fields in the same order, which with one string
 * field means writing and then reading that one string.
 */
package jp.co.prilelor.ridsso;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

@TargetApi(21)
public class RSOClientParam implements Parcelable {

    public static class Builder {

        /**
         * Stays null until setRedirectUri is called; build copies whatever value is set at that
         * moment.
         */
        public String redirectUri;

        public Builder() {
        }

        @NonNull
        public RSOClientParam build() {
            return new RSOClientParam(this);
        }

        @NonNull
        public Builder setRedirectUri(@NonNull String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }
    }

    public final String redirectUri;

    public RSOClientParam(@NonNull Builder builder) {
        this.redirectUri = builder.redirectUri;
    }

    /**
     * Reads the one string written by writeToParcel; a null written there comes back as null.
     */
    public RSOClientParam(Parcel in) {
        this.redirectUri = in.readString();
    }


    @NonNull
    public static RSOClientParam fromBundle(@NonNull Bundle bundle) {
        // A Bundle without the key passes null through setRedirectUri, so the resulting
        // redirectUri is null.
        return new Builder()
                .setRedirectUri(bundle.getString("selfIssuedIdPRedirectUri", null))
                .build();
    }

    public String getRedirectUri() {
        return redirectUri;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.redirectUri);
    }

    public static final Creator<RSOClientParam> CREATOR = new Creator<RSOClientParam>() {
        @Override
        public RSOClientParam createFromParcel(Parcel source) {
            return new RSOClientParam(source);
        }

        @Override
        public RSOClientParam[] newArray(int size) {
            return new RSOClientParam[size];
        }
    };
}
