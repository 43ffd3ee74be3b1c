/*
 * A header row that shows one text through a TextValueBinding's state property and is keyed by
 * titleKey alone. Both the identity and the content checks require the same class and an equal
 * titleKey, and a content change also depends on the parent comparison.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.TextValueBinding
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R

open class HeaderItem2<T: ViewModel> (
    val title: TextProvider,
    val titleKey: Any
): ListItem<T> (ListItem.Type.HeaderItem) {
    companion object {
        val LAYOUT_ID = R.layout.list_item_header
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is HeaderItem2<*> && newItem is HeaderItem2<*> && oldItem.titleKey == newItem.titleKey

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is HeaderItem2<*> && newItem is HeaderItem2<*> && oldItem.titleKey == newItem.titleKey

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        // A null holder or any other binding type leaves the view untouched, because the when has
        // no other branch.
        when (holder?.binding) {
            is TextValueBinding -> holder.binding.state = title
        }
    }
}
