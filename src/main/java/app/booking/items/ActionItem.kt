/*
 * Supplies the footer row of a campaign-typed list, registered under the footer item type. It
 * holds no data of its own, so diffing only checks the item types. On bind it passes the holder's
 * view model to a text binding and sends container clicks through the shared onItemClick to the
 * listener.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.ViewModelTextBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import viewmodel2.PlanInputViewModel

class ActionItem : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignFooterType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        holder: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        // Any two ActionItem instances always count as having the same contents.
        return oldItem is ActionItem && newItem is ActionItem
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        uiHolder: ItemHolder<PlanInputViewModel>?
    ) {
        // Returns without binding when the holder is null or its binding is not a
        // ViewModelTextBinding.
        val binding = holder?.binding as? ViewModelTextBinding ?: return
        binding.run {
            // A missing view model leaves the binding's current value untouched.
            uiHolder?.viewModel?.let { binding.viewModel = it }
            container.setOnClickListener { onItemClick(listener, item, it) }
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_reservation_item_stage_info
        fun onItemClick(
            listener: ItemClickListener<ListItem<PlanInputViewModel>>?,
            item: ListItem<PlanInputViewModel>,
            view: View?
        ) {
            // With a null listener, a click does nothing.
            listener?.onClick(view, item)
        }
    }
}
