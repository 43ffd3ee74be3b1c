/*
 * Turns an app-wide layout resource id plus an inflated root view into the matching
 * ViewDataBinding subclass for the 198 layouts this mapper owns. getDataBinder first converts the
 * R.layout id into a dense local id through layoutIdsByCode and requires the root view to carry a
 * tag. It then picks one of four range methods by (local id - 1) / 50, and each range method
 * constructs a binding only when the tag equals the expected layout-folder string, throwing
 * otherwise. The View[] overload serves the three layouts whose bindings take an array of roots.
 * Two nested lookup classes hold the property-name table behind convertBrIdToString and the
 * tag-to-layout table behind getLayoutId, all filled once in static initializers.
 */
package net.brisavik.android.rentacar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ActionButtonBinding2;
import app.databinding.ActionButtonsBinding;
import app.databinding.ActionButtonsBinding2;
import app.databinding.ActionDataBinding;
import app.databinding.ActionPanelBinding;
import app.databinding.BarrierBinding;
import app.databinding.BarrierBinding2;
import app.databinding.BarrierBindingImpl;
import app.databinding.BottomBarBinding;
import app.databinding.BottomBarBinding3;
import app.databinding.BottomBarBinding5;
import app.databinding.BottomBarToolbarBindingImpl;
import app.databinding.ButtonBarBinding;
import app.databinding.ButtonBinding2;
import app.databinding.ButtonBinding3;
import app.databinding.ButtonBinding6;
import app.databinding.ButtonBinding7;
import app.databinding.ButtonLabelBinding;
import app.databinding.ButtonLabelBinding2;
import app.databinding.ButtonRowBinding;
import app.databinding.ButtonSecondaryWhite40dpItemBinding;
import app.databinding.ButtonTextBinding;
import app.databinding.ButtonTextBinding2;
import app.databinding.CalendarToolbarBinding;
import app.databinding.CarDetailBinding;
import app.databinding.CardDetailBinding;
import app.databinding.CheckBoxBinding;
import app.databinding.ClickableBinding;
import app.databinding.ConstraintBinding;
import app.databinding.ConstraintPanelBinding;
import app.databinding.CounterBinding;
import app.databinding.CouponBindingImpl;
import app.databinding.CouponDetailBinding2;
import app.databinding.CouponHeaderBinding;
import app.databinding.CouponItemBinding;
import app.databinding.CouponListItemCautionHeaderBinding;
import app.databinding.CouponStatusBinding;
import app.databinding.DetailFormBinding;
import app.databinding.DialogPointHelpBinding;
import app.databinding.DividerBinding;
import app.databinding.DividerBinding2;
import app.databinding.DividerBinding3;
import app.databinding.DividerBinding5;
import app.databinding.DividerBinding6;
import app.databinding.DualTextBinding;
import app.databinding.EmptyBindingImpl;
import app.databinding.FilterSummaryBinding;
import app.databinding.FragmentContainerBinding2;
import app.databinding.FragmentOfficeDetailAccessBinding;
import app.databinding.FragmentOfficeDetailPlanBinding;
import app.databinding.FragmentReservationListCurrentBinding;
import app.databinding.HeaderBinding;
import app.databinding.HeaderTextBinding;
import app.databinding.HeadingBinding2;
import app.databinding.HeadingCardBinding;
import app.databinding.Headline1ItemBinding;
import app.databinding.IconBinding;
import app.databinding.IconBinding3;
import app.databinding.ImageHeaderBinding;
import app.databinding.ImageHeadingBinding;
import app.databinding.ImagePagerBinding2;
import app.databinding.InputBinding;
import app.databinding.LabelBinding4;
import app.databinding.LabelTextBinding;
import app.databinding.ListBinding;
import app.databinding.ListBinding2;
import app.databinding.ListToolbarBinding;
import app.databinding.MainLayoutBinding;
import app.databinding.MaterialButtonLayoutBinding;
import app.databinding.MaxLinesTextBinding;
import app.databinding.MemberPointBinding;
import app.databinding.MultiLineItemBinding;
import app.databinding.MultiTextBinding2;
import app.databinding.OfficeAccessBinding2;
import app.databinding.OfficeAccessFragmentBinding;
import app.databinding.OptionItemBinding2;
import app.databinding.OptionItemBinding3;
import app.databinding.TextPairBindingImpl;
import app.databinding.PickerBinding2;
import app.databinding.PlainViewBinding2;
import app.databinding.PlanDetailBinding;
import app.databinding.DetailBindingImpl;
import app.databinding.PlanDetailBinding4;
import app.databinding.PlanDetailBinding5;
import app.databinding.PlanDetailBinding6;
import app.databinding.PlanDetailBinding8;
import app.databinding.PlanDetailBinding9;
import app.databinding.PlanDetailItemTitleSubSmallBinding;
import app.databinding.PlanHeaderBinding;
import app.databinding.PlanItemBinding2;
import app.databinding.PlanItemBinding3;
import app.databinding.PlanLabelBinding;
import app.databinding.PlanResultItemBinding2;
import app.databinding.PlanSummaryBinding;
import app.databinding.PointRateBinding;
import app.databinding.PointRateBinding3;
import app.databinding.PriceInfoBinding;
import app.databinding.PriceLabelBinding;
import app.databinding.PriceSummaryBinding;
import app.databinding.PriceSummaryBinding5;
import app.databinding.ProgressBarLayoutBinding;
import app.databinding.ProgressBinding2;
import app.databinding.RadioGroupBinding;
import app.databinding.RadioOptionBinding2;
import app.databinding.RecyclerBinding3;
import app.databinding.RecyclerBinding5;
import app.databinding.RecyclerEditableBinding;
import app.databinding.RecyclerToolbarBindingImpl;
import app.databinding.RecyclerViewBinding;
import app.databinding.RefreshListBinding3;
import app.databinding.RefreshableListBinding;
import app.databinding.RentalDetailBinding;
import app.databinding.RentalInfoBindingImpl;
import app.databinding.RentalLayoutBinding;
import app.databinding.RentalPlanBinding;
import app.databinding.RentalTextBinding;
import app.databinding.ReservationItemBinding2;
import app.databinding.ReservationListBinding;
import app.databinding.ResolvableTextBinding;
import app.databinding.ResolvedTextBinding;
import app.databinding.RootLayoutBinding;
import app.databinding.RootLayoutBinding2;
import app.databinding.ScrollContentBindingImpl;
import app.databinding.ScrollListBinding2;
import app.databinding.SearchConditionBinding;
import app.databinding.SearchConditionDetailItemCrewNumberBinding;
import app.databinding.SearchCounterBinding;
import app.databinding.FormBindingImpl;
import app.databinding.SearchOfficePageBinding;
import app.databinding.SearchPlanItemBinding4;
import app.databinding.SearchPlanResultBinding;
import app.databinding.SearchPlanResultItemBinding;
import app.databinding.SearchPlanResultItemBinding2;
import app.databinding.SearchPlanResultItemBindingImpl;
import app.databinding.SearchResultBinding;
import app.databinding.SearchTextBinding;
import app.databinding.SearchedWatchPlanBinding;
import app.databinding.SearchedWatchPlanItemBinding;
import app.databinding.SecondHeadingBinding;
import app.databinding.SectionHeaderBinding;
import app.databinding.SelectableTextBinding;
import app.databinding.SelectableTextBinding2;
import app.databinding.SimpleButtonBinding;
import app.databinding.SimpleItemBindingImpl;
import app.databinding.SimpleTextBinding;
import app.databinding.SimpleTextBinding2;
import app.databinding.SingleButtonBinding;
import app.databinding.SingleButtonBinding2;
import app.databinding.SingleTextBinding2;
import app.databinding.SingleTextBinding3;
import app.databinding.SingleTextBinding4;
import app.databinding.SingleViewBinding;
import app.databinding.SingleViewBinding2;
import app.databinding.SpacerBinding;
import app.databinding.SpinnerBinding2;
import app.databinding.StageLabelBinding3;
import app.databinding.StageLabelBinding5;
import app.databinding.StageLabelItemBindingImpl;
import app.databinding.StepStatusBinding;
import app.databinding.StringTextBinding2;
import app.databinding.SubItemBinding;
import app.databinding.SummaryBinding;
import app.databinding.SummaryBinding3;
import app.databinding.SummaryBindingImpl;
import app.databinding.SwipeListToolbarBinding;
import app.databinding.TabPagerBinding2;
import app.databinding.TabbedPagerBinding2;
import app.databinding.TextAnnotationWeakItemBinding;
import app.databinding.TextBinding2;
import app.databinding.TextBinding4;
import app.databinding.TextCardBinding;
import app.databinding.TextImageBinding;
import app.databinding.TextLabelAltBindingImpl;
import app.databinding.TextLabelBinding;
import app.databinding.TextLabelBinding2;
import app.databinding.TextLabelBinding3;
import app.databinding.TextLabelBindingImpl;
import app.databinding.TextPairBinding2;
import app.databinding.ThumbnailInfoBinding;
import app.databinding.TitleBinding2;
import app.databinding.TitleDetailBinding;
import app.databinding.TitleSmallBold2WhiteItemBinding;
import app.databinding.TitleSubtitleBinding2;
import app.databinding.TitleSubtitleBinding3;
import app.databinding.TitledImageBinding;
import app.databinding.ToggleBinding;
import app.databinding.ToolbarBottomBarBinding;
import app.databinding.ToolbarListAltBinding;
import app.databinding.ToolbarListBinding2;
import app.databinding.ToolbarListBinding3;
import app.databinding.ToolbarListBinding4;
import app.databinding.ToolbarTitleBinding;
import app.databinding.TwoTextBinding;
import app.databinding.ValidationEditTextBinding;
import app.databinding.ViewModelHeaderBinding;
import app.databinding.WatchPlanListItemLastInfoBinding;
import app.databinding.WebCardBinding;
import app.databinding.WebImageBinding;
import app.databinding.WebImageItemBinding;
import app.databinding.WebViewBinding;

