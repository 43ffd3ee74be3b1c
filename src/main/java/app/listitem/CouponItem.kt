/*
 * A list row that shows one coupon's name. bind writes couponName as the title of a
 * TitleDetailBinding, imported here under the alias ThreeTextBinding. areItemsTheSame matches rows
 * by that name.
 */
package app.listitem

import net.brisavik.android.rentacar.R
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import ui.adapter.PlanListAdapter
import app.ui.DataBindingViewHolder
import app.databinding.TitleDetailBinding as ThreeTextBinding
import viewmodel2.CouponViewModel

class CouponItem(
    val couponName: String
) : ListItem<CouponViewModel>(PlanListAdapter.PlanItemType.PlanFooterType) {

    override fun areItemsTheSame(oldItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, newItem: DiffItem<ListItem<CouponViewModel>, CouponViewModel>, adapter: ItemHolder<CouponViewModel>?): Boolean {
        // Both sides must be CouponItem and names must be equal: two rows named "A" match, while a
        // CouponItem compared with any other item type yields false.
        if (oldItem is CouponItem && newItem is CouponItem) {
            if (oldItem.couponName == newItem.couponName) {
                return true
            }
        }
        return false
    }

    override fun bind(viewHolder: DataBindingViewHolder?, item: ListItem<CouponViewModel>, clickListener: ItemClickListener<ListItem<CouponViewModel>>?, itemHolder: ItemHolder<CouponViewModel>?) {
        if (viewHolder == null) {
            return
        }
        val binding = viewHolder.binding
        // Only a view holder with a TitleDetailBinding is needed here; itemHolder and its model
        // are never read.
        if (binding !is ThreeTextBinding) {
            return
        }
        binding.setTitle(couponName)
    }

    companion object {
        val VIEW_TYPE = R.layout.list_item_coupon
    }
}
