/*
 * An ERROR_BOTTOM row that carries no data; the layout from getLayoutRes is shown as inflated and
 * bind does nothing.
 */
package app.plandetail

import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder

class ErrorBottomItem() : PlanItem(PlanItem.ViewType.ERROR_BOTTOM) {

    /**
     * Always true because there is nothing to differ, so whether two error rows match depends only
     * on PlanItem's areItemsTheSame.
     */
    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean {
        return true
    }

    override fun bind(holder: DataBindingViewHolder?, item: PlanItem, listener: ItemClickListener<PlanItem>?, adapter: ItemHolder<PlanDetailViewModel>?) {
        // Nothing to do.
    }

    companion object {
        fun getLayoutRes(): Int = R.layout.jalan_rentacar_adapter_plan_detail_item_error_bottom;
    }
}
