/*
 * Shows a section title with a divider that can be turned off. bind writes the title and toggles
 * the divider, and areContentsTheSame compares both constructor values, so a change in either
 * causes a rebind.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import app.databinding.SectionHeaderBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

/**
 * hasTopMargin defaults to true, which shows the divider unless a caller passes false.
 */
class SectionHeaderItem(private val title: String, private val hasTopMargin: Boolean = true) : ListItem<PlanInputViewModel>(
        CampaignListAdapter.CampaignItemType.CampaignHeadType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_sub_title_old
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        return oldItem is SectionHeaderItem && newItem is SectionHeaderItem &&
                oldItem.title == newItem.title &&
                oldItem.hasTopMargin == newItem.hasTopMargin
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is SectionHeaderBinding) {
                binding.label.text = this.title
                // The flag toggles the divider view; GONE removes its space entirely rather than
                // leaving a gap.
                binding.divider.visibility = if (this.hasTopMargin) View.VISIBLE else View.GONE
            }
        }
    }
}
