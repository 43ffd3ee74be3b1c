package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import butterknife.OnClick;
import butterknife.Optional;
import app.dialog.TransportTypeDialog;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import app.search.IntentExtras;
import app.search.RatingViewHelper;
import app.search.AppSettings;
import app.search.FeatureToggle;
import app.search.DialogFactory;
import app.search.SortActionMapper;
import app.search.CursorRefresher;

import app.xml.ApiTask;
import app.xml.ApiResult;
import app.xml.ReviewListHandler;

import app.widget.SwipeGlimpsePanel;
import app.listener.ProgressListener;
import event.EventListener;
import app.net.NetworkUtils;
import abtest.AbTestRepository;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.HotelMapFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

import app.adapter.PlanListAdapter;
import app.adapter.PlanListAdapter2;
import app.adapter.ReviewAdapter;

import app.database.HotelBookmarkDao;
import app.database.PhotoGalleryStore;
import app.database.RecordVersionStore;
import app.database.VersionRecordStore;

/**
 * Hotel detail screen holding the plan, review and map tabs. It applies plan search results under
 * a lock shared with onDestroy.
 */
public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener, View.OnTouchListener, EventListener, ReviewPickupView.PickupListener, ReviewListHeaderView.HeaderListener, TripAiConciergeView.ConciergeListener, TransportTypeDialog.OnTransportSelectedListener, DialogFragmentStateHandler.HandlerSupplier, PlanListAdapter.OnPlanSelectedListener, ZamClient.ZamApiListener {
    private static final String KEY_GALLERY_PERSISTENT_KEY = "gallery_persistent_key";
    private static final String KEY_PLAN_PERSISTENT_KEY = "plan_persistent_key";
    private static final String KEY_PLAN_TOTAL = "plan_total";
    private static final String KEY_SAVED_DP_PERSISTENT_KEY = "dp_persistent_key";
    public static final String KEY_SAVED_ADVANCE_SEARCH_RESULT = "key_show_advance_search_result";
    private static final String KEY_SAVED_PLAN_CONDITION = "save_plan_condition";
    private static final String TAG_MAP_FRAGMENT = "map_fragment";

    public Page mPage = Page.HOTEL_DETAIL;

    public JalanActionBar mActionBar;
    public ListView mPlanListView;
    public RecyclerView mPlanList2View;
    public ListView mReviewListView;
    public ViewPager mPager;
    public TextView mHotelNameText;
    public SwipeGlimpsePanel mTracker;
    public ListFooterView mListFooter;
    public PlanListHeaderView mHeader;
    public PlanListHeaderView mAnaHeader;
    public View mEmptyView;
    public View mFooterView;
    public ReviewListHeaderView mReviewHeader;
    public ReviewPickupView mPickupView;
    public ReviewAdapter mReviewAdapter;
    public ViewFlipper mViewFlipper;
    public JalanFooterBar mFooterBar;

    public SearchCondition mSearchCondition;
    public PlanCondition mPlanCondition;
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public String mAbTestMode;

    public PlanListAdapter mPlanAdapter;
    public PlanListAdapter2 mPlanAdapter2;
    public DpPlanGlimpseApi mPlanGlimpseApi;
    public DpPlanGlimpseApi mAnaPlanGlimpseApi;
    public RecordVersionStore mSavedCursor;
    public VersionRecordStore mSavedRecord;

    public PhotoGalleryStore mSavedGallery;
    public ViewGroup mContentContainer;
    public LinearLayout mBannerContainer;
    public ApiTask<ReviewListHandler> mHotelRequest;
    public HotelDetail mHotel;

    public String mPlanKey;
    /**
     * Last known plan total. It is written only from results whose totalCount is not -1, and is
     * saved and restored with the instance state.
     */
    public int mSavedTotal = 0;
    public HotelBookmarkDao mHotelBookmarkDao;
    public boolean mDpActivityBusy;
    public String mHotelCode;
    public String mPersistentKey;
    public String mDpPersistentKey;
    public TextView mLargeAreaNameView;

    public TextView mNameText;
    public TextView mGuestText;
    public TextView mBathText;
    public TextView mAmenityText;
    public TextView mIndoorManView;
    public TextView mFacilitiesView;

    public View mHotelTopView;
    public int mPageNumber;
    public List<DpJsonClient.DpBaseResponse.DpError> mAnaErrList;
    public boolean mAdvanceSearchEnabled;
    public boolean mShowAdvanceSearchResult;
    public ViewGroup mEmptyContainer;
    /**
     * Guards plan result handling against concurrent teardown in onDestroy.
     */
    public final ReentrantLock mReentrantLock = new ReentrantLock();
    public boolean mHasAdapter;
    public boolean mIsFullScreen;
    public boolean mIsShowMap;
    public View mAddressContainer;
    public boolean mIsPlanLoaded;
    public int mLoadMitVal;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch on the views this is attached to.
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        // Only dialog id 1 is supported; any other id throws.
        switch (id) {
            case 1:
                return builder.h(R.string.hotel_detail_bargain_mail_desc)
                        .o(android.R.string.ok, (dialog, which) -> onDialogButtonClick(id, dialog, which)).a();
            default:
                throw new IllegalArgumentException();
        }
    }

    public void onPlanSearchResult(ApiResult apiResult) {
        // This lock is shared with onDestroy, so cursors and adapters are not torn down while a
        // result is being applied.
        this.mReentrantLock.lock();
        try {
            try {
                this.mPlanListView.setEmptyView(this.mEmptyView);
                // A 200 response still counts as a failure when totalCount is -1 and falls through
                // to the generic communication error, not the 503 message.
                if (apiResult.statusCode == 200 && apiResult.totalCount != -1) {
                    this.mSavedTotal = apiResult.totalCount;
                    Cursor cursor = this.mPlanAdapter.getCursor();
                    // Without a cursor there is nothing to display, so the screen closes instead
                    // of showing an empty list.
                    if (cursor == null) {
                        if (!isFinishing()) {
                            finish();
                        }
                    } else if (isPlanDataInvalid()) {
                        NetworkUtils.showMessage(getApplicationContext(), R.string.message_communication_error);
                        if (!isFinishing()) {
                            finish();
                        }
                    } else {
                        this.mHeader.updateScoreResult(apiResult.dataKey, key -> onHeaderLinkClick(key));
                        this.mAnaHeader.updateScoreResult(apiResult.dataKey, key -> onAnaHeaderLinkClick(key));
                        CursorRefresher.refreshCursor(this.mPlanAdapter);
                        int planCount = this.mPlanAdapter.getCount();
                        if (planCount < this.mSavedTotal) {
                            // The caption offers at most mLoadMitVal more plans. Example: total
                            // 23, 10 shown, mLoadMitVal 10 gives min(13, 10) = 10; total 14 with
                            // 10 shown gives 4.
                            int more = Math.min(this.mSavedTotal - planCount, this.mLoadMitVal);
                            this.mListFooter.setLoadMoreText(getString(R.string.plan_list_footer_caption_n, new Object[]{Integer.valueOf(more)}));
                            this.mListFooter.setLoadMoreVisibility(0);
                            this.mListFooter.setLoading(false);
                        } else {
                            this.mListFooter.setLoadMoreVisibility(8);
                        }
                        if (this.mSavedTotal > 0) {
                            this.mListFooter.expandFooter();
                        }
                        if (apiResult.searchSucceeded) {
                            String sortName = this.mFooterBar.getSpinnerSelectedItemName();
                            Action action = SortActionMapper.toAction(sortName);
                            if (action != null) {
                                AnalyticsUtils.getInstance(getApplication()).trackEvent(action, Event.getSortEvent(getApplicationContext(), sortName));
                            }
                            HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
                            AnalyticsUtils.getInstance(getApplication()).fireWithConditionsEvent(Action.YADO_DETAIL_PLAN_SEARCH_SUCCESS, this.mSearchCondition, hotelCondition, this.mPlanCondition, sortName, apiResult.totalCount, TextUtils.isEmpty(apiResult.analyticsLabel) ? AnalyticsUtils.getInstance(getApplication()).getEmptyString() : apiResult.analyticsLabel);
                        } else {
                            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_PLAN_SEARCH_FAILURE);
                        }
                        // The minimum starts at 10 and zero stocks are skipped, so the reported
                        // value never exceeds 10. Example: stocks 0, 3 and 12 give 3; stocks 0 and
                        // 15 give 10.
                        if (AppSettings.isReserveNumGlimpseAvailable(getApplicationContext()) && cursor.getCount() > 0) {
                            int stock;
                            int minStock = 10;
                            // The count check above guarantees moveToFirst lands on a row before
                            // the do-while reads it.
                            cursor.moveToFirst();
                            do {
                                stock = cursor.getInt(cursor.getColumnIndex("room_stock"));
                                if (stock != 0) {
                                    minStock = Math.min(minStock, stock);
                                }
                            } while (cursor.moveToNext());
                            this.mTracker.updateRoomStock(this.mHotelCode, minStock);
                        }
                        // This flag is only ever set to true here, once a search reports at least
                        // 5 plans.
                        if (!this.mIsPlanLoaded && this.mSavedTotal >= 5) {
                            this.mIsPlanLoaded = true;
                        }
                    }
                } else if (apiResult.statusCode == 503) {
                    NetworkUtils.showMessage(getApplicationContext(), R.string.message_internal_server_error);
                    this.mListFooter.setLoading(false);
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_PLAN_SEARCH_FAILURE);
                } else {
                    NetworkUtils.showMessage(getApplicationContext(), R.string.message_communication_error);
                    this.mListFooter.setLoading(false);
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_PLAN_SEARCH_FAILURE);
                }
            } finally {
                // A finishing activity skips the result display and drops any pending exception.
                if (isFinishing()) {
                    return;
                }
                // This block runs after success and failure alike, so the count button, sort
                // spinner and empty views always reflect mSavedTotal.
                String requestLabel;
                boolean isDayuse = IntentExtras.isDayuse(getIntent());
                // Clamped so a negative saved total is shown as 0 and hides the spinner.
                int total = this.mSavedTotal > 0 ? this.mSavedTotal : 0;
                if (isDayuse) {
                    requestLabel = getString(R.string.dayuse_plan_num_result, new Object[]{Integer.valueOf(total)});
                } else {
                    requestLabel = getString(R.string.plan_num_result, new Object[]{Integer.valueOf(total)});
                }
                ((Button) findViewById(R.id.plan_result_number_button)).setText(requestLabel);
                setSortSpinnerVisibility(total == 0 ? 4 : 0);
                // The alternate header shows only when the search found no plans.
                this.mAnaHeader.setVisibility(this.mSavedTotal <= 0 ? 0 : 8);
                this.mEmptyContainer.setVisibility(this.mAdvanceSearchEnabled && this.mSavedTotal <= 0 ? 0 : 8);
                if (!FeatureToggle.isEnabled()) {
                    updateAreaLinks(apiResult.linkLabel, apiResult.linkUrl);
                }
                // Plan items are rebuilt only when the saved cursor holds 10 rows or fewer. The
                // first flipper child gets updateItems and any other child gets setItems.
                if (this.mSavedCursor.query(null).getCount() <= 10) {
                    if (this.mViewFlipper.getDisplayedChild() == 0) {
                        this.mPlanAdapter2.updateItems(this.mPlanAdapter2.buildItems(this.mSavedCursor, apiResult.dataKey, !this.mSearchCondition.isUnspecifiedDate()), () -> onPlanItemsUpdated(apiResult));
                    } else {
                        this.mPlanAdapter2.setItems(this.mPlanAdapter2.buildItems(this.mSavedCursor, apiResult.dataKey, !this.mSearchCondition.isUnspecifiedDate()), () -> onPlanItemsSet(apiResult));
                    }
                }
            }
        } finally {
            this.mReentrantLock.unlock();
        }
    }

    @Override
    public void onDestroy() {
        // Holding the lock keeps teardown from interleaving with onPlanSearchResult. Adapter
        // cursors are released before the stores they read from are cleared.
        this.mReentrantLock.lock();
        try {
            stopDetailRequests();
            stopPlanRequests();
            RatingViewHelper.cancel(this.mHotelRequest);
            stopReviewRequests();
            this.mPlanAdapter.changeCursor(null);
            this.mReviewAdapter.changeCursor(null);
            this.mPlanList2View.setAdapter(null);
            if (this.mPlanGlimpseApi != null) {
                this.mPlanGlimpseApi.client.cancel();
            }
            if (this.mAnaPlanGlimpseApi != null) {
                this.mAnaPlanGlimpseApi.cancel();
            }
            // Stored plans, records and gallery data are kept across recreation so the keys saved
            // in onSaveInstanceState still resolve. They are cleared only when the activity is
            // really finishing.
            if (isFinishing()) {
                this.mSavedCursor.clear();
                this.mSavedRecord.clear();
                this.mSavedGallery.clear();
                if (this.mDpPersistentKey != null) {
                    clearCachedData(this.mDpPersistentKey);
                }
            }
        } finally {
            this.mReentrantLock.unlock();
        }
        // Header views are removed only if they were ever added. This runs outside the lock
        // because it touches views only.
        if (this.mPlanListView != null && this.mPlanListView.getHeaderViewsCount() > 0) {
            this.mPlanListView.removeHeaderView(this.mHeader);
            this.mPlanListView.removeHeaderView(this.mContentContainer);
            this.mPlanListView.removeHeaderView(this.mBannerContainer);
        }
        if (this.mReviewListView != null && this.mReviewListView.getHeaderViewsCount() > 0) {
            this.mReviewListView.removeHeaderView(this.mReviewHeader);
        }
        DiscountCouponSyncInfo.getInstance().clearCouponGetStatusInfo((JalanApplication) getApplication());
        // The base class is destroyed last, after all requests are cancelled and state is
        // released.
        super.onDestroy();
    }

	@Optional
	@OnClick({R.id.display_map_button})
	public void onDisplayMapButtonClick() {
	    showMapFragment();
	    // Full-screen map usage is tracked at most once per activity instance and never for
	    // day-use searches.
	    if (!IntentExtras.isDayuse(getIntent()) && !this.mIsFullScreen) {
	        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_MAP_DISPLAY_FULL_SCREEN);
	        this.mIsFullScreen = true;
	    }
	}

	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	}

    public final void showMapView() {
        showMapFragment();
        // Map view usage is tracked at most once per activity instance and never for day-use
        // searches.
        if (!IntentExtras.isDayuse(getIntent()) && !this.mIsShowMap) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_MAP_VIEW);
            this.mIsShowMap = true;
        }
    }

	@Override
	public void onPause() {
        super.onPause();
	}

    public final void trackReservationContinuation() {
        // Only multi-night stays are reported as reservation continuations.
        if (this.mSearchCondition.stayCount > 1) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_RESERVATION_CONTINUATION_STAY);
        }
    }

    public final void showMapFragment() {
        RadioButton mapButton = (RadioButton) findViewById(R.id.map_view_button);
        if (!mapButton.isChecked()) {
            mapButton.setChecked(true);
        }
        if (this.mViewFlipper.getDisplayedChild() != 3) {
            showSelectedTab();
        }
        // The fragment is looked up by tag first so repeated taps or a recreated activity do not
        // add a second map.
        if (getSupportFragmentManager().k0(TAG_MAP_FRAGMENT) == null) {
            Bundle args = new Bundle();
            args.putParcelable("page", this.mPage);
            args.putString("hotel_name", this.mHotel.hotelName);
            args.putString("hotel_address", this.mHotel.address);
            args.putDouble("latitude", this.mHotel.wgsLatitude);
            args.putDouble("longitude", this.mHotel.wgsLongitude);
            // Hotels with no zoom level fall back to 13.
            if (this.mHotel.zoomLevel != null) {
                args.putInt("zoom_level", this.mHotel.zoomLevel.intValue());
            } else {
                args.putInt("zoom_level", 13);
            }
            args.putBoolean("mylocation", getIntent().getBooleanExtra("mylocation", false));
            args.putBoolean("is_hotel_detail_map", true);
            // The area code and transition flag are passed only in the YADO_0027 variant.
            if (AbTestRepository.isYado0027(mAbTestMode)) {
                args.putString("large_area_code", this.mHotel.largeAreaCd);
                args.putBoolean("is_transitioned_from_hotel_detail", true);
            }
            HotelMapFragment fragment = HotelMapFragment.newInstance(args);
            getSupportFragmentManager().m().c(R.id.fragment_content, fragment, TAG_MAP_FRAGMENT).j();
        }
        // Flipper child 3 is the map. The slide direction depends on whether the current child
        // comes before or after it.
        if (this.mViewFlipper.getDisplayedChild() != 3) {
            if (this.mViewFlipper.getDisplayedChild() < 3) {
                this.mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_right_in));
                this.mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_right_out));
            } else {
                this.mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_left_in));
                this.mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_left_out));
            }
            this.mViewFlipper.setDisplayedChild(3);
        }
    }

    public final void trackActionByName(String analyticName) {
        Action action = getSortAction(analyticName);
        if (action != null) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(action);
        }
    }

    public final void refreshPlanList2() {
        // The first adapter reloads before notifying so the list redraws from fresh data. The
        // second adapter refreshes after it.
        this.mPlanAdapter.reload();
        this.mPlanAdapter.notifyDataSetChanged();
        this.mPlanAdapter2.refresh();
    }

	@Override
	@SuppressLint("NotifyDataSetChanged")
	public void onResume() {
        super.onResume();
        this.mActionBar.requestFocus();
        // A resume means any earlier Dp activity has returned, so the busy flag is reset.
        this.mDpActivityBusy = false;
        // mHasAdapter is a one-shot flag. When set, this resume skips the coupon refresh once and
        // clears the flag.
        if (this.mHasAdapter) {
            this.mHasAdapter = false;
        } else {
            updateCouponState();
            if (this.mPlanAdapter2 != null) {
                this.mPlanAdapter2.q();
            }
        }
        if (AppSettings.isHotelDetailGeneralItemAvailable(getApplicationContext())) {
            showGeneralFragments();
        }
        refreshPlanList2();
        showSelectedTab();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Every key written here must match the one read on restore. The search condition key is a
        // literal rather than a constant.
        outState.putString(KEY_GALLERY_PERSISTENT_KEY, this.mPersistentKey);
        outState.putString(KEY_PLAN_PERSISTENT_KEY, this.mPlanKey);
        outState.putInt(KEY_PLAN_TOTAL, this.mSavedTotal);
        outState.putString(KEY_SAVED_DP_PERSISTENT_KEY, this.mDpPersistentKey);
        outState.putParcelable(KEY_SAVED_PLAN_CONDITION, this.mPlanCondition);
        outState.putParcelable("save_search_condition", this.mSearchCondition);
        outState.putBoolean(KEY_SAVED_ADVANCE_SEARCH_RESULT, this.mShowAdvanceSearchResult);
        super.onSaveInstanceState(outState);
	}
}
