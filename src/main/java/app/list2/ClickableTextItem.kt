/*
 * Shows a text row whose button passes the value given at construction to onClick when tapped. The
 * list diff calls areItemsTheSame and areContentsTheSame to match and refresh rows, then bind
 * fills a ButtonLabelBindingBase.
 */
package app.list2

import adapter.DiffItem
import app.list.ListItem
import androidx.lifecycle.ViewModel
import app.databinding.ButtonLabelBindingBase
import net.brisavik.android.rentacar.R
import text.TextProvider
import app.ui.DataBindingViewHolder

/*
 * タップすると item を onClick に渡すテキスト項目
 */
class ClickableTextItem<T : ViewModel, U>(
        private val text: TextProvider,
        private val textKey: Int,
        private val item: U,
        private val onClick: (U) -> Unit
) : ListItem<T>(ListItem.ViewType.ClickableText) {
    companion object {
        val viewType = R.layout.jalan_rentacar_adapter_common_item_button_link_align_start_annotation
    }

    override fun areItemsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Rows match only when both textKey and item are equal; item is compared with equals.
        return oldItem is ClickableTextItem<*, *> && newItem is ClickableTextItem<*, *> &&
                oldItem.textKey == newItem.textKey &&
                oldItem.item == newItem.item
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<T>, T>,
            newItem: DiffItem<ListItem<T>, T>,
            adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Beyond the base check only textKey is compared; the text provider is not.
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is ClickableTextItem<*, *> && newItem is ClickableTextItem<*, *> &&
                oldItem.textKey == newItem.textKey
    }

    override fun bind(
            viewHolder: DataBindingViewHolder?,
            item: ListItem<T>,
            itemClickListener: DiffItem.ItemClickListener<ListItem<T>>?,
            itemHolder: DiffItem.ItemHolder<T>?
    ) {
        // A null holder or binding, or a binding of another type, leaves the row unbound.
        viewHolder?.binding?.let { vh ->
            (vh as? ButtonLabelBindingBase)?.apply {
                setSource(text)
                // The qualified name is needed because bind's item parameter shadows the stored
                // value.
                button.setOnClickListener { onClick(this@ClickableTextItem.item) }
            }
        }
    }
}
