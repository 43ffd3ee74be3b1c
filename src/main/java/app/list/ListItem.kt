package app.list

import adapter.DiffItem
import androidx.annotation.LayoutRes
import app.list2.*

/**
 * A row of the view-model lists. Its view type carries the row's layout, and that layout is the
 * view type the adapters get (their default layoutIdFor inflates it as is).
 * Adapters declare their own view types as subclasses of ViewType; the shared rows' types stand
 * here, each with the layout its row class declares.
 */
abstract class ListItem<VM>(viewType: ViewType) : DiffItem<ListItem<VM>, VM>(viewType.layout) {

    abstract class ViewType(@LayoutRes val layout: Int) {
        object CAPTION : ViewType(CaptionItem.getLayoutRes())
        object CLICKABLE_TITLE : ViewType(ClickableTitleItem.getLayoutRes())
        object ClickableText : ViewType(ClickableTextItem.viewType)
        object ClickableTitle : ViewType(ClickableTitleItem2.viewType)
        object CouponCategory : ViewType(CouponCategoryItem.viewType)
        object DIVIDER : ViewType(DividerItem.getLayoutRes())
        object FOOTER : ViewType(FooterItem.getLayoutRes())
        object FourLine : ViewType(FourLineItem.viewType)
        object HEADER : ViewType(HeaderItem.getLayoutRes())
        object ICON_TITLE : ViewType(IconTitleItem.getLayoutRes())
        object PLACEHOLDER : ViewType(PlaceholderItem.getLayoutRes())
        object SELECTABLE_CAPTION : ViewType(SelectableCaptionItem.getLayoutRes())
        object SELECTABLE_TEXT : ViewType(SelectableTextItem.getLayoutRes())
        object SEPARATOR : ViewType(SeparatorItem.getLayoutRes())
        object TEXT : ViewType(TextItem.getLayoutRes())
        object ThreeLine : ViewType(ThreeLineItem.viewType)
        object Title : ViewType(TitleItem.viewType)
        object ToggleTitle : ViewType(ToggleTitleItem.viewType)
    }

    /** The name some adapters give ViewType. */
    abstract class ItemType(@LayoutRes layout: Int) : ViewType(layout)

    /** View types of the title rows. */
    object ViewTypes {
        object ClearableTitle : ViewType(ClearableTitleItem.viewType)
        object ClickableTitle3 : ViewType(ClickableTitleItem3.viewType)
        object GenericClickableTitle : ViewType(GenericClickableTitleItem.viewType)
        object PlanCard : ViewType(PlanCardItem.viewType)
        object ThreeLineValue : ViewType(ThreeLineValueItem.viewType)
        object TitleOnly : ViewType(TitleOnlyItem.viewType)
        object TitleValue : ViewType(TitleValueItem.viewType)
        object TitleWithKey : ViewType(TitleWithKeyItem.viewType)
    }

    /** View types of the value rows. */
    object Type {
        object ACTION : ViewType(ListActionItem.layoutId)
        object BUTTON : ViewType(ListButtonItem.layoutId)
        object CHECKABLE : ViewType(ListCheckableItem.layoutId)
        object Clickable : ViewType(ClickableItem.LAYOUT_ID)
        object DoubleValue : ViewType(DoubleValueItem.LAYOUT_ID)
        object DoubleValueRow : ViewType(DoubleValueRowItem.LAYOUT_ID)
        object HeaderItem : ViewType(HeaderItem2.LAYOUT_ID)
        object INT_VALUE : ViewType(ListIntValueItem.layoutId)
        object LINK : ViewType(ListLinkItem.layoutId)
        object THREE_LINE : ViewType(ListThreeLineItem.layoutId)
        object TOPIC : ViewType(ListTopicItem.layoutId)
        object TitleItem : ViewType(TitleItem2.LAYOUT_ID)
        object VALUE : ViewType(ListValueItem.layoutId)
        object ValueRow : ViewType(ValueRowItem.LAYOUT_ID)
        object ValueRowAlt : ViewType(ValueRowAltItem.LAYOUT_ID)
    }
}
