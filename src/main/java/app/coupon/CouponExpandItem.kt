/*
 * A single header row whose identity never changes and whose content is only the expanded flag,
 * which the layout shows as its selected state.
 */
package app.coupon

import adapter.DiffItem
import app.databinding.BooleanItemBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import ui.adapter.OptionListAdapter
import viewmodel2.CouponViewModel2

/** The row that opens and closes the category tabs (its click calls toggleExpandedCategory). */
class CouponExpandItem(val expanded: Boolean) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionTitleType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_coupon_list_item_category_header
    }

    /**
     * Any two expand rows match, so the list treats them as one row that stays in place.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponExpandItem && newItem is CouponExpandItem

    /**
     * Differs only when expanded flips, for example from false to true, so the diff rebinds this
     * row rather than removing and inserting it.
     */
    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponExpandItem && newItem is CouponExpandItem && oldItem.expanded == newItem.expanded

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        clickListener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        // A null holder or a different binding type ends binding here.
        val binding = holder?.binding as? BooleanItemBinding ?: return
        // The view model is null when no itemHolder is passed.
        binding.setItemViewModel(itemHolder?.viewModel)
        binding.setSelected(expanded)
    }
}
