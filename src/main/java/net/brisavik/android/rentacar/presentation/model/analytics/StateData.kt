/*
 * Defines the analytics states for the rental-car screens: each StateData pairs a page name with a
 * mutable list of tracking variables, and getVariables() builds the full list to send by putting
 * the inherited variables first, then fixed props and an evar48 entry, then this state's own list.
 * The companion object holds one ready-made instance per screen, each with a Channel and sometimes
 * an Event. These instances are shared app-wide and their lists are mutable, so callers take
 * copy() before addVariable(). The class is Parcelable, so a state can travel in a Bundle or
 * Intent, and the Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package net.brisavik.android.rentacar.presentation.model.analytics

import android.os.Parcel
import android.os.Parcelable
import app.util.AppLogger
import kotlin.jvm.JvmField
import net.brisavik.android.analytics.model.data.StateContextData
import net.brisavik.android.analytics.model.variable.BaseVariable
import net.brisavik.android.analytics.model.variable.Channel
import net.brisavik.android.analytics.model.variable.Evar48
import net.brisavik.android.analytics.model.variable.Event
import net.brisavik.android.analytics.model.variable.MovingVariableToEnd
import net.brisavik.android.analytics.model.variable.Prop7
import net.brisavik.android.analytics.model.variable.Prop70
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNonNull

/**
 * The variables list is kept by reference, not copied, so whoever passes it in can still change
 * this state through it.
 */
