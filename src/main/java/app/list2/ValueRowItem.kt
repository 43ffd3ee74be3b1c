/*
 * A two-part row that writes a title into firstItem and a value into secondItem of a
 * DualItemBinding. It uses the same key scheme as the other rows: titleKey plus valueKey for
 * identity, and the parent comparison plus titleKey for content.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.DualItemBinding
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class ValueRowItem<T: ViewModel> (
        val title: TextProvider,
        val value: TextProvider,
        val titleKey: Int,
        val valueKey: Any
): ListItem<T> (ListItem.Type.ValueRow) {
    companion object {
        val LAYOUT_ID = R.layout.jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_red_bold_tax
    }

    /**
     * Both keys must match, so titleKey 1 with valueKey 10 against titleKey 1 with valueKey 11 is
     * a different item, even when the shown texts are identical.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is ValueRowItem<*> && newItem is ValueRowItem<*> && oldItem.titleKey == newItem.titleKey && oldItem.valueKey == newItem.valueKey

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is ValueRowItem<*> && newItem is ValueRowItem<*>&& oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        // A null holder skips binding entirely.
        when (holder?.binding) {
            is DualItemBinding -> {
                holder.binding.firstItem = title
                holder.binding.secondItem = value
            }
        }
    }
}
