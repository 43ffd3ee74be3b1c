package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import ui.rentalitem.ActionButtonItem
import ui.rentalitem.ActionItem
import ui.rentalitem.ShopButtonItem
import ui.rentalitem.SummaryItem
import ui.rentalitem.WatchPlanItem
import app.list.ListItem
import viewmodel2.RentacarSearchViewModel

class PriceListAdapter(
    fragment: Fragment,
    viewModel: RentacarSearchViewModel
) :
    ViewModelBindingListAdapter<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    ) {

    /**
     * All five items come from ui.rentalitem.
     * The names do not follow these classes.
     */
    sealed class PriceItemType(layout: Int) : ListItem.ViewType(layout) {

        /**
         * This is ui.rentalitem.ActionButtonItem, not the app.listitem class of the same name
         * used in PlanListAdapter.
         */
        object PriceHeaderType : PriceItemType(ActionButtonItem.layoutId)

        object PriceTotalType : PriceItemType(SummaryItem.layoutId)

        object PriceRowType : PriceItemType(ShopButtonItem.layoutId)

        object PriceDiscountType : PriceItemType(ActionItem.layoutId)

        object PriceFeeType : PriceItemType(WatchPlanItem.layoutId)
    }

}
