/*
 * Supplies the calendar's RecyclerView rows, picking each row's layout from its view type.
 */
package calendar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ui.adapter.ViewModelBindingListAdapter

class CalendarAdapter(fragment: Fragment, viewModel: CalendarViewModel, inflater: LayoutInflater = LayoutInflater.from(fragment.context)) :
    ViewModelBindingListAdapter<CalendarItem, CalendarViewModel>(fragment, viewModel, null, inflater) {

    /**
     * viewType is a position in CalendarItem.ViewType.all, so it must be a valid index into that
     * list.
     */
    override fun layoutIdFor(parent: ViewGroup, viewType: Int): Int = CalendarItem.ViewType.all[viewType].layoutRes
}
