/*
 * A list row for one coupon category, identified by that category; its layout receives both the
 * category and the coupon view model.
 */
package app.coupon

import adapter.DiffItem
import app.databinding.CouponBinding
import app.list.ListItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.domain.vo.Coupon
import net.brisavik.android.rentacar.R
import ui.adapter.OptionListAdapter
import viewmodel2.CouponViewModel2

/** A category tab of the coupon list (its click calls expandCategory). */
class CouponCategoryTabItem(val category: Coupon.Category) : ListItem<CouponViewModel2>(OptionListAdapter.OptionItemType.OptionPriceType) {
    companion object {
        val VIEW_TYPE = R.layout.jalan_rentacar_adapter_coupon_list_item_category_text
    }

    /**
     * Rows match by category equality, so each category's tab keeps its position across updates.
     */
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        newItem: DiffItem<ListItem<CouponViewModel2>, CouponViewModel2>,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ): Boolean = oldItem is CouponCategoryTabItem && newItem is CouponCategoryTabItem && oldItem.category == newItem.category

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<CouponViewModel2>,
        clickListener: DiffItem.ItemClickListener<ListItem<CouponViewModel2>>?,
        itemHolder: DiffItem.ItemHolder<CouponViewModel2>?
    ) {
        // A null holder or a different binding type stops here, and nothing is bound.
        val binding = holder?.binding as? CouponBinding ?: return
        // The view model is null when no itemHolder is passed.
        binding.setViewModel(itemHolder?.viewModel)
        binding.setCategory(category)
    }
}
