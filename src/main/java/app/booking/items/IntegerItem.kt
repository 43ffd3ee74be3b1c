/*
 * Shows a nullable integer in a rate label row: bind copies value into the binding's
 * pointRateLabel, and areContentsTheSame compares only that value between two IntegerItem
 * instances.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.PointRateBinding4 as PointRateBinding
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class IntegerItem(val value: Int?) :
    ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignSortType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        adapter: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        return if (oldItem is IntegerItem && newItem is IntegerItem) {
            // Two nulls compare as the same, while null against 0 counts as different.
            oldItem.value == newItem.value
        } else {
            false
        }
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        clickListener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        itemHolder: ItemHolder<PlanInputViewModel>?
    ) {
        val binding = holder?.binding
        if(binding != null){
            // Any other binding type is skipped, so the row keeps whatever it showed before.
            if(binding is PointRateBinding){
                val pointRateBinding = binding
                pointRateBinding.pointRateLabel.value = value
            }

        }
    }

    companion object {

        /**
         * Layout resource paired with this item; bind expects its binding to be the aliased
         * PointRateBinding.
         */
        val layoutId: Int = R.layout.jalan_rentacar_adapter_reservation_item_point_rate_label
    }
}
