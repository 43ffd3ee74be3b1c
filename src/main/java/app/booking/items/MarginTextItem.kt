/*
 * Shows a text row whose four dividers are toggled by constructor options. bind sets the title and
 * maps topMarginType and the two booleans onto divider visibility, while areContentsTheSame
 * compares all four fields, so changing any single option makes the row count as changed.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import app.databinding.DividerBarrierBinding2
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

/**
 * Defaults are MARGIN_16DP at the top with both the bottom margin and the bottom border on.
 */
class MarginTextItem(
    val text: String,
    val topMarginType: MarginTextItem.MarginType = MarginTextItem.MarginType.MARGIN_16DP,
    val hasBottomMargin: Boolean = true,
    val hasBottomBorder: Boolean = true) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignHeroType) {

    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, adapter: ItemHolder<PlanInputViewModel>?): Boolean {
        var same = false
        if (oldItem is MarginTextItem && newItem is MarginTextItem) {
            if (oldItem.text == newItem.text
                && oldItem.topMarginType == newItem.topMarginType
                && oldItem.hasBottomMargin == newItem.hasBottomMargin
                && oldItem.hasBottomBorder == newItem.hasBottomBorder
            ) {
                same = true
            }
        }

        return same
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        clickListener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        itemHolder: ItemHolder<PlanInputViewModel>?
    ) {
        if (holder != null) {
            val binding = holder.binding
            if (binding != null) {
                if (binding is DividerBarrierBinding2) {
                    val marginBinding = binding as DividerBarrierBinding2
                    marginBinding.titleText.text = text
                    val hidden = android.view.View.GONE
                    // leftDivider shows only for MARGIN_12DP and rightDivider only for
                    // MARGIN_16DP, so MARGIN_0DP hides both; with the default MARGIN_16DP,
                    // rightDivider is visible and leftDivider is gone.
                    marginBinding.leftDivider.visibility = if (topMarginType === MarginTextItem.MarginType.MARGIN_12DP) android.view.View.VISIBLE else hidden
                    marginBinding.rightDivider.visibility = if (topMarginType === MarginTextItem.MarginType.MARGIN_16DP) android.view.View.VISIBLE else hidden
                    // hasBottomMargin drives bottomDivider and hasBottomBorder drives topDivider,
                    // as written; false uses GONE, so the divider also stops taking space.
                    marginBinding.bottomDivider.visibility = if (hasBottomMargin) android.view.View.VISIBLE else hidden
                    marginBinding.topDivider.visibility = if (hasBottomBorder) android.view.View.VISIBLE else hidden
                }
            }
        }
    }

    companion object {

        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_description_white
    }

    /**
     * Chooses which side divider bind shows; no dimension value is attached to the constants here.
     */
    enum class MarginType {
        MARGIN_0DP,
        MARGIN_12DP,
        MARGIN_16DP;

    }
}
