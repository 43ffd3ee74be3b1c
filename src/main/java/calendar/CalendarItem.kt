/*
 * Each ViewType's ordinal becomes the list view-type id and carries its row layout, so the order
 * of the enum entries matters.
 */
package calendar

import androidx.annotation.LayoutRes
import adapter.DiffItem

abstract class CalendarItem(
    viewType: ViewType
): DiffItem<CalendarItem, CalendarViewModel>(viewType.ordinal)  {

    enum class ViewType(@LayoutRes val layoutRes: Int) {
        MONTH_TITLE(MonthTitleItem.layoutRes),
        WEEK_TITLE(WeekTitleItem.layoutId),
        WEEK(WeekItem.layoutRes)
        ;
        companion object {
            val all = values()
        }
    }

}
