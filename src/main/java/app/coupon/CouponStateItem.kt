/*
 * A per-coupon caution header row. It shows a fixed title, marks its icon selected while that
 * coupon's caution is open, and toggles that state through the view model when clicked.
 */
package app.coupon

import adapter.DiffItem
import app.databinding.IconTextBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import ui.adapter.OptionListAdapter
import viewmodel2.CouponViewModel2

/**
 * The caution header under a coupon: a click opens or closes that coupon's caution rows
 * (CouponListFragment finds it by item.position when the caution opens).
 */
class CouponStateItem(val item: CouponViewModel2.CouponData.CouponItemData) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionBodyType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_coupon_list_item_caution_header
    }

    /**
     * Rows match by coupon id plus itemIndex, so the same coupon at two indexes stays as two rows.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponStateItem && newItem is CouponStateItem &&
        oldItem.item.item.id == newItem.item.item.id && oldItem.item.itemIndex == newItem.item.itemIndex

    /**
     * Compares the whole coupon data with ==, that is its equals, so any change that equals
     * detects rebinds the row.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponStateItem && newItem is CouponStateItem && oldItem.item == newItem.item

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        clickListener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        val binding = holder?.binding as? IconTextBinding ?: return
        binding.title.setText(R.string.jalan_rentacar_coupon_list_caution_header)
        // this.item is the coupon data; the item parameter is the list row.
        binding.icon.isSelected = this.item.cautionExpanded
        // Replaces any listener left on a recycled view; without an itemHolder the click does
        // nothing.
        binding.root.setOnClickListener { itemHolder?.viewModel?.toggleCautionExpanded(this.item) }
    }
}
