/*
 * Config for the POP_BACK destination, which carries no data beyond destType, so its Parcel form
 * is only the enum written by the base class.
 */
package net.brisavik.android.rentacar.domain.vo.transition

import android.os.Parcel
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig.DestinationType

class TransitionPopBack(override val destType: DestinationType = DestinationType.POP_BACK) : BaseTransitionConfig(destType) {

    // 遷移先種別以外の内容は持たない
    constructor(source: Parcel) : this()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TransitionPopBack) return false

        if (destType != other.destType) return false

        return true
    }

    /**
     * The hash uses destType alone, which matches equals comparing only destType within this
     * class.
     */
    override fun hashCode(): Int {
        var result = destType.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransitionPopBack(destType=$destType)"
    }
}
