/*
 * Bundles point information with a list of coupons and parcels both. The point object goes through
 * writeParcelable and the coupons through writeList, which depends on CouponInfo being Parcelable.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import java.util.ArrayList

data class DiscountInfo(val pointInfo: PointInfo, val couponInfoList: List<CouponInfo>) : Parcelable {
    /**
     * Fills a fresh ArrayList from the parcel, so the restored coupon list is never null.
     * PointInfo must be present, or the !! throws.
     */
    private constructor(source: Parcel) : this(
        source.readParcelable<PointInfo>(PointInfo::class.java.classLoader)!!,
        ArrayList<CouponInfo>().apply { source.readList(this, CouponInfo::class.java.classLoader) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(pointInfo, flags)
        dest.writeList(couponInfoList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountInfo> = object : Parcelable.Creator<DiscountInfo> {
            override fun createFromParcel(parcel: Parcel): DiscountInfo = DiscountInfo(parcel)
            override fun newArray(size: Int): Array<DiscountInfo?> = arrayOfNulls(size)
        }
    }
}
