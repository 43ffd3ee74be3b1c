package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.rentacar.listitem.ListItem
import viewmodel2.WatchPlanViewModel

/**
 * ListItem here is app.rentacar.listitem.ListItem, not app.list.ListItem.
 */
class OfficeListAdapter(
    fragment: Fragment,
    viewModel: WatchPlanViewModel,
    inflater: LayoutInflater = LayoutInflater.from(fragment.context)
) : ViewModelBindingListAdapter<ListItem, WatchPlanViewModel>(
    fragment,
    viewModel,
    null,
    layoutInflater = inflater
) {

    /**
     * viewType is used as a position in ListItem.ViewType.all, so it must be in range.
     */
    override fun layoutIdFor(parent: ViewGroup, viewType: Int): Int {
        return ListItem.ViewType.all[viewType].layout
    }

}
