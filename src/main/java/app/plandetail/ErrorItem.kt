/*
 * Describes an error row in the plan detail list: a PlanItem of type ERROR_ITEM that writes its
 * title into the label of an ImageTextBinding layout when bound. The diff logic treats two rows as
 * the same only when both are ErrorItems with equal titles.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.ImageTextBinding
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class ErrorItem(val title: String) : PlanItem(ViewType.ERROR_ITEM) {
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean =
        oldItem is ErrorItem && newItem is ErrorItem && oldItem.title == newItem.title

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
        // A null holder, or a binding of another layout type, leaves the view untouched, and bind
        // reads this item's title rather than the item argument.
        if (holder == null) return
        val binding = holder.binding
        if (binding is ImageTextBinding) {
            binding.label.text = title
        }
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_error_item
        val getLayoutId: Int
            get() = layoutId
    }
}
