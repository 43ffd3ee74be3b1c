/*
 * Lists SearchViewModel rows for a fragment with one view type whose layout value is
 * DetailRowItem.VIEW_TYPE.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.detail.DetailRowItem
import app.list.ListItem
import viewmodel2.SearchViewModel

/**
 * Passes null for both the view model and the click callback.
 */
class CarListAdapter(fragment: Fragment) :
    ViewModelBindingListAdapter<ListItem<SearchViewModel>, SearchViewModel>(
        fragment, null, null, layoutInflater = LayoutInflater.from(fragment.context)
    ) {

    sealed class CarItemType(layout: Int) : ListItem.ViewType(layout) {

        object CarSummaryType : CarItemType(DetailRowItem.VIEW_TYPE)
    }

}
