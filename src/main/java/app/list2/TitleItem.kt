/*
 * Shows a title-only row in an ItemTextBinding22. Both diff checks rest on titleKey, the content
 * check adding it to the base result, and bind passes the title provider to the binding.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import androidx.lifecycle.ViewModel
import app.databinding.ItemTextBinding22
import net.brisavik.android.rentacar.R
import text.TextProvider
import app.ui.DataBindingViewHolder

/*
 * タイトルのみの項目
 */
class TitleItem<T : ViewModel>(
        private val title: TextProvider,
        private val titleKey: Int
) : ListItem<T>(ListItem.ViewType.Title) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_title_screen
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Two TitleItems with the same titleKey count as one entry even if their title providers
        // differ.
        return oldItem is TitleItem<*> && newItem is TitleItem<*> &&
                oldItem.titleKey == newItem.titleKey
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // The type checks also make the result false when either item is not a TitleItem.
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is TitleItem<*> && newItem is TitleItem<*> &&
                oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        // Nothing is bound when the holder, its binding or the binding type does not match.
        viewHolder?.binding?.let { vh ->
            (vh as? ItemTextBinding22)?.apply {
                setItem(title)
            }
        }
    }
}
