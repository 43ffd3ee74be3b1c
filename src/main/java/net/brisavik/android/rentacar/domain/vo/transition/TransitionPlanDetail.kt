/*
 * Config for the plan detail destination that carries one PlanCondition. It writes destType and
 * then planCondition, and CREATOR reads destType before this class's Parcel constructor reads
 * planCondition.
 */
package net.brisavik.android.rentacar.domain.vo.transition

import android.os.Parcel
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig.DestinationType

class TransitionPlanDetail(override val destType: DestinationType = DestinationType.PLAN_DETAIL,
                           val planCondition: PlanCondition) : BaseTransitionConfig(destType) {

    /**
     * This runs after CREATOR has consumed destType, so the next item is planCondition. destType
     * takes its default rather than the value from the parcel, and !! throws if that read returns
     * null.
     */
    constructor(source: Parcel) : this(
            planCondition = source.readParcelable<PlanCondition>(PlanCondition::class.java.classLoader)!!)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TransitionPlanDetail) return false

        if (destType != other.destType) return false

        if (planCondition != other.planCondition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = destType.hashCode()
        // This combines fields the usual way, for example 31 * destType hash + planCondition hash,
        // so objects that are equal under equals hash the same.
        result = 31 * result + planCondition.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransitionPlanDetail(destType=$destType, planCondition=$planCondition)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // super must run first so the layout is destType then planCondition, the order CREATOR and
        // the constructor read it in.
        super.writeToParcel(dest, flags)
        dest.writeParcelable(planCondition, flags)
    }
}
