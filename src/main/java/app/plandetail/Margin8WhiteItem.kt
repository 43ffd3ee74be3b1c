/*
 * Describes a blank spacer row of type MARGIN_8_WHITE. It holds no state, and bind changes
 * nothing, so only its layout decides how it looks.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.plandetail.PlanItem.ViewType
import app.ui.DataBindingViewHolder

class Margin8WhiteItem : PlanItem(ViewType.MARGIN_8_WHITE) {
    /**
     * Every pair compares as the same item, because the class has no fields that could differ
     * between instances.
     */
    override fun areItemsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>, newItem: DiffItem<PlanItem, PlanDetailViewModel>, adapter: ItemHolder<PlanDetailViewModel>?): Boolean  = true

    override fun bind(
        holder: DataBindingViewHolder?,
        item: PlanItem,
        listener: ItemClickListener<PlanItem>?,
        adapter: ItemHolder<PlanDetailViewModel>?
    ) {
    }

    companion object {
        private val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_margin8_white
        val getLayoutId: Int
            get() = layoutId
    }
}
