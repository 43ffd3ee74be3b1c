/*
 * Binds ReservationDetailViewModel rows for a fragment, with no click callback, and declares a
 * single view type.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.reviewitem.ReviewBodyItem
import app.list.ListItem
import viewmodel2.ReservationDetailViewModel

class ReviewListAdapter(fragment: Fragment, viewModel: ReservationDetailViewModel) :
    ViewModelBindingListAdapter<ListItem<ReservationDetailViewModel>, ReservationDetailViewModel>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    ) {

    sealed class ReviewItemType(layout: Int) : ListItem.ViewType(layout) {

        /**
         * Its layout value is ReviewBodyItem.VIEW_TYPE, the only type this adapter adds.
         */
        object ReviewBodyType : ReviewItemType(ReviewBodyItem.VIEW_TYPE)
    }

}
