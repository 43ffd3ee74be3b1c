/*
 * Describes a title/value row for the fixed-width sub-item view type and binds it to its layout.
 * Unlike DetailRowItem, it has no top-border flag and does not override areItemsTheSame, so item
 * identity follows PlanItem's inherited rule. areContentsTheSame compares the four fields, and
 * bind copies them into the views.
 */
package app.plandetail

import android.view.View
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.BaseBarrierBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class FixedWidthRowItem(
        val title: String,
        val value: String,
        val hasBottomMargin: Boolean = false,
        val hasBottomBorder: Boolean = false
) : PlanItem(PlanItem.ViewType.SUB_ITEM_FIXED_WIDTH) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_sub_fixed_width
    }

    /**
     * A mismatch in a single flag, for example hasBottomMargin true against false, is enough to
     * return false.
     */
    override fun areContentsTheSame(
            oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
            newItem: DiffItem<PlanItem, PlanDetailViewModel>,
            adapter: ItemHolder<PlanDetailViewModel>?
    ): Boolean = oldItem is FixedWidthRowItem && newItem is FixedWidthRowItem
            && oldItem.title == newItem.title
            && oldItem.value == newItem.value
            && oldItem.hasBottomMargin == newItem.hasBottomMargin
            && oldItem.hasBottomBorder == newItem.hasBottomBorder

    /**
     * Uses this item's fields rather than item; a holder whose binding is not BaseBarrierBinding
     * is left untouched.
     */
    override fun bind(
            holder: DataBindingViewHolder?,
            item: PlanItem,
            clickListener: ItemClickListener<PlanItem>?,
            itemHolder: ItemHolder<PlanDetailViewModel>?
    ) {
        (holder?.binding as? BaseBarrierBinding)?.let {
            it.titleView.text = title
            it.valueView.text = value
            // secondView follows the margin flag and firstView follows the border flag; GONE
            // removes the view from the layout instead of leaving a gap.
            it.secondView.visibility = if (hasBottomMargin) View.VISIBLE else View.GONE
            it.firstView.visibility = if (hasBottomBorder) View.VISIBLE else View.GONE
        }
    }
}
