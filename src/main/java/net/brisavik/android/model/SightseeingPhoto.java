/*
 * Describes one posted photo: its path, comment, the outcome of the post and an optional error
 * message, and is Parcelable so it can be passed between Android components. mResponse starts at
 * RESPONSE_UNKNOWN and is set to a success or error code; clearResponse returns both outcome and
 * message to that initial state.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投稿写真情報.
 */
public final class SightseeingPhoto implements Parcelable {

    /** 写真URL */
    public String mPath = null;
    /** コメント */
    public String mComment = null;
    /** 投稿に成功か失敗 */
    public int mResponse = RESPONSE_UNKNOWN;
    public String mErrorMessage = null;

    /**
     * Outcome codes for mResponse; UNKNOWN marks a photo whose post result has not been set.
     */
    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_ERROR = 2;
    public static final int RESPONSE_UNKNOWN = -1; // default value

    /**
     * コンストラクタ.
     */
    public SightseeingPhoto() {
    }

    public void clearResponse() {
        mResponse = RESPONSE_UNKNOWN;
        mErrorMessage = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Fields are written in the same order the Parcel constructor reads them, so a change on
        // one side needs the same change on the other.
        dest.writeString(mPath);
        dest.writeString(mComment);
        dest.writeInt(mResponse);
        dest.writeString(mErrorMessage);
    }

    /**
     * Parcel内のオブジェクトから作成するコンストラクタ.
     *
     * @param source Parcelオブジェクト
     */
    public SightseeingPhoto(final Parcel source) {
        // 内部変数に読み込み
        mPath = source.readString();
        mComment = source.readString();
        mResponse = source.readInt();
        mErrorMessage = source.readString();
    }

    public static final Parcelable.Creator<SightseeingPhoto> CREATOR = new Parcelable.Creator<SightseeingPhoto>() {

        @Override
        public SightseeingPhoto createFromParcel(final Parcel source) {
            return new SightseeingPhoto(source);
        }

        @Override
        public SightseeingPhoto[] newArray(final int size) {
            return new SightseeingPhoto[size];
        }
    };

}
