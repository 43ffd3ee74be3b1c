/*
 * Holds the destination kind that every screen transition config writes to a Parcel and reads
 * back. writeToParcel writes only destType, and subclasses write their own fields after it.
 * CREATOR reads destType first and uses it to pick the subclass whose Parcel constructor reads the
 * remaining fields in the order they were written.
 */
package net.brisavik.android.rentacar.domain.vo.transition

import android.os.Parcel
import android.os.Parcelable
import app.util.AppLogger

open class BaseTransitionConfig(open val destType: DestinationType) : Parcelable {
    companion object : AppLogger {
        // Parcelableインターフェース仕様（以下の仕様内はそのまま）
        // Parcelableを実現するクラスにはCREATORというフィールド名のPublicな静的フィールドが必ず存在する。
        // この CREATOR フィールドは Parcelable.Creator<T> のインタフェースを実装する必要がある。
        @JvmField
        val CREATOR: Parcelable.Creator<BaseTransitionConfig> = object: Parcelable.Creator<BaseTransitionConfig> {
            override fun createFromParcel(parcel: Parcel): BaseTransitionConfig {
                // destType has to be read before anything else because its value decides which
                // constructor reads the rest of the parcel.
                val destType = parcel.readSerializable() as DestinationType
                logDebug(this, "createFromParcel", "destType=$destType")
                // This when has no else branch, so every DestinationType constant needs a branch
                // here and a matching subclass.
                return when (destType) {
                    DestinationType.NONE -> TransitionNone(parcel)
                    DestinationType.POP_BACK -> TransitionPopBack(parcel)
                    DestinationType.TOP -> TransitionTop(parcel)

                    DestinationType.PLAN_LIST -> TransitionPlanList(parcel)
                    DestinationType.PLAN_DETAIL -> TransitionPlanDetail(parcel)

                    DestinationType.RESERVATION_LIST -> TransitionReservationList(parcel)
                }
            }

            override fun newArray(size: Int): Array<BaseTransitionConfig?> = arrayOfNulls(size)
        }
    }

    enum class DestinationType {
        NONE,
        POP_BACK,
        TOP,
        PLAN_LIST,
        PLAN_DETAIL,
        RESERVATION_LIST
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Subclasses call this through super before they write their own fields, so destType
        // always comes first in the parcel.
        dest.writeSerializable(destType)
    }
}
