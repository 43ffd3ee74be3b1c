package ui.adapter

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.booking.items.ActionItem
import app.booking.items.ButtonItem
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
import app.booking.items.SpinnerItem2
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
 * The click listener is forwarded to the base, and the inflater comes from the fragment's context.
 */
class CampaignListAdapter(
    fragment: Fragment,
    viewModel: PlanInputViewModel,
    callback: DiffItem.ItemClickListener<ListItem<PlanInputViewModel>>
) : ViewModelBindingListAdapter<ListItem<PlanInputViewModel>, PlanInputViewModel>(
    fragment, viewModel, callback, layoutInflater = LayoutInflater.from(fragment.context)
) {

    /**
     * Twenty-four types, each holding the VIEW_TYPE of the item class passed in as its layout
     * value. The names do not follow those classes (CampaignMapType takes SpinnerItem's value, for
     * example), so read the argument to learn which item a type stands for. All item classes come
     * from app.booking.items.
     */
    sealed class CampaignItemType(layout: Int) : ListItem.ViewType(layout) {

        object CampaignHeaderType : CampaignItemType(TitleTextItem.VIEW_TYPE)

        object CampaignChipType : CampaignItemType(ButtonItem.VIEW_TYPE)

        object CampaignCardType : CampaignItemType(LinkButtonItem.VIEW_TYPE)

        object CampaignGridType : CampaignItemType(GuestCountItem.VIEW_TYPE)

        object CampaignCouponType : CampaignItemType(NoteTextItem.VIEW_TYPE)

        object CampaignBadgeType : CampaignItemType(TextItem.VIEW_TYPE)

        object CampaignBannerType : CampaignItemType(SubTextItem.VIEW_TYPE)

        object CampaignHeroType : CampaignItemType(MarginTextItem.VIEW_TYPE)

        object CampaignNoticeType : CampaignItemType(TitleItem.VIEW_TYPE)

        object CampaignSectionType : CampaignItemType(HtmlTextItem.VIEW_TYPE)

        object CampaignListType : CampaignItemType(PlanConditionItem.VIEW_TYPE)

        object CampaignMapType : CampaignItemType(SpinnerItem.VIEW_TYPE)

        object CampaignSliderType : CampaignItemType(CouponSelectItem.VIEW_TYPE)

        object CampaignFilterType : CampaignItemType(StageLabelItem.VIEW_TYPE)

        object CampaignSortType : CampaignItemType(IntegerItem.VIEW_TYPE)

        /**
         * This ViewModelItem is app.booking.items.ViewModelItem, not the app.listitem class of the
         * same name used by PlanListAdapter.
         */
        object CampaignLabelType : CampaignItemType(ViewModelItem.VIEW_TYPE)

        object CampaignTagType : CampaignItemType(TitleValueTertiaryItem.VIEW_TYPE)

        object CampaignSubType : CampaignItemType(TitleValueSecondaryItem.VIEW_TYPE)

        object CampaignHeadType : CampaignItemType(SectionHeaderItem.VIEW_TYPE)

        object CampaignRankType : CampaignItemType(LabeledTextItem.VIEW_TYPE)

        object CampaignVoteType : CampaignItemType(LinkItem.VIEW_TYPE)

        object CampaignDetailType : CampaignItemType(TitleValueItem.VIEW_TYPE)

        object CampaignFooterType : CampaignItemType(ActionItem.VIEW_TYPE)

        /**
         * Takes SpinnerItem2, a different class from the SpinnerItem that CampaignMapType uses.
         */
        object CampaignDropdownType : CampaignItemType(SpinnerItem2.VIEW_TYPE)
    }

}
