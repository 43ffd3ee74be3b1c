package app.searchplan.list

import app.list.ListItem
import app.searchplan.item.MemberPointItem
import app.searchplan.item.SearchPlanBaseItem
import app.searchplan.item.SearchPlanDetailItem
import app.searchplan.item.SearchPlanFooterItem
import app.searchplan.item.SearchPlanNoticeItem
import app.searchplan.item.SearchPlanPriceItem
import app.searchplan.item.SearchPlanSummaryItem

/** The view types of the plan result rows, each with its row's layout. */
class SearchPlanListAdapter {

    sealed class SearchPlanViewType(layout: Int) : ListItem.ViewType(layout) {
        object MemberPoint : SearchPlanViewType(MemberPointItem.layoutId)
        object Point : SearchPlanViewType(SearchPlanBaseItem.layoutId)
        object Detail : SearchPlanViewType(SearchPlanDetailItem.layoutId)
        object Summary : SearchPlanViewType(SearchPlanSummaryItem.layoutId)
        object Price : SearchPlanViewType(SearchPlanPriceItem.layoutId)
        object Notice : SearchPlanViewType(SearchPlanNoticeItem.layoutId)
        object Footer : SearchPlanViewType(SearchPlanFooterItem.layoutId)
    }
}
