package app.rentacar.listitem

import adapter.DiffItem
import viewmodel2.WatchPlanViewModel

// The ordinal of the view type is used as the adapter's item view type.
abstract class ListItem(viewType: ViewType) :
    DiffItem<ListItem, WatchPlanViewModel>(viewType.ordinal) {
    /**
     * Order matters: the ordinal is the adapter's view type, so reordering entries changes which
     * layout a view type maps to.
     */
    enum class ViewType(@androidx.annotation.LayoutRes val layout: Int) {
        MARGIN_4(MarginItem.LAYOUT_ID),
        WATCH_PLAN(WatchPlanItem.LAYOUT_ID),
        LAST_INFO(LastInfoItem.LAYOUT_ID);

        companion object {
            /**
             * values() builds a new array on each call; this keeps one copy.
             */
            val all = values()
        }
    }
}
