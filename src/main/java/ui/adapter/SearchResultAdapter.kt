package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.listitem2.DecorItem
import viewmodel2.OfficeDetailViewModel

/**
 * The inflater defaults to one from the fragment's context. No click callback is passed.
 */
class SearchResultAdapter(
    fragment: Fragment,
    viewModel: OfficeDetailViewModel,
    inflater: LayoutInflater = LayoutInflater.from(fragment.context)
) : ViewModelBindingListAdapter<DecorItem, OfficeDetailViewModel>(
    fragment,
    viewModel,
    null,
    layoutInflater = inflater
) {

    /**
     * viewType is used as a position in DecorItem.ViewType.getAllValues(), so it must be in range.
     */
    override fun layoutIdFor(parent: ViewGroup, viewType: Int): Int {
        return DecorItem.ViewType.getAllValues()[viewType].layout
    }

}
