/*
 * A decor row tied to DecorItem.ViewType.MARGIN_2DP_WHITE; bind does nothing, so its look comes
 * entirely from the layout resource the companion hands to that enum entry.
 */
package app.listitem2

import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

class Margin2dpWhiteItem : DecorItem(DecorItem.ViewType.MARGIN_2DP_WHITE) {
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
        // Returns true for every pair without checking types, so any two instances count as the
        // same item.
        return true
    }

    companion object {
        private val layoutRes = R.layout.jalan_rentacar_adapter_common_item_margin2_white
        fun getLayoutRes() = layoutRes
    }
}
