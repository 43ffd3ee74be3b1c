/*
 * Shows the result screen after a coupon is acquired, as a subclass of `CouponGetFragment` whose
 * hooks it overrides. The plan search condition goes in through the arguments under its canonical
 * class name. Each tracking hook, and the tracking values handed to the base search-condition
 * setup, are swapped for coupon-acquired ones. The list body is a fixed sequence of rows ending
 * with the condition model itself, which is appended as a list item.
 */
package app.coupon.list

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.list2.DividerItem
import app.list2.FooterItem
import app.list2.HeaderItem
import app.list2.IconTitleItem
import app.list2.PlaceholderItem
import app.list2.SeparatorItem
import app.list2.SpacerItem
import app.list2.ToggleTitleItem
import app.listitem.ActionButtonItem
import app.listitem.CouponItem
import app.list.ListItem
import text.TextProvider
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.CouponViewModel
import viewmodel2.SearchConditionViewModel

internal class RentacarSearchPlanFragment : CouponGetFragment() {

    companion object {
        fun newInstance(condition: SearchPlanCondition): RentacarSearchPlanFragment {
            val fragment = RentacarSearchPlanFragment()

            val arguments = Bundle()
            arguments.putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
            fragment.arguments = arguments

            return fragment
        }
    }

    override fun trackAction() {
        JalanAnalytics.trackAction(ActionData.couponAcquired)
    }

    override fun trackState() {
        JalanAnalytics.trackState(StateData.couponAcquired)
    }

    // The tracking values passed in are replaced by the coupon-acquired ones
    override fun searchPlanConditionOnViewCreated(
        fragment: Fragment,
        model: SearchConditionViewModel,
        trackStateDepartureDate: StateData,
        trackStateReturnDate: StateData,
        trackStateDeparturePlace: ArrayList<StateData>,
        trackStateReturnPlace: ArrayList<StateData>,
        trackStateCarType: StateData,
        trackStateDetail: StateData?,
        trackActionRentMyLocation: ActionData,
        trackActionReturnMyLocation: ActionData
    ) {
        // Only `fragment` and `model` are forwarded unchanged. Each place list holds three states
        // in the order area, station, airport. The two my-location actions are the general ones,
        // not coupon-specific.
        super.searchPlanConditionOnViewCreated(
            fragment,
            model,
            StateData.couponAcquiredDepartureDate,
            StateData.couponAcquiredReturnDate,
            ArrayList(listOf(StateData.couponAcquiredDepartureArea, StateData.couponAcquiredDepartureStation, StateData.couponAcquiredDepartureAirport)),
            ArrayList(listOf(StateData.couponAcquiredReturnArea, StateData.couponAcquiredReturnStation, StateData.couponAcquiredReturnAirport)),
            StateData.couponAcquiredCarType,
            StateData.couponAcquiredDetail,
            ActionData.rentMyLocation,
            ActionData.returnMyLocation
        )
    }

    /**
     * Returns an empty list if the coupon view model, the condition model or the context is
     * missing, so nothing is drawn until all three are available.
     */
    override fun buildRecyclerItems(data: CouponViewModel.CouponData): List<ListItem<CouponViewModel>> {
        val viewModel = couponViewModel ?: return emptyList()
        val model = conditionModel ?: return emptyList()
        val context = context ?: return emptyList()

        val items = ArrayList<ListItem<CouponViewModel>>()

        // クーポン情報ヘッダ
        items.add(CouponItem(ud.w_2.B(data.couponInfo.plan).text()))

        // 説明文
        items.add(
            IconTitleItem(
                TextProvider.Factory.create(R.string.titleRes),
                R.Icon.description,
                null,
                R.string.titleRes,
                viewModel.getBaseUrlString(context)
            ) { url ->
                viewModel.openUrl(
                    url,
                    ActionData.couponAcquiredTapDescription
                )
            }
        )

        items.add(SpacerItem())
        items.add(SeparatorItem())
        items.add(SpacerItem())

        // The tap on this button is recorded as the coupon-acquired mypage action.
        items.add(ActionButtonItem(ActionData.couponAcquiredTapMypage))

        items.add(SpacerItem())
        items.add(HeaderItem())
        items.add(SeparatorItem())
        items.add(SpacerItem())
        items.add(DividerItem())

        // トグル
        items.add(ToggleTitleItem(TextProvider.Factory.create(R.string.toggleTitle), false, R.string.toggleTitle))
        items.add(FooterItem())
        items.add(PlaceholderItem())

        // Places the search condition form near the end, after the placeholder and before the
        // closing header.
        items.add(model)
        items.add(HeaderItem())

        return items
    }
}
