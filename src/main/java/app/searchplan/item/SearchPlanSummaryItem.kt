/*
 * Summary row for one plan result. It is identified by that result, and bind passes both the view
 * model and the result through setters on a SearchPlanResultItemBinding3.
 */
package app.searchplan.item

import app.databinding.SearchPlanResultItemBinding3
import adapter.DiffItem
import app.list.ListItem
import app.searchplan.list.SearchPlanListAdapter
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

class SearchPlanSummaryItem(
    val item: SearchPlanResultItem
) : ListItem<SearchViewModel>(SearchPlanListAdapter.SearchPlanViewType.Summary) {

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean {
        // The type checks come first so the smart cast allows the two results to be compared;
        // unequal results mean a different row.
        return oldItem is SearchPlanSummaryItem && newItem is SearchPlanSummaryItem && oldItem.item == newItem.item
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        // Binding is skipped when the item holder or its view model is null.
        val viewModel = itemHolder?.viewModel ?: return
        (holder?.binding as? SearchPlanResultItemBinding3)?.apply {
            setViewModel(viewModel)
            setItem(this@SearchPlanSummaryItem.item)
        }
    }

    companion object {
        /**
         * Layout resource for this row, readable without an instance.
         */
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom
    }
}
