/*
 * Binds PlanItem rows to a PlanDetailViewModel for a fragment and forwards a PlanItem click
 * listener to the base adapter.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.plandetail.PlanItem
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import adapter.DiffItem

/**
 * The inflater defaults to one built from the fragment's context, but a caller may pass its own.
 */
class PlanDetailAdapter(
    fragment: Fragment,
    viewModel: PlanDetailViewModel,
    callback: DiffItem.ItemClickListener<PlanItem>,
    inflater: LayoutInflater = LayoutInflater.from(fragment.context)
) : ViewModelBindingListAdapter<PlanItem, PlanDetailViewModel>(
    fragment,
    viewModel,
    callback,
    layoutInflater = inflater
) {

    /**
     * Reads layout from the PlanItem.ViewType entry at position viewType.
     */
    override fun layoutIdFor(parent: ViewGroup, viewType: Int): Int {
        return PlanItem.ViewType.allValues[viewType].layout
    }

}
