/*
 * Describes a static error header row of type ERROR_TOP that carries no data, so bind writes
 * nothing and the row shows its layout exactly as inflated.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class ErrorTopItem : PlanItem(ViewType.ERROR_TOP) {

    /**
     * Returns true for every pair it is given, without checking types, since this row has no
     * fields that could tell instances apart.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean= true

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_error_top
        val getLayoutId: Int
            get() = layoutId
    }
}
