/*
 * Holds the texts for the case where the GOTOQ portal can't be used: a section title, a notes
 * title and body, and two landing-page URL paths, each with its own note. It carries them between
 * Android components as a Parcelable. A Parcel stores no field names, so writeToParcel and the
 * Parcel constructor must handle the seven strings in the same order. CREATOR is the entry point
 * the framework uses to rebuild the object.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GOTOQポータル利用不可の場合の情報
 *
 * 不可ボタンの情報
 * 注意書きの情報
 * (ＧＯＴＯＱ現地払いの)ＬＰへのＵＲＬ2階層の情報を返却します。
 */
public class UnavailableGoToTravelDiscountInfo implements Parcelable {

    /** セクションヘッダータイトル文言 */
    public String unavailableGoToTravelSectionTitle;

    /** 注意書きタイトル文言 */
    public String unavailableGoToTravelAttentionNotesTitle;

    /** 注意書き文言 */
    public String unavailableGoToTravelAttentionNotes;

    /** (ＧＯＴＯＱ現地払いの)ＬＰへのＵＲＬ1階層の注記文言 */
    public String goToTravelLpPathNotesKind1;

    /** (ＧＯＴＯＱ現地払いの)ＬＰへのＵＲＬ1階層 */
    public String goToTravelLpPathKind1;

    /** (ＧＯＴＯＱ現地払いの)ＬＰへのＵＲＬ2階層の注記文言 */
    public String goToTravelLpPathNotesKind2;

    /** (ＧＯＴＯＱ現地払いの)ＬＰへのＵＲＬ2階層 */
    public String goToTravelLpPathKind2;

    /**
     * Leaves all seven fields null, for callers that assign the public fields directly.
     */
    public UnavailableGoToTravelDiscountInfo() {}

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes in declaration order; a null string is stored as a null marker, so it comes back
        // as null and not as an empty string.
        out.writeString(unavailableGoToTravelSectionTitle);
        out.writeString(unavailableGoToTravelAttentionNotesTitle);
        out.writeString(unavailableGoToTravelAttentionNotes);
        out.writeString(goToTravelLpPathNotesKind1);
        out.writeString(goToTravelLpPathKind1);
        out.writeString(goToTravelLpPathNotesKind2);
        out.writeString(goToTravelLpPathKind2);
    }

    public UnavailableGoToTravelDiscountInfo(Parcel in) {
        // Reads must follow writeToParcel exactly. Every field is a String, so swapping two lines
        // fails silently and puts each value in the other field.
        unavailableGoToTravelSectionTitle = in.readString();
        unavailableGoToTravelAttentionNotesTitle = in.readString();
        unavailableGoToTravelAttentionNotes = in.readString();
        goToTravelLpPathNotesKind1 = in.readString();
        goToTravelLpPathKind1 = in.readString();
        goToTravelLpPathNotesKind2 = in.readString();
        goToTravelLpPathKind2 = in.readString();
    }

    /**
     * The framework looks this field up by name to rebuild instances, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Parcelable.Creator<UnavailableGoToTravelDiscountInfo> CREATOR = new Parcelable.Creator<UnavailableGoToTravelDiscountInfo>() {
        public UnavailableGoToTravelDiscountInfo createFromParcel(Parcel in) {
            return new UnavailableGoToTravelDiscountInfo(in);
        }

        // Returns an array of nulls of the given length, for when a Parcel holds an array of this
        // type.
        public UnavailableGoToTravelDiscountInfo[] newArray(int size) {
            return new UnavailableGoToTravelDiscountInfo[size];
        }
    };
}
