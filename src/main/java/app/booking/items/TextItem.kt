/*
 * Shows a nullable string in the titleText view of a SingleTextBinding5 row. bind copies the text,
 * and areContentsTheSame treats two TextItem instances as the same when their texts are equal.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.SingleTextBinding5
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class TextItem(val text: String?) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignBadgeType) {

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, adapter: ItemHolder<PlanInputViewModel>?): Boolean {
        val same: Boolean
        // Two nulls compare as equal, while an item of another class, even one holding the same
        // text, always differs.
        if (oldItem is TextItem && newItem is TextItem) {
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
        // Nothing is assigned unless the holder and binding exist and the binding is
        // SingleTextBinding5, so other layouts keep their old content.
        if (holder != null) {
            val binding = holder.binding
            if (binding != null) {
                if (binding is SingleTextBinding5) {
                    (binding as SingleTextBinding5).titleText.text = text
                }
            }
        }

    }

    companion object {

        /**
         * Layout resource paired with this item; bind only fills it when its binding is
         * SingleTextBinding5.
         */
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_data_error
    }
}
