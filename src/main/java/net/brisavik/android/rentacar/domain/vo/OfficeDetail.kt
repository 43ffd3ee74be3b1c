/*
 * Bundles an enterprise id and name with an Office so the three can be written to and restored
 * from a Parcel together.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.domain.entity.Office

data class OfficeDetail(
    val enterpriseId: Int,
    val enterpriseName: String,
    val office: Office,
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them: int, then string, then the Office; the
     * !! assertions throw if the name or the office comes back null.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readParcelable<Office>(Office::class.java.classLoader)!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(enterpriseId)
        dest.writeString(enterpriseName)
        dest.writeParcelable(office, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<OfficeDetail> = object : Parcelable.Creator<OfficeDetail> {
            override fun createFromParcel(parcel: Parcel): OfficeDetail = OfficeDetail(parcel)

            override fun newArray(size: Int): Array<OfficeDetail?> = arrayOfNulls(size)
        }
    }
}
