/*
 * A decor row tied to DecorItem.ViewType.BORDER whose bind does nothing, so what it shows comes
 * only from the layout resource its companion exposes.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class BorderItem : DecorItem(DecorItem.ViewType.BORDER) {
    override fun bind(
        holder: DataBindingViewHolder?,
        item: DecorItem,
        clickListener: ItemClickListener<DecorItem>?,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ) {
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        newItem: DiffItem<DecorItem, OfficeDetailViewModel>,
        adapter: ItemHolder<OfficeDetailViewModel>?
    ): Boolean {
        // Returns true for any pair without checking types, so no data tells one border row from
        // another.
        return true
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_border
        fun getLayoutRes() = layoutRes
    }
}
