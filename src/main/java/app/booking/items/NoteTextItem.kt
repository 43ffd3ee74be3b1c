/*
 * Shows a nullable note string in a TextBinding3 row. areContentsTheSame compares only the text,
 * and bind copies it into textView, leaving other binding types untouched.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.TextBinding3 as NoteTextBinding
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class NoteTextItem(val text: String?) :
    ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignCouponType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        adapter: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        return if (oldItem is NoteTextItem && newItem is NoteTextItem) {
            // Two null texts compare as equal, while null against an empty string does not.
            oldItem.text == newItem.text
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
            if(binding is NoteTextBinding){
                // A null text is assigned as is, and TextView.setText shows null as empty text.
                binding.textView.text = text
            }
        }
    }

    companion object {
        val layoutId : Int = R.layout.jalan_rentacar_adapter_common_item_annotation_weak_white
    }
}
