/*
 * Holds a reservation's stage and score values, all of them nullable, and makes them Parcelable.
 * The five strings go through writeString and readString, and addScore uses ParcelUtils
 * integer-object helpers; both sides use the same order, so they must change together.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils

data class ReservationScoreInfo(
    val stageCode: String?,
    val stageGroupCode: String?,
    val stageName: String?,
    val stageConfirmedDateTime: String?,
    val scoreRate: String?,
    val addScore: Int?,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * For example, a non-blank confirmation date with stageName "  " and addScore 5 gives true,
     * while a null or blank confirmation date always gives false.
     */
    fun isUnconfirmed(): Boolean {
        // True when a confirmation date is set but the stage name or the added score is missing
        return !stageConfirmedDateTime.isNullOrBlank() && (stageName.isNullOrBlank() || addScore == null)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(stageCode)
        dest.writeString(stageGroupCode)
        dest.writeString(stageName)
        dest.writeString(stageConfirmedDateTime)
        dest.writeString(scoreRate)
        // addScore is an Int?, so it goes through a ParcelUtils helper, and readIntegerObject must
        // come last when reading to match.
        ParcelUtils.writeIntegerObject(dest, addScore)
    }

    companion object CREATOR : Parcelable.Creator<ReservationScoreInfo> {

        override fun createFromParcel(parcel: Parcel): ReservationScoreInfo {
            return ReservationScoreInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                ParcelUtils.readIntegerObject(parcel)
            )
        }

        override fun newArray(size: Int): Array<ReservationScoreInfo?> {
            return arrayOfNulls(size)
        }
    }
}
