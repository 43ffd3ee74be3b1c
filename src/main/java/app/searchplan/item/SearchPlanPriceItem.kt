/*
 * Price row for one plan result, matched in the diff by equal plan results and bound to a
 * PlanResultItemBinding with the shared SearchViewModel.
 */
package app.searchplan.item

import app.databinding.PlanResultItemBinding
import adapter.DiffItem
import app.list.ListItem
import app.searchplan.list.SearchPlanListAdapter
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

class SearchPlanPriceItem(
    val item: SearchPlanResultItem
) : ListItem<SearchViewModel>(SearchPlanListAdapter.SearchPlanViewType.Price) {

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean {
        // Both sides must be price rows, so a row of another type that holds the same plan result
        // is never the same item.
        return oldItem is SearchPlanPriceItem && newItem is SearchPlanPriceItem && oldItem.item == newItem.item
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        // A null holder or view model leaves the view unbound.
        val viewModel = itemHolder?.viewModel ?: return
        (holder?.binding as? PlanResultItemBinding)?.apply {
            this.viewModel = viewModel
            // Qualified because an unqualified item inside apply would mean the binding's own
            // variable.
            this.item = this@SearchPlanPriceItem.item
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom_ab_a
    }
}
