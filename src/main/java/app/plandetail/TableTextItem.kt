/*
 * A SUB_ITEM_TABLE_TEXT row that stores one string and passes it to the text variable of a
 * TitleBinding4 layout. Both identity and contents compare that same string.
 */
package app.plandetail

import androidx.databinding.ViewDataBinding
import app.databinding.TitleBinding4
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

class TableTextItem(text: String) : PlanItem(PlanItem.ViewType.SUB_ITEM_TABLE_TEXT) {

    private val text = text

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (oldItem is TableTextItem && newItem is TableTextItem) {
            return (oldItem.text == newItem.text)
        }
        return false
    }

    /**
     * Because identity already requires equal text, any pair that passes here also has equal
     * contents, and a changed text is seen as a different item.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        if (super.areItemsTheSame(oldItem, newItem, adapter)) {
            if (oldItem is TableTextItem && newItem is TableTextItem) {
                return (oldItem.text == newItem.text)
            }
        }
        return false
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        val binding: ViewDataBinding? = holder?.binding
        if (binding == null) return
        if (binding is TitleBinding4) {
            // This sets a data-binding variable rather than a view property, so the layout's
            // expressions decide where the text appears.
            binding.text = text
        }
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_table_text;
    }
}
