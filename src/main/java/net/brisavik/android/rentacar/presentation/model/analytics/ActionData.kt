/*
 * Defines named analytics actions for the rental-car screens, each pairing an action name with a
 * mutable list of variables, and makes them Parcelable so they can travel in a Bundle or Intent.
 * The predefined actions are shared companion instances. A caller takes one, calls duplicate() to
 * get a private list, then calls addVariable() to append per-event variables before handing it on.
 * getVariables() returns whatever the superclass supplies, then fixed entries for prop46, Prop7
 * and Prop70, then this action's own list in insertion order. writeToParcel and the private Parcel
 * constructor write and read actionName and then the list in that same order.
 */
package net.brisavik.android.rentacar.presentation.model.analytics

import android.os.Parcel
import android.os.Parcelable
import net.brisavik.android.analytics.model.data.ActionContextData
import net.brisavik.android.analytics.model.variable.BaseVariable
import net.brisavik.android.analytics.model.variable.Channel
import net.brisavik.android.analytics.model.variable.Evar48
import net.brisavik.android.analytics.model.variable.MovingVariableToEnd
import net.brisavik.android.analytics.model.variable.Prop7
import net.brisavik.android.analytics.model.variable.Prop70
import net.brisavik.android.analytics.model.variable.RemovingVariable
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNonNull
import net.brisavik.android.analytics.model.variable.Timestamp

/**
 * アクションデータ
 * @property actionName アクション名
 * @property variables 変数一覧（可変）
 */
