/*
 * Shows a nullable string in the label1 view of a LabelBinding row. bind assigns it, and
 * areContentsTheSame reports a match only when both sides are SubTextItem with equal text.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.LabelBinding
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class SubTextItem(val text: String?) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignBannerType) {

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, adapter: ItemHolder<PlanInputViewModel>?): Boolean {
        val same: Boolean
        // Null text on both sides counts as the same; an item of any other class always differs.
        if (oldItem is SubTextItem && newItem is SubTextItem) {
            val oldText = oldItem.text
            val newText = newItem.text
            same = oldText == newText
        } else {
            same = false
        }

        return same
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        clickListener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        itemHolder: ItemHolder<PlanInputViewModel>?
    ) {
        // A null holder, a null binding or another binding type all skip the assignment without
        // error, leaving the view's old text.
        if (holder != null) {
            val binding = holder.binding
            if (binding != null) {
                if (binding is LabelBinding) {
                    (binding as LabelBinding).label1.text = text
                }
            }
        }

    }

    companion object {

        /**
         * Layout resource paired with this item; bind expects its binding to be a LabelBinding.
         */
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_data_error_small
    }
}
