/*
 * Binds a fragment's list to a PlanInputViewModel through ViewModelBindingListAdapter and declares
 * the view types its rows may use. The adapter hands the fragment, the view model and a click
 * listener for ListItem rows to the base class, and builds its inflater from the fragment's
 * context. Each CampaignItemType object only carries a layout value read from one item class in
 * app.booking.items.
 */
package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.booking.items.ActionItem
import app.booking.items.ButtonItem
import app.booking.items.ConditionSpinnerItem
import app.booking.items.CouponSelectItem
import app.booking.items.GuestCountItem
import app.booking.items.HtmlTextItem
import app.booking.items.IntegerItem
import app.booking.items.LabeledTextItem
import app.booking.items.LinkButtonItem
import app.booking.items.LinkItem
import app.booking.items.MarginTextItem
import app.booking.items.NoteTextItem
import app.booking.items.PlanConditionItem
import app.booking.items.SectionHeaderItem
import app.booking.items.SpinnerItem
import app.booking.items.StageLabelItem
import app.booking.items.SubTextItem
import app.booking.items.TextItem
import app.booking.items.TitleItem
import app.booking.items.TitleTextItem
import app.booking.items.TitleValueItem
import app.booking.items.TitleValueSecondaryItem
import app.booking.items.TitleValueTertiaryItem
import app.booking.items.ViewModelItem
import app.list.ListItem
import adapter.DiffItem
import viewmodel2.PlanInputViewModel

/**
 * The fragment must already have a context when this is constructed, because the inflater is taken
 * from fragment.context in the constructor call itself.
 */
class CampaignListAdapter(
    fragment: Fragment,
    viewModel: PlanInputViewModel,
    callback: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>
) : ViewModelBindingListAdapter<ListItem<PlanInputViewModel>, PlanInputViewModel>(
    fragment, viewModel, callback, layoutInflater = LayoutInflater.from(fragment.context)
) {

    /**
     * Twenty-four singleton types, each a ListItem.ViewType holding the layout value of one item
     * class, read as a LAYOUT_ID constant, a getLayoutId() call or a layoutId property depending
     * on that class. Type names do not match the item class, so go by the argument:
     * CampaignHeaderType takes TitleTextItem and CampaignFooterType takes ActionItem.
     */
    sealed class CampaignItemType(layout: Int) : ListItem.ViewType(layout) {

        object CampaignHeaderType : CampaignItemType(TitleTextItem.LAYOUT_ID)

        object CampaignChipType : CampaignItemType(ButtonItem.getLayoutId())

        object CampaignCardType : CampaignItemType(LinkButtonItem.getLayoutId())

        object CampaignGridType : CampaignItemType(GuestCountItem.getLayoutId())

        object CampaignCouponType : CampaignItemType(NoteTextItem.layoutId)

        object CampaignBadgeType : CampaignItemType(TextItem.layoutId)

        object CampaignBannerType : CampaignItemType(SubTextItem.layoutId)

        object CampaignHeroType : CampaignItemType(MarginTextItem.layoutId)

        object CampaignNoticeType : CampaignItemType(TitleItem.layoutId)

        object CampaignSectionType : CampaignItemType(HtmlTextItem.layoutId)

        object CampaignListType : CampaignItemType(PlanConditionItem.layoutId)

        object CampaignMapType : CampaignItemType(SpinnerItem.LAYOUT_ID)

        object CampaignSliderType : CampaignItemType(CouponSelectItem.layoutId)

        object CampaignFilterType : CampaignItemType(StageLabelItem.layoutId)

        object CampaignSortType : CampaignItemType(IntegerItem.layoutId)

        /**
         * ViewModelItem here is the app.booking.items class, not the app.listitem one that
         * PlanListAdapter imports.
         */
        object CampaignLabelType : CampaignItemType(ViewModelItem.getLayoutId())

        object CampaignTagType : CampaignItemType(TitleValueTertiaryItem.LAYOUT_ID)

        object CampaignSubType : CampaignItemType(TitleValueSecondaryItem.LAYOUT_ID)

        object CampaignHeadType : CampaignItemType(SectionHeaderItem.getLayoutId())

        object CampaignRankType : CampaignItemType(LabeledTextItem.getLayoutId())

        object CampaignVoteType : CampaignItemType(LinkItem.getLayoutId())

        object CampaignDetailType : CampaignItemType(TitleValueItem.LAYOUT_ID)

        object CampaignFooterType : CampaignItemType(ActionItem.layoutId)

        /**
         * Takes ConditionSpinnerItem, a different class from the SpinnerItem that CampaignMapType uses.
         */
        object CampaignDropdownType : CampaignItemType(ConditionSpinnerItem.getLayoutId())
    }

}
