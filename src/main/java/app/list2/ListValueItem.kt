/*
 * Shows one text value in a BarrierInfoBinding row by passing it to setState. Identity rests only
 * on valueKey, so the displayed text may differ while the row stays the same entry.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.BarrierInfoBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * The value provider is not compared by either check in this class, and only valueKey takes part
 * in matching.
 */
open class ListValueItem<T : ViewModel>(
    private val value: TextProvider,
    private val valueKey: Any
) : ListItem<T>(ListItem.Type.VALUE) {
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return oldItem is ListValueItem<*> && newItem is ListValueItem<*>
                && oldItem.valueKey == newItem.valueKey
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // The type checks add no field comparison. They only reject pairs where either side is not
        // a ListValueItem, leaving the base check to decide the rest.
        return super.areContentsTheSame(oldItem, newItem, adapter)
                && oldItem is ListValueItem<*>
                && newItem is ListValueItem<*>
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? BarrierInfoBinding)?.also { binding ->
            binding.setState(value)
        }
    }

    companion object {
        val layoutId: Int = R.layout.list_value_item
    }
}
