/*
 * Describes a group heading row of type GROUP_TITLE that writes its title into the label of a
 * DividerTextBinding layout when bound.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.DividerTextBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class GroupTitleItem(
    val title: String
) : PlanItem(ViewType.GROUP_TITLE) {
    /**
     * The title alone is the identity, so two group headings with the same text count as the same
     * row, and a renamed heading counts as one row removed and another inserted.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
        newItem: DiffItem<PlanItem, PlanDetailViewModel>,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) = oldItem is GroupTitleItem && newItem is GroupTitleItem && oldItem.title == newItem.title

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
        // Returns early on a null holder, and other binding types are skipped.
        if (holder == null) return
        val binding = holder.binding
        if (binding is DividerTextBinding) {
            binding.label.text = title
        }
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_group_title
        val getLayoutId: Int
            get() = layoutId
    }
}
