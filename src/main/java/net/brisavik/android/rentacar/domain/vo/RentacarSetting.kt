/*
 * Carries two display settings: whether a coupon banner is shown, and which coupon kind is used.
 * Each setting is wrapped in its own Parcelable nested class. The outer writeToParcel writes
 * couponBanner and then coupon as nested parcelables, and the Parcel constructor reads them back
 * in that order using each class's own loader. The nested classes store their enum by Java
 * serialization rather than by its Int value. The companion's toRefuseType and toWireType turn raw
 * Int codes into those enums.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlinx.serialization.Serializable

data class RentacarSetting(val couponBanner: CouponBanner,
                           val coupon: Coupon)
    : Parcelable {

    /**
     * Marked for kotlinx serialization and also Parcelable, so the same value can come from
     * serialized data and still be passed between Android components.
     */
    @Serializable
    data class CouponBanner(
        val refuseType: RefuseType
    ) : Parcelable {
        constructor(source: Parcel) : this(
            refuseType = source.readSerializable() as RefuseType
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            // The enum goes through Java serialization, which records it by name, so renaming a
            // constant breaks reading older parcels while changing its Int value does not.
            writeSerializable(refuseType)
        }

        /**
         * The value field is not used by the parcel code here; it mirrors the codes that
         * toRefuseType maps (1 to HIDE).
         */
        enum class RefuseType(val value: Int) {
            SHOW(0),
            HIDE(1),
            ;

            fun isCouponBannerShowValue() = this == SHOW
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CouponBanner> = object : Parcelable.Creator<CouponBanner> {
                override fun createFromParcel(source: Parcel): CouponBanner = CouponBanner(source)
                override fun newArray(size: Int): Array<CouponBanner?> = arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class Coupon(
        val wireType: WireType
    ) : Parcelable {
        /**
         * The cast fails with a ClassCastException if the parcel position holds anything other
         * than a WireType.
         */
        constructor(source: Parcel) : this(
            wireType = source.readSerializable() as WireType
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeSerializable(wireType)
        }

        enum class WireType(val value: Int) {
            SP(0),
            NATIVE(1);

            /**
             * SP is the only other constant, so false here means SP.
             */
            fun isNativeCouponValue() = this == NATIVE
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
                override fun createFromParcel(source: Parcel): Coupon = Coupon(source)
                override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Both reads throw if a null was written, so couponBanner and coupon must always be present,
     * and their order must match writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<CouponBanner>(CouponBanner::class.java.classLoader)!!,
            source.readParcelable<Coupon>(Coupon::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flags are passed on so the nested values see the same write context as the outer one.
        dest.writeParcelable(couponBanner, flags)
        dest.writeParcelable(coupon, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RentacarSetting> = object : Parcelable.Creator<RentacarSetting> {
            override fun createFromParcel(source: Parcel): RentacarSetting = RentacarSetting(source)
            override fun newArray(size: Int): Array<RentacarSetting?> = arrayOfNulls(size)
        }

        // Only 1 hides the banner; null and any other value show it.
        fun toRefuseType(value: Int?) = when (value) {
            1 -> CouponBanner.RefuseType.HIDE
            else -> CouponBanner.RefuseType.SHOW
        }

        // Only 0 selects SP; null and any other value fall back to NATIVE.
        fun toWireType(value: Int?) = when (value) {
            0 -> Coupon.WireType.SP
            else -> Coupon.WireType.NATIVE
        }
    }
}
