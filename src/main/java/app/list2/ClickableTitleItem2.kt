/*
 * Shows a title row as an action button that passes the value given at construction to onClick
 * when tapped. Diffing matches rows by titleKey and item and refreshes them by the base check plus
 * titleKey, and bind fills an ActionButtonBinding5 with the title.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import androidx.lifecycle.ViewModel
import app.databinding.ActionButtonBinding5
import net.brisavik.android.rentacar.R
import text.TextProvider
import app.ui.DataBindingViewHolder

/*
 * タップすると item を onClick に渡すタイトル項目
 */
class ClickableTitleItem2<T : ViewModel, U>(
        private val title: TextProvider,
        private val titleKey: Int,
        private val item: U,
        private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewType.ClickableTitle) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Both titleKey and item must be equal, item by equals, for two rows to count as one
        // entry.
        return oldItem is ClickableTitleItem2<*, *> && newItem is ClickableTitleItem2<*, *> &&
                oldItem.titleKey == newItem.titleKey &&
                oldItem.item == newItem.item
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is ClickableTitleItem2<*, *> && newItem is ClickableTitleItem2<*, *> &&
                oldItem.titleKey == newItem.titleKey
    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        // A null holder or binding, or another binding type, is left untouched.
        viewHolder?.binding?.let { vh ->
            (vh as? ActionButtonBinding5)?.apply {
                setItem(title)
                // Qualified because bind's own item parameter, a ListItem, would otherwise shadow
                // this value; each bind replaces the button's listener, so a recycled holder calls
                // the current row's callback.
                actionButton.setOnClickListener { onClick(this@ClickableTitleItem2.item) }
            }
        }
    }

}