/**
 * Holds no instance state: every table is static, so all instances share them. A layout belongs to
 * this mapper only when it has both a local-id constant and a layoutIdsByCode entry, and the tag
 * strings in the range methods must match the keys in InnerLayoutIdLookup. getLayoutId turns a tag
 * into an R.layout id, and getDataBinder later checks that same tag again. If either side changed
 * alone, a layout could resolve to an id and still fail its tag check.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local id 1: (1 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50;
     * ids start at 1 because layoutIdsByCode uses 0 to mean absent.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMANNOTATIONALERTWHITE = 1;

    /**
     * Id 2 yields block (2 - 1) / 50 = 0, which is why its tag check sits in getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMANNOTATIONWEAKWHITE = 2;

    /**
     * layoutIdsByCode returns 3 for this layout, and (3 - 1) / 50 = 0 selects getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBANNER = 3;

    /**
     * Local id 4: (4 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBANNERIMAGE = 4;

    /**
     * Id 5 yields block (5 - 1) / 50 = 0, which is why its tag check sits in getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBORDER = 5;

    /**
     * layoutIdsByCode returns 6 for this layout, and (6 - 1) / 50 = 0 selects getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBORDERMARGINWHITE = 6;

    /**
     * Local id 7: (7 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONFILLALIGNEND = 7;

    /**
     * Id 8 yields block (8 - 1) / 50 = 0, which is why its tag check sits in getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONFILLICONALIGNEND = 8;

    /**
     * layoutIdsByCode returns 9 for this layout, and (9 - 1) / 50 = 0 selects getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONLINK = 9;

    /**
     * Local id 10: (10 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONLINKALIGNSTARTANNOTATION = 10;

    /**
     * Id 11 yields block (11 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL = 11;

    /**
     * layoutIdsByCode returns 12 for this layout, and (12 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL40DP = 12;

    /**
     * Local id 13: (13 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL40DPMARGIN28DP = 13;

    /**
     * Id 14 yields block (14 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMALWEB = 14;

    /**
     * layoutIdsByCode returns 15 for this layout, and (15 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONPRIMARY = 15;

    /**
     * Local id 16: (16 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONPRIMARYLARGE = 16;

    /**
     * Id 17 yields block (17 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARY40DP = 17;

    /**
     * layoutIdsByCode returns 18 for this layout, and (18 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARY40DPMARGIN28DP = 18;

    /**
     * Local id 19: (19 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARYWHITE40DP = 19;

    /**
     * Id 20 yields block (20 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONTEXT = 20;

    /**
     * layoutIdsByCode returns 21 for this layout, and (21 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONTEXTWHITE = 21;

    /**
     * Local id 22: (22 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMCAPTIONWHITE = 22;

    /**
     * Id 23 yields block (23 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMCARDPLAN = 23;

    /**
     * layoutIdsByCode returns 24 for this layout, and (24 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMCHECKBOX = 24;

    /**
     * Local id 25: (25 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATA = 25;

    /**
     * Id 26 yields block (26 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATAERROR = 26;

    /**
     * layoutIdsByCode returns 27 for this layout, and (27 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATAERRORSMALL = 27;

    /**
     * Local id 28: (28 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMDESCRIPTION = 28;

    /**
     * Id 29 yields block (29 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMDESCRIPTIONWHITE = 29;

    /**
     * layoutIdsByCode returns 30 for this layout, and (30 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMERROR = 30;

    /**
     * Local id 31: (31 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMGROUPTITLE = 31;

    /**
     * Id 32 yields block (32 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMHEADLINE1 = 32;

    /**
     * layoutIdsByCode returns 33 for this layout, and (33 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN = 33;

    /**
     * Local id 34: (34 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN12WHITE = 34;

    /**
     * Id 35 yields block (35 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN2 = 35;

    /**
     * layoutIdsByCode returns 36 for this layout, and (36 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN2WHITE = 36;

    /**
     * Local id 37: (37 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN4 = 37;

    /**
     * Id 38 yields block (38 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN4WHITE = 38;

    /**
     * layoutIdsByCode returns 39 for this layout, and (39 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINHALF = 39;

    /**
     * Local id 40: (40 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINHALFWHITE = 40;

    /**
     * Id 41 yields block (41 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINWHITE = 41;

    /**
     * layoutIdsByCode returns 42 for this layout, and (42 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMNOTICE = 42;

    /**
     * Local id 43: (43 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2SUBVALUE18ALIGNENDBOLD = 43;

    /**
     * Id 44 yields block (44 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2SUBVALUE18ALIGNENDREDBOLDTAX = 44;

    /**
     * layoutIdsByCode returns 45 for this layout, and (45 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W100DPBACKGROUNDBASE = 45;

    /**
     * Local id 46: (46 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W100DPBACKGROUNDBASENEXT = 46;

    /**
     * Id 47 yields block (47 - 1) / 50 = 0, which is why its tag check sits in
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DP = 47;

    /**
     * layoutIdsByCode returns 48 for this layout, and (48 - 1) / 50 = 0 selects
     * getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DPSUBWEAK = 48;

    /**
     * Local id 49: (49 - 1) / 50 = 0, so getDataBinder routes this layout to getDataBinderUpTo50.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DPVALUERED = 49;

    /**
     * Last id of block 0: integer division gives (50 - 1) / 50 = 49 / 50 = 0, so 50 still belongs
     * to getDataBinderUpTo50 rather than the next method.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W92DPTITLEWEAK = 50;

    /**
     * First id of block 1: (51 - 1) / 50 = 1, so getDataBinder routes this layout to
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMPOINTRATELABELW92DP = 51;

    /**
     * Id 52 yields block (52 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMRADIOBUTTON = 52;

    /**
     * layoutIdsByCode returns 53 for this layout, and (53 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSELECTIONLISTTITLE = 53;

    /**
     * Local id 54: (54 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSPINNER = 54;

    /**
     * Id 55 yields block (55 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSPINNERBUTTON = 55;

    /**
     * layoutIdsByCode returns 56 for this layout, and (56 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSTAGE = 56;

    /**
     * Local id 57: (57 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUB = 57;

    /**
     * Id 58 yields block (58 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUB2 = 58;

    /**
     * layoutIdsByCode returns 59 for this layout, and (59 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBBOLD = 59;

    /**
     * Local id 60: (60 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTITLEOLD = 60;

    /**
     * Id 61 yields block (61 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTITLERESERVATIONCONFIRM = 61;

    /**
     * layoutIdsByCode returns 62 for this layout, and (62 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTOTAL = 62;

    /**
     * Local id 63: (63 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETEXT = 63;

    /**
     * Id 64 yields block (64 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETITLE = 64;

    /**
     * layoutIdsByCode returns 65 for this layout, and (65 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETITLEOLD = 65;

    /**
     * Local id 66: (66 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUE = 66;

    /**
     * Id 67 yields block (67 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUEBOLD = 67;

    /**
     * layoutIdsByCode returns 68 for this layout, and (68 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUEOLD = 68;

    /**
     * Local id 69: (69 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUETITLEWEAK = 69;

    /**
     * Id 70 yields block (70 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXT = 70;

    /**
     * layoutIdsByCode returns 71 for this layout, and (71 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONBOLDWHITE = 71;

    /**
     * Local id 72: (72 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWEAK = 72;

    /**
     * Id 73 yields block (73 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWEAKWHITE = 73;

    /**
     * layoutIdsByCode returns 74 for this layout, and (74 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWHITE = 74;

    /**
     * Local id 75: (75 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTLISTCENTER = 75;

    /**
     * Id 76 yields block (76 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTMAXLINES = 76;

    /**
     * layoutIdsByCode returns 77 for this layout, and (77 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTOLD = 77;

    /**
     * Local id 78: (78 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTWHITE = 78;

    /**
     * Id 79 yields block (79 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLE = 79;

    /**
     * layoutIdsByCode returns 80 for this layout, and (80 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLE = 80;

    /**
     * Local id 81: (81 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLEOLD = 81;

    /**
     * Id 82 yields block (82 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLEWITHRIBBON = 82;

    /**
     * layoutIdsByCode returns 83 for this layout, and (83 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESCREEN = 83;

    /**
     * Local id 84: (84 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESMALLBOLD2WHITE = 84;

    /**
     * Id 85 yields block (85 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESMALLBOLDALIGNCENTERWHITE = 85;

    /**
     * layoutIdsByCode returns 86 for this layout, and (86 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTOPICRESERVATION = 86;

    /**
     * Local id 87: (87 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMTOTAL = 87;

    /**
     * Id 88 yields block (88 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMURLLINKRIGHT = 88;

    /**
     * layoutIdsByCode returns 89 for this layout, and (89 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMVALIDATIONAGES = 89;

    /**
     * Local id 90: (90 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOMMONITEMVALIDATIONEDIT = 90;

    /**
     * Id 91 yields block (91 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONACQUIREDITEMHEADER = 91;

    /**
     * layoutIdsByCode returns 92 for this layout, and (92 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMCOUPONINFOHEADER = 92;

    /**
     * Local id 93: (93 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMHEADER = 93;

    /**
     * Id 94 yields block (94 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMMYPAGELINK = 94;

    /**
     * layoutIdsByCode returns 95 for this layout, and (95 - 1) / 50 = 1 selects
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCATEGORYHEADER = 95;

    /**
     * Local id 96: (96 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCATEGORYTEXT = 96;

    /**
     * Id 97 yields block (97 - 1) / 50 = 1, which is why its tag check sits in
     * getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCAUTIONHEADER = 97;

    /**
     * Local id 98, block (98 - 1) / 50 = 1, is one of only two ids whose case accepts two tags,
     * one per layout folder. Both tags map back to this single R.layout entry in
     * InnerLayoutIdLookup.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCOUPON = 98;

    /**
     * Local id 99: (99 - 1) / 50 = 1, so getDataBinder routes this layout to getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERMULTILINEITEM = 99;

    /**
     * Last id of block 1: (100 - 1) / 50 = 99 / 50 = 1, so 100 stays in getDataBinderUpTo100.
     */
    private static final int LAYOUT_JALANRENTACARADAPTEROFFICEDETAILPLANLISTITEMTOP = 100;

    /**
     * First id of block 2: (101 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMCOMPENSATION = 101;

    /**
     * layoutIdsByCode returns 102 for this layout, and (102 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMDATETIME = 102;

    /**
     * Id 103 yields block (103 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMDIVIDER = 103;

    /**
     * Local id 104: (104 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORBOTTOM = 104;

    /**
     * layoutIdsByCode returns 105 for this layout, and (105 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORITEM = 105;

    /**
     * Id 106 yields block (106 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORTOP = 106;

    /**
     * Local id 107: (107 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMEXPANDABLETITLE = 107;

    /**
     * layoutIdsByCode returns 108 for this layout, and (108 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMOPTION = 108;

    /**
     * Id 109 yields block (109 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMPLANINFO = 109;

    /**
     * Local id 110: (110 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMSUBBUTTONINFO = 110;

    /**
     * layoutIdsByCode returns 111 for this layout, and (111 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMSUBFIXEDWIDTH = 111;

    /**
     * Id 112 yields block (112 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMTITLESUBSMALL = 112;

    /**
     * Local id 113: (113 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMAIRPLANE = 113;

    /**
     * layoutIdsByCode returns 114 for this layout, and (114 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMCOMPLETEDMEESSAGE = 114;

    /**
     * Id 115 yields block (115 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMCREWNUMBER = 115;

    /**
     * Local id 116: (116 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMPLANINFO = 116;

    /**
     * layoutIdsByCode returns 117 for this layout, and (117 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMPOINTRATELABEL = 117;

    /**
     * Id 118 yields block (118 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMSTAGEINFO = 118;

    /**
     * Local id 119: (119 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMSTAGELABEL = 119;

    /**
     * layoutIdsByCode returns 120 for this layout, and (120 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMENTERPRISEOFFICENAME = 120;

    /**
     * Id 121 yields block (121 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMFOOTER = 121;

    /**
     * Local id 122: (122 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMHEADER = 122;

    /**
     * layoutIdsByCode returns 123 for this layout, and (123 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMSTAGE = 123;

    /**
     * Id 124 yields block (124 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMBUDGET = 124;

    /**
     * Local id 125: (125 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMCREWNUMBER = 125;

    /**
     * layoutIdsByCode returns 126 for this layout, and (126 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMRADIOBUTTON = 126;

    /**
     * Id 127 yields block (127 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOM = 127;

    /**
     * Local id 128: (128 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOMABA = 128;

    /**
     * layoutIdsByCode returns 129 for this layout, and (129 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOMABB = 129;

    /**
     * Id 130 yields block (130 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMHEADER = 130;

    /**
     * Local id 131: (131 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMMIDDLE = 131;

    /**
     * layoutIdsByCode returns 132 for this layout, and (132 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMTOP = 132;

    /**
     * Id 133 yields block (133 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMTOP2 = 133;

    /**
     * Local id 134: (134 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERSEARCHPLANPRICEITEM = 134;

    /**
     * layoutIdsByCode returns 135 for this layout, and (135 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERTOPITEMKEYVISUAL = 135;

    /**
     * Id 136 yields block (136 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERTOPITEMSEARCHBUTTON = 136;

    /**
     * Local id 137: (137 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERTOPITEMWATCHPLAN = 137;

    /**
     * layoutIdsByCode returns 138 for this layout, and (138 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERWATCHPLANLISTITEMLASTINFO = 138;

    /**
     * Id 139 yields block (139 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARADAPTERWATCHPLANLISTITEMPLAN = 139;

    /**
     * Local id 140: (140 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGALERTWEBVIEW = 140;

    /**
     * layoutIdsByCode returns 141 for this layout, and (141 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGCAROPTIONDETAIL = 141;

    /**
     * Id 142 yields block (142 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGCARTYPEPICKER = 142;

    /**
     * Local id 143: (143 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGCHANGEOFFICEPLANCONDITION = 143;

    /**
     * layoutIdsByCode returns 144 for this layout, and (144 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGCHANGESEARCHPLANCONDITION = 144;

    /**
     * Id 145 yields block (145 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGCOMPENSATIONHELP = 145;

    /**
     * Local id 146: (146 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGCOUPON = 146;

    /**
     * layoutIdsByCode returns 147 for this layout, and (147 - 1) / 50 = 2 selects
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGDATETIMEPICKER = 147;

    /**
     * Id 148 yields block (148 - 1) / 50 = 2, which is why its tag check sits in
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGLOCATIONPICKER = 148;

    /**
     * Local id 149: (149 - 1) / 50 = 2, so getDataBinder routes this layout to
     * getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGMYLOCATION = 149;

    /**
     * Last id of block 2: (150 - 1) / 50 = 149 / 50 = 2, so 150 stays in getDataBinderUpTo150.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGOFFICEACCESS = 150;

    /**
     * First id of block 3: (151 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGPOINTHELP = 151;

    /**
     * Id 152 yields block (152 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGPROGRESS = 152;

    /**
     * layoutIdsByCode returns 153 for this layout, and (153 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGSEARCHCONDITIONBUDGETPICKER = 153;

    /**
     * Local id 154: (154 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGSEARCHCONDITIONDETAIL = 154;

    /**
     * Id 155 yields block (155 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGSINGLELINEPICKER = 155;

    /**
     * layoutIdsByCode returns 156 for this layout, and (156 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARDIALOGWEBVIEW = 156;

    /**
     * Local id 157: (157 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTAREAPICKER = 157;

    /**
     * Id 158 yields block (158 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTCOUPONGET = 158;

    /**
     * layoutIdsByCode returns 159 for this layout, and (159 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTCOUPONLIST = 159;

    /**
     * Local id 160: (160 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTINITIAL = 160;

    /**
     * Id 161 yields block (161 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAIL = 161;

    /**
     * layoutIdsByCode returns 162 for this layout, and (162 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILACCESS = 162;

    /**
     * Local id 163: (163 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILBASIC = 163;

    /**
     * Id 164 yields block (164 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILPLAN = 164;

    /**
     * layoutIdsByCode returns 165 for this layout, and (165 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTPLANDETAIL = 165;

    /**
     * Local id 166: (166 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTPLANDETAILAB = 166;

    /**
     * Id 167 yields block (167 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCANCELCOMPLETE = 167;

    /**
     * layoutIdsByCode returns 168 for this layout, and (168 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCANCELCONFIRM = 168;

    /**
     * Local id 169: (169 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCOMPLETE = 169;

    /**
     * Id 170 yields block (170 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCONFIRM = 170;

    /**
     * layoutIdsByCode returns 171 for this layout, and (171 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONDETAIL = 171;

    /**
     * Local id 172: (172 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONINPUT = 172;

    /**
     * Id 173 yields block (173 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLIST = 173;

    /**
     * layoutIdsByCode returns 174 for this layout, and (174 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLISTCURRENT = 174;

    /**
     * Local id 175: (175 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLISTPAST = 175;

    /**
     * Id 176 yields block (176 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEMAP = 176;

    /**
     * layoutIdsByCode returns 177 for this layout, and (177 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEPAGE = 177;

    /**
     * Local id 178: (178 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEPAGEHEIGHT = 178;

    /**
     * Local id 179, block (179 - 1) / 50 = 3, is the second id whose case accepts two tags; like
     * id 98, both of its tags map to one R.layout entry.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTSEARCHPLAN = 179;

    /**
     * layoutIdsByCode returns 180 for this layout, and (180 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTSEARCHPLANLIST = 180;

    /**
     * Local id 181: (181 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTTOP = 181;

    /**
     * Id 182 yields block (182 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARFRAGMENTWATCHPLANLIST = 182;

    /**
     * layoutIdsByCode returns 183 for this layout, and (183 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARHOLDERLOADSTATEERROR = 183;

    /**
     * Local id 184: (184 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARHOLDERLOADSTATELOADING = 184;

    /**
     * Id 185 yields block (185 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALMEMBERPOINT100OVER = 185;

    /**
     * layoutIdsByCode returns 186 for this layout, and (186 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALMEMBERPOINT100UNDER = 186;

    /**
     * Local id 187: (187 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALOFFICEACCESS = 187;

    /**
     * Id 188 yields block (188 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALOFFICEPLANCONDITION = 188;

    /**
     * layoutIdsByCode returns 189 for this layout, and (189 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALRECYCLERVIEW = 189;

    /**
     * Local id 190: (190 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALSEARCHPLANCONDITION = 190;

    /**
     * Id 191 yields block (191 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARPARTIALSEARCHPLANCONDITIONCOMPENSATION = 191;

    /**
     * Local id 192, block (192 - 1) / 50 = 3, is one of three ids also handled by the View[]
     * overload of getDataBinder, because its binding takes an array of root views.
     */
    private static final int LAYOUT_JALANRENTACARVIEWCALENDAR = 192;

    /**
     * Id 193 yields block (193 - 1) / 50 = 3; its case follows id 195's in getDataBinderUpTo198,
     * which is harmless since a switch matches by value, not position.
     */
    private static final int LAYOUT_JALANRENTACARVIEWCALENDARADAPTERITEMMONTHTITLE = 193;

    /**
     * layoutIdsByCode returns 194 for this layout, and (194 - 1) / 50 = 3 selects
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARVIEWCALENDARADAPTERITEMWEEKTITLE = 194;

    /**
     * Local id 195: (195 - 1) / 50 = 3, so getDataBinder routes this layout to
     * getDataBinderUpTo198, where its case comes first among the calendar ids.
     */
    private static final int LAYOUT_JALANRENTACARVIEWCALENDARADAPTERWEEKITEM = 195;

    /**
     * Id 196 yields block (196 - 1) / 50 = 3, which is why its tag check sits in
     * getDataBinderUpTo198.
     */
    private static final int LAYOUT_JALANRENTACARVIEWCALENDARITEM = 196;

    /**
     * Local id 197, block (197 - 1) / 50 = 3, is handled on both getDataBinder paths; the
     * single-view path wraps the root in a one-element array.
     */
    private static final int LAYOUT_JALANRENTACARVIEWCARLABEL = 197;

    /**
     * Largest local id: (198 - 1) / 50 = 3, and 198 equals the layout count that sizes
     * layoutIdsByCode. It is also served by the View[] overload.
     */
    private static final int LAYOUT_JALANRENTACARVIEWVALIDATIONEDIT = 198;

    /**
     * Maps each app-wide R.layout id to a local id from 1 to 198. SparseIntArray.get returns 0 for
     * a missing key, and because local ids start at 1, a 0 from this table tells getDataBinder and
     * the View[] overload that the layout is not one of this mapper's.
     */
    public static final SparseIntArray layoutIdsByCode;

    static {
        // The initial capacity of 198 matches the number of put calls below, one per layout.
        layoutIdsByCode = new SparseIntArray(198);

        // Keys are R.layout values, whose numbers are assigned outside this class; only the local
        // ids on the right are fixed here, and each must equal the matching constant's case value
        // in a range method.
        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_annotation_alert_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMANNOTATIONALERTWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_annotation_weak_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMANNOTATIONWEAKWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_banner, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBANNER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_banner_image, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBANNERIMAGE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_border, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBORDER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_border_margin_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBORDERMARGINWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_fill_align_end, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONFILLALIGNEND);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_fill_icon_align_end, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONFILLICONALIGNEND);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_link, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONLINK);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_link_align_start_annotation, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONLINKALIGNSTARTANNOTATION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_normal, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL40DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL40DPMARGIN28DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_normal_web, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMALWEB);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_primary, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONPRIMARY);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_primary_large, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONPRIMARYLARGE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_secondary_40dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARY40DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_secondary_40dp_margin_28dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARY40DPMARGIN28DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_secondary_white_40dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARYWHITE40DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_text, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONTEXT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_button_text_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONTEXTWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_caption_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMCAPTIONWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_card_plan, LAYOUT_JALANRENTACARADAPTERCOMMONITEMCARDPLAN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_check_box, LAYOUT_JALANRENTACARADAPTERCOMMONITEMCHECKBOX);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_data, LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATA);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_data_error, LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATAERROR);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_data_error_small, LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATAERRORSMALL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_description, LAYOUT_JALANRENTACARADAPTERCOMMONITEMDESCRIPTION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_description_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMDESCRIPTIONWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_error, LAYOUT_JALANRENTACARADAPTERCOMMONITEMERROR);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_group_title, LAYOUT_JALANRENTACARADAPTERCOMMONITEMGROUPTITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_headline1, LAYOUT_JALANRENTACARADAPTERCOMMONITEMHEADLINE1);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin12_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN12WHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin2, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN2);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin2_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN2WHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin4, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN4);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin4_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN4WHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin_half, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINHALF);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin_half_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINHALFWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_margin_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_notice, LAYOUT_JALANRENTACARADAPTERCOMMONITEMNOTICE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_bold, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2SUBVALUE18ALIGNENDBOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_red_bold_tax, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2SUBVALUE18ALIGNENDREDBOLDTAX);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_w100dp_background_base, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W100DPBACKGROUNDBASE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_next, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W100DPBACKGROUNDBASENEXT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp_sub_weak, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DPSUBWEAK);

        // The pairing goes by constant, not by name, so the local id stored here is 49, which
        // getDataBinderUpTo50 matches to TextPairBinding2.
        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp_value_red_bold, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DPVALUERED);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_pane2_w92dp_title_weak, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W92DPTITLEWEAK);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_point_rate_label_w92dp, LAYOUT_JALANRENTACARADAPTERCOMMONITEMPOINTRATELABELW92DP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_radio_button, LAYOUT_JALANRENTACARADAPTERCOMMONITEMRADIOBUTTON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_selection_list_title, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSELECTIONLISTTITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_spinner, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSPINNER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_spinner_button, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSPINNERBUTTON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_stage, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSTAGE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_sub, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUB);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_sub2, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUB2);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_sub_bold, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBBOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_sub_title_old, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTITLEOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_sub_title_reservation_confirm, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTITLERESERVATIONCONFIRM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_sub_total, LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTOTAL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_text, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETEXT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_title, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_title_old, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETITLEOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_value, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_value_bold, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUEBOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_value_old, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUEOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_table_value_title_weak, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUETITLEWEAK);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_annotation_bold_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONBOLDWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_annotation_weak, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWEAK);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_annotation_weak_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWEAKWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_annotation_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_list_center, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTLISTCENTER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_maxlines, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTMAXLINES);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_old, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_text_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title_middle, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title_middle_old, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLEOLD);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title_middle_with_ribbon, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLEWITHRIBBON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title_screen, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESCREEN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title_small_bold2_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESMALLBOLD2WHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_title_small_bold_align_center_white, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESMALLBOLDALIGNCENTERWHITE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_topic_reservation, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTOPICRESERVATION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_total, LAYOUT_JALANRENTACARADAPTERCOMMONITEMTOTAL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_url_link_right, LAYOUT_JALANRENTACARADAPTERCOMMONITEMURLLINKRIGHT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_validation_ages, LAYOUT_JALANRENTACARADAPTERCOMMONITEMVALIDATIONAGES);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_common_item_validation_edit, LAYOUT_JALANRENTACARADAPTERCOMMONITEMVALIDATIONEDIT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_acquired_item_header, LAYOUT_JALANRENTACARADAPTERCOUPONACQUIREDITEMHEADER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_get_item_coupon_info_header, LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMCOUPONINFOHEADER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_get_item_header, LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMHEADER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_get_item_my_page_link, LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMMYPAGELINK);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_list_item_category_header, LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCATEGORYHEADER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_list_item_category_text, LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCATEGORYTEXT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_list_item_caution_header, LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCAUTIONHEADER);

        // A single entry serves id 98 even though two tags are accepted; the choice between the
        // two bindings happens later, from the root view's tag.
        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_coupon_list_item_coupon, LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCOUPON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_multi_line_item, LAYOUT_JALANRENTACARADAPTERMULTILINEITEM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_office_detail_plan_list_item_top, LAYOUT_JALANRENTACARADAPTEROFFICEDETAILPLANLISTITEMTOP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_compensation, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMCOMPENSATION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_date_time, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMDATETIME);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_divider, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMDIVIDER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_error_bottom, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORBOTTOM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_error_item, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORITEM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_error_top, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORTOP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_expandable_title, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMEXPANDABLETITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_option, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMOPTION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_plan_info, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMPLANINFO);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_sub_button_info, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMSUBBUTTONINFO);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_sub_fixed_width, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMSUBFIXEDWIDTH);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_plan_detail_item_title_sub_small, LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMTITLESUBSMALL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_airplane, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMAIRPLANE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_completed_meessage, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMCOMPLETEDMEESSAGE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_crew_number, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMCREWNUMBER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_plan_info, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMPLANINFO);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_point_rate_label, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMPOINTRATELABEL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_stage_info, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMSTAGEINFO);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_item_stage_label, LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMSTAGELABEL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_list_item_enterprise_office_name, LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMENTERPRISEOFFICENAME);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_list_item_footer, LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMFOOTER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_list_item_header, LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMHEADER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_reservation_list_item_stage, LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMSTAGE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_condition_detail_item_budget, LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMBUDGET);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_condition_detail_item_crew_number, LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMCREWNUMBER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_condition_detail_item_radio_button, LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMRADIOBUTTON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom_ab_a, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOMABA);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom_ab_b, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOMABB);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_header, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMHEADER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_middle, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMMIDDLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_top, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMTOP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_list_item_top2, LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMTOP2);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_search_plan_price_item, LAYOUT_JALANRENTACARADAPTERSEARCHPLANPRICEITEM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_top_item_key_visual, LAYOUT_JALANRENTACARADAPTERTOPITEMKEYVISUAL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_top_item_search_button, LAYOUT_JALANRENTACARADAPTERTOPITEMSEARCHBUTTON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_top_item_watch_plan, LAYOUT_JALANRENTACARADAPTERTOPITEMWATCHPLAN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_watch_plan_list_item_last_info, LAYOUT_JALANRENTACARADAPTERWATCHPLANLISTITEMLASTINFO);

        layoutIdsByCode.put(R.layout.jalan_rentacar_adapter_watch_plan_list_item_plan, LAYOUT_JALANRENTACARADAPTERWATCHPLANLISTITEMPLAN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_alert_web_view, LAYOUT_JALANRENTACARDIALOGALERTWEBVIEW);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_car_option_detail, LAYOUT_JALANRENTACARDIALOGCAROPTIONDETAIL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_car_type_picker, LAYOUT_JALANRENTACARDIALOGCARTYPEPICKER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_change_office_plan_condition, LAYOUT_JALANRENTACARDIALOGCHANGEOFFICEPLANCONDITION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_change_search_plan_condition, LAYOUT_JALANRENTACARDIALOGCHANGESEARCHPLANCONDITION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_compensation_help, LAYOUT_JALANRENTACARDIALOGCOMPENSATIONHELP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_coupon, LAYOUT_JALANRENTACARDIALOGCOUPON);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_date_time_picker, LAYOUT_JALANRENTACARDIALOGDATETIMEPICKER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_location_picker, LAYOUT_JALANRENTACARDIALOGLOCATIONPICKER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_my_location, LAYOUT_JALANRENTACARDIALOGMYLOCATION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_office_access, LAYOUT_JALANRENTACARDIALOGOFFICEACCESS);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_point_help, LAYOUT_JALANRENTACARDIALOGPOINTHELP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_progress, LAYOUT_JALANRENTACARDIALOGPROGRESS);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_search_condition_budget_picker, LAYOUT_JALANRENTACARDIALOGSEARCHCONDITIONBUDGETPICKER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_search_condition_detail, LAYOUT_JALANRENTACARDIALOGSEARCHCONDITIONDETAIL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_single_line_picker, LAYOUT_JALANRENTACARDIALOGSINGLELINEPICKER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_dialog_web_view, LAYOUT_JALANRENTACARDIALOGWEBVIEW);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_area_picker, LAYOUT_JALANRENTACARFRAGMENTAREAPICKER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_coupon_get, LAYOUT_JALANRENTACARFRAGMENTCOUPONGET);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_coupon_list, LAYOUT_JALANRENTACARFRAGMENTCOUPONLIST);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_initial, LAYOUT_JALANRENTACARFRAGMENTINITIAL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_office_detail, LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAIL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_office_detail_access, LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILACCESS);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_office_detail_basic, LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILBASIC);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_office_detail_plan, LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILPLAN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_plan_detail, LAYOUT_JALANRENTACARFRAGMENTPLANDETAIL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_plan_detail_ab, LAYOUT_JALANRENTACARFRAGMENTPLANDETAILAB);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_cancel_complete, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCANCELCOMPLETE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_cancel_confirm, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCANCELCONFIRM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_complete, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCOMPLETE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_confirm, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCONFIRM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_detail, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONDETAIL);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_input, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONINPUT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_list, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLIST);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_list_current, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLISTCURRENT);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_reservation_list_past, LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLISTPAST);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_search_office_map, LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEMAP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_search_office_page, LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEPAGE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_search_office_page_height, LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEPAGEHEIGHT);

        // As with id 98, one entry covers both accepted tags of id 179; getDataBinderUpTo198 tells
        // them apart.
        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_search_plan, LAYOUT_JALANRENTACARFRAGMENTSEARCHPLAN);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_search_plan_list, LAYOUT_JALANRENTACARFRAGMENTSEARCHPLANLIST);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_top, LAYOUT_JALANRENTACARFRAGMENTTOP);

        layoutIdsByCode.put(R.layout.jalan_rentacar_fragment_watch_plan_list, LAYOUT_JALANRENTACARFRAGMENTWATCHPLANLIST);

        layoutIdsByCode.put(R.layout.jalan_rentacar_holder_load_state_error, LAYOUT_JALANRENTACARHOLDERLOADSTATEERROR);

        layoutIdsByCode.put(R.layout.jalan_rentacar_holder_load_state_loading, LAYOUT_JALANRENTACARHOLDERLOADSTATELOADING);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_member_point_100_over, LAYOUT_JALANRENTACARPARTIALMEMBERPOINT100OVER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_member_point_100_under, LAYOUT_JALANRENTACARPARTIALMEMBERPOINT100UNDER);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_office_access, LAYOUT_JALANRENTACARPARTIALOFFICEACCESS);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_office_plan_condition, LAYOUT_JALANRENTACARPARTIALOFFICEPLANCONDITION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_recycler_view, LAYOUT_JALANRENTACARPARTIALRECYCLERVIEW);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_search_plan_condition, LAYOUT_JALANRENTACARPARTIALSEARCHPLANCONDITION);

        layoutIdsByCode.put(R.layout.jalan_rentacar_partial_search_plan_condition_compensation, LAYOUT_JALANRENTACARPARTIALSEARCHPLANCONDITIONCOMPENSATION);

        // Id 192 gets one entry like every other layout; whether getDataBinder or its View[]
        // overload is called decides how its binding receives the roots.
        layoutIdsByCode.put(R.layout.jalan_rentacar_view_calendar, LAYOUT_JALANRENTACARVIEWCALENDAR);

        layoutIdsByCode.put(R.layout.jalan_rentacar_view_calendar_adapter_item_month_title, LAYOUT_JALANRENTACARVIEWCALENDARADAPTERITEMMONTHTITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_view_calendar_adapter_item_week_title, LAYOUT_JALANRENTACARVIEWCALENDARADAPTERITEMWEEKTITLE);

        layoutIdsByCode.put(R.layout.jalan_rentacar_view_calendar_adapter_week_item, LAYOUT_JALANRENTACARVIEWCALENDARADAPTERWEEKITEM);

        layoutIdsByCode.put(R.layout.jalan_rentacar_view_calendar_item, LAYOUT_JALANRENTACARVIEWCALENDARITEM);

        // Registers id 197, one of the three ids the View[] overload accepts.
        layoutIdsByCode.put(R.layout.jalan_rentacar_view_car_label, LAYOUT_JALANRENTACARVIEWCARLABEL);

        // Last put; after it the table holds 198 entries, one per local id constant.
        layoutIdsByCode.put(R.layout.jalan_rentacar_view_validation_edit, LAYOUT_JALANRENTACARVIEWVALIDATIONEDIT);
    }

    /**
     * This method handles local ids 1 to 50, block 0 of the dispatch in getDataBinder. tag is the
     * root view's tag, which the caller has already checked for null.
     */
    public final ViewDataBinding getDataBinderUpTo50(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Builds TextLabelBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMANNOTATIONALERTWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_annotation_alert_white_0".equals(tag)) {
                    return new TextLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_annotation_alert_white is invalid. Received: " + tag);
            }
            // Id 2 maps to TextBinding4; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMANNOTATIONWEAKWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_annotation_weak_white_0".equals(tag)) {
                    return new TextBinding4(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_annotation_weak_white is invalid. Received: " + tag);
            }
            // An exact string match yields a new WebImageBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBANNER: {
                if ("layout/jalan_rentacar_adapter_common_item_banner_0".equals(tag)) {
                    return new WebImageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_banner is invalid. Received: " + tag);
            }
            // Builds IconBinding only when the tag equals the default-folder string; any other tag
            // throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBANNERIMAGE: {
                if ("layout/jalan_rentacar_adapter_common_item_banner_image_0".equals(tag)) {
                    return new IconBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_banner_image is invalid. Received: " + tag);
            }
            // Id 5 maps to EmptyBindingImpl; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBORDER: {
                if ("layout/jalan_rentacar_adapter_common_item_border_0".equals(tag)) {
                    return new EmptyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_border is invalid. Received: " + tag);
            }
            // An exact string match yields a new ConstraintBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBORDERMARGINWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_border_margin_white_0".equals(tag)) {
                    return new ConstraintBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_border_margin_white is invalid. Received: " + tag);
            }
            // Builds LabelBinding4 only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONFILLALIGNEND: {
                if ("layout/jalan_rentacar_adapter_common_item_button_fill_align_end_0".equals(tag)) {
                    return new LabelBinding4(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_fill_align_end is invalid. Received: " + tag);
            }
            // Id 8 maps to ButtonBinding6; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONFILLICONALIGNEND: {
                if ("layout/jalan_rentacar_adapter_common_item_button_fill_icon_align_end_0".equals(tag)) {
                    return new ButtonBinding6(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_fill_icon_align_end is invalid. Received: " + tag);
            }
            // An exact string match yields a new ButtonBinding7 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONLINK: {
                if ("layout/jalan_rentacar_adapter_common_item_button_link_0".equals(tag)) {
                    return new ButtonBinding7(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_link is invalid. Received: " + tag);
            }
            // Builds ButtonLabelBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONLINKALIGNSTARTANNOTATION: {
                if ("layout/jalan_rentacar_adapter_common_item_button_link_align_start_annotation_0".equals(tag)) {
                    return new ButtonLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_link_align_start_annotation is invalid. Received: " + tag);
            }
            // Id 11 maps to ButtonRowBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL: {
                if ("layout/jalan_rentacar_adapter_common_item_button_normal_0".equals(tag)) {
                    return new ButtonRowBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_normal is invalid. Received: " + tag);
            }
            // An exact string match yields a new SimpleButtonBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL40DP: {
                if ("layout/jalan_rentacar_adapter_common_item_button_normal_40dp_0".equals(tag)) {
                    return new SimpleButtonBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_normal_40dp is invalid. Received: " + tag);
            }
            // Builds ButtonLabelBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMAL40DPMARGIN28DP: {
                if ("layout/jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp_0".equals(tag)) {
                    return new ButtonLabelBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp is invalid. Received: " + tag);
            }
            // Id 14 maps to ButtonBinding2; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONNORMALWEB: {
                if ("layout/jalan_rentacar_adapter_common_item_button_normal_web_0".equals(tag)) {
                    return new ButtonBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_normal_web is invalid. Received: " + tag);
            }
            // An exact string match yields a new ButtonBinding3 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONPRIMARY: {
                if ("layout/jalan_rentacar_adapter_common_item_button_primary_0".equals(tag)) {
                    return new ButtonBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_primary is invalid. Received: " + tag);
            }
            // Builds ButtonBarBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONPRIMARYLARGE: {
                if ("layout/jalan_rentacar_adapter_common_item_button_primary_large_0".equals(tag)) {
                    return new ButtonBarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_primary_large is invalid. Received: " + tag);
            }
            // Id 17 maps to ButtonTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARY40DP: {
                if ("layout/jalan_rentacar_adapter_common_item_button_secondary_40dp_0".equals(tag)) {
                    return new ButtonTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_secondary_40dp is invalid. Received: " + tag);
            }
            // An exact string match yields a new SingleButtonBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARY40DPMARGIN28DP: {
                if ("layout/jalan_rentacar_adapter_common_item_button_secondary_40dp_margin_28dp_0".equals(tag)) {
                    return new SingleButtonBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_secondary_40dp_margin_28dp is invalid. Received: " + tag);
            }
            // Builds ButtonSecondaryWhite40dpItemBinding only when the tag equals the
            // default-folder string; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONSECONDARYWHITE40DP: {
                if ("layout/jalan_rentacar_adapter_common_item_button_secondary_white_40dp_0".equals(tag)) {
                    return new ButtonSecondaryWhite40dpItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_secondary_white_40dp is invalid. Received: " + tag);
            }
            // Id 20 maps to ButtonTextBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONTEXT: {
                if ("layout/jalan_rentacar_adapter_common_item_button_text_0".equals(tag)) {
                    return new ButtonTextBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_text is invalid. Received: " + tag);
            }
            // An exact string match yields a new SingleButtonBinding2 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMBUTTONTEXTWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_button_text_white_0".equals(tag)) {
                    return new SingleButtonBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_button_text_white is invalid. Received: " + tag);
            }
            // Builds TitleBinding2 only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMCAPTIONWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_caption_white_0".equals(tag)) {
                    return new TitleBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_caption_white is invalid. Received: " + tag);
            }
            // Id 23 maps to WebImageItemBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMCARDPLAN: {
                if ("layout/jalan_rentacar_adapter_common_item_card_plan_0".equals(tag)) {
                    return new WebImageItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_card_plan is invalid. Received: " + tag);
            }
            // An exact string match yields a new CheckBoxBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMCHECKBOX: {
                if ("layout/jalan_rentacar_adapter_common_item_check_box_0".equals(tag)) {
                    return new CheckBoxBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_check_box is invalid. Received: " + tag);
            }
            // Builds SingleTextBinding4 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATA: {
                if ("layout/jalan_rentacar_adapter_common_item_data_0".equals(tag)) {
                    return new SingleTextBinding4(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_data is invalid. Received: " + tag);
            }
            // Id 26 maps to PriceLabelBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATAERROR: {
                if ("layout/jalan_rentacar_adapter_common_item_data_error_0".equals(tag)) {
                    return new PriceLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_data_error is invalid. Received: " + tag);
            }
            // An exact string match yields a new TextBinding2 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMDATAERRORSMALL: {
                if ("layout/jalan_rentacar_adapter_common_item_data_error_small_0".equals(tag)) {
                    return new TextBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_data_error_small is invalid. Received: " + tag);
            }
            // Builds BarrierBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMDESCRIPTION: {
                if ("layout/jalan_rentacar_adapter_common_item_description_0".equals(tag)) {
                    return new BarrierBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_description is invalid. Received: " + tag);
            }
            // Id 29 maps to PlanDetailBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMDESCRIPTIONWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_description_white_0".equals(tag)) {
                    return new PlanDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_description_white is invalid. Received: " + tag);
            }
            // An exact string match yields a new TitledImageBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMERROR: {
                if ("layout/jalan_rentacar_adapter_common_item_error_0".equals(tag)) {
                    return new TitledImageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_error is invalid. Received: " + tag);
            }
            // Builds TextImageBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMGROUPTITLE: {
                if ("layout/jalan_rentacar_adapter_common_item_group_title_0".equals(tag)) {
                    return new TextImageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_group_title is invalid. Received: " + tag);
            }
            // Id 32 maps to Headline1ItemBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMHEADLINE1: {
                if ("layout/jalan_rentacar_adapter_common_item_headline1_0".equals(tag)) {
                    return new Headline1ItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_headline1 is invalid. Received: " + tag);
            }
            // An exact string match yields a new DividerBinding5 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN: {
                if ("layout/jalan_rentacar_adapter_common_item_margin_0".equals(tag)) {
                    return new DividerBinding5(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin is invalid. Received: " + tag);
            }
            // Builds SpacerBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN12WHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_margin12_white_0".equals(tag)) {
                    return new SpacerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin12_white is invalid. Received: " + tag);
            }
            // Id 35 maps to DividerBinding2; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN2: {
                if ("layout/jalan_rentacar_adapter_common_item_margin2_0".equals(tag)) {
                    return new DividerBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin2 is invalid. Received: " + tag);
            }
            // An exact string match yields a new DividerBinding3 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN2WHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_margin2_white_0".equals(tag)) {
                    return new DividerBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin2_white is invalid. Received: " + tag);
            }
            // Builds SingleViewBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN4: {
                if ("layout/jalan_rentacar_adapter_common_item_margin4_0".equals(tag)) {
                    return new SingleViewBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin4 is invalid. Received: " + tag);
            }
            // Id 38 maps to PlainViewBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGIN4WHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_margin4_white_0".equals(tag)) {
                    return new PlainViewBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin4_white is invalid. Received: " + tag);
            }
            // An exact string match yields a new DividerBinding6 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINHALF: {
                if ("layout/jalan_rentacar_adapter_common_item_margin_half_0".equals(tag)) {
                    return new DividerBinding6(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin_half is invalid. Received: " + tag);
            }
            // Builds DividerBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINHALFWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_margin_half_white_0".equals(tag)) {
                    return new DividerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin_half_white is invalid. Received: " + tag);
            }
            // Id 41 maps to SingleViewBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMMARGINWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_margin_white_0".equals(tag)) {
                    return new SingleViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_margin_white is invalid. Received: " + tag);
            }
            // An exact string match yields a new TextCardBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMNOTICE: {
                if ("layout/jalan_rentacar_adapter_common_item_notice_0".equals(tag)) {
                    return new TextCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_notice is invalid. Received: " + tag);
            }
            // Builds MultiTextBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2SUBVALUE18ALIGNENDBOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_bold_0".equals(tag)) {
                    return new MultiTextBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_bold is invalid. Received: " + tag);
            }
            // Id 44 maps to RentalInfoBindingImpl; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2SUBVALUE18ALIGNENDREDBOLDTAX: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_red_bold_tax_0".equals(tag)) {
                    return new RentalInfoBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_red_bold_tax is invalid. Received: " + tag);
            }
            // An exact string match yields a new TextPairBindingImpl on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W100DPBACKGROUNDBASE: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_0".equals(tag)) {
                    return new TextPairBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_w100dp_background_base is invalid. Received: " + tag);
            }
            // Builds LabelTextBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W100DPBACKGROUNDBASENEXT: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_next_0".equals(tag)) {
                    return new LabelTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_next is invalid. Received: " + tag);
            }
            // Id 47 maps to PlanDetailBinding5; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DP: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_w155dp_0".equals(tag)) {
                    return new PlanDetailBinding5(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_w155dp is invalid. Received: " + tag);
            }
            // An exact string match yields a new PriceInfoBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DPSUBWEAK: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_w155dp_sub_weak_0".equals(tag)) {
                    return new PriceInfoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_w155dp_sub_weak is invalid. Received: " + tag);
            }
            // Builds TextPairBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W155DPVALUERED: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_w155dp_value_red_bold_0".equals(tag)) {
                    return new TextPairBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_w155dp_value_red_bold is invalid. Received: " + tag);
            }
            // Id 50, the last case of block 0, maps to TitleSubtitleBinding3; a mismatched tag
            // lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPANE2W92DPTITLEWEAK: {
                if ("layout/jalan_rentacar_adapter_common_item_pane2_w92dp_title_weak_0".equals(tag)) {
                    return new TitleSubtitleBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_pane2_w92dp_title_weak is invalid. Received: " + tag);
            }
        }
        // Reached only for an id outside 1 to 50; getDataBinder never sends one here, because a
        // code of 0 limits the local id to that range.
        return null;
    }

    /**
     * Covers local ids 51 to 100, block 1, with the same contract as getDataBinderUpTo50: a
     * matching tag yields a new binding, a wrong non-null tag throws, and an id outside the range
     * falls through to null. Id 98 is the only case here with a second accepted tag.
     */
    public final ViewDataBinding getDataBinderUpTo100(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Id 51, the first case of block 1, builds PointRateBinding3 only for its
            // default-folder tag; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMPOINTRATELABELW92DP: {
                if ("layout/jalan_rentacar_adapter_common_item_point_rate_label_w92dp_0".equals(tag)) {
                    return new PointRateBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_point_rate_label_w92dp is invalid. Received: " + tag);
            }
            // Id 52 maps to RadioOptionBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMRADIOBUTTON: {
                if ("layout/jalan_rentacar_adapter_common_item_radio_button_0".equals(tag)) {
                    return new RadioOptionBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_radio_button is invalid. Received: " + tag);
            }
            // An exact string match yields a new ActionPanelBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSELECTIONLISTTITLE: {
                if ("layout/jalan_rentacar_adapter_common_item_selection_list_title_0".equals(tag)) {
                    return new ActionPanelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_selection_list_title is invalid. Received: " + tag);
            }
            // Builds SpinnerBinding2 only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSPINNER: {
                if ("layout/jalan_rentacar_adapter_common_item_spinner_0".equals(tag)) {
                    return new SpinnerBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_spinner is invalid. Received: " + tag);
            }
            // Id 55 maps to PriceSummaryBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSPINNERBUTTON: {
                if ("layout/jalan_rentacar_adapter_common_item_spinner_button_0".equals(tag)) {
                    return new PriceSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_spinner_button is invalid. Received: " + tag);
            }
            // An exact string match yields a new StageLabelBinding3 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSTAGE: {
                if ("layout/jalan_rentacar_adapter_common_item_stage_0".equals(tag)) {
                    return new StageLabelBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_stage is invalid. Received: " + tag);
            }
            // Builds SubItemBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUB: {
                if ("layout/jalan_rentacar_adapter_common_item_sub_0".equals(tag)) {
                    return new SubItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_sub is invalid. Received: " + tag);
            }
            // Id 58 maps to BarrierBindingImpl; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUB2: {
                if ("layout/jalan_rentacar_adapter_common_item_sub2_0".equals(tag)) {
                    return new BarrierBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_sub2 is invalid. Received: " + tag);
            }
            // An exact string match yields a new ConstraintPanelBinding on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBBOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_sub_bold_0".equals(tag)) {
                    return new ConstraintPanelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_sub_bold is invalid. Received: " + tag);
            }
            // Builds SectionHeaderBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTITLEOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_sub_title_old_0".equals(tag)) {
                    return new SectionHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_sub_title_old is invalid. Received: " + tag);
            }
            // Id 61 maps to BarrierBinding2; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTITLERESERVATIONCONFIRM: {
                if ("layout/jalan_rentacar_adapter_common_item_sub_title_reservation_confirm_0".equals(tag)) {
                    return new BarrierBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_sub_title_reservation_confirm is invalid. Received: " + tag);
            }
            // An exact string match yields a new PlanItemBinding2 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMSUBTOTAL: {
                if ("layout/jalan_rentacar_adapter_common_item_sub_total_0".equals(tag)) {
                    return new PlanItemBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_sub_total is invalid. Received: " + tag);
            }
            // Builds SingleTextBinding3 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETEXT: {
                if ("layout/jalan_rentacar_adapter_common_item_table_text_0".equals(tag)) {
                    return new SingleTextBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_text is invalid. Received: " + tag);
            }
            // Id 64 maps to ResolvableTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETITLE: {
                if ("layout/jalan_rentacar_adapter_common_item_table_title_0".equals(tag)) {
                    return new ResolvableTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_title is invalid. Received: " + tag);
            }
            // An exact string match yields a new TextLabelBinding3 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLETITLEOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_table_title_old_0".equals(tag)) {
                    return new TextLabelBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_title_old is invalid. Received: " + tag);
            }
            // Builds TwoTextBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUE: {
                if ("layout/jalan_rentacar_adapter_common_item_table_value_0".equals(tag)) {
                    return new TwoTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_value is invalid. Received: " + tag);
            }
            // Id 67 maps to PlanSummaryBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUEBOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_table_value_bold_0".equals(tag)) {
                    return new PlanSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_value_bold is invalid. Received: " + tag);
            }
            // An exact string match yields a new SearchTextBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUEOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_table_value_old_0".equals(tag)) {
                    return new SearchTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_value_old is invalid. Received: " + tag);
            }
            // Builds DualTextBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTABLEVALUETITLEWEAK: {
                if ("layout/jalan_rentacar_adapter_common_item_table_value_title_weak_0".equals(tag)) {
                    return new DualTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_table_value_title_weak is invalid. Received: " + tag);
            }
            // Id 70 maps to TextLabelBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXT: {
                if ("layout/jalan_rentacar_adapter_common_item_text_0".equals(tag)) {
                    return new TextLabelBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text is invalid. Received: " + tag);
            }
            // An exact string match yields a new TextLabelBindingImpl on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONBOLDWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_text_annotation_bold_white_0".equals(tag)) {
                    return new TextLabelBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_annotation_bold_white is invalid. Received: " + tag);
            }
            // Builds TextAnnotationWeakItemBinding only when the tag equals the default-folder
            // string; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWEAK: {
                if ("layout/jalan_rentacar_adapter_common_item_text_annotation_weak_0".equals(tag)) {
                    return new TextAnnotationWeakItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_annotation_weak is invalid. Received: " + tag);
            }
            // Id 73 maps to SelectableTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWEAKWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_text_annotation_weak_white_0".equals(tag)) {
                    return new SelectableTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_annotation_weak_white is invalid. Received: " + tag);
            }
            // An exact string match yields a new SelectableTextBinding2 on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTANNOTATIONWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_text_annotation_white_0".equals(tag)) {
                    return new SelectableTextBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_annotation_white is invalid. Received: " + tag);
            }
            // Builds PlanLabelBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTLISTCENTER: {
                if ("layout/jalan_rentacar_adapter_common_item_text_list_center_0".equals(tag)) {
                    return new PlanLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_list_center is invalid. Received: " + tag);
            }
            // Id 76 maps to MaxLinesTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTMAXLINES: {
                if ("layout/jalan_rentacar_adapter_common_item_text_maxlines_0".equals(tag)) {
                    return new MaxLinesTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_maxlines is invalid. Received: " + tag);
            }
            // An exact string match yields a new StringTextBinding2 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_text_old_0".equals(tag)) {
                    return new StringTextBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_old is invalid. Received: " + tag);
            }
            // Builds ResolvedTextBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTEXTWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_text_white_0".equals(tag)) {
                    return new ResolvedTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_text_white is invalid. Received: " + tag);
            }
            // Id 79 maps to HeadingBinding2; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLE: {
                if ("layout/jalan_rentacar_adapter_common_item_title_0".equals(tag)) {
                    return new HeadingBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title is invalid. Received: " + tag);
            }
            // An exact string match yields a new SecondHeadingBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLE: {
                if ("layout/jalan_rentacar_adapter_common_item_title_middle_0".equals(tag)) {
                    return new SecondHeadingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title_middle is invalid. Received: " + tag);
            }
            // Builds HeadingCardBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLEOLD: {
                if ("layout/jalan_rentacar_adapter_common_item_title_middle_old_0".equals(tag)) {
                    return new HeadingCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title_middle_old is invalid. Received: " + tag);
            }
            // Id 82 maps to ImageHeadingBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLEMIDDLEWITHRIBBON: {
                if ("layout/jalan_rentacar_adapter_common_item_title_middle_with_ribbon_0".equals(tag)) {
                    return new ImageHeadingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title_middle_with_ribbon is invalid. Received: " + tag);
            }
            // An exact string match yields a new TextLabelAltBindingImpl on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESCREEN: {
                if ("layout/jalan_rentacar_adapter_common_item_title_screen_0".equals(tag)) {
                    return new TextLabelAltBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title_screen is invalid. Received: " + tag);
            }
            // Builds TitleSmallBold2WhiteItemBinding only when the tag equals the default-folder
            // string; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESMALLBOLD2WHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_title_small_bold2_white_0".equals(tag)) {
                    return new TitleSmallBold2WhiteItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title_small_bold2_white is invalid. Received: " + tag);
            }
            // Id 85 maps to SimpleTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTITLESMALLBOLDALIGNCENTERWHITE: {
                if ("layout/jalan_rentacar_adapter_common_item_title_small_bold_align_center_white_0".equals(tag)) {
                    return new SimpleTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_title_small_bold_align_center_white is invalid. Received: " + tag);
            }
            // An exact string match yields a new StepStatusBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTOPICRESERVATION: {
                if ("layout/jalan_rentacar_adapter_common_item_topic_reservation_0".equals(tag)) {
                    return new StepStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_topic_reservation is invalid. Received: " + tag);
            }
            // Builds FilterSummaryBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMTOTAL: {
                if ("layout/jalan_rentacar_adapter_common_item_total_0".equals(tag)) {
                    return new FilterSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_total is invalid. Received: " + tag);
            }
            // Id 88 maps to RentalTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMURLLINKRIGHT: {
                if ("layout/jalan_rentacar_adapter_common_item_url_link_right_0".equals(tag)) {
                    return new RentalTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_url_link_right is invalid. Received: " + tag);
            }
            // An exact string match yields a new OptionItemBinding3 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMVALIDATIONAGES: {
                if ("layout/jalan_rentacar_adapter_common_item_validation_ages_0".equals(tag)) {
                    return new OptionItemBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_validation_ages is invalid. Received: " + tag);
            }
            // Builds ValidationEditTextBinding only when the tag equals the default-folder string;
            // any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOMMONITEMVALIDATIONEDIT: {
                if ("layout/jalan_rentacar_adapter_common_item_validation_edit_0".equals(tag)) {
                    return new ValidationEditTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_common_item_validation_edit is invalid. Received: " + tag);
            }
            // Id 91 maps to TitleDetailBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONACQUIREDITEMHEADER: {
                if ("layout/jalan_rentacar_adapter_coupon_acquired_item_header_0".equals(tag)) {
                    return new TitleDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_acquired_item_header is invalid. Received: " + tag);
            }
            // An exact string match yields a new ActionDataBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMCOUPONINFOHEADER: {
                if ("layout/jalan_rentacar_adapter_coupon_get_item_coupon_info_header_0".equals(tag)) {
                    return new ActionDataBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_get_item_coupon_info_header is invalid. Received: " + tag);
            }
            // Builds HeaderBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMHEADER: {
                if ("layout/jalan_rentacar_adapter_coupon_get_item_header_0".equals(tag)) {
                    return new HeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_get_item_header is invalid. Received: " + tag);
            }
            // Id 94 maps to ActionButtonBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONGETITEMMYPAGELINK: {
                if ("layout/jalan_rentacar_adapter_coupon_get_item_my_page_link_0".equals(tag)) {
                    return new ActionButtonBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_get_item_my_page_link is invalid. Received: " + tag);
            }
            // An exact string match yields a new ToggleBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCATEGORYHEADER: {
                if ("layout/jalan_rentacar_adapter_coupon_list_item_category_header_0".equals(tag)) {
                    return new ToggleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_list_item_category_header is invalid. Received: " + tag);
            }
            // Builds CouponBindingImpl only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCATEGORYTEXT: {
                if ("layout/jalan_rentacar_adapter_coupon_list_item_category_text_0".equals(tag)) {
                    return new CouponBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_list_item_category_text is invalid. Received: " + tag);
            }
            // Id 97 maps to CouponListItemCautionHeaderBinding; a mismatched tag, such as one from
            // a qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCAUTIONHEADER: {
                if ("layout/jalan_rentacar_adapter_coupon_list_item_caution_header_0".equals(tag)) {
                    return new CouponListItemCautionHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_list_item_caution_header is invalid. Received: " + tag);
            }
            // One layout, two binding classes: the tag names the resource folder the root was
            // inflated from, so each folder's variant gets its own binding, checked in turn before
            // the throw.
            case  LAYOUT_JALANRENTACARADAPTERCOUPONLISTITEMCOUPON: {
                if ("layout/jalan_rentacar_adapter_coupon_list_item_coupon_0".equals(tag)) {
                    return new CouponItemBinding(component, view);
                }
                // The w360dp folder, which Android picks when the available width is at least
                // 360dp, yields CouponDetailBinding2 instead of CouponItemBinding; a tag from any
                // third folder still throws.
                if ("layout-w360dp/jalan_rentacar_adapter_coupon_list_item_coupon_0".equals(tag)) {
                    return new CouponDetailBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_coupon_list_item_coupon is invalid. Received: " + tag);
            }
            // An exact string match yields a new MultiLineItemBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERMULTILINEITEM: {
                if ("layout/jalan_rentacar_adapter_multi_line_item_0".equals(tag)) {
                    return new MultiLineItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_multi_line_item is invalid. Received: " + tag);
            }
            // Id 100, the last case of block 1, builds SearchPlanResultItemBinding2 only for its
            // default-folder tag; any other tag throws.
            case  LAYOUT_JALANRENTACARADAPTEROFFICEDETAILPLANLISTITEMTOP: {
                if ("layout/jalan_rentacar_adapter_office_detail_plan_list_item_top_0".equals(tag)) {
                    return new SearchPlanResultItemBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_office_detail_plan_list_item_top is invalid. Received: " + tag);
            }
        }
        // Reached only for an id outside 51 to 100, which getDataBinder never passes with code 1.
        return null;
    }

    /**
     * Covers local ids 101 to 150, block 2, under the same rules as the other range methods: the
     * tag must match exactly, a wrong non-null tag throws IllegalArgumentException, and an id
     * outside the range returns null. Every case here accepts exactly one tag.
     */
    public final ViewDataBinding getDataBinderUpTo150(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Id 101, the first case of block 2, maps to PlanDetailBinding6; a mismatched tag
            // lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMCOMPENSATION: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_compensation_0".equals(tag)) {
                    return new PlanDetailBinding6(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_compensation is invalid. Received: " + tag);
            }
            // An exact string match yields a new PlanDetailBinding8 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMDATETIME: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_date_time_0".equals(tag)) {
                    return new PlanDetailBinding8(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_date_time is invalid. Received: " + tag);
            }
            // Builds RootLayoutBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMDIVIDER: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_divider_0".equals(tag)) {
                    return new RootLayoutBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_divider is invalid. Received: " + tag);
            }
            // Id 104 maps to RentalLayoutBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORBOTTOM: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_error_bottom_0".equals(tag)) {
                    return new RentalLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_error_bottom is invalid. Received: " + tag);
            }
            // An exact string match yields a new ImageHeaderBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORITEM: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_error_item_0".equals(tag)) {
                    return new ImageHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_error_item is invalid. Received: " + tag);
            }
            // Builds SimpleItemBindingImpl only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMERRORTOP: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_error_top_0".equals(tag)) {
                    return new SimpleItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_error_top is invalid. Received: " + tag);
            }
            // Id 107 maps to ThumbnailInfoBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMEXPANDABLETITLE: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_expandable_title_0".equals(tag)) {
                    return new ThumbnailInfoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_expandable_title is invalid. Received: " + tag);
            }
            // An exact string match yields a new FormBindingImpl on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMOPTION: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_option_0".equals(tag)) {
                    return new FormBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_option is invalid. Received: " + tag);
            }
            // Builds PlanDetailBinding4 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMPLANINFO: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_plan_info_0".equals(tag)) {
                    return new PlanDetailBinding4(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_plan_info is invalid. Received: " + tag);
            }
            // Id 110 maps to MaterialButtonLayoutBinding; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMSUBBUTTONINFO: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_sub_button_info_0".equals(tag)) {
                    return new MaterialButtonLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_sub_button_info is invalid. Received: " + tag);
            }
            // An exact string match yields a new CouponHeaderBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMSUBFIXEDWIDTH: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_sub_fixed_width_0".equals(tag)) {
                    return new CouponHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_sub_fixed_width is invalid. Received: " + tag);
            }
            // Builds PlanDetailItemTitleSubSmallBinding only when the tag equals the
            // default-folder string; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERPLANDETAILITEMTITLESUBSMALL: {
                if ("layout/jalan_rentacar_adapter_plan_detail_item_title_sub_small_0".equals(tag)) {
                    return new PlanDetailItemTitleSubSmallBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_plan_detail_item_title_sub_small is invalid. Received: " + tag);
            }
            // Id 113 maps to SimpleTextBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMAIRPLANE: {
                if ("layout/jalan_rentacar_adapter_reservation_item_airplane_0".equals(tag)) {
                    return new SimpleTextBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_airplane is invalid. Received: " + tag);
            }
            // An exact string match yields a new PlanHeaderBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMCOMPLETEDMEESSAGE: {
                if ("layout/jalan_rentacar_adapter_reservation_item_completed_meessage_0".equals(tag)) {
                    return new PlanHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_completed_meessage is invalid. Received: " + tag);
            }
            // Builds ActionButtonsBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMCREWNUMBER: {
                if ("layout/jalan_rentacar_adapter_reservation_item_crew_number_0".equals(tag)) {
                    return new ActionButtonsBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_crew_number is invalid. Received: " + tag);
            }
            // Id 116 maps to DetailFormBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMPLANINFO: {
                if ("layout/jalan_rentacar_adapter_reservation_item_plan_info_0".equals(tag)) {
                    return new DetailFormBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_plan_info is invalid. Received: " + tag);
            }
            // An exact string match yields a new PointRateBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMPOINTRATELABEL: {
                if ("layout/jalan_rentacar_adapter_reservation_item_point_rate_label_0".equals(tag)) {
                    return new PointRateBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_point_rate_label is invalid. Received: " + tag);
            }
            // Builds ViewModelHeaderBinding only when the tag equals the default-folder string;
            // any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMSTAGEINFO: {
                if ("layout/jalan_rentacar_adapter_reservation_item_stage_info_0".equals(tag)) {
                    return new ViewModelHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_stage_info is invalid. Received: " + tag);
            }
            // Id 119 maps to StageLabelItemBindingImpl; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONITEMSTAGELABEL: {
                if ("layout/jalan_rentacar_adapter_reservation_item_stage_label_0".equals(tag)) {
                    return new StageLabelItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_item_stage_label is invalid. Received: " + tag);
            }
            // An exact string match yields a new ReservationItemBinding2 on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMENTERPRISEOFFICENAME: {
                if ("layout/jalan_rentacar_adapter_reservation_list_item_enterprise_office_name_0".equals(tag)) {
                    return new ReservationItemBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_list_item_enterprise_office_name is invalid. Received: " + tag);
            }
            // Builds DetailBindingImpl only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMFOOTER: {
                if ("layout/jalan_rentacar_adapter_reservation_list_item_footer_0".equals(tag)) {
                    return new DetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_list_item_footer is invalid. Received: " + tag);
            }
            // Id 122 maps to ActionButtonsBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMHEADER: {
                if ("layout/jalan_rentacar_adapter_reservation_list_item_header_0".equals(tag)) {
                    return new ActionButtonsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_list_item_header is invalid. Received: " + tag);
            }
            // An exact string match yields a new StageLabelBinding5 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERRESERVATIONLISTITEMSTAGE: {
                if ("layout/jalan_rentacar_adapter_reservation_list_item_stage_0".equals(tag)) {
                    return new StageLabelBinding5(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_reservation_list_item_stage is invalid. Received: " + tag);
            }
            // Builds CouponStatusBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMBUDGET: {
                if ("layout/jalan_rentacar_adapter_search_condition_detail_item_budget_0".equals(tag)) {
                    return new CouponStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_condition_detail_item_budget is invalid. Received: " + tag);
            }
            // Id 125 maps to SearchConditionDetailItemCrewNumberBinding; a mismatched tag, such as
            // one from a qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMCREWNUMBER: {
                if ("layout/jalan_rentacar_adapter_search_condition_detail_item_crew_number_0".equals(tag)) {
                    return new SearchConditionDetailItemCrewNumberBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_condition_detail_item_crew_number is invalid. Received: " + tag);
            }
            // An exact string match yields a new RadioGroupBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHCONDITIONDETAILITEMRADIOBUTTON: {
                if ("layout/jalan_rentacar_adapter_search_condition_detail_item_radio_button_0".equals(tag)) {
                    return new RadioGroupBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_condition_detail_item_radio_button is invalid. Received: " + tag);
            }
            // Builds PlanItemBinding3 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOM: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_bottom_0".equals(tag)) {
                    return new PlanItemBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_bottom is invalid. Received: " + tag);
            }
            // Id 128 maps to PlanResultItemBinding2; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOMABA: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_bottom_ab_a_0".equals(tag)) {
                    return new PlanResultItemBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_bottom_ab_a is invalid. Received: " + tag);
            }
            // An exact string match yields a new SearchPlanItemBinding4 on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMBOTTOMABB: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_bottom_ab_b_0".equals(tag)) {
                    return new SearchPlanItemBinding4(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_bottom_ab_b is invalid. Received: " + tag);
            }
            // Builds MemberPointBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMHEADER: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_header_0".equals(tag)) {
                    return new MemberPointBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_header is invalid. Received: " + tag);
            }
            // Id 131 maps to SearchPlanResultItemBinding; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMMIDDLE: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_middle_0".equals(tag)) {
                    return new SearchPlanResultItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_middle is invalid. Received: " + tag);
            }
            // An exact string match yields a new SearchPlanResultBinding on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMTOP: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_top_0".equals(tag)) {
                    return new SearchPlanResultBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_top is invalid. Received: " + tag);
            }
            // Builds SearchPlanResultItemBindingImpl only when the tag equals the default-folder
            // string; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANLISTITEMTOP2: {
                if ("layout/jalan_rentacar_adapter_search_plan_list_item_top2_0".equals(tag)) {
                    return new SearchPlanResultItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_list_item_top2 is invalid. Received: " + tag);
            }
            // Id 134 maps to TitleSubtitleBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERSEARCHPLANPRICEITEM: {
                if ("layout/jalan_rentacar_adapter_search_plan_price_item_0".equals(tag)) {
                    return new TitleSubtitleBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_search_plan_price_item is invalid. Received: " + tag);
            }
            // An exact string match yields a new IconBinding3 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERTOPITEMKEYVISUAL: {
                if ("layout/jalan_rentacar_adapter_top_item_key_visual_0".equals(tag)) {
                    return new IconBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_top_item_key_visual is invalid. Received: " + tag);
            }
            // Builds SearchCounterBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERTOPITEMSEARCHBUTTON: {
                if ("layout/jalan_rentacar_adapter_top_item_search_button_0".equals(tag)) {
                    return new SearchCounterBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_top_item_search_button is invalid. Received: " + tag);
            }
            // Id 137 maps to SearchedWatchPlanItemBinding; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARADAPTERTOPITEMWATCHPLAN: {
                if ("layout/jalan_rentacar_adapter_top_item_watch_plan_0".equals(tag)) {
                    return new SearchedWatchPlanItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_top_item_watch_plan is invalid. Received: " + tag);
            }
            // An exact string match yields a new WatchPlanListItemLastInfoBinding on each call;
            // otherwise the exception reports the received tag.
            case  LAYOUT_JALANRENTACARADAPTERWATCHPLANLISTITEMLASTINFO: {
                if ("layout/jalan_rentacar_adapter_watch_plan_list_item_last_info_0".equals(tag)) {
                    return new WatchPlanListItemLastInfoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_watch_plan_list_item_last_info is invalid. Received: " + tag);
            }
            // Builds SearchedWatchPlanBinding only when the tag equals the default-folder string;
            // any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARADAPTERWATCHPLANLISTITEMPLAN: {
                if ("layout/jalan_rentacar_adapter_watch_plan_list_item_plan_0".equals(tag)) {
                    return new SearchedWatchPlanBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_adapter_watch_plan_list_item_plan is invalid. Received: " + tag);
            }
            // Id 140 maps to CounterBinding; a mismatched tag, such as one from a qualified layout
            // folder, lands on the throw.
            case  LAYOUT_JALANRENTACARDIALOGALERTWEBVIEW: {
                if ("layout/jalan_rentacar_dialog_alert_web_view_0".equals(tag)) {
                    return new CounterBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_alert_web_view is invalid. Received: " + tag);
            }
            // An exact string match yields a new PlanDetailBinding9 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARDIALOGCAROPTIONDETAIL: {
                if ("layout/jalan_rentacar_dialog_car_option_detail_0".equals(tag)) {
                    return new PlanDetailBinding9(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_car_option_detail is invalid. Received: " + tag);
            }
            // Builds RentalPlanBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARDIALOGCARTYPEPICKER: {
                if ("layout/jalan_rentacar_dialog_car_type_picker_0".equals(tag)) {
                    return new RentalPlanBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_car_type_picker is invalid. Received: " + tag);
            }
            // Id 143 maps to BottomBarBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARDIALOGCHANGEOFFICEPLANCONDITION: {
                if ("layout/jalan_rentacar_dialog_change_office_plan_condition_0".equals(tag)) {
                    return new BottomBarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_change_office_plan_condition is invalid. Received: " + tag);
            }
            // An exact string match yields a new SearchConditionBinding on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARDIALOGCHANGESEARCHPLANCONDITION: {
                if ("layout/jalan_rentacar_dialog_change_search_plan_condition_0".equals(tag)) {
                    return new SearchConditionBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_change_search_plan_condition is invalid. Received: " + tag);
            }
            // Builds ScrollContentBindingImpl only when the tag equals the default-folder string;
            // any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARDIALOGCOMPENSATIONHELP: {
                if ("layout/jalan_rentacar_dialog_compensation_help_0".equals(tag)) {
                    return new ScrollContentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_compensation_help is invalid. Received: " + tag);
            }
            // Id 146 maps to FragmentContainerBinding2; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARDIALOGCOUPON: {
                if ("layout/jalan_rentacar_dialog_coupon_0".equals(tag)) {
                    return new FragmentContainerBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_coupon is invalid. Received: " + tag);
            }
            // An exact string match yields a new CalendarToolbarBinding on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARDIALOGDATETIMEPICKER: {
                if ("layout/jalan_rentacar_dialog_date_time_picker_0".equals(tag)) {
                    return new CalendarToolbarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_date_time_picker is invalid. Received: " + tag);
            }
            // Builds MainLayoutBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARDIALOGLOCATIONPICKER: {
                if ("layout/jalan_rentacar_dialog_location_picker_0".equals(tag)) {
                    return new MainLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_location_picker is invalid. Received: " + tag);
            }
            // Id 149 maps to ProgressBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARDIALOGMYLOCATION: {
                if ("layout/jalan_rentacar_dialog_my_location_0".equals(tag)) {
                    return new ProgressBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_my_location is invalid. Received: " + tag);
            }
            // Id 150, the last case of block 2, yields a new OfficeAccessFragmentBinding on an
            // exact match; otherwise the exception reports the received tag.
            case  LAYOUT_JALANRENTACARDIALOGOFFICEACCESS: {
                if ("layout/jalan_rentacar_dialog_office_access_0".equals(tag)) {
                    return new OfficeAccessFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_office_access is invalid. Received: " + tag);
            }
        }
        // Reached only for an id outside 101 to 150, which getDataBinder never passes with code 2.
        return null;
    }

    /**
     * Covers local ids 151 to 198, block 3, so it holds 48 cases rather than 50. The calendar
     * cases are not in numeric order, which does not matter for a switch. Ids 192, 197 and 198
     * wrap the single root in a one-element array because their bindings take View[]; id 179
     * accepts two tags.
     */
    public final ViewDataBinding getDataBinderUpTo198(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Id 151, the first case of block 3, builds DialogPointHelpBinding only for its
            // default-folder tag; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARDIALOGPOINTHELP: {
                if ("layout/jalan_rentacar_dialog_point_help_0".equals(tag)) {
                    return new DialogPointHelpBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_point_help is invalid. Received: " + tag);
            }
            // Id 152 maps to RootLayoutBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARDIALOGPROGRESS: {
                if ("layout/jalan_rentacar_dialog_progress_0".equals(tag)) {
                    return new RootLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_progress is invalid. Received: " + tag);
            }
            // An exact string match yields a new PickerBinding2 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARDIALOGSEARCHCONDITIONBUDGETPICKER: {
                if ("layout/jalan_rentacar_dialog_search_condition_budget_picker_0".equals(tag)) {
                    return new PickerBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_search_condition_budget_picker is invalid. Received: " + tag);
            }
            // Builds BottomBarBinding5 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARDIALOGSEARCHCONDITIONDETAIL: {
                if ("layout/jalan_rentacar_dialog_search_condition_detail_0".equals(tag)) {
                    return new BottomBarBinding5(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_search_condition_detail is invalid. Received: " + tag);
            }
            // Id 155 maps to ToolbarListBinding4; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARDIALOGSINGLELINEPICKER: {
                if ("layout/jalan_rentacar_dialog_single_line_picker_0".equals(tag)) {
                    return new ToolbarListBinding4(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_single_line_picker is invalid. Received: " + tag);
            }
            // An exact string match yields a new WebViewBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARDIALOGWEBVIEW: {
                if ("layout/jalan_rentacar_dialog_web_view_0".equals(tag)) {
                    return new WebViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_dialog_web_view is invalid. Received: " + tag);
            }
            // Builds RecyclerViewBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTAREAPICKER: {
                if ("layout/jalan_rentacar_fragment_area_picker_0".equals(tag)) {
                    return new RecyclerViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_area_picker is invalid. Received: " + tag);
            }
            // Id 158 maps to BottomBarToolbarBindingImpl; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTCOUPONGET: {
                if ("layout/jalan_rentacar_fragment_coupon_get_0".equals(tag)) {
                    return new BottomBarToolbarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_coupon_get is invalid. Received: " + tag);
            }
            // An exact string match yields a new RefreshableListBinding on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTCOUPONLIST: {
                if ("layout/jalan_rentacar_fragment_coupon_list_0".equals(tag)) {
                    return new RefreshableListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_coupon_list is invalid. Received: " + tag);
            }
            // Builds ToolbarTitleBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTINITIAL: {
                if ("layout/jalan_rentacar_fragment_initial_0".equals(tag)) {
                    return new ToolbarTitleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_initial is invalid. Received: " + tag);
            }
            // Id 161 maps to TabbedPagerBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAIL: {
                if ("layout/jalan_rentacar_fragment_office_detail_0".equals(tag)) {
                    return new TabbedPagerBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_office_detail is invalid. Received: " + tag);
            }
            // An exact string match yields a new FragmentOfficeDetailAccessBinding on each call;
            // otherwise the exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILACCESS: {
                if ("layout/jalan_rentacar_fragment_office_detail_access_0".equals(tag)) {
                    return new FragmentOfficeDetailAccessBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_office_detail_access is invalid. Received: " + tag);
            }
            // Builds RecyclerBinding5 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILBASIC: {
                if ("layout/jalan_rentacar_fragment_office_detail_basic_0".equals(tag)) {
                    return new RecyclerBinding5(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_office_detail_basic is invalid. Received: " + tag);
            }
            // Id 164 maps to FragmentOfficeDetailPlanBinding; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTOFFICEDETAILPLAN: {
                if ("layout/jalan_rentacar_fragment_office_detail_plan_0".equals(tag)) {
                    return new FragmentOfficeDetailPlanBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_office_detail_plan is invalid. Received: " + tag);
            }
            // An exact string match yields a new SearchResultBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTPLANDETAIL: {
                if ("layout/jalan_rentacar_fragment_plan_detail_0".equals(tag)) {
                    return new SearchResultBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_plan_detail is invalid. Received: " + tag);
            }
            // Builds ToolbarListBinding2 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTPLANDETAILAB: {
                if ("layout/jalan_rentacar_fragment_plan_detail_ab_0".equals(tag)) {
                    return new ToolbarListBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_plan_detail_ab is invalid. Received: " + tag);
            }
            // Id 167 maps to ListToolbarBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCANCELCOMPLETE: {
                if ("layout/jalan_rentacar_fragment_reservation_cancel_complete_0".equals(tag)) {
                    return new ListToolbarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_cancel_complete is invalid. Received: " + tag);
            }
            // An exact string match yields a new ToolbarListAltBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCANCELCONFIRM: {
                if ("layout/jalan_rentacar_fragment_reservation_cancel_confirm_0".equals(tag)) {
                    return new ToolbarListAltBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_cancel_confirm is invalid. Received: " + tag);
            }
            // Builds ReservationListBinding only when the tag equals the default-folder string;
            // any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCOMPLETE: {
                if ("layout/jalan_rentacar_fragment_reservation_complete_0".equals(tag)) {
                    return new ReservationListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_complete is invalid. Received: " + tag);
            }
            // Id 170 maps to BottomBarBinding3; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONCONFIRM: {
                if ("layout/jalan_rentacar_fragment_reservation_confirm_0".equals(tag)) {
                    return new BottomBarBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_confirm is invalid. Received: " + tag);
            }
            // An exact string match yields a new RecyclerToolbarBindingImpl on each call;
            // otherwise the exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONDETAIL: {
                if ("layout/jalan_rentacar_fragment_reservation_detail_0".equals(tag)) {
                    return new RecyclerToolbarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_detail is invalid. Received: " + tag);
            }
            // Builds RecyclerEditableBinding only when the tag equals the default-folder string;
            // any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONINPUT: {
                if ("layout/jalan_rentacar_fragment_reservation_input_0".equals(tag)) {
                    return new RecyclerEditableBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_input is invalid. Received: " + tag);
            }
            // Id 173 maps to TabPagerBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLIST: {
                if ("layout/jalan_rentacar_fragment_reservation_list_0".equals(tag)) {
                    return new TabPagerBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_list is invalid. Received: " + tag);
            }
            // An exact string match yields a new FragmentReservationListCurrentBinding on each
            // call; otherwise the exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLISTCURRENT: {
                if ("layout/jalan_rentacar_fragment_reservation_list_current_0".equals(tag)) {
                    return new FragmentReservationListCurrentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_list_current is invalid. Received: " + tag);
            }
            // Builds ListBinding only when the tag equals the default-folder string; any other tag
            // throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTRESERVATIONLISTPAST: {
                if ("layout/jalan_rentacar_fragment_reservation_list_past_0".equals(tag)) {
                    return new ListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_reservation_list_past is invalid. Received: " + tag);
            }
            // Id 176 maps to SearchOfficePageBinding; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEMAP: {
                if ("layout/jalan_rentacar_fragment_search_office_map_0".equals(tag)) {
                    return new SearchOfficePageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_search_office_map is invalid. Received: " + tag);
            }
            // An exact string match yields a new CardDetailBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEPAGE: {
                if ("layout/jalan_rentacar_fragment_search_office_page_0".equals(tag)) {
                    return new CardDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_search_office_page is invalid. Received: " + tag);
            }
            // Builds WebCardBinding only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTSEARCHOFFICEPAGEHEIGHT: {
                if ("layout/jalan_rentacar_fragment_search_office_page_height_0".equals(tag)) {
                    return new WebCardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_search_office_page_height is invalid. Received: " + tag);
            }
            // Like id 98, this layout has a default-folder variant and a w360dp variant; the tag
            // decides between ToolbarListBinding3 and ToolbarBottomBarBinding, and the default
            // check runs first.
            case  LAYOUT_JALANRENTACARFRAGMENTSEARCHPLAN: {
                if ("layout/jalan_rentacar_fragment_search_plan_0".equals(tag)) {
                    return new ToolbarListBinding3(component, view);
                }
                // Matches only when the root came from the w360dp folder, which Android selects at
                // an available width of 360dp or more; a tag from any other folder falls to the
                // throw.
                if ("layout-w360dp/jalan_rentacar_fragment_search_plan_0".equals(tag)) {
                    return new ToolbarBottomBarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_search_plan is invalid. Received: " + tag);
            }
            // Builds RefreshListBinding3 only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARFRAGMENTSEARCHPLANLIST: {
                if ("layout/jalan_rentacar_fragment_search_plan_list_0".equals(tag)) {
                    return new RefreshListBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_search_plan_list is invalid. Received: " + tag);
            }
            // Id 181 maps to ScrollListBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARFRAGMENTTOP: {
                if ("layout/jalan_rentacar_fragment_top_0".equals(tag)) {
                    return new ScrollListBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_top is invalid. Received: " + tag);
            }
            // An exact string match yields a new SwipeListToolbarBinding on each call; otherwise
            // the exception reports the received tag.
            case  LAYOUT_JALANRENTACARFRAGMENTWATCHPLANLIST: {
                if ("layout/jalan_rentacar_fragment_watch_plan_list_0".equals(tag)) {
                    return new SwipeListToolbarBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_fragment_watch_plan_list is invalid. Received: " + tag);
            }
            // Builds ClickableBinding only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARHOLDERLOADSTATEERROR: {
                if ("layout/jalan_rentacar_holder_load_state_error_0".equals(tag)) {
                    return new ClickableBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_holder_load_state_error is invalid. Received: " + tag);
            }
            // Id 184 maps to ProgressBarLayoutBinding; a mismatched tag, such as one from a
            // qualified layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARHOLDERLOADSTATELOADING: {
                if ("layout/jalan_rentacar_holder_load_state_loading_0".equals(tag)) {
                    return new ProgressBarLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_holder_load_state_loading is invalid. Received: " + tag);
            }
            // An exact string match yields a new SummaryBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARPARTIALMEMBERPOINT100OVER: {
                if ("layout/jalan_rentacar_partial_member_point_100_over_0".equals(tag)) {
                    return new SummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_member_point_100_over is invalid. Received: " + tag);
            }
            // Builds SummaryBindingImpl only when the tag equals the default-folder string; any
            // other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARPARTIALMEMBERPOINT100UNDER: {
                if ("layout/jalan_rentacar_partial_member_point_100_under_0".equals(tag)) {
                    return new SummaryBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_member_point_100_under is invalid. Received: " + tag);
            }
            // Id 187 maps to OfficeAccessBinding2; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARPARTIALOFFICEACCESS: {
                if ("layout/jalan_rentacar_partial_office_access_0".equals(tag)) {
                    return new OfficeAccessBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_office_access is invalid. Received: " + tag);
            }
            // An exact string match yields a new RentalDetailBinding on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARPARTIALOFFICEPLANCONDITION: {
                if ("layout/jalan_rentacar_partial_office_plan_condition_0".equals(tag)) {
                    return new RentalDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_office_plan_condition is invalid. Received: " + tag);
            }
            // Builds ListBinding2 only when the tag equals the default-folder string; any other
            // tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARPARTIALRECYCLERVIEW: {
                if ("layout/jalan_rentacar_partial_recycler_view_0".equals(tag)) {
                    return new ListBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_recycler_view is invalid. Received: " + tag);
            }
            // Id 190 maps to CarDetailBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARPARTIALSEARCHPLANCONDITION: {
                if ("layout/jalan_rentacar_partial_search_plan_condition_0".equals(tag)) {
                    return new CarDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_search_plan_condition is invalid. Received: " + tag);
            }
            // An exact string match yields a new OptionItemBinding2 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARPARTIALSEARCHPLANCONDITIONCOMPENSATION: {
                if ("layout/jalan_rentacar_partial_search_plan_condition_compensation_0".equals(tag)) {
                    return new OptionItemBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_partial_search_plan_condition_compensation is invalid. Received: " + tag);
            }
            // Id 195 is matched before ids 193 and 194; it builds SummaryBinding3 only for its
            // default-folder tag, and any other tag throws.
            case  LAYOUT_JALANRENTACARVIEWCALENDARADAPTERWEEKITEM: {
                if ("layout/jalan_rentacar_view_calendar_adapter_week_item_0".equals(tag)) {
                    return new SummaryBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_calendar_adapter_week_item is invalid. Received: " + tag);
            }
            // Id 198's binding constructor takes an array of roots, so the one view is wrapped in
            // a new one-element array; the View[] overload passes the caller's array unchanged
            // instead.
            case  LAYOUT_JALANRENTACARVIEWVALIDATIONEDIT: {
                if ("layout/jalan_rentacar_view_validation_edit_0".equals(tag)) {
                    return new InputBinding(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_validation_edit is invalid. Received: " + tag);
            }
            // Id 193 maps to HeaderTextBinding; a mismatched tag, such as one from a qualified
            // layout folder, lands on the throw.
            case  LAYOUT_JALANRENTACARVIEWCALENDARADAPTERITEMMONTHTITLE: {
                if ("layout/jalan_rentacar_view_calendar_adapter_item_month_title_0".equals(tag)) {
                    return new HeaderTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_calendar_adapter_item_month_title is invalid. Received: " + tag);
            }
            // An exact string match yields a new PriceSummaryBinding5 on each call; otherwise the
            // exception reports the received tag.
            case  LAYOUT_JALANRENTACARVIEWCALENDARADAPTERITEMWEEKTITLE: {
                if ("layout/jalan_rentacar_view_calendar_adapter_item_week_title_0".equals(tag)) {
                    return new PriceSummaryBinding5(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_calendar_adapter_item_week_title is invalid. Received: " + tag);
            }
            // Builds RecyclerBinding3 for id 196 only when the tag equals the default-folder
            // string; any other tag throws IllegalArgumentException.
            case  LAYOUT_JALANRENTACARVIEWCALENDARITEM: {
                if ("layout/jalan_rentacar_view_calendar_item_0".equals(tag)) {
                    return new RecyclerBinding3(component, view);
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_calendar_item is invalid. Received: " + tag);
            }
            // Id 192 sits near the end of the switch despite its low number; as with id 198, the
            // single root is wrapped in a one-element array for ImagePagerBinding2.
            case  LAYOUT_JALANRENTACARVIEWCALENDAR: {
                if ("layout/jalan_rentacar_view_calendar_0".equals(tag)) {
                    return new ImagePagerBinding2(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_calendar is invalid. Received: " + tag);
            }
            // Id 197, the last case in source order, wraps the root in a one-element array for
            // SingleTextBinding2, matching how the View[] overload builds the same class.
            case  LAYOUT_JALANRENTACARVIEWCARLABEL: {
                if ("layout/jalan_rentacar_view_car_label_0".equals(tag)) {
                    return new SingleTextBinding2(component, new View[]{view});
                }
                throw new IllegalArgumentException("The tag for jalan_rentacar_view_car_label is invalid. Received: " + tag);
            }
        }
        // Reached only for an id outside the block 3 cases; getDataBinder sends code 3 only for
        // ids 151 to 198, all of which have a case.
        return null;
    }

    /**
     * This returns the mappers this one depends on: the data binding base adapters mapper and the
     * net.brisavik.android.auth mapper. A new list is built on each call, sized for exactly these
     * two.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(2);
        // Fresh mapper instances are created on every call rather than reused, so callers get no
        // shared state between lists.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new net.brisavik.android.auth.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Resolves a binding property id to its name through InnerBrLookup, with no range check of its
     * own.
     */
    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for an id it lacks, so anything outside 0 to 44 yields null
        // rather than an exception.
        return InnerBrLookup.brNameById.get(id);
    }

    /**
     * Creates a binding for a single inflated root. The result is null when layoutId is not one of
     * this mapper's layouts, a new binding when the root's tag matches the expected string, and an
     * exception for a missing or mismatched tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // An unknown R.layout id reads as 0 from the SparseIntArray, because local ids start at 1
        // and 0 is the absent value.
        int localizedLayoutId = layoutIdsByCode.get(layoutId);
        // Only owned layouts go past this check; for all others the method skips the tag read and
        // returns null at the end.
        if (localizedLayoutId > 0) {
            // The tag is read once here and handed down, so each range method compares the same
            // object.
            final Object tag = view.getTag();
            // A missing tag means the binding class cannot be chosen. This is reported as a
            // RuntimeException before dispatch, while a present but wrong tag throws
            // IllegalArgumentException inside the range method.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are split into blocks of 50 per lookup method
            int code = (localizedLayoutId - 1) / 50;
            // Worked example: local id 137 gives (137 - 1) / 50 = 2, so getDataBinderUpTo150
            // handles it; id 150 gives 149 / 50 = 2 as well, and id 151 gives 150 / 50 = 3.
            if(code == 0) {
                return getDataBinderUpTo50(mapper, view, localizedLayoutId, tag);
            }
            else if(code == 1) {
                return getDataBinderUpTo100(mapper, view, localizedLayoutId, tag);
            }
            else if(code == 2) {
                return getDataBinderUpTo150(mapper, view, localizedLayoutId, tag);
            }
            else if(code == 3) {
                // Block 3 holds ids 151 to 198; the table's largest id is 198, so no larger code
                // arises from its entries.
                return getDataBinderUpTo198(mapper, view, localizedLayoutId, tag);
            }
        }
        // Null here means the layout belongs to no block of this mapper, not that binding failed;
        // tag failures throw instead.
        return null;
    }

    /**
     * Reverse lookup from a root-view tag string to its R.layout id through InnerLayoutIdLookup,
     * returning 0 for a null or unknown tag. Both folder variants of ids 98 and 179 return the
     * same layout id, so getDataBinder later tells them apart by tag again.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag short-circuits to 0 before the map lookup, matching the 0 that unknown tags
        // also produce.
        if (tag == null) {
            return 0;
        }
        // For example, both the default-folder tag and the w360dp tag of the layout with local id
        // 179 return that one layout id, while any unlisted string gives null and so 0.
        Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
        // The null check comes first because unboxing a null Integer would throw
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Builds a binding from several root views; only local ids 192, 197 and 198 are recognised
     * here, and each passes the whole array to its binding. Null or empty input returns null
     * before any table lookup.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // The length check guards the views[0] read below from an index failure on an empty array.
        if (views == null || views.length == 0) {
            return null;
        }
        // Same translation as the single-view path: a 0 result means the layout is not this
        // mapper's, and the method returns null.
        int localizedLayoutId = layoutIdsByCode.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag selects the binding; tags on the remaining views are not
            // examined.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No block split here: the three ids all sit in block 3, and a single switch covers
            // them directly.
            switch(localizedLayoutId) {
                case  LAYOUT_JALANRENTACARVIEWVALIDATIONEDIT: {
                    if ("layout/jalan_rentacar_view_validation_edit_0".equals(tag)) {
                        // The caller's array is passed as is, so its length and order are what the
                        // binding receives.
                        return new InputBinding(mapper, views);
                    }
                    throw new IllegalArgumentException("The tag for jalan_rentacar_view_validation_edit is invalid. Received: " + tag);
                }
                case  LAYOUT_JALANRENTACARVIEWCALENDAR: {
                    if ("layout/jalan_rentacar_view_calendar_0".equals(tag)) {
                        return new ImagePagerBinding2(mapper, views);
                    }
                    throw new IllegalArgumentException("The tag for jalan_rentacar_view_calendar is invalid. Received: " + tag);
                }
                case  LAYOUT_JALANRENTACARVIEWCARLABEL: {
                    if ("layout/jalan_rentacar_view_car_label_0".equals(tag)) {
                        return new SingleTextBinding2(mapper, views);
                    }
                    throw new IllegalArgumentException("The tag for jalan_rentacar_view_car_label is invalid. Received: " + tag);
                }
            }
        }
        // Also reached for owned layouts other than the three cases above, even when their tag is
        // valid.
        return null;
    }

    /**
     * Holds the property-id-to-name table used by convertBrIdToString; its static block runs once,
     * the first time the class is used.
     */
    public static class InnerBrLookup {
        /**
         * Capacity 45 matches the ids 0 to 44 filled below, so the ids are dense and gap-free.
         */
        public static final SparseArray<String> brNameById = new SparseArray<String>(45);

        static {
            // Id 0 is reserved for the library's _all entry, which stands for every property;
            // named properties start at 1.
            brNameById.put(0, "_all");
            brNameById.put(1, "action");
            brNameById.put(2, "actionCompensation");
            brNameById.put(3, "bottomBarButtonName");
            brNameById.put(4, "buttonGetText");
            brNameById.put(5, "buttonTitle");
            brNameById.put(6, "carImageUrl");
            brNameById.put(7, "category");
            brNameById.put(8, "checked");
            brNameById.put(9, "clearTitle");
            brNameById.put(10, "count");
            brNameById.put(11, "couponName");
            brNameById.put(12, "couponUrl");
            brNameById.put(13, "enterpriseImageUrl");
            brNameById.put(14, "expanded");
            brNameById.put(15, "favoriteTitle");
            brNameById.put(16, "favoriteUrl");
            brNameById.put(17, "hasMemberPoint");
            brNameById.put(18, "hasWatchPlan");
            brNameById.put(19, "icon");
            brNameById.put(20, "imageId");
            brNameById.put(21, "imageUrl");
            brNameById.put(22, "item");
            brNameById.put(23, "maxLines");
            brNameById.put(24, "minor");
            brNameById.put(25, "model");
            brNameById.put(26, "officeName");
            brNameById.put(27, "planName");
            brNameById.put(28, "pointUrl");
            brNameById.put(29, "price");
            brNameById.put(30, "radioGroupId");
            brNameById.put(31, "required");
            brNameById.put(32, "scoreInfo");
            brNameById.put(33, "searchConditionViewModel");
            brNameById.put(34, "subInfo");
            // Ids follow the names in character-code order, so subTitle at 35 and subtitle at 38
            // are separate properties, with subValue and subValueSmall between them because
            // uppercase letters sort before lowercase.
            brNameById.put(35, "subTitle");
            brNameById.put(36, "subValue");
            brNameById.put(37, "subValueSmall");
            brNameById.put(38, "subtitle");
            brNameById.put(39, "text");
            brNameById.put(40, "textIsSelectable");
            brNameById.put(41, "title");
            brNameById.put(42, "topicType");
            brNameById.put(43, "value");
            brNameById.put(44, "viewModel");
        }
    }

    /**
     * Holds the tag-to-layout-id table behind getLayoutId; unlike layoutIdsByCode it is keyed by
     * the full tag string, folder prefix included.
     */
    public static class InnerLayoutIdLookup {
        /**
         * 200 tags are stored: one default-folder tag for each of the 198 layouts, plus the w360dp
         * tags of ids 98 and 179.
         */
        public static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(200);

        static {
            // Each key is the folder prefix, a slash, the layout name and the _0 suffix, exactly
            // the strings the range methods compare against; a key typed differently here would
            // make getLayoutId return 0 for a tag that getDataBinder accepts.
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_annotation_alert_white_0", R.layout.jalan_rentacar_adapter_common_item_annotation_alert_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_annotation_weak_white_0", R.layout.jalan_rentacar_adapter_common_item_annotation_weak_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_banner_0", R.layout.jalan_rentacar_adapter_common_item_banner);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_banner_image_0", R.layout.jalan_rentacar_adapter_common_item_banner_image);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_border_0", R.layout.jalan_rentacar_adapter_common_item_border);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_border_margin_white_0", R.layout.jalan_rentacar_adapter_common_item_border_margin_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_fill_align_end_0", R.layout.jalan_rentacar_adapter_common_item_button_fill_align_end);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_fill_icon_align_end_0", R.layout.jalan_rentacar_adapter_common_item_button_fill_icon_align_end);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_link_0", R.layout.jalan_rentacar_adapter_common_item_button_link);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_link_align_start_annotation_0", R.layout.jalan_rentacar_adapter_common_item_button_link_align_start_annotation);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_normal_0", R.layout.jalan_rentacar_adapter_common_item_button_normal);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_normal_40dp_0", R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp_0", R.layout.jalan_rentacar_adapter_common_item_button_normal_40dp_margin28dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_normal_web_0", R.layout.jalan_rentacar_adapter_common_item_button_normal_web);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_primary_0", R.layout.jalan_rentacar_adapter_common_item_button_primary);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_primary_large_0", R.layout.jalan_rentacar_adapter_common_item_button_primary_large);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_secondary_40dp_0", R.layout.jalan_rentacar_adapter_common_item_button_secondary_40dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_secondary_40dp_margin_28dp_0", R.layout.jalan_rentacar_adapter_common_item_button_secondary_40dp_margin_28dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_secondary_white_40dp_0", R.layout.jalan_rentacar_adapter_common_item_button_secondary_white_40dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_text_0", R.layout.jalan_rentacar_adapter_common_item_button_text);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_button_text_white_0", R.layout.jalan_rentacar_adapter_common_item_button_text_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_caption_white_0", R.layout.jalan_rentacar_adapter_common_item_caption_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_card_plan_0", R.layout.jalan_rentacar_adapter_common_item_card_plan);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_check_box_0", R.layout.jalan_rentacar_adapter_common_item_check_box);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_data_0", R.layout.jalan_rentacar_adapter_common_item_data);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_data_error_0", R.layout.jalan_rentacar_adapter_common_item_data_error);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_data_error_small_0", R.layout.jalan_rentacar_adapter_common_item_data_error_small);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_description_0", R.layout.jalan_rentacar_adapter_common_item_description);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_description_white_0", R.layout.jalan_rentacar_adapter_common_item_description_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_error_0", R.layout.jalan_rentacar_adapter_common_item_error);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_group_title_0", R.layout.jalan_rentacar_adapter_common_item_group_title);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_headline1_0", R.layout.jalan_rentacar_adapter_common_item_headline1);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin_0", R.layout.jalan_rentacar_adapter_common_item_margin);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin12_white_0", R.layout.jalan_rentacar_adapter_common_item_margin12_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin2_0", R.layout.jalan_rentacar_adapter_common_item_margin2);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin2_white_0", R.layout.jalan_rentacar_adapter_common_item_margin2_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin4_0", R.layout.jalan_rentacar_adapter_common_item_margin4);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin4_white_0", R.layout.jalan_rentacar_adapter_common_item_margin4_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin_half_0", R.layout.jalan_rentacar_adapter_common_item_margin_half);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin_half_white_0", R.layout.jalan_rentacar_adapter_common_item_margin_half_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_margin_white_0", R.layout.jalan_rentacar_adapter_common_item_margin_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_notice_0", R.layout.jalan_rentacar_adapter_common_item_notice);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_bold_0", R.layout.jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_bold);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_red_bold_tax_0", R.layout.jalan_rentacar_adapter_common_item_pane2_sub_value18_align_end_red_bold_tax);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_0", R.layout.jalan_rentacar_adapter_common_item_pane2_w100dp_background_base);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_next_0", R.layout.jalan_rentacar_adapter_common_item_pane2_w100dp_background_base_next);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_w155dp_0", R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_w155dp_sub_weak_0", R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp_sub_weak);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_w155dp_value_red_bold_0", R.layout.jalan_rentacar_adapter_common_item_pane2_w155dp_value_red_bold);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_pane2_w92dp_title_weak_0", R.layout.jalan_rentacar_adapter_common_item_pane2_w92dp_title_weak);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_point_rate_label_w92dp_0", R.layout.jalan_rentacar_adapter_common_item_point_rate_label_w92dp);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_radio_button_0", R.layout.jalan_rentacar_adapter_common_item_radio_button);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_selection_list_title_0", R.layout.jalan_rentacar_adapter_common_item_selection_list_title);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_spinner_0", R.layout.jalan_rentacar_adapter_common_item_spinner);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_spinner_button_0", R.layout.jalan_rentacar_adapter_common_item_spinner_button);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_stage_0", R.layout.jalan_rentacar_adapter_common_item_stage);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_sub_0", R.layout.jalan_rentacar_adapter_common_item_sub);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_sub2_0", R.layout.jalan_rentacar_adapter_common_item_sub2);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_sub_bold_0", R.layout.jalan_rentacar_adapter_common_item_sub_bold);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_sub_title_old_0", R.layout.jalan_rentacar_adapter_common_item_sub_title_old);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_sub_title_reservation_confirm_0", R.layout.jalan_rentacar_adapter_common_item_sub_title_reservation_confirm);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_sub_total_0", R.layout.jalan_rentacar_adapter_common_item_sub_total);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_text_0", R.layout.jalan_rentacar_adapter_common_item_table_text);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_title_0", R.layout.jalan_rentacar_adapter_common_item_table_title);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_title_old_0", R.layout.jalan_rentacar_adapter_common_item_table_title_old);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_value_0", R.layout.jalan_rentacar_adapter_common_item_table_value);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_value_bold_0", R.layout.jalan_rentacar_adapter_common_item_table_value_bold);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_value_old_0", R.layout.jalan_rentacar_adapter_common_item_table_value_old);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_table_value_title_weak_0", R.layout.jalan_rentacar_adapter_common_item_table_value_title_weak);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_0", R.layout.jalan_rentacar_adapter_common_item_text);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_annotation_bold_white_0", R.layout.jalan_rentacar_adapter_common_item_text_annotation_bold_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_annotation_weak_0", R.layout.jalan_rentacar_adapter_common_item_text_annotation_weak);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_annotation_weak_white_0", R.layout.jalan_rentacar_adapter_common_item_text_annotation_weak_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_annotation_white_0", R.layout.jalan_rentacar_adapter_common_item_text_annotation_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_list_center_0", R.layout.jalan_rentacar_adapter_common_item_text_list_center);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_maxlines_0", R.layout.jalan_rentacar_adapter_common_item_text_maxlines);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_old_0", R.layout.jalan_rentacar_adapter_common_item_text_old);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_text_white_0", R.layout.jalan_rentacar_adapter_common_item_text_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_0", R.layout.jalan_rentacar_adapter_common_item_title);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_middle_0", R.layout.jalan_rentacar_adapter_common_item_title_middle);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_middle_old_0", R.layout.jalan_rentacar_adapter_common_item_title_middle_old);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_middle_with_ribbon_0", R.layout.jalan_rentacar_adapter_common_item_title_middle_with_ribbon);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_screen_0", R.layout.jalan_rentacar_adapter_common_item_title_screen);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_small_bold2_white_0", R.layout.jalan_rentacar_adapter_common_item_title_small_bold2_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_title_small_bold_align_center_white_0", R.layout.jalan_rentacar_adapter_common_item_title_small_bold_align_center_white);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_topic_reservation_0", R.layout.jalan_rentacar_adapter_common_item_topic_reservation);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_total_0", R.layout.jalan_rentacar_adapter_common_item_total);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_url_link_right_0", R.layout.jalan_rentacar_adapter_common_item_url_link_right);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_validation_ages_0", R.layout.jalan_rentacar_adapter_common_item_validation_ages);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_common_item_validation_edit_0", R.layout.jalan_rentacar_adapter_common_item_validation_edit);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_acquired_item_header_0", R.layout.jalan_rentacar_adapter_coupon_acquired_item_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_get_item_coupon_info_header_0", R.layout.jalan_rentacar_adapter_coupon_get_item_coupon_info_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_get_item_header_0", R.layout.jalan_rentacar_adapter_coupon_get_item_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_get_item_my_page_link_0", R.layout.jalan_rentacar_adapter_coupon_get_item_my_page_link);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_list_item_category_header_0", R.layout.jalan_rentacar_adapter_coupon_list_item_category_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_list_item_category_text_0", R.layout.jalan_rentacar_adapter_coupon_list_item_category_text);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_list_item_caution_header_0", R.layout.jalan_rentacar_adapter_coupon_list_item_caution_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_coupon_list_item_coupon_0", R.layout.jalan_rentacar_adapter_coupon_list_item_coupon);
            // Second key for id 98's layout; the value equals the previous line's, so both folder
            // variants resolve to one layout id.
            layoutIdByTag.put("layout-w360dp/jalan_rentacar_adapter_coupon_list_item_coupon_0", R.layout.jalan_rentacar_adapter_coupon_list_item_coupon);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_multi_line_item_0", R.layout.jalan_rentacar_adapter_multi_line_item);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_office_detail_plan_list_item_top_0", R.layout.jalan_rentacar_adapter_office_detail_plan_list_item_top);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_compensation_0", R.layout.jalan_rentacar_adapter_plan_detail_item_compensation);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_date_time_0", R.layout.jalan_rentacar_adapter_plan_detail_item_date_time);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_divider_0", R.layout.jalan_rentacar_adapter_plan_detail_item_divider);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_error_bottom_0", R.layout.jalan_rentacar_adapter_plan_detail_item_error_bottom);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_error_item_0", R.layout.jalan_rentacar_adapter_plan_detail_item_error_item);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_error_top_0", R.layout.jalan_rentacar_adapter_plan_detail_item_error_top);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_expandable_title_0", R.layout.jalan_rentacar_adapter_plan_detail_item_expandable_title);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_option_0", R.layout.jalan_rentacar_adapter_plan_detail_item_option);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_plan_info_0", R.layout.jalan_rentacar_adapter_plan_detail_item_plan_info);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_sub_button_info_0", R.layout.jalan_rentacar_adapter_plan_detail_item_sub_button_info);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_sub_fixed_width_0", R.layout.jalan_rentacar_adapter_plan_detail_item_sub_fixed_width);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_plan_detail_item_title_sub_small_0", R.layout.jalan_rentacar_adapter_plan_detail_item_title_sub_small);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_airplane_0", R.layout.jalan_rentacar_adapter_reservation_item_airplane);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_completed_meessage_0", R.layout.jalan_rentacar_adapter_reservation_item_completed_meessage);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_crew_number_0", R.layout.jalan_rentacar_adapter_reservation_item_crew_number);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_plan_info_0", R.layout.jalan_rentacar_adapter_reservation_item_plan_info);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_point_rate_label_0", R.layout.jalan_rentacar_adapter_reservation_item_point_rate_label);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_stage_info_0", R.layout.jalan_rentacar_adapter_reservation_item_stage_info);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_item_stage_label_0", R.layout.jalan_rentacar_adapter_reservation_item_stage_label);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_list_item_enterprise_office_name_0", R.layout.jalan_rentacar_adapter_reservation_list_item_enterprise_office_name);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_list_item_footer_0", R.layout.jalan_rentacar_adapter_reservation_list_item_footer);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_list_item_header_0", R.layout.jalan_rentacar_adapter_reservation_list_item_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_reservation_list_item_stage_0", R.layout.jalan_rentacar_adapter_reservation_list_item_stage);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_condition_detail_item_budget_0", R.layout.jalan_rentacar_adapter_search_condition_detail_item_budget);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_condition_detail_item_crew_number_0", R.layout.jalan_rentacar_adapter_search_condition_detail_item_crew_number);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_condition_detail_item_radio_button_0", R.layout.jalan_rentacar_adapter_search_condition_detail_item_radio_button);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_bottom_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_bottom_ab_a_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom_ab_a);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_bottom_ab_b_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_bottom_ab_b);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_header_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_header);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_middle_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_middle);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_top_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_top);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_list_item_top2_0", R.layout.jalan_rentacar_adapter_search_plan_list_item_top2);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_search_plan_price_item_0", R.layout.jalan_rentacar_adapter_search_plan_price_item);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_top_item_key_visual_0", R.layout.jalan_rentacar_adapter_top_item_key_visual);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_top_item_search_button_0", R.layout.jalan_rentacar_adapter_top_item_search_button);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_top_item_watch_plan_0", R.layout.jalan_rentacar_adapter_top_item_watch_plan);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_watch_plan_list_item_last_info_0", R.layout.jalan_rentacar_adapter_watch_plan_list_item_last_info);
            layoutIdByTag.put("layout/jalan_rentacar_adapter_watch_plan_list_item_plan_0", R.layout.jalan_rentacar_adapter_watch_plan_list_item_plan);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_alert_web_view_0", R.layout.jalan_rentacar_dialog_alert_web_view);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_car_option_detail_0", R.layout.jalan_rentacar_dialog_car_option_detail);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_car_type_picker_0", R.layout.jalan_rentacar_dialog_car_type_picker);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_change_office_plan_condition_0", R.layout.jalan_rentacar_dialog_change_office_plan_condition);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_change_search_plan_condition_0", R.layout.jalan_rentacar_dialog_change_search_plan_condition);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_compensation_help_0", R.layout.jalan_rentacar_dialog_compensation_help);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_coupon_0", R.layout.jalan_rentacar_dialog_coupon);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_date_time_picker_0", R.layout.jalan_rentacar_dialog_date_time_picker);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_location_picker_0", R.layout.jalan_rentacar_dialog_location_picker);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_my_location_0", R.layout.jalan_rentacar_dialog_my_location);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_office_access_0", R.layout.jalan_rentacar_dialog_office_access);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_point_help_0", R.layout.jalan_rentacar_dialog_point_help);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_progress_0", R.layout.jalan_rentacar_dialog_progress);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_search_condition_budget_picker_0", R.layout.jalan_rentacar_dialog_search_condition_budget_picker);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_search_condition_detail_0", R.layout.jalan_rentacar_dialog_search_condition_detail);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_single_line_picker_0", R.layout.jalan_rentacar_dialog_single_line_picker);
            layoutIdByTag.put("layout/jalan_rentacar_dialog_web_view_0", R.layout.jalan_rentacar_dialog_web_view);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_area_picker_0", R.layout.jalan_rentacar_fragment_area_picker);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_coupon_get_0", R.layout.jalan_rentacar_fragment_coupon_get);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_coupon_list_0", R.layout.jalan_rentacar_fragment_coupon_list);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_initial_0", R.layout.jalan_rentacar_fragment_initial);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_office_detail_0", R.layout.jalan_rentacar_fragment_office_detail);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_office_detail_access_0", R.layout.jalan_rentacar_fragment_office_detail_access);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_office_detail_basic_0", R.layout.jalan_rentacar_fragment_office_detail_basic);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_office_detail_plan_0", R.layout.jalan_rentacar_fragment_office_detail_plan);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_plan_detail_0", R.layout.jalan_rentacar_fragment_plan_detail);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_plan_detail_ab_0", R.layout.jalan_rentacar_fragment_plan_detail_ab);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_cancel_complete_0", R.layout.jalan_rentacar_fragment_reservation_cancel_complete);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_cancel_confirm_0", R.layout.jalan_rentacar_fragment_reservation_cancel_confirm);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_complete_0", R.layout.jalan_rentacar_fragment_reservation_complete);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_confirm_0", R.layout.jalan_rentacar_fragment_reservation_confirm);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_detail_0", R.layout.jalan_rentacar_fragment_reservation_detail);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_input_0", R.layout.jalan_rentacar_fragment_reservation_input);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_list_0", R.layout.jalan_rentacar_fragment_reservation_list);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_list_current_0", R.layout.jalan_rentacar_fragment_reservation_list_current);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_reservation_list_past_0", R.layout.jalan_rentacar_fragment_reservation_list_past);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_search_office_map_0", R.layout.jalan_rentacar_fragment_search_office_map);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_search_office_page_0", R.layout.jalan_rentacar_fragment_search_office_page);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_search_office_page_height_0", R.layout.jalan_rentacar_fragment_search_office_page_height);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_search_plan_0", R.layout.jalan_rentacar_fragment_search_plan);
            // Second key for id 179's layout, again mapping to the same layout id as its
            // default-folder tag just above.
            layoutIdByTag.put("layout-w360dp/jalan_rentacar_fragment_search_plan_0", R.layout.jalan_rentacar_fragment_search_plan);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_search_plan_list_0", R.layout.jalan_rentacar_fragment_search_plan_list);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_top_0", R.layout.jalan_rentacar_fragment_top);
            layoutIdByTag.put("layout/jalan_rentacar_fragment_watch_plan_list_0", R.layout.jalan_rentacar_fragment_watch_plan_list);
            layoutIdByTag.put("layout/jalan_rentacar_holder_load_state_error_0", R.layout.jalan_rentacar_holder_load_state_error);
            layoutIdByTag.put("layout/jalan_rentacar_holder_load_state_loading_0", R.layout.jalan_rentacar_holder_load_state_loading);
            layoutIdByTag.put("layout/jalan_rentacar_partial_member_point_100_over_0", R.layout.jalan_rentacar_partial_member_point_100_over);
            layoutIdByTag.put("layout/jalan_rentacar_partial_member_point_100_under_0", R.layout.jalan_rentacar_partial_member_point_100_under);
            layoutIdByTag.put("layout/jalan_rentacar_partial_office_access_0", R.layout.jalan_rentacar_partial_office_access);
            layoutIdByTag.put("layout/jalan_rentacar_partial_office_plan_condition_0", R.layout.jalan_rentacar_partial_office_plan_condition);
            layoutIdByTag.put("layout/jalan_rentacar_partial_recycler_view_0", R.layout.jalan_rentacar_partial_recycler_view);
            layoutIdByTag.put("layout/jalan_rentacar_partial_search_plan_condition_0", R.layout.jalan_rentacar_partial_search_plan_condition);
            layoutIdByTag.put("layout/jalan_rentacar_partial_search_plan_condition_compensation_0", R.layout.jalan_rentacar_partial_search_plan_condition_compensation);
            layoutIdByTag.put("layout/jalan_rentacar_view_calendar_0", R.layout.jalan_rentacar_view_calendar);
            layoutIdByTag.put("layout/jalan_rentacar_view_calendar_adapter_item_month_title_0", R.layout.jalan_rentacar_view_calendar_adapter_item_month_title);
            layoutIdByTag.put("layout/jalan_rentacar_view_calendar_adapter_item_week_title_0", R.layout.jalan_rentacar_view_calendar_adapter_item_week_title);
            layoutIdByTag.put("layout/jalan_rentacar_view_calendar_adapter_week_item_0", R.layout.jalan_rentacar_view_calendar_adapter_week_item);
            layoutIdByTag.put("layout/jalan_rentacar_view_calendar_item_0", R.layout.jalan_rentacar_view_calendar_item);
            layoutIdByTag.put("layout/jalan_rentacar_view_car_label_0", R.layout.jalan_rentacar_view_car_label);
            // Last of the 200 entries; each tag checked in a range method has a key here, and the
            // two w360dp tags are the only keys beyond one per layout.
            layoutIdByTag.put("layout/jalan_rentacar_view_validation_edit_0", R.layout.jalan_rentacar_view_validation_edit);
        }
    }
}
