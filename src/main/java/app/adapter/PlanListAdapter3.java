/*
 * Turns a room plan search response into a RecyclerView list whose row type is computed from the
 * position: thirteen fixed header rows, then a plan row and a coupon row for each room plan, then
 * one footer row. While an error message is set, the list is only a tab bar row and an error row;
 * with no response bound and no error, only the tab bar row exists. Setters and bindSearchResponse
 * only store state, apart from setHasWidget, setLoadingMore and clearLoadingMore, so the caller
 * must notify before rows change. Each view holder reads the adapter's fields directly when bound
 * and reports taps through null-checked invoke helpers to a PlanListListener. The tab bar holder's
 * constructor stores its views into the adapter, so selectTab works only after that row has been
 * created.
 */
package app.adapter;

import app.widget.StickyHeaderDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import abtest.AbTestRepository;
import app.search.AirlineLogos;
import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.DpUtils;
import app.search.PlanBadgeUtils;
import app.search.AppSettings;
import app.search.SearchErrors;

import net.brisavik.android.auth.R;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.DpSearchPlanResponse;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.RoomRateView;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.RoomStockLabelView;

import app.binding.GttWidgetBinding;

/**
 * Adapter for the room plan search results.
 *
 * The list starts with a fixed header section (tab bar, toggle, notice, the outward and the
 * homeward flight rows, the widget row and the progress row), followed by a plan row and a
 * coupon row for every room plan, and ends with a footer.
 *
 * While an error message is set, only the tab bar and an error row are shown.
 */
public class PlanListAdapter3 extends RecyclerView.Adapter<PlanListAdapter3.BaseViewHolder> implements StickyHeaderDecoration.HeaderAdapter {

    /**
     * Static, so the value is shared by every instance of the adapter. Plan rows show the flag
     * badge only when this is exactly 1; null or any other value hides it.
     */
    private static Integer flagValue; // Integer to allow null value
    /**
     * When true, the constructor marks the header as shown, which hides the toggle row, and every
     * coupon row is collapsed regardless of its coupons.
     */
    private final boolean fromCache;
    private final Context context;
    /**
     * Thirteen rows at positions 0 to 12. Positions 3 to 6 are the outward header, switch, seat
     * and button rows, and 7 to 10 the homeward ones; isTopPosition splits them at 7. The progress
     * row at 12 is the sticky header. Changing the length or order also changes
     * positionToPlanIndex, isTopPosition, isHeaderPosition and the range refreshed by
     * toggleExpanded.
     */
    private static int[] headerViewTypes = new int[]{ViewType.TAB_BAR, ViewType.TOGGLE, ViewType.NOTICE, ViewType.HEADER,
            ViewType.SWITCH, ViewType.SEAT_LIST, ViewType.BUTTONS, ViewType.HEADER, ViewType.SWITCH,
            ViewType.SEAT_LIST, ViewType.BUTTONS, ViewType.GTT_WIDGET, ViewType.PROGRESS};
    /**
     * Each room plan takes two consecutive rows, plan then coupon. Position 13 is the plan row of
     * plan 0, 14 its coupon row, 15 the plan row of plan 1, and so on.
     */
    private static int[] planViewTypes = new int[]{ViewType.PLAN, ViewType.COUPON};
    /**
     * Layout used while errorMessage is non-null: position 0 is the tab bar and position 1 the
     * error row.
     */
    private static int[] searchViewTypes = new int[]{ViewType.TAB_BAR, ViewType.ERROR};
    /**
     * Static list of "hotelCode:planCode:roomTypeCd" keys read from settings, shared by all
     * instances. A plan whose key is in the list has its name drawn in the faded text colour.
     */
    private static final ArrayList<String> favoritePlanKeys = new ArrayList<>();
    private PlanListListener listener;
    /**
     * Null until bindSearchResponse runs, and getItemCount then returns 1. Plan, coupon, header,
     * footer and widget binding read it without a null check, so it must be bound before those
     * rows are shown.
     */
    private DpSearchPlanResponse.Response searchResponse;
    /**
     * Date and airport labels for the outward header row, filled by bindSearchResponse and read
     * when the row is bound.
     */
    private final FlightLabels outwardInfo = new FlightLabels();
    private final FlightLabels homewardInfo = new FlightLabels();
    /**
     * The vacant seat marked as selected for each direction, or null when none is; the seat rows
     * hide both layouts when it is null.
     */
    private DpVacantSeat outwardSeat;
    private DpVacantSeat homewardSeat;
    /**
     * Any non-null value switches the list to the error layout, even when a response is bound.
     */
    private String errorMessage;
    private SearchErrors.ErrorResult errorType;
    /**
     * Total number of plans the caller reports. The footer offers loadedCount minus the plans
     * held, and appendRoomPlans adds plans only while loadedCount is larger than that count.
     */
    private int loadedCount;
    /**
     * Controls the notice, flight header, seat switch, seat list and button rows, which are
     * collapsed while false, and the widget row's spacer, which is shown only while false.
     */
    private boolean expanded;
    private boolean loadingMore;
    /**
     * Set only by the constructor when fromCache is true; while set, the toggle row is collapsed.
     */
    private boolean headerShown;
    /**
     * When true the footer is 45dp taller.
     */
    private boolean hasWidget;
    private DpGttWidgetModel gttWidget;
    /**
     * Assigned by the TabViewHolder constructor and null before that holder exists; selectTab and
     * the tab click handlers dereference them.
     */
    private View tabBar;
    private View firstTab;
    private View secondTab;
    /**
     * 1 marks the first tab and any other value the second. Value 1 also shows the notice text,
     * and the value is passed to the seat rows as their factor.
     */
    private int selectedTab;
    private boolean boolOption = false;

    public PlanListAdapter3(boolean fromCache, Context context) {
        if (fromCache) {
            showHeader();
        }
        // context is assigned before reloadFavoriteKeys, which reads settings through it.
        this.context = context;
        this.fromCache = fromCache;
        reloadFavoriteKeys();
    }

    //Find the position in the plan list
    private static int positionToPlanIndex(int position) {
        // Integer division drops the remainder, so a plan row and its coupon row map to the same
        // plan. Example: positions 13 and 14 give (0 or 1) / 2 = 0, and positions 15 and 16 give
        // 1. Only plan and coupon positions are passed in.
        return (position - headerViewTypes.length) / planViewTypes.length;
    }

    /**
     * True when DpUtils.roomPlanCoupons yields no coupons for the plan. Such a plan shows the
     * empty marker on its plan row and has its coupon row collapsed.
     */
    public static boolean isPlanEmpty(DpRoomPlan roomPlan) {
        List<DiscountCoupon> coupons = DpUtils.roomPlanCoupons(roomPlan);
        return coupons.isEmpty();
    }

