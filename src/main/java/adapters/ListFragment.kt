/*
 * A FragmentBindingListAdapter for a SearchPlanResultViewModel, typed by SearchViewModel and given
 * null as its third argument, whose sealed item types are listed below.
 */
package adapters

import androidx.fragment.app.Fragment
import ui.adapter.FragmentBindingListAdapter
import app.list.ListItem
import app.list.item.PointItem as ResultItemModel
import viewmodel2.SearchPlanResultViewModel
import viewmodel2.SearchViewModel

class ListFragment(
    fragment: Fragment,
    viewModel: SearchPlanResultViewModel
) : FragmentBindingListAdapter<ListItem<SearchViewModel>, SearchViewModel>(
    fragment,
    viewModel,
    null
) {

    sealed class ListItemType(layout : Int) : ListItem.ItemType(layout) {

        /**
         * The only item type; it reuses the layout id returned by ResultItemModel.layoutId().
         */
        object ListItemEmpty : ListItemType(ResultItemModel.layoutId())
    }

}
