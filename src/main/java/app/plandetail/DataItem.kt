/*
 * Shows one optional text string in a plain text row of the plan detail list. Two data rows have
 * the same content when their text matches, with null counted as a value, and bind writes that
 * text into the TextViewBinding's view.
 */
package app.plandetail

import adapter.DiffItem
import app.databinding.TextViewBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class DataItem(private val text: String?) : PlanItem(PlanItem.ViewType.DATA) {

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    newItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    adapter: DiffItem.ItemHolder<PlanDetailViewModel>?): Boolean {
        return oldItem is DataItem && newItem is DataItem && oldItem.text == newItem.text
    }

    override fun bind(holder: DataBindingViewHolder?,
                      item: PlanItem,
                      listener: DiffItem.ItemClickListener<PlanItem>?,
                      adapter: DiffItem.ItemHolder<PlanDetailViewModel>?) {
        val binding = holder?.binding
        // A null holder or any other binding type skips the update, so a recycled view keeps its
        // old text.
        if (binding is TextViewBinding) {
            binding.textView.text = text
        }
    }

    companion object {

        val layoutRes: Int = R.layout.jalan_rentacar_adapter_common_item_data
    }
}
