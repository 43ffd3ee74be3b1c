/*
 * Open base row for one SearchPlanResultItem, with the view type supplied by the subclass. Two
 * rows match in the diff when their plan results are equal, and bind fills a
 * SearchPlanItemBinding2 with the holder's SearchViewModel and the plan result.
 */
package app.searchplan.item

import app.databinding.SearchPlanItemBinding2
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

open class SearchPlanBaseItem(
    val item: SearchPlanResultItem,
    viewType: ListItem.ViewType
) : ListItem<SearchViewModel>(viewType) {

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean {
        return oldItem is SearchPlanBaseItem && newItem is SearchPlanBaseItem && oldItem.item == newItem.item
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        // With no item holder or view model nothing is bound, so a recycled view keeps its earlier
        // data.
        val viewModel = itemHolder?.viewModel ?: return
        (holder?.binding as? SearchPlanItemBinding2)?.apply {
            this.viewModel = viewModel
            // Qualified so the class's plan result is used, not the ListItem parameter that is
            // also named item.
            setSearchPlanItem(this@SearchPlanBaseItem.item)
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_top
    }
}
