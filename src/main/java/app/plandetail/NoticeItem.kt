/*
 * Displays one notice message as a label row in the plan detail list. Two rows have the same
 * content when their messages match, so a changed message triggers a rebind that writes the new
 * text into LabelBinding2's label.
 */
package app.plandetail

import adapter.DiffItem
import app.databinding.LabelBinding2
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class NoticeItem(private val message: String) : PlanItem(PlanItem.ViewType.NOTICE) {

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    newItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    adapter: DiffItem.ItemHolder<PlanDetailViewModel>?): Boolean {
        return oldItem is NoticeItem && newItem is NoticeItem && oldItem.message == newItem.message
    }

    override fun bind(holder: DataBindingViewHolder?,
                      item: PlanItem,
                      listener: DiffItem.ItemClickListener<PlanItem>?,
                      adapter: DiffItem.ItemHolder<PlanDetailViewModel>?) {
        val binding = holder?.binding
        // Without a holder, or with any other binding type, nothing is written.
        if(binding is LabelBinding2) {
            binding.label.text = message
        }
    }

    companion object {
        val layoutRes: Int = R.layout.jalan_rentacar_adapter_common_item_notice
    }
}
