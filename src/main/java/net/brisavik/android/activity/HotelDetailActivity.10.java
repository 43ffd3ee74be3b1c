package net.brisavik.android.activity;

import app.adapter.PlanListAdapter;
import app.adapter.ReviewAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import app.xml.ApiResult;
import app.xml.ApiTask;
import app.xml.ReviewListHandler;
import app.database.HotelPlanDao;
import app.dialog.TransportTypeDialog;
import events.EventListener;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.ZamApi;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListFooterView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import app.listener.ProgressListener;
import util.AdapterUtils;
import app.search.AppSettings;
import util.ReviewViewHelper;

public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener, View.OnTouchListener, EventListener, ReviewPickupView.PickupListener, ReviewListHeaderView.HeaderListener, TripAiConciergeView.ConciergeListener, TransportTypeDialog.OnTransportSelectedListener, DialogFragmentStateHandler.DialogStateListener, PlanListAdapter.PlanListListener, ZamClient.ZamApiListener {

    /**
     * プラン画像幅
     */
    private static final int GALLERY_THUMBNAIL_WIDTH = 146;
    /**
     * プラン画像間余白幅
     */
    private static final int GALLERY_MARGIN_WIDTH = 10;

    public class BookmarkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // ToggleButton flips its checked state before onClick runs, so isChecked is the new
            // state. A disabled button does nothing.
            if (v.isEnabled()) {
                ToggleButton btn = (ToggleButton)v;
                if (btn.isChecked()) {
                    addBookmark();
                } else {
                    removeBookmark();
                }
            }
        }
    }

    public JalanActionBar mActionBar;

    public JalanFooterBar mFooterBar;

    public final ReentrantLock lock = new ReentrantLock();

    public ReviewAdapter reviewAdapter;

    public int planCount;
    public BigDecimal minPrice;
    public int pageNumber;
    public boolean hasPastDate;
    public boolean hasLoadError;

    public PlanListHeaderView planListHeader;
    public PlanListHeaderView carrierAnaHeader;

    public ApiTask<ReviewListHandler> hotelInfoRequest;

    public ReviewListHeaderView reviewHeaderView;
    public ReviewListFooterView reviewFooterView;
    public boolean initialDataLoaded;

    public PlanListAdapter planAdapter;

    public boolean dpActivityBusy;
    public LinkedHashMap<String, String> dpPlanParams;
    public DpPlanGlimpseApi planGlimpseApi;
    public DpPlanGlimpseApi anaPlanGlimpseApi;
    public ApiTask<ApiResult> dpPlanLoadTask;
    public List<DpJsonClient.DpBaseResponse.DpError> anaErrorList;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar baseCalendar;
    public String dpPersistentKey;
    public boolean jalResponseReceived;
    public boolean anaResponseReceived;

    public final ReentrantLock planRefreshLock;

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final void requestNextDayPlans() {
        planListHeader.setLoading(true);
        carrierAnaHeader.setLoading(true);

        // Each call moves baseCalendar forward one more day. The shift happens before the request
        // is built.
        baseCalendar.add(Calendar.DATE, 1);

        ZamApi.Request request = buildZamRequest();

        ZamClient client = new ZamClient(getApplicationContext());
        client.execute(request, this);
    }

    public final int calcGalleryItemWidth(@NonNull Activity activity) {
        // 端末幅から自動計算
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Half the shorter screen side, so portrait and landscape give the same width. The
        // thumbnail width is subtracted and the margin added, both converted from dp by density.
        // Example: 1080x1920 at density 3.0 gives 540 - 438 + 30 = 132.
        float itemWidth = Math.min(metrics.widthPixels, metrics.heightPixels) / 2.0f;
        // dp to px
        return (int) (itemWidth - GALLERY_THUMBNAIL_WIDTH * metrics.density + GALLERY_MARGIN_WIDTH * metrics.density + 0.5f);
    }

    /**
     * 口コミ一覧の取得結果を画面に反映する。
     *
     * @param result 取得結果
     */
    public void onReviewListLoaded(ReviewListHandler result) {
        // A null result returns before taking the lock, so hotelInfoRequest stays set.
        if (result == null) {
            return;
        }
        // Fields and views are updated under the lock. The finally block releases it even if a
        // view update throws.
        lock.lock();
        try {
            // Success needs both status 200 and a totalCount other than -1. Otherwise only the
            // error flag changes, and the previous counts and price stay.
            if (result.status == 200 && result.totalCount != -1) {
                reviewHeaderView.bind(result);
                AdapterUtils.update(reviewAdapter);
                hasLoadError = false;
                planCount = result.totalCount;
                minPrice = result.minPrice;
                pageNumber = result.pageCount;
                // True only when pastFlag is non-empty and equals "0", ignoring case.
                hasPastDate = !TextUtils.isEmpty(result.pastFlag) && result.pastFlag.equalsIgnoreCase("0");
                ReviewViewHelper.updateFooter(this, reviewFooterView, reviewAdapter, planCount);
            } else {
                hasLoadError = true;
            }
            // Cleared on both success and failure.
            hotelInfoRequest = null;
            ReviewViewHelper.updateCountButton(getApplicationContext(), (Button) findViewById(2131296810), planCount, false);
            refreshReviewSummary();
            // The initial content is shown once, on the first result, whether or not it succeeded.
            if (!initialDataLoaded) {
                showInitialContent();
                initialDataLoaded = true;
            }
            refreshHeaderViews();
            refreshFooterViews();
            // Bookmark and share become usable after any non-null result, including a failed one.
            mFooterBar.getBookmarkButton().setEnabled(true);
            mFooterBar.getShareButton().setEnabled(true);
            updateProgressVisibility();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 指定された並び順に変更し、再読込する。
     *
     * @param order 並び順
     */
    public void saveOrder(String order) {
        trackActionByName(order);

        // 並び順を保存
        SharedPreferences prefs = getSharedPreferences((String) null, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("order", order);
        e.apply();
        // A null order removes the key. An unchanged order leaves the map as is. The preference is
        // written and the action tracked in every case.
        if (order == null) {
            dpPlanParams.remove("order");
        }
        else if (!order.equals(dpPlanParams.get("order"))) {
            dpPlanParams.put("order", order);
        }
        // A reload happens only once a plan load task exists.
        if (dpPlanLoadTask != null) {
            reload(true, false);
        }
    }

    /**
     * 過去表示ビューの表示設定
     */
    public final void updatePastViewVisibility() {
        // The past view is shown only when every counted item is in the adapter, there is at least
        // one item and one page, and hasPastDate is set.
        if ((reviewAdapter.getCount() >= planCount) && (planCount >= 1) && (pageNumber >= 1) && hasPastDate) {
            reviewFooterView.setPastViewVisibility(View.VISIBLE);
        } else {
            reviewFooterView.setPastViewVisibility(View.GONE);
        }
    }

    /**
     * DP詳細ページへ遷移する
     * @param position 選択した項目の位置
     * @param planId 選択された項目のプランID
     */
    public void openDpDetail(int position, @Nullable String planId) {
        // The flag is set before the intent is built, so repeat taps are dropped even when no
        // detail screen opens.
        if (dpActivityBusy) {
            // 多重起動は即無視
            return;
        }
        dpActivityBusy = true;

        Intent intent = createDpIntent(position, planId, null, null, true);
        if (intent == null) {
            return;
        }
        DpHotelPlan jal = new HotelPlanDao(getApplicationContext(), dpPersistentKey, 1).findPlan(planId);
        DpHotelPlan ana = new HotelPlanDao(getApplicationContext(), dpPersistentKey, 2).findPlan(planId);
        // Passed as the strings "1" or "0", not booleans.
        intent.putExtra("jal_plan_exists", (jal != null) ? "1" : "0");
        intent.putExtra("ana_plan_exists", (ana != null) ? "1" : "0");
        intent.setClass(this, DpHotelDetailActivity.class);
        intent.putExtra("display_dp_search_same_area_target", true);
        startActivity(intent);
        trackDpGlimpseTap(position);
    }

    public final void cancelPendingRequests(boolean releaseLock) {
        // Marking a response as received keeps a second call from cancelling it again.
        if (!jalResponseReceived && planGlimpseApi != null) {
            planGlimpseApi.cancel();
            jalResponseReceived = true;
        }
        if (!anaResponseReceived && anaPlanGlimpseApi != null) {
            anaPlanGlimpseApi.cancel();
            anaResponseReceived = true;
        }
        if (releaseLock) {
            // Unlocking without holding the lock would throw IllegalMonitorStateException. Only
            // one hold is released, even if the lock was taken more than once.
            if (planRefreshLock.isHeldByCurrentThread()) {
                planRefreshLock.unlock();
            }
        }
    }

    public final void reloadIfPlanSelected() {
        // Skipped while planCount is -1.
        if (planCount != -1) {
            scheduleScrollToSelected();
        }
    }

    // JAL/ANAの区分値に応じてバナー表示を切り替える
    public final void updateAreaLinks(@Nullable String jal, @Nullable String ana) {
        Context context = getApplicationContext();

        // Either carrier value can set each flag. When both flags are set, the combined banner
        // wins.
        boolean gttTarget = "1".equals(jal) || "1".equals(ana);
        boolean preGttTarget = "2".equals(jal) || "2".equals(ana);

        if (gttTarget && preGttTarget) {
            showBannerIfValid(context, AppSettings.getGttPreGttPlanListBannerImageUrl(context), AppSettings.getGttPreGttPlanListBannerLinkUrl(context));
        } else if (gttTarget) {
            showBannerIfValid(context, AppSettings.getGttPlanListBannerImageUrl(context), AppSettings.getGttPlanListBannerLinkUrl(context));
        } else if (preGttTarget) {
            showBannerIfValid(context, AppSettings.getPreGttPlanListBannerImageUrl(context), AppSettings.getPreGttPlanListBannerLinkUrl(context));
        } else {
            hideBanners();
        }
        // The adapter is refreshed in every branch, including when the banners are hidden.
        BaseAdapter adapter = planAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void bindPlanCoupons() {
        LinearLayout dpLayoutJal = (LinearLayout) findViewById(R.id.dp_plan_coupon_dp_layout_jal);
        // Right padding is zero on both carrier layouts.
        dpLayoutJal.setPadding(getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0,
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common));
        ((ImageView) findViewById(R.id.dp_plan_coupon_dp_layout_icon_img_jal)).setImageResource(R.drawable.ic_coupon_dp);

        LinearLayout dpLayoutAna = (LinearLayout) findViewById(R.id.dp_plan_coupon_dp_layout_ana);
        dpLayoutAna.setPadding(getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0,
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common));
        ((ImageView) findViewById(R.id.dp_plan_coupon_dp_layout_icon_img_ana)).setImageResource(R.drawable.ic_coupon_dp);

        TextView dpLayoutText = (TextView) findViewById(R.id.dp_plan_coupon_dp_layout_text);
        dpLayoutText.setText(getString(R.string.hotel_detail_special_price_for_you_only));
        dpLayoutText.setTextColor(ContextCompat.getColor(this, R.color.HotelDetailImportantText));
        // The size is in dip, so it scales with density.
        dpLayoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ImageView dpLeftOpen = (ImageView) findViewById(R.id.dp_plan_coupon_dp_layout_icon_bracket_left_img);
        dpLeftOpen.setImageResource(R.drawable.ic_coupon_dp);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dpLeftOpen.getLayoutParams();
        marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_plan_coupon_margin_left), 0, 0, 0);
        dpLeftOpen.setLayoutParams(marginLayoutParams);


        RelativeLayout dpLayoutDesc = (RelativeLayout) findViewById(R.id.dp_plan_coupon_dp_layout_desc);
        dpLayoutDesc.setPadding(getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0,
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0);
    }

    @Override
    public void setTitle(int titleId) {
        // Goes to the custom action bar only. super is not called.
        mActionBar.setTitle(titleId);
    }
}
