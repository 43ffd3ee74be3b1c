/*
 * A row of ViewType.TABLE_VALUE that stores a title and a value and writes them to the title and
 * subtitle of a TitleSubtitleBinding when bound; both strings make up its identity as well as its
 * content.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.databinding.TitleSubtitleBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class TableValueItem(title: String, value: String) : DecorItem(DecorItem.ViewType.TABLE_VALUE) {
    val title: String
    val value: String
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
        // A null holder, or a binding that is not TitleSubtitleBinding, leaves the row unchanged.
        if (holder == null) return
        val binding = holder.binding
        if (binding is TitleSubtitleBinding) {
            (binding as TitleSubtitleBinding).setTitle(title)
            (binding as TitleSubtitleBinding).setSubtitle(value)
        }
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Both fields are part of identity: ("Fee", "100") against ("Fee", "200") is false, so a
        // changed value counts as a different item rather than a changed one.
        if (oldItem !is TableValueItem || newItem !is TableValueItem) return false
        return oldItem.title == newItem.title && oldItem.value == newItem.value
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Needs the inherited check to pass and both title and value to be equal; the type checks
        // smart-cast the parameters so those fields can be read.
        return super.areContentsTheSame(
            oldItem,
            newItem,
            adapter
        ) && oldItem is TableValueItem && newItem is TableValueItem && oldItem.title == newItem.title && oldItem.value == newItem.value
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_table_value_old
        fun getLayoutRes() = layoutRes
    }

    init {
        this.title = title
        this.value = value
    }
}
