/*
 * Footer row for a plan that reuses the base item's equality on the plan result but binds a
 * SearchPlanItemBinding with the view model and the plan.
 */
package app.searchplan.item

import app.databinding.SearchPlanItemBinding
import adapter.DiffItem
import app.list.ListItem
import app.searchplan.list.SearchPlanListAdapter
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

class SearchPlanFooterItem(
    item: SearchPlanResultItem
) : SearchPlanBaseItem(item, SearchPlanListAdapter.SearchPlanViewType.Footer) {

    /** Whether the plan above shows its further plans (toggled by the result list). */
    var isExpanded: Boolean = false

    /**
     * The inherited areItemsTheSame ignores isExpanded, so toggling it alone does not mark the row
     * as changed.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        // A missing holder or view model skips binding entirely.
        val viewModel = itemHolder?.viewModel ?: return
        (holder?.binding as? SearchPlanItemBinding)?.apply {
            setPlanDetail(viewModel)
            setPlanItem(this@SearchPlanFooterItem.item)
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_top2
    }
}