    // Collapses a row to zero height and makes it invisible
    private static void collapseView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The row keeps its slot in the adapter with zero height, so no positions shift and the
        // fixed header indices stay valid.
        params.height = 0;
        view.setLayoutParams(params);
        view.setVisibility(View.INVISIBLE);
    }

    // Restores a collapsed row to wrap its content and makes it visible
    private static void expandView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Needed on every bind that shows a row, because a recycled holder may still carry the
        // zero height set by collapseView.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
    }

    public void clearExpanded() {
        // Only the flag is reset; rows keep their current look until they are rebound.
        expanded = false;
    }

    public void selectTab(int tab) {
        // Nothing is notified. Tab value 1 selects the first tab; every other value selects the
        // second. The tab views must already exist, that is the tab bar row has been created.
        selectedTab = tab;
        if (tab == 1) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else {
            secondTab.setSelected(true);
            firstTab.setSelected(false);
        }
    }

    public void setSelectedTab(int tab) {
        // Stores the tab only; the tab bar, notice and seat rows reflect it on their next bind.
        selectedTab = tab;
    }

    public void setErrorState(final String message, final SearchErrors.ErrorResult error) {
        // No notification is made here. A non-null message changes getItemCount to 2, so the list
        // changes only after the caller notifies a data-set change.
        errorMessage = message;
        errorType = error;
    }

    public void setFlagValue(Integer flag) {
        // Static field, so this changes the badge on plan rows of every adapter instance at their
        // next bind.
        flagValue = flag;
    }

    public void setGttWidget(DpGttWidgetModel widget) {
        // Read by plan rows and the widget row on their next bind; no notification is made.
        this.gttWidget = widget;
    }

    public void setBoolOption(boolean useBool) {
        boolOption = useBool;
    }

    public void setListener(PlanListListener listener) {
        this.listener = listener;
    }

    public void setHasWidget(boolean hasWidget) {
        this.hasWidget = hasWidget;
        // The last position is the footer while a response is bound, and its height depends on
        // this flag. In the error layout the last position is the error row instead.
        notifyItemChanged(getItemCount() - 1);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Each ViewType constant maps to one holder class; the widget row is inflated through data
        // binding, and any other value throws.
        switch (viewType) {
            case ViewType.TAB_BAR:
                return new TabViewHolder(parent, this);
            case ViewType.TOGGLE:
                return new ToggleViewHolder(parent, R.layout.row_search_result_list_toggle);
            case ViewType.NOTICE:
                return new NoticeViewHolder(parent);
            case ViewType.HEADER:
                return new FlightHeaderViewHolder(parent);
            case ViewType.SWITCH:
                return new VacantSeatSwitchViewHolder(parent);
            case ViewType.SEAT_LIST:
                return new VacantSeatViewHolder(parent);
            case ViewType.BUTTONS:
                return new ButtonViewHolder(parent);
            case ViewType.PLAN:
                return new PlanViewHolder(parent);
            case ViewType.COUPON:
                return new CouponViewHolder(parent);
            case ViewType.PROGRESS:
                return new ProgressViewHolder(parent);
            case ViewType.FOOTER:
                return new FooterViewHolder(parent);
            case ViewType.ERROR:
                return new WarningViewHolder(parent);
            case ViewType.GTT_WIDGET:
                GttWidgetBinding binding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.adapter_dp_list_gtt_widget, parent, false);
                return new GttViewHolder(binding);
            default:
                throw new RuntimeException(String.format(Locale.getDefault(),
                        "Invalid ViewType %d", viewType));
        }
    }


    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Dispatches on the type stored in the holder at creation. The flight rows appear twice in
        // the header, so isTopPosition decides whether a row shows the outward or the homeward
        // flight.
        switch (holder.getViewType()) {
            case ViewType.TOGGLE:
                ((ToggleViewHolder) holder).bindToggle(this);
                // With the header marked shown, the toggle row is collapsed to zero height instead
                // of being removed.
                if (headerShown) {
                    ((ToggleViewHolder) holder).hideRow();
                } else {
                    ((ToggleViewHolder) holder).showRow();
                }
                break;
            case ViewType.NOTICE:
                ((NoticeViewHolder) holder).bindNotice(this);
                if (expanded) {
                    ((NoticeViewHolder) holder).showRow();
                } else {
                    ((NoticeViewHolder) holder).hideRow();
                }
                break;

            case ViewType.HEADER:
                // Header rows sit at positions 3 and 7; 3 is below 7 and therefore binds the
                // outward labels.
                if (isTopPosition(position)) {
                    ((FlightHeaderViewHolder) holder).bindHeader(this, true, outwardInfo);
                    if (expanded) {
                        ((FlightHeaderViewHolder) holder).showRow();
                    } else {
                        ((FlightHeaderViewHolder) holder).hideRow();
                    }
                } else {
                    ((FlightHeaderViewHolder) holder).bindHeader(this, false, homewardInfo);
                    if (expanded) {
                        ((FlightHeaderViewHolder) holder).showRow();
                    } else {
                        ((FlightHeaderViewHolder) holder).hideRow();
                    }
                }
                break;
            case ViewType.SWITCH:
                // Switch rows sit at positions 4 and 8; only 4 is treated as outward.
                if (isTopPosition(position)) {
                    ((VacantSeatSwitchViewHolder) holder).bindSeatSwitch(this, true, selectedTab);
                    if (expanded) {
                        ((VacantSeatSwitchViewHolder) holder).showRow();
                    } else {
                        ((VacantSeatSwitchViewHolder) holder).hideRow();
                    }
                } else {
                    ((VacantSeatSwitchViewHolder) holder).bindSeatSwitch(this, false, selectedTab);
                    if (expanded) {
                        ((VacantSeatSwitchViewHolder) holder).showRow();
                    } else {
                        ((VacantSeatSwitchViewHolder) holder).hideRow();
                    }
                }
                break;
            case ViewType.SEAT_LIST:
                // Seat rows sit at positions 5 and 9; only 5 is treated as outward.
                if (isTopPosition(position)) {
                    ((VacantSeatViewHolder) holder).bindSeat(this, true, selectedTab);
                    if (expanded) {
                        ((VacantSeatViewHolder) holder).showRow();
                    } else {
                        ((VacantSeatViewHolder) holder).hideRow();
                    }
                } else {
                    ((VacantSeatViewHolder) holder).bindSeat(this, false, selectedTab);
                    if (expanded) {
                        ((VacantSeatViewHolder) holder).showRow();
                    } else {
                        ((VacantSeatViewHolder) holder).hideRow();
                    }
                }
                break;
            case ViewType.BUTTONS:
                ((ButtonViewHolder) holder).bindButtons(this, isTopPosition(position));
                if (expanded) {
                    ((ButtonViewHolder) holder).showRow();
                } else {
                    ((ButtonViewHolder) holder).hideRow();
                }
                break;
            case ViewType.GTT_WIDGET:
                ((GttViewHolder) holder).bindGtt(this);
                break;
            case ViewType.PLAN:
                ((PlanViewHolder) holder).bindPlan(this, position);
                break;
            case ViewType.COUPON:
                ((CouponViewHolder) holder).bindCoupon(this, position);
                break;
            case ViewType.PROGRESS:
                ((ProgressViewHolder) holder).bindProgress(loadedCount, position);
                break;
            case ViewType.FOOTER:
                ((FooterViewHolder) holder).bindFooter(this, loadedCount - searchResponse.roomPlanList.size(), loadingMore);
                break;
            case ViewType.ERROR:
                ((WarningViewHolder) holder).bindError(this, errorMessage, errorType);
                break;
            case ViewType.TAB_BAR:
                ((TabViewHolder) holder).bindTabs(this);
                ((TabViewHolder) holder).showRow();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 5 plans the count is 13 + 2 * 5 + 1 = 24. In the error layout it is 2, and
        // with no response and no error it is 1.
        if (errorMessage != null) {
            return searchViewTypes.length;
        } else if (searchResponse != null) {
            return headerViewTypes.length + planViewTypes.length * searchResponse.roomPlanList.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Header positions are checked before the footer, so with a count of 1 position 0 is the
        // tab bar. With 5 plans, positions 13 to 22 alternate plan and coupon and position 23 is
        // the footer; with an empty plan list, position 13 is the footer.
        if (errorMessage == null) {
            if (position < headerViewTypes.length) {
                return headerViewTypes[position];
            } else if (position == getItemCount() - 1) {
                return ViewType.FOOTER;
            } else {
                return planViewTypes[(position - headerViewTypes.length) % planViewTypes.length];
            }
        } else {
            return searchViewTypes[position];
        }
    }

    private boolean isTopPosition(int position) {
        // 7 is the index of the second header row, so positions below it belong to the outward
        // block.
        return position < 7;
    }

    private void toggleExpanded() {
        // Refreshes 12 rows starting at position 2, that is positions 2 to 13: notice through
        // progress plus the next row. The toggle row at position 1 is not refreshed, because its
        // click handler already updated its own text and icon.
        expanded = !expanded;
        notifyItemRangeChanged(2, headerViewTypes.length - 2 + 1);
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // The progress row is the last entry of headerViewTypes and is the row reported to
        // StickyHeaderDecoration as the header.
        return position == headerViewTypes.length - 1;
    }

    public void bindSearchResponse(DpSearchPlanResponse.Response searchResponse, final Resources res) {
        // Nothing is notified here. Both outward and homeward air info must be present, since
        // their fields are read without null checks.
        this.searchResponse = searchResponse;
        DpSearchPlanResponse.AirInfo outwardAirInfo = searchResponse.outwardAirInfo;
        DpSearchPlanResponse.AirInfo homewardAirInfo = searchResponse.homewardAirInfo;

        // reformatDate receives a normal and a leap year date format.
        outwardInfo.dateLabel = CommonUtils.reformatDate(outwardAirInfo.boardYmd,
                res.getString(R.string.plan_info_date_format),
                res.getString(R.string.plan_info_date_format_leap_year));
        outwardInfo.departureAirport = outwardAirInfo.departureAirportName;
        outwardInfo.arrivalAirport = outwardAirInfo.arrivalAirportName;

        homewardInfo.dateLabel = CommonUtils.reformatDate(homewardAirInfo.boardYmd,
                res.getString(R.string.plan_info_date_format),
                res.getString(R.string.plan_info_date_format_leap_year));
        homewardInfo.departureAirport = homewardAirInfo.departureAirportName;
        homewardInfo.arrivalAirport = homewardAirInfo.arrivalAirportName;
        // Each direction keeps the first seat marked as selected, or null.
        homewardSeat = findSelectedSeat(homewardAirInfo.vacantSeatList);
        outwardSeat = findSelectedSeat(outwardAirInfo.vacantSeatList);
        // Favourite keys are reread so that plan rows bound from this response use the current
        // settings.
        reloadFavoriteKeys();
    }

    private DpVacantSeat findSelectedSeat(List<DpVacantSeat> vacantSeats) {
        // Returns the first non-null seat whose selectedSeat equals "1", or null for an empty list
        // or no match. Non-null entries must carry a non-null selectedSeat, because equals is
        // called on it.
        for (DpVacantSeat vacantSeat : vacantSeats) {
            if (vacantSeat != null && vacantSeat.selectedSeat.equals("1")) {
                return vacantSeat;
            }
        }
        return null;
    }

    public DpSearchPlanResponse.Response getSearchResponseValue() {
        return searchResponse;
    }

    /**
     * True once a response with at least one room plan is bound and no error is shown.
     */
    public boolean hasItems() {
        return errorMessage == null && searchResponse != null && searchResponse.roomPlanList != null
                && !searchResponse.roomPlanList.isEmpty();
    }

    public void setLoadedCount(int loadedCount) {
        // Stored only; the footer and progress rows show the new count when they are next bound.
        this.loadedCount = loadedCount;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore() {
        // Refreshing the last position rebinds the footer so that it shows its loading state.
        loadingMore = true;
        notifyItemChanged(getItemCount() - 1);
    }

    public void clearLoadingMore() {
        // Rebinds the footer so that it drops the loading state and shows the load-more text again
        // if plans remain.
        loadingMore = false;
        notifyItemChanged(getItemCount() - 1);
    }

    public void appendRoomPlans(DpSearchPlanResponse.Response response) {
        // Appends only while fewer plans are held than loadedCount. Example: loadedCount 50 with
        // 20 held appends the new page; with 50 held the response is ignored. The bound response
        // must exist and nothing is notified, although getItemCount grows at once because it reads
        // this list.
        if (loadedCount > searchResponse.roomPlanList.size()) {
            searchResponse.roomPlanList.addAll(response.roomPlanList);
        }
    }

    public boolean isHeaderExpanded() {
        return expanded;
    }

    public void reloadFavoriteKeys() {
        String data = AppSettings.getAlreadyReadDpPlanArray(context);
        favoritePlanKeys.clear();
        // An empty setting yields a single empty-string entry. Every key built for a plan contains
        // two colons, so that entry never matches. Example: "H1:P1:R1,H2:P2:R2" yields two keys.
        String[] planKeys = TextUtils.isEmpty(data) ? new String[]{""} : data.split(",");
        favoritePlanKeys.addAll(Arrays.asList(planKeys));
    }

    private void showHeader() {
        // Called only from the constructor; once set, nothing in the adapter clears it.
        headerShown = true;
    }

    private void invokeFlightSwitch(boolean isOutward) {
        // Each invoke helper drops the event when no listener is set, so taps before setListener
        // do nothing.
        if (listener != null) {
            listener.onFlightSwitch(isOutward);
        }
    }

    private void invokeFooterInfo() {
        if (listener != null) {
            listener.onInfoClick();
        }
    }

    private void invokeCoupons(ArrayList<DiscountCoupon> discountCoupons, String hotelName) {
        if (listener != null) {
            listener.onCouponsClick(discountCoupons, hotelName);
        }
    }

    private void invokeFooterTap() {
        if (listener != null) {
            listener.onFooterTapped();
        }
    }

    private void invokeSeatListToggle(boolean isOutward) {
        if (listener != null) {
            // The adapter itself is passed so the listener can act on the list that raised the
            // event.
            listener.onSeatListToggle(PlanListAdapter3.this, isOutward);
        }
    }

    private void invokeExpandToggle() {
        if (listener != null) {
            // Called after toggleExpanded has already flipped the flag and refreshed the header
            // rows.
            listener.onExpandToggle();
        }
    }

    private void invokePlanSelect(DpRoomPlan roomPlan) {
        if (listener != null) {
            listener.onPlanSelected(roomPlan);
        }
    }

    private void invokeSeatFlagChange(boolean isOutward) {
        if (listener != null) {
            // Reached from the change button shown on a flight header row whose selected flight
            // key contains an underscore.
            listener.onSeatFlagChanged(PlanListAdapter3.this, isOutward);
        }
    }

    /**
     * Distinct integer ids used by the row layout arrays and by onCreateViewHolder; their values
     * are not ordered by position.
     */
    private interface ViewType {
        int TOGGLE = 0;
        int NOTICE = 1;
        int HEADER = 2;
        int SWITCH = 3;
        int SEAT_LIST = 4;
        int BUTTONS = 5;
        int PROGRESS = 6;
        int PLAN = 7;
        int COUPON = 8;
        int FOOTER = 9;
        int ERROR = 10;
        int TAB_BAR = 11;
        int GTT_WIDGET = 12;
    }

    /**
     * Records its view type at construction so that binding can dispatch without recomputing it
     * from the position; showRow and hideRow apply the adapter's expand and collapse helpers to
     * the whole row.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final int viewType;

        BaseViewHolder(ViewGroup parent, @LayoutRes int layout, int viewType) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false));
            this.viewType = viewType;
        }

        BaseViewHolder(ViewDataBinding binding, int viewType) {
            super(binding.getRoot());
            this.viewType = viewType;
        }

        int getViewType() {
            return viewType;
        }

        void showRow() {
            expandView(itemView);
        }

        void hideRow() {
            collapseView(itemView);
        }

        boolean containsSeparator(String date) {
            // True when the text contains an underscore; the text must not be null.
            return date.contains("_");
        }

    }

    /**
     * Besides inflating the tab bar, the constructor hands its three views to the adapter, so the
     * adapter always refers to the tab views of the most recently created tab bar holder.
     */
    public static class TabViewHolder extends BaseViewHolder {

        TabViewHolder(@NonNull ViewGroup parent, @NonNull PlanListAdapter3 adapter) {
            super(parent, R.layout.row_tab_bar, ViewType.TAB_BAR);
            adapter.tabBar = itemView.findViewById(R.id.tab_bar);
            adapter.firstTab = itemView.findViewById(R.id.first_tab);
            adapter.secondTab = itemView.findViewById(R.id.second_tab);
        }

        void bindTabs(PlanListAdapter3 adapter) {
            // The bar is visible only when a listener exists and reports tabs as enabled. The
            // selected state is reapplied from selectedTab, and a tap forwards the tab number only
            // when that tab is not already selected.
            if (adapter.listener != null && adapter.listener.isTabEnabled()) {
                adapter.tabBar.setVisibility(View.VISIBLE);
                adapter.selectTab(adapter.selectedTab);
                adapter.firstTab.setOnClickListener(view -> {
                    if (!adapter.firstTab.isSelected()) {
                        adapter.listener.onTabSelected(1);
                    }
                });
                adapter.secondTab.setOnClickListener(view -> {
                    if (!adapter.secondTab.isSelected()) {
                        adapter.listener.onTabSelected(2);
                    }
                });
            } else {
                adapter.tabBar.setVisibility(View.GONE);
            }
        }
    }

    public static class WarningViewHolder extends BaseViewHolder {
        private final TextView messageView;
        private final View contentLayout;
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final Button actionButton;

        WarningViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_warning, ViewType.ERROR);
            messageView = itemView.findViewById(R.id.message);
            contentLayout = itemView.findViewById(R.id.content);
            iconView = itemView.findViewById(R.id.content_icon);
            titleView = itemView.findViewById(R.id.content_title);
            descriptionView = itemView.findViewById(R.id.content_description);
            actionButton = itemView.findViewById(R.id.content_action);
        }

        /**
         * hideAll runs first because a recycled holder may still show parts of an earlier error.
         * NO_ERROR leaves everything hidden. ERROR_TEXT_ONLY matches none of the three typed
         * branches and shows only the message text, and the three typed errors show the content
         * block with their own texts and action.
         */
        void bindError(PlanListAdapter3 adapter, final String message, final SearchErrors.ErrorResult errorType) {
            hideAll();
            if (errorType == SearchErrors.ErrorResult.NO_ERROR) {
                return;
            }
            final boolean isSimpleMessage = (errorType == SearchErrors.ErrorResult.ERROR_TEXT_ONLY);
            final Resources res = itemView.getResources();
            // Left padding for the action button: 16dp for the no-result case, 12dp for network
            // and system errors. It stays 0 otherwise, which leaves the existing padding
            // untouched.
            int buttonPadding = 0;

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The error row is stretched to the full height of the list.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);

            if (errorType == SearchErrors.ErrorResult.ERROR_NO_RESULT) {
                buttonPadding = DisplayUtils.dpToPx(itemView.getContext(), 16.0F);
                iconView.setVisibility(View.VISIBLE);
                titleView.setText(res.getString(R.string.error_no_hit_title));
                descriptionView.setText(res.getString(R.string.error_no_hit_description));
                actionButton.setText(res.getString(R.string.error_no_hit_action));
                // Compound drawables are cleared because a recycled holder may still carry the
                // refresh icon from a network or system error.
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                actionButton.setOnClickListener(view -> {
                    if (adapter.listener != null) {
                        adapter.listener.onSearchAgain();
                    }
                });
            } else if (errorType == SearchErrors.ErrorResult.ERROR_NETWORK) {
                iconView.setVisibility(View.GONE);
                buttonPadding = DisplayUtils.dpToPx(itemView.getContext(), 12.0F);
                titleView.setText(res.getString(R.string.error_network_title));
                descriptionView.setText(res.getString(R.string.error_network_description));
                actionButton.setText(res.getString(R.string.error_network_action));
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_refresh, 0, 0, 0);
                actionButton.setOnClickListener(view -> {
                    if (adapter.listener != null) {
                        adapter.listener.onRetry();
                    }
                });
            } else if (errorType == SearchErrors.ErrorResult.ERROR_SYSTEM) {
                iconView.setVisibility(View.GONE);
                buttonPadding = DisplayUtils.dpToPx(itemView.getContext(), 12.0F);
                titleView.setText(res.getString(R.string.search_error_system_title));
                descriptionView.setText(res.getString(R.string.search_error_system_description));
                actionButton.setText(res.getString(R.string.search_error_system_button));
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_refresh, 0, 0, 0);
                actionButton.setOnClickListener(view -> {
                    if (adapter.listener != null) {
                        adapter.listener.onRetry();
                    }
                });
            }

            if (buttonPadding > 0) {
                // Only the left padding changes; the other three sides keep their current values.
                actionButton.setPadding(buttonPadding,
                        actionButton.getPaddingTop(),
                        actionButton.getPaddingRight(),
                        actionButton.getPaddingBottom());
            }

            if (isSimpleMessage) {
                // An empty or null message hides the message view instead of showing blank text.
                if (TextUtils.isEmpty(message)) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                }
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }

            if (adapter.listener != null && adapter.listener.isTabEnabled()) {
                // While tabs are enabled, the row waits for a layout pass in which both the tab
                // bar and the row have a height, then shrinks the row by the tab bar height so
                // both fit in the list. Example: a 1200px row with a 150px tab bar becomes 1050px.
                // The listener removes itself after that one adjustment.
                contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (adapter.tabBar != null && adapter.tabBar.getHeight() > 0) {
                            int height = itemView.getHeight();
                            if (height > 0) {
                                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                                layoutParams.height = height - adapter.tabBar.getHeight();
                                itemView.setLayoutParams(layoutParams);
                                DisplayUtils.removeGlobalLayoutListener(WarningViewHolder.this.contentLayout, this);
                            }
                        }
                    }
                });
            }

        }

        void hideAll() {
            // Each view is null-checked because the lookups in the constructor may find no view in
            // the layout.
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public static class FooterViewHolder extends BaseViewHolder {
        private final ListFooterView footerView;
        private final Context appContext;

        /**
         * The footer view is built in code and added as a child of the inflated row rather than
         * being part of the layout.
         */
        FooterViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_footer, ViewType.FOOTER);
            footerView = new ListFooterView(parent.getContext());
            footerView.setLoading(false);
            appContext = parent.getContext().getApplicationContext();
            ((ViewGroup) itemView).addView(footerView);
        }

        void bindFooter(PlanListAdapter3 adapter, int planCount, boolean loadMorePlans) {
            String sortText = appContext.getString(R.string.sorted_by_default);
            // activeSort "1" selects the max price label and "2" the points label; anything else
            // keeps the default. activeSort must be non-null for the first comparison.
            if (adapter.searchResponse.activeSort.equals("1")) {
                sortText = appContext.getString(R.string.sorted_by_max_price);
            } else if ("2".equals(adapter.searchResponse.activeSort)) {
                sortText = appContext.getString(R.string.sorted_by_points);
            }
            footerView.setDescriptionText(appContext.getResources().getString(R.string.sorted_by_format, sortText));
            // The load-more text starts hidden and is shown again below only when plans remain and
            // no load is running.
            footerView.setLoadMoreVisibility(View.GONE);

            int roomCount = adapter.searchResponse.roomPlanList.size();
            ViewGroup.LayoutParams params = footerView.getLayoutParams();
            DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

            //2 or 3 plans don't fill the screen, so the footer takes up the rest (80dp per plan)
            if (roomCount > 1 && roomCount < 4) {
                // heightPixels / 3 is integer division and is truncated before doubling. Example:
                // height 1920px, density 3 and 2 plans give 1280 - 3 * 2 * 80 = 800px; with 1 plan
                // or 4 or more the height is 150dp, which is 450px at density 3.
                params.height = (int) ((metrics.heightPixels / 3 * 2) - (metrics.density * roomCount * 80.0F));
            } else {
                params.height = (int) (metrics.density * 150.0F);
            }

            //with the widget - height +45dp
            if (adapter.hasWidget) {
                // Example: at density 3 the widget adds 135px.
                params.height += (int) (metrics.density * 45.0F);
            }

            footerView.setLayoutParams(params);

            // planCount is the number of plans not yet loaded. When positive, the footer shows
            // either the spinner or the load-more text and accepts taps; otherwise it clears the
            // text and is disabled.
            if (planCount > 0) {
                if (loadMorePlans) {
                    footerView.setLoading(true);
                } else {
                    String moreFooter = itemView.getContext().getString(R.string.load_more_plans, planCount);
                    footerView.setLoadMoreText(moreFooter);
                    footerView.setLoadMoreVisibility(View.VISIBLE);
                    footerView.setLoading(false);
                }
                footerView.setEnabled(true);
                footerView.setOnClickListener(view -> adapter.invokeFooterTap());
            } else {
                footerView.setLoadMoreText(null);
                footerView.setLoading(false);
                footerView.setEnabled(false);
            }
        }
    }

    /**
     * Second row of each plan, which shows the plan's coupons and the bottom divider after the
     * last plan.
     */
    public static class CouponViewHolder extends BaseViewHolder {
        private final RelativeLayout couponLayout;
        private final CouponGetView couponView;
        private final View bottomDivider;
        private final Context appContext;

        CouponViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_coupon, ViewType.COUPON);
            couponLayout = itemView.findViewById(R.id.coupon_layout);
            couponView = itemView.findViewById(R.id.coupon);
            bottomDivider = itemView.findViewById(R.id.divider_bottom);
            appContext = parent.getContext().getApplicationContext();
        }

        void bindCoupon(final PlanListAdapter3 adapter, final int position) {
            // The divider is hidden first because recycled holders may come from the last plan.
            hideDivider();
            final DpSearchPlanResponse.Response searchResponse = adapter.searchResponse;
            final List<DpRoomPlan> roomPlans = searchResponse.roomPlanList;
            final DpRoomPlan roomPlan = roomPlans.get(positionToPlanIndex(position));
            // The coupon block is shown only for live results whose plan has coupons; cached
            // results and plans without coupons get a zero-height block.
            if (!adapter.fromCache && !isPlanEmpty(roomPlan)) {
                final ArrayList<DiscountCoupon> couponDetails = DpUtils.roomPlanCoupons(roomPlan);
                AbTestRepository abTestRepository = AbTestRepository.ensureInstance(adapter.context);
                // Coupon status is synced with an A/B test visibility flag before the coupons are
                // drawn.
                DpUtils.syncCouponStatus(couponDetails, abTestRepository.isVisible24_4());
                couponView.setDpView(couponDetails, (view) -> adapter.invokeCoupons(couponDetails, searchResponse.hotelName));
                expandView(couponLayout);
            } else {
                collapseView(couponLayout);
            }
            // Example: with 3 plans, position 18 gives (18 - 13) / 2 = 2, the last index, so the
            // divider is shown on that row.
            if (positionToPlanIndex(position) == (roomPlans.size() - 1)) {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }

        private void hideDivider() {
            bottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * First row of each plan, which shows picture, stock, facilities, check-in and check-out
     * times, name, price, room type and the per-plan widget block.
     */
    public static class PlanViewHolder extends BaseViewHolder {
        private final View planRow;
        private final PicassoImageView planImage;
        private final RoomStockLabelView stockLabel;
        private final DisplayLabelsView facilityLabels;
        private final TextView checkinText;
        private final TextView checkoutText;
        private final TextView planNameText;
        private final PointRateLabelView pointLabel;
        private final RoomRateView rateView;
        private final TextView roomTypeText;
        private final Context appContext;
        /**
         * The mask drops the alpha byte so the colour can go into an HTML font tag; example:
         * 0xFF336699 gives "336699".
         */
        private final String accentColorHex;
        private final ViewGroup gttContainer;
        /**
         * Kept so the row click handler can reach the adapter bound most recently.
         */
        private PlanListAdapter3 adapter;
        private final View emptyView;
        private final TextView flagBadge;

        PlanViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_plan, ViewType.PLAN);
            appContext = parent.getContext().getApplicationContext();
            planRow = itemView.findViewById(R.id.plan_row);
            planImage = itemView.findViewById(R.id.plan_image);
            stockLabel = itemView.findViewById(R.id.stock);
            facilityLabels = itemView.findViewById(R.id.facility_group);
            checkinText = itemView.findViewById(R.id.checkin_range);
            checkoutText = itemView.findViewById(R.id.checkout_range);
            planNameText = itemView.findViewById(R.id.plan_name);
            pointLabel = itemView.findViewById(R.id.point_rate);
            rateView = itemView.findViewById(R.id.price_info);
            gttContainer = itemView.findViewById(R.id.gtt_widget_container);
            emptyView = itemView.findViewById(R.id.plan_empty);
            accentColorHex = Integer.toHexString(ResourcesCompat.getColor(parent.getResources(), R.color.accent, null) & 0x00FFFFFF);
            roomTypeText = itemView.findViewById(R.id.room_type);
            flagBadge = itemView.findViewById(R.id.flag_badge);
        }

        void bindPlan(@NonNull PlanListAdapter3 adapter, int position) {
            //clean current data
            resetPlan();

            this.adapter = adapter;
            DpSearchPlanResponse.Response searchResponse = adapter.searchResponse;
            DpRoomPlan roomPlan = searchResponse.roomPlanList.get(positionToPlanIndex(position));
            planImage.setImageUrl(!TextUtils.isEmpty(roomPlan.roomPlanPictureUrl) ? roomPlan.roomPlanPictureUrl : null);
            // stockRoomCount must hold a decimal integer; Integer.parseInt throws on anything
            // else.
            stockLabel.setRoomStock(Integer.parseInt(roomPlan.stockRoomCount));
            facilityLabels.setDpPlanFacilityLabels(roomPlan);
            // Strips leading zeros from the time label, for example "09:00" becomes "9:00".
            String checkinLabel = roomPlan.checkinStartTimeLabel.replaceFirst("^0+", "");
            checkinText.setText(appContext.getString(R.string.dp_checkin_label, checkinLabel));
            String checkoutLabel = roomPlan.checkoutLastTimeLabel.replaceFirst("^0+", "");
            checkoutText.setText(appContext.getString(R.string.dp_checkout_label, checkoutLabel));
            planNameText.setText(roomPlan.planName);
            // Built in the same "hotelCode:planCode:roomTypeCd" form as the stored favourite keys.
            String planKey = searchResponse.hotelCode + ":" + roomPlan.planCode + ":" + roomPlan.roomTypeCd;
            int textColor = favoritePlanKeys.contains(planKey) ? R.color.faded_text_color : R.color.text_color;
            planNameText.setTextColor(ContextCompat.getColor(appContext, textColor));
            // The point label receives the same arguments on every bind, so it does not vary by
            // plan.
            pointLabel.applyRateLabel("02", BigDecimal.valueOf(1L));
            String adultPrice = appContext.getString(R.string.plan_adult_price_label, roomPlan.roomPlanPriceAdultLabel);
            String planPrice = appContext.getString(R.string.plan_price_label, roomPlan.roomPlanPriceLabel);
            // Adult price, a fullwidth tilde, then the plan price wrapped in a font tag coloured
            // with the accent colour; the string is parsed as HTML with images.
            String priceText = String.format("%s\uff5e<font color=\"#%s\">%s</font>", adultPrice, accentColorHex, planPrice);
            rateView.setText(CommonUtils.parseHtmlWithImages(appContext, priceText));
            planRow.setOnClickListener((view) -> this.adapter.invokePlanSelect(roomPlan));
            roomTypeText.setText(roomPlan.roomTypeName);
            roomTypeText.setVisibility(View.VISIBLE);
            //plan exists with 0 coupons
            if (isPlanEmpty(roomPlan)) {
                emptyView.setVisibility(View.VISIBLE);
            }
            //bind gtt widget
            bindGttWidget(roomPlan, adapter.gttWidget);
            //flag
            if (flagValue != null && flagValue == 1) {
                flagBadge.setVisibility(View.VISIBLE);
            } else {
                flagBadge.setVisibility(View.GONE);
            }
        }

        /**
         * Clears everything bindPlan or bindGttWidget may set, including the widget body parts, so
         * a recycled row does not show stale data.
         */
        void resetPlan() {
            planImage.setImageUrl("");
            stockLabel.setRoomStock(0);
            facilityLabels.setVisibility(View.GONE);
            checkinText.setText(null);
            checkoutText.setText(null);
            planNameText.setText(null);
            rateView.setText(null);
            roomTypeText.setVisibility(View.GONE);
            roomTypeText.setText(null);
            emptyView.setVisibility(View.GONE);
            gttContainer.setVisibility(View.GONE);
            gttContainer.findViewById(R.id.body_wrapper).setVisibility(View.GONE);
            gttContainer.findViewById(R.id.body_text).setVisibility(View.GONE);
        }

        private void bindGttWidget(DpRoomPlan roomPlan, DpGttWidgetModel gttWidget) {
            // With no widget model or a policy rate of 0 or less, the block stays hidden as
            // resetPlan left it.
            if (gttWidget == null || gttWidget.getRatePolicyRateForInt() <= 0) {
                return;
            }
            // With a discount label, the block shows the widget title, the plan price struck
            // through and the discount; without one, only the policy rate text is shown.
            if (!TextUtils.isEmpty(roomPlan.roomPlanPriceRateDiscountLabel)) {
                TextView headerText = gttContainer.findViewById(R.id.header_text);
                TextView priceText = gttContainer.findViewById(R.id.body_price);
                TextView discountText = gttContainer.findViewById(R.id.body_discount);
                headerText.setText(gttWidget.getWidgetTitle(headerText.getContext()));
                priceText.setText(PlanBadgeUtils.appendStrikethrough(new SpannableStringBuilder(), roomPlan.roomPlanPriceLabel));
                discountText.setText(roomPlan.roomPlanPriceRateDiscountLabel);
                gttContainer.findViewById(R.id.body_wrapper).setVisibility(View.VISIBLE);
                gttContainer.setVisibility(View.VISIBLE);
            } else {
                TextView policyRate = gttContainer.findViewById(R.id.body_text);
                policyRate.setText(gttContainer.getContext().getString(R.string.plan_gtt_policy_rate, gttWidget.getRatePolicyRate()));
                policyRate.setVisibility(View.VISIBLE);
                gttContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Acts as the sticky header and reports through setPinned whether it is currently pinned.
     */
    public static class ProgressViewHolder extends BaseViewHolder implements StickyHeaderDecoration.PinnableHolder {
        private final TextView countText;
        private final View loadingView;
        private final RecyclerView recyclerView;
        private boolean loadingActive;

        ProgressViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_progress, ViewType.PROGRESS);
            countText = itemView.findViewById(R.id.count);
            loadingView = itemView.findViewById(R.id.loading_more);
            // The parent passed to onCreateViewHolder is cast to RecyclerView, so the holder must
            // be created with the RecyclerView itself as parent.
            recyclerView = (RecyclerView) parent;
            // Starts unpinned, so the first bind takes the reset path.
            setPinned(false);
        }

        void bindProgress(int count, int position) {
            // The count shown is the loadedCount passed in by the adapter.
            countText.setText(countText.getResources().getString(R.string.row_n_of_total_plans, count));
            // While not pinned, each StickyHeaderDecoration attached to the list is reset. While
            // pinned, the loading view is made visible; nothing here hides it again.
            if (loadingActive == false) {
                // Every attached decoration is checked, and a StickyHeaderDecoration among them is
                // reset.
                for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                    RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(i);
                    if (itemDecoration instanceof StickyHeaderDecoration) {
                        ((StickyHeaderDecoration) itemDecoration).reset();
                    }
                }
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setPinned(boolean stuck) {
            // Only stored; the change takes effect on the next bindProgress.
            loadingActive = stuck;
        }
    }

    public static class FlightHeaderViewHolder extends BaseViewHolder {
        private final ImageView selectIcon;
        private final TextView titleText;
        private final TextView dateText;
        private final TextView departureText;
        private final TextView arrivalText;
        private final MaterialButton selectButton;

        FlightHeaderViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_header, ViewType.HEADER);
            selectIcon = itemView.findViewById(R.id.header_select_icon);
            titleText = itemView.findViewById(R.id.plan_header);
            dateText = itemView.findViewById(R.id.date_label);
            departureText = itemView.findViewById(R.id.departure);
            arrivalText = itemView.findViewById(R.id.arrival);
            selectButton = itemView.findViewById(R.id.button_update);
        }

        /**
         * Sets the plane icon and the outward or return title, fills date and airports from the
         * given labels, and marks the selected flight. A selected flight key with an underscore
         * turns the radio on and shows the change button; any other key turns it off and hides the
         * button. The key must be non-null.
         */
        void bindHeader(PlanListAdapter3 adapter, final boolean isOutward, final FlightLabels flightLabels) {
            DpSearchPlanResponse.Response searchResponse = adapter.searchResponse;
            Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ico_plane_label, null);
            titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (isOutward) {
                titleText.setText(R.string.outward_flight);
            } else {
                titleText.setText(R.string.return_flight);
            }
            dateText.setText(flightLabels.dateLabel);
            departureText.setText(flightLabels.departureAirport);
            arrivalText.setText(flightLabels.arrivalAirport);

            String selectedFlightKey = isOutward ? searchResponse.selectedOutwardFlightKey : searchResponse.selectedHomewardFlightKey;

            if (containsSeparator(selectedFlightKey)) {
                selectIcon.setImageResource(R.drawable.ico_radio_on);
                selectButton.setVisibility(View.VISIBLE);
                selectButton.setOnClickListener((view) -> {
                    adapter.invokeSeatFlagChange(isOutward);
                });
            } else {
                selectIcon.setImageResource(R.drawable.ico_radio_off);
                selectButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row that lets the user expand or collapse the flight block; the constructor sets the
     * collapsed text and icon as the starting state.
     */
    public static class ToggleViewHolder extends BaseViewHolder {
        private final TextView toggleText;
        private final ImageView toggleIcon;

        ToggleViewHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout, ViewType.TOGGLE);
            toggleText = itemView.findViewById(R.id.toggle_text);
            toggleIcon = itemView.findViewById(R.id.toggle_icon);
            toggleText.setText(R.string.btn_show_flight_info_expand);
            toggleIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_action_toggle_triangle));
        }

        /**
         * Text and icon follow the flag passed in, which may differ from the adapter's current
         * flag.
         */
        private void showToggle(boolean expanded) {
            if (expanded) {
                toggleText.setText(R.string.btn_show_flight_info_collapse);
                toggleIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_action_toggle_triangle_expand));
            } else {
                toggleText.setText(R.string.btn_show_flight_info_expand);
                toggleIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_action_toggle_triangle));
            }
        }

        void bindToggle(PlanListAdapter3 adapter) {
            showToggle(adapter.expanded);
            itemView.findViewById(R.id.toggle_button).setOnClickListener((view) -> {
                // The row is drawn with the inverted flag before toggleExpanded flips it, because
                // toggleExpanded does not refresh this row's position.
                showToggle(!adapter.expanded);
                adapter.toggleExpanded();
                adapter.invokeExpandToggle();
            });
        }
    }

    public static class NoticeViewHolder extends BaseViewHolder {
        private final TextView noticeText;

        NoticeViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_notice, ViewType.NOTICE);
            noticeText = itemView.findViewById(R.id.result_annotation);

        }

        void bindNotice(PlanListAdapter3 adapter) {
            // Only tab 1 shows the notice and makes it open the info callback; other tabs make it
            // INVISIBLE, so the row keeps its space.
            if (adapter.selectedTab == 1) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setOnClickListener((view) -> adapter.invokeFooterInfo());
            } else {
                noticeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class VacantSeatSwitchViewHolder extends BaseViewHolder {
        private final View seatLayout;
        private final View transitLayout;

        VacantSeatSwitchViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_jseat_switch, ViewType.SWITCH);
            seatLayout = itemView.findViewById(R.id.seat_layout);
            transitLayout = itemView.findViewById(R.id.air_transit_layout);
        }

        void bindSeatSwitch(PlanListAdapter3 adapter, boolean isOutward, int factor) {
            // The selected seat may be null here and is passed on as is; the factor is the
            // adapter's selected tab.
            DpVacantSeat vacantSeat = isOutward ? adapter.outwardSeat : adapter.homewardSeat;
            // One of the two layouts is shown: the transit layout when DpUtils.isJClassSeat
            // accepts the seat, the seat layout otherwise.
            if (DpUtils.isJClassSeat(factor, vacantSeat)) {
                seatLayout.setVisibility(View.GONE);
                transitLayout.setVisibility(View.VISIBLE);
            } else {
                seatLayout.setVisibility(View.VISIBLE);
                transitLayout.setVisibility(View.GONE);
            }
        }
    }

    public static class GttViewHolder extends BaseViewHolder {
        private final GttWidgetBinding binding;

        GttViewHolder(GttWidgetBinding binding) {
            super(binding, ViewType.GTT_WIDGET);
            this.binding = binding;
        }

        /**
         * The container gets zero height when there is no widget model or its policy rate is 0,
         * and wraps its content otherwise. The spacer is visible only while the header is
         * collapsed. executePendingBindings applies the model at once so the row has its content
         * before it is measured.
         */
        void bindGtt(PlanListAdapter3 adapter) {
            DpGttWidgetModel gttWidget = adapter.gttWidget;
            if (gttWidget == null || adapter.gttWidget.getRatePolicyRateForInt() == 0) {
                binding.containerLayout.getLayoutParams().height = 0;
            } else {
                binding.containerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            binding.setWidgetModel(gttWidget);
            binding.spacer.setVisibility(adapter.expanded ? View.GONE : View.VISIBLE);
            //button with link info
            binding.actionButton.setOnClickListener(view -> {
                // A tap reads the listener and the widget model without null checks, so both must
                // be set by the time the button is pressed.
                adapter.listener.onGttLinkClick(gttWidget.getRatePolicyLpLinkPath());
            });
            binding.executePendingBindings();
        }
    }

    public static class VacantSeatViewHolder extends BaseViewHolder {
        private final ViewGroup seatLayout;
        private final ViewGroup transitLayout;

        VacantSeatViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_seat, ViewType.SEAT_LIST);
            seatLayout = itemView.findViewById(R.id.seat_layout);
            transitLayout = itemView.findViewById(R.id.air_transit_layout);
        }

        void bindSeat(PlanListAdapter3 adapter, final boolean isOutward, final int factor) {
            DpVacantSeat vacantSeat = isOutward ? adapter.outwardSeat : adapter.homewardSeat;
            // Without a selected seat both layouts are hidden and nothing else is bound.
            if (vacantSeat == null) {
                seatLayout.setVisibility(View.GONE);
                transitLayout.setVisibility(View.GONE);
                return;
            }
            ViewGroup container = null;
            // Both layouts must contain the same child ids, because all later lookups go through
            // whichever container is chosen here.
            if (DpUtils.isJClassSeat(factor, vacantSeat)) {
                seatLayout.setVisibility(View.GONE);
                transitLayout.setVisibility(View.VISIBLE);
                container = transitLayout;
            } else {
                seatLayout.setVisibility(View.VISIBLE);
                transitLayout.setVisibility(View.GONE);
                container = seatLayout;
            }

            ImageView logoImage = container.findViewById(R.id.airline_logo);
            TextView flightNumberText = container.findViewById(R.id.flight_number);
            TextView codeShareText = container.findViewById(R.id.code_share);
            TextView airTransitText = container.findViewById(R.id.air_transit_text);
            TextView separator = container.findViewById(R.id.separator);
            TextView departureTimeText = container.findViewById(R.id.departure);
            TextView arrivalTimeText = container.findViewById(R.id.arrival);
            TextView remarkText = container.findViewById(R.id.seat_remark);

            // carrierCode may list several codes separated by commas; only the first is used for
            // the logo and the carrier label.
            String[] codeList = vacantSeat.carrierCode.split(",");

            logoImage.setImageResource(AirlineLogos.getCarrierLogoId(adapter.context,
                    factor, vacantSeat.codeShareValue, codeList[0], "_small"));
            flightNumberText.setText(vacantSeat.flightNumber);
            // Carrier info appears when the carrier match check passes, or for factor 1 when the
            // carrier is one of the special carriers. Factor 1 shows a carrier label; any other
            // factor shows two fullwidth asterisks as the code share mark.
            if (DpUtils.isCarrierMatchMode(factor, vacantSeat.codeShareValue, vacantSeat.carrierCode, 1)
                    || (factor == 1 && DpUtils.matchesSpecialCarrier(vacantSeat.carrierCode, 1))) {
                if (factor == 1) {
                    codeShareText.setVisibility(View.GONE);
                    airTransitText.setText(DpUtils.getCarrierLabel(adapter.context, codeList[0]));
                    airTransitText.setVisibility(View.VISIBLE);
                } else {
                    airTransitText.setVisibility(View.GONE);
                    codeShareText.setText("\uff0a\uff0a");
                    codeShareText.setVisibility(View.VISIBLE);
                }

            } else {
                airTransitText.setVisibility(View.GONE);
                codeShareText.setVisibility(View.GONE);
            }

            if (separator != null) {
                // The separator is optional in the layout and is shown only when airTransitFlag is
                // non-empty and not "0".
                boolean hasFlag = !TextUtils.isEmpty(vacantSeat.airTransitFlag) && !vacantSeat.airTransitFlag.equals("0");
                separator.setVisibility(hasFlag ? View.VISIBLE : View.GONE);
            }

            departureTimeText.setText(vacantSeat.departureTimeLabel);
            arrivalTimeText.setText(vacantSeat.arrivalTimeLabel);

            String noVacantSeat = remarkText.getResources().getString(R.string.no_vacant_seat);
            // The remark uses 12dp text when it equals the no-vacant-seat string and 16dp
            // otherwise.
            if (noVacantSeat.equals(vacantSeat.vacantSeatNumLabel)) {
                remarkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            } else {
                remarkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            }
            remarkText.setText(vacantSeat.vacantSeatNumLabel);
        }
    }

    public static class ButtonViewHolder extends BaseViewHolder {
        private final MaterialButton secondButton;
        private final MaterialButton firstButton;

        ButtonViewHolder(ViewGroup parent) {
            super(parent, R.layout.row_search_result_list_button, ViewType.BUTTONS);
            secondButton = itemView.findViewById(R.id.update_btn_2);
            firstButton = itemView.findViewById(R.id.update_btn_1);
        }

        /**
         * Both buttons get their listeners on every bind, but the outward row shows only the
         * second button's container and the homeward row only the first's.
         */
        void bindButtons(PlanListAdapter3 adapter, final boolean isOutward) {
            firstButton.setOnClickListener(view -> {
                adapter.invokeSeatListToggle(isOutward);
            });
            secondButton.setOnClickListener((view) -> {
                adapter.invokeFlightSwitch(isOutward);
            });

            boolean isFirstView = isOutward;
            if (isFirstView) {
                itemView.findViewById(R.id.update_btn_2_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.update_btn_1_container).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.update_btn_2_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.update_btn_1_container).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plain label holder that bindSearchResponse fills for each direction and bindHeader reads.
     */
    public static class FlightLabels {
        String dateLabel;
        String departureAirport;
        String arrivalAirport;
    }

    /**
     * Callbacks the adapter raises for taps and state changes. isTabEnabled is queried while
     * binding the tab bar and error rows to decide whether the tab bar is shown.
     */
    public interface PlanListListener {

        void onTabSelected(int tab);

        void onPlanSelected(DpRoomPlan roomPlan);

        void onGttLinkClick(String path);

        void onExpandToggle();

        void onRetry();

        void onSearchAgain();

        void onCouponsClick(ArrayList<DiscountCoupon> coupons, String hotelName);

        void onSeatFlagChanged(PlanListAdapter3 adapter, boolean isOutward);

        void onFlightSwitch(boolean isOutward);

        void onSeatListToggle(PlanListAdapter3 adapter, boolean isOutward);

        void onFooterTapped();

        void onInfoClick();

        boolean isTabEnabled();

    }
}
