/*
 * Shows a non-null title string in the label view of the aliased TitleBinding row. bind assigns
 * the title, and areContentsTheSame matches two TitleItem instances by title alone.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.LabelBinding5 as TitleBinding
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class TitleItem(val title: String) :
    ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignNoticeType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        adapter: ItemHolder<PlanInputViewModel>?
    ): Boolean {
        return if (oldItem is TitleItem && newItem is TitleItem) {
            // Titles are compared by string equality, so changes in letter case or whitespace
            // count as different.
            oldItem.title == newItem.title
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
            // Other binding types are skipped, so the row keeps any previous label text.
            if(binding is TitleBinding){
                binding.label.text = title
            }
        }
    }

    companion object {

        /**
         * Layout resource paired with this item; bind expects its binding to be the aliased
         * TitleBinding.
         */
        val layoutId : Int = R.layout.jalan_rentacar_adapter_common_item_caption_white
    }
}
