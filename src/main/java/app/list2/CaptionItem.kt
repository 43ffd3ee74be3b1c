/*
 * Shows one caption line in a list. The item keeps a TextProvider; the diff treats two CaptionItem
 * rows as the same row, with the same content, when their providers are equal. bind hands the
 * provider to an ObjectValueBinding.
 */
package app.list2

import net.brisavik.android.rentacar.R
import androidx.lifecycle.ViewModel
import app.databinding.ObjectValueBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import text.TextProvider

/**
 * キャプションとテキストを表示するための item です。
 *
 * @param text テキストプロバイダ
 */
open class CaptionItem<T: ViewModel>(
    val text: TextProvider
) : ListItem<T>(ListItem.ViewType.CAPTION) {

    companion object {
        /** このアイテムのレイアウトを返します。 */
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_common_item_text_white
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean {
        // Identity rests only on text equality, so any pair where either side is not a CaptionItem
        // counts as a different item.
        if (oldItem is CaptionItem<*> && newItem is CaptionItem<*>) {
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
                oldItem is CaptionItem<*> && newItem is CaptionItem<*> &&
                oldItem.text == newItem.text
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        listener: DiffItem.ItemClickListener<ListItem<T>>?,
        viewModel: DiffItem.ItemHolder<T>?
    ) {
        // A null holder or binding, or a binding of another type, leaves the view untouched; the
        // text comes from this instance rather than the item argument.
        holder?.binding?.let {
            if (it is ObjectValueBinding) {
                it.setTextSource(this.text)
            }
        }
    }

}