class StateData internal constructor(
    override val pageName: String,
    private val variables: ArrayList<BaseVariable>
) : StateContextData(pageName), Parcelable, AppLogger {

    /**
     * Reads the page name and then the serialized list, the same order writeToParcel uses; the !!
     * throws if the parcel holds a null string, and the cast is unchecked, so a list of another
     * element type fails only when an element is used.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readSerializable() as ArrayList<BaseVariable>
    )

    /**
     * Mutates this instance in place and returns it for chaining; on a companion constant such as
     * RENTA_TOP this would change the state for every later user, so call it on copy() instead.
     */
    fun addVariable(variable: BaseVariable): StateData {
        variables.add(variable)
        return this
    }

    /**
     * The variables of [StateContextData.getVariables], followed by the RENTA props, evar48 and this state's [variables].
     */
    override fun getVariables(): List<BaseVariable> =
        ArrayList<BaseVariable>().also {
            // A new list is built on each call, so changes to the result never reach this state;
            // the order of the adds below is the order the variables are returned in.
            it.addAll(super.getVariables())
            // Prop7 and Prop70 are set to the same fixed value for every state.
            it.add(Prop7("RENTA"))
            it.add(Prop70("RENTA"))
            // The Evar48 value is wrapped first in ReplacingVariableIfNonNull with "prop48" and
            // then in MovingVariableToEnd; what those wrappers do is defined by their own classes,
            // not here.
            it.add(MovingVariableToEnd(ReplacingVariableIfNonNull(Evar48("D=c48"), "prop48")))
            // This state's own variables come last, and no de-duplication is done, so a variable
            // kind added both here and by the base class appears twice.
            it.addAll(variables)
        }

    /**
     * Shallow copy: the new ArrayList holds the same BaseVariable objects, but adding to or
     * removing from it leaves this state's list untouched.
     */
    fun copy(): StateData = copyWith(variables = variables.let { list ->
        ArrayList<BaseVariable>().also {
            it.addAll(list)
        }
    })

    /**
     * With the default argument the new StateData shares this.variables, so copyWith(pageName =
     * "x") followed by addVariable changes both states; use copy() when the list will be changed.
     */
    fun copyWith(
        pageName: String = this.pageName,
        variables: ArrayList<BaseVariable> = this.variables
    ): StateData = StateData(pageName, variables)

    // Object overrides --------------------------------------------------------------------------------
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // StateData is final, so this check matches exactly this class and equality stays
        // symmetric.
        if (other !is StateData) return false

        if (pageName != other.pageName) return false
        // ArrayList equality compares element by element in order using each BaseVariable's
        // equals, so the same variables in another order are not equal.
        if (variables != other.variables) return false

        return true
    }

    /**
     * Uses the same two fields as equals, so equal states hash alike; because addVariable changes
     * the list's hash, a state used as a HashMap key or Set member is lost after being mutated.
     */
    override fun hashCode(): Int {
        var result = pageName.hashCode()
        // Standard 31-multiplier mix: with a page-name hash of 5 and a list hash of 7 the result
        // is 31 * 5 + 7 = 162.
        result = 31 * result + variables.hashCode()
        return result
    }

    /**
     * Shows only this state's own list, not the inherited and fixed variables that getVariables()
     * adds.
     */
    override fun toString(): String {
        return "StateData(pageName=$pageName, variables=$variables)"
    }
    // -------------------------------------------------------------------------------------------------

    // Parcelable --------------------------------------------------------------------------------------
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay in step with the Parcel constructor: page name first, list second.
        dest.writeString(pageName)
        // The whole list goes through Java serialization, so every element must be Serializable or
        // writing throws at runtime.
        dest.writeSerializable(variables)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    // -------------------------------------------------------------------------------------------------

    companion object {
        /**
         * Each constant gets its own list, but that list is shared by every caller that uses the
         * constant directly; the Channel value groups related page names.
         */
        val RENTA_TOP = StateData("renta_top", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_DEPARTURE_DATE = StateData("renta_top_departure_date", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_RETURN_DATE = StateData("renta_top_return_date", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_DEPARTURE_PLACE_AREA = StateData("renta_top_departure_place:area", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_DEPARTURE_PLACE_STATION = StateData("renta_top_departure_place:station", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_DEPARTURE_PLACE_AIRPORT = StateData("renta_top_departure_place:airport", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_RETURN_PLACE_AREA = StateData("renta_top_return_place:area", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_RETURN_PLACE_STATION = StateData("renta_top_return_place:station", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_RETURN_PLACE_AIRPORT = StateData("renta_top_return_place:airport", arrayListOf(Channel("renta_top")))
        val RENTA_TOP_CAR_TYPE = StateData("renta_top_car_type", arrayListOf(Channel("renta_top")))
        val RENTA_MYPAGE_HISTORY = StateData("renta_mypage_history", arrayListOf(Channel("renta_mypage")))

        // coupon
        val RENTA_COUPON_LIST = StateData("renta_coupon_list", arrayListOf(Channel("renta_coupon")))
        val RENTA_COUPON_GET = StateData("renta_coupon_get", arrayListOf(Channel("renta_coupon")))
        val RENTA_COUPON_ACQUIRED = StateData("renta_coupon_acquired", arrayListOf(Channel("renta_coupon")))

        /**
         * These coupon-condition pages report the channel renta_coupon_get, not the renta_coupon
         * channel used by the coupon list pages above.
         */
        val RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_DATE = StateData("renta_coupon_get_condition_change_departure_date", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_DATE = StateData("renta_coupon_get_condition_change_return_date", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_PLACE_AREA = StateData("renta_coupon_get_condition_change_departure_place:area", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_PLACE_STATION = StateData("renta_coupon_get_condition_change_departure_place:station", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_DEPARTURE_PLACE_AIRPORT = StateData("renta_coupon_get_condition_change_departure_place:airport", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_PLACE_AREA = StateData("renta_coupon_get_condition_change_return_place:area", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_PLACE_STATION = StateData("renta_coupon_get_condition_change_return_place:station", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_RETURN_PLACE_AIRPORT = StateData("renta_coupon_get_condition_change_return_place:airport", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_CAR_TYPE = StateData("renta_coupon_get_condition_change_car_type", arrayListOf(Channel("renta_coupon_get")))
        val RENTA_COUPON_GET_CONDITION_CHANGE_DETAIL = StateData("renta_coupon_get_condition_change_detail", arrayListOf(Channel("renta_coupon_get")))

        /**
         * Same set of condition-change pages as the get group, under the renta_coupon_acquired
         * channel.
         */
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_DEPARTURE_DATE = StateData("renta_coupon_acquired_condition_change_departure_date", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_RETURN_DATE = StateData("renta_coupon_acquired_condition_change_return_date", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_DEPARTURE_PLACE_AREA = StateData("renta_coupon_acquired_condition_change_departure_place:area", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_DEPARTURE_PLACE_STATION = StateData("renta_coupon_acquired_condition_change_departure_place:station", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_DEPARTURE_PLACE_AIRPORT = StateData("renta_coupon_acquired_condition_change_departure_place:airport", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_RETURN_PLACE_AREA = StateData("renta_coupon_acquired_condition_change_return_place:area", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_RETURN_PLACE_STATION = StateData("renta_coupon_acquired_condition_change_return_place:station", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_RETURN_PLACE_AIRPORT = StateData("renta_coupon_acquired_condition_change_return_place:airport", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_CAR_TYPE = StateData("renta_coupon_acquired_condition_change_car_type", arrayListOf(Channel("renta_coupon_acquired")))
        val RENTA_COUPON_ACQUIRED_CONDITION_CHANGE_DETAIL = StateData("renta_coupon_acquired_condition_change_detail", arrayListOf(Channel("renta_coupon_acquired")))

        /**
         * The two search-result pages are the only constants that also carry an Event, here
         * event1, next to their Channel.
         */
        val RENTA_SEARCH_RESULT_PLAN = StateData("renta_search_result_plan", arrayListOf(Channel("renta_search"), Event(event = "event1")))
        val RENTA_SEARCH_RESULT_MAP = StateData("renta_search_result_map", arrayListOf(Channel("renta_search"), Event(event = "event1")))
        val RENTA_SEARCH_CONDITION_CHANGE = StateData("renta_search_condition_change", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_DATE = StateData("renta_search_condition_change_departure_date", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_RETURN_DATE = StateData("renta_search_condition_change_return_date", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_PLACE_AREA = StateData("renta_search_condition_change_departure_place:area", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_PLACE_STATION = StateData("renta_search_condition_change_departure_place:station", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_PLACE_AIRPORT = StateData("renta_search_condition_change_departure_place:airport", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_RETURN_PLACE_AREA = StateData("renta_search_condition_change_return_place:area", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_RETURN_PLACE_STATION = StateData("renta_search_condition_change_return_place:station", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_RETURN_PLACE_AIRPORT = StateData("renta_search_condition_change_return_place:airport", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_CAR_TYPE = StateData("renta_search_condition_change_car_type", arrayListOf(Channel("renta_search")))
        val RENTA_SEARCH_CONDITION_CHANGE_DETAIL = StateData("renta_search_condition_change_detail", arrayListOf(Channel("renta_search")))

        /**
         * Shop pages use a colon to separate the tab from the page, like the place pages use it
         * for area, station or airport.
         */
        val RENTA_SHOP_TOP_DETAIL = StateData("renta_shop_top:detail", arrayListOf(Channel("renta_shop")))

        val RENTA_SHOP_TOP_ACCESS = StateData("renta_shop_top:access", arrayListOf(Channel("renta_shop")))

        val RENTA_SHOP_TOP_PLAN = StateData("renta_shop_top:plan", arrayListOf(Channel("renta_shop")))

        val RENTA_PLAN_DETAIL = StateData("renta_plan_detail", arrayListOf(Channel("renta_dtl")))
        val RENTA_PLAN_DETAIL_DEPARTURE_DATE = StateData("renta_plan_detail_departure_date", arrayListOf(Channel("renta_dtl")))
        val RENTA_PLAN_DETAIL_RETURN_DATE = StateData("renta_plan_detail_return_date", arrayListOf(Channel("renta_dtl")))

        val RENTA_PLAN_DETAIL_DEPARTURE_SHOP_ACCESS = StateData("renta_plan_detail_departure_shop_access", arrayListOf(Channel("renta_dtl")))
        val RENTA_PLAN_DETAIL_RETURN_SHOP_ACCESS = StateData("renta_plan_detail_return_shop_access", arrayListOf(Channel("renta_dtl")))

        val RENTA_PLAN_DETAIL_OPTION_DETAIL = StateData("renta_plan_detail_option_detail", arrayListOf(Channel("renta_dtl")))
        val RENTA_PLAN_DETAIL_COMPENSATION_DETAIL = StateData("renta_plan_detail_compensation_detail", arrayListOf(Channel("renta_dtl")))
        val RENTA_PLAN_DETAIL_COMPENSATION_AGREEMENT = StateData("renta_plan_detail_compensation_agreement", arrayListOf(Channel("renta_dtl")))

        val RENTA_RSV_INPUT_PERSONAL_INFO = StateData("renta_rsv_input_personal_info", arrayListOf(Channel("renta_rsv")))
        val RENTA_RSV_CONFIRM = StateData("renta_rsv_confirm", arrayListOf(Channel("renta_rsv")))
        /**
         * The completion page reports its own channel, renta_rsv_complete, while the input and
         * confirm pages above share renta_rsv.
         */
        val RENTA_RSV_COMPLETE = StateData("renta_rsv_complete", arrayListOf(Channel("renta_rsv_complete")))

        /**
         * Pages reached after a reservation is made share the renta_rsv_after channel.
         */
        val RENTA_RSV_AFTER_NOW = StateData("renta_rsv_after_now", arrayListOf(Channel("renta_rsv_after")))
        val RENTA_RSV_AFTER_HISTORY = StateData("renta_rsv_after_history", arrayListOf(Channel("renta_rsv_after")))
        val RENTA_RSV_AFTER_DETAIL = StateData("renta_rsv_after_detail", arrayListOf(Channel("renta_rsv_after")))
        val RENTA_RSV_AFTER_CANCEL_CONFIRM = StateData("renta_rsv_after_cancel_confirm", arrayListOf(Channel("renta_rsv_after")))
        val RENTA_RSV_AFTER_CANCEL_COMPLETE = StateData("renta_rsv_after_cancel_complete", arrayListOf(Channel("renta_rsv_after")))

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<StateData> = object : Parcelable.Creator<StateData> {
            // Delegates to the Parcel constructor, so the read order is defined in one place.
            override fun createFromParcel(source: Parcel): StateData {
                return StateData(source)
            }

            // Used by the framework to create typed arrays; the slots start null and are filled by
            // the caller.
            override fun newArray(size: Int): Array<StateData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
