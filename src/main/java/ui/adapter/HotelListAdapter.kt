/*
 * Adds nothing to ViewModelBindingListAdapter: binds ReservationCancelViewModel rows for a
 * fragment with no click callback and no view types of its own.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.list.ListItem
import viewmodel2.ReservationCancelViewModel

class HotelListAdapter(fragment: Fragment, viewModel: ReservationCancelViewModel) :
    ViewModelBindingListAdapter<ListItem<ReservationCancelViewModel>, ReservationCancelViewModel>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    )
