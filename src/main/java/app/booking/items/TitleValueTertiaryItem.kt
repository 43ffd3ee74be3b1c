/*
 * Tag row that shows a title and a value, with three flags that control dividers.
 * areContentsTheSame compares every constructor value, so the diff rebinds the row when any text
 * or flag changes. bind fills a BarrierDividerBinding and sets the visibility of three divider
 * views.
 */
package app.booking.items

import android.view.View
import app.databinding.BarrierDividerBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.list.ListItem
import net.brisavik.android.rentacar.R
import ui.adapter.CampaignListAdapter
import viewmodel2.PlanInputViewModel

class TitleValueTertiaryItem(
    private val title: String,
    private val value: String,
    private val hasTopBorder: Boolean = false,
    private val hasBottomMargin: Boolean = false,
    private val hasBottomBorder: Boolean = false
) : ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignTagType) {

    override fun areContentsTheSame(
        oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ): Boolean {
        if (oldItem !is TitleValueTertiaryItem || newItem !is TitleValueTertiaryItem) return false
        return oldItem.title == newItem.title
                && oldItem.value == newItem.value
                && oldItem.hasTopBorder == newItem.hasTopBorder
                && oldItem.hasBottomMargin == newItem.hasBottomMargin
                && oldItem.hasBottomBorder == newItem.hasBottomBorder
    }

    override fun bind(
        viewHolder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        listener: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>?,
        targetViewModel: DiffItem.ItemHolder<PlanInputViewModel>?
    ) {

        // A null holder or a binding of another type ends bind without changes.
        val binding = viewHolder?.binding as? BarrierDividerBinding ?: return

        // The title goes to labelLeft and the value to labelRight.
        binding.labelLeft.text = title
        binding.labelRight.text = value

        with(binding) {
            // hasTopBorder drives dividerBottom, hasBottomMargin drives dividerMiddle and
            // hasBottomBorder drives dividerTop. Each view is either VISIBLE or GONE, and all stay
            // hidden with the default flags.
            dividerBottom.visibility = if (hasTopBorder) View.VISIBLE else View.GONE
            dividerMiddle.visibility = if (hasBottomMargin) View.VISIBLE else View.GONE
            dividerTop.visibility = if (hasBottomBorder) View.VISIBLE else View.GONE
        }
    }

    companion object {
        val LAYOUT_ID: Int = R.layout.jalan_rentacar_adapter_common_item_sub
    }
}
