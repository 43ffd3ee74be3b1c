/*
 * Holds one coupon's identity, state, display text, price, minimum charge and sort position, and
 * lets it cross Android component or process boundaries as a Parcelable. The private Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR hands
 * that constructor to the framework.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

/**
 * @property id クーポンID
 * @property status クーポンステータス
 * @property message クーポンメッセージ
 * @property name クーポン名
 * @property price クーポン価格
 * @property minCharge 対象料金
 * @property sortNo クーポンの並び順
 */
data class CouponInfo(
    val id: Int,
    val status: Int,
    val message: String?,
    val name: String,
    val price: Int,
    val minCharge: Int,
    val sortNo: Int
) : Parcelable {
    /**
     * Reads seven values in write order. A null name in the parcel fails here with a
     * NullPointerException, while a null message is allowed.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(status)
        dest.writeString(message)
        dest.writeString(name)
        dest.writeInt(price)
        dest.writeInt(minCharge)
        dest.writeInt(sortNo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponInfo> = object : Parcelable.Creator<CouponInfo> {
            override fun createFromParcel(parcel: Parcel): CouponInfo = CouponInfo(parcel)
            override fun newArray(size: Int): Array<CouponInfo?> = arrayOfNulls(size)
        }

        /**
         * Builds a display-only entry that carries just a name. id and sortNo are set to -1, and
         * every other number is 0.
         */
        fun createPlaceholder(name: String): CouponInfo {
            return CouponInfo(
                -1,
                0,
                null,
                name,
                0,
                0,
                -1
            )
        }
    }
}
