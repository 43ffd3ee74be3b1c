/*
 * Same shape as ButtonItem but with a different layout and item type: one button captioned with a
 * title, whose taps go to the adapter's listener with this item. Rows count as unchanged when
 * their titles match, and bind ignores a holder bound to another layout.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import app.databinding.ActionButtonBinding5 as ItemLinkButtonBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class LinkButtonItem(private val title: String) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignCardType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp
        }

        private fun onButtonClick(clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
                                  item: LinkButtonItem, v: View) {
            // With no listener registered the tap does nothing.
            clickListener?.onClick(v, item)
        }
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
            newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        return oldItem is LinkButtonItem && newItem is LinkButtonItem &&
                oldItem.title == newItem.title
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is ItemLinkButtonBinding) {
                binding.actionButton.text = this.title
                // The listener receives this@LinkButtonItem, the instance that set the caption,
                // rather than the item argument passed to bind.
                binding.actionButton.setOnClickListener { v ->
                    onButtonClick(clickListener, this@LinkButtonItem, v)
                }
            }
        }
    }
}
