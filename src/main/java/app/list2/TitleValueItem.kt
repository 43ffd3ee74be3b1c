/*
 * Displays a title beside a value in a DualConditionBinding layout with no click handling. A row
 * keeps its identity across updates while titleKey is equal, and its contents count as unchanged
 * while valueKey is also equal, so the two keys, not the text providers, decide what is reported
 * as changed.
 */
package app.list2

import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import app.databinding.DualConditionBinding

open class TitleValueItem<T : ViewModel>(
    private val title: TextProvider,
    private val value: TextProvider,
    private val titleKey: Int,
    private val valueKey: Any
) : ListItem<T>(ListItem.ViewTypes.TitleValue) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_table_value
    }


    override fun areItemsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {
        return super.areItemsTheSame(oldItem, newItem, itemHolder)
            && oldItem is TitleValueItem<*>
            && newItem is TitleValueItem<*>
            && oldItem.titleKey == newItem.titleKey
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<T>, T>, newItem: DiffItem<ListItem<T>, T>, itemHolder: DiffItem.ItemHolder<T>?): Boolean {

        // For example, rows with titleKey 5 whose valueKey goes from "A" to "B" are reported as
        // the same item with changed contents.
        return oldItem is TitleValueItem<*>
            && newItem is TitleValueItem<*>
            && oldItem.titleKey == newItem.titleKey
            && oldItem.valueKey == newItem.valueKey
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<T>, clickListener: DiffItem.ItemClickListener<ListItem<T>>?, itemHolder: DiffItem.ItemHolder<T>?) {
        val binding = holder?.binding

        when (binding) {
            is DualConditionBinding -> {
                binding.primaryCondition = this.title
                binding.secondaryCondition = this.value
            }
        }
    }
}
