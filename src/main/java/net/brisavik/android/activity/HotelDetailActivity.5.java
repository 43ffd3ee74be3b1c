package net.brisavik.android.activity;

import abtest.AbTestRepository;
import app.adapter.PlanListAdapter;
import app.adapter.PlanListAdapter2;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.database.HotelBookmarkDao;
import app.database.HotelHistoryStore;
import app.database.PhotoGalleryStore;
import app.database.RecordVersionStore;
import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;
import app.dialog.TransportTypeDialog;
import event.EventListener;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import app.net.NetworkUtils;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.bookmark.BookmarkSyncManager;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.ZamVacancyInfo;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.HotelCouponListFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.ui.labelview.BaseLabelView;
import net.brisavik.android.ui.labelview.OnlineCardPointRewardLabel;
import app.listener.ProgressListener;
import app.search.CalendarUtils;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.LogUtils;
import app.search.AppSettings;
import app.search.RatingViewHelper;
import app.search.SortActionMapper;
import app.xml.ApiTask;
import app.xml.ArticleHandler;
import app.xml.HotelDetailXmlHandler;
import app.xml.ReviewListHandler;

/**
 * ホテル・旅館詳細画面
 */
public final class HotelDetailActivity extends AbstractFragmentActivity
        implements ProgressListener, View.OnTouchListener,
        EventListener,
        ReviewPickupView.PickupListener, ReviewListHeaderView.HeaderListener,
        TripAiConciergeView.ConciergeListener, TransportTypeDialog.OnTransportSelectedListener,
        DialogFragmentStateHandler.DialogStateListener, PlanListAdapter.Callback, ZamClient.ZamApiListener {
    /**
     * Each count or area is 1 to 9 ASCII digits, and the range separator is the full-width tilde.
     */
    public static final Pattern ROOM_COUNT_PATTERN = Pattern.compile("^\\d{1,9}室$");
    public static final Pattern ROOM_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}平米\\)$");
    public static final Pattern ROOM_AREA_RANGE_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}～\\d{1,9}平米\\)$");
    public static final Pattern ROOM_NO_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(-\\)$");
    public static final String TAG = HotelDetailActivity.class.getSimpleName();

    public HotelDetail hotelDetail; // ホテル情報
    public PhotoGalleryStore cursorCache;
    public SearchCondition searchCondition;
    public PlanCondition planCondition;
    public String dpPlanRequestKey; // 宿泊プランを保持する識別キー
    public HotelBookmarkDao analyticsState;
    public RecordVersionStore dpPlanAdapter;
    public HotelHistoryStore dpCache;
    public PlanListAdapter planAdapter;
    public LinkedHashMap<String, String> conditionParams;
    public int loadMoreLimit;
    public ViewGroup contentContainer;
    public JalanActionBar actionBar;
    public ViewSwitcher mainViewSwitcher;
    public ListView planListView;
    public ViewFlipper viewFlipper;
    public JalanFooterBar footerBar;
    public FlowLayout flowLayout;
    public ListFooterView listFooter;
    public PlanListHeaderView planListHeader;
    public PlanListHeaderView carrierAnaHeader;
    public ViewPager pager;
    public ApiTask<ReviewListHandler> hotelInfoRequest;
    public View addressContainer;
    public HotelCouponListFragment couponFragment;
    public boolean hasPictureFlag;
    public TextView largeAreaNameView;
    public TextView personalSearchLabel;
    /** 投稿クチコミ一覧 */
    public ListView reviewListView;
    public ViewGroup emptyContainer;
    public boolean advanceSearchEnabled;
    public TextView subtitleTextView;
    public TextView reviewSummaryText;
    public PlanListAdapter2 planAdapter2;
    @BindView(R.id.tv_gallery_total_count)
    TextView mGalleryTotalCountText;
    public boolean taxEnabled;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public String abTestVersionB;
    public TextView noticeTextView;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar baseCalendar;
    public ApiTask<HotelDetailXmlHandler> lookupResultObservable;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar endCalendar;
    public LinkedHashMap<String, String> hotelParams;
    public ApiTask<ArticleHandler> vacancyTask;
    public LinkedHashMap<String, String> pictureParams; // 画像情報
    public String hotelCode;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean conditionChanged;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean networkErrorFlag;
    /**
     * Serializes the cancel-then-replace of the request tasks in loadHotelDetail and
     * loadVacancyCount.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public int jalPositionCache;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListStart;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListEnd;

    @Override
    public void onAboutReviewsClick() {
        startActivity(new Intent(this, AboutReviewsDialogActivity.class)
                .putExtra("dayuse", IntentExtras.isDayuse(getIntent())));
    }

    public final void applySearchResultIntent(Intent intent) {
        this.resetContentContainer(this.contentContainer);
        if (intent.getBooleanExtra("search_num_is_dp_glimpse", false)) {
            this.handleGlimpseIntent(intent);
        }

        // Total hit count from the search; -1 when the extra is absent, which also keeps the
        // footer collapsed and the empty view hidden below.
        this.jalPositionCache = intent.getIntExtra("search_num_total", -1);
        this.actionBar.setSubtitle(this.searchCondition);
        this.listFooter.setDescriptionText(String.format("検索結果は宿泊プランを%sで表示しています。", this.footerBar.getSpinnerSelectedItemName()));
        this.listFooter.collapseFooter();
        // Rows of the previous result set are deleted before the store is replaced with one keyed
        // by the new persistent key, so the adapter never mixes old and new plans.
        this.dpPlanAdapter.deleteAll();
        this.dpPlanRequestKey = intent.getStringExtra("search_num_persistent");
        this.dpPlanAdapter = new RecordVersionStore(this.getApplicationContext(), this.dpPlanRequestKey);
        this.planAdapter.refreshCursor(this.dpPlanAdapter);
        this.planAdapter.setMember(!this.searchCondition.isUnspecifiedDate());
        // A missing plan cursor or bad price data ends the screen instead of showing a partial
        // list.
        if (this.planAdapter.getPlanCursor() == null) {
            if (!this.isFinishing()) {
                this.finish();
            }
            return;
        }
        if (this.hasInvalidPriceData()) {
            NetworkUtils.showMessage(this.getApplicationContext(), 2131952570);
            if (!isFinishing()) {
                this.finish();
            }
            return;
        }
        this.planListView.setAdapter(this.planAdapter);
        final String scoreInfo = intent.getStringExtra("key_score_info_page_url");
        this.planListHeader.updateScoreResult(scoreInfo, this::updatePlanScoreResult);
        this.carrierAnaHeader.updateScoreResult(scoreInfo, this::updateCarrierScoreResult);

        this.updateVacancyOrPlanHeaders();

        // 未表示の件数があれば「さらに読み込む」を表示
        final int count = this.planAdapter.getCount();
        // When the total extra was missing (-1) or is zero, this is false, so the load-more row is
        // hidden.
        if (count < jalPositionCache) {
            // Shows the remaining count capped at loadMoreLimit. For example, total 45, loaded 20
            // and limit 20 gives 20, while total 30 and loaded 20 gives 10.
            listFooter.setLoadMoreText(getString(2131953944, Math.min(jalPositionCache - count, loadMoreLimit)));
            listFooter.setLoadMoreVisibility(View.VISIBLE);
            listFooter.setLoading(false);
        } else {
            listFooter.setLoadMoreVisibility(View.GONE);
        }

        if (jalPositionCache > 0) {
            this.listFooter.expandFooter();
        }
        final String str = this.footerBar.getSpinnerSelectedItemName();
        final Action action = SortActionMapper.toAction(str);
        if (action != null) {
            final AnalyticsUtils analytics = AnalyticsUtils.getInstance(this.getApplication());
            analytics.trackEvent(action, Event.getSortEvent(this.getApplicationContext(), str));
        }

        final HotelCondition hotelCondition = IntentExtras.getHotelCondition(this.getIntent());
        final String stgpRate = intent.getStringExtra("key_stgp_rate");

        final AnalyticsUtils analytics = AnalyticsUtils.getInstance(this.getApplication());
        analytics.fireWithConditionsEvent(Action.YADO_DETAIL_PLAN_SEARCH_SUCCESS,
                searchCondition,
                hotelCondition,
                planCondition,
                str,
                this.jalPositionCache,
                TextUtils.isEmpty(stgpRate) ? AnalyticsUtils.getInstance(this.getApplication()).getEmptyString() : stgpRate);

        final String format = getString(2131953948, this.jalPositionCache);
        ((Button) findViewById(R.id.plan_listview_empty_btn)).setText(format);
        // The empty view shows only when hasPictureFlag is set and the total is zero or missing.
        this.emptyContainer.setVisibility(!this.hasPictureFlag || this.jalPositionCache > 0 ? View.GONE : View.VISIBLE);

        if (!FeatureToggle.isEnabled()) {
            this.updateAreaLinks(intent.getStringExtra("key_policy_kind_1"), intent.getStringExtra("key_policy_kind_2"));
        }
        // planAdapter2 is rebuilt only for small results of at most 10 plans.
        if (this.planAdapter.getCount() <= 10) {
            planAdapter2.updateItems(planAdapter2.buildItems(dpPlanAdapter, scoreInfo, !searchCondition.isUnspecifiedDate()), () -> this.onPlanItemsUpdated(scoreInfo));
        }
    }

    public final void setPictureVisibility(int visibility, int roomCount) {
        applyRightMargin(mGalleryTotalCountText);
        if (visibility == View.VISIBLE) {
            // Counts above 999 are shown as "999+". The text is updated only when becoming
            // visible, while the margin is applied every time.
            mGalleryTotalCountText.setText(roomCount > 999 ? "999+" : Integer.toString(roomCount));
        }
        mGalleryTotalCountText.setVisibility(visibility);
    }

    /**
     * プランリストのヘッダーの空室カレンダー表示を切り替える
     */
    public final void updateVacancyOrPlanHeaders() {
        // Day-use searches never show the calendar, whatever the A/B group.
        if (AbTestRepository.isSmjalan21278AOrB(this.abTestVersionB) && !IntentExtras.isDayuse(this.getIntent())) {
            // Both lists are cleared before the new range is loaded, so vacancy data from earlier
            // dates never mixes in. The range runs from the search start date to one week later.
            this.vacancyListStart.clear();
            this.vacancyListEnd.clear();
            this.planListHeader.setCalendarVisible(true);
            this.carrierAnaHeader.setCalendarVisible(true);
            this.baseCalendar = getSearchStartCalendar(this.searchCondition.stayDate);
            this.endCalendar = getCalendarPlusOneWeek();

            this.loadCalendarRange();
            this.requestNextDayPlans();
        }
        else {
            this.planListHeader.setCalendarVisible(false);
            this.carrierAnaHeader.setCalendarVisible(false);
        }
    }

    public final boolean hasPlanOptions() {
        final HotelDetail detail = this.hotelDetail;
        if (detail != null) {
            final AbstractCollection<?> pictures = detail.pictures;
            // True only when pictures is non-null but empty and the gallery store has rows; null
            // pictures gives false.
            if (pictures != null && pictures.isEmpty()) {
                final PhotoGalleryStore store = this.cursorCache;
                if (store != null && store.countRows() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void addFlowLabel(@NonNull String text, @NonNull String tag) {
        final BaseLabelView label = new BaseLabelView(getApplicationContext());
        label.setBackgroundResource(2131230904);
        label.setTextColor(ContextCompat.getColor(this, 2131099847));
        label.setText(getString(2131953541, text));
        // The tag lets the label be found again with findViewWithTag.
        label.setTag(tag);
        flowLayout.addView(label);
        flowLayout.setVisibility(View.VISIBLE);
    }

    public final void updateBookmarkRecord() {
        // Updates the row for this hotel code if it exists and inserts one otherwise.
        if (this.dpCache.existsByHotelCode(this.hotelCode)) {
            this.dpCache.updateDetail(this.hotelCode, this.hotelDetail, this.taxEnabled);
        } else {
            this.dpCache.insert(this.hotelDetail, this.taxEnabled);
        }
    }

    public void onBookmarkClick() {
        // The limit of 50 unsynced bookmarks applies only to hotels not yet bookmarked. When it is
        // hit, the button is unchecked again to undo the tap.
        if (!this.analyticsState.exists(this.hotelCode) && this.analyticsState.countNotSynced() >= 50) {
            MessageDialog.newInstanceFromText(getString(2131951753)).show(this.getSupportFragmentManager(), null);
            footerBar.getBookmarkButton().setChecked(false);
        }
        else {
            // Stores this.hotelDetail, which is why loadHotelDetail disables the button before
            // each request.
            this.analyticsState.insertHotel(this.hotelDetail);
            BookmarkSyncManager.getInstance(getApplicationContext()).syncBookmarks(this.hotelCode);
            footerBar.getBookmarkButton().setChecked(true);

            final AnalyticsUtils utils = AnalyticsUtils.getInstance(this.getApplication());
            // Tracked only after a successful addition.
            utils.trackEvent(Action.YADO_DETAIL_TAP_BOOKMARK_ADDITION, Event.getHotelBookmarkEvent(true));
        }
    }

    public final void bindTitle() {
        if (this.hotelDetail == null) {
            return;
        }
        // Adds the label only for a loaded high-class hotel with a flow layout present.
        if (this.flowLayout == null || !hotelDetail.highClass) {
            return;
        }
        final BaseLabelView label = new BaseLabelView(this);
        label.setBackgroundResource(2131230912);
        label.setTextColor(ContextCompat.getColor(this, 2131099898));
        label.setText(getString(2131953517));
        flowLayout.addView(label);
        flowLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void failure() {
        // On a vacancy API failure, both headers hide the calendar and networkErrorFlag is reset.
        this.planListHeader.setCalendarVisible(false);
        this.carrierAnaHeader.setCalendarVisible(false);
        final AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(this.getApplication());
        analyticsUtils.trackAction(Action.YADO_DETAIL_PLAN_ZAM_API_ERROR);
        this.networkErrorFlag = false;
    }

    @Override
    public void finish() {
        // Every outstanding request is cancelled before the activity finishes.
        this.cancelHotelRequests();
        this.cancelPlanRequests();
        RatingViewHelper.cancel(this.hotelInfoRequest);
        this.cancelVacancyRequests();
        this.cancelPendingRequests(true);
        super.finish();
    }

    /**
     * GLIMPSE情報の表示対象か判定する
     */
    public final boolean isDpPlanGlimpseEligible(Context context, String jalpack, DpSearchCondition dpCondition, String stgpRate) {
        if (TextUtils.isEmpty(jalpack)) {
            return false;
        }
        if (TextUtils.isEmpty(dpCondition.getStayDateKey())) {
            return false;
        }
        if (dpCondition.roomCount != 1) {
            return false;
        }
        if (dpCondition.childSchoolNum != 0 || dpCondition.childBedMealNum != 0
                || dpCondition.childBedOnlyNum != 0 || dpCondition.childMealOnlyNum != 0
                || dpCondition.childNoBedMealNum != 0 || dpCondition.childAccompaniedNum != 0) {
            return false;
        }
        if(TextUtils.isEmpty(stgpRate)) {
            return false;
        }

        if(!AppSettings.isPackAvailable(context)) {
            return false;
        }
        if(AppSettings.isDpPlanGlimpseRefused(context)) {
            return false;
        }
        if("0".equals(AppSettings.getTopPackWireType(context))) {
            return false;
        }
        if(!this.getIntent().getBooleanExtra("dp_plan_glimpse_target", false)) {
            return false;
        }

        if (this.planListHeader != null
                && this.planListHeader.getDetailConditionLabels(this.planCondition, IntentExtras.isDayuse(getIntent())).size() >= 2) {
            return false;
        }
        if (FeatureToggle.isEnabled()) {
            return false;
        }
        if (this.searchCondition.maxRate > 0 || this.searchCondition.minRate > 0) {
            return false;
        }
        return true;
    }

    public final void handleConditionResult(Intent intent) {
        // The restore path needs all three extras. Otherwise the intent must carry both
        // search_condition and plan_condition, since each is dereferenced right away.
        if (this.advanceSearchEnabled && intent.hasExtra("search_num_total") && intent.hasExtra("search_num_persistent")
                && intent.hasExtra("key_search_num_search_hotel_condition")) {
            this.restoreSearchResult(intent);
            this.refreshPlanList();
            this.applySearchResultIntent(intent);
        } else {
            final boolean dayuse = IntentExtras.isDayuse(getIntent());
            (this.searchCondition = (SearchCondition) intent.getParcelableExtra("search_condition")).normalize();
            this.searchCondition.putParams(this.conditionParams, dayuse);
            if (this.planAdapter != null) {
                this.planAdapter.setStayCount(this.searchCondition.stayCount);
            }
            if (this.planAdapter2 != null) {
                this.planAdapter2.setStayCount(this.searchCondition.stayCount);
            }
            (this.planCondition = (PlanCondition) intent.getParcelableExtra("plan_condition")).putParams(this.conditionParams, dayuse);
            this.planListHeader.updateConditions(this.planListHeader.getConditionLabel(this.planCondition),
                    this.planListHeader.getDetailConditionLabels(this.planCondition, dayuse),
                    this.searchCondition.getConditionText(getResources()), this.planCondition.filterMode, dayuse);
            // The carrier header is given the labels built by planListHeader, so both headers show
            // identical conditions.
            this.carrierAnaHeader.updateConditions(this.planListHeader.getConditionLabel(this.planCondition),
                    this.planListHeader.getDetailConditionLabels(this.planCondition, dayuse),
                    this.searchCondition.getConditionText(getResources()), this.planCondition.filterMode, dayuse);
            // Hotel plans are reloaded only after the hotel detail has been loaded.
            if (this.hotelDetail != null) {
                this.loadHotelPlans(true, false, true, null, null, null, 0);
            }
            this.reloadPlans();
            this.conditionChanged = true;
        }
        if (!FeatureToggle.isEnabled()) {
            this.updateOptionLabels();
            this.bindPlanSection();
        }
        this.refreshFooterBar();
    }

    public final void bindPlanSection() {

        // The previous reward label is removed by its tag first, so repeated calls never stack
        // labels.
        View oldView = flowLayout.findViewWithTag("oc_point_reward_label_tag");
        if (oldView != null) {
            flowLayout.removeView(oldView);
        }
        if (this.hotelDetail == null) {
            return;
        }

        final String labelText = hotelDetail.pointRewardCampaignIconName;
        final String endDateText = hotelDetail.pointRewardCampaignEndDate;

        Date endDate = null;
        if (!TextUtils.isEmpty(endDateText)) {
            try {
                final SimpleDateFormat format = new SimpleDateFormat(getString(2131952755), Locale.getDefault());
                endDate = format.parse(endDateText);
            } catch (Exception e) {
                endDate = null;
            }
        }
        if(this.searchCondition != null && !TextUtils.isEmpty(labelText) && endDate != null) {
            final OnlineCardPointRewardLabel label = new OnlineCardPointRewardLabel(this);
            label.setText(labelText);
            label.setTag("oc_point_reward_label_tag");

            // Without a stay date, the label is shown whenever the name and end date are valid.
            if (this.searchCondition.stayDate == null) {
                flowLayout.addView(label);
            } else {
                final Calendar leaveDate = CalendarUtils.getTokyoCalendar();
                leaveDate.setTime(this.searchCondition.stayDate);
                leaveDate.add(Calendar.DATE, this.searchCondition.stayCount);
                CalendarUtils.clearTimeOfDay(leaveDate);

                final Calendar endDateCal = CalendarUtils.getTokyoCalendar();
                endDateCal.setTime(endDate);
                CalendarUtils.clearTimeOfDay(endDateCal);

                // チェックアウト日がキャンペーン終了日以前のときのみ表示
                if (!leaveDate.after(endDateCal)) {
                    flowLayout.addView(label);
                }
            }
        }

        // Visibility follows the child count, so other labels in the layout keep it visible.
        flowLayout.setVisibility(flowLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 宿泊プランから不正なデータがないかチェックする
     *
     * @return true : データ不正、 false : 正常
     */
    public final boolean hasInvalidPriceData() {
        // Every row's OriginalRoomPlanPriceSum and RoomPlanDiscountRate must be empty or digits
        // only; a value such as "1,200" or "-5" makes this return true at the first bad row. Any
        // exception while querying or reading, such as a missing column, is logged and the method
        // returns false.
        try (final Cursor cursor = dpPlanAdapter.query(null)) {
            if (cursor.moveToFirst()) {
                do {
                    String originalRoomPlanPriceSum = cursor.getString(cursor
                            .getColumnIndexOrThrow("OriginalRoomPlanPriceSum"));
                    if (!TextUtils.isEmpty(originalRoomPlanPriceSum)
                            && !TextUtils
                            .isDigitsOnly(originalRoomPlanPriceSum)) {
                        LogUtils.logInfo(TAG, "Parse error originalRoomPlanPriceSum:" + originalRoomPlanPriceSum);
                        return true;
                    }

                    String roomPlanDiscountRate = cursor.getString(cursor
                            .getColumnIndexOrThrow("RoomPlanDiscountRate"));
                    if (!TextUtils.isEmpty(roomPlanDiscountRate)
                            && !TextUtils
                            .isDigitsOnly(roomPlanDiscountRate)) {
                        LogUtils.logInfo(TAG, "Parse error roomPlanDiscountRate:" + roomPlanDiscountRate);
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logExceptionError(TAG, e.getMessage(), e);
        }
        return false;
    }

    public final void showDiscountCouponTab() {
        final RadioButton radioButton = (RadioButton) findViewById(R.id.radio_btn_b);
        if (!radioButton.isChecked()) {
            radioButton.setChecked(true);
        }
        // Nothing happens, not even a reload, when the coupon list is already displayed.
        if (viewFlipper.getDisplayedChild() != 4) { // 4: クーポン一覧
            // The fragment is added once, under its tag. Later visits reload the existing instance
            // when a reference to it is held.
            if (getSupportFragmentManager().findFragmentByTag("discount_coupon_list_fragment") == null) {
                couponFragment = HotelCouponListFragment.newInstance(hotelDetail.code);
                getSupportFragmentManager().m()
                        .c(R.id.coupon_fragment, couponFragment, "discount_coupon_list_fragment").j();
            } else if (couponFragment != null) {
                couponFragment.reload();
            }
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), 2130772051));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), 2130772056));
            viewFlipper.setDisplayedChild(4);
        }
    }

    public final void loadHotelDetail() {
        this.lock.lock();
        try {
            // ネットに接続できない場合、アクセスしない
            if (!NetworkUtils.isConnected(this.getApplicationContext())) {
                if (this.hotelDetail == null) {
                    final FragmentTransaction transaction = this.getSupportFragmentManager().m();
                    transaction.add(FinishableDialog.newInstanceWithFinish(true), null);
                    transaction.k();
                    return;
                }
                this.mainViewSwitcher.setDisplayedChild(1);
                return;
            }
            // Any earlier detail request is cancelled before the field is replaced, so at most one
            // is outstanding.
            this.cancelHotelRequests();
            this.footerBar.getBookmarkButton().setEnabled(false);
            this.lookupResultObservable = new ApiTask<>(this, new HotelDetailXmlHandler(this.cursorCache),
                    JalanAuth.getAccessToken(this.getApplicationContext()), this::onHotelDetailResponse);
            this.lookupResultObservable.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.hotelParams);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * 部屋数の表記を数値部分と単位部分に分けて表示する
     */
    public final boolean bindRoomCount(@Nullable String roomCount, @NonNull TextView numberText, @NonNull TextView unit) {
        // Returns false, leaving both views untouched, when the value is null, empty or matches no
        // pattern.
        if (TextUtils.isEmpty(roomCount)) {
            return false;
        }
        String number;
        String unitStr;

        // Only the full strings are accepted. ROOM_COUNT_PATTERN keeps the whole value, such as
        // "12室", as the number. "12室(30平米)" and "12室(20～40平米)" split at the parentheses into "12室"
        // and the inner text. "12室(-)" keeps "12室" with the default unit.
        if (ROOM_COUNT_PATTERN.matcher(roomCount).matches()) {
            number = roomCount;
            unitStr = getString(2131952858);
        } else if (ROOM_AREA_RANGE_PATTERN.matcher(roomCount).matches()
                || ROOM_AREA_PATTERN.matcher(roomCount).matches()) {
            number = roomCount.substring(0, roomCount.indexOf("("));
            unitStr = roomCount.substring(roomCount.indexOf("(") + 1, roomCount.indexOf(")"))
                    .replace(getString(2131954320), getString(2131952488));
        } else if (ROOM_NO_AREA_PATTERN.matcher(roomCount).matches()) {
            number = roomCount.substring(0, roomCount.indexOf("("));
            unitStr = getString(2131952858);
        } else {
            return false;
        }
        numberText.setText(number);
        unit.setText(unitStr);
        return true;
    }

    /**
     * @param coupon 選択したクーポン
     */
    public void openDiscountCouponDetail(ArrayList<DiscountCoupon> coupon) {
        final Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
        intent.putParcelableArrayListExtra("key_request_coupons", coupon);
        // hotelDetail must be loaded before this is called.
        intent.putExtra("hotel_name", hotelDetail.hotelName);
        intent.putExtra("from_dp", true);
        startActivity(intent);
    }

    public void loadVacancyCount() {
        this.lock.lock();
        try {
            // The previous vacancy task is cancelled before a new one is assigned to vacancyTask.
            this.cancelVacancyRequests();
            this.vacancyTask = new ApiTask<>(this,
                    new ArticleHandler(false, null, null, null), this::updateVacancyCount);
            this.vacancyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.pictureParams);
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean hasTripAiConcierge() {
        // True only with loaded detail and a non-empty web chat URL.
        return this.hotelDetail != null && !TextUtils.isEmpty(this.hotelDetail.tripAiWebchatUrl);
    }
}
