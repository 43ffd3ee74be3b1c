/*
 * Shows a stage-name label in a list under the filter item type, hiding it when there is no name.
 * Two items have the same contents only when both are StageLabelItems with equal stage names.
 * Binding only sets the label text and its visibility. The label has no click handling.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.StageLabelBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import viewmodel2.PlanInputViewModel

class StageLabelItem(private val stageName: String?) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignFilterType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        holder: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        return when {
            // If either item is not a StageLabelItem, the contents count as different.
            oldItem !is StageLabelItem -> false
            newItem !is StageLabelItem -> false
            else -> oldItem.stageName == newItem.stageName
        }
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        uiHolder: ItemHolder<PlanInputViewModel>?
    ) {
        // Returns without binding when the holder is null or its binding is not a
        // StageLabelBinding.
        val binding = holder?.binding as? StageLabelBinding ?: return
        binding.run {
            stageLabel.text = stageName
            // Only a null name hides the label, so an empty string keeps it visible with no text.
            stageLabel.visibility = if (stageName == null) View.GONE else View.VISIBLE
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_reservation_item_stage_label
    }
}
