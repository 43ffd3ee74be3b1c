/*
 * A SUB_ITEM_TITLE heading row: it holds a title and a flag, binds them into a
 * BarrierLabelBinding, and adds an equal title to PlanItem's identity check. areContentsTheSame
 * also compares the flag, so toggling it for the same title leads to a rebind of the existing row
 * rather than a new one.
 */
package app.plandetail

import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.databinding.ViewDataBinding
import app.databinding.BarrierLabelBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

/**
 * The flag defaults to true and controls the divider view's visibility rather than any margin
 * value.
 */
class SubItemTitleItem(title: String, hasTopMargin: Boolean = true) : PlanItem(PlanItem.ViewType.SUB_ITEM_TITLE) {

    private val title = title
    private val withTopMargin = hasTopMargin

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (oldItem is SubItemTitleItem && newItem is SubItemTitleItem) {
            return (oldItem.title == newItem.title) && (oldItem.withTopMargin == newItem.withTopMargin)
        }
        return false
    }

    /**
     * Returns false for mixed types or when the base check fails; two headings with the same title
     * match even if their flags differ.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (super.areItemsTheSame(oldItem, newItem, adapter)) {
            if (oldItem is SubItemTitleItem && newItem is SubItemTitleItem) {
                return (oldItem.title == newItem.title)
            }
        }
        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        val binding: ViewDataBinding? = holder?.binding
        if (binding == null) return
        if (binding is BarrierLabelBinding) {
            binding.label.text = title
            binding.divider.visibility = if (withTopMargin) VISIBLE else GONE
        }
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_sub;
    }
}
