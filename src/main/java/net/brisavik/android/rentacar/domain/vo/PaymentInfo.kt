/*
 * Payment summary holding the method, cash amount, discounts, payer, paid-amount detail and
 * refund. Each of the three classes writes its fields to a Parcel and rebuilds them in the same
 * order. The outer class nests DiscountInfo and Detail as parcelables, so changing one side
 * without the other misreads every later field.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class PaymentInfo(
    val paymentMethod: String,
    val cashPayment: Int,
    val discountInfo: DiscountInfo,
    val payerName: String = "",
    val detail: Detail = Detail(),
    val refundAmount: Int = 0
) : Parcelable {

    /** A paid reservation's amounts: what was paid, the cancel fee and what it deducts. */
    data class Detail(
        val title: String? = null,
        val reservationAmount: Int = 0,
        val cancelFee: Int = 0,
        val deductedAmount: Int = 0
    ) : Parcelable {
        /**
         * title is the only field read without !!, so a null title survives the round trip.
         */
        constructor(source: Parcel) : this(source.readString(), source.readInt(), source.readInt(), source.readInt())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeInt(reservationAmount)
            dest.writeInt(cancelFee)
            dest.writeInt(deductedAmount)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Detail> = object : Parcelable.Creator<Detail> {
                override fun createFromParcel(parcel: Parcel): Detail = Detail(parcel)

                override fun newArray(size: Int): Array<Detail?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * currentBasicFee defaults to -1 but comes before required parameters, so leaving it out needs
     * named arguments, e.g. DiscountInfo(closedFee = 0, usePoint = 0, couponName = null,
     * couponPrice = 0).
     */
    data class DiscountInfo(
        val currentBasicFee: Int = -1,
        val closedFee: Int,
        val usePoint: Int,
        val couponName: String?,
        val couponPrice: Int
    ) : Parcelable {

        /**
         * Reads in writeToParcel's order: three ints, then the nullable coupon name, then the
         * coupon price.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(currentBasicFee)
            dest.writeInt(closedFee)
            dest.writeInt(usePoint)
            dest.writeString(couponName)
            dest.writeInt(couponPrice)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DiscountInfo> = object : Parcelable.Creator<DiscountInfo> {
                override fun createFromParcel(parcel: Parcel): DiscountInfo = DiscountInfo(parcel)

                override fun newArray(size: Int): Array<DiscountInfo?> = arrayOfNulls(size)
            }
        }

    }

    /**
     * Nested parcelables are found through their own class's loader. payerName and detail are
     * non-null in the type and are always written, so the !! reads hold for parcels produced by
     * writeToParcel, including ones built with default values.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readParcelable<DiscountInfo>(DiscountInfo::class.java.classLoader)!!,
        source.readString()!!,
        source.readParcelable<Detail>(Detail::class.java.classLoader)!!,
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(paymentMethod)
        dest.writeInt(cashPayment)
        dest.writeParcelable(discountInfo, flags)
        dest.writeString(payerName)
        dest.writeParcelable(detail, flags)
        // refundAmount comes last on both sides. Any new field must be added at the same position
        // in writeToParcel and in the Parcel constructor.
        dest.writeInt(refundAmount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfo> = object : Parcelable.Creator<PaymentInfo> {
            override fun createFromParcel(parcel: Parcel): PaymentInfo = PaymentInfo(parcel)

            override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)
        }
    }

}
