/*
 * Adds nothing to ViewModelBindingListAdapter: binds ReservationCancelViewModel3 rows for a
 * fragment, with no click callback and no view types of its own.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.list.ListItem
import viewmodel2.ReservationCancelViewModel3

class StockListAdapter(fragment: Fragment, viewModel: ReservationCancelViewModel3) :
    ViewModelBindingListAdapter<ListItem<ReservationCancelViewModel3>, ReservationCancelViewModel3>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    )
