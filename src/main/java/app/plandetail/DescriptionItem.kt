/*
 * Shows one caption string as a DESCRIPTION row in a diffed plan list: areContentsTheSame compares
 * the stored text, identity is left to the base PlanItem, and bind writes the text into a
 * LabelBinding5 label.
 */
package app.plandetail

import androidx.databinding.ViewDataBinding
import app.databinding.LabelBinding5
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

class DescriptionItem(description: String) : PlanItem(PlanItem.ViewType.DESCRIPTION) {
    private val description = description

    /**
     * Returns false when either side is not a DescriptionItem, so a mixed pair always counts as
     * changed.
     */
    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (oldItem is DescriptionItem && newItem is DescriptionItem) {
            return (oldItem.description == newItem.description)
        }
        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        val binding: ViewDataBinding? = holder?.binding
        // A missing holder or binding, or any other binding type, leaves the view untouched.
        if (binding == null) return
        if (binding is LabelBinding5) {
            binding.label.text = description
        }
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_caption_white
    }
}
