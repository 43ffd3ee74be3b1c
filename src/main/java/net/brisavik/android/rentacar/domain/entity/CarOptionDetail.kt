/*
 * Holds the labelled fee and description text of one car option and passes it between Android
 * components as a Parcelable. writeToParcel writes the five strings in declaration order. The
 * private Parcel constructor reads them back in that same order, and CREATOR uses it to rebuild
 * instances, so the two orders must stay in step. equals, hashCode and toString all use every
 * field by value.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

/**
 * オプションの詳細
 */
class CarOptionDetail constructor(

        val name: String,

        val feeLabel: String,

        val fee: String?,

        val descriptionLabel: String,

        val description: String?

) : Parcelable {

    /*
     * Parcelable
     */
    override fun describeContents() = 0

    /**
     * fee and description may be null, because writeString accepts null and the reader keeps those
     * two slots nullable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(feeLabel)
        dest.writeString(fee)
        dest.writeString(descriptionLabel)
        dest.writeString(description)
    }

    /**
     * name, feeLabel and descriptionLabel are asserted with !!, so a parcel holding null in any of
     * those slots throws NullPointerException here.
     */
    private constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readString()
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarOptionDetail> {
            override fun createFromParcel(source: Parcel) = CarOptionDetail(source)
            // The framework fills the returned all-null array itself.
            override fun newArray(size: Int) = arrayOfNulls<CarOptionDetail>(size)
        }
    }

    /*
     * Object
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is CarOptionDetail) {
            return false
        }
        if (name != other.name) return false
        if (feeLabel != other.feeLabel) return false
        if (fee != other.fee) return false
        if (descriptionLabel != other.descriptionLabel) return false
        if (description != other.description) return false
        return true
    }

    /**
     * A null fee or description adds 0, which keeps the hash consistent with equals for nullable
     * fields.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + feeLabel.hashCode()
        result = 31 * result + (fee?.hashCode() ?: 0)
        result = 31 * result + descriptionLabel.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CarOptionDetail(name=$name, feeLabel=$feeLabel, fee=$fee, descriptionLabel=$descriptionLabel, description=$description)"
    }
}
