/*
 * Shows a line of text whose enabled state follows a flag that defaults to false. Text and flag
 * together set row identity in the diff, content equality adds only the text, and bind writes both
 * into a TextStateBinding.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.databinding.TextStateBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * テキストを表示するための item です。
 *
 * @param text テキストプロバイダ
 * @param textIsSelectable テキストを選択可能かどうか
 */
open class SelectableTextItem<T: ViewModel>(
    val text: TextProvider,
    val textIsSelectable: Boolean = false
) : ListItem<T>(ListItem.ViewType.SELECTABLE_TEXT) {

    companion object {
        /** 選択可能なテキスト情報を表示するためのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_text_annotation_weak_white
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        if (oldItem is SelectableTextItem<*> && newItem is SelectableTextItem<*>) {
            // With the flag in identity, SelectableTextItem(t, false) and SelectableTextItem(t,
            // true) count as different items even though their text is the same.
            return oldItem.text == newItem.text &&
                    oldItem.textIsSelectable == newItem.textIsSelectable
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        return super.areContentsTheSame(oldItem, newItem, adapter) &&
                oldItem is SelectableTextItem<*> && newItem is SelectableTextItem<*> &&
                oldItem.text == newItem.text
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) {
        // A missing holder or binding, or one that is not a TextStateBinding, is skipped without
        // error; text goes to state and the flag goes to enabled.
        holder?.binding?.let {
            if (it is TextStateBinding) {
                it.state = text
                it.enabled = textIsSelectable
            }
        }
    }

}
