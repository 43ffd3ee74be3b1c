/*
 * Wraps one Coupon and a button caption as a list row for a diffing adapter. The adapter asks it
 * whether two rows are the same coupon and whether their contents match, then asks it to bind.
 * Binding pushes the view model, the coupon and the caption into a CouponDetailBinding.
 */
package app.coupon

import ui.adapter.OptionListAdapter
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.Coupon
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.CouponViewModel2
import app.databinding.CouponDetailBinding

class CouponItem(val coupon: Coupon, val buttonGetText: CharSequence) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionBannerType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_coupon_list_item_coupon
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        holder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean {
        // Identity is decided by Coupon equality. If either side is not a CouponItem, the result
        // is false.
        return oldItem is CouponItem && newItem is CouponItem && (oldItem.coupon == newItem.coupon)
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        holder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean {
        // Content matches only if the superclass check passes and both coupons have the same id.
        return super.areContentsTheSame(oldItem, newItem, holder) && oldItem is CouponItem && newItem is CouponItem && (oldItem.coupon.id == newItem.coupon.id)
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        listener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        // Binding does nothing unless the holder, its binding, itemHolder and its view model are
        // all non-null and the binding is a CouponDetailBinding. The values written come from this
        // instance's fields, not from the item parameter.
        if (holder != null) {
            val binding = holder.binding

            if (binding != null && itemHolder != null) {
                val viewModel = itemHolder.viewModel
                if (viewModel != null && binding is CouponDetailBinding) {
                    binding.setViewState(viewModel)
                    binding.setCoupon(coupon)
                    binding.setTitle(buttonGetText)
                }
            }
        }
    }
}
