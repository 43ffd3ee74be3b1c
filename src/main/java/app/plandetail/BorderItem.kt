/*
 * Supplies a plan detail list row of the BORDER view type that holds no data. Its bind leaves the
 * holder untouched, and areContentsTheSame returns true without checking either item, so a border
 * row never redraws for a content change.
 */
package app.plandetail

import adapter.DiffItem
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class BorderItem : PlanItem(PlanItem.ViewType.BORDER) {

    override fun areContentsTheSame(oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    newItem: DiffItem<PlanItem, PlanDetailViewModel>,
                                    adapter: DiffItem.ItemHolder<PlanDetailViewModel>?): Boolean {
        return true
    }

    override fun bind(holder: DataBindingViewHolder?,
                      item: PlanItem,
                      listener: DiffItem.ItemClickListener<PlanItem>?,
                      adapter: DiffItem.ItemHolder<PlanDetailViewModel>?) {
    }

    companion object {

        val layoutRes: Int = R.layout.jalan_rentacar_adapter_common_item_border
    }
}
