/*
 * Holds the labelled fee and description text of one compensation and carries it through a Parcel
 * as five strings. Only description is optional here, and fee is required. The constructor reads
 * the strings in the order writeToParcel writes them, and CREATOR calls that constructor. equals
 * and hashCode compare all five fields.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CompensationDetail(

        val name: String,

        val feeLabel: String,

        val fee: String,

        val descriptionLabel: String,

        val description: String?

) : Parcelable {

    override fun describeContents() = 0

    /**
     * This write order must match the read order in the private constructor, since Parcel slots
     * are positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(feeLabel)
        dest.writeString(fee)
        dest.writeString(descriptionLabel)
        dest.writeString(description)
    }

    /**
     * fee is read with !!, so a parcel carrying a null fee throws NullPointerException, and only
     * description may come back null.
     */
    private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompensationDetail> {
            override fun createFromParcel(source: Parcel) = CompensationDetail(source)
            override fun newArray(size: Int) = arrayOfNulls<CompensationDetail>(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompensationDetail) return false

        if (name != other.name) return false
        if (feeLabel != other.feeLabel) return false
        if (fee != other.fee) return false
        if (descriptionLabel != other.descriptionLabel) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + feeLabel.hashCode()
        // fee is non-null, so it is hashed directly, and only description needs the 0 fallback.
        result = 31 * result + fee.hashCode()
        result = 31 * result + descriptionLabel.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CompensationDetail(name=$name, feeLabel=$feeLabel, fee=$fee, descriptionLabel=$descriptionLabel, description=$description)"
    }
}
