/*
 * Base type for the decor rows of a list tied to OfficeDetailViewModel: each subclass passes one
 * ViewType, whose ordinal goes to the DiffItem constructor while the enum keeps that subclass's
 * layout.
 */
package app.listitem2

import adapter.DiffItem
import viewmodel2.OfficeDetailViewModel

abstract class DecorItem(viewType: ViewType) : DiffItem<DecorItem, OfficeDetailViewModel>(viewType.ordinal) {
    // The ordinal is used as the adapter view type; each type carries its layout.
    enum class ViewType(val layout: Int) {
        /**
         * Entry order fixes each ordinal, so MARGIN is 0 and BORDER is 6; reordering or inserting
         * entries renumbers the rows after that point.
         */
        MARGIN(MarginItem.getLayoutRes()),
        MARGIN_WHITE(MarginWhiteItem.getLayoutRes()),
        MARGIN_HALF_WHITE(MarginHalfWhiteItem.getLayoutRes()),
        MARGIN_12DP_WHITE(Margin12dpWhiteItem.getLayoutRes()),
        MARGIN_4DP_WHITE(Margin4dpWhiteItem.getLayoutRes()),
        MARGIN_2DP_WHITE(Margin2dpWhiteItem.getLayoutRes()),
        BORDER(BorderItem.getLayoutRes()),
        HEADLINE1(HeadlineItem.getLayoutRes()),
        TEXT(TextItem.getLayoutRes()),
        TEXT_MAX_LINES(TextMaxLinesItem.getLayoutRes()),
        TITLE_MIDDLE(TitleMiddleItem.getLayoutRes()),
        TABLE_TITLE(TableTitleItem.getLayoutRes()),
        TABLE_TEXT(TableTextItem.getLayoutRes()),
        TABLE_VALUE(TableValueItem.getLayoutRes());

        companion object {
            /**
             * Built once, so getAllValues returns the same array on every call.
             */
            private val allValues = values()

            fun getAllValues(): Array<ViewType> = allValues
        }
    }
}
