/*
 * Drives a RecyclerView of search results: a fixed run of stub rows taken from one of two static
 * tables, then five rows per hotel read from hotelCursor and planCursor, then a footer. The row
 * count is cached in itemCount and recomputed by recalcItemCount. The swap and setter methods
 * recompute it only once isAllDataLoaded finds the summary, hotel and plan cursors at their
 * expected counts. Until then the list holds just an error or placeholder row, plus a header
 * outside single mode. onBindViewHolder moves the shared cursors to a row's hotel index before
 * each holder reads them, and holders send taps back through the adapter's private notify methods
 * to the one Listener.
 */
package app.adapter;

import app.widget.StickyHeaderDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import abtest.AbTestRepository;

import app.binding.DpHotelBinding;
import app.binding.GttWidgetBinding;

import app.search.AirlineLogos;
import util.DisplayUtils;
import app.search.DpUtils;
import app.search.PlanBadgeUtils;
import app.search.SearchErrors;

import net.brisavik.android.R;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.ListFooterView;

/**
 * 検索結果を表示する
 */
public class HotelListAdapter3 extends RecyclerView.Adapter<HotelListAdapter3.BaseHolder>
    implements StickyHeaderDecoration.HeaderAdapter {

    /**
     * Stub rows above the hotels when not in single mode, indexed by adapter position. Indexes 0
     * to 5 form the top section, and 6 to 9 repeat Contact, VacantSeatCompact, VacantSeat and
     * SortSwitch for the lower section, which onBindViewHolder tells apart with isTopSection. The
     * table's length, 13, is the position of the first hotel row. Index 10 is the widget row that
     * setGttWidget notifies, and index 11 is the count row that findTypeIndex and setSeatPosition
     * target.
     */
    private static int[] fullLayoutTypes = {
            SortTabHolder.VIEW_TYPE,
            ShowMoreHolder.VIEW_TYPE,
            ContactHolder.VIEW_TYPE,
            VacantSeatCompactHolder.VIEW_TYPE,
            VacantSeatHolder.VIEW_TYPE,
            SortSwitchHolder.VIEW_TYPE,
            ContactHolder.VIEW_TYPE,
            VacantSeatCompactHolder.VIEW_TYPE,
            VacantSeatHolder.VIEW_TYPE,
            SortSwitchHolder.VIEW_TYPE,
            GttWidgetHolder.VIEW_TYPE,
            SearchCountHolder.VIEW_TYPE,
            SpacerHolder.VIEW_TYPE,
    };
    /**
     * Stub rows in single mode: widget at 0, count row at 1 and spacer at 2, so hotel rows start
     * at position 3. hasSearchCountAt reads this table even when the adapter uses the full one.
     */
    private static int[] compactLayoutTypes = {
            GttWidgetHolder.VIEW_TYPE,
            SearchCountHolder.VIEW_TYPE,
            SpacerHolder.VIEW_TYPE,
    };
    /**
     * The five rows each hotel occupies, in this order. A hotel's block starts at
     * layoutTypes.length + 5 * index, and the remainder of (position - layoutTypes.length) divided
     * by 5 picks the type. Changing this table's length shifts every index and id computed in
     * hotelIndexFor, getItemId and recalcItemCount.
     */
    private static int[] roomRowTypes = {
            HotelHolder.VIEW_TYPE,
            PlanDetailHolder.VIEW_TYPE,
            PlanPriceHolder.VIEW_TYPE,
            CouponHolder.VIEW_TYPE,
            RoomCountHolder.VIEW_TYPE,
    };

    /**
     * Callbacks for every user action on the list. The adapter keeps one instance, set through
     * setListener, and the private notify methods skip the call while it is null.
     */
    public interface Listener {
        /**
         * Fired by a tap on a HotelHolder row's root view, with that row's hotel code.
         */
        void onLinkClick(@NonNull HotelListAdapter3 adapter, View view, String hotelCode);
        /**
         * Fired by the select button of a PlanPriceHolder row. The hotel and plan values come from
         * objects loaded at bind time, not from the cursor's position at tap time.
         */
        void onRoomSelect(@NonNull HotelListAdapter3 adapter, View view, String hotelCode, String planCode, String roomTypeCode, String reservationDataEncrypt, String hotelName);
        /**
         * Fired by a tap anywhere on a PlanDetailHolder row, with the same arguments as
         * onRoomSelect.
         */
        void onPlanSelect(@NonNull HotelListAdapter3 adapter, View view, String hotelCode, String planCode, String roomTypeCode, String reservationDataEncrypt, String hotelName);
        /**
         * Fired by a tap on a RoomCountHolder container, with the hotel code.
         */
        void onTextClick(@NonNull HotelListAdapter3 adapter, View view, String hotelCode);
        /**
         * Fired by the coupon view of a CouponHolder, with the coupon list and hotel name captured
         * when the row was bound.
         */
        void onCouponListClick(@NonNull HotelListAdapter3 adapter, View view, ArrayList<DiscountCoupon> coupons, String hotelName);
        /**
         * Fired by the right button of a SortSwitchHolder; tab is true for the top-section switch.
         */
        void onCouponToggle(@NonNull HotelListAdapter3 adapter, View view, boolean tab);
        /**
         * Fired by the widget row's action button, with the link path of the model captured at
         * bind time.
         */
        void onGttLinkOpen(String url);
        /**
         * Fired by the button of an ERROR_NO_RESULT error row.
         */
        void onRetry();
        /**
         * Fired by the left button of a SortSwitchHolder, with the same tab meaning as
         * onCouponToggle.
         */
        void onSeatToggle(@NonNull HotelListAdapter3 adapter, View view, boolean type);
        /**
         * Fired by a ContactHolder action button; type is true for the primary (top-section)
         * contact.
         */
        void onToggle(@NonNull HotelListAdapter3 adapter, View view, boolean type);
        /**
         * Fired by a tap on the footer, which is wired only while rows remain to be shown.
         */
        void onFooterCall(@NonNull HotelListAdapter3 adapter, View view);
        /**
         * Fired by SortTabHolder: 1 from the left tab, 2 from the right tab.
         */
        void onSeatTypeChange(@NonNull HotelListAdapter3 adapter, int seatType);
        /**
         * Fired by the ShowMoreHolder text, which is clickable only when sortOrder is 1.
         */
        void onHeaderClick(@NonNull HotelListAdapter3 adapter, View view);
        /**
         * Fired by the buttons of both ERROR_NETWORK and ERROR_SYSTEM error rows.
         */
        void onReload();
        /**
         * CouponHolder reports ACQUIRED here each time it binds a row that has coupons.
         */
        void onStatusChange(HotelListAdapter3.Listener.AcquireStatus status);
        /**
         * Each status carries a fixed string code, "0" for ACQUIRABLE and "1" for ACQUIRED, read
         * back through getCode.
         */
        enum AcquireStatus{
            ACQUIRABLE("0"),
            ACQUIRED("1");
            private final String code;

            AcquireStatus(String code){
                this.code = code;
            }

            public String getCode(){
                return this.code;
            }
        }

    }

    /**
     * Used by holders for string lookups in the footer, for carrier logos and labels, and to reach
     * AbTestRepository.
     */
    private final Context context;
    /**
     * Fixed at construction. It picks compactLayoutTypes, drops the header row while data is
     * incomplete, hides coupon rows and the coupon notice, and shows the widget spacer.
     */
    private final boolean singleMode;
    /**
     * When either this or gttEnabled is true, SortTabHolder hides both sort tabs.
     */
    private final boolean couponEnabled;
    private final boolean gttEnabled;
    private Listener listener;
    /**
     * Holds a reference to one of the two static tables. Its length is the hotel-row offset used
     * throughout the adapter.
     */
    private final int[] layoutTypes;
    /**
     * Filled by setContactInfo. This one is bound to the top-section ContactHolder, and
     * secondaryContact to the lower one.
     */
    private ContactInfo primaryContact;
    private ContactInfo secondaryContact;
    /**
     * SortTabHolder and ShowMoreHolder compare it with 1. The seat holders pass it to DpUtils and
     * AirlineLogos for carrier decisions.
     */
    private int sortOrder;
    /**
     * The default 1 makes the unselected sort tab clickable. 2 and 3 disable that tab and show a
     * not-found label instead.
     */
    private int tabMode = 1;
    /**
     * This and seatTotal must both be nonzero before hotel rows exist. isAllDataLoaded expects
     * hotelCursor to hold exactly this many rows, and the footer shows seatTotal minus this as the
     * remaining count.
     */
    private int currentSeatIndex;
    private int seatTotal;
    /**
     * errorMessage and errorType both start null. recalcItemCount adds one row for a nonempty
     * message or for any type other than NO_ERROR, and a null type counts as an error.
     */
    private String errorMessage;
    private SearchErrors.ErrorResult errorType;
    /**
     * Read only by the footer: zero selects one description string and any other value selects the
     * other.
     */
    private int totalCount;
    /**
     * Changed only through updateLoadingState, which redraws the footer when the value flips.
     */
    private boolean loadingMore;
    /**
     * Read at bind time by hotel, price and widget rows. While null, the hotel badge stays off and
     * the price row falls back to the plain discount text.
     */
    private DpGttWidgetModel gttWidget;
    /**
     * Expected row count of planCursor; isAllDataLoaded stays false until the two match.
     */
    private int vacantSeatCount;
    /**
     * Static, so a value set through any adapter instance is seen by the price rows of every
     * instance.
     */
    private static Integer discountFlag;
    /**
     * Expected to hold exactly two rows: row 0 feeds the top section and row 1 the lower one.
     */
    private Cursor summaryCursor;
    /**
     * The hotel and plan cursors are read in step: plan row i is bound beside hotel row i in the
     * same five-row block.
     */
    private Cursor hotelCursor;
    private Cursor planCursor;
    /**
     * Cached count returned by getItemCount. Only recalcItemCount changes it, so RecyclerView sees
     * a new size only after one of the methods that call it.
     */
    private int itemCount = 0;
    /**
     * Read when a PlanDetailHolder is created, so holders created before a change keep the layout
     * they were inflated with.
     */
    private boolean useAltLayout = false;
    /**
     * Only "1" lets the widget row take its content height; any other value, null included,
     * collapses it to zero.
     */
    private String gttFlag;

    /**
     * Both contacts start with null texts until setContactInfo runs. The layout table is chosen
     * once here and never changes afterwards.
     */
    public HotelListAdapter3(boolean singleMode, @NonNull Context context, boolean couponEnabled, boolean gttEnabled) {
        this.primaryContact = new ContactInfo();
        this.secondaryContact = new ContactInfo();
        this.context = context;
        this.singleMode = singleMode;
        this.couponEnabled = couponEnabled;
        this.gttEnabled = gttEnabled;
        if(singleMode){
            layoutTypes = compactLayoutTypes;
        } else {
            layoutTypes = fullLayoutTypes;
        }
        // With stable ids, RecyclerView matches rows across notifications through getItemId, so
        // each row's id has to stay tied to its content.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to exactly one holder. A type missing from this switch falls through
        // to the exception below, so a new holder needs a case here and one in onBindViewHolder.
        switch (viewType) {
            case PlanPriceHolder.VIEW_TYPE:
                return new PlanPriceHolder(parent);

            case PlanDetailHolder.VIEW_TYPE:
                // The holder's layout variant is fixed now from useAltLayout and cannot change on
                // rebind.
                return new PlanDetailHolder(parent, useAltLayout);

            case HotelHolder.VIEW_TYPE:
                // Hotel and widget rows are inflated through data binding, so their holders get
                // the binding object instead of a layout id.
                return new HotelHolder(DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.adapter_dp_hotel_list_hotel, parent, false
                ));

            case SearchCountHolder.VIEW_TYPE:
                return new SearchCountHolder(parent);

            case CouponHolder.VIEW_TYPE:
                return new CouponHolder(parent);

            case SortTabHolder.VIEW_TYPE:
                return new SortTabHolder(parent);

            case ShowMoreHolder.VIEW_TYPE:
                return new ShowMoreHolder(parent);

            case ContactHolder.VIEW_TYPE:
                return new ContactHolder(parent);

            case VacantSeatCompactHolder.VIEW_TYPE:
                return new VacantSeatCompactHolder(parent);

            case VacantSeatHolder.VIEW_TYPE:
                return new VacantSeatHolder(parent);

            case SortSwitchHolder.VIEW_TYPE:
                return new SortSwitchHolder(parent);

            case RoomCountHolder.VIEW_TYPE:
                return new RoomCountHolder(parent);

            case FooterHolder.VIEW_TYPE:
                return new FooterHolder(parent);

            case ErrorHolder.VIEW_TYPE:
                return new ErrorHolder(parent);

            case GttWidgetHolder.VIEW_TYPE:
                return new GttWidgetHolder(DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.adapter_dp_list_gtt_widget, parent, false
                ));
            case SpacerHolder.VIEW_TYPE:
                return new SpacerHolder(parent);

            case PlaceholderHolder.VIEW_TYPE:
                return new PlaceholderHolder(parent);
        }
        throw new RuntimeException(String.format(Locale.getDefault(), "Invalid ViewType %d", viewType));
    }

    /**
     * Only stores the values and notifies nothing, so contact rows already on screen keep their
     * old text until something rebinds them.
     */
    public void setContactInfo(String primaryTitle, String primarySubtitle, boolean primaryActionVisible, String primaryDetail,
                               String secondaryTitle, String secondarySubtitle, boolean secondaryActionVisible, String secondaryDetail) {
        primaryContact.title = primaryTitle;
        primaryContact.subtitle = primarySubtitle;
        primaryContact.actionVisible = primaryActionVisible;
        primaryContact.detail = primaryDetail;

        secondaryContact.title = secondaryTitle;
        secondaryContact.subtitle = secondarySubtitle;
        secondaryContact.actionVisible = secondaryActionVisible;
        secondaryContact.detail = secondaryDetail;
    }

    /**
     * Notifies nothing; the sort tab, show-more and seat rows use the new value only when next
     * bound.
     */
    public void setSortOrder(int order) {
        sortOrder = order;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Like setSortOrder, this takes effect on the sort tab row's next bind.
     */
    public void setTabMode(int tabMode){
        this.tabMode = tabMode;
    }

    /**
     * Returns the previous cursor without closing it, so the caller decides its lifetime. The
     * count and notifications change only when isAllDataLoaded holds after the swap; otherwise
     * itemCount keeps its last value.
     */
    public Cursor swapSummaryCursor(Cursor summaryCursor) {
        Cursor oldCursor = this.summaryCursor;
        this.summaryCursor = summaryCursor;
        if (isAllDataLoaded()) {
            int oldCount = recalcItemCount();
            // New rows are reported as inserted at the old footer position. For example, an old
            // count of 34 and a new count of 44 inserts 10 rows at 33, which pushes the footer to
            // 43. If at most one row existed before (header or placeholder), or the list shrank,
            // the whole list is refreshed instead.
            int changeCount = oldCount - 1;
            if (changeCount <= 0 || itemCount < oldCount)
                notifyDataSetChanged();
            else
                notifyItemRangeInserted(changeCount, itemCount - oldCount);
        }
        return oldCursor;
    }

    /**
     * Updates the plan-row count that isAllDataLoaded compares with planCursor, then applies the
     * same recount and notify rule as swapSummaryCursor.
     */
    public void setVacantSeatCount(int count) {
        vacantSeatCount = count;
        if (isAllDataLoaded()) {
            int oldCount = recalcItemCount();
            int changeCount = oldCount - 1;
            if (changeCount <= 0 || itemCount < oldCount)
                notifyDataSetChanged();
            else
                notifyItemRangeInserted(changeCount, itemCount - oldCount);
        }
    }

    /**
     * Same swap, recount and notify rule as swapSummaryCursor, for the plan rows that feed the
     * detail, price and coupon rows.
     */
    public Cursor swapPlanCursor(Cursor planCursor) {
        Cursor oldCursor = this.planCursor;
        this.planCursor = planCursor;
        if (isAllDataLoaded()) {
            int oldCount = recalcItemCount();
            int changeCount = oldCount - 1;
            if (changeCount <= 0 || itemCount < oldCount)
                notifyDataSetChanged();
            else
                notifyItemRangeInserted(changeCount, itemCount - oldCount);
        }
        return oldCursor;
    }

    /**
     * Parsed with Integer.parseInt, so null or non-numeric text throws NumberFormatException. No
     * row is notified; the footer picks the value up on its next bind.
     */
    public void setTotalCount(String total) {
        this.totalCount = Integer.parseInt(total);
    }

    /**
     * Same swap, recount and notify rule as swapSummaryCursor, for the hotel rows. The hotel
     * cursor's count also sets how many five-row blocks follow the stubs.
     */
    public Cursor swapHotelCursor(Cursor hotelCursor) {
        Cursor oldCursor = this.hotelCursor;
        this.hotelCursor = hotelCursor;
        if (isAllDataLoaded()) {
            int oldCount = recalcItemCount();
            int changeCount = oldCount - 1;
            if (changeCount <= 0 || itemCount < oldCount)
                notifyDataSetChanged();
            else
                notifyItemRangeInserted(changeCount, itemCount - oldCount);
        }
        return oldCursor;
    }

    /**
     * Notifies each stub position that holds the widget type: position 10 in the full table and 0
     * in the compact one. Hotel and price rows also read gttWidget, but pick up the new model only
     * when next bound.
     */
    public void setGttWidget(@NonNull DpGttWidgetModel gttWidget, String flag) {
        this.gttWidget = gttWidget;
        this.gttFlag = flag;
        // GttWidgetHolderを更新する
        int[] types;
        if(singleMode) {
            types = compactLayoutTypes;
        } else {
            types = fullLayoutTypes;
        }
        for (int i = 0; i < types.length; i++) {
            if (GttWidgetHolder.VIEW_TYPE == types[i]) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public boolean isHeaderPosition(int position){
        // Position 6 is the first stub of the lower section in the full table, the second
        // ContactHolder. The value is the same in single mode, where position 6 falls inside the
        // first hotel's block.
        return position == 6;
    }

    /**
     * True only for position 1, the count row of the compact table, whichever table the adapter
     * uses. The full layout's count row at position 11 therefore gets false.
     */
    private boolean hasSearchCountAt(int position){
        // XXX: compactLayoutTypesが正しく設定されていることを前提とする
        return compactLayoutTypes.length > position && compactLayoutTypes[position] == SearchCountHolder.VIEW_TYPE;
    }

    /**
     * Returns 11 for the full table and 1 for the compact one; 0 only if the count type were
     * absent from the table.
     */
    private int findTypeIndex(boolean single){
        int[] types;
        if(single){
            types = compactLayoutTypes;
        } else {
            types = fullLayoutTypes;
        }
        // 最初にヒットしたものを対象とする
        for (int i = 0; i < types.length; i++) {
            if (SearchCountHolder.VIEW_TYPE == types[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The position comes from the table for the current mode, and is the same row that
     * setSeatPosition notifies as layoutTypes.length - 2.
     */
    public void refreshGtt() {
        // 検索結果件数の行を再描画する
        notifyItemChanged(findTypeIndex(singleMode));
    }

    /**
     * Positions 0 to 5 select summary row 0 and primaryContact, and later positions select row 1
     * and secondaryContact. The contact, seat and switch types appear only in the full table, so
     * this split matters only there.
     */
    private boolean isTopSection(int position) {
        return position < 6;
    }

    /**
     * Unlike the swap methods, this recounts whether or not isAllDataLoaded holds. Example:
     * outside single mode with no data, an error gives 1 + 1 = 2 rows, which are redrawn. Once
     * hotel rows exist the count is far above 2, and nothing is notified.
     */
    public void setErrorMessage(final String message, final SearchErrors.ErrorResult error) {
        this.errorMessage = message;
        this.errorType = error;
        recalcItemCount();
        // エラーが表示されている時のみ更新する
        // エラーが表示されている時はアイテムが2つ以下だから
        if (getItemCount() <= 2) notifyDataSetChanged();
    }

    public void setUseAltLayout(boolean flag) {
        useAltLayout = flag;
    }

    /**
     * Writes the static field and notifies nothing, so price rows already bound keep their badge
     * state until rebound.
     */
    public void setDiscountFlag(Integer flag) {
        discountFlag = flag;
    }

    /**
     * layoutTypes.length - 2 is the count row in both tables: 11 in the full one and 1 in the
     * compact one. That row is notified before the recount, at a position that is the same before
     * and after it.
     */
    public void setSeatPosition(int position, int seatTotal) {
        this.currentSeatIndex = position;
        this.seatTotal = seatTotal;
        if(seatTotal != 0){
            // 検索結果件数を更新する
            notifyItemChanged(layoutTypes.length-2);
        }
        if (isAllDataLoaded()) {
            int oldCount = recalcItemCount();
            int changeCount = oldCount - 1;
            if (changeCount <= 0 || itemCount < oldCount)
                notifyDataSetChanged();
            else
                notifyItemRangeInserted(changeCount, itemCount - oldCount);
        }
    }

    public void updateLoadingState(boolean loading, boolean forceUpdate) {
        // 状態が変化している, もしくは強制通知の指示がある
        if (this.loadingMore != loading) {
            this.loadingMore = loading;
            // Any change of state redraws the footer. With no change of state, nothing is
            // notified, even when forced.
            // The last row is redrawn only when it really is the footer, not the header, error
            // or placeholder row.
            int footerPosition = getItemCount() - 1;
            if (footerPosition >= 0 && getItemViewType(footerPosition) == FooterHolder.VIEW_TYPE) {
                notifyItemChanged(footerPosition);
            }
        }
    }

    public void setLoadingMore(boolean loading) {
        this.updateLoadingState(loading, false);
    }

    /**
     * アイテム数を計算し直し、計算前のアイテム数を返す
     */
    private int recalcItemCount() {
        // Returning the old count lets callers compare it with the new itemCount to choose between
        // an insert and a full refresh.
        int oldCount = itemCount;
        int errorRows;
        // A nonempty message with type NO_ERROR still counts a row, which getItemViewType then
        // shows as the placeholder.
        if (TextUtils.isEmpty(errorMessage) && errorType == SearchErrors.ErrorResult.NO_ERROR) {
            errorRows = 0;
        } else {
            errorRows = 1;
        }
        // Example: the full table with 4 hotels gives 13 + 5 * 4 + 1 = 34 rows, the last being the
        // footer; single mode gives 3 + 20 + 1 = 24. Without both cursors and a nonzero seat index
        // and total, only the error row is left, plus the header outside single mode. Single mode
        // with no error gives 0 rows.
        if (hotelCursor != null && planCursor != null && currentSeatIndex != 0 && seatTotal != 0) {
            itemCount = layoutTypes.length + roomRowTypes.length * hotelCursor.getCount() + 1;
        } else if (singleMode) {
            itemCount = errorRows;
        } else {
            itemCount = errorRows + 1;
        }
        return oldCount;
    }

    /**
     * 必要な情報が揃ったかどうか
     */
    public boolean isAllDataLoaded() {
        // Example: with currentSeatIndex 20, a hotel cursor of 19 rows keeps this false. The swap
        // methods then skip both the recount and the notification until the counts match.
        return summaryCursor != null &&
                summaryCursor.getCount() == 2 &&
                hotelCursor != null &&
                hotelCursor.getCount() == currentSeatIndex &&
                planCursor != null &&
                planCursor.getCount() == vacantSeatCount;
    }

    /**
     * hotelCursor の getPosition() とは異なるので注意
     *
     * @param position RecyclerView のポジション
     * @return 1部屋タイプ5つの並びで配列として見た場合に対応するインデックス ※RecyclerView 基準
     */
    private int hotelIndexFor(int position) {
        // Example in the full table: position 20 gives (20 - 13) / 5 = 1, the second hotel, and
        // positions 18 to 22 all give 1. Positions before the hotel rows give 0 or negative values
        // through integer division, so only hotel-row positions should be passed.
        return (position - layoutTypes.length) / roomRowTypes.length;
    }

    /*
     * hotelIndexFor() で宿のインデックスは得られる
     * (hotelCursor の getPosition() とは異なるので注意)
     * ※ RecyclerView 基準で roomRowTypes の5つで一周
     * → planCursor のインデックスも hotelIndexFor() でそのまま使える
     *   (planCursor の getPosition() とは異なるので注意)
     */
    private int planIndexFor(int position) {
        return hotelIndexFor(position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public int getCurrentSeatIndex() {
        // Example: 20 of 50 returns 20, while 50 of 50, or any index past the total, returns -1.
        return currentSeatIndex < seatTotal? currentSeatIndex: -1;
    }

    /**
     *
     * @param position RecyclerView のポジション
     *                 上部に表示されるスタブ(layoutTypes)、
     *                 roomRowTypes の部屋行5巡 × 宿の数、最後にフッターで合計
     */
    @Override
    public long getItemId(int position) {
        // While data is incomplete, the header keeps id 0 and any other row gets
        // layoutTypes.length + 1, which is 14 for the full table and 4 for the compact one.
        if (hotelCursor == null || planCursor == null || currentSeatIndex == 0 || seatTotal == 0) {
            // 全データが揃っていない
            if( !singleMode && position == 0 ) {
                // ヘッダ
                return 0;
            } else {
                return layoutTypes.length + 1;
            }
        }
        // Stub ids equal their positions, 0 to 12 in the full table, because each stub position
        // always holds the same type.
        if (position < layoutTypes.length) {
            // 上部に表示されるスタブ
            return position;
        }
        // Example in the full table: a hotel with _id 7 at row offset 2 gets 13 * 2 + 7 * 10 + 2 =
        // 98. Offsets run 0 to 4, so one hotel's five rows get five consecutive ids.
        if (position < layoutTypes.length + roomRowTypes.length * hotelCursor.getCount()) {
            // 部屋行5巡
            // →HotelHolder, PlanDetailHolder, PlanPriceHolder, CouponHolder, RoomCountHolder
            // 同じIndexのアイテムが一行であることに注意
            hotelCursor.moveToPosition(hotelIndexFor(position));
            // This moves the shared hotelCursor as a side effect. Every bind moves the cursor
            // again before reading, so binding does not depend on where this leaves it.
            DpHotel dpHotel = DpContract.DpHotel.loadFromCursor(hotelCursor);
            // 重複しないようにlayoutTypes.length * 2を足す
            return layoutTypes.length * 2 + dpHotel._id * 10 + ((position - layoutTypes.length) % roomRowTypes.length);
        }
        // The footer gets layoutTypes.length + 1, which lies between the stub ids and the smallest
        // room-row id whenever _id is not negative.
        return layoutTypes.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Before both cursors exist and seats are counted, position 0 outside single mode is the first stub
        // (SortTabHolder). Every other position is the error row, or a placeholder when errorType
        // is NO_ERROR.
        if (hotelCursor == null || planCursor == null || currentSeatIndex == 0 || seatTotal == 0) {
            // 全データが揃っていない
            if( singleMode || position != 0 ) {
                // ヘッダ以外しか存在しない場合も想定
                if (errorType != SearchErrors.ErrorResult.NO_ERROR) {
                    return ErrorHolder.VIEW_TYPE;
                }
                return PlaceholderHolder.VIEW_TYPE;
            }
            return layoutTypes[0];
        }
        // Example in the full table with 4 hotels: positions 0 to 12 come from fullLayoutTypes, 13
        // to 32 cycle through roomRowTypes, and 33 is the footer.
        if (position < layoutTypes.length) {
            // 上部に表示されるスタブ
            return layoutTypes[position];
        }
        if (position < layoutTypes.length + roomRowTypes.length * hotelCursor.getCount()) {
            // 部屋行5巡
            // →HotelHolder, PlanDetailHolder, PlanPriceHolder, CouponHolder, RoomCountHolder
            // 同じIndexのアイテムが一行であることに注意
            return roomRowTypes[(position - layoutTypes.length) % roomRowTypes.length];
        }
        return FooterHolder.VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The switch uses the type stored in the holder, not getItemViewType(position).
        // Cursor-backed cases move hotelCursor and planCursor to the position's index just before
        // binding, since holders read whatever row the shared cursor is on.
        switch (holder.getViewType()) {
            case PlaceholderHolder.VIEW_TYPE:
                ((PlaceholderHolder) holder).bind();
                break;

            case PlanPriceHolder.VIEW_TYPE:
                hotelCursor.moveToPosition(hotelIndexFor(position));
                planCursor.moveToPosition(planIndexFor(position));
                ((PlanPriceHolder) holder).bind(this, hotelCursor, planCursor);
                break;

            case PlanDetailHolder.VIEW_TYPE:
                hotelCursor.moveToPosition(hotelIndexFor(position));
                planCursor.moveToPosition(planIndexFor(position));
                ((PlanDetailHolder) holder).bind(this, hotelCursor, planCursor);
                break;

            case HotelHolder.VIEW_TYPE:
                hotelCursor.moveToPosition(hotelIndexFor(position));
                ((HotelHolder) holder).bind(this, hotelCursor);
                break;

            // Shows seatTotal rather than totalCount; the flag decides whether the sticky header
            // decoration may be reset.
            case SearchCountHolder.VIEW_TYPE:
                ((SearchCountHolder) holder).bind(seatTotal, hasSearchCountAt(position));
                break;

            case CouponHolder.VIEW_TYPE:
                hotelCursor.moveToPosition(hotelIndexFor(position));
                planCursor.moveToPosition(planIndexFor(position));
                ((CouponHolder) holder).bind(this, hotelCursor, planCursor, useAltLayout);
                break;

            case SortTabHolder.VIEW_TYPE:
                ((SortTabHolder) holder).bind(this, sortOrder, tabMode);
                break;

            case ShowMoreHolder.VIEW_TYPE:
                ((ShowMoreHolder) holder).bind(this, sortOrder);
                break;

            case ContactHolder.VIEW_TYPE:
                // ContactHolder reads only the ContactInfo, but the summary cursor is still moved.
                // While summaryCursor is null, this row and both seat rows are skipped and keep
                // whatever they last showed.
                if(summaryCursor != null) {
                    if (isTopSection(position)) {
                        summaryCursor.moveToPosition(0);
                        ((ContactHolder)holder).bind(this, true, primaryContact);
                    } else {
                        summaryCursor.moveToPosition(1);
                        ((ContactHolder)holder).bind(this, false, secondaryContact);
                    }
                }
                break;

            case VacantSeatCompactHolder.VIEW_TYPE:
                if(summaryCursor != null) {
                    if (isTopSection(position)) {
                        summaryCursor.moveToPosition(0);
                    } else {
                        summaryCursor.moveToPosition(1);
                    }
                    ((VacantSeatCompactHolder) holder).bind(summaryCursor, sortOrder);
                }
                break;

            case VacantSeatHolder.VIEW_TYPE:
                if(summaryCursor != null) {
                    if (isTopSection(position)) {
                        summaryCursor.moveToPosition(0);
                    } else {
                        summaryCursor.moveToPosition(1);
                    }
                    ((VacantSeatHolder) holder).bind(this, summaryCursor, sortOrder);
                }
                break;

            case SortSwitchHolder.VIEW_TYPE:
                ((SortSwitchHolder) holder).bind(this, isTopSection(position));
                break;

            case RoomCountHolder.VIEW_TYPE:
                hotelCursor.moveToPosition(hotelIndexFor(position));
                ((RoomCountHolder) holder).bind(this, hotelCursor);
                break;

            // remain is seatTotal - currentSeatIndex; for example, 50 - 20 leaves 30 still to
            // show.
            case FooterHolder.VIEW_TYPE: {
                ((FooterHolder) holder).bind(this, totalCount, seatTotal - currentSeatIndex, loadingMore);
                break;
            }

            case ErrorHolder.VIEW_TYPE:
                ((ErrorHolder) holder).bind(this, errorMessage, errorType);
                break;

            case GttWidgetHolder.VIEW_TYPE:
                ((GttWidgetHolder) holder).bind(this);
                break;

            case SpacerHolder.VIEW_TYPE:
                ((SpacerHolder) holder).bind();
                break;

            default:
                break;
        }
    }

    // ---

    public static abstract class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * Holders keep their own view type so onBindViewHolder can cast by type without asking for
         * the position's type again.
         */
        private final int viewType;

        /**
         * Inflates into parent without attaching, as RecyclerView needs for item views it adds
         * itself.
         */
        public BaseHolder(ViewGroup parent, @LayoutRes int layoutId, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            this.viewType = viewType;
        }

        /**
         * Used by data-bound holders; the binding's root view becomes the item view.
         */
        public BaseHolder(ViewDataBinding viewDataBinding, int viewType) {
            super(viewDataBinding.getRoot());
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }
    }

    // ---

    public static class PlaceholderHolder extends BaseHolder {
        /**
         * Set apart from the 0 to 15 range the other row types use.
         */
        public static final int VIEW_TYPE = 99;

        public PlaceholderHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_placeholder, VIEW_TYPE);
        }

        public void clear() {

        }

        public void bind() {
            clear();
        }
    }

    public static class SpacerHolder extends BaseHolder {
        /**
         * A fixed row with nothing to bind.
         */
        public static final int VIEW_TYPE=7;

        public SpacerHolder(@NonNull ViewGroup parent){
            super(parent, R.layout.item_dp_spacer, VIEW_TYPE);
        }
        public void clear(){

        }
        public void bind(){
            clear();
        }
    }

    // ---

    public static class ErrorHolder extends BaseHolder {
        public static final int VIEW_TYPE = 14;
        /**
         * The views are looked up once. hideAll null-checks the message, container and icon, so it
         * still works if a layout lacks any of them.
         */
        private final TextView messageText;
        private final View errorContainer;
        private final ImageView errorIcon;
        private final TextView titleText;
        private final TextView subtitleText;
        private final Button retryButton;

        public ErrorHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_error, VIEW_TYPE);
            this.messageText = itemView.findViewById(net.brisavik.android.auth.R.id.message);
            this.errorContainer = itemView.findViewById(R.id.errorContainer);
            this.errorIcon = itemView.findViewById(R.id.errorIcon);
            this.titleText = itemView.findViewById(R.id.titleText);
            this.subtitleText = itemView.findViewById(R.id.subtitleText);
            this.retryButton = itemView.findViewById(R.id.retryButton);
        }

        /**
         * Each bind starts by hiding the message, container and icon, so a recycled row does not
         * keep an earlier error's state.
         */
        public void bind(@NonNull HotelListAdapter3 adapter, final String message, SearchErrors.ErrorResult errorType){
            hideAll();
            // With NO_ERROR the row stays hidden and keeps whatever height it had before.
            if (errorType == SearchErrors.ErrorResult.NO_ERROR) return;
            // ERROR_TEXT_ONLY shows only the message text; every other type shows errorContainer
            // instead.
            boolean flag = errorType == SearchErrors.ErrorResult.ERROR_TEXT_ONLY;

            final Resources res = itemView.getResources();
            // The height is reset to MATCH_PARENT on every bind so the row fills the list before
            // the shrink below adjusts it.
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(itemView.getLayoutParams());
            // The three button types differ in left padding, icon and callback. No results uses
            // 16dp, no icon and onRetry, while network and system errors use 12dp, the reload icon
            // and onReload.
            int retryPaddingLeft = 0;
            if (errorType == SearchErrors.ErrorResult.ERROR_NO_RESULT) {
                retryPaddingLeft = DisplayUtils.dpToPx(itemView.getContext(), 16);
                errorIcon.setVisibility(View.VISIBLE);
                titleText.setText(res.getString(R.string.item_dp_error_title_no_results));
                subtitleText.setText(res.getString(R.string.item_dp_error_subtitle_no_results));
                retryButton.setText(res.getString(R.string.item_dp_button_change_search));
                retryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                retryButton.setOnClickListener(view -> onRetryClick(adapter, view));
            } else if (errorType == SearchErrors.ErrorResult.ERROR_NETWORK) {
                retryPaddingLeft = DisplayUtils.dpToPx(itemView.getContext(), 12);
                errorIcon.setVisibility(View.GONE);
                titleText.setText(res.getString(R.string.item_dp_error_title_network));
                subtitleText.setText(res.getString(R.string.item_dp_error_subtitle_network));
                retryButton.setText(res.getString(R.string.item_dp_button_reload));
                retryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reload, 0, 0, 0);
                retryButton.setOnClickListener(view -> onReloadClick(adapter, view));
            } else if (errorType == SearchErrors.ErrorResult.ERROR_SYSTEM) {
                retryPaddingLeft = DisplayUtils.dpToPx(itemView.getContext(), 12);
                errorIcon.setVisibility(View.GONE);
                titleText.setText(res.getString(R.string.item_dp_error_title_system));
                subtitleText.setText(res.getString(R.string.item_dp_error_subtitle_system));
                retryButton.setText(res.getString(R.string.item_dp_button_reload_system));
                retryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reload, 0, 0, 0);
                retryButton.setOnClickListener(view -> onReloadAltClick(adapter, view));
            }
            // Padding changes only when one of the three known types set it; otherwise the button
            // keeps its current left padding.
            if (retryPaddingLeft > 0) {
                retryButton.setPadding(retryPaddingLeft, retryButton.getPaddingTop(), retryButton.getPaddingRight(), retryButton.getPaddingBottom());
            }
            if (flag) {
                // テキストのみ
                if (TextUtils.isEmpty(message)) {
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(message);
                }
            } else {
                // アイコン付き
                errorContainer.setVisibility(View.VISIBLE);
            }

            // When the list holds more rows than this one, the row gives up 44dp after layout. The
            // listener removes itself after the first pass with a positive height, so the shrink
            // happens once per bind.
            if (adapter.getItemCount() > 1) {
                // レイアウト後の高さから44dpを差し引いた高さにする
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = itemView.getHeight();
                        if (height > 0) {
                            ViewGroup.LayoutParams params = itemView.getLayoutParams();
                            params.height = height - DisplayUtils.dpToPx(itemView.getContext(), 44);
                            itemView.setLayoutParams(params);
                            DisplayUtils.removeGlobalLayoutListener(itemView, this);
                        }
                    }
                });
            }
        }

        private void onRetryClick(@NonNull HotelListAdapter3 adapter, View view) {
            if (adapter.listener != null) adapter.listener.onRetry();
        }

        private void onReloadClick(@NonNull HotelListAdapter3 adapter, View view) {
            if (adapter.listener != null) adapter.listener.onReload();
        }

        private void onReloadAltClick(@NonNull HotelListAdapter3 adapter, View view) {
            if (adapter.listener != null) adapter.listener.onReload();
        }

        /**
         * Hides only the message, container and icon; titles, subtitle and button keep their last
         * values until the next bind sets them.
         */
        public void hideAll() {
            if (this.messageText != null) {
                this.messageText.setVisibility(View.GONE);
            }
            if (this.errorContainer != null) {
                this.errorContainer.setVisibility(View.GONE);
            }
            if (this.errorIcon != null) {
                this.errorIcon.setVisibility(View.GONE);
            }
        }
    }

    // ---

    public static class FooterHolder extends BaseHolder {
        static final int VIEW_TYPE = 13;

        /**
         * Created in code and added to the inflated container once per holder, so rebinding reuses
         * the same view.
         */
        private final ListFooterView footerView;

        FooterHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_footer, VIEW_TYPE);
            footerView = new ListFooterView(parent.getContext());
            footerView.setLoading(false);
            ((ViewGroup) itemView).addView(footerView);
        }

        void clear() {
        }

        /**
         * totalCount 0 picks one description string and any other total picks the other. With
         * remain 30 and not loading, the more-link shows 30; while loading, the loading state
         * shows instead. The click listener is set only when remain is positive.
         */
        void bind(@NonNull HotelListAdapter3 adapter, int totalCount, int remain, boolean loadingMore) {
            clear();
            footerView.setDescriptionText(String.format("検索結果は宿泊施設を%sで表示しています。", totalCount == 0 ? adapter.context.getString(R.string.result_tab_hotel_to_area) : adapter.context.getString(R.string.result_tab_area_to_hotel)));
            // Hidden first, so the link shows only in the not-loading branch below.
            footerView.setLoadMoreVisibility(View.GONE);
            if (remain > 0) {
                if (loadingMore) {
                    footerView.setLoading(true);
                } else {
                    footerView.setLoadMoreText(itemView.getContext().getString(R.string.lay_list_footer_view_more_item, remain));
                    footerView.setLoadMoreVisibility(View.VISIBLE);
                    footerView.setLoading(false);
                }
                footerView.setOnClickListener(view -> onFooterClick(adapter, view));
            }
        }

        private void onFooterClick(@NonNull HotelListAdapter3 adapter, View view) {
            adapter.notifyFooterCall(view);
        }
    }

    private void notifyFooterCall(View view) {
        if (listener != null) {
            listener.onFooterCall(this, view);
        }
    }

    // ---

    public static class RoomCountHolder extends BaseHolder {
        static final int VIEW_TYPE = 12;

        private final View container;
        private final TextView roomCountText;

        RoomCountHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_room_count, VIEW_TYPE);
            container = itemView.findViewById(R.id.hotelDetailContainer);
            roomCountText = itemView.findViewById(R.id.roomCountText);
        }

        void clear() {
        }

        /**
         * Shows the hotel's roomPlanCount through a format string. Taps on the container send the
         * hotel code loaded here to onTextClick.
         */
        void bind(@NonNull HotelListAdapter3 adapter, Cursor hotelCursor) {
            clear();
            DpHotel dpHotel = DpContract.DpHotel.loadFromCursor(hotelCursor);
            roomCountText.setText(roomCountText.getResources().getString(R.string.item_dp_room_count_format, dpHotel.roomPlanCount));
            container.setOnClickListener(view -> onHotelDetailClick(adapter, dpHotel, view));
        }

        private void onHotelDetailClick(@NonNull HotelListAdapter3 adapter, @NonNull DpHotel dpHotel, View view) {
            adapter.notifyTextClick(view, dpHotel.hotelCode);
        }
    }

    private void notifyTextClick(View view, String hotelCode) {
        if (listener != null) {
            listener.onTextClick(this, view, hotelCode);
        }
    }

    // ---

    public static class CouponHolder extends BaseHolder {
        static final int VIEW_TYPE = 11;

        private final RelativeLayout couponContainer;
        private final CouponGetView couponView;

        CouponHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_coupon, VIEW_TYPE);
            this.couponContainer = itemView.findViewById(R.id.couponContainer);
            this.couponView = itemView.findViewById(R.id.couponView);
        }

        void clear() {
        }

        /**
         * Both guards return before anything changes when a shared cursor sits at or past its
         * count, leaving the row as last bound.
         */
        void bind(@NonNull HotelListAdapter3 adapter, Cursor hotelCursor, Cursor planCursor, boolean useAltLayout) {
            if (hotelCursor.getCount() <= hotelCursor.getPosition()) return;
            if (planCursor.getCount() <= planCursor.getPosition()) return;
            clear();

            DpHotelPlan dpHotelPlan = DpContract.DpHotelPlan.loadFromCursor(planCursor);
            DpHotel dpHotel = DpContract.DpHotel.loadFromCursor(hotelCursor);
            ArrayList<DiscountCoupon> coupons = DpUtils.hotelPlanCoupons(dpHotelPlan);

            // Coupons show only outside single mode. Otherwise the container is collapsed to zero
            // height and made invisible, which removes its space from the row. WRAP_CONTENT is set
            // again here because a recycled holder may have been collapsed.
            if (!adapter.singleMode && !coupons.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = couponContainer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                couponContainer.setLayoutParams(layoutParams);

                couponContainer.setVisibility(View.VISIBLE);
                // Coupon statuses are synced against a flag from AbTestRepository before the
                // coupon view is filled.
                DpUtils.syncCouponStatus(coupons, AbTestRepository.ensureInstance(adapter.context).isVisible24_4());
                couponView.setDpView(coupons, view -> onCouponClick(adapter, coupons, dpHotel, view));
                // Runs on every bind of a row with coupons, so the listener can be told ACQUIRED
                // many times while scrolling.
                adapter.listener.onStatusChange(Listener.AcquireStatus.ACQUIRED);
            } else {
                ViewGroup.LayoutParams layoutParams = couponContainer.getLayoutParams();
                layoutParams.height = 0;
                couponContainer.setLayoutParams(layoutParams);

                couponContainer.setVisibility(View.INVISIBLE);
            }
        }

        private void onCouponClick(@NonNull HotelListAdapter3 adapter, ArrayList<DiscountCoupon> coupons, DpHotel dpHotel, View view) {
            adapter.notifyCouponClick(view, coupons, dpHotel.hotelName);
        }
    }

    private void notifyCouponClick(View view, ArrayList<DiscountCoupon> coupons, String hotelName) {
        if (listener != null) {
            listener.onCouponListClick(this, view, coupons, hotelName);
        }
    }

    // ---

    public static class PlanPriceHolder extends BaseHolder {
        static final int VIEW_TYPE = 10;
        @NonNull
        private final TextView priceAdultText;
        @NonNull
        private final TextView priceText;
        @NonNull
        private final Button selectButton;

        /**
         * Holds two alternative displays, rateLayout and discountText; hideDiscount hides both
         * before each bind.
         */
        private final ViewGroup discountContainer;

        /**
         * Shown only when the shared static discountFlag equals 1.
         */
        private final TextView vacancyBadge;

        PlanPriceHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_plan_price, VIEW_TYPE);
            priceAdultText = (TextView) itemView.findViewById(R.id.priceAdultText);
            priceText = (TextView) itemView.findViewById(R.id.priceText);
            selectButton = (Button) itemView.findViewById(R.id.selectButton);
            discountContainer = itemView.findViewById(R.id.discountContainer);
            vacancyBadge = itemView.findViewById(R.id.vacantCountText);
        }

        void hideDiscount() {
            this.discountContainer.setVisibility(View.GONE);
            this.discountContainer.findViewById(R.id.rateLayout).setVisibility(View.GONE);
            this.discountContainer.findViewById(R.id.discountText).setVisibility(View.GONE);
        }

        /**
         * Does nothing unless ratePolicyYadFlg is "1" and ratePolicyRate parses to a positive int.
         * Example: "15" gives 15 and continues, while "abc" stays -1 and "0" gives 0, and both
         * leave the discount hidden.
         */
        private void bindDiscount(DpHotel hotel, DpHotelPlan plan, DpGttWidgetModel gttWidget) {
            if (!TextUtils.equals(hotel.ratePolicyYadFlg, "1")) {
                return;
            }
            int rate = -1;
            try {
                rate = Integer.parseInt(hotel.ratePolicyRate);
            } catch(NumberFormatException ignored){
            }
            if(rate <= 0){
                return;
            }

            String label = plan.roomPlanPriceRateDiscountLabel;

            // With a discounted-price label, the original price is struck through next to the
            // discounted one. Without it, or without a widget model, only the rate text is shown.
            if(label != null && !label.isEmpty() && gttWidget != null) {
                // 割引後料金ラベルあり
                TextView policyNameView = this.discountContainer.findViewById(R.id.policyText);
                TextView originalPriceView = this.discountContainer.findViewById(R.id.originalPriceText);
                TextView rateView = this.discountContainer.findViewById(R.id.rateText);

                // The title format takes the widget's policy name and the parsed rate.
                policyNameView.setText(policyNameView.getContext().getString(
                        R.string.gtt_info_room_title_format, gttWidget.getRatePolicyName(), rate));
                originalPriceView.setText(PlanBadgeUtils.appendStrikethrough(
                        new SpannableStringBuilder(), plan.roomPlanPriceLabel));
                rateView.setText(plan.roomPlanPriceRateDiscountLabel);

                discountContainer.findViewById(R.id.rateLayout).setVisibility(View.VISIBLE);
                discountContainer.setVisibility(View.VISIBLE);
            } else {
                // 割引後料金ラベルなし
                TextView discountText = discountContainer.findViewById(R.id.discountText);
                // Example: rate 15 is passed as the string "15" into the discount text format.
                discountText.setText(discountText.getContext().getString(R.string.item_dp_discount_text, String.valueOf(rate)));

                discountText.setVisibility(View.VISIBLE);
                discountContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * hideDiscount runs before the discount checks, so a recycled row never keeps a previous
         * plan's discount. The select button sends the hotel and plan objects loaded here, not
         * whatever the shared cursors point at later.
         */
        void bind(@NonNull HotelListAdapter3 adapter, Cursor hotelCursor, Cursor planCursor) {
            if (hotelCursor.getCount() <= hotelCursor.getPosition()) return;
            if (planCursor.getCount() <= planCursor.getPosition()) return;
            hideDiscount();

            DpHotel dpHotel = DpContract.DpHotel.loadFromCursor(hotelCursor);
            DpHotelPlan dpHotelPlan = DpContract.DpHotelPlan.loadFromCursor(planCursor);

            Resources res = itemView.getResources();
            priceAdultText.setText(res.getString(R.string.item_dp_plan_price_adult, dpHotelPlan.roomPlanPriceAdultLabel));
            priceText.setText(res.getString(R.string.item_dp_plan_price_unit, dpHotelPlan.roomPlanPriceLabel));
            selectButton.setOnClickListener(view -> onRoomClick(adapter, dpHotel, dpHotelPlan, view));

            bindDiscount(dpHotel, dpHotelPlan, adapter.gttWidget);

            if (HotelListAdapter3.discountFlag != null && HotelListAdapter3.discountFlag == 1) {
                vacancyBadge.setVisibility(View.VISIBLE);
            } else {
                vacancyBadge.setVisibility(View.GONE);
            }
        }

        private void onRoomClick(@NonNull HotelListAdapter3 adapter, @NonNull DpHotel dpHotel, @NonNull DpHotelPlan dpHotelPlan, View view) {
            adapter.notifyRoomClick(view, dpHotel.hotelCode, dpHotelPlan.planCode, dpHotelPlan.roomTypeCode, dpHotelPlan.reservationDataEncrypt, dpHotel.hotelName);
        }
    }

    private void notifyRoomClick(View view, String hotelCode, String planCode, String roomTypeCode, String reservationDataEncrypt, String hotelName) {
        if (listener != null) {
            listener.onRoomSelect(this, view, hotelCode, planCode, roomTypeCode, reservationDataEncrypt, hotelName);
        }
    }

    // ---

    public static class PlanDetailHolder extends BaseHolder {
        static final int VIEW_TYPE = 9;

        @NonNull
        private final TextView planIconsText;
        @NonNull
        private final TextView stockText;
        @NonNull
        private final TextView planNameText;

        /**
         * flag picks the alternative layout; both layouts are expected to contain the three ids
         * looked up below.
         */
        PlanDetailHolder(@NonNull ViewGroup parent, boolean flag) {
            super(parent, flag ? R.layout.item_dp_plan_detail_alt : R.layout.item_dp_plan_detail, VIEW_TYPE);
            planIconsText = (TextView) itemView.findViewById(R.id.planIconsText);
            stockText = (TextView) itemView.findViewById(R.id.stockText);
            planNameText = (TextView) itemView.findViewById(R.id.planNameText);
        }

        /**
         * Empties the icon line and hides the stock badge; the rest of bind then sets the stock
         * badge's final visibility.
         */
        void clear() {
            this.planIconsText.setText(null);
            this.stockText.setVisibility(View.GONE);
        }

        void bind(@NonNull HotelListAdapter3 adapter, @NonNull Cursor hotelCursor, @NonNull Cursor planCursor) {
            if (hotelCursor.getCount() <= hotelCursor.getPosition()) return;
            if (planCursor.getCount() <= planCursor.getPosition()) return;

            clear();

            DpHotel dpHotel = DpContract.DpHotel.loadFromCursor(hotelCursor);
            DpHotelPlan dpHotelPlan = DpContract.DpHotelPlan.loadFromCursor(planCursor);

            Resources res = itemView.getResources();
            Context appContext = itemView.getContext().getApplicationContext();
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int iconId = 0;

            // Only the first room flag equal to 1, in this order, gives an icon. Example: a plan
            // with both twinCode and doubleCode at 1 shows only the twin icon. With no flag set,
            // iconId stays 0 and no room icon is added.
            if (dpHotelPlan.twinCode == 1) {
                // ツイン
                iconId = R.drawable.hotel_bed_twin;
            } else if (dpHotelPlan.doubleCode == 1) {
                // ダブル
                iconId = R.drawable.hotel_bed_double;
            } else if (dpHotelPlan.semiDoubleCode == 1) {
                // セミダブル
                iconId = R.drawable.hotel_bed_semidouble;
            } else if (dpHotelPlan.japaneseWesternRoomCode == 1) {
                // 和洋室
                iconId = R.drawable.hotel_flooring_western;
            } else if (dpHotelPlan.japaneseRoomCode == 1) {
                // 和室
                iconId = R.drawable.hotel_flooring_japanese;
            } else if (dpHotelPlan.tripleCode == 1) {
                // トリプル
                iconId = R.drawable.hotel_bed_triple;
            } else if (dpHotelPlan.quadCode == 1) {
                // 4ベッド
                iconId = R.drawable.hotel_bed_one_person;
            } else if (dpHotelPlan.singleCode == 1) {
                // シングル
                iconId = R.drawable.hotel_bed_single;
            } else if (dpHotelPlan.otherRoomCode == 1) {
                // その他
                iconId = R.drawable.hotel_flooring_other;
            }
            if (iconId != 0) {
                // The room icon is appended with size 0, and the meal and smoking icons with the
                // category size.
                PlanBadgeUtils.appendIcon(appContext, sb, iconId, 0);
            }

            // A meal icon is always appended: both meals, breakfast only, dinner only, or the
            // room-only icon when neither flag is 1.
            int size = res.getDimensionPixelSize(R.dimen.category_spec_size);
            if (dpHotelPlan.breakfastFlag == 1) {
                if (dpHotelPlan.dinnerFlag == 1) {
                    // 朝夕食付き
                    iconId = R.drawable.plancategory_icon_breakfast_dinner;
                } else {
                    // 朝食付き
                    iconId = R.drawable.plancategory_icon_breakfast;
                }
            } else if (dpHotelPlan.dinnerFlag == 1) {
                // 夕食付き
                iconId = R.drawable.plancategory_icon_dinner;
            } else {
                // 素泊まり
                iconId = R.drawable.plancategory_icon_bb_only;
            }
            PlanBadgeUtils.appendIcon(appContext, sb, iconId, size);
            if (dpHotelPlan.nonSmokingCode == 1) {
                // 禁煙室
                iconId = R.drawable.plancategory_icon_nosmoking;
                PlanBadgeUtils.appendIcon(appContext, sb, iconId, size);
            }
            planIconsText.setText(sb);

            stockText.setVisibility(View.INVISIBLE);
            int stockCount = dpHotelPlan.stockRoomCount;
            String stockCountText = String.valueOf(stockCount);

            // 残り1-3室
            try {
                // The text is built as prefix, count and suffix, with only the count coloured and
                // resized. Example: stock 2 gives prefix + "2" + suffix, with just "2" styled.
                // String.valueOf never yields an empty string, so this text is always built.
                SpannableStringBuilder sb2 = new SpannableStringBuilder();
                if(!TextUtils.isEmpty(stockCountText)) {
                    sb2.append(res.getString(R.string.item_dp_plan_stock_count_prefix));
                    int start = sb2.length();
                    int end = start + stockCountText.length();
                    sb2.append(stockCountText).append(res.getString(R.string.item_dp_plan_stock_count_suffix));
                    sb2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(stockText.getContext(), R.color.brand_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb2.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.text_size_extra_small)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                stockText.setBackgroundResource(R.drawable.bg_stock_badge);
                // Counts 1 to 3 show the built text, 4 to 9 replace it with a caution string, and
                // zero, negative or 10 and above hide the badge. Example: 7 shows the caution
                // text, and 12 hides the badge.
                if (stockCount <= 0  || stockCount > 3) {
                    if (4 <= stockCount && stockCount <= 9) {
                        // 4-9
                        sb2.clear();
                        sb2.append(res.getString(R.string.v3_5_stock_caution));
                        stockText.setText(sb2);
                        stockText.setVisibility(View.VISIBLE);
                    } else {
                        stockText.setVisibility(View.GONE);
                    }
                } else {
                    stockText.setVisibility(View.VISIBLE);
                    stockText.setText(sb2);
                }
            } catch (NumberFormatException ignored) {
                // ここまで来ることはないはず
                stockText.setVisibility(View.GONE);
            }

            planNameText.setText(dpHotelPlan.planName);

            // The whole row is the tap target for onPlanSelect, separate from the price row's
            // select button.
            itemView.setOnClickListener(view -> onPlanClick(adapter, dpHotel, dpHotelPlan, view));
        }

        private void onPlanClick(@NonNull HotelListAdapter3 adapter, @NonNull DpHotel dpHotel, @NonNull DpHotelPlan dpHotelPlan, View view) {
            adapter.notifyPlanClick(view, dpHotel.hotelCode, dpHotelPlan.planCode, dpHotelPlan.roomTypeCode, dpHotelPlan.reservationDataEncrypt, dpHotel.hotelName);
        }
    }

    private void notifyPlanClick(View view, String hotelCode, String planCode, String roomTypeCode, String reservationDataEncrypt, String hotelName) {
        if (listener != null) {
            listener.onPlanSelect(this, view, hotelCode, planCode, roomTypeCode, reservationDataEncrypt, hotelName);
        }
    }

    // ---

    public static class HotelHolder extends BaseHolder {
        static final int VIEW_TYPE = 8;

        private final DpHotelBinding binding;

        HotelHolder(DpHotelBinding binding) {
            super(binding, VIEW_TYPE);
            this.binding = binding;
        }

        void clear() {
        }

        /**
         * The hotel object is captured for the click handler. executePendingBindings then applies
         * the hotel, widget and flags at once, so the row is measured with this hotel's data
         * rather than on a later frame.
         */
        void bind(@NonNull HotelListAdapter3 adapter, Cursor hotelCursor) {
            if (hotelCursor.getCount() <= hotelCursor.getPosition()) return;
            clear();

            DpHotel dpHotel = DpContract.DpHotel.loadFromCursor(hotelCursor);
            DpGttWidgetModel gttWidget = adapter.gttWidget;
            binding.getRoot().setOnClickListener(view -> onHotelClick(adapter, dpHotel, view));
            binding.setHotel(dpHotel);
            binding.setGttWidget(gttWidget);

            // The coupon notice needs full mode and getUsableDiscountCouponFlg "1"; the badge
            // needs a widget model and the same ratePolicyYadFlg "1" that bindDiscount checks.
            binding.setShowNotice(!adapter.singleMode && TextUtils.equals(dpHotel.getUsableDiscountCouponFlg, "1"));
            // 業務フラグ＆gttWidget の有無で表示を決定
            binding.setShowGttBadge(gttWidget != null && TextUtils.equals(dpHotel.ratePolicyYadFlg, "1"));

            binding.executePendingBindings();
        }

        private void onHotelClick(@NonNull HotelListAdapter3 adapter, @NonNull DpHotel dpHotel, View view) {
            adapter.notifyLinkClick(view, dpHotel.hotelCode);
        }
    }

    private void notifyLinkClick(View view, String hotelCode) {
        if (listener != null) {
            listener.onLinkClick(this, view, hotelCode);
        }
    }

    // ---

    public static class SearchCountHolder extends BaseHolder implements StickyHeaderDecoration.PinnableHolder {
        static final int VIEW_TYPE = 6;

        private final TextView countText;
        /**
         * The parent passed to onCreateViewHolder, cast so that bind can search its item
         * decorations.
         */
        private final RecyclerView recyclerView;
        /**
         * Set only through setPinned and false after construction.
         */
        private boolean decorationsEnabled;

        SearchCountHolder(ViewGroup parent) {
            super(parent, R.layout.lay_adapter_search_count, VIEW_TYPE);
            countText = itemView.findViewById(R.id.countText);
            recyclerView = (RecyclerView) parent;
            setPinned(false);
        }

        void clear() {
        }

        /**
         * The text shows seatTotal. The decoration is reset only when this holder is not marked
         * pinned and the pinned argument is true, and only the first StickyHeaderDecoration found
         * is reset.
         */
        void bind(int seatTotal, boolean pinned) {
            clear();

            countText.setText(countText.getResources().getString(R.string.item_dp_hotel_count_labels, seatTotal));
            if (decorationsEnabled || !pinned) {
                return;
            }
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                final RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(i);
                if (itemDecoration instanceof StickyHeaderDecoration) {
                    ((StickyHeaderDecoration) itemDecoration).reset();
                    break;
                }
            }
        }

        @Override
        public void setPinned(boolean pinned) {
            this.decorationsEnabled = pinned;
        }
    }

    // ---

    public static class SortTabHolder extends BaseHolder {
        static final int VIEW_TYPE = 0;

        private final View leftTab;
        private final View leftIndicator;
        private final TextView leftLabel;
        private final View rightTab;
        private final View rightIndicator;
        private final TextView rightLabel;

        SortTabHolder(ViewGroup parent) {
            super(parent, R.layout.lay_adapter_sort_tab, VIEW_TYPE);
            leftTab = itemView.findViewById(R.id.leftTab);
            leftIndicator = itemView.findViewById(R.id.leftIndicator);
            leftLabel = (TextView) itemView.findViewById(R.id.leftLabel);
            rightTab = itemView.findViewById(R.id.rightTab);
            rightIndicator = itemView.findViewById(R.id.rightIndicator);
            rightLabel = (TextView) itemView.findViewById(R.id.rightLabel);
        }

        void clear() {
        }

        /**
         * Both tabs are hidden when coupons or the widget are enabled. Otherwise sortOrder 1
         * selects the left tab and any other value the right. The unselected tab is clickable in
         * mode 1 and disabled with a not-found label in modes 2 and 3; other modes disable it and
         * leave the label text unchanged.
         */
        void bind(@NonNull HotelListAdapter3 adapter, int sortOrder, int mode) {
            clear();
            // クーポン・GTT表示時は非表示
            if (adapter.couponEnabled || adapter.gttEnabled){
                leftTab.setVisibility(View.GONE);
                rightTab.setVisibility(View.GONE);
                return;
            }
            leftTab.setVisibility(View.VISIBLE);
            rightTab.setVisibility(View.VISIBLE);

            if (sortOrder == 1) {
                leftTab.setSelected(true);
                leftIndicator.setVisibility(View.VISIBLE);
                leftLabel.setVisibility(View.GONE);
                rightTab.setSelected(false);
                // Re-enabled on every bind, because a click disables the tab until the next bind.
                rightTab.setEnabled(true);
                if(mode == 1){
                    rightTab.setOnClickListener(view -> onRightTabClick(adapter, view));
                    rightIndicator.setVisibility(View.VISIBLE);
                    rightLabel.setVisibility(View.GONE);
                } else {
                    rightTab.setEnabled(false);
                    rightIndicator.setVisibility(View.GONE);
                    rightLabel.setVisibility(View.VISIBLE);
                    if(mode == 2){
                        rightLabel.setText(R.string.sort_by_area_not_found);
                    } else if(mode == 3){
                        rightLabel.setText(R.string.sort_by_car_not_found);
                    }
                }
            } else {
                rightTab.setSelected(true);
                rightIndicator.setVisibility(View.VISIBLE);
                rightLabel.setVisibility(View.GONE);
                leftTab.setSelected(false);
                leftTab.setEnabled(true);
                if(mode == 1){
                    leftTab.setOnClickListener(view -> onLeftTabClick(adapter, view));
                    leftIndicator.setVisibility(View.VISIBLE);
                    leftLabel.setVisibility(View.GONE);
                } else {
                    leftTab.setEnabled(false);
                    leftIndicator.setVisibility(View.GONE);
                    leftLabel.setVisibility(View.VISIBLE);
                    if(mode == 2){
                        leftLabel.setText(R.string.sort_by_area_not_found_alt);
                    } else if(mode == 3){
                        leftLabel.setText(R.string.sort_by_car_not_found_alt);
                    }
                }
            }
        }

        private void onRightTabClick(@NonNull HotelListAdapter3 adapter, View view) {
            if(!rightTab.isEnabled()) return; // 二重防御
            adapter.notifySeatTypeChange(2);
            // Disabling after the notification makes repeated taps before the next bind send only
            // one change.
            rightTab.setEnabled(false);
        }

        private void onLeftTabClick(@NonNull HotelListAdapter3 adapter, View view) {
            if(!leftTab.isEnabled()) return; // 二重防御
            adapter.notifySeatTypeChange(1);
            // Same rule as the right tab: one change per bind.
            leftTab.setEnabled(false);
        }
    }

    private void notifySeatTypeChange(int seatType){
        if(listener != null){
            listener.onSeatTypeChange(this, seatType);
        }
    }

    // ---

    public static class ShowMoreHolder extends BaseHolder {
        static final int VIEW_TYPE = 1;

        private final TextView showMoreText;

        ShowMoreHolder(ViewGroup parent) {
            super(parent, R.layout.lay_adapter_show_more, VIEW_TYPE);
            showMoreText = itemView.findViewById(R.id.showMoreText);
        }

        void clear() {
        }

        /**
         * INVISIBLE rather than GONE keeps the row's height when sortOrder is not 1.
         */
        void bind(@NonNull HotelListAdapter3 adapter, int sortOrder) {
            clear();

            if (sortOrder == 1) {
                showMoreText.setVisibility(View.VISIBLE);
                showMoreText.setOnClickListener(view -> onHeaderClick(adapter, view));
            } else {
                showMoreText.setVisibility(View.INVISIBLE);
            }
        }

        private void onHeaderClick(@NonNull HotelListAdapter3 adapter, View view) {
            adapter.notifyHeaderClick(view);
        }
    }

    private void notifyHeaderClick(View view) {
        if (listener != null) {
            listener.onHeaderClick(this, view);
        }
    }

    // ---

    public static class ContactHolder extends BaseHolder {
        static final int VIEW_TYPE = 2;

        private final TextView titleText;
        private final TextView valueText1;
        private final TextView valueText2;
        private final ImageView iconView;
        private final TextView detailText;
        private final Button actionButton;

        ContactHolder(ViewGroup parent) {
            super(parent, R.layout.lay_adapter_contact, VIEW_TYPE);
            titleText = itemView.findViewById(R.id.headerText);
            valueText1 = itemView.findViewById(R.id.valueText1);
            valueText2 = itemView.findViewById(R.id.departureText);
            iconView = itemView.findViewById(R.id.iconView);
            detailText = itemView.findViewById(R.id.arrivalText);
            actionButton = itemView.findViewById(R.id.actionButton);
        }

        void clear() {
        }

        /**
         * primary picks the header string, and info supplies the three texts. actionVisible shows
         * the up icon and a button that reports primary back through onToggle; otherwise the down
         * icon shows and the button is gone.
         */
        void bind(@NonNull HotelListAdapter3 adapter, boolean primary, ContactInfo info) {
            clear();

            if (primary) {
                titleText.setText(R.string.lay_adapter_contact_confirm);
            } else {
                titleText.setText(R.string.lay_adapter_contact_title);
            }
            valueText1.setText(info.title);
            valueText2.setText(info.subtitle);
            detailText.setText(info.detail);
            if (info.actionVisible) {
                iconView.setImageResource(R.drawable.up_black);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(view -> onSortToggle(adapter, primary, view));
            } else {
                iconView.setImageResource(R.drawable.down_black);
                actionButton.setVisibility(View.GONE);
            }
        }

        private void onSortToggle(@NonNull HotelListAdapter3 adapter, boolean tab, View view) {
            adapter.notifyToggle(view, tab);
        }
    }

    private void notifyToggle(View view, boolean tab) {
        if (listener != null) {
            listener.onToggle(this, view, tab);
        }
    }

    // ---

    public static class VacantSeatHolder extends BaseHolder {
        static final int VIEW_TYPE = 4;

        private final ViewGroup singleContainer;
        private final ViewGroup multiContainer;

        VacantSeatHolder(ViewGroup parent) {
            super(parent, R.layout.lay_adapter_vacant_seat, VIEW_TYPE);
            singleContainer = itemView.findViewById(R.id.singleContainer);
            multiContainer = itemView.findViewById(R.id.multiContainer);
        }

        void clear() {
        }

        /**
         * Returns before clearing when the summary cursor is at or past its count, so the row
         * keeps its previous content.
         */
        void bind(@NonNull HotelListAdapter3 adapter, Cursor cursor, int sort) {
            if (cursor.getCount() <= cursor.getPosition()) return;
            clear();

            DpVacantSeat vacantSeat = DpContract.DpVacantSeat.loadFromCursor(cursor);
            ViewGroup gr;
            // Both containers hold the same child ids, so the lookups below run inside whichever
            // one is visible.
            if (DpUtils.isJClassSeat(sort, vacantSeat)) {
                singleContainer.setVisibility(View.GONE);
                multiContainer.setVisibility(View.VISIBLE);
                gr = multiContainer;
            } else {
                singleContainer.setVisibility(View.VISIBLE);
                multiContainer.setVisibility(View.GONE);
                gr = singleContainer;
            }
            ImageView carrierLogoImageView = gr.findViewById(R.id.carrierLogo);
            TextView flightNumberText = gr.findViewById(R.id.flightNumberText);
            TextView jClassContinued = gr.findViewById(R.id.multiCarrierStar);
            TextView jClassThumbnailView = gr.findViewById(R.id.multiCarrierLabel);
            TextView transitFlag = gr.findViewById(R.id.transitFlag);
            TextView departureTimeText = gr.findViewById(R.id.departureText);
            TextView arrivalTimeText = gr.findViewById(R.id.arrivalText);
            TextView vacantLeftText = gr.findViewById(R.id.vacantLeftText);

            String[] carriers;
            // carrierCode may list several carriers separated by commas; only the first picks the
            // logo and the label. Example: "X1,X2" uses "X1".
            carriers = vacantSeat.carrierCode.split(",");
            carrierLogoImageView.setImageResource(AirlineLogos.getCarrierLogoId(adapter.context, sort, vacantSeat.codeShareValue, carriers[0], "_small"));
            flightNumberText.setText(vacantSeat.flightNumber);
            // When the carrier matches mode 1, or sort is 1 and the special-carrier check passes,
            // sort 1 shows the carrier's label and other sorts show the "＊＊" mark. Otherwise both
            // stay hidden.
            if (DpUtils.isCarrierMatchMode(sort, vacantSeat.codeShareValue, vacantSeat.carrierCode, 1)
                    || (sort == 1 && DpUtils.matchesSpecialCarrier(vacantSeat.carrierCode, 1))) {
                if (sort == 1) {
                    jClassContinued.setVisibility(View.GONE);
                    jClassThumbnailView.setText(DpUtils.getCarrierLabel(adapter.context, carriers[0]));
                    jClassThumbnailView.setVisibility(View.VISIBLE);
                } else {
                    jClassThumbnailView.setVisibility(View.GONE);
                    jClassContinued.setText("＊＊");
                    jClassContinued.setVisibility(View.VISIBLE);
                }
            } else {
                jClassContinued.setVisibility(View.GONE);
                jClassThumbnailView.setVisibility(View.GONE);
            }
            // Null-checked because a container may lack this view. The flag shows for any value
            // other than empty or "0".
            if (transitFlag != null) {
                boolean transitFlagValid = !TextUtils.isEmpty(vacantSeat.airTransitFlag) && !vacantSeat.airTransitFlag.equals("0");
                transitFlag.setVisibility(transitFlagValid ? View.VISIBLE : View.GONE);
            }
            departureTimeText.setText(vacantSeat.departureTimeLabel);
            arrivalTimeText.setText(vacantSeat.arrivalTimeLabel);
            // A label equal to the many-seats string gets 12dp text and every other label 16dp.
            // The size is set on each bind so recycled rows never keep the wrong size.
            if (vacantLeftText.getResources().getString(R.string.item_dp_vacant_seat_left_many).equals(vacantSeat.vacantSeatNumLabel))
                vacantLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            else
                vacantLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            vacantLeftText.setText(vacantSeat.vacantSeatNumLabel);
        }
    }

    // ---

    public static class VacantSeatCompactHolder extends BaseHolder {
        static final int VIEW_TYPE = 3;

        private final View singleView;
        private final View multiView;

        VacantSeatCompactHolder(ViewGroup parent) {
            super(parent, R.layout.item_dp_vacant_seat_compact, VIEW_TYPE);
            singleView = itemView.findViewById(R.id.singleContainer);
            multiView = itemView.findViewById(R.id.multiContainer);
        }

        void clear() {
        }

        /**
         * Only chooses between the single and multi container, using the same test as
         * VacantSeatHolder; no seat text is shown here.
         */
        void bind(Cursor cursor, int sortOrder) {
            clear();

            if (cursor.getCount() <= cursor.getPosition()) return;
            if (DpUtils.isJClassSeat(sortOrder, DpContract.DpVacantSeat.loadFromCursor(cursor))) {
                singleView.setVisibility(View.GONE);
                multiView.setVisibility(View.VISIBLE);
            } else {
                singleView.setVisibility(View.VISIBLE);
                multiView.setVisibility(View.GONE);
            }
        }
    }

    // ---

    public static class SortSwitchHolder extends BaseHolder {
        static final int VIEW_TYPE = 5;

        private final View leftButton;
        private final View rightButton;

        SortSwitchHolder(ViewGroup parent) {
            super(parent, R.layout.lay_adapter_sort_switch, VIEW_TYPE);
            leftButton = itemView.findViewById(R.id.leftButton);
            rightButton = itemView.findViewById(R.id.rightButton);
        }

        void clear() {
        }

        /**
         * tab is true for the top section. The left button reports onSeatToggle and the right
         * onCouponToggle, both with tab. For the top section leftOffButton shows and leftOnButton
         * hides, and the lower section does the reverse.
         */
        void bind(@NonNull HotelListAdapter3 adapter, boolean tab) {
            clear();

            leftButton.setOnClickListener(view -> onLeftClick(adapter, tab, view));
            rightButton.setOnClickListener(view -> onRightClick(adapter, tab, view));

            if (tab) {
                View offButton = itemView.findViewById(R.id.leftOffButton);
                offButton.setVisibility(View.VISIBLE);
                View onButton = itemView.findViewById(R.id.leftOnButton);
                onButton.setVisibility(View.GONE);
            } else {
                View offButton = itemView.findViewById(R.id.leftOffButton);
                offButton.setVisibility(View.GONE);
                View onButton = itemView.findViewById(R.id.leftOnButton);
                onButton.setVisibility(View.VISIBLE);
            }
        }

        private void onLeftClick(@NonNull HotelListAdapter3 adapter, boolean tab, View view) {
            adapter.notifySeatToggle(view, tab);
        }

        private void onRightClick(@NonNull HotelListAdapter3 adapter, boolean tab, View view) {
            adapter.notifyCouponToggle(view, tab);
        }
    }

    private void notifyCouponToggle(View view, boolean type) {
        if (listener != null) {
            listener.onCouponToggle(this, view, type);
        }
    }

    private void notifySeatToggle(View view, boolean type) {
        if (listener != null) {
            listener.onSeatToggle(this, view, type);
        }
    }

    // ---

    public static class ContactInfo {
        /**
         * Plain value holder written by setContactInfo and read by ContactHolder; its fields stay
         * null or false until then.
         */
        String title;
        String subtitle;
        boolean actionVisible;
        String detail;
    }

    // GTTを出力するViewHolder
    public static class GttWidgetHolder extends BaseHolder {
        static final int VIEW_TYPE = 15;
        final GttWidgetBinding binding;

        GttWidgetHolder(GttWidgetBinding binding) {
            super(binding, VIEW_TYPE);
            this.binding = binding;
        }

        void bind(@NonNull HotelListAdapter3 adapter){
            // Only gttFlag "1" gives the container its content height; any other value, null
            // included, sets it to zero.
            if(!TextUtils.equals(adapter.gttFlag, "1")){
                binding.containerLayout.getLayoutParams().height = 0;
            } else {
                binding.containerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // singleModeの場合のみスペーサーを表示する
            if(adapter.singleMode){
                binding.spacer.setVisibility(View.VISIBLE);
            }
            DpGttWidgetModel gttWidgetModel = adapter.gttWidget;
            binding.setWidgetModel(gttWidgetModel);
            // The link path is read from the model captured at bind time, so a later setGttWidget
            // affects this button only after a rebind.
            binding.actionButton.setOnClickListener(view -> onGttLinkClick(adapter, gttWidgetModel, view));
            binding.executePendingBindings();
        }
        private void onGttLinkClick(@NonNull HotelListAdapter3 adapter, @NonNull DpGttWidgetModel model, View view){
            adapter.listener.onGttLinkOpen(model.getRatePolicyLpLinkPath());
        }

    }

}
