/*
 * Config for the plan list destination that carries the search condition and the searched car
 * type. writeToParcel writes destType, then searchPlanCondition, then searchedCarType. CREATOR
 * reads destType and passes the parcel to the Parcel constructor, which reads the other two fields
 * in that same order.
 */
package net.brisavik.android.rentacar.domain.vo.transition

import android.os.Parcel
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig.DestinationType
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType

class TransitionPlanList(override val destType: DestinationType = DestinationType.PLAN_LIST,
                         val searchPlanCondition: SearchPlanCondition,
                         val searchedCarType: SearchedCarType) : BaseTransitionConfig(destType) {

    /**
     * The reads must stay in the order used by writeToParcel, searchPlanCondition before
     * searchedCarType, or each read gets the other's bytes. Each !! throws if its read returns
     * null.
     */
    constructor(source: Parcel) : this(
            searchPlanCondition = source.readParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.classLoader)!!,
            searchedCarType = source.readParcelable<SearchedCarType>(SearchedCarType::class.java.classLoader)!!)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TransitionPlanList) return false

        if (destType != other.destType) return false
        if (searchPlanCondition != other.searchPlanCondition) return false
        if (searchedCarType != other.searchedCarType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = destType.hashCode()
        result = 31 * result + searchPlanCondition.hashCode()
        // With three fields the hash is (31 * (31 * destType hash + searchPlanCondition hash)) +
        // searchedCarType hash, so field order changes the result but not equality.
        result = 31 * result + searchedCarType.hashCode()
        return result
    }

    override fun toString(): String {
        return "TransitionPlanList(destType=$destType, searchPlanCondition=$searchPlanCondition, searchedCarType=$searchedCarType)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing the base class field first keeps destType at the front, where CREATOR expects
        // it.
        super.writeToParcel(dest, flags)
        dest.writeParcelable(searchPlanCondition, flags)
        dest.writeParcelable(searchedCarType, flags)
    }
}
