/*
 * A spacer row for the watch-plan list that carries no data and binds nothing.
 */
package app.rentacar.listitem

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import androidx.annotation.LayoutRes
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.WatchPlanViewModel

class MarginItem : ListItem(ListItem.ViewType.MARGIN_4) {
    companion object {
        @LayoutRes
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_common_item_margin4
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem, WatchPlanViewModel>,
        newItem: DiffItem<ListItem, WatchPlanViewModel>,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ): Boolean {
        // Returns true without looking at either item, because a spacer has no fields to tell it
        // apart.
        return true
    }

    /**
     * Nothing is set here, so the row shows its layout exactly as it was inflated.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem,
        listener: ItemClickListener<ListItem>?,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ) {
    }
}
