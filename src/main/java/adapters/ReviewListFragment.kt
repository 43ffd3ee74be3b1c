/*
 * A FragmentBindingListAdapter for a SearchViewModel, given null as its third argument, that
 * declares six review item types. Each type borrows the layout id of a search plan item class. For
 * example, ReviewItemText renders with SearchPlanPriceItem's layout and ReviewItemFooter with
 * SearchPlanFooterItem's.
 */
package adapters

import androidx.fragment.app.Fragment
import ui.adapter.FragmentBindingListAdapter
import app.list.ListItem
import app.searchplan.item.MemberPointItem
import app.searchplan.item.SearchPlanDetailItem
import app.searchplan.item.SearchPlanFooterItem
import app.searchplan.item.SearchPlanNoticeItem
import app.searchplan.item.SearchPlanPriceItem
import app.searchplan.item.SearchPlanSummaryItem
import viewmodel2.SearchViewModel

class ReviewListFragment(
    fragment: Fragment,
    viewModel: SearchViewModel
) : FragmentBindingListAdapter<ListItem<SearchViewModel>, SearchViewModel>(
    fragment,
    viewModel,
    null
) {

    /**
     * All six types use different layout ids, so the layout alone tells them apart; giving two
     * types the same item class would make them share a layout.
     */
    sealed class ReviewItemType(layout: Int) : ListItem.ItemType(layout) {
        object ReviewItemHeader : ReviewItemType(MemberPointItem.layoutId)
        object ReviewItemText : ReviewItemType(SearchPlanPriceItem.layoutId)
        object ReviewItemPhoto : ReviewItemType(SearchPlanNoticeItem.layoutId)
        object ReviewItemRating : ReviewItemType(SearchPlanSummaryItem.layoutId)
        object ReviewItemSummary : ReviewItemType(SearchPlanDetailItem.layoutId)
        object ReviewItemFooter : ReviewItemType(SearchPlanFooterItem.layoutId)
    }

}
