/*
 * Search-result list row that shows a toggle bar for member points, bound to a PointInfoViewModel
 * given at construction rather than to the list's SearchViewModel. The diff check and bind both
 * read hasMemberPoint, so this one flag decides both the row's identity and its checked state.
 */
package app.searchplan.item

import app.databinding.ToggleBarBinding
import adapter.DiffItem
import app.list.ListItem
import app.searchplan.list.SearchPlanListAdapter
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import viewmodel2.PointInfoViewModel
import viewmodel2.SearchViewModel

class MemberPointItem(
    private val memberPointViewModel: PointInfoViewModel,
    var hasMemberPoint: Boolean,
) : ListItem<SearchViewModel>(SearchPlanListAdapter.SearchPlanViewType.MemberPoint) {

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean {
        // Only the flag is compared, so two instances with different view models still count as
        // the same row.
        return oldItem is MemberPointItem && newItem is MemberPointItem &&
                oldItem.hasMemberPoint == newItem.hasMemberPoint
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        (holder?.binding as? ToggleBarBinding)?.apply {
            this.item = memberPointViewModel
            // A later change to hasMemberPoint shows only after the next bind.
            setChecked(hasMemberPoint)
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_header
    }
}
