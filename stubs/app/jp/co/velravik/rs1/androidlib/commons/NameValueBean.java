// Stand-in for the jp.co.velravik androidlib's NameValueBean (not served by any registry): a name
// and a value (e.g. a caption and a picture URL), parcelable so models holding lists of them can
// be passed in intents.
package jp.co.velravik.rs1.androidlib.commons;

import android.os.Parcel;
import android.os.Parcelable;

public class NameValueBean implements Parcelable {

    public String name;

    public String value;

    public NameValueBean() {
    }

    public NameValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    protected NameValueBean(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NameValueBean> CREATOR = new Creator<NameValueBean>() {
        @Override
        public NameValueBean createFromParcel(Parcel in) {
            return new NameValueBean(in);
        }

        @Override
        public NameValueBean[] newArray(int size) {
            return new NameValueBean[size];
        }
    };
}
