/*
 * A list row with no data of its own: its layout is shown for its view type, but bind writes
 * nothing into it.
 */
package app.listitem

import net.brisavik.android.rentacar.R
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import ui.adapter.PlanListAdapter
import app.ui.DataBindingViewHolder
import viewmodel2.CouponViewModel

class EmptyItem() : ListItem<CouponViewModel>(PlanListAdapter.PlanItemType.PlanHeaderType) {
    override fun areItemsTheSame(oldItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, newItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, adapter: ItemHolder<CouponViewModel>?): Boolean {
        // Any two items compared here count as the same, since the row holds no state that could
        // tell them apart.
        return true
    }

    override fun bind(viewHolder: DataBindingViewHolder?, item: ListItem<CouponViewModel>, clickListener: ItemClickListener<ListItem<CouponViewModel>>?, itemHolder: ItemHolder<CouponViewModel>?) {}

    companion object {
        val VIEW_TYPE = R.layout.list_item_empty
    }
}
