/*
 * Shows one button captioned with a fixed title in a list row and reports taps on it. bind fills
 * the caption and routes clicks through onButtonClick to the adapter's listener, passing this
 * item, and areContentsTheSame treats two ButtonItems as equal when their titles match.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import app.databinding.InfoButtonBinding as ItemButtonBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class ButtonItem(private val title: String) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignChipType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_button_primary
        }

        /**
         * A null listener turns a tap into a no-op.
         */
        private fun onButtonClick(clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
                                  item: ButtonItem, v: View) {
            clickListener?.onClick(v, item)
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        return oldItem is ButtonItem && newItem is ButtonItem &&
                oldItem.title == newItem.title
    }

    /**
     * The item and itemHolder arguments are not read; caption and click target come from this
     * instance, and a holder that is null or bound to another layout leaves the view untouched.
     */
    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is ItemButtonBinding) {
                binding.button.text = this.title
                binding.button.setOnClickListener { v ->
                    onButtonClick(clickListener, this@ButtonItem, v)
                }
            }
        }
    }
}
