package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.dialog.MessageDialog;
import app.dialog.TransportTypeDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import app.search.CalendarUtils;
import app.search.IntentExtras;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.search.PlanBadgeUtils;
import app.search.DpUtils;
import calvizo.core.view.WebImageView;

import app.xml.ApiTask;
import app.xml.ApiResult;
import app.history.ConditionHelper;
import app.adapter.PlanListAdapter;
import app.database.HotelSyncDao;
import app.database.HotelPlanDao;
import app.database.PlanGlimpseDao;
import app.listener.ProgressListener;
import event.EventListener;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.ZamApi;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.ConditionFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.RoomStockLabelView;

public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener, View.OnTouchListener,
        EventListener, ReviewPickupView.ReviewPickupListener, ReviewListHeaderView.OnHelpReviewClickListener,
        TripAiConciergeView.TripAiConciergeListener, TransportTypeDialog.OnTransportSelectedListener,
        DialogFragmentStateHandler.HandlerSupplier, PlanListAdapter.PlanListListener, ZamClient.ZamApiListener {

    public HotelDetail mHotelDetail;
    public SearchCondition mSearchCondition;
    public PlanCondition mPlanCondition;
    public PlanListAdapter mAdapter;
    public String mAdvDispCode;
    public ApiTask<ApiResult> dpPlanLoadTask;
    public int mPermissionRequestCode;
    public ViewGroup mContentContainer;
    public String mHotelImageUrl;
    public RadioGroup mTabRadioGroup;
    public boolean mMapViewTracked;
    public boolean access;
    public PlanListHeaderView planListHeader;
    public boolean pickup;
    public PlanListHeaderView stickyPlanListHeader;
    public boolean room;
    public boolean internet;
    public TextView titleTextView;
    public boolean mAdvanceSearchEnabled;
    public TableRow infoTableRow;
    public boolean fromAreaVacantRooms;
    public TextView subTitleTextView;
    public String dpPersistentKey;
    public TextView noteTextView;
    public LinkedHashMap<String, String> paramMap;
    public String mHotelCode;
    public String mSsc;
    public Page page = Page.HOTEL_DETAIL;
    public int mCurrentTab;
    public int mSearchNumTotal;
    @NonNull
    public final DialogFragmentStateHandler dialogFragmentStateHandler;

    // Tracks the first opening of each basic info section
    public final void trackSectionOpen(View view) {
        // Day-use stays record no section-open actions at all.
        if (IntentExtras.isDayuse(getIntent())) {
            return;
        }

        Action action = null;
        // Each flag turns true on the first open, so each section is tracked at most once per
        // activity instance. Unlisted view ids are ignored.
        switch (view.getId()) {
            case 2131296293:
                if (!access) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_ACCESS;
                    access = true;
                }
                break;
            case 2131298139:
                if (!internet) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_INTERNET;
                    internet = true;
                }
                break;
            case 2131298424:
                if (!pickup) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_PICKUP;
                    pickup = true;
                }
                break;
            case 2131299448:
                if (!room) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_ROOM;
                    room = true;
                }
                break;
            default:
                break;
        }
        if (action != null) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(action);
        }
    }

    public final void addDpPlanView(@NonNull ViewGroup group, @NonNull DpHotelPlan plan,
            @Nullable DpHotelListResponse response) {
        Context applicationContext = getApplicationContext();
        View view = getLayoutInflater().inflate(2131493092, null);
        View detailButton = view.findViewById(2131297625);
        RoomStockLabelView roomStockLabel = (RoomStockLabelView) view.findViewById(2131297635);
        TextView planNameView = (TextView) view.findViewById(2131297629);
        TextView roomTypeNameView = (TextView) view.findViewById(2131297633);
        PointRateLabelView pointRateLabel = (PointRateLabelView) view.findViewById(2131297630);
        DisplayLabelsView displayLabels = (DisplayLabelsView) view.findViewById(2131297614);
        TextView createDateView = (TextView) view.findViewById(2131297636);
        TextView priceView = (TextView) view.findViewById(2131300105);
        TextView adultPriceView = (TextView) view.findViewById(2131299510);
        View couponButton = view.findViewById(2131297605);
        TextView couponCountView = (TextView) view.findViewById(2131297606);
        // The rate policy block is shown only when the preference allows it, a response body
        // exists, the hotel is in the sync table, its flag is "1" and its rate parses above 0.
        if (!AppSettings.isRatePolicyHidden(applicationContext)) {
            Cursor cursor = new HotelSyncDao(this, plan.version, plan.carrierId).findByHotelCode(plan.hotelCode);
            if (response != null && response.response != null && cursor != null && cursor.moveToFirst()) {
                DpHotel hotel = DpContract.DpHotel.loadFromCursor(cursor);
                int rate = 0;
                try {
                    // A rate that fails to parse stays 0, which keeps the rate policy view hidden.
                    rate = Integer.parseInt(hotel.ratePolicyRate);
                } catch (NumberFormatException e) {
                    // a missing or malformed rate hides the rate policy
                }
                if ("1".equals(hotel.ratePolicyYadFlg) && rate > 0) {
                    View ratePolicyView = view.findViewById(
                            TextUtils.isEmpty(plan.roomPlanPriceRateDiscountLabel) ? 2131297615 : 2131297616);
                    TextView ratePolicyTitle = (TextView) ratePolicyView.findViewById(2131300278);
                    TextView ratePolicyLink = (TextView) ratePolicyView.findViewById(2131299947);
                    TextView ratePolicyNotes = (TextView) ratePolicyView.findViewById(2131297259);
                    ratePolicyTitle.setText(getString(2131952257, response.response.ratePolicyName,
                            hotel.ratePolicyRate));
                    if (!TextUtils.isEmpty(plan.roomPlanPriceRateDiscountLabel)) {
                        TextView priceBeforeDiscount = (TextView) ratePolicyView.findViewById(2131297948);
                        TextView discountPrice = (TextView) ratePolicyView.findViewById(2131297946);
                        priceBeforeDiscount.setText(PlanBadgeUtils.appendStrikethrough(new SpannableStringBuilder(),
                                plan.roomPlanPriceLabel));
                        discountPrice.setText(plan.roomPlanPriceRateDiscountLabel);
                        ratePolicyView.findViewById(2131297540).setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(response.response.ratePolicyLpLinkPath)) {
                        ratePolicyLink.setVisibility(View.VISIBLE);
                        ratePolicyLink.setOnClickListener(v -> openRatePolicyLink(response, v));
                    }
                    ratePolicyNotes.setText(response.response.ratePolicyApplyCondNotes);
                    ratePolicyView.setVisibility(View.VISIBLE);
                }
            }
            // The cursor is closed whether or not the response allowed the rate policy to be
            // shown.
            if (cursor != null) {
                cursor.close();
            }
        }
        Resources resources = getResources();
        ((PicassoImageView) view.findViewById(2131297620)).setImageUrl(mHotelImageUrl);
        roomStockLabel.setRoomStock(plan.stockRoomCount);
        displayLabels.setDpGlimpsePlanFacilityLabels(plan);
        planNameView.setText(plan.planName);
        if (!TextUtils.isEmpty(plan.roomTypeName)) {
            roomTypeNameView.setText(plan.roomTypeName);
            roomTypeNameView.setVisibility(View.VISIBLE);
        }
        // Every DP plan shows the same fixed point rate and background.
        pointRateLabel.setPointRate("02", BigDecimal.valueOf(1L));
        pointRateLabel.setBackgroundResource(2131230930);
        createDateView.setText(String.format(resources.getString(2131952397),
                DpUtils.formatDateLabel(plan.createDateLabel)));
        // Prefix small, price large, trailing unit character medium
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(2131954789));
        builder.setSpan(new AbsoluteSizeSpan(12, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int length = builder.length();
        builder.append(plan.roomPlanPriceLabel);
        // The last character of the price label gets 14sp and everything between the prefix and it
        // gets 18sp. For example, a 2-character prefix and a 7-character label give 12sp on 0..2,
        // 18sp on 2..8 and 14sp on 8..9. The label is expected to hold at least one character, or
        // this span's end falls before its start.
        builder.setSpan(new AbsoluteSizeSpan(18, true), length, builder.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), builder.length() - 1, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(builder);
        // The builder is emptied and reused for the adult price line.
        builder.clear();
        builder.append(getString(2131954787)).append(plan.roomPlanPriceAdultLabel).append("/")
                .append(getString(2131953908)).append(getString(2131954018));
        adultPriceView.setText(builder);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setDuplicateParentStateEnabled(false);
        detailButton.setOnClickListener(v -> onPlanDetailClick(plan, v));
        setupCouponView(view, plan);
        couponButton.setVisibility(View.VISIBLE);
        couponButton.setDuplicateParentStateEnabled(false);
        couponButton.setOnClickListener(v -> onPlanCouponClick(plan, v));
        // Counted by the activity's persistent key and hotel code, not by the plan's version and
        // hotel code used above.
        int couponCount = new HotelSyncDao(getApplicationContext(), dpPersistentKey, plan.carrierId)
                .countByHotelCode(mHotelCode);
        couponCountView.setText(String.format(resources.getString(2131952399), Integer.valueOf(couponCount)));
        group.addView(view);
        group.setVisibility(View.VISIBLE);
        // Notified after the view is attached so the plan list reflects the added group.
        mAdapter.notifyDataSetChanged();
    }

    public final void showSelectedTab() {
        // Without a plan load task, the stored tab index decides what is tracked instead of the
        // radio group.
        if (dpPlanLoadTask == null) {
            showTabByIndex();
            return;
        }
        // The checked button decides which view is tracked. With no button checked, or an unlisted
        // id, this throws IllegalStateException.
        switch (mTabRadioGroup.getCheckedRadioButtonId()) {
            case 2131296754:
                trackCouponView();
                break;
            case 2131296761:
                trackBasicInfoView();
                break;
            case 2131296780:
                trackMapView();
                break;
            case 2131296798:
                trackPlanView();
                break;
            case 2131296810:
                trackReviewView();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @NonNull
    public final ArrayList<String> buildFacilityTags(@NonNull HotelDetail data) {
        ArrayList<String> list = new ArrayList<>();
        if ("1".equals(data.onsenExist)) {
            list.add(getString(2131952826));
        }
        if (!TextUtils.isEmpty(data.openAirBath)) {
            list.add(getString(2131952833));
        }
        // indoorBath, otherBath, onsenFeature, facilities, locations, leisureService and sauna are
        // dereferenced directly and must be non-null. Only the fields passed to TextUtils.isEmpty
        // tolerate null.
        if (!data.indoorBath.isEmpty()) {
            list.add(getString(2131952827));
        }
        // The chartered, other-bath and onsen-feature tags are only added while fewer than 3 tags
        // exist. The check order therefore sets their priority; moving a check changes which tags
        // survive the cap.
        if (list.size() < 3 && !TextUtils.isEmpty(data.charteredBath)) {
            list.add(getString(2131952834));
        }
        if (list.size() < 3 && data.otherBath.contains(getString(2131952843))) {
            list.add(getString(2131952832));
        }
        if (list.size() < 3 && data.onsenFeature.contains(getString(2131952841))) {
            list.add(getString(2131952830));
        }
        if (data.facilities.contains(getString(2131952842))) {
            list.add(getString(2131952831));
        }
        if (getString(2131952839).equals(data.parking)) {
            list.add(getString(2131952825));
        }
        if (data.locations.contains(getString(2131952818))) {
            list.add(getString(2131952822));
        }
        if (!TextUtils.isEmpty(data.availability)) {
            list.add(getString(2131952828));
        }
        // total room count such as "120\u5ba4"
        if (!TextUtils.isEmpty(data.totalRoomNum)
                && Integer.parseInt(data.totalRoomNum.replaceAll("\u5ba4", "")) >= 100) {
            list.add(getString(2131952821));
        }
        if (data.locations.contains(getString(2131952819))) {
            list.add(getString(2131952823));
        }
        // The leisure, limo and sauna tags are only added while fewer than 9 tags exist. Unlike
        // the bath group, the tags above this point are never capped.
        if (list.size() < 9 && (data.leisureService.contains(getString(2131952840))
                || data.leisureService.contains(getString(2131952838)))) {
            list.add(getString(2131952829));
        }
        if (list.size() < 9 && !TextUtils.isEmpty(data.limo)) {
            list.add(getString(2131952836));
        }
        if (list.size() < 9 && (data.leisureService.contains(getString(2131952820))
                || data.leisureService.contains(getString(2131952837)))) {
            list.add(getString(2131952824));
        }
        if (list.size() < 9 && !data.sauna.isEmpty()) {
            list.add(getString(2131952835));
        }
        return list;
    }

    public final void showTabByIndex() {
        switch (mCurrentTab) {
            // An index of -1 is treated the same as the plan tab (1). Values outside -1..4 throw
            // IllegalStateException.
            case -1:
                trackPlanView();
                break;
            case 0:
                trackBasicInfoView();
                break;
            case 1:
                trackPlanView();
                break;
            case 2:
                trackReviewView();
                break;
            case 3:
                trackMapView();
                break;
            case 4:
                trackCouponView();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public final void trackBasicInfoView() {
        State state = State.YADO_DETAIL_BASIC_INFO;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, mHotelCode, null);
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final Intent createPlanListIntent(@NonNull java.util.Date stayDate) {
        // This is the same object as mSearchCondition, not a copy. The dayUse and stayDate changes
        // stay on this activity and are also saved below.
        SearchCondition condition = mSearchCondition;
        condition.dayUse = false;
        condition.stayDate = stayDate;
        condition.resetIfPast();
        Intent intent = new Intent();
        // Read after resetIfPast, so the page reflects the date as it stands after any reset.
        intent.putExtra("page", Page.getPlanListPage(page, !mSearchCondition.isUnspecifiedDate()));

        IntentExtras.copyFilterFlags(getIntent(), intent);
        ConditionHelper.putConditionExtras(intent, mSearchCondition, null, mPlanCondition);

        intent.putExtra("is_keyword", this.getIntent().getBooleanExtra("is_keyword", false));
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        intent.putExtra("special_flag", this.getIntent().getBooleanExtra("special_flag", false));
        intent.putExtra("key_hide_room_type", true);
        intent.putExtra("is_hotel_condition_hidden", true);

        if (mAdvanceSearchEnabled) {
            Intent planIntent = this.getIntent();

            intent.putExtra("key_show_advance_search_result", true);
            intent.putExtra("key_ssc", mSsc);
            intent.putExtra("hotel_code", mHotelCode);
            intent.putExtra("prefecture_code", IntentExtras.getPrefectureCode(planIntent));
            intent.putExtra("large_area_code", IntentExtras.getLargeAreaCode(planIntent));
            intent.putExtra("small_area_code", IntentExtras.getSmallAreaCode(planIntent));
            intent.putExtra("search_num_total", mSearchNumTotal);
            intent.putExtra("key_search_type", ConditionFragment.SearchType.PLANS);
            intent.putExtra("key_hide_destination", true);
        }

        ConditionHelper.saveAllConditions(
                getApplicationContext().getSharedPreferences(null, 0),
                mSearchCondition,
                IntentExtras.getHotelCondition(getIntent()),
                mPlanCondition);

        return intent;
    }

    public final void trackCouponView() {
        State state = State.YADO_DETAIL_COUPON;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, mHotelCode, null);
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ZamApi.Request createZamRequest() {
        ArrayList<String> hotelIds = new ArrayList<>(Collections.singletonList(mHotelCode));
        SearchCondition condition = mSearchCondition;
        int stayCount = condition.stayCount;
        ZamApi.Request.Rooms rooms = new ZamApi.Request.Rooms(condition.adultCount, condition.childACount,
                condition.childBCount, condition.childCCount, condition.childDCount, condition.childECount);
        ArrayList<ZamApi.Request.Rooms> roomsList = new ArrayList<>();
        // The same Rooms instance is added once per room, so every room carries the same
        // occupancy. A roomCount of 0 sends an empty list.
        for (int i = 0; i < mSearchCondition.roomCount; i++) {
            roomsList.add(rooms);
        }
        String baseDate = formatBaseDate();
        int minPrice = mSearchCondition.minPrice;
        // A price of 0 means no bound and is sent as null rather than 0. The same applies to the
        // maximum below.
        Integer minPriceParam = minPrice == 0 ? null : Integer.valueOf(minPrice);
        int maxPrice = mSearchCondition.maxPrice;
        Integer maxPriceParam = maxPrice == 0 ? null : Integer.valueOf(maxPrice);
        ArrayList<String> hotelTypes = new ArrayList<>();
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
        // Only hotel types with a known name are sent. An unknown type leaves the list empty.
        if (hotelCondition != null && getHotelTypeName(hotelCondition.hotelType) != null) {
            hotelTypes.add(getHotelTypeName(hotelCondition.hotelType));
        }
        ArrayList<String> advanceOptions = buildAdvanceOptions();
        return new ZamApi.Request("HOTEL_ID", hotelIds, stayCount, roomsList, baseDate, minPriceParam,
                maxPriceParam, hotelTypes, advanceOptions);
    }

    public final void trackMapView() {
        State state = State.YADO_DETAIL_MAP;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, mHotelCode, null);
    }

    // Removes the stored DP data of both carriers for the given key
    public final void clearDpData(@NonNull String persistentKey) {
        // DP data is stored per carrier. Carriers 1 and 2 are cleared for each of the three
        // tables.
        new HotelSyncDao(getApplicationContext(), persistentKey, 1).deleteAll();
        new HotelPlanDao(getApplicationContext(), persistentKey, 1).deleteAll();
        new HotelSyncDao(getApplicationContext(), persistentKey, 2).deleteAll();
        new HotelPlanDao(getApplicationContext(), persistentKey, 2).deleteAll();
        new PlanGlimpseDao(getApplicationContext(), persistentKey, 1).deleteAll();
        new PlanGlimpseDao(getApplicationContext(), persistentKey, 2).deleteAll();
    }

    public final void trackPlanView() {
        State state = State.YADO_DETAIL_PLAN;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, mHotelCode, null);
    }

    public final void startPlanDetail(Cursor cursor) {
        Intent intent = new Intent(this, PlanDetailActivity.class);
        // Each column must exist in the cursor, or getColumnIndexOrThrow throws
        // IllegalArgumentException.
        intent.putExtra("hotel_code", cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")))
                .putExtra("hotel_name", cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")))
                .putExtra("plan_code", cursor.getString(cursor.getColumnIndexOrThrow("plan_code")))
                .putExtra("plan_name", cursor.getString(cursor.getColumnIndexOrThrow("plan_name")))
                .putExtra("room_code", cursor.getString(cursor.getColumnIndexOrThrow("room_code")))
                .putExtra("search_condition", mSearchCondition);
        // The highclass flag takes precedence, so a high-class intent never carries the dayuse
        // flag.
        if (IntentExtras.isHighclass(getIntent())) {
            intent = intent.putExtra("highclass", true);
        } else if (IntentExtras.isDayuse(getIntent())) {
            intent.putExtra("dayuse", true);
        }
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        if (!TextUtils.isEmpty(mAdvDispCode)) {
            intent.putExtra("adv_disp_code", mAdvDispCode);
        }
        intent.setAction("from_hotel_detail");
        // The result arrives under request code 23.
        startActivityForResult(intent, 23);
    }

    public final void trackReviewView() {
        State state = State.YADO_DETAIL_REVIEW;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, mHotelCode, null);
    }

    public final void requestLocationPermission() {
        HotelDetail detail = mHotelDetail;
        // Without loaded hotel details, nothing happens.
        if (detail != null) {
            // The request code is set before the coordinate check, so it stays 100 even when only
            // the message dialog is shown.
            mPermissionRequestCode = 100;
            if (detail.wgsLatitude != null && detail.wgsLongitude != null) {
                PermissionUtils.checkPermissions(this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"},
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                                HotelDetailActivity.getLocationPermissionHelper(HotelDetailActivity.this)
                                        .onPermissionsResult(permissions);
                            }

                            @Override
                            public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
                            }
                        });
            } else {
                // no coordinates to show a location for
                MessageDialog.newInstance(2131952603).showDialog(this, null);
            }
        }
    }

    public final void updatePlanListHeaders() {
        boolean isDayuse = IntentExtras.isDayuse(getIntent());
        // Both headers are built from planListHeader's labels, so the sticky header always mirrors
        // the inline one.
        PlanListHeaderView header = planListHeader;
        header.update(header.getSortLabel(mPlanCondition), planListHeader.getConditionLabels(mPlanCondition, isDayuse),
                mSearchCondition.getStayText(getResources()), mPlanCondition.sort, isDayuse);
        stickyPlanListHeader.update(planListHeader.getSortLabel(mPlanCondition),
                planListHeader.getConditionLabels(mPlanCondition, isDayuse),
                mSearchCondition.getStayText(getResources()), mPlanCondition.sort, isDayuse);
    }

    // Loads the dates of the week following the search date
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final void loadNextWeekDates() {
        // The window starts the day after the search date with its time cleared and ends 6 days
        // later, seven days in all. A stay on the 10th loads the 11th through the 17th.
        Calendar start = getSearchStartCalendar(mSearchCondition.stayDate);
        CalendarUtils.clearTime(start);
        start.add(Calendar.DATE, 1);
        // The end date is cloned from the start so that adding days does not move the start.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        CalendarUtils.loadDates(start, end, list -> onCalendarLoaded(list));
    }

    public final void updatePlanTabLabel() {
        Button button = (Button) findViewById(2131296798);
        button.setText(getString(2131953946));
        button.setPadding(2, 0, 2, 0);
        ((TextView) findViewById(2131298970)).setText(getString(2131953942));
    }

    @Override
    public DialogFragmentStateHandler getDialogFragmentStateHandler() {
        return dialogFragmentStateHandler;
    }

    @Override
    public void onShowAllReviewsClick() {
        // The review tab is checked before it is shown, so the radio group and the visible tab
        // agree.
        mTabRadioGroup.check(2131296810);
        showReviewTab();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_SEE_ALL_REVIEWS);
    }

    public final Action getSortAction(String sort) {
        // A null sort throws NullPointerException in the String switch. Sort values other than 2,
        // 3 and 4 have no action and return null.
        switch (sort) {
            case "2":
                return Action.YADO_DETAIL_PLAN_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE;
            case "3":
                return Action.YADO_DETAIL_PLAN_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE;
            case "4":
                return Action.YADO_DETAIL_PLAN_TAP_SORT_IN_POPULARITY;
            default:
                return null;
        }
    }

    public final void updateHotelImage(@Nullable String url) {
        // An empty url keeps the last known image rather than clearing it.
        if (!TextUtils.isEmpty(url)) {
            mHotelImageUrl = url;
        }
        // The view is updated only once the content container exists. Otherwise the url is just
        // stored for later.
        if (mContentContainer != null && !TextUtils.isEmpty(mHotelImageUrl)) {
            WebImageView view = (WebImageView) mContentContainer.findViewById(android.R.id.icon1);
            if (view != null) {
                view.setImageUrl(mHotelImageUrl);
            }
        }
    }
}
