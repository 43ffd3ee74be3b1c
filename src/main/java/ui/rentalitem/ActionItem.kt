/*
 * Shows a search-condition row by handing the SearchConditionViewModel and ActionData captured at
 * construction to a CheckableActionBinding. Unlike rows that read the holder's view model, this
 * one ignores itemHolder, item and clickListener, so what it displays is fixed when the item is
 * created. It attaches no click handling of its own.
 */
package ui.rentalitem

import ui.adapter.PriceListAdapter
import app.databinding.CheckableActionBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.RentacarSearchViewModel
import viewmodel2.SearchConditionViewModel

class ActionItem(
        val viewModel: SearchConditionViewModel,
        val actionCompensation: ActionData
) : ListItem<RentacarSearchViewModel>(PriceListAdapter.PriceItemType.PriceDiscountType) {

    companion object {
        val layoutId = R.layout.jalan_rentacar_partial_search_plan_condition_compensation
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
                                    newItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
                                    itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?
    )
            : Boolean {
        // Returns true whatever the two items hold, even when their conditions or ActionData
        // differ.
        return true
    }
    override fun bind(holder: DataBindingViewHolder?, item: ListItem<RentacarSearchViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<RentacarSearchViewModel>>?,
                      itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?
    ) {
        (holder?.binding as? CheckableActionBinding)?.let { binding ->
            binding.setViewModel(viewModel)
            binding.setActionData(actionCompensation)
        }
    }
}
