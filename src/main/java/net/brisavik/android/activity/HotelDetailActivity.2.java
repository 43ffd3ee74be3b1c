package net.brisavik.android.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import app.adapter.PlanListAdapter;
import app.adapter.PlanListAdapter2;
import app.database.HotelPlanDao;
import app.database.LargeAreaDataSource;
import app.database.PlanGlimpseDao;
import app.dialog.TransportTypeDialog;
import event.EventListener;
import app.listener.ProgressListener;
import app.search.AboutDialogs;
import app.search.DpUtils;
import app.search.IntentExtras;
import app.xml.ApiResult;
import app.xml.ApiTask;
import xml.HotelResult;
import xml.LookupResult;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.ReviewListFooterView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;
import net.brisavik.android.ui.fragment.HotelCouponListFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.util.ActivityHelper;

public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener, View.OnTouchListener, EventListener, ReviewPickupView.PickupListener, ReviewListHeaderView.HeaderListener, TripAiConciergeView.ConciergeListener, TransportTypeDialog.OnTransportSelectedListener, DialogFragmentStateHandler.DialogStateListener, PlanListAdapter.PlanListListener, ZamClient.ZamApiListener {
    public HotelDetail hotelDetail;
    public ApiResult planTaskCallbackParams;
    public SearchCondition searchCondition;
    public DpUtils.ConditionHolder jalPlanHolder;
    public PlanCondition planCondition;
    public DpUtils.ConditionHolder anaPlanHolder;
    public PlanListAdapter planAdapter;
    public ApiTask<ApiResult> dpPlanLoadTask;
    public LinkedHashMap<String, String> dpPlanParams;
    public ViewSwitcher mainViewSwitcher;
    public ViewFlipper viewFlipper;
    public FlowLayout flowLayout;
    public HotelCouponListFragment areaFragment;
    public TextView indoorManView;
    public ListView reviewListView;
    public ReviewListFooterView reviewFooterView;
    public TableRow dateRow;
    public PlanListAdapter2 planAdapter2;
    public String dpPersistentKey;
    public DpPlanGlimpseApi planGlimpseApi;
    public DpPlanGlimpseApi anaPlanGlimpseApi;
    public ApiTask<LookupResult> lookupResultObservable;
    public String jalResultStatus;
    public ApiTask<HotelResult> hotelTask;
    public List<DpJsonClient.DpBaseResponse.DpError> jalErrorList;
    public String hotelCode;
    public String anaResultStatus;
    public List<DpJsonClient.DpBaseResponse.DpError> anaErrorList;
    public Page page = Page.HOTEL_DETAIL;
    public final ReentrantLock lock = new ReentrantLock();
    public int pageNumber;
    public boolean hasPastDate;
    public boolean jalResponseReceived;
    public final ArrayList<String> jalHotelCodes;
    public boolean anaResponseReceived;
    public final ArrayList<String> anaHotelCodes;
    public final ReentrantLock planRefreshLock;

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public List<Date> calendarDates;

    public static ListView getHotelListView(HotelDetailActivity activity) {
        return activity.reviewListView;
    }

    public static ViewSwitcher getMainViewSwitcher(HotelDetailActivity activity) {
        return activity.mainViewSwitcher;
    }

    private void toggleSection(View content, int collapsedHeight, View header, int expandedHeight,
            View chevron) {
        ValueAnimator animator;

        // A height above collapsedHeight is treated as expanded, so the click collapses it. A
        // height equal to collapsedHeight expands. The label and chevron are switched before the
        // animation starts.
        if (content.getHeight() > collapsedHeight) {
            ((TextView) header.findViewById(R.id.text_detail)).setText(R.string.label_hotel_detail_detail);
            ((ImageView) header.findViewById(R.id.chevron)).setImageResource(R.drawable.detail_chevron_open_p);
            // The animation starts from the measured height rather than the laid-out height.
            animator = ValueAnimator.ofInt(content.getMeasuredHeight(),
                    collapsedHeight);
        } else {
            ((TextView) header.findViewById(R.id.text_detail)).setText(R.string.label_hotel_detail_close);
            ((ImageView) header.findViewById(R.id.chevron)).setImageResource(R.drawable.detail_chevron_close_p);
            // Tracking fires only on expand, never on collapse.
            trackSectionOpen(content);
            animator = ValueAnimator.ofInt(content.getMeasuredHeight(),
                    expandedHeight);
        }

        animator.addUpdateListener(valueAnimator -> applyAnimatedHeight(content,
                valueAnimator));

        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
    /**
     * Get reference of child view ReviewListFooterView.
     */
    public static ReviewListFooterView getReviewFooterView(HotelDetailActivity activity) {
        return activity.reviewFooterView;
    }

    private void openRatePolicy(DpHotelListResponse response, View view) {
        // The link path from the response is expanded by AnalyticsUtils before being opened, and
        // startSafely launches it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL(response.response.ratePolicyLpLinkPath)));
        ActivityHelper.of(this).startSafely(intent);
    }

    public static void reloadPlanSelection(HotelDetailActivity activity) {
        activity.reloadIfPlanSelected();
    }

    private void openPlanDetail(DpHotelPlan plan, View view) {
        openDpPlanDetail(plan.carrierId, plan.hotelCode, plan.planCode, plan.roomTypeCode);
    }

    private void openDetail(DpHotelPlan plan, View view) {
        openDpDetail(plan.carrierId, plan.hotelCode);
    }

    public static void dispatchDpGlimpseResponse(HotelDetailActivity activity, DpHotelListResponse response, int[] statusCodes, int carrier) {
        activity.onDpGlimpseFinished(response, statusCodes, carrier);
    }

    /**
     * SetCalendarDates
     */
    private void setCalendarDates(List calendar) {
        this.calendarDates = calendar;
    }

    public static void applyClickListenerWithHeight(HotelDetailActivity activity, View targetView, View toggleView, int height) {
        activity.setClickListenerWithHeight(targetView, toggleView, height);
    }


    private void showScoreDialog(String showType) {
        AboutDialogs.showAboutScoreDialog(showType, getSupportFragmentManager(), getResources(), getApplication());
    }

    private void showScoreDialogAgain(String showType) {
        AboutDialogs.showAboutScoreDialog(showType, getSupportFragmentManager(), getResources(), getApplication());
    }

    private void refreshHeader(String columnName) {
        refreshHeaderState(columnName);
    }

    private void requestPermissionsFrom(Map permissionMap) {
        // The two arrays line up only because keySet and values of the same map iterate in the
        // same order. A non-Boolean value makes the values toArray call throw ArrayStoreException.
        requestPermissionsForResult((String[]) permissionMap.keySet()
                        .toArray(new String[0]),
                (Boolean[]) permissionMap.values().toArray(new Boolean[0]));
    }

    private void onPlanFilterClick(View view) {
        openPlanFilter();
    }

    private void onMapClick(View view) {
        showMapFragment();
    }

    private void onSectionClick(View view) {
        // Child 4 skips showSelectedTab, but the section view is still updated.
        if (viewFlipper.getDisplayedChild() != 4) {
            showSelectedTab();
        }
        updateSectionView();
    }

    private void onPhotoClick(View view) {
        openPhotoGallery();
    }

    @Override
    public void onCouponsClick(ArrayList<DiscountCoupon> coupons) {
        Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
        intent.putParcelableArrayListExtra("key_request_coupons", coupons).putExtra("hotel_name", hotelDetail.hotelName);
        startActivity(intent);
    }

    public final void cancelLookupTask() {
        // Skips a task that was never started or is already cancelled, so cancel is not repeated.
        if (lookupResultObservable == null || lookupResultObservable.isCancelled()) return;
        lookupResultObservable.cancel(true);
    }

    @Nullable
    public Intent buildDpPlanDetailIntent(int carrierId, @Nullable String hotelCode, @Nullable String planCode, @Nullable String roomTypeCode, boolean replaceFlightKey) {
        if (TextUtils.isEmpty(hotelCode)) {
            return null;
        }
        // Carrier 1 uses the JAL holder, and every other value uses the ANA holder. Both holders
        // stay null until handlePlanResponse has started a DP search, so until then this returns
        // null.
        DpUtils.ConditionHolder conditionHolder = carrierId == 1 ? jalPlanHolder : anaPlanHolder;
        if (conditionHolder == null) {
            return null;
        }
        PlanGlimpseDao planGlimpseDao = 
                new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, carrierId);
        DpSearchCondition dpSearchCondition;
        DpLocationCondition dpLocationCondition;
        DpHotelCondition dpHotelCondition;
        DpPlanCondition dpPlanCondition;
        DpWorkDataCondition dpWorkDataCondition;
        // A condition stored for this hotel takes precedence over the holder's current conditions.
        // The JSON is parsed into new objects each call.
        final DpPlanGlimpseCondition currentCondition = planGlimpseDao.findCondition(hotelCode);
        if (currentCondition != null) {
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            dpSearchCondition = gson.i(currentCondition.dpSearchConditionJson, DpSearchCondition.class);
            dpLocationCondition = gson.i(currentCondition.dpLocationConditionJson, DpLocationCondition.class);
            dpHotelCondition = gson.i(currentCondition.dpHotelConditionJson, DpHotelCondition.class);
            dpPlanCondition = gson.i(currentCondition.dpPlanConditionJson, DpPlanCondition.class);
            dpWorkDataCondition = gson.i(currentCondition.dpWorkDataConditionJson, DpWorkDataCondition.class);
        } else {
            dpSearchCondition = conditionHolder.searchCondition;
            dpLocationCondition = conditionHolder.locationCondition;
            dpHotelCondition = conditionHolder.hotelCondition;
            dpPlanCondition = conditionHolder.planCondition;
            dpWorkDataCondition = conditionHolder.workDataCondition;
        }

        // On the holder path, dpSearchCondition is the holder's own object, so clearing the flight
        // keys here also clears them in jalPlanHolder or anaPlanHolder.
        if (replaceFlightKey) {
            dpSearchCondition.selectedHomewardFlightKey = null;
            dpSearchCondition.selectedOutwardFlightKey = null;
        } else {
            // 選択中の便キーをバックアップとして保持する
            DpBackupFlightKeys flightKeys = new DpBackupFlightKeys();
            flightKeys.setBackupKey(carrierId, dpSearchCondition.selectedOutwardFlightKey);
            flightKeys.setBackupChecked(carrierId, false);
            flightKeys.setFlightKey(carrierId, dpSearchCondition.selectedHomewardFlightKey);
            flightKeys.setFlightChecked(carrierId, false);
        }

        return new Intent().putExtra("hotel_code", hotelCode).putExtra("plan_code", planCode).putExtra("room_code", roomTypeCode).putExtra("dp_carrier_id", carrierId).putExtra("dp_search_condition", dpSearchCondition).putExtra("dp_location_condition", dpLocationCondition).putExtra("dp_hotel_condition", dpHotelCondition).putExtra("dp_plan_condition", dpPlanCondition).putExtra("dp_work_data_condition", dpWorkDataCondition).putExtra("dp_called_from", "hotel_detail");
    }

    public final void cancelHotelTask() {
        if (hotelTask == null || hotelTask.isCancelled()) return;
        hotelTask.cancel(true);
    }

    public final void restoreSearchConditions(Intent intent) {
        // The day-use flag comes from the activity's launch intent, while the condition comes from
        // the intent passed in. A null condition leaves every field unchanged.
        final boolean isDayUse = IntentExtras.isDayuse(getIntent());
        SearchHotelCondition condition = intent.getParcelableExtra("key_search_num_search_hotel_condition");
        if (condition == null) {
            return;
        }
        searchCondition = condition.getSearchCondition();
        // Past dates are reset before the query params are written, so a past date is never put
        // into dpPlanParams.
        searchCondition.resetIfPast();
        // Search params are written first and plan params second. A key written by both keeps the
        // plan value.
        searchCondition.putQueryParamsFull(dpPlanParams, isDayUse);
        if (planAdapter != null) {
            planAdapter.setDisplayMode(searchCondition.stayCount);
        }
        if (planAdapter2 != null) {
            planAdapter2.setSortType(searchCondition.stayCount);
        }
        planCondition = condition.getPlanCondition();
        planCondition.fillMapDetailed(dpPlanParams, isDayUse);
    }

    public final void cancelDpPlanLoadTask() {
        if (dpPlanLoadTask == null || dpPlanLoadTask.isCancelled()) return;
        dpPlanLoadTask.cancel(true);
    }

    public final void handlePlanResponse(ApiResult result) {
        cancelPendingRequests(false);

        if (result == null) return;

        // The DP search runs only for a 200 response whose resultCount is not -1. Any other
        // result, including errors, goes straight to onPlanSearchResult without touching the lock
        // or the per-carrier state.
        if (result.statusCode == 200 && result.resultCount != -1) {
            // DP プラン取得
            planRefreshLock.lock();
            planTaskCallbackParams = result;
            // Reusing the key keeps one persistence namespace per activity; only its cached data
            // is cleared. A new key is created the first time only.
            if (dpPersistentKey != null) {
                clearCachedData(dpPersistentKey);
            } else {
                dpPersistentKey = createPersistentKey();
            }
            // Both carriers' status, errors and hotel codes are reset before new requests start.
            // This keeps data from an earlier search from mixing with the new responses.
            jalResponseReceived = false;
            jalResultStatus = null;
            jalErrorList = null;
            jalHotelCodes.clear();
            anaResponseReceived = false;
            anaResultStatus = null;
            anaErrorList = null;
            anaHotelCodes.clear();
            final String jalpAccessToken = JalanAuth.getAccessToken(getApplicationContext());

            // Fresh holders are built for each search. Both get the same search, hotel and plan
            // conditions, differing only in the carrier they are sent with.
            jalPlanHolder = new DpUtils.ConditionHolder();
            anaPlanHolder = new DpUtils.ConditionHolder();

            jalPlanHolder.searchCondition.applySearchCondition(searchCondition);
            jalPlanHolder.hotelCondition.applyCondition(getIntent().<HotelCondition>getParcelableExtra("hotel_condition"));
            jalPlanHolder.planCondition.applyPlanCondition(planCondition);
            anaPlanHolder.searchCondition.applySearchCondition(searchCondition);
            anaPlanHolder.hotelCondition.applyCondition(getIntent().<HotelCondition>getParcelableExtra("hotel_condition"));
            anaPlanHolder.planCondition.applyPlanCondition(planCondition);

            String largeAreaCode = getIntent().getStringExtra("large_area_code");
            // The area list is used only when it has exactly one entry. With zero or several
            // entries, the large area code stays empty.
            if (TextUtils.isEmpty(largeAreaCode)) {
                ArrayList<AreaExpandableListFragment.AreaItem> largeAreas = (ArrayList<AreaExpandableListFragment.AreaItem>) getIntent().getSerializableExtra("large_area_list");
                if (largeAreas != null && largeAreas.size() == 1) {
                    largeAreaCode = largeAreas.get(0).largeAreaCode;
                }
            }

            String prefCode = getIntent().getStringExtra("prefecture_code");
            // A prefecture code that is null or shorter than 6 characters is replaced by a lookup
            // from the large area code.
            if (prefCode == null || prefCode.length() < 6) {
                prefCode = new LargeAreaDataSource(getApplicationContext()).getPrefectureCode(largeAreaCode);
            }

            jalPlanHolder.locationCondition.prefectureCode = prefCode;
            anaPlanHolder.locationCondition.prefectureCode = prefCode;

            // Price limits are cleared on both holders, so the DP request carries no price range
            // from the search condition.
            jalPlanHolder.searchCondition.minPrice=0;
            jalPlanHolder.searchCondition.maxPrice=0;
            anaPlanHolder.searchCondition.minPrice=0;
            anaPlanHolder.searchCondition.maxPrice=0;

            final String smallAreaCode = getIntent().getStringExtra("small_area_code");
            jalPlanHolder.locationCondition.largeAreaCode=largeAreaCode;
            jalPlanHolder.locationCondition.smallAreaCode=smallAreaCode;
            anaPlanHolder.locationCondition.largeAreaCode=largeAreaCode;
            anaPlanHolder.locationCondition.smallAreaCode=smallAreaCode;

            // Both carriers share the same access token and persistent key. Carrier numbers 1 and
            // 2 must match the holders passed in, because responses are routed back by carrier.
            if (isDpSearchAvailable(getApplicationContext(), jalpAccessToken, jalPlanHolder.searchCondition, largeAreaCode)) {
                // DP問い合わせ
                planGlimpseApi = new DpPlanGlimpseApi(getApplicationContext(), new DpPlanGlimpseApi.Listener() {
                    @Override
                    public void onApiFinished(DpHotelListResponse response, int[] statusCodes, int carrier) {
                        dispatchDpGlimpseResponse(HotelDetailActivity.this, response, statusCodes, carrier);
                    }

                    @Override
                    public void onSaveResponse(DpHotelListResponse response, int carrier) {

                    }
                }, 1, dpPersistentKey);
                planGlimpseApi.startApi(hotelCode, jalPlanHolder, jalpAccessToken);

                anaPlanGlimpseApi = new DpPlanGlimpseApi(getApplicationContext(), new DpPlanGlimpseApi.Listener() {
                    @Override
                    public void onApiFinished(DpHotelListResponse response, int[] statusCodes, int carrier) {
                        dispatchDpGlimpseResponse(HotelDetailActivity.this, response, statusCodes, carrier);
                    }

                    @Override
                    public void onSaveResponse(DpHotelListResponse response, int carrier) {

                    }
                }, 2, dpPersistentKey);
                anaPlanGlimpseApi.startApi(hotelCode, anaPlanHolder, jalpAccessToken);

            } else {
                // The "none" count is tracked only for stays, not for day use.
                if (!IntentExtras.isDayuse(getIntent())) {
                    AnalyticsUtils.getInstance(getApplication())
                            .trackActionWithProp8(Action.YADO_DETAIL_PLAN_ACQUISITION_NUMBER_OF_DP_GLIMPSE, "none");
                }
                // The isHeldByCurrentThread check prevents IllegalMonitorStateException from
                // ReentrantLock. The lock is released before onPlanSearchResult, so result
                // handling does not run while holding it.
                if (planRefreshLock.isHeldByCurrentThread()) {
                    planRefreshLock.unlock();
                }
                onPlanSearchResult(result);
            }
        } else {
            onPlanSearchResult(result);
        }
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<String> collectFacilityCodes() {
        ArrayList<String> facilityCodes = new ArrayList<>();
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
        if (hotelCondition != null) {
            if (TextUtils.equals("1", hotelCondition.outdoorPool)) {
                facilityCodes.add("O_POOL");
            }
            if (TextUtils.equals("1", hotelCondition.parking)) {
                facilityCodes.add("PARKING");
            }
            if (TextUtils.equals("1", hotelCondition.publicBath)) {
                facilityCodes.add("PUB_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.onsen)) {
                facilityCodes.add("ONSEN");
            }
            if (TextUtils.equals("1", hotelCondition.privateBath)) {
                facilityCodes.add("PRV_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.viewBath)) {
                facilityCodes.add("V_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.sauna)) {
                facilityCodes.add("SAUNA");
            }
            if (TextUtils.equals("1", hotelCondition.jacuzzi)) {
                facilityCodes.add("JACZ");
            }
            if (TextUtils.equals("1", hotelCondition.massage)) {
                facilityCodes.add("MSSG");
            }
            if (TextUtils.equals("1", hotelCondition.skiRental)) {
                facilityCodes.add("R_SKI");
            }
            if (TextUtils.equals("1", hotelCondition.snowboardRental)) {
                facilityCodes.add("R_BRD");
            }
            if (TextUtils.equals("1", hotelCondition.esthetic)) {
                facilityCodes.add("ESTHE");
            }
            if (TextUtils.equals("1", hotelCondition.pingPong)) {
                facilityCodes.add("P_PONG");
            }
            if (TextUtils.equals("1", hotelCondition.limousine)) {
                facilityCodes.add("LIMO");
            }
            if (TextUtils.equals("1", hotelCondition.highFloor)) {
                facilityCodes.add("HIGH");
            }
            if (TextUtils.equals("1", hotelCondition.openAirBath)) {
                facilityCodes.add("O_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.freeFlowingSpring)) {
                facilityCodes.add("POUR");
            }
            if (TextUtils.equals("1", hotelCondition.cloudySpring)) {
                facilityCodes.add("CLOUDY");
            }
            if (TextUtils.equals("1", hotelCondition.fitness)) {
                facilityCodes.add("FITNESS");
            }
            if (TextUtils.equals("1", hotelCondition.bbq)) {
                facilityCodes.add("BBQ");
            }
            if (TextUtils.equals("1", hotelCondition.nearStation)) {
                facilityCodes.add("STATION_5");
            }
            if (TextUtils.equals("1", hotelCondition.nearBeach)) {
                facilityCodes.add("BEACH_5");
            }
            if (TextUtils.equals("1", hotelCondition.creditCard)) {
                facilityCodes.add("C_CARD");
            }
            if (TextUtils.equals("1", hotelCondition.convenienceStore)) {
                facilityCodes.add("CVS");
            }
        }
        // planCondition is the field set by restoreSearchConditions, not read from the intent.
        if (planCondition != null) {
            if (TextUtils.equals("1", planCondition.roomBreakfast)) {
                facilityCodes.add("ROOM_B");
            }
            if (TextUtils.equals("1", planCondition.roomDinner)) {
                facilityCodes.add("ROOM_D");
            }
            if (TextUtils.equals("1", planCondition.privateRoomBreakfast)) {
                facilityCodes.add("PRV_B");
            }
            if (TextUtils.equals("1", planCondition.privateRoomDinner)) {
                facilityCodes.add("PRV_D");
            }
            if (TextUtils.equals("1", planCondition.earlyCheckIn)) {
                facilityCodes.add("EARLY_IN");
            }
            if (TextUtils.equals("1", planCondition.lateCheckOut)) {
                facilityCodes.add("LATE_OUT");
            }
            if (TextUtils.equals("1", planCondition.nonSmoking)) {
                facilityCodes.add("NO_SMK");
            }
            if (TextUtils.equals("1", planCondition.internet)) {
                facilityCodes.add("NET");
            }
            if (TextUtils.equals("1", planCondition.renovatedRoom)) {
                facilityCodes.add("R_ROOM");
            }
            if (TextUtils.equals("1", planCondition.specialRoom)) {
                facilityCodes.add("SP_ROOM");
            }
            if (TextUtils.equals("1", planCondition.noMeal)) {
                facilityCodes.add("NO_MEAL");
            }
            if (TextUtils.equals("1", planCondition.breakfastOnly)) {
                facilityCodes.add("B_ONLY");
            }
            if (TextUtils.equals("1", planCondition.dinnerOnly)) {
                facilityCodes.add("D_ONLY");
            }
            if (TextUtils.equals("1", planCondition.twoMeals)) {
                facilityCodes.add("MEALS_2");
            }
            if (TextUtils.equals("1", planCondition.singleRoom)) {
                facilityCodes.add("SNG_ROOM");
            }
            if (TextUtils.equals("1", planCondition.twinRoom)) {
                facilityCodes.add("TWN_ROOM");
            }
            if (TextUtils.equals("1", planCondition.doubleRoom)) {
                facilityCodes.add("DBL_ROOM");
            }
            if (TextUtils.equals("1", planCondition.tripleRoom)) {
                facilityCodes.add("TRI_ROOM");
            }
            if (TextUtils.equals("1", planCondition.fourBedRoom)) {
                facilityCodes.add("BED4_ROOM");
            }
            if (TextUtils.equals("1", planCondition.japaneseRoom)) {
                facilityCodes.add("JPN_ROOM");
            }
            if (TextUtils.equals("1", planCondition.japaneseWesternRoom)) {
                facilityCodes.add("J_W_ROOM");
            }
        }
        return facilityCodes;
    }

    //プランの選択ロジック
    //1)既に選択済みのプランがあれば、そのプラン
    //2)何も選択されていなければ、最安値のプラン（同値の場合はランダム）を選択状態にする

    @Nullable
    public final DpHotelPlan selectCheapestPlan(@Nullable String hotelCode) {
        final DpHotelPlan jalPlan =
                new HotelPlanDao(getApplicationContext(), dpPersistentKey, 1)
                        .findPlanByHotelCode(this.hotelCode);
        final DpHotelPlan anaPlan =
                new HotelPlanDao(getApplicationContext(), dpPersistentKey, 2)
                        .findPlanByHotelCode(this.hotelCode);
        final DpPlanGlimpseCondition jalCondition =
                new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 1)
                        .findCondition(hotelCode);
        final DpPlanGlimpseCondition anaCondition =
                new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 2)
                        .findCondition(hotelCode);
        // This initial value is always overwritten by one of the branches below.
        DpHotelPlan returnPlan = jalPlan;

        // A carrier already flagged "1" wins before any price comparison, and carrier 1 is checked
        // first. Once a plan has been chosen and saved, later calls return that same plan.
        if (jalCondition != null && "1".equals(jalCondition.isSelected) && jalPlan != null) {
            returnPlan = jalPlan;
        } else if (anaCondition != null && "1".equals(anaCondition.isSelected) && anaPlan != null) {
            returnPlan = anaPlan;
        } else {
            if (jalPlan != null) {
                returnPlan = jalPlan;
                if (anaPlan != null) {
                    if (jalPlan.roomPlanPriceAdult.intValue() < anaPlan.roomPlanPriceAdult.intValue()) {
                        returnPlan = jalPlan;
                    } else if (jalPlan.roomPlanPriceAdult.intValue() > anaPlan.roomPlanPriceAdult.intValue()) {
                        returnPlan = anaPlan;
                    } else if ((int) (Math.random() * 2) != 0) {
                        // 同値の場合はランダム
                        returnPlan = anaPlan;
                    }
                }
            } else if (anaPlan != null) {
                returnPlan = anaPlan;
            } else {
                //DPがなにもない場合
                returnPlan = null;
            }

            // The selection is saved only on this fallback path, and only when that carrier has a
            // stored condition. This makes a random tie-break stick on the next call.
            if (returnPlan != null) {
                // 選ばれたプランの側を選択済みとして保存する
                if (returnPlan.carrierId == 1 && jalCondition != null) {
                    jalCondition.isSelected = "1";
                    new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 1)
                            .updateCondition(jalCondition, hotelCode);
                } else if (returnPlan.carrierId == 2 && anaCondition != null) {
                    anaCondition.isSelected = "1";
                    new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 2)
                            .updateCondition(anaCondition, hotelCode);
                }
            }
        }

        return returnPlan;
    }

    /**
     * Removes all child views when the seats info view is among them.
     */
    public final void clearGroupViews(@Nullable ViewGroup viewGroup) {
        // findViewById also searches descendants, so a seats info view anywhere in the subtree
        // triggers removal. Without one, the group is left untouched.
        if (viewGroup != null) {
            if (viewGroup.findViewById(R.id.seats_info_view) != null) {
                viewGroup.removeAllViews();
            }
        }
    }
}
