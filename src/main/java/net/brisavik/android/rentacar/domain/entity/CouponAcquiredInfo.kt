/*
 * Pairs the coupons that were obtained with the coupon errors that were returned, and parcels both
 * lists. writeList stores each list, and the constructor rebuilds them as new ArrayLists using
 * each element type's class loader. equals and hashCode delegate to the lists, so two infos match
 * when both lists hold equal elements in the same order.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.vo.Coupon
import net.brisavik.android.rentacar.domain.vo.CouponError

class CouponAcquiredInfo(

    val couponList: List<Coupon>,

    val errorCouponList: List<CouponError>

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // couponList must be written first, because the constructor reads the first list as
        // coupons.
        dest.writeList(couponList)
        dest.writeList(errorCouponList)
    }

    /**
     * readList appends into the list it is given, hence the fresh empty ArrayList. The rebuilt
     * value is therefore always an ArrayList, whatever List type was written.
     */
    private constructor(source: Parcel) : this(
        ArrayList<Coupon>().apply {
            source.readList(this, Coupon::class.java.classLoader)
        },
        ArrayList<CouponError>().apply {
            source.readList(this, CouponError::class.java.classLoader)
        }
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponAcquiredInfo> {
            override fun createFromParcel(source: Parcel) = CouponAcquiredInfo(source)
            override fun newArray(size: Int) = arrayOfNulls<CouponAcquiredInfo>(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CouponAcquiredInfo) return false

        if (couponList != other.couponList) return false
        if (errorCouponList != other.errorCouponList) return false

        return true
    }

    /**
     * The order of the two lists matters, so swapping their contents changes the hash.
     */
    override fun hashCode(): Int {
        var result = couponList.hashCode()
        result = 31 * result + errorCouponList.hashCode()
        return result
    }

    override fun toString(): String {
        return "CouponAcquiredInfo(couponList=$couponList, errorCouponList=$errorCouponList)"
    }
}
