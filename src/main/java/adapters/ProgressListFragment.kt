/*
 * A FragmentBindingListAdapter for a ReservationListViewModel, given null as its third argument,
 * that declares four progress item types. Each type reuses the layout id of an existing list item
 * model. For example, ProgressItemError shows ServiceLinksItemModel's layout.
 */
package adapters

import androidx.fragment.app.Fragment
import ui.adapter.FragmentBindingListAdapter
import app.list.ListItem
import app.rentacar.list.ReservationItemModel
import app.rentacar.list.ScoreInfoItemModel
import app.rentacar.list.ServiceLinksItemModel
import app.rentacar.list.ValueItemModel
import viewmodel2.ReservationListViewModel

class ProgressListFragment(
    fragment: Fragment,
    viewModel: ReservationListViewModel
) : FragmentBindingListAdapter<ListItem<ReservationListViewModel>, ReservationListViewModel>(
    fragment,
    viewModel,
    null
) {

    /**
     * Each subtype is an object, so every item type is a single shared instance. Its layout comes
     * from the model's layoutId property.
     */
    sealed class ProgressItemType(layout: Int) : ListItem.ItemType(layout) {
        object ProgressItemEmpty : ProgressItemType(ReservationItemModel.layoutId)
        object ProgressItemError : ProgressItemType(ServiceLinksItemModel.layoutId)
        object ProgressItemLoading : ProgressItemType(ScoreInfoItemModel.layoutId)
        object ProgressItemEnd : ProgressItemType(ValueItemModel.layoutId)
    }

}
