/*
 * Presents adult and child counters with plus and minus buttons and keeps their total within a
 * seating limit. bind shows both counts and wires four buttons; each tap changes the count on this
 * item in place, refreshes that counter's text and the button states, and only then calls the
 * listener, so the listener reads the updated counts. The handlers do no range checks themselves;
 * the bind helpers re-derive which buttons are enabled from the current counts, and that is what
 * keeps taps from pushing a count out of range.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import androidx.databinding.ViewDataBinding
import app.databinding.ItemControlsBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class GuestCountItem(adultCount: Int, childCount: Int, private val maxCapacity: Int)
    : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignGridType) {

    /**
     * Changed only by the click handlers in the companion; starts from the constructor value.
     */
    var adultCount: Int = adultCount
        private set

    var childCount: Int = childCount
        private set

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_reservation_item_crew_number
        }

        /**
         * The cast holds because bind registers these handlers only inside its ItemControlsBinding
         * check.
         */
        private fun onAdultDecrementClick(item: GuestCountItem, binding: ViewDataBinding,
                                          clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, v: View) {
            --item.adultCount
            item.bindAdultCount(binding as ItemControlsBinding)
            if (clickListener != null) {
                clickListener.onClick(v, item)
            }
        }

        private fun onAdultIncrementClick(item: GuestCountItem, binding: ViewDataBinding,
                                          clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, v: View) {
            ++item.adultCount
            item.bindAdultCount(binding as ItemControlsBinding)
            if (clickListener != null) {
                clickListener.onClick(v, item)
            }
        }

        private fun onChildDecrementClick(item: GuestCountItem, binding: ViewDataBinding,
                                          clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, v: View) {
            --item.childCount
            item.bindChildCount(binding as ItemControlsBinding)
            if (clickListener != null) {
                clickListener.onClick(v, item)
            }
        }

        private fun onChildIncrementClick(item: GuestCountItem, binding: ViewDataBinding,
                                          clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, v: View) {
            ++item.childCount
            item.bindChildCount(binding as ItemControlsBinding)
            if (clickListener != null) {
                clickListener.onClick(v, item)
            }
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        return oldItem is GuestCountItem && newItem is GuestCountItem &&
                oldItem.maxCapacity == newItem.maxCapacity
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is ItemControlsBinding) {
                bindAdultCount(binding)
                bindChildCount(binding)
                binding.decrementButton.setOnClickListener { v ->
                    onAdultDecrementClick(this, binding, clickListener, v)
                }
                binding.incrementButton.setOnClickListener { v ->
                    onAdultIncrementClick(this, binding, clickListener, v)
                }
                // removeButton and editButton serve as the child counter's minus and plus, while
                // decrementButton and incrementButton serve the adults.
                binding.removeButton.setOnClickListener { v ->
                    onChildDecrementClick(this, binding, clickListener, v)
                }
                binding.editButton.setOnClickListener { v ->
                    onChildIncrementClick(this, binding, clickListener, v)
                }
            }
        }

    }

    // Adults and children together may not exceed maxCapacity; at least one adult is required.
    fun bindAdultCount(binding: ItemControlsBinding) {
        // Both plus buttons are refreshed here as well as in bindChildCount because each one's
        // limit depends on the other count. Example with maxCapacity 4, two adults and one child:
        // adult plus is enabled since 2 < 3; after a tap the three adults give 3 < 3 false, and
        // child plus gives 1 < 1 false, so both disable.
        binding.countText.text = adultCount.toString()
        // Adult minus stays enabled only above one adult, so this button cannot bring the count
        // below one.
        binding.decrementButton.isEnabled = adultCount > 1
        binding.incrementButton.isEnabled = adultCount < maxCapacity - childCount
        binding.editButton.isEnabled = childCount < maxCapacity - adultCount
    }

    fun bindChildCount(binding: ItemControlsBinding) {
        binding.nameText.text = childCount.toString()
        // Child minus disables at zero, keeping the child count from going negative.
        binding.removeButton.isEnabled = childCount > 0
        binding.editButton.isEnabled = childCount < maxCapacity - adultCount
        binding.incrementButton.isEnabled = adultCount < maxCapacity - childCount
    }
}
