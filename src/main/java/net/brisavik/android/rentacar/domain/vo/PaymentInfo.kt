package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class PaymentInfo(
    val paymentMethod: String,
    val cashPayment: Int,
    val discountInfo: DiscountInfo
) : Parcelable {

    /**
     * currentBasicFee defaults to -1 and sits before required parameters, so callers must pass the
     * rest by name to omit it.
     */
    data class DiscountInfo(
        val currentBasicFee: Int = -1,
        val closedFee: Int,
        val usePoint: Int,
        val couponName: String?,
        val couponPrice: Int
    ) : Parcelable {

        /**
         * Positional reads mirror writeToParcel. Only couponName may be null, and the -1 default
         * is never applied here because the written value is read back.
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
     * discountInfo is nested as a Parcelable after cashPayment. It needs its own class loader, and
     * a null value throws.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readParcelable<DiscountInfo>(DiscountInfo::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(paymentMethod)
        dest.writeInt(cashPayment)
        dest.writeParcelable(discountInfo, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfo> = object : Parcelable.Creator<PaymentInfo> {
            override fun createFromParcel(parcel: Parcel): PaymentInfo = PaymentInfo(parcel)

            override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)
        }
    }

}
