/*
 * A row of ViewType.TABLE_TITLE that stores one string and passes it to setText on a
 * TextValueBinding3 when bound; both its identity check and its content check depend on that
 * string.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.TextValueBinding3
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class TableTitleItem(text: String) : DecorItem(DecorItem.ViewType.TABLE_TITLE) {
    val text: String
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        // A null holder, or a binding that is not TextValueBinding3, leaves the row unchanged.
        if (holder == null) return
        val binding = holder.binding
        if (binding is TextValueBinding3) {
            (binding as TextValueBinding3).setText(text)
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Rows of different types are never the same item, so text is compared only between two
        // TableTitleItems; "Hours" against "Hours" is true.
        if (oldItem !is TableTitleItem || newItem !is TableTitleItem) return false
        return oldItem.text == newItem.text
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Both the inherited check and equal text must hold; the type checks smart-cast the
        // parameters so their text can be compared.
        return super.areContentsTheSame(oldItem, newItem, adapter) && oldItem is TableTitleItem && newItem is TableTitleItem && oldItem.text == newItem.text
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_table_title_old
        fun getLayoutRes() = layoutRes
    }

    init {
        this.text = text
    }
}
