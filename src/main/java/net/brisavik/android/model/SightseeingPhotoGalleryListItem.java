/*
 * Holds one photo gallery list entry: the review picture URL, its comment and a post outcome code,
 * and is Parcelable so it can be passed between Android components. mResponse starts at
 * RESPONSE_UNKNOWN and the error codes separate comment, photo and other failures.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SightseeingPhotoGalleryListItem implements Parcelable {
    /** 写真URL */
    public String mReviewPictureUrl = null;

    /** コメント */
    public String mComment = null;

    /** 投稿に成功か失敗 */
    public int mResponse = RESPONSE_UNKNOWN;

    /**
     * Unlike SightseeingPhoto, errors are split by cause and no error message field is kept.
     */
    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_ERROR_COMMENT = 2;
    public static final int RESPONSE_ERROR_PHOTO = 3;
    public static final int RESPONSE_ERROR_OTHER= 4;
    public static final int RESPONSE_UNKNOWN = -1; // default value

    public SightseeingPhotoGalleryListItem() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order must match the Parcel constructor: URL, comment, then the response code as
        // an int.
        dest.writeString(mReviewPictureUrl);
        dest.writeString(mComment);
        dest.writeInt(mResponse);
    }

    /**
     * Parcel内のオブジェクトから作成するコンストラクタ.
     *
     * @param source Parcelオブジェクト
     */
    public SightseeingPhotoGalleryListItem(final Parcel source) {
        // 内部変数に読み込み
        mReviewPictureUrl = source.readString();
        mComment = source.readString();
        mResponse = source.readInt();
    }

    public static final Parcelable.Creator<SightseeingPhotoGalleryListItem> CREATOR = new Parcelable.Creator<SightseeingPhotoGalleryListItem>() {
        @Override
        public SightseeingPhotoGalleryListItem createFromParcel(final Parcel source) {
            return new SightseeingPhotoGalleryListItem(source);
        }

        @Override
        public SightseeingPhotoGalleryListItem[] newArray(final int size) {
            return new SightseeingPhotoGalleryListItem[size];
        }
    };
}
