/*
 * Shows one watched plan by binding the holder's view model together with the SearchedWatchPlan
 * and count captured at construction. This is the only row type here that compares contents: two
 * items match when both are WatchPlanItem instances and their plan and count are equal.
 */
package ui.rentalitem

import ui.adapter.PriceListAdapter
import app.databinding.WatchPlanItemBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.RentacarSearchViewModel

class WatchPlanItem(
        val item: SearchedWatchPlan,
        val count: Int
) : ListItem<RentacarSearchViewModel>(PriceListAdapter.PriceItemType.PriceFeeType) {

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_top_item_watch_plan
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            newItem: DiffItem<ListItem<RentacarSearchViewModel>, RentacarSearchViewModel>,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?): Boolean {
        // Plans are compared with SearchedWatchPlan equality, so plan A at count 2 against plan A
        // at count 3 reports changed contents.
        return ((oldItem is WatchPlanItem)
                && (newItem is WatchPlanItem)
                && (oldItem.item == newItem.item)
                && (oldItem.count == newItem.count))
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<RentacarSearchViewModel>,
            clickListener: DiffItem.ItemClickListener<ListItem<RentacarSearchViewModel>>?,
            itemHolder: DiffItem.ItemHolder<RentacarSearchViewModel>?) {
        (holder?.binding as? WatchPlanItemBinding)?.let { binding ->
            itemHolder?.item?.let { viewModel ->
                binding.setViewModel(viewModel)
                binding.setWatchPlan(this.item)
                // The count becomes the plan index, and nothing is bound when the holder has no
                // view model.
                binding.setPlanIndex(count)
            }
        }
    }
}
