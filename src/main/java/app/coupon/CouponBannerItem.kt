/*
 * A list row that shows one drawable resource in the banner layout and identifies itself by that
 * resource id when the list is diffed.
 */
package app.coupon

import adapter.DiffItem
import app.databinding.IconCountBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import ui.adapter.OptionListAdapter
import viewmodel2.CouponViewModel2

/** The coupon list's banner image (CouponListFragment's first row). */
class CouponBannerItem(val imageRes: Int) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionSpacerType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_common_item_banner_image
    }

    /**
     * Two banners with the same imageRes count as one row, so the diff keeps that row in place
     * instead of replacing it.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponBannerItem && newItem is CouponBannerItem && oldItem.imageRes == newItem.imageRes

    /**
     * Draws from this item's own imageRes, not from the item argument; a holder whose binding is
     * not IconCountBinding is left unchanged.
     */
    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        clickListener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        (holder?.binding as? IconCountBinding)?.icon?.setImageResource(imageRes)
    }
}
