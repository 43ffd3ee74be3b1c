/*
 * Renders a heading with an optional detail line and a divider toggle. bind writes both texts,
 * hides the detail line when it has no visible characters and shows the top divider from the
 * hasBottomBorder flag; areContentsTheSame compares all three constructor values.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import android.view.View
import app.databinding.HeadingBinding
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class LabeledTextItem(private val title: String, private val label: String? = null, private val hasBottomBorder: Boolean = false)
    : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignRankType) {

    companion object {
        @JvmStatic
        public fun getLayoutId(): Int {
            return R.layout.jalan_rentacar_adapter_common_item_title
        }
    }

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
                                    newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, holder: DiffItem.ItemHolder<PlanInputViewModel>?): Boolean {
        return oldItem is LabeledTextItem && newItem is LabeledTextItem &&
                oldItem.title == newItem.title
                && oldItem.label == newItem.label
                && oldItem.hasBottomBorder == newItem.hasBottomBorder
    }

    override fun bind(holder: DataBindingViewHolder?, item: ListItem<PlanInputViewModel>,
                      clickListener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?, itemHolder: DiffItem.ItemHolder<PlanInputViewModel>?) {
        if (holder != null) {
            val binding = holder.binding
            if (binding is HeadingBinding) {
                binding.headingLabel.text = this.title
                binding.detailLabel.text = this.label
                // Null, empty or whitespace-only labels such as "  " collapse with GONE, so they
                // take no space instead of leaving a blank line.
                binding.detailLabel.visibility = if (label != null && !label.isBlank())
                    View.VISIBLE else View.GONE
                // The flag named hasBottomBorder controls the view named topDivider; GONE removes
                // its space from the layout.
                binding.topDivider.visibility = if (hasBottomBorder)
                    View.VISIBLE else View.GONE
            }
        }
    }

}
