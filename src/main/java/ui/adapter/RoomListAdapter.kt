/*
 * Adds nothing to ViewModelBindingListAdapter: binds ReservationCancelViewModel2 rows for a
 * fragment, with no click callback and no view types of its own.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.list.ListItem
import viewmodel2.ReservationCancelViewModel2

class RoomListAdapter(fragment: Fragment, viewModel: ReservationCancelViewModel2) :
    ViewModelBindingListAdapter<ListItem<ReservationCancelViewModel2>, ReservationCancelViewModel2>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    )
