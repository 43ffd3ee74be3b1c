/*
 * Binds SearchConditionViewModel rows for a fragment, with no click callback, and declares three
 * view types backed by app.search.row items.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.search.row.ActionButtonsItem
import app.search.row.CounterItem
import app.search.row.RadioGroupItem
import app.list.ListItem
import viewmodel2.SearchConditionViewModel

class MapListAdapter(fragment: Fragment, viewModel: SearchConditionViewModel) :
    ViewModelBindingListAdapter<ListItem<SearchConditionViewModel>, SearchConditionViewModel>(
        fragment, viewModel, null, layoutInflater = LayoutInflater.from(fragment.context)
    ) {

    /**
     * Names do not follow the items: MapPinType takes RadioGroupItem, MapClusterType takes
     * ActionButtonsItem and MapLabelType takes CounterItem.
     */
    sealed class MapItemType(layout: Int) : ListItem.ViewType(layout) {

        object MapPinType : MapItemType(RadioGroupItem.layoutId)

        object MapClusterType : MapItemType(ActionButtonsItem.layoutId)

        object MapLabelType : MapItemType(CounterItem.layoutId)
    }

}
