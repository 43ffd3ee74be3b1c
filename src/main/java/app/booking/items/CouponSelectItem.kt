/*
 * Shows the chosen coupon as a spinner-style button row, with an optional divider and an optional
 * title above it. The coupon list, the selected index, the title and the divider flag are fixed at
 * construction. Diffing compares all four, and bind maps them onto a PriceBinding. A click on the
 * coupon name hands this item to the listener.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.PriceBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import viewmodel2.PlanInputViewModel

/**
 * selectedPosition indexes couponInfoList, and an index outside the list leaves the name text
 * empty instead of throwing.
 */
class CouponSelectItem(
    val title: String?,
    val couponInfoList: List<CouponInfo>,
    val selectedPosition: Int,
    private val hasTopMargin: Boolean
) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignSliderType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        holder: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        // A pair that is not two CouponSelectItems always counts as changed.
        if (oldItem !is CouponSelectItem || newItem !is CouponSelectItem) {
            return false
        }
        // The coupon lists must hold the same coupons in the same order, duplicates included.
        return oldItem.title == newItem.title &&
                oldItem.hasTopMargin == newItem.hasTopMargin &&
                oldItem.selectedPosition == newItem.selectedPosition &&
                oldItem.couponInfoList.size == newItem.couponInfoList.size &&
                oldItem.couponInfoList == newItem.couponInfoList
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        uiHolder: ItemHolder<PlanInputViewModel>?
    ) {
        val binding = holder?.binding as? PriceBinding ?: return
        binding.run {
            // hasTopMargin switches the divider between visible and gone.
            divider.visibility = if (hasTopMargin) View.VISIBLE else View.GONE
            secondaryText.text = title
            // A blank title such as "  " is still set as text but hidden.
            val titleExists = !title.isNullOrBlank()
            secondaryText.visibility = if (titleExists) View.VISIBLE else View.GONE
            // With three coupons, position 2 picks the third coupon, while -1 or 3 give null and
            // the name text is cleared.
            val couponInfo = if (selectedPosition in 0..couponInfoList.lastIndex) {
                couponInfoList[selectedPosition]
            } else null
            primaryText.text = couponInfo?.name
            primaryText.setOnClickListener {
                // This passes this item, not the item argument, so the listener always receives
                // this CouponSelectItem.
                onItemClick(listener, this@CouponSelectItem, it)
            }
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_common_item_spinner_button
        fun onItemClick(
            listener: ItemClickListener<ListItem<PlanInputViewModel>>?,
            item: CouponSelectItem,
            view: View?
        ) {
            listener?.onClick(view, item)
        }
    }
}
