/*
 * A DIVIDER row with no data: its contents always compare equal, and bind leaves the inflated
 * divider layout exactly as it is.
 */
package app.plandetail

import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

class DividerItem() : PlanItem(PlanItem.ViewType.DIVIDER) {

    /**
     * With no fields to compare, any pair already reported as the same item never needs a rebind.
     */
    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        return true
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        // Nothing to do.
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_plan_detail_item_divider;
    }
}
