/*
 * Detail row that shows a title and a value, with an optional top border, bottom spacer and bottom
 * border. All five constructor values take part in areContentsTheSame, so changing only a flag
 * still rebinds the row. bind writes the texts into a BarrierRowBinding and sets each decoration's
 * visibility from its flag.
 */
package app.booking.items

import android.view.View
import app.databinding.BarrierRowBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import ui.adapter.CampaignListAdapter
import viewmodel2.PlanInputViewModel

class TitleValueItem(
    private val title: String,
    private val value: String,
    private val hasTopBorder: Boolean = false,
    private val hasBottomMargin: Boolean = false,
    private val hasBottomBorder: Boolean = false
) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignDetailType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ): Boolean {
        if (oldItem !is TitleValueItem || newItem !is TitleValueItem) return false
        return oldItem.title == newItem.title
                && oldItem.value == newItem.value
                && oldItem.hasTopBorder == newItem.hasTopBorder
                && oldItem.hasBottomMargin == newItem.hasBottomMargin
                && oldItem.hasBottomBorder == newItem.hasBottomBorder
    }

    override fun bind(
        viewHolder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ) {
        // A null holder or a binding of another type makes bind return early.
        val binding = viewHolder?.binding as? BarrierRowBinding ?: return
        // The title is written to valueText and the value to captionText.
        binding.valueText.text = title
        binding.captionText.text = value

        with(binding) {
            // Each flag switches one view between VISIBLE and GONE. hasTopBorder drives
            // secondDivider, hasBottomMargin drives spacer and hasBottomBorder drives divider; the
            // defaults of false hide all three.
            secondDivider.visibility = if (hasTopBorder) View.VISIBLE else View.GONE
            spacer.visibility = if (hasBottomMargin) View.VISIBLE else View.GONE
            divider.visibility = if (hasBottomBorder) View.VISIBLE else View.GONE
        }
    }

    companion object {
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_common_item_sub2
    }
}
