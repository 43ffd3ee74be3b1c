package planitem

import app.searchplan.item.SearchPlanBaseItem
import app.searchplan.list.SearchPlanListAdapter
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem

/** The first row of a plan: the base row (car, price, points) under its own view type. */
class SearchPlanPointItem(item: SearchPlanResultItem) :
    SearchPlanBaseItem(item, SearchPlanListAdapter.SearchPlanViewType.Point)
