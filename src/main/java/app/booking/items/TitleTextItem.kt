/*
 * Header row that shows a title and a text. The diff rebinds it only when either string changes,
 * and bind writes both into a DualTextBinding2.
 */
package app.booking.items

import app.databinding.DualTextBinding2
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import ui.adapter.CampaignListAdapter
import viewmodel2.PlanInputViewModel

class TitleTextItem(private val title: String?, private val text: String?) :
    ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignHeaderType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ): Boolean {
        if (oldItem !is TitleTextItem || newItem !is TitleTextItem) return false
        return oldItem.title == newItem.title && oldItem.text == newItem.text
    }

    override fun bind(
        viewHolder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ) {
        // A null holder or a binding of another type makes bind return without writing anything.
        val binding = viewHolder?.binding as? DualTextBinding2 ?: return
        // The title goes into secondText and the text into firstText. Swapping the two changes
        // which string appears in which view.
        binding.secondText.text = title
        binding.firstText.text = text
    }

    companion object {
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_reservation_item_airplane
    }
}
