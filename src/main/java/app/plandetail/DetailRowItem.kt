/*
 * Describes one title/value row in the plan detail list and draws it through a data-binding
 * holder. When lists are compared, areItemsTheSame adds a title match to PlanItem's own identity
 * check, and areContentsTheSame then compares every field. bind copies the fields into the row's
 * views. Each of the three flags shows or collapses one view, so one layout serves rows with or
 * without a top divider, a bottom spacer or a bottom divider.
 */
package app.plandetail

import android.view.View
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.BarrierRowBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class DetailRowItem(
        val title: String,
        val value: String,
        val hasTopBorder: Boolean = false,
        val hasBottomMargin: Boolean = false,
        val hasBottomBorder: Boolean = false
) : PlanItem(PlanItem.ViewType.SUB_ITEM2) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_sub2
    }

    /**
     * Two rows are the same item only when PlanItem's check passes, both are DetailRowItem and the
     * titles match, so changing a title makes the row a different item rather than the same item
     * with changed contents.
     */
    override fun areItemsTheSame(
            oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
            newItem: DiffItem<PlanItem, PlanDetailViewModel>,
            adapter: ItemHolder<PlanDetailViewModel>?
    ): Boolean = super.areItemsTheSame(oldItem, newItem, adapter)
            && oldItem is DetailRowItem && newItem is DetailRowItem
            && oldItem.title == newItem.title

    /**
     * Does not call super and compares all five fields, so flipping only hasBottomBorder from
     * false to true still reports a change.
     */
    override fun areContentsTheSame(
            oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
            newItem: DiffItem<PlanItem, PlanDetailViewModel>,
            adapter: ItemHolder<PlanDetailViewModel>?
    ): Boolean = oldItem is DetailRowItem && newItem is DetailRowItem
            && oldItem.title == newItem.title
            && oldItem.value == newItem.value
            && oldItem.hasTopBorder == newItem.hasTopBorder
            && oldItem.hasBottomMargin == newItem.hasBottomMargin
            && oldItem.hasBottomBorder == newItem.hasBottomBorder

    /**
     * Reads this item's own fields, not the item argument; a null holder, or a binding that is not
     * BarrierRowBinding, leaves every view unchanged.
     */
    override fun bind(
            holder: DataBindingViewHolder?,
            item: PlanItem,
            clickListener: ItemClickListener<PlanItem>?,
            itemHolder: ItemHolder<PlanDetailViewModel>?) {
        (holder?.binding as? BarrierRowBinding)?.let {
            it.valueText.text = title
            it.captionText.text = value
            // GONE rather than INVISIBLE, so a hidden divider or spacer takes no space in the row.
            it.secondDivider.visibility = if (hasTopBorder) View.VISIBLE else View.GONE
            it.spacer.visibility = if (hasBottomMargin) View.VISIBLE else View.GONE
            it.divider.visibility = if (hasBottomBorder) View.VISIBLE else View.GONE
        }
    }
}
