/*
 * Holds four strings for an indexing entry and carries them across a Parcel or a clone.
 * writeToParcel and the Parcel constructor must use the same order, number, weburl, appurl, title,
 * because a Parcel is read back by position.
 */
package net.brisavik.android.ws.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AppIndexingData implements Parcelable, Cloneable{

    public String number;
    public String weburl;
    public String appurl;
    public String title;

    /**
     * Android looks up this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppIndexingData> CREATOR = 
            new Creator<AppIndexingData>(){
                @Override
                public AppIndexingData createFromParcel(@NonNull final Parcel parcel) {
                    return new AppIndexingData(parcel);
                }

                @Override
                public AppIndexingData[] newArray(final int size) {
                    return new AppIndexingData[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeString(number);
        dest.writeString(weburl);
        dest.writeString(appurl);
        dest.writeString(title);
    }

    public AppIndexingData(@NonNull final Parcel parcel) {
        this.number = parcel.readString();
        this.weburl = parcel.readString();
        this.appurl = parcel.readString();
        this.title = parcel.readString();
    }

    public AppIndexingData(){
    }

    @Override
    public AppIndexingData clone(){
        // Copies the four references into a new object; as String is immutable, changing a field
        // on the clone leaves the source unchanged.
        final AppIndexingData clone = new AppIndexingData();
        clone.number = this.number;
        clone.weburl = this.weburl;
        clone.appurl = this.appurl;
        clone.title = this.title;
        return clone;
    }
}
