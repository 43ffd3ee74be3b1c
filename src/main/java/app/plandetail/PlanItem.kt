package app.plandetail

import adapter.DiffItem
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

/**
 * The ViewType ordinal is the DiffItem view type id. Reordering or inserting entries changes the
 * number every item reports.
 */
abstract class PlanItem(viewType: ViewType) : DiffItem<PlanItem, PlanDetailViewModel>(viewType.ordinal) {

    /**
     * Each entry carries its item class's layout. The id is the ordinal, not the layout, so
     * entries stay distinct.
     */
    enum class ViewType(val layout: Int) {
        GROUP_TITLE(GroupTitleItem.layoutRes),
        TITLE(TitleItem.layoutRes),
        SUB_TITLE_SMALL(SmallSubtitleItem.layoutRes),
        DIVIDER(DividerItem.layoutRes),
        PLAN_INFO(PlanInfoItem.layoutRes),
        DATE_TIME(RentalDateTimeItem.layoutRes),
        OPTION(OptionItem.layoutRes),
        COMPENSATION(CompensationItem.layoutRes),
        DESCRIPTION(DescriptionItem.layoutRes),
        DATA(DataItem.layoutRes),
        SUB_ITEM(DetailRowItem2.layoutRes),
        SUB_ITEM2(DetailRowItem.layoutRes),
        SUB_ITEM_FIXED_WIDTH(FixedWidthRowItem.layoutRes),
        SUB_ITEM_TITLE(SubItemTitleItem.layoutRes),
        SUB_ITEM_TABLE_TEXT(TableTextItem.layoutRes),
        SUB_ITEM_BUTTON_INFO(SpacerItem.layoutRes),
        EXPANDABLE_TITLE(ExpandableTitleItem.layoutRes),
        ERROR_TOP(ErrorTopItem.layoutRes),
        ERROR_ITEM(ErrorItem.layoutRes),
        ERROR_BOTTOM(ErrorBottomItem.layoutRes),
        POINT_INFO_UNDER(PointInfoUnderItem.layoutRes),
        POINT_INFO_OVER(PointInfoOverItem.layoutRes),
        MARGIN(MarginItem.layoutRes),
        MARGIN_WHITE(MarginWhiteItem.layoutRes),
        MARGIN_2_WHITE(Margin2WhiteItem.layoutRes),
        MARGIN_8_WHITE(Margin8WhiteItem.layoutRes),
        MARGIN_12_WHITE(Margin12WhiteItem.layoutRes),
        BORDER(BorderItem.layoutRes),
        NOTICE(NoticeItem.layoutRes);

        /**
         * values() builds a new array on every call. This single copy can be indexed by an item's
         * view type id, since that id is the ordinal.
         */
        companion object {
            // All view types, created once
            val allValues: Array<ViewType> = values()
        }
    }
}
