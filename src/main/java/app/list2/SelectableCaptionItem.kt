/*
 * Shows a caption whose selection state comes from a flag. The item pairs a TextProvider with
 * textIsSelectable; both decide row identity in the diff, and bind writes the text and the flag
 * into a ToggleTextBinding.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.databinding.ToggleTextBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * キャプションとテキストを表示するための item です。
 *
 * @param text テキストプロバイダ
 * @param textIsSelectable テキストを選択可能かどうか
 */
open class SelectableCaptionItem<T: ViewModel>(
    val text: TextProvider,
    val textIsSelectable: Boolean
) : ListItem<T>(ListItem.ViewType.SELECTABLE_CAPTION) {

    companion object {
        /** このアイテムのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_text_annotation_white
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Because the flag is part of identity, a row whose flag flips from false to true with the
        // same text is reported as a different item, not as changed content.
        if (oldItem is SelectableCaptionItem<*> && newItem is SelectableCaptionItem<*>) {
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
                oldItem is SelectableCaptionItem<*> && newItem is SelectableCaptionItem<*> &&
                oldItem.text == newItem.text
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) {
        holder?.binding?.let {
            if (it is ToggleTextBinding) {
                it.item = text
                // textIsSelectable is passed to the binding's setSelected on every bind, so a
                // reused view always takes this item's flag.
                it.setSelected(textIsSelectable)
            }
        }
    }

}
