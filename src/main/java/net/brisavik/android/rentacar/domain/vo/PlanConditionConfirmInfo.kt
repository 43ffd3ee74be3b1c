/*
 * Gathers the plan, car, cancellation and fee data shown when a plan's conditions are confirmed.
 * fromPlanDetail builds it from a PlanDetail, and it is passed between Android components as a
 * Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * handle all seventeen properties in the same order with matching read and write calls, and adding
 * or reordering a property means changing both. formatCarSizeAndGenres turns the size and genres
 * into one display string.
 */
package net.brisavik.android.rentacar.domain.vo

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import rentacar.model.SmokingType
import rentacar.model.TransmissionType

data class PlanConditionConfirmInfo(
    val enterpriseName: String,
    val planName: String,
    /**
     * ポイント付与率（メイン）
     */
    val pointRateMain: Int,
    /**
     * ポイント付与率（じゃらんポイント）
     */
    val pointRateJalan: Int,
    /**
     * 付与ポイント（メイン）
     */
    val pointMain: Int,
    /**
     * 付与ポイント（じゃらんポイント）
     */
    val pointJalan: Int,
    val carSizeName: String,
    val carGenreNames: List<String>,
    val transmissionType: TransmissionType,
    val smokingType: SmokingType,
    val cancelFeeRule: List<PlanCancelFeeRule>,
    val cancelLimit: String,
    val planFee: Int,
    val totalOptionFee: Int,
    val midnightFee: Int,
    val oneWayFee: Int,
    val closedFee: Int
) : Parcelable {

    /**
     * Reads the fields in writeToParcel's order. Each list is filled into a new ArrayList, with
     * PlanCancelFeeRule's class loader so that its CREATOR can be found, and the two enums come
     * back through Java serialization. A null string throws.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        ArrayList<String>().apply { source.readList(this, String::class.java.classLoader) },
        source.readSerializable() as TransmissionType,
        source.readSerializable() as SmokingType,
        ArrayList<PlanCancelFeeRule>().apply { source.readList(this, PlanCancelFeeRule::class.java.classLoader) },
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt()
    )

    /**
     * Puts the size first and then each genre, all split by the localized comma resource. For
     * example, size "S", genres ["Sedan","Wagon"] and separator "," give "S,Sedan,Wagon". With no
     * genres the result still ends in one separator, as "S,".
     */
    fun formatCarSizeAndGenres(context: Context): String {
        val separator = context.getString(R.string.rentacar_common_comma)
        return carSizeName + separator + carGenreNames.joinToString(separator)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(enterpriseName)
        writeString(planName)
        writeInt(pointRateMain)
        writeInt(pointRateJalan)
        writeInt(pointMain)
        writeInt(pointJalan)
        writeString(carSizeName)
        writeList(carGenreNames)
        writeSerializable(transmissionType)
        writeSerializable(smokingType)
        writeList(cancelFeeRule)
        writeString(cancelLimit)
        writeInt(planFee)
        writeInt(totalOptionFee)
        writeInt(midnightFee)
        writeInt(oneWayFee)
        writeInt(closedFee)
    }

    /**
     * fromPlanDetail copies the cancel-fee rules into a new list and turns missing option,
     * midnight and one-way fees into 0. It takes the plan fee and the closed fee as they are.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanConditionConfirmInfo> {
            override fun createFromParcel(parcel: Parcel): PlanConditionConfirmInfo = PlanConditionConfirmInfo(parcel)
            override fun newArray(size: Int): Array<PlanConditionConfirmInfo?> = arrayOfNulls(size)
        }

        /**
         * [PlanDetail]からデータを抽出して、PlanConditionConfirmInfoを生成する。
         */
        fun fromPlanDetail(planDetail: PlanDetail): PlanConditionConfirmInfo = PlanConditionConfirmInfo(
            planDetail.enterpriseName,
            planDetail.plan.name,
            planDetail.plan.pointRateMain,
            planDetail.plan.pointRateJalan,
            planDetail.plan.pointMain,
            planDetail.plan.pointJalan,
            planDetail.car.size.name,
            planDetail.car.genres.map { it.name },
            planDetail.car.transmissionType,
            planDetail.car.smokingType,
            planDetail.cancelFeeRuleList.toList(),
            planDetail.cancelLimit,
            planDetail.feeCalculate.planFee,
            planDetail.feeCalculate.totalOptionFee ?: 0,
            planDetail.feeCalculate.midnightFee ?: 0,
            planDetail.feeCalculate.oneWayFee ?: 0,
            planDetail.feeCalculate.closedFee
        )
    }
}
