/*
 * A title row that writes one text into a TitleItemBinding's item property. Two rows are the same
 * item when both are TitleItem2 and their titleKey values are equal, whatever type the key has.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.TitleItemBinding
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class TitleItem2<T: ViewModel> (
    val title: TextProvider,
    val titleKey: Any
): ListItem<T> (ListItem.Type.TitleItem) {
    companion object {
        val LAYOUT_ID = R.layout.list_item_title
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is TitleItem2<*> && newItem is TitleItem2<*> && oldItem.titleKey == newItem.titleKey

    /**
     * Besides super, only titleKey is checked, so a new title text under an unchanged key is
     * reported as unchanged unless the parent comparison differs.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is TitleItem2<*> && newItem is TitleItem2<*> && oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        when (holder?.binding) {
            is TitleItemBinding -> holder.binding.item = title
        }
    }
}
