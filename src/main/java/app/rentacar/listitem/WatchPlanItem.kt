/*
 * A list row for one SearchedWatchPlan. The row keeps its identity while the whole plan stays
 * equal. It is redrawn when the base content check fails or when either the capacity label or the
 * passenger count label changes. Binding takes the plan condition from the item holder's view
 * model and the plan from this item.
 */
package app.rentacar.listitem

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import androidx.annotation.LayoutRes
import app.databinding.SearchedWatchPlanItemBinding2
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan
import app.ui.DataBindingViewHolder
import viewmodel2.WatchPlanViewModel

class WatchPlanItem(val watchPlan: SearchedWatchPlan) : ListItem(ListItem.ViewType.WATCH_PLAN) {

    companion object {
        @LayoutRes
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_watch_plan_list_item_plan
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem, WatchPlanViewModel>,
        newItem: DiffItem<ListItem, WatchPlanViewModel>,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ): Boolean {
        // Identity depends on the equality of the whole SearchedWatchPlan value, not on a single
        // key field.
        return oldItem is WatchPlanItem && newItem is WatchPlanItem && oldItem.watchPlan == newItem.watchPlan
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem, WatchPlanViewModel>,
        newItem: DiffItem<ListItem, WatchPlanViewModel>,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ): Boolean {
        // All three checks must pass: the base comparison, an equal capacityLabel and an equal
        // passengerCountLabel.
        return super.areContentsTheSame(oldItem, newItem, itemHolder)
                && oldItem is WatchPlanItem && newItem is WatchPlanItem
                && oldItem.watchPlan.capacityLabel == newItem.watchPlan.capacityLabel
                && oldItem.watchPlan.passengerCountLabel == newItem.watchPlan.passengerCountLabel
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem,
        listener: ItemClickListener<ListItem>?,
        itemHolder: ItemHolder<WatchPlanViewModel>?
    ) {
        // A null holder or a binding of another type leaves the row unbound.
        val binding = holder?.binding as? SearchedWatchPlanItemBinding2? ?: return
        if (itemHolder == null) return
        // A null view model returns before searchedWatchPlan is assigned, so the binding keeps
        // whatever plan it held before.
        binding.planCondition = itemHolder.viewModel ?: return
        binding.searchedWatchPlan = watchPlan
    }
}
