package adapters

import app.list.ListItem
import ui.adapter.FragmentBindingListAdapter
import viewmodel2.ReservationListViewModel

/** The paged adapter of a reservation list (current: ProgressListFragment, past the same rows). */
typealias ReservationListAdapter = FragmentBindingListAdapter<ListItem<ReservationListViewModel>, ReservationListViewModel>
