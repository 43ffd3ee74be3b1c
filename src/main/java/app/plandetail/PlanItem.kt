/*
 * Defines the common base for every plan detail row and the catalogue of row kinds. Each PlanItem
 * passes its ViewType's ordinal to DiffItem as the numeric view type. Each ViewType entry carries
 * the layout resource read from the matching row class, so the enum order is what links view type
 * numbers to layouts.
 */
package app.plandetail

import adapter.DiffItem
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

abstract class PlanItem(viewType: ViewType) : DiffItem<PlanItem, PlanDetailViewModel>(viewType.ordinal) {

    /**
     * Inserting or reordering entries changes the ordinal, and therefore the view type number, of
     * every entry that follows.
     */
    enum class ViewType(val layout: Int) {
        GROUP_TITLE(GroupTitleItem.getLayoutId),
        TITLE(TitleItem.getLayoutId),
        SUB_TITLE_SMALL(SmallSubtitleItem.getLayoutId),
        DIVIDER(DividerItem.getLayoutRes()),
        PLAN_INFO(PlanInfoItem.layoutId),
        DATE_TIME(RentalDateTimeItem.getLayoutRes()),
        OPTION(OptionItem.layoutRes),
        COMPENSATION(CompensationItem.layoutRes),
        DESCRIPTION(DescriptionItem.getLayoutRes()),
        DATA(DataItem.layoutRes),
        SUB_ITEM(DetailRowItem2.getLayoutRes()),
        SUB_ITEM2(DetailRowItem.layoutId),
        SUB_ITEM_FIXED_WIDTH(FixedWidthRowItem.layoutId),
        SUB_ITEM_TITLE(SubItemTitleItem.getLayoutRes()),
        SUB_ITEM_TABLE_TEXT(TableTextItem.getLayoutRes()),
        SUB_ITEM_BUTTON_INFO(SpacerItem.layoutId),
        EXPANDABLE_TITLE(ExpandableTitleItem.getLayoutId),
        ERROR_TOP(ErrorTopItem.getLayoutId),
        ERROR_ITEM(ErrorItem.getLayoutId),
        ERROR_BOTTOM(ErrorBottomItem.getLayoutRes()),
        POINT_INFO_UNDER(PointInfoUnderItem.layoutId),
        POINT_INFO_OVER(PointInfoOverItem.layoutId),
        MARGIN(MarginItem.getLayoutId),
        MARGIN_WHITE(MarginWhiteItem.getLayoutId),
        MARGIN_2_WHITE(Margin2WhiteItem.getLayoutId),
        MARGIN_8_WHITE(Margin8WhiteItem.getLayoutId),
        MARGIN_12_WHITE(Margin12WhiteItem.getLayoutId),
        BORDER(BorderItem.layoutRes),
        NOTICE(NoticeItem.layoutRes);

        companion object {
            // All view types, created once
            val allValues: Array<ViewType> = values()
        }
    }
}
