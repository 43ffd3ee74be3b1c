/*
 * Carries one coupon's data and lets it pass between Android components as a Parcelable. That data
 * covers its category, status, price figures, targeted member tier, acquisition and usage time
 * windows, required return periods and area names. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * The nested Category and MustReturnPeriods types parcel themselves the same way. The stage
 * helpers answer which of the Bronze, Silver and Gold tiers a coupon targets, based on the Stage
 * values below.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import java.time.ZonedDateTime

data class Coupon(
    val category: Category?,
    val id: Int,
    val status: Status,
    val name: String,
    val price: Int,
    val minCharge: Int,
    val stage: Stage,
    val getTableBeginAt: ZonedDateTime,
    val getTableEndAt: ZonedDateTime,
    val usableBeginAt: ZonedDateTime,
    val usableEndAt: ZonedDateTime,
    val mustReturnPeriods: List<MustReturnPeriods>,
    val enterpriseName: String?,
    /*
     * このクーポンが利用可能な都道府県名一覧。
     */
    val prefectureNames: List<String>,
    val displayPrefecturesName: String,
    val maxUseForDisplay: Int?,
    val useFrequencyLimitWord: String?,
    val maxUsePerCustomer: Int?,
    val priorDistributeUsableBeginAt: ZonedDateTime?
) : Parcelable {

    /**
     * Rebuilds a coupon from a Parcel. Each read must match writeToParcel's write at the same
     * position and type, since a Parcel carries no field names, so adding or reordering a field
     * means changing both methods in step. The !! reads throw if the stored string was null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Category?>(Category::class.java.classLoader),
        source.readInt(),
        source.readSerializable() as Status,
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readSerializable() as Stage,
        ParcelUtils.readZonedDateTime(source),
        ParcelUtils.readZonedDateTime(source),
        ParcelUtils.readZonedDateTime(source),
        ParcelUtils.readZonedDateTime(source),
        mutableListOf<Coupon.MustReturnPeriods>().apply {
            // Fills the empty list in place; the class loader lets the Parcel find
            // MustReturnPeriods' CREATOR to recreate each element.
            source.readList(this, Coupon.MustReturnPeriods::class.java.classLoader)
        },
        source.readString(),
        mutableListOf<String>().apply {
            source.readList(this, String::class.java.classLoader)
        },
        source.readString()!!,
        ParcelUtils.readIntegerObject(source),
        source.readString(),
        ParcelUtils.readIntegerObject(source),
        ParcelUtils.readNullableZonedDateTime(source)
    )

    /**
     * Checks the stage of the coupon passed in, not of this instance. It is true for ONLY_GOLD and
     * for both "or above" stages. For example, OVER_SILVER gives true here and in isSilverEligible
     * but false in isBronzeEligible.
     */
    fun isGoldEligible(item: Coupon): Boolean {
        return item.stage == Stage.ONLY_GOLD
            || item.stage == Stage.OVER_BRONZE
            || item.stage == Stage.OVER_SILVER
    }

    /**
     * True for ONLY_SILVER, OVER_BRONZE and OVER_SILVER, while ONLY_BRONZE and ONLY_GOLD give
     * false.
     */
    fun isSilverEligible(item: Coupon): Boolean {
        return item.stage == Stage.ONLY_SILVER
            || item.stage == Stage.OVER_BRONZE
            || item.stage == Stage.OVER_SILVER
    }

    /**
     * Zero means the flattened data holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any stage other than NO_TARGET counts, so each of the five tier stages returns true.
     */
    fun hasTarget(item: Coupon): Boolean {
        return item.stage != Stage.NO_TARGET
    }

    /**
     * Only ONLY_BRONZE and OVER_BRONZE qualify; OVER_SILVER is excluded because it starts above
     * Bronze.
     */
    fun isBronzeEligible(item: Coupon): Boolean {
        return item.stage == Stage.ONLY_BRONZE
            || item.stage == Stage.OVER_BRONZE
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(category, flags)
        dest.writeInt(id)
        // Enums are written as Serializable objects rather than as their Int value, which is why
        // the constructor casts readSerializable back to Status and Stage.
        dest.writeSerializable(status)
        dest.writeString(name)
        dest.writeInt(price)
        dest.writeInt(minCharge)
        dest.writeSerializable(stage)
        ParcelUtils.writeZonedDateTime(dest, getTableBeginAt)
        ParcelUtils.writeZonedDateTime(dest, getTableEndAt)
        ParcelUtils.writeZonedDateTime(dest, usableBeginAt)
        ParcelUtils.writeZonedDateTime(dest, usableEndAt)
        dest.writeList(mustReturnPeriods)
        dest.writeString(enterpriseName)
        dest.writeList(prefectureNames)
        dest.writeString(displayPrefecturesName)
        // Nullable fields go through paired ParcelUtils helpers on both sides, so the reader must
        // use the matching read helper at the same position.
        ParcelUtils.writeIntegerObject(dest, maxUseForDisplay)
        dest.writeString(useFrequencyLimitWord)
        ParcelUtils.writeIntegerObject(dest, maxUsePerCustomer)
        ParcelUtils.writeNullableZonedDateTime(dest, priorDistributeUsableBeginAt)
    }

    /**
     * Display category of a coupon. Its Parcel constructor and writeToParcel mirror each other
     * field by field, with the Boolean flag going through the ParcelUtils boolean pair.
     */
    data class Category(
        val id: Int,
        val name: String,
        val couponBorderColor: Int,
        val couponColor: Int,
        val limitedCouponFlag: Boolean
    ) : Parcelable {

        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            ParcelUtils.readBoolean(source)
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
            dest.writeInt(couponBorderColor)
            dest.writeInt(couponColor)
            ParcelUtils.writeBoolean(dest, limitedCouponFlag)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
                override fun createFromParcel(source: Parcel): Category {
                    return Category(source)
                }

                override fun newArray(size: Int): Array<Category?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Availability state of the coupon. It is parceled through Java serialization, which records
     * the constant's name, so the Int value is not what travels in the Parcel.
     */
    enum class Status(val value: Int) {
        // クーポン利用可能状況
        AVAILABLE(0),    // 利用OK
        ACQUIRED(1),     // 獲得済み
        KOUSHI_LIMIT(2),
        KAKUTOKU_LIMIT(3); // 獲得上限有り
    }

    /**
     * Which membership tiers a coupon targets, with codes running from 0 for no target to 5 for
     * Silver and above.
     */
    enum class Stage(val value: Int) {
        // 対象
        NO_TARGET(0),    // 対象外
        ONLY_BRONZE(1),   // Bronzeのみ対象
        ONLY_SILVER(2),   // Silverのみ対象
        ONLY_GOLD(3),     // Goldのみ対象
        OVER_BRONZE(4),   // Bronze以上が対象(Silver, Goldも可)
        OVER_SILVER(5);   // Silver以上が対象(Goldも可)
    }

    /**
     * One period within which the car must be returned. Both times are non-null and are written
     * and read begin first, then end.
     */
    data class MustReturnPeriods(
        val mustReturnBeginAt: ZonedDateTime,
        val mustReturnEndAt: ZonedDateTime
    ) : Parcelable {

        constructor(source: Parcel) : this(
            ParcelUtils.readZonedDateTime(source),
            ParcelUtils.readZonedDateTime(source)
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ParcelUtils.writeZonedDateTime(dest, mustReturnBeginAt)
            ParcelUtils.writeZonedDateTime(dest, mustReturnEndAt)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MustReturnPeriods> =
                object : Parcelable.Creator<MustReturnPeriods> {
                    override fun createFromParcel(source: Parcel): MustReturnPeriods {
                        return MustReturnPeriods(source)
                    }

                    override fun newArray(size: Int): Array<MustReturnPeriods?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Android's entry point for recreating Coupon objects, for example from a Bundle. newArray
     * returns a null-filled array of the requested size.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(source: Parcel): Coupon {
                return Coupon(source)
            }

            override fun newArray(size: Int): Array<Coupon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
