/*
 * A row of ViewType.TABLE_TEXT that stores one string and passes it to setText on a TitleBinding4
 * when bound; both its identity check and its content check depend on that string.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.TitleBinding4
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class TableTextItem(text: String) : DecorItem(DecorItem.ViewType.TABLE_TEXT) {
    val text: String
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        // A null holder, or a binding that is not TitleBinding4, leaves the row unchanged.
        if (holder == null) return
        val binding = holder.binding
        if (binding is TitleBinding4) {
            (binding as TitleBinding4).setText(text)
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Rows of different types are never the same item, so the text is compared only between
        // two TableTextItems, and "A" against "A" is true.
        if (oldItem !is TableTextItem || newItem !is TableTextItem) return false
        return oldItem.text == newItem.text
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Both the inherited check and equal text must hold; the type checks also smart-cast the
        // parameters so their text can be read.
        return super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is TableTextItem && newItem is TableTextItem && oldItem.text == newItem.text
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_table_text
        fun getLayoutRes() = layoutRes
    }

    init {
        this.text = text
    }
}
