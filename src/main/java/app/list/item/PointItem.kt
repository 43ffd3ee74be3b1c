package app.list.item

import adapter.DiffItem
import adapters.ListFragment
import app.databinding.SearchPlanItemBinding3
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

/**
 * The first row of a plan in an office's plan list (office detail), written from its callers:
 * SearchPlanResultViewModel builds it for each plan, the office plan list's adapter names its
 * layout, the office plan page finds a plan's row by its result item.
 */
class PointItem(
    val resultItem: SearchPlanResultItem
) : ListItem<SearchViewModel>(ListFragment.ListItemType.ListItemEmpty) {

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean = oldItem is PointItem && newItem is PointItem && oldItem.resultItem == newItem.resultItem

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        val viewModel = itemHolder?.viewModel ?: return
        (holder?.binding as? SearchPlanItemBinding3)?.apply {
            setCondition(viewModel)
            setSearchPlanItem(resultItem)
        }
    }

    companion object {
        fun layoutId() = R.layout.jalan_rentacar_adapter_office_detail_plan_list_item_top
    }
}
