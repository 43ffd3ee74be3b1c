package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import app.adapter.PlanListAdapter;
import app.adapter.PlanListAdapter2;
import geo.MapCameraController;
import app.dialog.TransportTypeDialog;
import app.history.ConditionHelper;
import app.listener.ProgressListener;
import app.location.LocationHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import plan.coupon.PlanItemBase;
import app.widget.DirectionsLauncher;
import app.search.AboutDialogs;
import app.search.CalendarUtils;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.AppSettings;
import util.ViewUtils;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.BasicInfoGlimpsePlanModel;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.BannerView;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.ConditionFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

public final class HotelDetailActivity extends AbstractFragmentActivity
        implements ProgressListener,
                View.OnTouchListener,
                OnMapReadyCallback,
                ReviewPickupView.PickupListener,
                ReviewListHeaderView.HeaderListener,
                TripAiConciergeView.ConciergeListener,
                TransportTypeDialog.OnTransportSelectedListener,
                DialogFragmentStateHandler.DialogStateListener,
                PlanListAdapter.PlanListListener,
                ZamClient.ZamApiListener {

    public int selectedPosition;

    public JalanActionBar actionBar;

    public SearchCondition searchCondition;
    public HotelDetail hotelDetail;
    public PlanCondition planCondition;
    public DpHotelPlan dpHotelPlan;

    public Page page = Page.HOTEL_DETAIL;

    public ViewGroup contentContainer;

    public ViewGroup emptyContainer;

    public LinearLayout bannerContainer;

    public PlanListAdapter2 planAdapter2;

    public JalanFooterBar footerBar;

    public Button actionButton;

    public boolean advanceSearchEnabled;
    public String ssc;
    public String hotelCode;
    public final ArrayList<String> anaHotelCodes;

    public FlowLayout flowLayout;

    public View availabilityRow;
    public View accessContainer;
    public TextView titleView;
    public View bottomView;
    public View bathCountRow;
    public View hotelTopView;
    public View contentView;
    public View subContentView;
    public ListView reviewListView;

    @BindView(R.id.vacant_rooms_list_internet_opened_and_closed_frame_layout)
    View mInternetLowerFrame;

    @BindView(R.id.vacant_rooms_list_room_feature_and_internet_frame_layout)
    View mRoomUpperFrame;

    @BindView(R.id.vacant_rooms_list_room_feature_opened_and_closed_frame_layout)
    View mRoomLowerFrame;

    @BindView(R.id.vacant_rooms_list_related_services_opened_and_closed_frame_layout)
    View mAccessLowerFrame;

    @BindView(R.id.vacant_rooms_list_limousine_opened_and_closed_frame_layout)
    View mLimoLowerFrame;

    @BindView(R.id.vacant_rooms_list_internet_opened_and_closed_button)
    View mInternetOpenAndCloseButton;

    @BindView(R.id.vacant_rooms_list_room_feature_opened_and_closed_button)
    View mRoomOpenAndCloseButton;

    @BindView(R.id.vacant_rooms_list_related_services_opened_and_closed_button)
    View mAccessOpenAndCloseButton;

    @BindView(R.id.vacant_rooms_list_limousine_opened_and_closed_button)
    View mLimoOpenAndCloseButton;

    @Nullable
    @BindView(R.id.trip_ai_concierge_view)
    TripAiConciergeView mTripAiConciergeView;

    public BannerView topBanner;

    public BannerView bottomBanner;

    public BannerView sideBannerView;

    @BindView(R.id.hotel_detail_bottom_bar)
    MaterialButton mBottomBlogButton;

    @BindViews({
            R.id.vacant_rooms_list_features_time_table_text_view1,
            R.id.vacant_rooms_list_features_time_table_text_view2,
            R.id.vacant_rooms_list_features_time_table_text_view3,
            R.id.vacant_rooms_list_features_time_table_text_view4,
            R.id.vacant_rooms_list_features_time_table_text_view5,
            R.id.vacant_rooms_list_features_time_table_text_view6,
            R.id.vacant_rooms_list_features_time_table_text_view7,
            R.id.vacant_rooms_list_features_time_table_text_view8,
            R.id.vacant_rooms_list_features_time_table_text_view9
    })
    List<TextView> mFeatureTextViewLists;

    @BindView(R.id.bottom_proper_map_view)
    MapView mMapView;

    public final ReentrantLock lock = new ReentrantLock();

    public LinearLayout glimpseHeaderContainer;

    public RecyclerView planRecyclerView;

    public Group glimpseGroup;

    public boolean fromAreaVacantRooms;

    public String jalResultStatus;
    public List<DpJsonClient.DpBaseResponse.DpError> jalErrorList;
    public String anaResultStatus;
    public List<DpJsonClient.DpBaseResponse.DpError> anaErrorList;

    public String dpPersistentKey;

    public int jalPositionCache;

    public String galleryKey;
    public int blogCount;
    public int announcementCount;

    public final ActivityResultLauncher<String[]> permissionLauncher;

    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler;

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar baseCalendar;

    // 宿タイプのコードをカテゴリ名に変換する
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final String toHotelTypeCategory(@Nullable String hotelType) {
        if (TextUtils.isEmpty(hotelType)) {
            return null;
        }
        String category = null;
        switch (hotelType) {
            case "1":
                category = "RYOKAN";
                break;
            case "2":
                category = "PENSION";
                break;
            case "3":
                category = "CONDO";
                break;
            case "4":
                category = "BUSINESS";
                break;
            case "5":
                category = "PUBLIC";
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * The top view is shown only when the notice text is empty. The separator line is hidden when
     * the concierge view is visible, and this method never makes it visible again.
     */
    public final void updateNoticeVisibility(String text) {
        if (isFinishing()) {
            return;
        }

        hotelTopView.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        if (glimpseHeaderContainer != null) {
            glimpseHeaderContainer.setVisibility(View.VISIBLE);
        }

        View hotelTopViewLine = findViewById(R.id.hotel_top_detail_view_top_line);
        if (mTripAiConciergeView != null && mTripAiConciergeView.getVisibility() == View.VISIBLE) {
            hotelTopViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * Works on a clone so baseCalendar itself is never shifted. baseCalendar must be set before
     * this is called.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final Calendar getCalendarPlusOneWeek() {
        Calendar dateCal = (Calendar) baseCalendar.clone();
        dateCal.add(Calendar.DATE, 7);
        return dateCal;
    }


    /**
     * Uses the default locale, so digits follow the device setting while the pattern stays
     * yyyy-MM-dd.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final String formatBaseDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return sdf.format(baseCalendar.getTime());
    }


    /**
     * Builds the day before the search window. Times of day are cleared so only dates are
     * compared. If check-in is more than three days after today, the window starts three days
     * before check-in. Otherwise, and also when checkinDate is null, it starts today. One day is
     * then subtracted in both cases. Example: today is day 0 and check-in is day 10; day 10 is
     * after day 3, so the result is day 7 - 1 = day 6. Check-in on day 3 is not "after" day 3, so
     * the result is day -1 (yesterday).
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final Calendar getSearchStartCalendar(@Nullable java.util.Date checkinDate) {
        Calendar checkinCal = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(checkinCal);

        if (checkinDate != null) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(checkinDate);
            CalendarUtils.clearTimeOfDay(tempCal);

            Calendar baseCal = Calendar.getInstance();
            CalendarUtils.clearTimeOfDay(baseCal);
            baseCal.add(Calendar.DATE, 3);

            if (tempCal.after(baseCal)) {
                tempCal.add(Calendar.DATE, -3);
                checkinCal = tempCal;
            }
        }

        checkinCal.add(Calendar.DATE, -1);
        return checkinCal;
    }

    public void openPastReviews() {
        Intent intent = new Intent(this, PastReviewActivity.class)
                .putExtra("hotel_code", hotelCode);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    /**
     * hotelDetail must be loaded, because its name is read here.
     */
    public void openHotelArticles() {
        Intent intent = new Intent(this, HotelArticlesActivity.class)
                .putExtra("hotel_name", hotelDetail.hotelName)
                .putExtra("hotel_code", hotelCode)
                .putExtra("blog_count", blogCount)
                .putExtra("announcement_count", announcementCount);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    public void openPhotoGallery() {
        Intent intent = new Intent(this, PhotoGalleryListActivity.class)
                .putExtra("persistent_key", galleryKey)
                .putExtra("hotel_name", hotelDetail.hotelName)
                .putExtra("hotel_code", hotelCode)
                .putExtra("pv_log", (blogCount > 0) || (announcementCount > 0));
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    public final void setSortSpinnerVisibility(int visibility) {
        footerBar.getSortSpinner().setVisibility(visibility);
    }

    public final void bindSameAreaSearch() {
        if (mMapView != null) {
            mMapView.b(null);
            mMapView.a(this);
        }
    }

    public final void hideBanners() {
        // Acts only when all four required views exist. The side banner is optional and is hidden
        // only if present.
        if (!((bannerContainer == null) || (topBanner == null) || (emptyContainer == null) || (bottomBanner == null))) {
            bannerContainer.setVisibility(View.GONE);
            topBanner.hide();
            emptyContainer.setVisibility(View.GONE);
            bottomBanner.hide();
            if (sideBannerView != null) {
                sideBannerView.hide();
            }
        }
    }

    /**
     * Banners need both a log URL and an image URL. If either is empty, all banners are hidden
     * instead.
     */
    public final void showBannerIfValid(Context context, String logUrl, String biImageUrl) {
        if ((!TextUtils.isEmpty(logUrl)) && (!TextUtils.isEmpty(biImageUrl))) {
            View.OnClickListener onBannerClickListener = v -> onBannerClick(biImageUrl, v);
            showBanners(onBannerClickListener, logUrl);
        } else {
            hideBanners();
        }
    }

    /**
     * emptyContainer is not needed for showing banners, unlike hiding them.
     */
    public final void showBanners(View.OnClickListener onClickListener, String logUrl) {
        if ((bannerContainer == null) || (topBanner == null) || (bottomBanner == null)) {
            return;
        }

        topBanner.setOnBannerClickListener(onClickListener);
        topBanner.loadBanner("0", logUrl);
        bottomBanner.setOnBannerClickListener(onClickListener);
        bottomBanner.loadBanner("0", logUrl);

        if (sideBannerView != null) {
            sideBannerView.setOnBannerClickListener(onClickListener);
            sideBannerView.loadBanner("0", logUrl);
        }

        bannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * -1 means no plan is selected. Posting defers the scroll until the list has been laid out.
     */
    public final void scheduleScrollToSelected() {
        if ((reviewListView != null) && (selectedPosition != -1)) {
            reviewListView.post(this::scrollToSelectedPlan);
        }
    }

    /**
     * Does nothing once the activity is finishing, because the views may already be going away.
     */
    public final void refreshHeaderState(String text) {
        if (isFinishing()) {
            return;
        }

        updateNoticeVisibility(text);
        hideGlimpseGroup();
    }

    @Override
    public void onProgressChanged(boolean isProgress) {
        actionBar.setProgressBarVisibility( isProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * The page sent depends on whether a date is set. Area codes, SSC and the search total are
     * added only when advanced search is enabled. The result returns with request code 4.
     */
    public final void openPlanFilter() {
        Intent intent = new Intent(this, FilterActivity.class)
                .putExtra("page", Page.getPlanListPage(page, !searchCondition.isUnspecifiedDate()));
        IntentExtras.copyFilterFlags(getIntent(), intent);
        ConditionHelper.putConditionExtras(intent, searchCondition, null, planCondition);
        intent.putExtra("is_keyword", getIntent().getBooleanExtra("is_keyword", false));
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        intent.putExtra("special_flag", getIntent().getBooleanExtra("special_flag", false));
        intent.putExtra("key_hide_room_type", true);
        intent.putExtra("is_hotel_condition_hidden", true);
        if (advanceSearchEnabled) {
            Intent receiveIntent = getIntent();
            intent.putExtra("key_show_advance_search_result", true);
            intent.putExtra("key_ssc", ssc);
            intent.putExtra("hotel_code", hotelCode);
            intent.putExtra("prefecture_code", IntentExtras.getPrefectureCode(receiveIntent));
            intent.putExtra("large_area_code", IntentExtras.getLargeAreaCode(receiveIntent));
            intent.putExtra("small_area_code", IntentExtras.getSmallAreaCode(receiveIntent));
            intent.putExtra("search_num_total", jalPositionCache);
            intent.putExtra("key_search_type", ConditionFragment.SearchType.PLANS);
            intent.putExtra("key_hide_destination", true);
        }
        startActivityForResult(intent, 4);
    }

    public final void openOtherConditions() {
        // Request code 21 is both sent as an extra and used for the result, so the two values must
        // change together.
        Intent intent = new Intent(this, ButtonOtherConditionActivity.class)
                .putExtra("page", Page.HOTEL_DETAIL)
                .putExtra("is_keyword", getIntent().getBooleanExtra("is_keyword", false))
                .putExtra("from_area_vacant_rooms", fromAreaVacantRooms)
                .putExtra("special_flag", getIntent().getBooleanExtra("special_flag", false))
                .putExtra("requestCode", 21)
                .putExtra("hotel_code", hotelCode)
                .putExtra("key_ssc", ssc)
                .putExtra("search_num_total", jalPositionCache)
                .putExtra("key_show_advance_search_result", advanceSearchEnabled)
                .putExtra("prefecture_code", IntentExtras.getPrefectureCode(getIntent()))
                .putExtra("large_area_code", IntentExtras.getLargeAreaCode(getIntent()))
                .putExtra("small_area_code", IntentExtras.getSmallAreaCode(getIntent()))
                .putExtra("enable_hotel_condition", true);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        // 施設へのこだわり条件を渡す
        HotelCondition tmpHotelCondition = advanceSearchEnabled ? IntentExtras.getHotelCondition(getIntent()) : null;
        ConditionHelper.putConditionExtras(intent, searchCondition, tmpHotelCondition, planCondition);
        startActivityForResult(intent, 21);
    }

    /**
     * The stored sort value is selected before the listener is attached. A null selected item is
     * ignored rather than saved.
     */
    public final void setupSortSpinner(String sortValue) {
        footerBar.setSpinnerSelectItem(sortValue);
        BetterSpinner sortSpinner = footerBar.getSortSpinner();
        sortSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        FooterSortItem footerSortItem = (FooterSortItem)((BetterSpinner)parent).getSelectedItem();
                        if (footerSortItem != null) {
                            String sortValue = footerSortItem.getItemSortTagNum();
                            saveOrder(sortValue);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
    }

    /**
     * Fills the facility table in whole rows of three. Fewer than 3 tags hides the whole table. 3
     * to 5 tags show one row, 6 to 8 show two, and 9 or more show all three. Example: 7 tags fill
     * 6 views and the 7th is dropped. No index beyond 8 is used, which matches the nine bound text
     * views.
     */
    public final void bindMap(@NonNull HotelDetail hotelDetail) {
        View mFeatureOpenAndCloseLayout = findViewById(R.id.vacant_rooms_list_features_time_table_layout);
        ArrayList<String> facilityTags = buildFacilityTags(hotelDetail);

        if (facilityTags.size() >= 3) {
            mFeatureOpenAndCloseLayout.setVisibility(View.VISIBLE);

            View mFeatureLowerFrame1 = findViewById(R.id.vacant_rooms_list_features_time_table_lower_frame_1);
            View mFeatureLowerFrame2 = findViewById(R.id.vacant_rooms_list_features_time_table_lower_frame_2);

            int mFeatureListNumber = 3;
            if (facilityTags.size() >= 6) {
                if (facilityTags.size() >= 9) {
                    mFeatureListNumber = 9;
                } else {
                    mFeatureLowerFrame2.setVisibility(View.GONE);
                    mFeatureListNumber = 6;
                }
            } else {
                mFeatureLowerFrame1.setVisibility(View.GONE);
                mFeatureLowerFrame2.setVisibility(View.GONE);
            }

            for (int i = 0; i < mFeatureListNumber; ++i) {
                mFeatureTextViewLists.get(i).setText(facilityTags.get(i));
            }
        } else {
            mFeatureOpenAndCloseLayout.setVisibility(View.GONE);
        }
    }

    public final void setBlogButtonVisibility(int visibility) {
        mBottomBlogButton.setVisibility(visibility);
    }

    /**
     * Safe to call before the glimpse list is set up, because glimpseGroup is then null and
     * nothing happens.
     */
    public final void hideGlimpseGroup() {
        if (isFinishing()) {
            return;
        }

        if (glimpseGroup == null) {
            return;
        }

        glimpseGroup.setVisibility(View.GONE);
    }

    /**
     * The lower frame's height is 0 until layout has run, so the toggle is applied on the first
     * global layout pass that reports a positive height.
     */
    public final void setupOpenCloseToggle(View detailLowerFrameView, View buttonView, int duration) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 高さが確定した時点で一度だけ反映する
                if (detailLowerFrameView.getHeight() > 0) {
                    // The listener is removed before applying, so the height and visibility are
                    // set exactly once even though global layout fires repeatedly.
                    ViewUtils.removeOnGlobalLayoutListener(detailLowerFrameView, this);
                    applyToggleHeight(HotelDetailActivity.this, detailLowerFrameView, buttonView, duration);
                    applyToggleVisibility(HotelDetailActivity.this, detailLowerFrameView, duration);
                }
            }
        };
        detailLowerFrameView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public final void setupGlimpsePlanList() {
        // Inflating with attachToRoot true returns the parent FrameLayout, so the lookups below
        // search the whole plan area, not only the inflated layout.
        FrameLayout glimpse_plan_area = (FrameLayout) findViewById(R.id.glimpse_dp_plan_layout);
        View billboardView = getLayoutInflater().inflate(R.layout.view_glimpse_plan_list, glimpse_plan_area, true);

        // The day-use flag and the stay count are read once, so later changes to the search
        // condition do not reach this adapter.
        planAdapter2 = new PlanListAdapter2(this, IntentExtras.isDayuse(getIntent()), searchCondition.stayCount
                , new PlanItemBase.PlanItemListener() {
            @Override
            public void onPlanSelected(BasicInfoGlimpsePlanModel plan) {
                openPlanDetail(HotelDetailActivity.this, plan);
            }
            @Override
            public void onCouponsSelected(ArrayList<DiscountCoupon> coupons) {
                HotelDetailActivity.this.onCouponsSelected(coupons);
            }

            @Override
            public void onCouponCodeSelected(String couponCode) {
                AboutDialogs.showAboutScoreDialog(couponCode, getSupportFragmentManager(), getResources(), getApplication());
            }
        });
        planRecyclerView = (RecyclerView) billboardView.findViewById(R.id.glimpse_recycler_view);
        planRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        planRecyclerView.setAdapter(planAdapter2);

        actionButton = (Button)billboardView.findViewById(R.id.glimpse_in_plan_list_reserve_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(v -> onActionButtonClick(v));

        boolean isDayuse = IntentExtras.isDayuse(getIntent());

        actionButton.setText(isDayuse ? R.string.btn_search_for_reservation_dayuse_text : R.string.btn_search_for_reservation_text);
        TextView glimpse_dp_readmore_text = (TextView) billboardView.findViewById(R.id.glimpse_dp_readmore_text);
        glimpse_dp_readmore_text.setText(isDayuse ? R.string.dp_read_more_in_dp_list_text_dayuse : R.string.dp_read_more_in_dp_list_text);

        View glimpse_coupon_available = findViewById(R.id.glimpse_coupon_available);
        glimpse_coupon_available.setVisibility(View.GONE);

        // These three views are assigned only here. Until this runs they are null, which is why
        // the banner and header code checks them before use.
        glimpseGroup = (Group) billboardView.findViewById(R.id.glimpse_replacement_group);
        sideBannerView = (BannerView) billboardView.findViewById(R.id.banner_glimpse_plan_list);
        glimpseHeaderContainer = (LinearLayout) billboardView.findViewById(R.id.glimpse_cancellation_period_container);
    }

    /**
     * インテントで渡されたグリンプス用のDPプランと検索結果を取り出して表示する
     */
    public final void handleGlimpseIntent(Intent intent) {
        DpHotelPlan dpPlan = (DpHotelPlan) intent.getSerializableExtra("key_dp_glimpse_hotel_plan");
        if (dpPlan == null) {
            AnalyticsUtils.getInstance(this.getApplication())
                    .trackActionWithProp8(
                            Action.YADO_DETAIL_PLAN_ACQUISITION_NUMBER_OF_DP_GLIMPSE,
                            "none");
            return;
        }
        dpHotelPlan = dpPlan;

        DpHotelListResponse jalResponse = (DpHotelListResponse)intent.getSerializableExtra("key_jal_glimpse_response");
        DpHotelListResponse anaResponse = (DpHotelListResponse)intent.getSerializableExtra("key_ana_glimpse_response");

        // Status and error fields are overwritten only when the matching response is present, so a
        // missing response leaves any earlier values in place.
        if (jalResponse != null) {
            jalResultStatus = jalResponse.resultStatus;
            jalErrorList = jalResponse.errorList;
        }
        if (anaResponse != null) {
            anaResultStatus = anaResponse.resultStatus;
            anaErrorList = anaResponse.errorList;
        }

        dpPersistentKey = intent.getStringExtra("search_num_persistent");

        // Carrier id 1 selects the JAL response; any other id selects the ANA response. The chosen
        // response may be null.
        addPlanView(contentContainer, dpPlan, (dpPlan.carrierId == 1) ? jalResponse : anaResponse);

        // Acquisition is logged only when both carriers have a status and the search is not
        // day-use.
        if (jalResultStatus != null && anaResultStatus != null && !IntentExtras.isDayuse(getIntent())) {
            trackDpAcquisition(jalResultStatus, jalErrorList, anaResultStatus, anaErrorList, hotelCode);
        }
    }

    public final void showTripAiConciergeIfNeeded() {
        if (!FeatureToggle.isDisabled() && AppSettings.isAiConciergeAvailable(this) && isConciergeEligible()) {
            if (mTripAiConciergeView != null) {
                mTripAiConciergeView.setVisibility(View.VISIBLE);
                mTripAiConciergeView.setTripAiConciergeListener(this);
            }
        }
    }

    /**
     * Without both coordinates no camera move, marker or click handler is set. hotelDetail must
     * already be assigned when the map becomes ready.
     */
    @Override
    public void onMapReady(GoogleMap customMap) {
        if (hotelDetail.wgsLatitude == null || hotelDetail.wgsLongitude == null) {
            return;
        }

        // マーカ設定
        LatLng latLng = new LatLng(hotelDetail.wgsLatitude, hotelDetail.wgsLongitude);
        MapCameraController cameraController = new MapCameraController(this, customMap);
        customMap.getUiSettings().setMapToolbarEnabled(false);
        // Centers on the hotel at zoom level 13.
        cameraController.moveCamera(latLng, 13.0F, false, true);
        customMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .d2(BitmapDescriptorFactory.fromResource(R.drawable.pop_map_annotation_pin)));
        customMap.setMapType(1);
        customMap.setOnMapClickListener(latLng2 -> onMapClick(latLng2));
        customMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    /**
     * Reads hotel coordinates from hotelDetail, which must already be loaded.
     */
    @Override
    public void onTransportSelected(int transportType) {
        DirectionsLauncher directionLauncher = new DirectionsLauncher(this, hotelDetail.wgsLongitude, hotelDetail.wgsLatitude, page);
        directionLauncher.selectTransportAndLaunch(transportType);
        Location currentLocation = LocationHelper.getLastKnownLocation(this);

        AnalyticsUtils.getInstance(this.getApplication())
                .trackLocation(Action.YADO_DETAIL_ACQUISITION_CURRENT_PRESENT_SUCCESS, currentLocation);
        AnalyticsUtils.getInstance(this.getApplication())
                .trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_ROOT_SEARCH);
    }

    /**
     * The view must already have layout params; setting them again requests a new layout with the
     * new height.
     */
    public final void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Each tagged view is removed only if present, so calling this repeatedly or with neither tag
     * present is harmless.
     */
    public final void removeGttViews() {
        View view = flowLayout.findViewWithTag("tag_gtt_1");
        if (view != null) {
            flowLayout.removeView(view);
        }
        View view2 = flowLayout.findViewWithTag("tag_gtt_2");
        if (view2 != null) {
            flowLayout.removeView(view2);
        }
    }

    /**
     * Each section gets a toggle only when both its container and its lower frame are visible. The
     * room section also requires its button to be visible. All use duration 0.
     */
    public final void setupToggleFrames() {
        if (isViewVisible(accessContainer) && isViewVisible(mAccessLowerFrame)) {
            setupOpenCloseToggle(mAccessLowerFrame, mAccessOpenAndCloseButton, 0);
        }
        if (isViewVisible(bottomView) && isViewVisible(mLimoLowerFrame)) {
            setupOpenCloseToggle(mLimoLowerFrame, mLimoOpenAndCloseButton, 0);
        }
        if (isViewVisible(mRoomUpperFrame) && isViewVisible(mRoomLowerFrame) && isViewVisible(mRoomOpenAndCloseButton)) {
            setupOpenCloseToggle(mRoomLowerFrame, mRoomOpenAndCloseButton, 0);
        }
        if (isViewVisible(availabilityRow) && isViewVisible(mInternetLowerFrame)) {
            setupOpenCloseToggle(mInternetLowerFrame, mInternetOpenAndCloseButton, 0);
        }
    }

}
