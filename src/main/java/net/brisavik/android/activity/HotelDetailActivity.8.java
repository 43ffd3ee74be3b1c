package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.PlanListAdapter;
import app.adapter.ReviewAdapter;
import app.database.HotelBookmarkDao;
import app.database.VersionRecordStore;
import app.dialog.CancelableDialog;
import app.dialog.MessageDialog;
import app.dialog.TransportTypeDialog;
import app.event.EventListener;
import app.listener.ProgressListener;
import app.search.CursorRefresher;
import app.search.DateRangeUtils;
import app.search.DpUtils;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.search.RatingViewHelper;
import app.xml.ApiResult;
import app.xml.ApiTask;
import app.xml.ReviewListHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.bookmark.BookmarkSyncManager;
import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.ZamVacancyInfo;
import net.brisavik.android.rest.ZamApi;
import net.brisavik.android.ui.BannerView;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListFooterView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.HotelGeneralFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.util.ActivityHelper;

public final class HotelDetailActivity extends AbstractFragmentActivity implements
    ProgressListener,
    View.OnTouchListener,
    EventListener,
    ReviewPickupView.ReviewPickupListener,
    ReviewListHeaderView.OnHelpReviewClickListener,
    TripAiConciergeView.TripAiConciergeListener,
    TransportTypeDialog.OnTransportSelectedListener,
    DialogFragmentStateHandler.HandlerSupplier,
    PlanListAdapter.PlanListListener,
    net.brisavik.android.rest.client.ZamClient.ZamApiListener {
    public HotelDetail hotelDetail;
    public SearchCondition searchCondition;
    public LinearLayout campaignContainer;
    public HotelBookmarkDao analyticsState;
    public DpHotelPlan dpHotelPlan;
    public PlanListAdapter planAdapter;
    public ApiTask<ApiResult> dpPlanLoadTask;
    public int permissionRequestCode;
    public boolean hasVisitedFlag;
    public JalanActionBar actionBar;
    public CouponGetView couponView;
    public RadioGroup tabRadioGroup;
    public ViewFlipper viewFlipper;
    public JalanFooterBar footerBar;
    public PlanListHeaderView planListHeader;
    public PlanListHeaderView carrierAnaHeader;
    public VersionRecordStore planListState;
    public ReviewAdapter reviewAdapter;
    public RadioButton discountRadio2;
    public ApiTask<ReviewListHandler> hotelInfoRequest;
    public ReviewPickupView reviewPickupView;
    public BigDecimal minPrice;
    public View contentView;
    public BannerView topBanner;
    public ListView reviewListView;
    public LinearLayout bannerContainer;
    public TextView cancelValueText;
    public ReviewListHeaderView reviewHeader;
    public ViewGroup emptyContainer;
    public BannerView bottomBanner;
    public ReviewListFooterView reviewFooterView;
    public TableRow amenityRow;
    public View footerView;
    public TableRow dateRow;
    public boolean fromAreaVacantRooms;
    public TextView accessNoteView;
    public View amenityNoteContainer;
    public TextView accessSummaryView;
    public TextView etcNumView;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar baseCalendar;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar endCalendar;
    public TextView contactText;
    public View dividerView;
    public String hotelCode;
    public View contentView2;
    public Page page = Page.HOTEL_DETAIL;
    public final ReentrantLock lock = new ReentrantLock();
    public int selectedPosition;
    public int planCount;
    public int lowestPrice;
    public int pageNumber;
    public boolean hasPastDate;
    public boolean hasLoadError;
    public final ArrayList<String> jalHotelCodes;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListStart;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListEnd;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public List<Date> calendarDates;

    public void setTabLoading(boolean isGpsTransition) {
        // The tab radio is checked first so the tab state matches the page shown, even when called
        // from code rather than a tap.
        if (!discountRadio2.isChecked()) {
            discountRadio2.setChecked(true);
        }
        // Reloads only when no plan load task is held, so repeated tab switches do not start
        // parallel loads.
        if (dpPlanLoadTask == null) {
            reload(true, isGpsTransition);
        }
        // Child 1 is the plan page. The slide direction follows whether the current child index is
        // below or above it.
        if (viewFlipper.getDisplayedChild() != 1) {
            planAdapter.notifyDataSetChanged();
            if (viewFlipper.getDisplayedChild() < 1) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left));
            } else {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
            }
            viewFlipper.setDisplayedChild(1);  // PLAN
        }
    }

    public final void checkBookmarkState() {
        // The bookmark lookup runs off the main thread. It uses the parallel pool, so it does not
        // queue behind other serial AsyncTasks.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            public Boolean doInBackground(String... params) {
                return analyticsState.exists(hotelCode);
            }
            @Override
            public void onPostExecute(Boolean bookmarked) {
                super.onPostExecute(bookmarked);
                // Skips the UI update if the activity is finishing by the time the lookup returns.
                if (!isFinishing()) {
                    accessFooterBar(HotelDetailActivity.this).getBookmarkButton().setChecked(bookmarked);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{hotelCode});
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    @Override
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void success(ZamApi.Response response) {
        if (response == null || response.getData() == null) {
            return;
        }
        int price = 0;
        int availabilityTmp = 0;
        // A day with no hotels still gets an entry, with availability 0 and price 0, so each list
        // keeps one entry per requested day.
        if (response.getData().getHotels().isEmpty()) {
            vacancyListStart.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
            vacancyListEnd.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
        } else {
            // Highest stock per room type, and the lowest total price over all plans
            HashMap<Object, Integer> roomPlans = new HashMap<>();
            for (ZamApi.Response.Data.Hotels.RoomPlans roomPlan : ((ZamApi.Response.Data.Hotels) response.getData()
                    .getHotels().get(0)).getRoomPlans()) {
                Integer availability = roomPlans.get(roomPlan.getRoomTypeId());
                if (availability == null || availability < roomPlan.getStock()) {
                    roomPlans.put(roomPlan.getRoomTypeId(), roomPlan.getStock());
                }

                // Price 0 also means "not yet set" here, so the first plan always replaces it.
                if (price == 0 || price > roomPlan.getTotalPrice()) {
                    price = roomPlan.getTotalPrice();
                }
            }
            for (Map.Entry<Object, Integer> roomPlan : roomPlans.entrySet()) {
                availabilityTmp += roomPlan.getValue();
            }
            // Both lists get an identical entry for the day; each header binds its own list.
            vacancyListStart.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
            vacancyListEnd.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
        }
        // The headers are bound only once baseCalendar equals endCalendar. Until then each
        // response asks for the next day, so the lists build up one day per round trip.
        if (baseCalendar.compareTo(endCalendar) == 0) {
            planListHeader.bindVacancies(searchCondition.roomCount, vacancyListStart, calendarDates, new PlanListHeaderView.VacancyListener() {
                @Override
                public void onDateSelected(@NonNull java.util.Date date) {
                    // Ignores taps while a date search is running. The flag is cleared only in
                    // onVacancyResult, so a result must always arrive to unlock the calendar.
                    if (isCalendarSearching(HotelDetailActivity.this)) {
                        return;
                    }
                    setCalendarSearching(HotelDetailActivity.this, true);
                    Intent searchIntent = createDateSearchIntent(HotelDetailActivity.this, date);
                    startDateSearch(HotelDetailActivity.this, searchIntent);
                    AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_PLAN_TAP_ZAM_CALENDAR);
                }

                @Override
                public void onVacancyResult(boolean hasError) {
                    // On error only the spinner stops and the calendar stays. On success the
                    // calendar is hidden. The vacancies are cleared in both cases.
                    if (hasError) {
                        getPlanListHeader(HotelDetailActivity.this).setLoading(false);
                    } else {
                        getPlanListHeader(HotelDetailActivity.this).setCalendarVisible(false);
                    }
                    getPlanHeaderVacancies(HotelDetailActivity.this).clear();
                    setCalendarSearching(HotelDetailActivity.this, false);
                }
            });
            carrierAnaHeader.bindVacancies(searchCondition.roomCount, vacancyListEnd, calendarDates, new PlanListHeaderView.VacancyListener() {
                @Override
                public void onDateSelected(@NonNull java.util.Date date) {
                    // Same guard as the plan header; both headers share one searching flag.
                    if (isCalendarSearching(HotelDetailActivity.this)) {
                        return;
                    }
                    setCalendarSearching(HotelDetailActivity.this, true);
                    Intent searchIntent = createDateSearchIntent(HotelDetailActivity.this, date);
                    startDateSearch(HotelDetailActivity.this, searchIntent);
                    AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_PLAN_TAP_ZAM_CALENDAR);
                }

                @Override
                public void onVacancyResult(boolean hasError) {
                    if (hasError) {
                        getCarrierAnaHeader(HotelDetailActivity.this).setLoading(false);
                    } else {
                        getCarrierAnaHeader(HotelDetailActivity.this).setCalendarVisible(false);
                    }
                    getCarrierHeaderVacancies(HotelDetailActivity.this).clear();
                    setCalendarSearching(HotelDetailActivity.this, false);
                }
            });
        } else {
            requestNextDayPlans();
        }
    }

    public final void setClickListenerWithHeight(View target, View parent, int height) {
        // The target's height is taken when the listener is set, not on click
        int targetHeight = target.getHeight();
        parent.setOnClickListener(v -> onExpandClick(target, height, parent, targetHeight, v));
    }

    public void applyHotelPlanData(ReviewListHandler data, boolean isSelected) {
        if (data == null) {
            return;
        }
        // Holds the lock while all review counters and views are updated, so they change together.
        lock.lock();
        try {
            // A resultCount of -1 counts as a failed load even with status 200.
            if (data.statusCode == 200 && data.resultCount != -1) {
                reviewHeader.bindSummary(data);
                planCount = data.resultCount;
                minPrice = data.avgTotal;
                // Note that pageNumber is filled from pastKuchikomiCount.
                pageNumber = data.pastKuchikomiCount;
                // True only when pastNotDispCount is exactly "0"; an empty or null value gives
                // false.
                hasPastDate = !TextUtils.isEmpty(data.pastNotDispCount)
                    && data.pastNotDispCount.equalsIgnoreCase("0");
                CursorRefresher.refreshCursor(reviewAdapter);
                RatingViewHelper.bindSummaryHeader(this, reviewFooterView, reviewAdapter, planCount);
                if(isSelected) {
                    RatingViewHelper.setReviewCountText(getApplicationContext(), (Button) findViewById(R.id.RadioReview), planCount, false);
                    reviewPickupView.bindRatingSummary(minPrice, planCount, planListState, reviewListView);
                }
                updatePastViewVisibility();
                if (hasSelectedPosition()) {
                    scheduleScrollToSelected();
                }
            } else {
                // On failure the footer spinner is stopped so the list does not stay in a loading
                // state.
                RatingViewHelper.showErrorToast(this, data.statusCode);
                reviewFooterView.setLoading(false);
                reloadIfPlanSelected();
            }
            if (contentView.getVisibility() == View.VISIBLE) {
                if (hasSelectedPosition()) {
                    // The scroll is posted with a 200 ms delay, so it runs after this method has
                    // returned and the lock has been released.
                    new Handler(getMainLooper())
                        .postDelayed(() -> scrollToSelectedReview(), 200L);
                } else {
                    // The content view is hidden only when there is no selected review to scroll
                    // to.
                    contentView.setVisibility(View.GONE);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public final void updateCouponState() {
        if (couponView == null) {
            return;
        }
        ArrayList<DiscountCoupon> couponList = DpUtils.hotelPlanCoupons(dpHotelPlan);
        DiscountCouponSyncInfo couponSyncInfo = DiscountCouponSyncInfo.getInstance();
        // With no coupons the loop never runs, allGot stays true and the button is disabled.
        boolean allGot = true;
        for (DiscountCoupon coupon : couponList) {
            // The button stays enabled while any coupon has not been obtained yet.
            if (!couponSyncInfo.getGotDiscountCouponFlg(coupon.discountCouponId)) {
                allGot = false;
            }
        }
        if (allGot) {
            couponView.disableButton();
        } else {
            couponView.enableButton();
        }
    }

    public final void showGeneralFragments() {
        if (campaignContainer == null || hotelDetail == null || hotelDetail.generals == null
            || hotelDetail.generals.isEmpty()
        ) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the first tag is checked. If fragment 0 exists, all were added before (for example,
        // restored after recreation), and adding them again would duplicate them.
        if (fragmentManager.findFragmentByTag("tag_general_fragment0") == null) {
            FragmentTransaction transaction = fragmentManager.m();
            for (int i = 0; i < hotelDetail.generals.size(); i++) {
                transaction.c(R.id.campaignContainer,
                    HotelGeneralFragment.newInstanceDisplayNewer(hotelDetail.generals.get(i)),
                    "tag_general_fragment" + i
                );
                campaignContainer.setVisibility(View.VISIBLE);
            }
            transaction.j();
        } else {
            campaignContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showReviewTab() {
        if (hotelInfoRequest == null) {
            // No load is needed only when the adapter already holds every review and the count is
            // known (not -1). Otherwise the next page is fetched.
            if (reviewAdapter.getCount() >= planCount && planCount != -1) {
                if (hasSelectedPosition()) {
                    scheduleScrollToSelected();
                }
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                }
                reviewFooterView.setLoadMoreVisibility(View.GONE);
                updatePastViewVisibility();
            } else {
                loadReviews(hasLoadError, true);
            }
        } else if (hasSelectedPosition()) {
            scheduleScrollToSelected();
        }
        // Child 2 is the review page. It slides in from the right when coming from a lower index
        // and from the left otherwise.
        if (viewFlipper.getDisplayedChild() != 2) {
            if (viewFlipper.getDisplayedChild() < 2) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left));
            } else {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
            }
            viewFlipper.setDisplayedChild(2);  // REVIEW
        }
    }

    public final void setupCouponView(@Nullable View container, @Nullable
            DpHotelPlan dpHotelPlan) {
        if (container == null || dpHotelPlan == null) {
            return;
        }
        View couponLayout = container.findViewById(R.id.couponLayout);
        if (couponLayout == null) {
            return;
        }
        // couponView is set before the empty check, so updateCouponState can still reach it when
        // the layout is hidden.
        couponView = container.findViewById(R.id.CouponGet);
        ArrayList<DiscountCoupon> couponList = DpUtils.hotelPlanCoupons(dpHotelPlan);
        if (couponList.isEmpty()) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponView.setDpView(couponList,
                v -> onCouponGetClick(couponList, v)
            );
            couponLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTripAiConciergeClick() {
        if (hotelDetail != null && !TextUtils.isEmpty(hotelDetail.tripAiWebchatUrl)) {
            ActivityHelper.of(this).openWebView(
                State.TRIP_AI_FROM_YADO_DETAIL_BASIC_INFO,
                hotelDetail.tripAiWebchatUrl + "?route_cd=jln_yaddtl_ap");
        }
    }

    public final void addHeaderBanners(ListView view) {
        // The container is added as a ListView header, so the top banner scrolls with the list.
        bannerContainer = new LinearLayout(this);
        bannerContainer.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
        view.addHeaderView(bannerContainer);
        topBanner = new BannerView(this);
        int lr = (int) getResources().getDimension(R.dimen.mrg_12dp);
        int tb = (int) getResources().getDimension(R.dimen.mrg_16dp);
        topBanner.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
        // 12dp left and right, 16dp top and bottom.
        topBanner.setPadding(lr,tb,lr,tb);
        bannerContainer.addView(topBanner);

        emptyContainer = findViewById(R.id.empty_container);
        bottomBanner = findViewById(R.id.BottomBanner);

        // All banners start hidden.
        hideBanners();
    }

    public void removeBookmark() {
        // The local record is cleared before the sync, so the sync sees the removal.
        analyticsState.resetHotel(hotelCode);
        BookmarkSyncManager.getInstance(getApplicationContext()).syncHotels(hotelCode);
        footerBar.getBookmarkButton().setChecked(false);
        AnalyticsUtils.getInstance(getApplication())
            .trackEvent(Action.YADO_DETAIL_TAP_BOOKMARK_DELETION,
                Event.getHotelBookmarkEvent(false));
    }

    public final void checkGttPolicies() {
        // Old GTT views are removed before anything else, so repeated calls never stack them, and
        // the nulls returned below leave none shown.
        removeGttViews();
        if (hotelDetail == null || searchCondition == null) {
            return;
        }
        // The two policies are checked on their own. Each is shown only if its name is set and the
        // stay falls in its date range, and each has a fixed tag.
        if (!TextUtils.isEmpty(hotelDetail.gttPolicyName1)) {
            if (DateRangeUtils.isInDateRange(searchCondition.stayDate, searchCondition.stayCount,
                hotelDetail.stayStartDate1, hotelDetail.stayEndDate1, searchCondition.midnight)) {
                addGttView(hotelDetail.gttPolicyName1, "tag_gtt_1");
            }
        }
        if (!TextUtils.isEmpty(hotelDetail.gttPolicyName2)) {
            if (DateRangeUtils.isInDateRange(searchCondition.stayDate, searchCondition.stayCount,
                    hotelDetail.stayStartDate2, hotelDetail.stayEndDate2, searchCondition.midnight)) {
                addGttView(hotelDetail.gttPolicyName2, "tag_gtt_2");
            }
        }
    }

    @Override
    public void onPlanClick(Cursor cursor, int position) {
        // Returns when the cursor is missing, closed, or cannot move to the row.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        // getColumnIndexOrThrow throws if a column is absent, so the cursor must carry hotel_code,
        // plan_code and room_code.
        AppSettings.appendAlreadyReadPlanEntry(getApplicationContext(),
            cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")),
            cursor.getString(cursor.getColumnIndexOrThrow("plan_code")),
            cursor.getString(cursor.getColumnIndexOrThrow("room_code"))
        );
        // The plan is recorded as read before the detail screen opens.
        openPlanDetail(cursor);
    }

    @Override
    public void onReviewClick(int position) {
        // The position is stored before the tab switch, because showReviewTab uses it to decide
        // whether to scroll.
        selectedPosition = position;
        tabRadioGroup.check(R.id.RadioReview);
        showReviewTab();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_REVIEW);
    }

    public final void applyRightMargin(@Nullable View itemView) {
        if (itemView == null) {
            return;
        }
        // The item's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.rightMargin = calcGalleryItemWidth(this);
        itemView.setLayoutParams(layoutParams);
    }

    public final void
    requestPermissionsForResult(@NonNull String[] permissions, @NonNull Boolean[] grantResults) {
        // Only results for request code 100 are handled; other codes are ignored.
        if (permissionRequestCode == 100) {
            hasVisitedFlag = false;
            PermissionUtils.notifyResults(this, permissions, grantResults,
                new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onPermissionsGranted(@NonNull String[] permissions) {
                        // An empty granted array shows no dialog and leaves the single-permission
                        // flag unchanged.
                        if (permissions.length < 1) {
                            return;
                        }
                        // Dialogs are posted rather than shown at once, so they open after the
                        // permission callback has returned.
                        new Handler().post(this::showGrantedDialog);
                        setSinglePermissionGranted(HotelDetailActivity.this, permissions.length == 1);
                    }

                    @Override
                    public void onPermissionsDenied(@NonNull String[] permissions) {
                        if (shouldSkipPermissionDialog(HotelDetailActivity.this)) {
                            return;
                        }
                        new Handler().post(this::showDeniedDialog);
                    }

                    @Override
                    public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                        if (shouldSkipPermissionDialog(HotelDetailActivity.this)) {
                            return;
                        }
                        // The first permanent denial is treated as an ordinary denial and the flag
                        // is cleared. Only later ones show the dialog that points to settings.
                        if (AppSettings.isFirstLocationPermissionDenied(
                            getApplicationContext())) {
                            AppSettings.setFirstLocationPermissionDenied(
                                getApplicationContext(), false);
                            onPermissionsDenied(permissions);
                        } else {
                            new Handler().post(this::showPermanentlyDeniedDialog);
                        }
                    }

                    private void showGrantedDialog() {
                        TransportTypeDialog.newInstance().showDialog(HotelDetailActivity.this, null);
                    }

                    private void showDeniedDialog() {
                        MessageDialog.newInstanceFromResId(R.string.dialog_msg_enable_location)
                            .showDialog(HotelDetailActivity.this, null);
                    }

                    private void showPermanentlyDeniedDialog() {
                        CancelableDialog.newInstance(
                            getString(R.string.dialog_msg_enable_location_permanently),
                            getString(R.string.dialog_ok)
                        ).showDialog(HotelDetailActivity.this, null);
                    }
                }
            );
        }
    }

}
