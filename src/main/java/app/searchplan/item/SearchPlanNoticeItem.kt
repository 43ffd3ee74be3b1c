/*
 * Notice row for one plan result. It matches another notice row when the plan results are equal,
 * and bind gives a SearchPlanResultBinding2 the list view model and the plan result.
 */
package app.searchplan.item

import app.databinding.SearchPlanResultBinding2
import adapter.DiffItem
import app.list.ListItem
import app.searchplan.list.SearchPlanListAdapter
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

class SearchPlanNoticeItem(
    val item: SearchPlanResultItem
) : ListItem<SearchViewModel>(SearchPlanListAdapter.SearchPlanViewType.Notice) {

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean {
        // Uses the result's equals, so a new but equal result object still counts as the same row.
        return oldItem is SearchPlanNoticeItem && newItem is SearchPlanNoticeItem && oldItem.item == newItem.item
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        // Returns before the binding is touched when no view model is available, leaving a
        // recycled view as it was.
        val viewModel = itemHolder?.viewModel ?: return
        (holder?.binding as? SearchPlanResultBinding2)?.apply {
            listViewModel = viewModel
            resultItem = this@SearchPlanNoticeItem.item
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom_ab_b
    }
}