data class ActionData(
    override val actionName: String,
    private val variables: ArrayList<BaseVariable>
) : ActionContextData(actionName), Parcelable {

    /**
     * [Parcel] から復元します
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readSerializable() as ArrayList<BaseVariable>
    )

    /**
     * Holds CREATOR and the predefined actions. Each preset is built once, when the companion is
     * first initialized, and every caller shares it together with its ArrayList. Any in-place
     * change to a preset's list is therefore seen by all later users of that preset.
     */
    companion object {
        // @JvmField exposes CREATOR as a plain static field on ActionData, which is where the
        // Android Parcelable mechanism looks it up by name. Without it, Kotlin would put CREATOR
        // behind a companion getter and unparcelling would not find it.
        @JvmField
        val CREATOR: Parcelable.Creator<ActionData> = object : Parcelable.Creator<ActionData> {
            // Delegates to the private constructor, which reads actionName first and the
            // serialized list second, matching writeToParcel. If the parcel holds a null string at
            // that position, the !! there throws instead of building an action.
            override fun createFromParcel(parcel: Parcel): ActionData = ActionData(parcel)

            // Returns an array of the requested length filled with nulls, as the Creator contract
            // expects; for example, size 3 gives [null, null, null].
            override fun newArray(size: Int): Array<ActionData?> = arrayOfNulls(size)
        }

        // Top-screen presets carry only a Channel. Their action names follow "screen:event", so
        // here the screen part is "renta_top" and the event is "tap_search", on Channel
        // "renta_top".
        val topTapSearch = ActionData(
            "renta_top:tap_search",
            arrayListOf(Channel("renta_top"))
        )
        val topTapSearchHitNumber = ActionData(
            "renta_top:tap_search_hit_number",
            arrayListOf(Channel("renta_top"))
        )
        // Like every single-Channel preset, this one gains more variables only when a caller adds
        // them to a duplicate.
        val topTapCouponBanner = ActionData(
            "renta_top:tap_coupon_banner",
            arrayListOf(Channel("renta_top"))
        )
        // The history-plan tap and the "more" tap are separate actions, so reports can tell a
        // direct plan tap from opening the full list.
        val topTapHistoryPlan = ActionData(
            "renta_top:tap_history_plan",
            arrayListOf(Channel("renta_top"))
        )
        val topTapMoreHistoryPlans = ActionData(
            "renta_top:tap_more_history_plans",
            arrayListOf(Channel("renta_top"))
        )
        // The channel is not always the name's screen prefix. This name starts with
        // "renta_top_departure_place", yet its Channel is "renta_search", so changing the reported
        // channel means editing the Channel argument, not the name.
        val topDeparturePlaceTapCurrentLocation = ActionData(
            "renta_top_departure_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        val topReturnPlaceTapCurrentLocation = ActionData(
            "renta_top_return_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        // The menseki tap and its explanation tap are distinct presets on the same "renta_top"
        // channel.
        val topTapMenseki = ActionData(
            "renta_top:tap_menseki",
            arrayListOf(Channel("renta_top"))
        )
        val topTapMensekiExplanation = ActionData(
            "renta_top:tap_menseki_explanation",
            arrayListOf(Channel("renta_top"))
        )
        // Coupon-list presets all share Channel "renta_coupon_list". The get_success and
        // get_failure entries further down are a result pair rather than taps.
        val couponListTapList = ActionData(
            "renta_coupon_list:tap_list",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListTapCategory = ActionData(
            "renta_coupon_list:tap_category",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListTapGet = ActionData(
            "renta_coupon_list:tap_get",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListTapAllGet = ActionData(
            "renta_coupon_list:tap_allget",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListTapCaution = ActionData(
            "renta_coupon_list:tap_caution",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListTapAcquired = ActionData(
            "renta_coupon_list:tap_acquired",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListTapCarSearch = ActionData(
            "renta_coupon_list:tap_carsearch",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListGetSuccess = ActionData(
            "renta_coupon_list:get_success",
            arrayListOf(Channel("renta_coupon_list"))
        )
        val couponListGetFailure = ActionData(
            "renta_coupon_list:get_failure",
            arrayListOf(Channel("renta_coupon_list"))
        )
        // Coupon-get presets use Channel "renta_coupon_get", except for the two current-location
        // place-selection actions below, which use "renta_search" like the other place pickers.
        val couponGetTapSearch = ActionData(
            "renta_coupon_get:tap_search",
            arrayListOf(Channel("renta_coupon_get"))
        )
        val couponGetTapDescription = ActionData(
            "renta_coupon_get:tap_description",
            arrayListOf(Channel("renta_coupon_get"))
        )
        val couponGetTapContents = ActionData(
            "renta_coupon_get:tap_contents",
            arrayListOf(Channel("renta_coupon_get"))
        )
        val couponGetTapMypage = ActionData(
            "renta_coupon_get:tap_mypage",
            arrayListOf(Channel("renta_coupon_get"))
        )
        // Its name has a longer screen prefix naming the departure-place step of a condition
        // change, but its channel matches the search flow.
        val couponGetConditionChangeDeparturePlaceTapCurrentLocation = ActionData(
            "renta_coupon_get_condition_change_departure_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        val couponGetConditionChangeReturnPlaceTapCurrentLocation = ActionData(
            "renta_coupon_get_condition_change_return_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        // Coupon-acquired presets mirror the coupon-get set under Channel "renta_coupon_acquired".
        // Again, the place-selection entries switch to "renta_search".
        val couponAcquiredTapSearch = ActionData(
            "renta_coupon_acquired:tap_search",
            arrayListOf(Channel("renta_coupon_acquired"))
        )
        val couponAcquiredTapDescription = ActionData(
            "renta_coupon_acquired:tap_description",
            arrayListOf(Channel("renta_coupon_acquired"))
        )
        val couponAcquiredTapMypage = ActionData(
            "renta_coupon_acquired:tap_mypage",
            arrayListOf(Channel("renta_coupon_acquired"))
        )
        val couponAcquiredConditionChangeDeparturePlaceTapCurrentLocation = ActionData(
            "renta_coupon_acquired_condition_change_departure_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        val couponAcquiredConditionChangeReturnPlaceTapCurrentLocation = ActionData(
            "renta_coupon_acquired_condition_change_return_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        // My-page history actions are reported on Channel "renta_top", the same channel as the
        // top-screen presets, rather than on a channel named after their own screen.
        val mypageHistoryTapPlan = ActionData(
            "renta_mypage_history:tap_plan",
            arrayListOf(Channel("renta_top"))
        )
        val mypageHistoryDeletePlan = ActionData(
            "renta_mypage_history:delete_plan",
            arrayListOf(Channel("renta_top"))
        )
        val mypageHistoryDeleteAllPlans = ActionData(
            "renta_mypage_history:delete_all_plans",
            arrayListOf(Channel("renta_top"))
        )
        // Search-result names have three colon-separated segments, such as
        // "renta_search_result:plan:tap_plan_select". The middle segment is "plan" here and "map"
        // further down, and all of these use Channel "renta_search".
        val searchResultPlanSearchSuccess = ActionData(
            "renta_search_result:plan:renta_search_success",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanSearchFailure = ActionData(
            "renta_search_result:plan:renta_search_failure",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanTapConditionsChange = ActionData(
            "renta_search_result:plan:tap_conditions_change",
            arrayListOf(Channel("renta_search"))
        )
        // The three sort presets differ only in the event segment of the name and share the same
        // single Channel.
        val searchResultPlanSortRecommended = ActionData(
            "renta_search_result:plan:tap_sort_in_recommended_order",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanSortPriceAscending = ActionData(
            "renta_search_result:plan:tap_sort_in_ascending_order_of_price",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanSortPriceDescending = ActionData(
            "renta_search_result:plan:tap_sort_in_descending_order_of_price",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanTapPlanSelect = ActionData(
            "renta_search_result:plan:tap_plan_select",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanTapPlanOfficeInfo = ActionData(
            "renta_search_result:plan:tap_plan_office_info",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanTapMapButton = ActionData(
            "renta_search_result:plan:tap_map_button",
            arrayListOf(Channel("renta_search"))
        )
        // Open and close of the charge detail are separate actions on the search channel, so each
        // transition is sent on its own.
        val chargeDetailOpen = ActionData(
            "renta_charge_detail:open",
            arrayListOf(Channel("renta_search"))
        )
        val chargeDetailClose = ActionData(
            "renta_charge_detail:close",
            arrayListOf(Channel("renta_search"))
        )
        // Banner presets come in under_100/over_100 pairs. The name alone distinguishes the two
        // patterns, and both carry only the Channel.
        val searchResultPlanBannerUnder100 = ActionData(
            "renta_search_result_plan:show_banner_pattern_under_100",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultPlanBannerOver100 = ActionData(
            "renta_search_result_plan:show_banner_pattern_over_100",
            arrayListOf(Channel("renta_search"))
        )
        // Map-view counterparts of the plan search results, distinguished from them only by the
        // "map" middle segment.
        val searchResultMapSearchSuccess = ActionData(
            "renta_search_result:map:renta_search_success",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapSearchFailure = ActionData(
            "renta_search_result:map:renta_search_failure",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapTapConditionsChange = ActionData(
            "renta_search_result:map:tap_conditions_change",
            arrayListOf(Channel("renta_search"))
        )
        // Map interaction presets such as this one and move_map are single-Channel actions like
        // the list-view ones.
        val searchResultMapTapReturnCurrentLocation = ActionData(
            "renta_search_result:map:tap_return_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapTapShopMoney = ActionData(
            "renta_search_result:map:tap_shop_money",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapTapShopCassette = ActionData(
            "renta_search_result:map:tap_shop_cassette",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapTapListButton = ActionData(
            "renta_search_result:map:tap_list_button",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapTapSearchAgainButton = ActionData(
            "renta_search_result:map:tap_searchagain_button",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapTapAutomaticSearchButton = ActionData(
            "renta_search_result:map:tap_automaticsearch_button",
            arrayListOf(Channel("renta_search"))
        )
        val searchResultMapMove = ActionData(
            "renta_search_result:map:move_map",
            arrayListOf(Channel("renta_search"))
        )
        // Search-condition-change presets. The "_detail" ones cover the menseki and noc taps,
        // their decision taps and the clear tap.
        val searchConditionChangeTapSearch = ActionData(
            "renta_search_condition_change:tap_search",
            arrayListOf(Channel("renta_search"))
        )
        val searchConditionChangeDeparturePlaceTapCurrentLocation = ActionData(
            "renta_search_condition_change_departure_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        val searchConditionChangeReturnPlaceTapCurrentLocation = ActionData(
            "renta_search_condition_change_return_place:area_tap_currentlocation",
            arrayListOf(Channel("renta_search"))
        )
        val searchConditionChangeDetailTapMenseki = ActionData(
            "renta_search_condition_change_detail:tap_menseki",
            arrayListOf(Channel("renta_search"))
        )
        // Tapping noc and confirming noc are separate actions, so a tap without a decision stays
        // visible as its own event.
        val searchConditionChangeDetailTapNoc = ActionData(
            "renta_search_condition_change_detail:tap_noc",
            arrayListOf(Channel("renta_search"))
        )
        val searchConditionChangeDetailTapClear = ActionData(
            "renta_search_condition_change_detail:tap_clear",
            arrayListOf(Channel("renta_search"))
        )
        val searchConditionChangeDetailTapMensekiDecision = ActionData(
            "renta_search_condition_change_detail:tap_menseki_decision",
            arrayListOf(Channel("renta_search"))
        )
        val searchConditionChangeDetailTapNocDecision = ActionData(
            "renta_search_condition_change_detail:tap_noc_decision",
            arrayListOf(Channel("renta_search"))
        )
        // Shop-top presets reuse the plan-view event names of the search-result screen under the
        // prefix "renta_shop_top:plan:".
        val shopTopPlanTapPlanSelect = ActionData(
            "renta_shop_top:plan:tap_plan_select",
            arrayListOf(Channel("renta_search"))
        )
        val shopTopPlanSearchSuccess = ActionData(
            "renta_shop_top:plan:renta_search_success",
            arrayListOf(Channel("renta_search"))
        )
        val shopTopPlanSearchFailure = ActionData(
            "renta_shop_top:plan:renta_search_failure",
            arrayListOf(Channel("renta_search"))
        )
        // Shop-top banner pair, analogous to the search-result pair but with a three-segment name.
        val shopTopPlanBannerUnder100 = ActionData(
            "renta_shop_top:plan:show_banner_pattern_under_100",
            arrayListOf(Channel("renta_search"))
        )
        val shopTopPlanBannerOver100 = ActionData(
            "renta_shop_top:plan:show_banner_pattern_over_100",
            arrayListOf(Channel("renta_search"))
        )
        // First preset with more than a Channel. It adds a Timestamp keyed "prop46" and an Evar48
        // with value "D=c48", wrapped first in ReplacingVariableIfNonNull with key "prop48" and
        // then in MovingVariableToEnd. The list is typed explicitly as BaseVariable because its
        // elements are of different classes.
        val planDetailGetSuccess = ActionData(
            "renta_plan_detail:get_success",
            arrayListOf<BaseVariable>(
                Channel("renta_dtl"),
                Timestamp("prop46"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        // Carries exactly the same three variables as planDetailGetSuccess; only the action name
        // differs.
        val planDetailGetFailure = ActionData(
            "renta_plan_detail:get_failure",
            arrayListOf<BaseVariable>(
                Channel("renta_dtl"),
                Timestamp("prop46"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        // Stock-error presets keep the wrapped Evar48 but carry no Timestamp, unlike the
        // get_success/get_failure pair above.
        val planDetailStockErrorNippon = ActionData(
            "renta_plan_detail:stockerror_nippon",
            arrayListOf<BaseVariable>(
                Channel("renta_dtl"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        val planDetailStockErrorToyota = ActionData(
            "renta_plan_detail:stockerror_toyota",
            arrayListOf<BaseVariable>(
                Channel("renta_dtl"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        // Plain plan-detail taps and the one-way on/off toggles carry only Channel "renta_dtl".
        val planDetailTapReservation = ActionData(
            "renta_plan_detail:tap_reservation",
            arrayListOf(Channel("renta_dtl"))
        )
        // Turning one-way off and on are two presets rather than one action with a value, so the
        // direction lives in the name.
        val planDetailOffOneWay = ActionData(
            "renta_plan_detail:off_one_way",
            arrayListOf(Channel("renta_dtl"))
        )
        val planDetailOnOneWay = ActionData(
            "renta_plan_detail:on_one_way",
            arrayListOf(Channel("renta_dtl"))
        )
        // Carries the same three variables as planDetailGetSuccess, including the prop46
        // Timestamp.
        val planDetailChangeConditionFromHistory = ActionData(
            "renta_plan_detail:change_condition_from_history",
            arrayListOf<BaseVariable>(
                Channel("renta_dtl"),
                Timestamp("prop46"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        val planDetailBannerUnder100 = ActionData(
            "renta_plan_detail:show_banner_pattern_under_100",
            arrayListOf(Channel("renta_dtl"))
        )
        val planDetailBannerOver100 = ActionData(
            "renta_plan_detail:show_banner_pattern_over_100",
            arrayListOf(Channel("renta_dtl"))
        )
        // Reservation-input and confirm presets use Channel "renta_rsv". The confirm screen's
        // stock-error pair below repeats the plan-detail stock-error variables under that channel.
        val rsvInputPersonalInfoTapConfirm = ActionData(
            "renta_rsv_input_personal_info:tap_confirm",
            arrayListOf(Channel("renta_rsv"))
        )
        val rsvConfirmTapChangeReservation = ActionData(
            "renta_rsv_confirm:tap_change_reservation",
            arrayListOf(Channel("renta_rsv"))
        )
        val rsvConfirmTapCompletionReservation = ActionData(
            "renta_rsv_confirm:tap_completion_reservation",
            arrayListOf(Channel("renta_rsv"))
        )
        // Same wrapped Evar48 and no Timestamp, matching planDetailStockErrorNippon except for
        // Channel and name.
        val rsvConfirmStockErrorNippon = ActionData(
            "renta_rsv_confirm:stockerror_nippon",
            arrayListOf<BaseVariable>(
                Channel("renta_rsv"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        val rsvConfirmStockErrorToyota = ActionData(
            "renta_rsv_confirm:stockerror_toyota",
            arrayListOf<BaseVariable>(
                Channel("renta_rsv"),
                MovingVariableToEnd(
                    ReplacingVariableIfNonNull(
                        Evar48("D=c48"),
                        "prop48"
                    )
                )
            )
        )
        // Opening the score explanation is its own single-Channel action.
        val rsvConfirmScoreExplainOpen = ActionData(
            "renta_rsv_confirm:score_explain_open",
            arrayListOf(Channel("renta_rsv"))
        )
        // The completion screen uses its own Channel "renta_rsv_complete", separate from
        // "renta_rsv".
        val rsvCompleteTapReservationDetail = ActionData(
            "renta_rsv_complete:tap_reservation_detail",
            arrayListOf(Channel("renta_rsv_complete"))
        )
        val rsvCompleteTapBackToTop = ActionData(
            "renta_rsv_complete:tap_back_to_renta_top",
            arrayListOf(Channel("renta_rsv_complete"))
        )
        // After-reservation presets for the now, history, detail, cancel-confirm and
        // cancel-complete screens all share Channel "renta_rsv_after". Event names such as
        // tap_point and tap_score repeat across these prefixes, so the prefix is what tells them
        // apart.
        val rsvAfterNowTapUsageHistory = ActionData(
            "renta_rsv_after_now:tap_usage_history",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapPoint = ActionData(
            "renta_rsv_after_now:tap_point",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapScore = ActionData(
            "renta_rsv_after_now:tap_score",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapDetail = ActionData(
            "renta_rsv_after_now:tap_detail",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // The cancel tap here and rsvAfterDetailTapCancel carry the same Channel and differ only
        // in their screen prefix.
        val rsvAfterNowTapCancel = ActionData(
            "renta_rsv_after_now:tap_cancel",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapCoupon = ActionData(
            "renta_rsv_after_now:tap_coupon",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapBrowsingHistory = ActionData(
            "renta_rsv_after_now:tap_browsing_history",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapFavoriteStore = ActionData(
            "renta_rsv_after_now:tap_favorite_store",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapPointBalance = ActionData(
            "renta_rsv_after_now:tap_point_balance",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterNowTapTop = ActionData(
            "renta_rsv_after_now:tap_top",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // History counterparts of the now presets. tap_now replaces tap_usage_history, and
        // tap_store_detail replaces tap_detail and tap_cancel.
        val rsvAfterHistoryTapNow = ActionData(
            "renta_rsv_after_history:tap_now",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapPoint = ActionData(
            "renta_rsv_after_history:tap_point",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapScore = ActionData(
            "renta_rsv_after_history:tap_score",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapStoreDetail = ActionData(
            "renta_rsv_after_history:tap_store_detail",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapCoupon = ActionData(
            "renta_rsv_after_history:tap_coupon",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapBrowsingHistory = ActionData(
            "renta_rsv_after_history:tap_browsing_history",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapFavoriteStore = ActionData(
            "renta_rsv_after_history:tap_favorite_store",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapPointBalance = ActionData(
            "renta_rsv_after_history:tap_point_balance",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterHistoryTapTop = ActionData(
            "renta_rsv_after_history:tap_top",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // Detail-screen presets; map, telephone, point and score also appear below with the
        // cancel-confirm prefix.
        val rsvAfterDetailTapMap = ActionData(
            "renta_rsv_after_detail:tap_map",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterDetailTapTelephone = ActionData(
            "renta_rsv_after_detail:tap_telephone",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterDetailTapPoint = ActionData(
            "renta_rsv_after_detail:tap_point",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterDetailTapScore = ActionData(
            "renta_rsv_after_detail:tap_score",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterDetailTapCancel = ActionData(
            "renta_rsv_after_detail:tap_cancel",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // Cancel-confirm presets share the map/telephone/point events with the detail screen and
        // add terms and cancel-agree.
        val rsvAfterCancelConfirmTapMap = ActionData(
            "renta_rsv_after_cancel_confirm:tap_map",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterCancelConfirmTapTelephone = ActionData(
            "renta_rsv_after_cancel_confirm:tap_telephone",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterCancelConfirmTapPoint = ActionData(
            "renta_rsv_after_cancel_confirm:tap_point",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // The terms tap and the agree tap are separate actions, so opening the terms is recorded
        // apart from agreeing.
        val rsvAfterCancelConfirmTapTerms = ActionData(
            "renta_rsv_after_cancel_confirm:tap_terms",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterCancelConfirmTapCancelAgree = ActionData(
            "renta_rsv_after_cancel_confirm:tap_cancel_agree",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // Cancel-complete presets cover the follow-up links offered after a cancellation.
        val rsvAfterCancelCompleteTapCassette = ActionData(
            "renta_rsv_after_cancel_complete:tap_cassette",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterCancelCompleteTapSameArea = ActionData(
            "renta_rsv_after_cancel_complete:tap_samearea",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterCancelCompleteTapTop = ActionData(
            "renta_rsv_after_cancel_complete:tap_top",
            arrayListOf(Channel("renta_rsv_after"))
        )
        val rsvAfterCancelCompleteTapReservationInquiry = ActionData(
            "renta_rsv_after_cancel_complete:tap_reservationinquiry",
            arrayListOf(Channel("renta_rsv_after"))
        )
        // Place-picker free-word search and suggestion taps come in departure/return pairs, all on
        // "renta_search".
        val departurePlaceTapSearchFreeword = ActionData(
            "renta_departure_place:tap_search_freeword",
            arrayListOf(Channel("renta_search"))
        )
        val returnPlaceTapSearchFreeword = ActionData(
            "renta_return_place:tap_search_freeword",
            arrayListOf(Channel("renta_search"))
        )
        val departurePlaceTapSuggest = ActionData(
            "renta_departure_place:tap_suggest",
            arrayListOf(Channel("renta_search"))
        )
        // Last preset. Every preset in this companion is built when the companion is initialized,
        // so any new entry is built at that point too.
        val returnPlaceTapSuggest = ActionData(
            "renta_return_place:tap_suggest",
            arrayListOf(Channel("renta_search"))
        )
    }

    /**
     * 変数を追加します
     * @param variable 追加する変数
     */
    fun addVariable(variable: BaseVariable) : ActionData =
        this.apply {
            // Appends to this instance's own list and returns the same object, so calls can chain.
            // Called directly on a companion preset, it changes that shared preset for every later
            // getVariables(). It also changes the data-class equals/hashCode, because variables is
            // a constructor property. Example: topTapSearch.duplicate().addVariable(x) leaves
            // topTapSearch with one Channel while the copy holds [Channel, x].
            variables.add(variable)
        }

    /**
     * このオブジェクトの内容をコピーして、新しい [ActionData] を生成します
     * @return コピーされたオブジェクト
     */
    fun duplicate() = copy(
        variables = arrayListOf<BaseVariable>().also {
            // copy() keeps actionName and receives this new ArrayList holding the same element
            // references. Adding to the copy therefore never touches the original's list, while
            // the BaseVariable objects themselves are shared by both.
            it.addAll(variables)
        }
    )

    /**
     * Builds a fresh list on every call, so callers can modify the result without affecting
     * variables. The order of the parts is fixed, and this instance's variables always come last.
     */
    override fun getVariables(): List<BaseVariable> =
        mutableListOf<BaseVariable>().apply {
            // Whatever the superclass returns goes first, ahead of every entry added here.
            addAll(super.getVariables())
            // Example trace for planDetailGetSuccess: [superclass entries,
            // RemovingVariable("prop46"), Prop7("RENTA"), Prop70("RENTA"), Channel("renta_dtl"),
            // Timestamp("prop46"), MovingVariableToEnd(...)]. The preset's own prop46 Timestamp
            // therefore sits after this fixed prop46 entry.
            add(RemovingVariable("prop46"))
            // Prop7 and Prop70 get "RENTA" for every action, so no preset repeats them in its own
            // list.
            add(Prop7("RENTA"))
            add(Prop70("RENTA"))
            // Last come this action's variables in insertion order: the preset's own entries
            // first, then any added through addVariable.
            addAll(variables)
        }

    /**
     * Returns 0 because nothing written to this parcel is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order, actionName and then the list, must match the read order in the private
     * constructor. Changing one side without the other makes unparcelling read the wrong types.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // actionName is a non-null String, so a string is always written here; this is what lets
        // the reader's !! succeed for parcels produced by this method.
        dest.writeString(actionName)
        // The whole ArrayList goes through Java serialization, so every BaseVariable in it must be
        // serializable or this call throws. The reading side gets a new list, not the instance
        // that was written, so later addVariable calls on one do not reach the other.
        dest.writeSerializable(variables)
    }
}
