/*
 * Shows a line of text from a TextProvider. Equal providers mean the same row and the same
 * content, and bind passes the provider to a TitleBinding3 through setTitle.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.databinding.TitleBinding3
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * テキストを表示するための item です。
 *
 * @param text テキストプロバイダ
 */
open class TextItem<T: ViewModel>(
    val text: TextProvider
) : ListItem<T>(ListItem.ViewType.TEXT) {

    companion object {
        /** テキスト情報を表示するためのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_text_list_center
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Only text decides identity, so two TextItem rows with equal providers are seen as the
        // same item wherever they appear in the old and new lists.
        if (oldItem is TextItem<*> && newItem is TextItem<*>) {
            return oldItem.text == newItem.text
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is TextItem<*> && newItem is TextItem<*> &&
                oldItem.text == newItem.text
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) {
        // The binding is type-checked before use; a holder with another binding type, or none, is
        // left as it was, and the text comes from this instance, not the item argument.
        holder?.binding?.let {
            if(it is TitleBinding3) {
                it.setTitle(text)
            }
        }
    }

}
