/*
 * A list row that shows a label and a button, and hands its wrapped value to a callback when the
 * button is tapped. Identity is decided by areItemsTheSame and change by areContentsTheSame, and
 * bind fills the view only when the holder's binding is a LabelButtonBinding.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.LabelButtonBinding
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class ClickableItem<T: ViewModel, U> (
    val title: TextProvider,
    val titleKey: Int,
    val item: U,
    val onClick: (U) -> Unit
) : ListItem<T>(ListItem.Type.Clickable) {
    companion object {
        val LAYOUT_ID = R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp
    }

    /**
     * Two rows are the same item only when both titleKey and item are equal, so a different
     * wrapped value under the same title makes a new row.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is ClickableItem<*, *> && newItem is ClickableItem<*, *> && oldItem.titleKey == newItem.titleKey && oldItem.item == newItem.item

    /**
     * Beyond super, only titleKey is checked, so a changed title text under the same key counts as
     * unchanged unless super says otherwise.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is ClickableItem<*, *> && newItem is ClickableItem<*, *>&& oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        when (holder?.binding) {
            is LabelButtonBinding -> {
                holder.binding.label = title

                // `this.item` is the wrapped value, not the `item` parameter
                holder.binding.button.setOnClickListener { onClick(this.item) }
            }
        }
    }
}
