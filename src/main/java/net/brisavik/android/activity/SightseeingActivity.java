/*
 * Shows a list of sightseeing spots, gourmet spots and events, a souvenir list, and a map with one
 * marker per listed row plus a swipeable carousel. onCreate restores saved state and builds the
 * default condition, then turns the launching intent into searchParams, builds the views and runs
 * the first search. searchSightseeing sends each page request through a background task. The rows
 * are stored under a fresh version string through SightseeingSpotDao, and onListLoaded then
 * refreshes the count labels, footer, markers and camera. Results from the area, filter and detail
 * screens come back through onActivityResult, which rewrites searchParams and searches again.
 * resultLock serialises the list-refresh paths that network callbacks and UI events share.
 */
package net.brisavik.android.activity;

import app.adapter.PlaceholderViewProvider;
import app.adapter.SightseeingListAdapter;
import app.adapter.SightseeingPagerAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.search.CalendarUtils;
import app.search.CursorRefresher;
import app.search.DialogFactory;
import app.search.IntentExtras;
import app.search.LogUtils;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.search.ReverseGeocoder;
import app.search.TaskRunner;

import app.listing.SightseeingCursor;

import app.database.LargeAreaDataSource;
import app.database.SightseeingSpotDao;
import app.database.SouvenirDao;
import app.database.SouvenirSequenceDao;
import app.database.SouvenirSpotDao;
import app.database.TrainStationDao;
import app.database.VersionStore;

import util.DisplayUtils;

import geo.GeoPoint;
import geo.GeoUtils;
import geo.MapCameraController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.listener.ProgressListener;

import net.brisavik.android.ad.view.ClickAdView;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.SightseeingCondition;
import net.brisavik.android.provider.suggest.SightseeingKeywordSearchRecentSuggestionsProvider;
import net.brisavik.android.rest.SightSeeingSouvenirResponse;
import net.brisavik.android.rest.SightSeeingWannaGoResponse;
import net.brisavik.android.rest.SightseeingListResponse;
import net.brisavik.android.rest.client.SightseeingListClient;
import net.brisavik.android.rest.client.SightseeingSouvenirClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.fragment.SightseeingSouvenirListFragment;
import net.brisavik.android.util.ActivityHelper;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import switcher.ListMapSwitcher;

import app.database2.SightseeingSyncContract;

import app.xml.SightseeingWannaGoManager;
import net.brisavik.android.R;

/**
 * 観光一覧画面
 */
public final class SightseeingActivity extends AbstractFragmentActivity implements ProgressListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ReverseGeocoder.ResultListener, View.OnTouchListener,
        SightseeingListAdapter.OnCheckChangedListener, SightseeingWannaGoManager.SyncResultCallback,
        SightseeingSouvenirListFragment.SouvenirListener {
    /** ログタグ */
    private static final String TAG = "SightseeingActivity";
    /** ダイアログ: 観光リスト取得エラー */
    private static final int DIALOG_ID_FETCH_SIGHTSEEING_LIST_ERROR = 1;
    /** リクエストコード: 観光条件変更 */
    private static final int REQUEST_CODE_CHANGE_AREA = 700;
    /** リクエストコード: 観光の絞り込み */
    private static final int REQUEST_CODE_FILTER_SIGHTSEEING = 600;
    /** リクエストコード: 観光スポット詳細 */
    private static final int REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL = 800;
    /** リクエストコード: 観光お土産詳細画面 */
    private static final int REQUEST_CODE_SOUVENIR_DETAIL = 900;

    /** 一覧アダプタ */
    public SightseeingListAdapter adapter;
    /** 地図部分カルーセル */
    public ViewPager mapPager;
    /** バナー */
    public ClickAdView adView;
    /** カルーセルのアダプタ */
    public SightseeingPagerAdapter pagerAdapter;
    /** true = 地図表示中 */
    public boolean mapVisible;
    /** 1回に取得する件数 */
    public int pageSize;
    /** 地図ビュー */
    public MapView mapView;
    /** 検索条件 */
    public LinkedHashMap<String, String> searchParams;
    /** Google Maps */
    public GoogleMap googleMap;
    /** true = 一覧取得中 */
    public boolean loadingMore;
    /** 地図の保存状態 */
    public Bundle mapState;
    /** 行きたい操作 ("1" = 登録, "2" = 解除) */
    public String wannaGoAction;
    /** 地図操作ヘルパー */
    public MapCameraController mapHelper;
    /** true = 詳細画面から地点が指定された */
    public boolean locationPicked;
    /** 絞り込み条件 */
    public SightseeingCondition condition;
    /** おみやげ一覧 */
    public SightseeingSouvenirListFragment souvenirListFragment;
    /** 並び順表示 */
    public TextView conditionText;
    /** 選択中の観光スポットコード */
    public String selectedSpotCode;
    /** 件数表示 */
    public TextView resultCountText;
    /** 処理中ダイアログ */
    public ProgressDialog progressDialog;
    /** ジャンル表示 */
    public TextView genreText;
    /** true = 行きたい登録処理中 */
    public boolean wannaGoInProgress;
    /** 絞り込み種別表示 */
    public TextView typeText;
    /** true = 絞り込みリセットのToastを表示した直後 */
    public boolean resultToastPending;
    /** 絞り込み内容表示 */
    public TextView dateText;
    /** エラー等の表示用 */
    public TextView noResultText;
    /** コンテンツ部 */
    public RelativeLayout contentLayout;
    /** 絞り込みボタン部 */
    public LinearLayout filterLayout;
    /** 一覧のカテゴリ */
    public String categoryType;
    /** 選択地区 */
    public String destinationName;
    /** タイトル */
    public String titleText;
    /** 市区町村コード */
    public String destinationCityCode;
    /** 町コード */
    public String destinationTownCode;
    /** 詳細エリアのサブタイトル */
    public String destinationSubTitle;
    /** 総数 */
    public int totalResults = -1;
    /** 前回の総数 */
    public int previousTotal = -1;
    /** 都道府県コード */
    public String prefectureCode;
    /** 広域コード */
    public String largeAreaCode;
    /** 広告用エリアコード */
    public String adAreaCode;
    /** 広告用広域コード */
    public String adLargeAreaCode;
    /** 地図条件の座標 */
    public GeoPoint mapPoint;
    /** 地図の中心 */
    public LatLng mapCenter;
    /** 中心マーカー */
    public Marker centerMarker;
    /** 選択中のマーカー位置 */
    public int selectedIndex;
    /** マーカー一覧 */
    public List<Marker> markers;
    /** 中心マーカーのオプション */
    public MarkerOptions markerOptions;
    /** イベント日付 (yyyyMMdd) */
    public String eventDate;
    /** 駅コード */
    public String trainStationCode;
    /** 路線コード */
    public String trainLineCode;
    /** 駅の都道府県コード */
    public String trainPrefectureCode;
    /** true = 現在地検索 */
    public boolean myLocation;
    /** '観光おみやげ'タブ */
    @BindView(R.id.souvenir_tab_button)
    RadioButton mSouvenirTab;
    /** 一覧とおみやげの切り替え */
    @BindView(R.id.viewSwitcher)
    ViewSwitcher mViewSwitcher;
    /** true = 地図を結果の位置へ移動する */
    public boolean needsCameraMove;
    /** true = 地図条件が指定されている */
    public boolean specifiedLocation;
    /** true = 予約からの遷移 */
    public boolean fromReservation;
    /** アクションバー */
    public JalanActionBar actionBar;
    /** 画面情報 */
    public Page page;
    /** 地図/リスト切り替えボタン */
    public ToggleButton autoSearchToggle;
    /** 地点名の取得 */
    public ReverseGeocoder locationTracker;
    /** タブ */
    public RadioGroup tabGroup;
    /** 地図とリストの切り替え */
    public ListMapSwitcher listMapSwitcher;
    /** リスト */
    public ListView resultList;
    /** 行きたいリスト管理 */
    public SightseeingWannaGoManager wannaGoManager;
    /** フッター部分 */
    public JalanFooterBar footerBar;
    /** 観光スポットDB */
    public SightseeingSpotDao spotDao;
    /** リストのフッター */
    public ListFooterView footerView;
    /** バージョン管理 */
    public VersionStore versionStore;
    /** 地図用カーソル */
    public SightseeingCursor cursorSource;
    /** 広域DB */
    public LargeAreaDataSource largeAreaDao;
    /** マーカー選択リスナ */
    public GoogleMap.OnMarkerClickListener markerClickListener;
    /** 駅DB */
    public TrainStationDao trainStationDao;
    /** 一覧のバージョン */
    public String version;
    /** 地図/リスト切り替え待ち */
    public CountDownLatch listMapLatch;
    /** カルーセル表示切り替え待ち */
    public CountDownLatch mapPagerLatch;
    /** 一覧更新のロック */
    public final ReentrantLock resultLock = new ReentrantLock();

    /** 一覧のバージョンを作成する */
    public static String createVersion() {
        // Gives the hex form of the current epoch milliseconds. Each rebuilding search gets a new
        // key for its stored rows, so a new list never mixes with an older one. Two calls within
        // the same millisecond give the same string.
        return Long.toHexString(new Date().getTime());
    }

    /** ボタンを有効化 */
    private void enableAutoSearch() {
        // Posted back from the worker thread in waitForListMapSwitch, because view state may only
        // change on the UI thread.
        autoSearchToggle.setEnabled(true);
    }

    /** 地図/リストの切り替え完了を待ってボタンを有効化する */
    private void waitForListMapSwitch(final Handler handler) {
        // Runs on a worker thread started by onMapToggleClicked. It counts the latch down while
        // the switcher reports busy, then waits at most 200 ms before re-enabling the toggle. The
        // cap means the button always comes back, and an interrupt is only logged before the same
        // re-enable runs.
        while (listMapSwitcher.isBusy()) {
            listMapLatch.countDown();
        }
        try {
            listMapLatch.await(200L, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException ex) {
            LogUtils.logErrorWithThrowable(TAG, ex.getMessage(), ex);
        }
        handler.post(this::enableAutoSearch);
    }

    /** 地図/リスト切り替えボタン押下 */
    private void onMapToggleClicked(final View view) {
        // The toggle's checked state is the wanted mode: checked means map. The toggle stays
        // disabled until the worker re-enables it, which blocks repeated taps during the switch.
        // The Handler is made here so that it is bound to the UI thread the worker posts back to.
        setMapMode(autoSearchToggle.isChecked());
        autoSearchToggle.setEnabled(false);
        final Handler handler = new Handler();
        new Thread(() -> waitForListMapSwitch(handler)).start();
    }

    /** もっと見る押下 */
    private void onLoadMoreClicked(final View view) {
        // Both flags false: the next page is appended to the current rows without rebuilding the
        // list, and the offline dialog may appear.
        searchSightseeing(false, false);
    }

    /** マーカー選択 */
    private boolean onMarkerClicked(final Marker marker) {
        // Finds the clicked marker by a linear scan with no early exit. The last equal entry wins,
        // and an unknown marker leaves index 0, which selects the first marker. Returning true
        // consumes the click, so Google Maps skips its default centring and info window.
        int index = 0;
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).equals(marker)) {
                index = i;
            }
        }
        // With force false, tapping the marker that is already selected does nothing. With move
        // false, the carousel pages to the marker instead of the camera moving.
        selectMarker(false, false, index);
        return true;
    }

    /**
     * タブの選択変更
     *
     * @param group グループ
     * @param checkedId タブのID
     */
    private void onTabChanged(final RadioGroup group, final int checkedId) {
        // selectTab may have left the tag "checked_programmatically" on the group. It is read and
        // cleared before any other work so it covers exactly this one change. A programmatic check
        // passes force=true, so changeCategory does not search again. The tags on the tab views
        // hold the category codes.
        final String tag = (String) group.getTag();
        group.setTag(null);
        final View view = group.findViewById(checkedId);
        if (view != null) {
            changeCategory((String) view.getTag(), "checked_programmatically".equals(tag));
            // The souvenir tab shows its own fragment, so the list adapter's view type changes
            // only for the list categories. categoryType here is the value changeCategory has just
            // stored.
            if (!"souvenir".equals(categoryType)) {
                adapter.setViewType((String) view.getTag());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** エリア変更画面を開く */
    private void openChangeArea(final Intent intent, final View view) {
        // Hands the whole current area, station, location and filter state to the area-change
        // screen, whose answer comes back in onActivityResult. The coordinates are read from the
        // intent passed in, which is the launching intent captured in initViews, not from
        // mapPoint.
        final Intent changeIntent = new Intent(this, SightseeingChangeAreaActivity.class);
        changeIntent.putExtra("title", titleText);
        changeIntent.putExtra("destination", destinationName);
        changeIntent.putExtra("destinationDetailSubTitle", destinationSubTitle);
        changeIntent.putExtra("mylocation", myLocation);
        changeIntent.putExtra("specifiedLocation", specifiedLocation);
        changeIntent.putExtra("large_area_code", largeAreaCode);
        changeIntent.putExtra("prefecture_code", prefectureCode);
        changeIntent.putExtra("destinationCityCd", destinationCityCode);
        changeIntent.putExtra("destinationTownCd", destinationTownCode);
        changeIntent.putExtra("train_prefecture_code", trainPrefectureCode);
        changeIntent.putExtra("train_line_code", trainLineCode);
        changeIntent.putExtra("train_station_code", trainStationCode);
        changeIntent.putExtra("longitude", IntentExtras.getLongitude(intent));
        changeIntent.putExtra("latitude", IntentExtras.getLatitude(intent));
        final SightseeingCondition currentCondition = condition;
        if (currentCondition != null) {
            changeIntent.putExtra("sightseeingCondition", currentCondition);
        }
        startActivityForResult(changeIntent, REQUEST_CODE_CHANGE_AREA);
    }

    /** 行きたいの状態をローカルに反映する */
    private void updateWannaGoState(final String state, final String sightseeingType) {
        // Runs from a main-looper post in onCheckChanged, with the state read before the change.
        // Empty state inserts the spot as STATE_ADDED. STATE_ADDED deletes the row. STATE_REMOVED
        // becomes STATE_VISITED, and STATE_VISITED becomes STATE_REMOVED with the spot flag
        // cleared. Any other value changes nothing stored, but the views are still redrawn.
        if (TextUtils.isEmpty(state)) {
            wannaGoManager.insertSightseeing(sightseeingType, selectedSpotCode, SightseeingSyncContract.STATE_ADDED);
        } else if (SightseeingSyncContract.STATE_ADDED.equals(state)) {
            wannaGoManager.deleteSightseeing(selectedSpotCode);
        } else {
            final String removed = SightseeingSyncContract.STATE_REMOVED;
            if (removed.equals(state)) {
                wannaGoManager.updateSpotState(selectedSpotCode, SightseeingSyncContract.STATE_VISITED);
            } else if (SightseeingSyncContract.STATE_VISITED.equals(state)) {
                wannaGoManager.updateSpotState(selectedSpotCode, removed);
                wannaGoManager.setSpotFlag(selectedSpotCode, false);
            }
        }
        // Redraws the visible rows so their check boxes match local storage. The footer badge is
        // then recounted from the manager.
        resultList.invalidateViews();
        wannaGoManager.showBadgeCount(footerBar.getSightseeingWannaGoBadge());
    }

    /** 一覧取得エラーを表示する */
    private void showListError(final RetrofitError ex) {
        // Runs on the UI thread through onListFailure and holds resultLock, so it cannot
        // interleave with onListLoaded or searchSightseeing. HTTP 503 gets its own toast. A null
        // error, a missing response or any other status gets the network-error toast.
        resultLock.lock();
        try {
            if (ex != null && ex.getResponse() != null && ex.getResponse().getStatus() == 503) {
                ToastUtils.show(getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.sightseeing_error_network);
            }
            footerView.setLoading(false);
            // The empty state is shown only when no rows are loaded yet, so a failed next-page
            // load keeps the rows already on screen.
            noResultText.setText(getResources().getString(R.string.coupon_calendar_adapter_text));
            if (adapter.getCount() == 0) {
                setEmptyState(true);
            }
        } finally {
            resultLock.unlock();
        }
    }

    /** 0件メッセージをToastで表示する */
    private void showResultToast() {
        // The flag is cleared first so the next zero-result toast is not delayed again. The toast
        // repeats the current text of noResultText, which searchSightseeing set to the category's
        // no-result message.
        resultToastPending = false;
        ToastUtils.show(this, noResultText.getText().toString());
    }

    /** カルーセルの項目押下 */
    private void onCarouselItemClicked(final int position) {
        // Carousel positions equal cursor positions, because refreshMarkers builds the pager
        // adapter on the same cursorSource cursor.
        openSpotDetailAt(position);
    }

    /** カルーセルの表示切り替え */
    private void setMapPagerVisible(final boolean visible) {
        // GONE rather than INVISIBLE, so the carousel also gives up its layout space.
        mapPager.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 地図/リストの切り替え完了を待ってカルーセルの表示を切り替える */
    private void waitForMapSwitch(final boolean visible, final Handler handler) {
        // Runs on a worker thread started by updateCameraPadding. The latch is released when the
        // switcher reports no pending work (when showing) or no ready work (when hiding). The
        // thread then waits at most 200 ms and posts the visibility change to the UI-thread
        // handler.
        if (visible) {
            if (listMapSwitcher.getPendingCount() == 0) {
                mapPagerLatch.countDown();
            }
        } else {
            if (listMapSwitcher.getReadyCount() == 0) {
                mapPagerLatch.countDown();
            }
        }
        try {
            mapPagerLatch.await(200L, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException ex) {
            LogUtils.logErrorWithThrowable(TAG, ex.getMessage(), ex);
        }
        handler.post(() -> setMapPagerVisible(visible));
    }

    /** 行きたいリスト画面を開く */
    private void openWannaGoList(final View view) {
        // Logs the analytics event first, then opens the wanna-go list on the current category. No
        // result is expected back.
        AnalyticsUtils.getInstance(getApplication()).trackEvent(Page.SIGHTSEEING, Event.SIGHTSEEING_WANNA_GO);
        final Intent intent = new Intent(this, SightseeingWannaGoActivity.class);
        intent.putExtra("categoryType", categoryType);
        startActivity(intent);
    }

    /** 地図の中心で再検索 */
    private void searchAtCenter(final View view) {
        // mapCenter is set by the camera listener and by onListLoaded. Before either has run it is
        // null and nothing happens. locationPicked is cleared so searchSightseeing treats this as
        // a specified location. The order is: draw the marker, reset the condition (with its
        // toast), set the unspecified labels, then search at the point.
        final LatLng center = mapCenter;
        if (center == null) {
            return;
        }
        locationPicked = false;
        showCenterMarker(center);
        resetCondition();
        applyUnspecifiedLabels();
        onLocationSelected(mapCenter);
    }

    /** 自動検索の切り替え */
    private void onAutoSearchChanged(final CompoundButton buttonView, final boolean isChecked) {
        // While auto-search is on, every camera move already searches, so the manual search button
        // is disabled.
        footerBar.getSightseeingSearchButton().setEnabled(!isChecked);
        AnalyticsUtils.getInstance(getApplication()).trackEvent(page, isChecked ? Event.AUTO_ON : Event.AUTO_OFF);
    }

    /**
     * 絞り込み画面を開く
     *
     * @param view 押下されたビュー
     */
    private void openFilter(final View view) {
        // The filter screen answers under REQUEST_CODE_FILTER_SIGHTSEEING. "map" tells it whether
        // the search is coordinate-based. specifiedLocation is reported true only when the point
        // was not picked on a detail screen.
        final Intent intent = new Intent(this, SightseeingFilterActivity.class);
        intent.putExtra("category", searchParams.get("categoryType"));
        intent.putExtra("map", mapPoint != null);
        intent.putExtra("sightseeingCondition", condition);
        intent.putExtra("specifiedLocation", specifiedLocation && !locationPicked);
        intent.putExtra("fromReservation", fromReservation);
        intent.putExtra("isMyLocation", myLocation);
        startActivityForResult(intent, REQUEST_CODE_FILTER_SIGHTSEEING);
    }

    /** バナー押下 */
    private void onAdViewClicked(final View view) {
        // The analytics page follows the checked tab id, and any other tab sends no page view. The
        // banner's target URL is carried in the view's tag.
        final int checkedId = tabGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.jalan_golf_row) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CLICKAD_EVENT);
        } else if (checkedId == R.id.sightseeing_tab_eat) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CLICKAD_EAT);
        } else if (checkedId == R.id.special_list_button) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CLICKAD_SEEANDPLAY);
        }
        openUrl((String) view.getTag());
    }

    /**
     * Callback from the souvenir fragment. The detail screen answers under
     * REQUEST_CODE_SOUVENIR_DETAIL.
     */
    @Override
    public void onSouvenirSelected(final String souvenirId) {
        openSouvenirDetail(souvenirId);
    }

    /**
     * Callback from the souvenir fragment's banner. The URL opens before the page view is tracked.
     */
    @Override
    public void onAdClicked(final String uri) {
        openUrl(uri);
        // Google Analyticsにイベントを送信
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CLICKAD_SOUVENIR);
    }

    /** 行きたい登録/解除の結果 */
    @Override
    public void onResult(final SightSeeingWannaGoResponse result, final RetrofitError ex) {
        // A non-null response with result 0 counts as success. A successful register ("1") updates
        // an existing local row to STATE_VISITED, or inserts one under the current categoryType. A
        // successful release deletes the row. On failure, local storage keeps what
        // updateWannaGoState wrote. Every path redraws, dismisses the dialog and clears
        // wannaGoInProgress so new taps are accepted.
        if (null != result && 0 == result.result) {
            if ("1".equals(wannaGoAction)) {
                if (!TextUtils.isEmpty(wannaGoManager.getSpotCategory(selectedSpotCode))) {
                    wannaGoManager.updateSpotState(selectedSpotCode, SightseeingSyncContract.STATE_VISITED);
                } else {
                    wannaGoManager.insertSightseeing(categoryType, selectedSpotCode, SightseeingSyncContract.STATE_VISITED);
                }
            } else {
                wannaGoManager.deleteSightseeing(selectedSpotCode);
            }
        }
        resultList.invalidateViews();

        wannaGoManager.showBadgeCount(footerBar.getSightseeingWannaGoBadge());

        dismissLoadingDialog();

        wannaGoInProgress = false;
    }

    /**
     * カテゴリの変更
     *
     * @param categoryType 一覧のタイプ
     * @param force true = 再検索しない
     */
    public final void changeCategory(final String categoryType, final boolean force) {
        // The banner reloads for the current ad area codes on every tab change. The souvenir tab
        // forces list mode without animation; showSouvenirTab, not this method, stores its
        // category. For the other tabs, this.categoryType still holds the previous tab, so
        // returning from souvenirs restores the list child and footer controls.
        if (null != adView) {
            adView.load(adAreaCode, adLargeAreaCode);
        }

        if ("souvenir".equals(categoryType)) {
            switchMapMode(false, false);
            showSouvenirTab();
        } else {
            if ("souvenir".equals(this.categoryType)) {
                // 以前選択したタブがおみやげの場合は、一覧用のViewに戻す
                mViewSwitcher.setDisplayedChild(0);
                footerBar.getSightseeingWannaGoButton().setVisibility(View.VISIBLE);
                autoSearchToggle.setEnabled(true);
                autoSearchToggle.setVisibility(View.VISIBLE);
            }
            // An existing condition writes its own keys. Otherwise events ("2") get order "2" and
            // no travelTime, and other categories get the current month as travelTime and no
            // order. For example, a non-event tab in March gets travelTime "03". City and town are
            // then set for the new category.
            searchParams.put("categoryType", categoryType);

            if (null != condition) {
                condition.applySearchParams(this, searchParams, categoryType);
            } else {
                if (!"2".equalsIgnoreCase(categoryType)) {
                    searchParams.remove("order");
                    searchParams.put("travelTime", getDefaultTravelTime());
                } else {
                    searchParams.remove("travelTime");
                    searchParams.put("order", "2");
                }
                // 市区町村情報を設定する
                putCityParams(searchParams, categoryType, destinationCityCode, destinationTownCode);
            }

            // The category is stored only after the parameters are built, so the souvenir check
            // above still saw the old tab. force true skips the search and is used for
            // programmatic tab selection.
            this.categoryType = categoryType;
            if (!force) {
                searchSightseeing(true, false);
            }
        }

        // GoogleAnalyticsにイベントを送信
        trackTabEvent(categoryType);
    }

    /** 一覧取得失敗 */
    public void onListFailure(final RetrofitError ex) {
        // Called from the fetch task; the error display is moved onto the UI thread.
        this.runOnUiThread(() -> showListError(ex));
    }

    /**
     * Displays an URL.
     *
     * @param uri URL
     */
    public final void openUrl(final String uri) {
        // Opens the address with ACTION_VIEW, so any installed app that handles its scheme can
        // show it.
        final Uri parsedUri = Uri.parse(uri);
        final Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
        ActivityHelper.of(this).startSafely(intent);
    }

    /** 一覧取得完了 */
    public void onListLoaded(final SightseeingListResponse result, final boolean changeSource) {
        // Called on the UI thread from fetchSightseeingList under resultLock. Responses are
        // dropped while the souvenir tab is shown. A null response shows a zero count and the
        // empty state. The category guard drops a late response from a previous tab, when its
        // first row's categoryType differs from the current one. An empty row list passes the
        // guard.
        resultLock.lock();
        try {
            // おみやげタブ選択時は処理を進めない
            if ("souvenir".equals(categoryType)) {
                return;
            }

            if (null == result) {
                resultCountText.setText(String.valueOf(0));
                setEmptyState(true);
                return;
            }
            // タブのタイプと一致しない場合、処理を抜く
            final List<SightseeingListResponse.Kankou> categoryKankou = result.kankou;
            if (null != categoryKankou && !categoryKankou.isEmpty() && !TextUtils.isEmpty(categoryType)
                    && !categoryType.equals(result.kankou.get(0).categoryType)) {
                return;
            }

            // numberOfResults is the server's full hit count, not the page size. It drives the
            // load-more text and scroll paging.
            totalResults = result.numberOfResults;

            noResultText.setVisibility(totalResults == 0 ? View.VISIBLE : View.GONE);
            footerView.setVisibility(totalResults != 0 ? View.VISIBLE : View.GONE);

            // Rank badges are hidden when the order title is distance, unspecified or newest, and
            // shown for the month-based titles.
            final String resultTitle = getResultTitle(categoryType);
            adapter.setShowRank(!getString(R.string.sightseeing_order_distance).equals(resultTitle)
                    && !getString(R.string.sightseeing_order_unspecified).equals(resultTitle)
                    && !getString(R.string.sightseeing_order_new).equals(resultTitle));

            // With no cursor on the adapter there is nothing to refresh, so the rest is skipped.
            if (null == adapter.getCursor()) {
                return;
            }

            CursorRefresher.refreshCursor(adapter);

            // The zero-result toast appears only when the switcher's ready count is zero. It waits
            // 4000 ms when resultToastPending is set, so it does not overlap the condition-reset
            // toast from resetCondition.
            if (listMapSwitcher.getReadyCount() == 0 && totalResults == 0) {
                final int delay = resultToastPending ? 4000 : 0;
                new Handler(Looper.getMainLooper()).postDelayed(this::showResultToast, delay);
            }

            // Refreshes counts, footer and markers before any camera move below, so the markers
            // belong to this page.
            updateResultView();

            // Only a rebuilding search sends analytics and centres the map. eventStart is parsed
            // as yyyyMMdd, and a missing or unparseable value becomes null.
            if (changeSource) {
                Date selectedEventDate;
                if (null != searchParams.get("eventStart")) {
                    try {
                        selectedEventDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(
                                searchParams.get("eventStart"));
                    } catch (final ParseException ex) {
                        selectedEventDate = null;
                    }
                } else {
                    selectedEventDate = null;
                }
                // The spot label is sent only for non-event categories, with null for events.
                AnalyticsUtils.getInstance(getApplication())
                        .fireWithSightseeingData(page, !"2".equalsIgnoreCase(searchParams.get("categoryType"))
                                        ? getResources().getString(R.string.sightseeing_analytics_spot) : null,
                                selectedEventDate, getResultTitle(categoryType), totalResults,
                                searchParams.get("largeAreaCd"), mapPoint,
                                Event.getSightseeingSearchResultEvent(searchParams.get("categoryType")));

                // The map cursor is re-queried. Without mapPoint, the first row becomes the
                // centre, with column y as latitude and x as longitude. If there are no rows,
                // needsCameraMove is set so a later load can centre. With mapPoint, the searched
                // point itself is the centre.
                final Cursor c = cursorSource.getCursor();
                if (c.requery()) {
                    final GeoPoint point = mapPoint;
                    if (null == point) {
                        // 先頭のスポットへ地図を移動する
                        if (c.moveToNext()) {
                            mapCenter = GeoUtils.toLatLng(
                                    c.getInt(c.getColumnIndexOrThrow("y")),
                                    c.getInt(c.getColumnIndexOrThrow("x")));
                        } else {
                            needsCameraMove = true;
                        }
                    } else {
                        mapCenter = GeoUtils.toLatLng(point);
                    }
                    // The camera moves only when a move was requested and there are results. The
                    // flag is then cleared, so later pages do not re-centre.
                    if (needsCameraMove && totalResults > 0) {
                        final LatLng center = mapCenter;
                        if (null != center) {
                            mapHelper.moveCenter(center, false);
                            needsCameraMove = false;
                        }
                    }
                }
            }
        } finally {
            resultLock.unlock();
        }
    }

    /** おみやげ一覧を再読み込みする */
    public final void refreshSouvenirList() {
        // Reloads the souvenir fragment's cursor.
        souvenirListFragment.loadCursor();
    }

    /** 観光一覧をバックグラウンドで取得する */
    public void fetchSightseeingList(final HashMap<String, String> params, final boolean changeSource) {
        // Queues one request on TaskRunner. params is the copy made in searchSightseeing, so later
        // edits to searchParams do not reach this request. Results and state changes are handed
        // back through runOnUiThread.
        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {

            private void showErrorToast() {
                ToastUtils.show(SightseeingActivity.this.getApplicationContext(), R.string.sightseeing_genre_list_fragment_text_3);
            }

            private void deliverList(final SightseeingListResponse response, final boolean changed) {
                SightseeingActivity.this.onListLoaded(response, changed);
            }

            @Override
            public void runTask() {
                // オフライン時はエラー表示
                if (!NetworkUtils.isConnected(SightseeingActivity.this.getApplicationContext())) {
                    SightseeingActivity.this.runOnUiThread(this::showErrorToast);
                } else {
                    try {
                        try {
                            // The client is built with spotDao as read when the task runs.
                            // register is given the response with the current mapPoint and
                            // myLocation before the UI is told.
                            final SightseeingListClient sightseeingListClient = new SightseeingListClient(
                                    SightseeingActivity.this, spotDao);
                            final SightseeingListResponse response = sightseeingListClient.search(params);
                            sightseeingListClient.register(response, mapPoint, myLocation);

                            SightseeingActivity.this.runOnUiThread(() -> deliverList(response, changeSource));
                        } catch (final RetrofitError ex) {
                            SightseeingActivity.this.onListFailure(ex);
                        }
                    } catch (final Exception ex) {
                        LogUtils.logErrorWithThrowable(TAG, "Sightseeing list error.", ex);
                    }
                }
                // Runs on every path, and after the delivery post, so onListLoaded still sees
                // loadingMore set. Clearing it lets onScroll ask for the next page.
                SightseeingActivity.this.runOnUiThread(() -> SightseeingActivity.this.loadingMore = false);
            }
        });
    }

    @Override
    public void showProgress(final boolean loading) {
        // Shows or hides the action bar's progress bar.
        actionBar.setProgressBarVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** 画面から戻った時の条件をインテントから読み込む */
    public final void applyIntentParams(final Intent intent, final int purpose) {

        // Rebuilds searchParams from a result intent, where purpose is the request code. eventDate
        // and mapPoint are cleared first so values from the previous search cannot leak in.
        eventDate = null;
        mapPoint = null;

        prefectureCode = IntentExtras.getPrefectureCode(intent);
        largeAreaCode = IntentExtras.getLargeAreaCode(intent);
        trainStationCode = intent.getStringExtra("train_station_code");

        // 広告表示のエリアコードを設定
        if (null == prefectureCode) {
            final String trainPrefecture = intent.getStringExtra("train_prefecture_code");
            adAreaCode = trainPrefecture;
            adLargeAreaCode = null;

            if (null != trainPrefecture && 2 == trainPrefecture.length()) {
                //駅系
                adAreaCode = trainStationDao.getPrefectureCode(intent.getStringExtra("train_station_code"));
            }
        } else {
            adLargeAreaCode = largeAreaCode;
            if (prefectureCode.length() == 2) {
                //地区
                adAreaCode = largeAreaDao.getPrefectureCode(largeAreaCode);
            } else {
                // その他全て
                adAreaCode = prefectureCode;
            }
        }

        // 地図条件を読み込む
        final int latitude = IntentExtras.getLatitude(intent);
        // Both coordinates must be non-zero to count as a map condition. From the area screen, the
        // search is at my location only when no station is set and it did not come from a
        // reservation, and my location clears specifiedLocation. From either detail screen, the
        // point is a specified location and never my location.
        final int longitude = IntentExtras.getLongitude(intent);
        if (0 != latitude && 0 != longitude) {
            mapPoint = new GeoPoint(latitude, longitude);
            if (REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL != purpose && REQUEST_CODE_SOUVENIR_DETAIL != purpose) {
                final boolean isMyLocation = TextUtils.isEmpty(trainStationCode) && !fromReservation;
                myLocation = isMyLocation;
                if (isMyLocation) {
                    specifiedLocation = false;
                }
            } else {
                // 詳細画面から戻った場合は、現在地フラグを無効化
                specifiedLocation = true;
                myLocation = false;
            }
        } else {
            myLocation = false;
        }

        // The insertion-ordered map starts with categoryType. From a spot detail, only an existing
        // condition is applied. Otherwise the labels are reset to unspecified (my location) or the
        // current month, and the condition is applied; this branch needs condition to be non-null.
        final LinkedHashMap<String, String> newParams = new LinkedHashMap<>();
        newParams.put("categoryType", categoryType);

        if (REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL == purpose) {
            if (null != condition) {
                condition.applySearchParams(getApplicationContext(), newParams, categoryType);
            }
        } else {
            if (myLocation) {
                applyUnspecifiedLabels();
            } else {
                applyDefaultTimeLabels();
            }
            condition.applySearchParams(getApplicationContext(), newParams, categoryType);
        }
        // A prefecture-wide search is marked by prefectureCode equal to largeAreaCode. Otherwise
        // largeAreaCd is sent, with the city and town stored from the result. putCityParams below
        // then replaces those with the codes in this intent.
        if (null != prefectureCode && prefectureCode.equals(largeAreaCode)) {
            newParams.put("prefectureCd", prefectureCode);
        } else if (null != largeAreaCode) {
            newParams.put("largeAreaCd", largeAreaCode);
            if (!TextUtils.isEmpty(destinationCityCode) && !TextUtils.isEmpty(destinationTownCode)) {
                newParams.put("cityCd", destinationCityCode);
                newParams.put("townCd", destinationTownCode);
            }
        }

        // Picture size follows the screen width in dp: above 480 gives "5", 321 to 480 gives "4",
        // and anything else gives "3". For example, 360 dp gives "4".
        final int pixels = DisplayUtils.getWidthDp(this);
        if (pixels > 480) {
            newParams.put("pictSize", "5");
        } else if (pixels > 320) {
            newParams.put("pictSize", "4");
        } else {
            newParams.put("pictSize", "3");
        }
        // The page size returns to 10; searchSightseeing may recompute it for map mode.
        pageSize = 10;
        newParams.put("count", String.valueOf(pageSize));

        final String cityCode = intent.getStringExtra("destinationCityCd");
        final String townCode = intent.getStringExtra("destinationTownCd");

        // 市区町村情報を設定する
        putCityParams(newParams, categoryType, cityCode, townCode);

        // スクロールフラグの初期化
        loadingMore = false;
        // The scroll guard is reset and the map is swapped in only after the new parameters are
        // complete.
        searchParams = newParams;

        // おみやげ一覧のエリアを設定
        souvenirListFragment.setConditions(prefectureCode, largeAreaCode);
    }

    /** 絞り込みパラメータを削除 */
    public final void removeFilterParams(final LinkedHashMap<String, String> params) {
        // Strips every filter key, including city, town and event dates. It keeps category, area,
        // coordinates, keyword, picture size and paging keys. searchSightseeing uses it for a
        // coordinate search that has no condition.
        params.remove("companions");
        params.remove("travelTime");
        params.remove("spotCategory");
        params.remove("spotTag");
        params.remove("order");
        params.remove("eventDate");
        params.remove("eventStart");
        params.remove("eventEnd");
        params.remove("cityCd");
        params.remove("townCd");
    }

    /** おみやげ情報を取得する */
    public void fetchSouvenirs() {
        // When offline, the error dialog appears only if souvenirs were never saved. Either way
        // the fragment reloads whatever is stored locally.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            if (!isSouvenirInstalled()) {
                showDialog(DIALOG_ID_FETCH_SIGHTSEEING_LIST_ERROR);
            }
            refreshSouvenirList();
            return;
        }

        // The request runs asynchronously through a Retrofit Callback. Both outcomes take
        // resultLock before touching storage or the fragment.
        new SightseeingSouvenirClient(this).get(new Callback<SightSeeingSouvenirResponse>() {

            private void showErrorToast() {
                ToastUtils.show(SightseeingActivity.this.getApplicationContext(), R.string.sightseeing_error_network);
            }

            @Override
            public void success(final SightSeeingSouvenirResponse result, final Response response) {
                resultLock.lock();
                try {
                    // Data is saved only when the info, spot and picture lists are all present and
                    // non-empty. Otherwise the error toast is shown only when no earlier copy
                    // exists, and the fragment still reloads the stored copy.
                    if (null != result
                            && null != result.results
                            && null != result.results.info && !result.results.info.isEmpty()
                            && null != result.results.spot && !result.results.spot.isEmpty()
                            && null != result.results.pict && !result.results.pict.isEmpty()) {
                        saveSouvenirs(result);
                    } else if (!isSouvenirInstalled()) {
                        SightseeingActivity.this.runOnUiThread(this::showErrorToast);
                    }
                    refreshSouvenirList();
                } finally {
                    resultLock.unlock();
                }
            }

            @Override
            public void failure(final RetrofitError ex) {
                // A failure raises a toast only when nothing was ever saved: HTTP 503 has its own
                // message and any other error the network one. The fragment then reloads the
                // stored copy.
                resultLock.lock();
                try {
                    if (!isSouvenirInstalled()) {
                        if (null != ex && null != ex.getResponse() && 503 == ex.getResponse().getStatus()) {
                            ToastUtils.show(SightseeingActivity.this.getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
                        } else {
                            ToastUtils.show(SightseeingActivity.this.getApplicationContext(), R.string.sightseeing_error_network);
                        }
                    }
                    refreshSouvenirList();
                } finally {
                    resultLock.unlock();
                }
            }
        });
    }

    /**
     * 指定地点で検索する
     *
     * @param position 座標
     */
    public final void moveToLocation(final LatLng position) {
        // The point is converted to GeoPoint's integer units. If its longitude or latitude falls
        // outside the fixed bounds, a toast appears and no state changes.
        final GeoPoint looked = GeoUtils.toGeoPoint(position);
        // 検索範囲外の地点は検索しない
        if (looked.getLongitude() < 439200000 || looked.getLongitude() > 554400000
                || looked.getLatitude() < 72000000 || looked.getLatitude() > 165600000) {
            ToastUtils.show(getApplicationContext(), "指定地点は検索範囲外です。");
            return;
        }

        // The title shows the fixed "specified point" text until the reverse geocoder calls
        // onAddressResolved. Area and station codes are cleared so searchSightseeing searches by
        // coordinates only.
        mapPoint = looked;
        setTitle(R.string.sightseeing_title_specified_point);
        locationTracker.resolve(position);

        prefectureCode = null;
        largeAreaCode = null;
        trainStationCode = null;

        // バナーを解除
        if (null != adView) {
            adView.load(null, null);
            adView.setVisibility(View.GONE);
            if (null != resultList && 0 < resultList.getHeaderViewsCount()) {
                resultList.removeHeaderView(adView);
            }
            adAreaCode = null;
        }

        // The flags are set before searching. initializeResult true suppresses the offline dialog
        // for this rebuild.
        specifiedLocation = true;
        myLocation = false;
        destinationName = getString(R.string.sightseeing_title_specified_point);
        searchSightseeing(true, true);

        // おみやげ一覧のエリアを設定
        souvenirListFragment.setConditions(prefectureCode, largeAreaCode);
    }

    /** 中心マーカーを表示する */
    public final void showCenterMarker(final LatLng position) {
        // Needs the map to be ready. The previous centre marker is removed first so only one
        // exists. markerOptions is kept so refreshMarkers can add it back after googleMap.clear().
        if (null == googleMap) {
            return;
        }

        if (null != centerMarker) {
            centerMarker.remove();
        }
        markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.snippet(null);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sightseeing_marker_center));
        centerMarker = googleMap.addMarker(markerOptions);
    }

    /** 地点が選択された */
    public void onLocationSelected(final LatLng position) {
        // Called by searchAtCenter and by the camera listener; it searches at the given point.
        moveToLocation(position);
    }

    /** マーカーを選択状態にする */
    public final void selectMarker(final boolean force, final boolean move, final int position) {
        // Skips a repeated selection unless forced. The wanna-go ids are read once. The old
        // marker's icon is rebuilt from the cursor row at selectedIndex and its info window
        // hidden, then the new one is highlighted. Marker indices match cursor positions because
        // refreshMarkers adds markers in cursor order. selectedIndex changes only when the new row
        // exists.
        if (!force && position == selectedIndex) {
            return;
        }
        final List<String> wannaGoList = wannaGoManager.listAllSpotIds();
        if (null != markers) {
            // 選択中だったマーカーを戻す
            final Marker markerA = markers.get(selectedIndex);
            final Cursor cursorA = cursorSource.getCursor();
            if (cursorA.moveToPosition(selectedIndex)) {
                final String genreCode = cursorA.getString(cursorA.getColumnIndexOrThrow("sightseeing_genre"));
                final String spotCode = cursorA.getString(cursorA.getColumnIndexOrThrow("sightseeing_code"));
                final boolean wannaGo = null != wannaGoList && wannaGoList.contains(spotCode);
                markerA.setIcon(BitmapDescriptorFactory.fromResource(getMarkerIcon(genreCode, wannaGo, false)));
                markerA.hideInfoWindow();
            }
            // 新しく選択したマーカー
            final Marker markerB = markers.get(position);
            if (cursorA.moveToPosition(position)) {
                final String genreCode = cursorA.getString(cursorA.getColumnIndexOrThrow("sightseeing_genre"));
                final String spotCode = cursorA.getString(cursorA.getColumnIndexOrThrow("sightseeing_code"));
                final boolean wannaGo = null != wannaGoList && wannaGoList.contains(spotCode);
                markerB.setIcon(BitmapDescriptorFactory.fromResource(getMarkerIcon(genreCode, wannaGo, true)));
                markerB.showInfoWindow();

                selectedIndex = position;
                // From a carousel swipe, move is true and the camera pans. From a tap, the
                // carousel pages instead, and its onPageSelected call then returns early because
                // selectedIndex already equals position.
                if (move) {
                    mapHelper.moveCenter(markers.get(position).getPosition(), true);
                } else {
                    mapPager.setCurrentItem(position);
                }
            }
        }
    }

    /** タブ選択のイベント送信 */
    public final void trackTabEvent(final String category) {
        // "1" is spot, "3" gourmet and "2" event. Any other value, including "souvenir" and null,
        // is reported as the souvenir tab.
        Event event = Event.SIGHTSEEING_SPOT_TAB;
        if ("1".equals(category)) {
            event = Event.SIGHTSEEING_SPOT_TAB;
        } else if ("3".equals(category)) {
            event = Event.SIGHTSEEING_GOURMET_TAB;
        } else if ("2".equals(category)) {
            event = Event.SIGHTSEEING_EVENT_TAB;
        } else {
            event = Event.SIGHTSEEING_SOUVENIR_TAB;
        }

        AnalyticsUtils.getInstance(getApplication()).trackEvent(this.page, event);
    }

    /** カルーセルの表示と地図の余白を更新する */
    public final void updateCameraPadding() {
        // The carousel is shown only in map mode with at least one marker. Its visibility changes
        // later, through the worker and latch. The bottom padding is applied at once: action bar
        // height, plus carousel height when shown, plus the side padding dimension. The map
        // therefore centres above those overlays.
        final boolean visible = mapVisible && null != markers && markers.size() > 0;
        final Handler handler = new Handler();
        new Thread(() -> waitForMapSwitch(visible, handler)).start();

        if (googleMap != null) {
            googleMap.setPadding(0, 0, 0, actionBar.getHeight()
                    + (visible ? getResources().getDimensionPixelSize(R.dimen.sightseeing_map_pager_height) : 0)
                    + getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_side_padding_px));
        }
    }

    /**
     * <p> 市区町村情報を設定する</p>
     *
     * @param category 観光カテゴリ
     * @param cityCode 市区町村コード
     * @param townCode 町丁目コード
     */
    public final void putCityParams(final LinkedHashMap<String, String> params, final String category, final String cityCode,
            final String townCode) {
        // Always clears both codes first, so stale ones cannot survive a category change. Codes
        // are added only when both are given. Events get the city alone; spot and gourmet also get
        // the town unless it contains "_ALL". For example, category "1" with town "X_ALL" sends
        // only cityCd. Other categories get neither.
        params.remove("cityCd");
        params.remove("townCd");

        if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(townCode)) {
            if ("2".equals(category)) {
                // イベントの場合は、市区町村のみ指定する
                params.put("cityCd", cityCode);
            } else if ("1".equals(category) || "3".equals(category)) {
                // スポットと食事の場合は、市区町村と町丁目を指定する
                params.put("cityCd", cityCode);
                if (!townCode.contains("_ALL")) {
                    params.put("townCd", townCode);
                }
            }
        }
    }

    /** 絞り込み条件のリセット */
    public final void resetCondition() {
        // 絞り込み条件が存在する場合、絞り込みがクリアされたToastを表示する
        if (null != condition) {
            // Acts only when a condition exists. The toast is shown, the condition is replaced
            // with a blank one, and the pending flag delays the next zero-result toast by 4 s.
            ToastUtils.show(this, R.string.sightseeing_condition_reset);
            resultToastPending = true;
            condition = new SightseeingCondition();
        }
    }

    /**
     * タブを選択する
     *
     * @param category 一覧のタイプ
     */
    public final void selectTab(@Nullable final String category) {
        // Finds the RadioButton whose tag equals the category code. It falls back to the first
        // child for an empty or unknown category.
        RadioButton tabButton = null;
        if (!TextUtils.isEmpty(category)) {
            final int childCount = tabGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View view = tabGroup.getChildAt(i);
                if (view instanceof RadioButton && category.equals(view.getTag())) {
                    tabButton = ((RadioButton) view);
                    break;
                }
            }
        }
        if (null == tabButton) {
            tabButton = ((RadioButton) tabGroup.getChildAt(0));
        }
        // The programmatic tag is set only when the check will really change. Checking the button
        // that is already checked fires no listener, so the tag would linger and turn the user's
        // next tap into a no-search change.
        if (tabGroup.getCheckedRadioButtonId() != tabButton.getId()) {
            tabGroup.setTag("checked_programmatically");
        }
        tabButton.setChecked(true);
    }

    /** スポットのマーカーを作成する */
    public final MarkerOptions createMarkerOptions(final Cursor cursor, final boolean zoomIn) {
        // The position comes from integer columns y (latitude) and x (longitude). The icon depends
        // on genre, wanna-go membership and zoomIn, which selects the highlighted icon. The
        // single-space title gives the marker a non-empty title, so Google Maps opens its info
        // window through the adapter set in onMapReady.
        final List<String> wannaGoList = wannaGoManager.listAllSpotIds();

        final MarkerOptions hotelMarker = new MarkerOptions();
        final LatLng point = GeoUtils.toLatLng(
                cursor.getInt(cursor.getColumnIndexOrThrow("y")),
                cursor.getInt(cursor.getColumnIndexOrThrow("x")));
        final String type = cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_genre"));
        hotelMarker.title(" ");
        hotelMarker.position(point);
        // 行きたいリストに含むかどうかで、色が変わる
        final String spotCode = cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_code"));
        final boolean wannaGo = null != wannaGoList && wannaGoList.contains(spotCode);
        hotelMarker.icon(BitmapDescriptorFactory.fromResource(getMarkerIcon(type, wannaGo, zoomIn)));
        return hotelMarker;
    }

    /**
     * アダプタの地域種別を設定
     *
     * @param intent インテント
     */
    public final void setAdapterTab(final Intent intent) {
        // A large-area code gives region "1", otherwise a station code gives "2", and neither
        // gives "3". Nothing happens before the adapter exists.
        final boolean hasLargeArea = !TextUtils.isEmpty(intent.getStringExtra("large_area_code"));
        final boolean hasStation = !TextUtils.isEmpty(intent.getStringExtra("train_station_code"));
        if (null != adapter) {
            if (hasLargeArea) {
                adapter.setRegionCode("1");
            } else if (hasStation) {
                adapter.setRegionCode("2");
            } else {
                adapter.setRegionCode("3");
            }
        }
    }

    /** 絞り込み条件が未指定の時の表示 */
    public final void applyDefaultTimeLabels() {
        // Both order labels show the current month, and sortOrderCode shows the event-date label.
        // condition must already be non-null.
        condition.orderOption = getString(R.string.sightseeing_month, Integer.valueOf(CalendarUtils.getCurrentMonth()));
        condition.orderOptionSub = getString(R.string.sightseeing_month, Integer.valueOf(CalendarUtils.getCurrentMonth()));
        condition.sortOrderCode = getString(R.string.sightseeing_order_event_date);
    }

    /**
     * 絞り込み内容のテキスト
     *
     * @param category 一覧のタイプ
     */
    public final String buildConditionLabel(final String category) {
        // Spot tab: the category and tag names as a pair, or the plain "all" text when both equal
        // it; if either name is missing, "all". Gourmet does the same with the two keyword fields.
        // Events look at searchParams: a single eventDate shows the start date, and an eventStart
        // range shows start and end. Anything else gives the all-period text.
        String text = getString(R.string.sightseeing_condition_all);
        if ("1".equals(category)) {
            if (null != condition && !TextUtils.isEmpty(condition.spotCategoryName) && !TextUtils.isEmpty(condition.spotTagName)) {
                if (text.equals(condition.spotCategoryName) && text.equals(condition.spotTagName)) {
                    return text;
                }
                return getString(R.string.sightseeing_pair_format, condition.spotCategoryName, condition.spotTagName);
            }
            return getString(R.string.sightseeing_condition_all);
        }
        if ("3".equals(category)) {
            if (null != condition && !TextUtils.isEmpty(condition.spotNameKeyword) && !TextUtils.isEmpty(condition.spotKeyword)) {
                if (text.equals(condition.spotNameKeyword) && text.equals(condition.spotKeyword)) {
                    return text;
                }
                return getString(R.string.sightseeing_pair_format, condition.spotNameKeyword, condition.spotKeyword);
            }
            return getString(R.string.sightseeing_condition_all);
        }
        if (!TextUtils.isEmpty(searchParams.get("eventDate"))) {
            if (null != condition && null != condition.startDate) {
                return formatDate(condition.startDate);
            }
            return getString(R.string.sightseeing_period_all);
        }
        if (!TextUtils.isEmpty(searchParams.get("eventStart"))) {
            if (null != condition && null != condition.startDate && null != condition.endDate) {
                return getString(R.string.sightseeing_range_format, formatDate(condition.startDate), formatDate(condition.endDate));
            }
            return getString(R.string.sightseeing_period_all);
        }
        return getString(R.string.sightseeing_period_all);
    }

    /** 並び順を指定しない時の表示 */
    public final void applyUnspecifiedLabels() {
        // searchSightseeing compares these same strings against the condition to decide whether to
        // force order "0".
        condition.orderOption = getString(R.string.sightseeing_order_unspecified);
        condition.orderOptionSub = getString(R.string.sightseeing_order_unspecified);
        condition.sortOrderCode = getString(R.string.sightseeing_order_unspecified);
    }

    /** カテゴリ名 */
    public final String getCategoryLabel(final String category) {
        // Code "1" and any unknown code fall back to the spot label.
        String text = getString(R.string.sightseeing_category_spot);
        if ("3".equals(category)) {
            text = getString(R.string.sightseeing_category_gourmet);
        } else if ("2".equals(category)) {
            text = getString(R.string.sightseeing_category_event);
        }

        return text;
    }

    /** 処理中ダイアログを表示します */
    public final void showLoadingDialog(final String wannaGoAction) {
        // A new dialog is built on each call. It cannot be cancelled, so the user waits until
        // onResult dismisses it. The message is the registering text for "1" and the releasing
        // text otherwise.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("1".equals(wannaGoAction) ? getString(R.string.sightseeing_wannago_registering) : getString(R.string.sightseeing_wannago_releasing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** 日付の書式化 */
    public final String formatDate(final Date date) {
        // The pattern comes from resources and uses the default locale.
        final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.sightseeing_date_format));
        return format.format(date);
    }

    /** おみやげタブを表示 */
    public final void showSouvenirTab() {
        // categoryType is set first so onListLoaded drops late list responses. The map toggle and
        // wanna-go button are hidden, and the fragment starts its search.
        categoryType = "souvenir";

        // 地図/リスト切り替えボタンのクリア
        autoSearchToggle.setEnabled(false);
        autoSearchToggle.setChecked(false);
        autoSearchToggle.setVisibility(View.GONE);
        footerBar.getSightseeingWannaGoButton().setVisibility(View.GONE);

        souvenirListFragment.search();

        // When the switcher's ready count is zero, any busy switch is cancelled. A one-shot
        // listener then shows the souvenir child once the switch is ready, or, on empty, clears
        // itself and posts the same change, and list mode is set. The listener survives
        // switchMapMode only because categoryType is already "souvenir". Otherwise an active
        // switch is cancelled and the souvenir child is shown at once.
        if (0 == listMapSwitcher.getReadyCount()) {
            if (listMapSwitcher.isBusy()) {
                listMapSwitcher.cancel();
            }
            listMapSwitcher.setListener(new ListMapSwitcher.SwitchListener() {

                private void showList() {
                    if (mViewSwitcher.getDisplayedChild() != 1) {
                        mViewSwitcher.setDisplayedChild(1);
                    }
                }

                @Override
                public void onReady() {
                    mViewSwitcher.setDisplayedChild(1);
                }

                @Override
                public void onEmpty() {
                    listMapSwitcher.setListener(null);
                    mViewSwitcher.post(this::showList);
                }
            });
            setMapMode(false);
        } else {
            if (listMapSwitcher.isActive()) {
                listMapSwitcher.cancel();
            }
            page = Page.getHotelsPage(Page.SIGHTSEEING, true);
            mViewSwitcher.setDisplayedChild(1);
            footerBar.showSightseeingListView();
        }
    }

    /** マーカーのアイコン */
    public final int getMarkerIcon(final String genre, final boolean wannaGo, final boolean selected) {
        // Wanna-go membership overrides the genre icon. Genre "1" is spot, "3" is gourmet, and
        // every other value, null included, uses the event icon.
        int genreResId;
        // 行きたいリストに含む場合は、アイコンが変わる
        if (wannaGo) {
            genreResId = selected ? R.drawable.sightseeing_marker_wannago_selected : R.drawable.sightseeing_marker_wannago;
        } else {
            if ("1".equalsIgnoreCase(genre)) {
                genreResId = selected ? R.drawable.sightseeing_marker_spot_selected : R.drawable.sightseeing_marker_spot;
            } else if ("3".equalsIgnoreCase(genre)) {
                genreResId = selected ? R.drawable.sightseeing_marker_gourmet_selected : R.drawable.sightseeing_marker_gourmet;
            } else {
                genreResId = selected ? R.drawable.sightseeing_marker_event_selected : R.drawable.sightseeing_marker_event;
            }
        }
        return genreResId;
    }

    /**
     * 観光一覧の検索
     *
     * @param changeSource true = 一覧を作り直す
     * @param initializeResult true = オフライン時にダイアログを表示しない
     */
    public final void searchSightseeing(final boolean changeSource, final boolean initializeResult) {
        // Runs under resultLock. A rebuild clears the counts and selection. A coordinate search
        // drops largeAreaCd and sends the point as decimal-degree strings from the LatLng.
        resultLock.lock();
        try {
            if (changeSource) {
                totalResults = -1;
                previousTotal = -1;
                resultList.setEmptyView(null);
                selectedIndex = 0;
                if (null != mapPoint) {
                    // 座標で検索する
                    final LatLng point = GeoUtils.toLatLng(mapPoint);
                    searchParams.remove("largeAreaCd");
                    searchParams.put("longitude", String.valueOf(point.longitude));
                    searchParams.put("latitude", String.valueOf(point.latitude));
                    // order is dropped when the switcher's ready count is zero.
                    if (0 == listMapSwitcher.getReadyCount()) {
                        searchParams.remove("order");
                    }
                    // For a specified point, a reservation or my location, the active category's
                    // order label is checked: orderOption for spot, orderOptionSub for gourmet,
                    // sortOrderCode for event. If it is unspecified, companions and travelTime are
                    // removed and order "0" is forced. Without a condition, every filter is
                    // removed. Order "0" makes getResultTitle show unspecified.
                    if ((specifiedLocation && !locationPicked) || fromReservation || myLocation) {
                        if (null != condition) {
                            final String cateType = searchParams.get("categoryType");
                            if (("1".equals(cateType) && getString(R.string.sightseeing_order_unspecified).equals(condition.orderOption))
                                    || ("3".equals(cateType) && getString(R.string.sightseeing_order_unspecified).equals(condition.orderOptionSub))
                                    || ("2".equals(cateType) && getString(R.string.sightseeing_order_unspecified).equals(condition.sortOrderCode))) {
                                searchParams.remove("companions");
                                searchParams.remove("travelTime");
                                searchParams.put("order", "0");
                            }
                        } else {
                            removeFilterParams(searchParams);
                            searchParams.put("order", "0");
                        }
                    }
                }
                // The header labels and footer texts are refreshed before the request, so the
                // count shows "-" until results arrive.
                updateSummaryLabels();
                noResultText.setText(getString(R.string.sightseeing_no_result, getCategoryLabel(categoryType)));
                footerView.setDescriptionText(getString(R.string.sightseeing_result_description, getCategoryLabel(categoryType), getResultTitle(categoryType)));
                footerView.collapseFooter();
                // The previous version's rows are deleted and a new version gets its own DAO. The
                // adapter is detached while its cursor source is swapped, so the rebuilt list
                // starts empty.
                spotDao.deleteAll();

                resultList.setAdapter(null);
                version = createVersion();
                spotDao = new SightseeingSpotDao(getApplicationContext(), version);
                adapter.setResultCursor(spotDao);
                resultList.setAdapter(adapter);
            }

            // The page size is 10 when nothing is pending. Otherwise it is the map's radius ratio
            // times ten, truncated; a ratio of 1.5 gives 15.
            if (0 == listMapSwitcher.getPendingCount()) {
                pageSize = 10;
            } else {
                pageSize = (int) (MapCameraController.getRadiusRatio(googleMap, footerBar) * 10.0);
            }
            searchParams.put("count", String.valueOf(pageSize));

            // ネットワークが接続されていない場合は終了します
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                noResultText.setText(getResources().getString(R.string.sightseeing_genre_list_fragment_text_3));
                footerView.setLoading(false);
                if (changeSource) {
                    setEmptyState(true);
                }
                if (!initializeResult) {
                    showDialog(DIALOG_ID_FETCH_SIGHTSEEING_LIST_ERROR);
                }
                return;
            }

            // loadingMore is set before the task so onScroll cannot start a second fetch.
            // displayFrom is the next 1-based row: with 20 rows loaded it is "21". The map is
            // copied so the task gets a snapshot.
            loadingMore = true;
            footerView.setLoading(true);
            setEmptyState(false);

            searchParams.put("displayFrom", String.valueOf(adapter.getCount() + 1));
            fetchSightseeingList(new LinkedHashMap<>(searchParams), changeSource);
        } finally {
            resultLock.unlock();
        }
    }

    /**
     * Adapter callback when a row's wanna-go check changes.
     */
    @Override
    public void onCheckChanged(final int position, final boolean checked) {
        // Taps are ignored while a server call is in flight.
        if (wannaGoInProgress) {
            // 登録処理中の場合、終了までイベントは発行させない
            return;
        }
        final Cursor cursor = adapter.getCursor();
        // Maps the row to its spot code; checked means register ("1"), unchecked means release
        // ("2"). If the row cannot be read, the previous spot code and action remain.
        if (null != cursor && cursor.moveToPosition(position)) {
            wannaGoAction = checked ? "1" : "2";
            selectedSpotCode = cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_code"));
        }
        AnalyticsUtils.getInstance(getApplication()).trackEvent(Page.SIGHTSEEING, Event.getSightseeingWannaGoEvent(checked));

        // The stored state is read now, before the post, so updateWannaGoState decides from the
        // state before this change.
        final String state = wannaGoManager.getSpotCategory(selectedSpotCode);
        final String sightseeingType = categoryType;
        new Handler(Looper.getMainLooper()).post(() -> updateWannaGoState(state, sightseeingType));

        // ネットワークが接続されていなくても、ローカルの操作は行う
        if (!JalanAuth.isAccessTokenAvailable(this) || !NetworkUtils.isConnected(getApplicationContext())) {
            return;
        }
        wannaGoInProgress = true;
        showLoadingDialog(wannaGoAction);
        wannaGoManager.postSpotEdit(categoryType, selectedSpotCode, "2", wannaGoAction);
    }

    /** 並び順の表示タイトル */
    public final String getResultTitle(final String category) {

        // Non-event: order "0" shows unspecified. With neither travelTime nor companions, it shows
        // the current month as recommended. Otherwise it uses the condition's orderOption (spot)
        // or orderOptionSub (other categories): empty gives the current month, a label containing
        // the month character gives "recommended in", and anything else gives "popular in".
        // Events: order "2" gives event date, "3" newest, and anything else unspecified.
        String text;
        if (!"2".equals(category)) {
            if ("0".equals(searchParams.get("order"))) {
                text = getString(R.string.sightseeing_order_unspecified);
            } else {
                if (null == searchParams.get("travelTime") && null == searchParams.get("companions")) {
                    text = getString(R.string.sightseeing_recommended_in, getString(R.string.sightseeing_month, Integer.valueOf(CalendarUtils.getCurrentMonth())));
                } else {
                    if (null != condition) {
                        if ("1".equals(category)) {
                            if (TextUtils.isEmpty(condition.orderOption)) {
                                text = getString(R.string.sightseeing_recommended_in, getString(R.string.sightseeing_month, Integer.valueOf(CalendarUtils.getCurrentMonth())));
                            } else if (containsMonth(condition.orderOption)) {
                                text = getString(R.string.sightseeing_recommended_in, condition.orderOption);
                            } else {
                                text = getString(R.string.sightseeing_popular_in, condition.orderOption);
                            }
                        } else {
                            if (TextUtils.isEmpty(condition.orderOptionSub)) {
                                text = getString(R.string.sightseeing_recommended_in, getString(R.string.sightseeing_month, Integer.valueOf(CalendarUtils.getCurrentMonth())));
                            } else if (containsMonth(condition.orderOptionSub)) {
                                text = getString(R.string.sightseeing_recommended_in, condition.orderOptionSub);
                            } else {
                                text = getString(R.string.sightseeing_popular_in, condition.orderOptionSub);
                            }
                        }
                    } else {
                        text = getString(R.string.sightseeing_recommended_in, getString(R.string.sightseeing_month, Integer.valueOf(CalendarUtils.getCurrentMonth())));
                    }
                }
            }
        } else {
            if ("2".equals(searchParams.get("order"))) {
                text = getString(R.string.sightseeing_order_event_date);
            } else if ("3".equals(searchParams.get("order"))) {
                text = getString(R.string.sightseeing_order_new);
            } else {
                text = getString(R.string.sightseeing_order_unspecified);
            }
        }
        return text;
    }

    /** 0件表示の切り替え */
    public final void setEmptyState(final boolean visible) {
        // The visible state drops the adapter's cursor so no rows show, and hides the footer. The
        // hidden state only swaps visibility and leaves the cursor alone.
        if (visible) {
            adapter.setResultCursor(null);
            noResultText.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /** 旅行時期のデフォルト (当月、2桁) */
    public final String getDefaultTravelTime() {
        // Zero-padded to two digits, so March gives "03".
        return String.format("%02d", Integer.valueOf(CalendarUtils.getCurrentMonth()));
    }

    /** マップモード変更 */
    public void setMapMode(final boolean mapMode) {
        // Always switches with animation.
        switchMapMode(mapMode, true);
    }

    /** 指定位置のスポット詳細を開きます */
    public void openSpotDetailAt(final int position) {
        // Opens the detail for a map or carousel row. The area arguments are null because they are
        // not read from this cursor. The answer comes back under
        // REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL.
        final Cursor cursor = cursorSource.getCursor();
        if (null != cursor && cursor.moveToPosition(position)) {
            openDetail(
                    cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_code")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sightseeing_genre")),
                    null, // Prefecture code
                    null, // Prefecture name
                    null, // Large area code
                    null, // Large area name
                    null, // City code
                    null); // City name
        }
    }

    /** 件数表示とフッター、地図を更新する */
    public final void updateResultView() {
        // Shows the full count. The load-more text offers min(remaining, pageSize): with 25 total,
        // 20 loaded and a page size of 10, it offers 5. Once every row is loaded, the button is
        // hidden.
        resultCountText.setText(String.valueOf(totalResults));

        final int resultFrom = adapter.getCount();
        if (resultFrom < totalResults) {
            footerView.setLoadMoreText(getString(R.string.sightseeing_load_more, Integer.valueOf(Math.min(totalResults - resultFrom, pageSize))));
            footerView.setLoadMoreVisibility(View.VISIBLE);
            footerView.setLoading(false);
        } else {
            footerView.setLoadMoreVisibility(View.GONE);
        }

        if (totalResults > 0) {
            footerView.expandFooter();
            // Footerはいったん「remove→add」する
            resultList.removeFooterView(footerView);
            resultList.addFooterView(footerView);
        }

        // Souvenirs need an area, so the tab is enabled only when a large area or prefecture is
        // known. Coordinate and keyword searches clear both.
        mSouvenirTab.setEnabled(!TextUtils.isEmpty(largeAreaCode) || !TextUtils.isEmpty(prefectureCode));

        // Publishes this search's version so cursorSource reads the current rows, then rebuilds
        // the markers from them.
        versionStore.updateVersion(this.version);
        cursorSource.reload(versionStore);
        refreshMarkers();
    }

    /**
     * Displays the corresponding target.
     *
     * @param code Code
     * @param title Title
     * @param category Category
     * @param prefectureCode 都道府県コード
     * @param prefectureName 都道府県名
     * @param largeAreaCode 広域コード
     * @param largeAreaName 広域名
     * @param cityCode 市区町村コード
     * @param cityName 市区町村名
     */
    public final void openDetail(final String code, final String title, final String category,
                            @Nullable final String prefectureCode, @Nullable final String prefectureName,
                            @Nullable final String largeAreaCode, @Nullable final String largeAreaName,
                            @Nullable final String cityCode, @Nullable final String cityName) {
        // Events open the event detail with the area details passed in. Spots open the spot
        // detail, with the large area taken from the launching intent. eventStart goes along as
        // eventdate, and "mylocation" is true when the launching title is the current-location
        // string. The full searchParams travel as a Serializable so the detail screen can return
        // them.
        final Intent intent;
        if ("2".equalsIgnoreCase(category)) {
            intent = new Intent(this, SightseeingEventDetailActivity.class);
            intent.putExtra("prefecture_code", prefectureCode);
            intent.putExtra("prefecture_name", prefectureName);
            intent.putExtra("large_area_code", largeAreaCode);
            intent.putExtra("large_area_name", largeAreaName);
            intent.putExtra("destinationCityCd", cityCode);
            intent.putExtra("sightseeing_city_name", cityName);
        } else {
            intent = new Intent(this, SightseeingSpotDetailActivity.class);
        }
        intent.putExtra("id", code).putExtra("title", title).putExtra("category", category);

        if (searchParams.containsKey("eventStart")) {
            intent.putExtra("eventdate", searchParams.get("eventStart"));
        }

        intent.putExtra("mylocation", TextUtils.equals(getIntent().getStringExtra("title"), "現在地"));

        intent.putExtra("sightseeing_list_params", searchParams);
        // 広域コードの設定
        if (!"2".equalsIgnoreCase(category)) {
            intent.putExtra("large_area_code", IntentExtras.getLargeAreaCode(getIntent()));
        }
        intent.putExtra("train_station_code", getIntent().getStringExtra("train_station_code"));
        startActivityForResult(intent, REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL);
    }

    /** 一覧上部の条件表示を更新する */
    public final void updateSummaryLabels() {
        // The count shows "-" until results arrive. The genre label switches to its filtered form
        // when a spot category (or, for events, eventStart) is set. The category comes from
        // searchParams, while the date and order labels use the categoryType field.
        resultCountText.setText("-");

        String genreText;
        String typeText;

        final String category = searchParams.get("categoryType");
        final String spotCategory = searchParams.get("spotCategory");
        final String eventStart = searchParams.get("eventStart");
        if ("2".equals(category)) {
            genreText = TextUtils.isEmpty(eventStart) ? getString(R.string.sightseeing_genre_event_all) : getString(R.string.sightseeing_genre_filtered,
                    getString(R.string.sightseeing_genre_event_all));
            typeText = getString(R.string.sightseeing_type_event);
        } else if ("1".equals(category)) {
            genreText = TextUtils.isEmpty(spotCategory) ? getString(R.string.sightseeing_genre_spot_all) : getString(R.string.sightseeing_genre_filtered,
                    getString(R.string.sightseeing_genre_spot_all));
            typeText = getString(R.string.sightseeing_type_spot);
        } else {
            genreText = TextUtils.isEmpty(spotCategory) ? getString(R.string.sightseeing_genre_gourmet_all) : getString(R.string.sightseeing_genre_filtered,
                    getString(R.string.sightseeing_genre_gourmet_all));
            typeText = getString(R.string.sightseeing_type_gourmet);
        }
        this.genreText.setText(genreText);
        this.typeText.setText(typeText);
        this.dateText.setText(buildConditionLabel(categoryType));
        this.conditionText.setText(getResultTitle(categoryType));
    }

    /**
     * おみやげ詳細画面を開く
     *
     * @param souvenirId おみやげID
     */
    public final void openSouvenirDetail(final String souvenirId) {
        // The answer comes back under REQUEST_CODE_SOUVENIR_DETAIL.
        final Intent intent = new Intent(this, SightseeingSouvenirDetailActivity.class);
        intent.putExtra("sightseeing_souvenir_id", souvenirId);
        startActivityForResult(intent, REQUEST_CODE_SOUVENIR_DETAIL);
    }

    /** 地図のマーカーを作り直す */
    public final void refreshMarkers() {
        // Needs both the map view and a ready map, and a successful requery. clear() removes every
        // marker, including the centre marker, and the carousel views are emptied. Markers are
        // then added in cursor order so list index equals cursor position. The carousel is built
        // on the same cursor, and a forced selection sets the icons.
        if (null != mapView && null != googleMap) {
            final Cursor cursor = cursorSource.getCursor();
            if (cursor.requery()) {
                googleMap.clear();
                mapPager.removeAllViews();
                markers = new ArrayList<>();
                if (0 < cursor.getCount()) {
                    while (cursor.moveToNext()) {
                        final Marker marker = googleMap.addMarker(createMarkerOptions(cursor, cursor.getPosition() == selectedIndex));
                        markers.add(marker);
                    }
                    pagerAdapter = new SightseeingPagerAdapter(getApplicationContext(), cursorSource.getCursor(), mapPoint,
                            myLocation, this::onCarouselItemClicked);
                    mapPager.setAdapter(pagerAdapter);
                    selectMarker(true, false, selectedIndex);
                }

                // The saved centre marker is re-added when its options exist. Otherwise, if a
                // centre marker existed and auto-search is on, it is redrawn at mapCenter, which
                // falls back to the camera target. Invalidation and padding run on every call once
                // the map is ready.
                if (null != markerOptions) {
                    centerMarker = googleMap.addMarker(markerOptions);
                } else if (null != centerMarker) {
                    if (null == mapCenter) {
                        mapCenter = googleMap.getCameraPosition().target;
                    }
                    if (footerBar.getSightseeingAutoSearchButton().isChecked()) {
                        showCenterMarker(mapCenter);
                    }
                }
            }
            mapView.invalidate();
            updateCameraPadding();
        }
    }

    /** 現在地レイヤ表示 */
    public final void updateMyLocationLayer() {
        // The my-location dot and button are enabled only with location permission and when the
        // title is the current-location string. Without permission both are turned off.
        if (null != googleMap) {
            if (PermissionUtils.hasLocationPermissions(getApplicationContext())) {
                final boolean myLocationEnabled = TextUtils.equals(titleText, "現在地");
                googleMap.setMyLocationEnabled(myLocationEnabled);
                googleMap.getUiSettings().setMyLocationButtonEnabled(myLocationEnabled);
            } else {
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

    /** 処理中ダイアログを閉じます */
    public final void dismissLoadingDialog() {
        // Reads the field once; it does nothing if no dialog was ever created.
        final Dialog dialog = progressDialog;
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /** 画面の初期化 */
    public final void initViews(final Intent intent) {
        // The layout must be set before ButterKnife binds and the lookups run. searchParams must
        // already exist, because selectTab below reads it. The filter button is hidden for
        // searches that come from a reservation.
        setContentView(R.layout.activity_sightseeing);
        ButterKnife.bind(this);
        contentLayout = ((RelativeLayout) findViewById(R.id.sightseeing_content_layout));
        footerBar = ((JalanFooterBar) findViewById(R.id.onsen_footer_bar));
        footerBar.setOnTouchListener(this);
        footerBar.applyLayoutType(JalanFooterBar.LayoutType.TYPE5);
        // 予約の場合は絞り込みをできないようにする
        if (fromReservation) {
            footerBar.getFilterButton().setVisibility(View.GONE);
        } else {
            footerBar.getFilterButton().setVisibility(View.VISIBLE);
        }
        actionBar = ((JalanActionBar) findViewById(R.id.action_bar));
        final String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(getTitle());
        }

        // 地図/リスト切り替えボタン
        autoSearchToggle = actionBar.addToggleButton(R.drawable.sightseeing_ic_map_toggle, this::onMapToggleClicked);
        // The title and destination text come from the activity's own intent, which
        // onActivityResult and onAddressResolved later replace.
        destinationName = getIntent().getStringExtra("destination");
        titleText = getIntent().getStringExtra("title");
        resultList = ((ListView) findViewById(android.R.id.list));
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(this);
        resultList.setEmptyView(findViewById(android.R.id.empty));
        resultList.setHeaderDividersEnabled(false);
        resultList.setFooterDividersEnabled(false);
        resultList.setDivider(null);

        // The footer is attached before onCreate sets the adapter, which older Android versions
        // require for list headers and footers. Tapping it loads the next page.
        footerView = new ListFooterView(this);
        footerView.setLoading(false);
        resultList.addFooterView(footerView);

        // Load more.
        footerView.setOnClickListener(this::onLoadMoreClicked);
        // The souvenir fragment is looked up by tag and must already be in the layout; it gets the
        // area from parseIntentParams.
        souvenirListFragment = ((SightseeingSouvenirListFragment) getSupportFragmentManager()
                .findFragmentByTag("SightseeingSouvenirListFragment"));
        souvenirListFragment.setConditions(prefectureCode, largeAreaCode);
        mapView = ((MapView) findViewById(R.id.hotel_map_view));
        mapView.getMapAsync(new OnMapReadyCallback() {

            private void onMapLoaded(final Intent loadedIntent) {
                // Once tiles load, and only if a centre is already known, the results are redrawn
                // and the camera centres. The my-location layer is updated for current-location
                // searches.
                if (null != mapCenter) {
                    updateResultView();
                    mapHelper.moveCenter(mapCenter, false);
                    if (TextUtils.equals(loadedIntent.getStringExtra("title"), "現在地")) {
                        updateMyLocationLayer();
                    }
                }
            }

            // A move is ignored when the summed absolute latitude and longitude change is under
            // 0.01; for example 0.004 + 0.003 = 0.007 is ignored. Otherwise mapCenter follows the
            // camera, and with auto-search on the condition resets and a new search runs at the
            // centre, marked by a centre marker.
            private void onCameraMoved(final MapCameraController controller, final LatLng current, final LatLng next,
                    final boolean changeSource) {
                // ほとんど移動していない場合は何もしない
                if (null != current && null != next && 0.01 > Math.abs(current.latitude - next.latitude) + Math.abs(current.longitude - next.longitude)) {
                    return;
                }
                mapCenter = current;

                // 自動検索が有効な場合は移動先で再検索
                if (footerBar.getSightseeingAutoSearchButton().isChecked()) {
                    resetCondition();
                    applyUnspecifiedLabels();
                    onLocationSelected(current);
                    showCenterMarker(current);
                }
            }

            private void onMapClick(final LatLng position) {
                // A tap on empty map is passed to the marker-click handler with the selected
                // marker.
                if (null != markers && !markers.isEmpty()) {
                    markerClickListener.onMarkerClick(markers.get(selectedIndex));
                }
            }

            @Override
            public void onMapReady(final GoogleMap map) {
                // Stores the map, builds the camera helper and starts at the default centre at
                // zoom 13.
                SightseeingActivity.this.googleMap = map;
                mapHelper = new MapCameraController(SightseeingActivity.this, map);
                mapHelper.moveCamera(MapCameraController.DEFAULT_CENTER, 13.0F, false, false);
                // レイアウト確定後に地図の余白とカルーセルの位置を設定する
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // Runs once, after the first layout gives the action bar a height.
                                // The padding assumes the carousel is visible. The carousel's
                                // bottom margin lifts it above the action bar. The listener
                                // removes itself.
                                googleMap.setPadding(0, 0, 0, actionBar.getHeight()
                                        + getResources().getDimensionPixelSize(R.dimen.sightseeing_map_pager_height)
                                        + getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_side_padding_px));
                                final ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) mapPager.getLayoutParams());
                                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                                        actionBar.getHeight() + getResources().getDimensionPixelSize(R.dimen.last_consider_plan_common_view_side_padding_px));

                                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                        });

                // The launching intent is captured for the loaded callback, which checks its
                // title.
                googleMap.setOnMapLoadedCallback(() -> this.onMapLoaded(intent));
                mapHelper.setOnCameraChangeListener(this::onCameraMoved);
                // Google Mapsの操作を無効化
                final UiSettings settings = map.getUiSettings();
                settings.setZoomControlsEnabled(false);
                settings.setMapToolbarEnabled(false);
                settings.setRotateGesturesEnabled(false);
                settings.setTiltGesturesEnabled(false);
                settings.setCompassEnabled(false);

                googleMap.setOnMapClickListener(this::onMapClick);

                googleMap.setInfoWindowAdapter(new PlaceholderViewProvider(SightseeingActivity.this));
                googleMap.setOnMarkerClickListener(markerClickListener);
            }
        });
        // The reverse geocoder reports place names to onAddressResolved.
        locationTracker = new ReverseGeocoder(getApplicationContext());
        locationTracker.setListener(this);

        // cursorSource reads through the versionStore that onCreate created before this method.
        // Both latches start at one.
        cursorSource = new SightseeingCursor(getApplicationContext(), versionStore);
        markerClickListener = this::onMarkerClicked;
        listMapLatch = new CountDownLatch(1);
        mapPagerLatch = new CountDownLatch(1);

        mapPager = ((ViewPager) findViewById(R.id.sightseeing_map_pager));
        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // A swipe selects the matching marker and pans the camera to it.
                selectMarker(false, true, position);
            }
        });
        tabGroup = ((RadioGroup) findViewById(android.R.id.tabs));
        // The initial tab is chosen before the change listener exists, so it starts no search. The
        // tag selectTab may have set is cleared because no listener consumed it.
        selectTab(searchParams.get("categoryType"));
        tabGroup.setTag(null);
        tabGroup.setOnCheckedChangeListener(this::onTabChanged);
        // The filter button opens the area-change screen, carrying the launching intent for
        // coordinates.
        footerBar.getFilterButton().setOnClickListener(v -> openChangeArea(intent, v));
        footerBar.getSightseeingWannaGoButton().setOnClickListener(this::openWannaGoList);
        footerBar.getSightseeingSearchButton().setOnClickListener(this::searchAtCenter);
        footerBar.getSightseeingAutoSearchButton().setOnCheckedChangeListener(this::onAutoSearchChanged);
        // リストの上の条件表示
        final View conditionHeader = getLayoutInflater().inflate(R.layout.sightseeing_list_condition_header, null);
        // The condition header is added first and the banner header second, so the condition
        // labels sit above the banner in the list.
        conditionText = ((TextView) conditionHeader.findViewById(R.id.sightseeing_condition_text));
        typeText = ((TextView) conditionHeader.findViewById(R.id.sightseeing_type_text));
        dateText = ((TextView) conditionHeader.findViewById(R.id.sightseeing_date_text));
        resultCountText = ((TextView) conditionHeader.findViewById(R.id.sightseeing_result_count));
        genreText = ((TextView) conditionHeader.findViewById(R.id.sightseeing_genre_text));
        filterLayout = ((LinearLayout) conditionHeader.findViewById(R.id.sightseeing_filter_layout));
        filterLayout.setOnClickListener(this::openFilter);
        resultList.addHeaderView(conditionHeader);
        // バナーとメッセージ
        final View header = getLayoutInflater().inflate(R.layout.sightseeing_list_banner_header, null);
        adView = ((ClickAdView) header.findViewById(R.id.sightseeing_banner_ad));
        adView.setVisibility(View.GONE);
        noResultText = ((TextView) header.findViewById(R.id.sightseeing_no_result_text));
        noResultText.setVisibility(View.GONE);
        adView.setOnClickListener(this::onAdViewClicked);
        adView.setVid(AnalyticsUtils.getInstance(getApplication()).getVid());
        resultList.addHeaderView(header);

        // The switcher toggles between the view switcher and the map view. The screen starts in
        // list mode without animation; refreshMarkers inside does nothing until the map is ready.
        listMapSwitcher = new ListMapSwitcher(this, R.id.viewSwitcher, R.id.hotel_map_view);

        switchMapMode(false, false);
    }

    @Override
    public void onAddressResolved(final String title) {
        // Reverse-geocoder callback: the resolved place name becomes the title and titleText.
        setTitle(title);
        titleText = title;
    }

    /** インテントからパラメータを読み込む */
    public final void parseIntentParams(final Intent intent) {

        // With URI data, only the recognised paths set area codes and a category word. An
        // unrecognised path leaves category null, and keyword is always read from the query.
        eventDate = null;

        String category;
        String keyword;
        final Uri data = intent.getData();
        if (null != data) {
            keyword = data.getQueryParameter("keyword");
            if ("/ou/oup1300/ouw1301.do".equalsIgnoreCase(data.getPath())) {
                // Sightseeing
                if ("1".equals(data.getQueryParameter("genreSeeFlg"))) {
                    category = "see";
                } else if ("1".equals(data.getQueryParameter("genreEatFlg"))) {
                    category = "eat";
                } else if ("1".equals(data.getQueryParameter("genreOtherFlg"))) {
                    category = "other";
                } else {
                    category = "see";
                }
                prefectureCode = data.getQueryParameter("kenCd");
                largeAreaCode = data.getQueryParameter("lrgCd");
            } else if ("/ou/oup1400/ouw1401.do".equalsIgnoreCase(data.getPath())) {
                // Events
                prefectureCode = data.getQueryParameter("kenCd");
                largeAreaCode = data.getQueryParameter("lrgCd");
                final String year = data.getQueryParameter("eventYear");
                final String month = data.getQueryParameter("eventMonth");
                final String day = data.getQueryParameter("eventDay");
                // The event paths join year, month and day and parse them as yyyy/M/d, so
                // single-digit parts are zero-padded when re-formatted as yyyyMMdd. A parse
                // failure leaves eventDate null. The second event path also requires "dflg" to be
                // empty.
                if (null != year && null != month && null != day) {
                    try {
                        eventDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(
                                new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).parse(new StringBuffer().append(year)
                                        .append('/').append(month).append('/').append(day).toString()));
                    } catch (final ParseException ex) {
                        ex.toString();
                    }
                }
                category = "event";
            } else if ("/om/omp1300/omw1301Action.do".equalsIgnoreCase(data.getPath())) {
                // Sightseeing
                prefectureCode = data.getQueryParameter("kcd");
                largeAreaCode = data.getQueryParameter("lgc");
                category = "see";
            } else if ("/om/omp1400/omw1401Action.do".equalsIgnoreCase(data.getPath())) {
                // Events
                prefectureCode = data.getQueryParameter("kcd");
                largeAreaCode = data.getQueryParameter("lgc");
                final String year = data.getQueryParameter("eyr");
                final String month = data.getQueryParameter("emo");
                final String day = data.getQueryParameter("edy");
                if (null != year && null != month && null != day && TextUtils.isEmpty(data.getQueryParameter("dflg"))) {
                    try {
                        eventDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(
                                new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).parse(new StringBuffer().append(year)
                                        .append('/').append(month).append('/').append(day).toString()));
                    } catch (final ParseException ex) {
                        ex.toString();
                    }
                }
                category = "event";
            } else {
                category = null;
            }
        } else {
            // Without data, everything is read from extras, including the station, line and
            // keyword.
            prefectureCode = IntentExtras.getPrefectureCode(intent);
            largeAreaCode = IntentExtras.getLargeAreaCode(intent);
            eventDate = intent.getStringExtra("eventdate");
            trainStationCode = intent.getStringExtra("train_station_code");
            trainLineCode = intent.getStringExtra("train_line_code");
            trainPrefectureCode = intent.getStringExtra("train_prefecture_code");
            category = intent.getStringExtra("genre");
            keyword = intent.getStringExtra("keyword");
        }

        // 広告表示のエリアコードを設定
        if (null == prefectureCode) {
            final String trainPrefecture = intent.getStringExtra("train_prefecture_code");
            adAreaCode = trainPrefecture;
            adLargeAreaCode = null;

            if (null != trainPrefecture && 2 == trainPrefecture.length()) {
                //駅系
                adAreaCode = trainStationDao.getPrefectureCode(intent.getStringExtra("train_station_code"));
            }
        } else {
            adLargeAreaCode = largeAreaCode;
            if (prefectureCode.length() == 2) {
                //地区
                adAreaCode = largeAreaDao.getPrefectureCode(largeAreaCode);
            } else {
                // その他全て
                adAreaCode = prefectureCode;
            }
        }

        // 地図条件を読み込む
        final int latitude = IntentExtras.getLatitude(intent);
        final int longitude = IntentExtras.getLongitude(intent);
        // Unlike applyIntentParams, mapPoint is not cleared when coordinates are missing, and
        // specifiedLocation is untouched.
        if (0 != latitude && 0 != longitude) {
            mapPoint = new GeoPoint(latitude, longitude);
            myLocation = TextUtils.isEmpty(trainStationCode) && !fromReservation;
        }
        final LinkedHashMap<String, String> newParams = new LinkedHashMap<>();

        // "see", "other" and any unknown word map to "1", "eat" to "3" and "event" to "2".
        // condition must already exist, which onCreate ensures.
        if ("see".equalsIgnoreCase(category)) {
            categoryType = "1";
        } else if ("eat".equalsIgnoreCase(category)) {
            categoryType = "3";
        } else if ("other".equalsIgnoreCase(category)) {
            categoryType = "1";
        } else if ("event".equalsIgnoreCase(category)) {
            categoryType = "2";
        } else {
            categoryType = "1";
        }
        newParams.put("categoryType", categoryType);
        condition.applySearchParams(getApplicationContext(), newParams, categoryType);
        // Area precedence: prefecture-wide, then large area, then keyword only when no area is
        // given.
        if (null != prefectureCode && prefectureCode.equals(largeAreaCode)) {
            newParams.put("prefectureCd", prefectureCode);
        } else if (null != largeAreaCode) {
            newParams.put("largeAreaCd", largeAreaCode);
        } else if (!TextUtils.isEmpty(keyword)) {
            newParams.put("keyword", keyword);
        }
        // A single event day is sent as both start and end.
        if (null != eventDate) {
            newParams.put("eventStart", eventDate);
            newParams.put("eventEnd", eventDate);
        }

        final int width = DisplayUtils.getWidthDp(this);
        if (width > 480) {
            newParams.put("pictSize", "5");
        } else if (width > 320) {
            newParams.put("pictSize", "4");
        } else {
            newParams.put("pictSize", "3");
        }
        pageSize = 10;
        newParams.put("count", String.valueOf(pageSize));

        // スクロールフラグの初期化
        loadingMore = false;
        searchParams = newParams;
    }

    /**
     * おみやげ情報を保存する
     *
     * @param result おみやげ結果レスポンス
     */
    public final void saveSouvenirs(final SightSeeingSouvenirResponse result) {

        // Each of the three tables is cleared and bulk-inserted in turn, so the stored copy is
        // replaced wholesale. The local spotDao hides the field of the same name.
        final SouvenirDao souvenirDao = new SouvenirDao(this);
        final SouvenirSpotDao spotDao = new SouvenirSpotDao(this);
        final SouvenirSequenceDao sequenceDao = new SouvenirSequenceDao(this);

        final SightSeeingSouvenirResponse.Results results = result.results;

        List<ContentValues> contentValuesList = new ArrayList<>();
        ContentValues contentValues;
        for (final SightSeeingSouvenirResponse.Results.SouvenirInfo info : results.info) {
            contentValues = new ContentValues();
            contentValues.put("souvenir_id", info.souvenirId);
            contentValues.put("souvenir_name", info.souvenirName);
            contentValues.put("outline", info.outline);
            contentValues.put("prefecture_code", info.prefectureCode);
            contentValues.put("large_area_code", info.largeAreaCode);
            contentValues.put("order_no", info.orderNo);
            contentValues.put("disp_kbn", info.dispKbn);
            contentValues.put("del_flg", info.delFlag);

            contentValuesList.add(contentValues);
        }
        souvenirDao.clear();
        souvenirDao.insertAll(contentValuesList);

        contentValuesList = new ArrayList<>();
        for (final SightSeeingSouvenirResponse.Results.SouvenirSpot spot : results.spot) {
            contentValues = new ContentValues();
            contentValues.put("souvenir_id", spot.souvenirId);
            contentValues.put("spot_id", spot.spotId);
            contentValues.put("seq_no", spot.seqNo);

            contentValuesList.add(contentValues);
        }
        spotDao.clear();
        spotDao.insertAll(contentValuesList);

        contentValuesList = new ArrayList<>();
        for (final SightSeeingSouvenirResponse.Results.SouvenirPict pict : results.pict) {
            contentValues = new ContentValues();
            contentValues.put("souvenir_id", pict.souvenirId);
            contentValues.put("seq_no", pict.seqNo);

            contentValuesList.add(contentValues);
        }
        sequenceDao.clear();
        sequenceDao.insertAll(contentValuesList);

        // The timestamp is written only after all three tables are replaced; isSouvenirInstalled
        // treats any non-zero value as saved.
        AppSettings.setTimestampForKey(this, "net.brisavik.android.sightseeing_souvenir");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CODE_FILTER_SIGHTSEEING != requestCode) {
            if (REQUEST_CODE_CHANGE_AREA == requestCode || REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL == requestCode
                    || REQUEST_CODE_SOUVENIR_DETAIL == requestCode) {
                // Area-change and both detail results share this path; an empty returned title
                // still replaces the current title.
                trainLineCode = data.getStringExtra("train_line_code");
                trainPrefectureCode = data.getStringExtra("train_prefecture_code");

                final SightseeingCondition selectCondition = data.getParcelableExtra("sightseeingCondition");
                if (null != selectCondition) {
                    condition = selectCondition;
                }
                titleText = data.getStringExtra("title");
                setTitle(titleText);
                destinationName = data.getStringExtra("destinationLabel");
                destinationSubTitle = data.getStringExtra("destinationDetailSubTitle");
                destinationCityCode = data.getStringExtra("destinationCityCd");
                destinationTownCode = data.getStringExtra("destinationTownCd");
                final String category = data.getStringExtra("category");
                locationPicked = false;

                // For an area change, or a detail that returned no category: a real area change
                // resets the condition, rebuilds the parameters and selects the first tab.
                // Otherwise the returned city and town update the existing condition, or go
                // straight into searchParams. A detail that returned a category marks the point as
                // picked and selects that category's tab.
                if ((REQUEST_CODE_SIGHTSEEING_SPOT_DETAIL != requestCode && REQUEST_CODE_SOUVENIR_DETAIL != requestCode)
                        || TextUtils.isEmpty(category)) {
                    if (shouldResearch(data)) {
                        // エリアが変わった場合は条件をリセットして再検索
                        resetCondition();
                        applyIntentParams(data, requestCode);
                        selectTab("1");
                        adapter.setViewType("1");
                        specifiedLocation = false;
                    } else if (null != condition) {
                        if (!TextUtils.isEmpty(destinationCityCode) && !TextUtils.isEmpty(destinationTownCode)) {
                            condition.cityCd = data.getStringExtra("destinationCityCd");
                            condition.townCd = data.getStringExtra("destinationTownCd");
                        }
                        condition.applySearchParams(this, searchParams, categoryType);
                    } else {
                        putCityParams(searchParams, categoryType, destinationCityCode, destinationTownCode);
                    }
                } else {
                    // 詳細画面でカテゴリが指定された
                    locationPicked = true;
                    specifiedLocation = data.getBooleanExtra("specifiedLocation", false);
                    applyIntentParams(data, requestCode);
                    selectTab(category);
                }

                // エリア全体が選択された場合、市区町村を設定しない
                if (data.getBooleanExtra("destinationDetailAll", false)) {
                    if (null != condition) {
                        condition.cityCd = null;
                        condition.townCd = null;
                    }
                    searchParams.remove("cityCd");
                    searchParams.remove("townCd");
                }

                // The next results centre the camera. An existing centre marker is dropped with
                // its options and all map overlays, so refreshMarkers does not re-add it.
                needsCameraMove = true;
                if (null != centerMarker) {
                    centerMarker.remove();
                    markerOptions = null;
                    googleMap.clear();
                }
                // Souvenir results show the souvenir tab; every other result runs a rebuilding
                // search.
                if (REQUEST_CODE_SOUVENIR_DETAIL != requestCode && !"souvenir".equals(category)) {
                    searchSightseeing(true, false);
                } else {
                    showSouvenirTab();
                }
            }
        } else {
            // The filter screen's condition replaces the current one. Any chosen city and town are
            // copied back in before the condition writes its keys for the returned category.
            condition = data.getParcelableExtra("sightseeingCondition");
            final String category = data.getStringExtra("category");
            // 市区町村情報が設定されている場合は復元する
            if (!TextUtils.isEmpty(destinationCityCode) && !TextUtils.isEmpty(destinationTownCode)) {
                condition.cityCd = destinationCityCode;
                condition.townCd = destinationTownCode;
            }
            condition.applySearchParams(this, searchParams, category);
            searchSightseeing(true, false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The order matters: restore state, choose the version, create the DAOs, set the default
        // condition, parse the intent (needs the condition and DAOs), build the views (needs
        // searchParams), then attach the adapter and search.
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (null != savedInstanceState) {
            version = savedInstanceState.getString("_version");
            totalResults = savedInstanceState.getInt("total");
            condition = ((SightseeingCondition) savedInstanceState.getParcelable("sightseeingCondition"));
            mapState = savedInstanceState.getBundle("map_state");
        }
        // A recreated activity reuses its saved version, so rows stored before the restart are
        // read again.
        if (null == version) {
            version = createVersion();
        }

        // Database access objects.
        spotDao = new SightseeingSpotDao(getApplicationContext(), version);
        versionStore = new VersionStore(getApplicationContext(), version);
        largeAreaDao = new LargeAreaDataSource(getApplicationContext());
        trainStationDao = new TrainStationDao(getApplicationContext());
        wannaGoManager = new SightseeingWannaGoManager(this, this);

        fromReservation = intent.getBooleanExtra("fromReservation", false);
        final boolean isMyLocation = intent.getBooleanExtra("mylocation", false);
        // 条件がない場合、条件をセットする
        if (null == condition) {
            condition = new SightseeingCondition();
            if (!fromReservation && !isMyLocation) {
                applyDefaultTimeLabels();
            } else {
                applyUnspecifiedLabels();
            }
        }

        parseIntentParams(intent);
        initViews(intent);

        // The adapter is attached before the saved tab is rechecked, because the tab listener
        // updates it.
        adapter = new SightseeingListAdapter(this, spotDao, wannaGoManager, this);

        resultList.setAdapter(adapter);
        adapter.setViewType(categoryType);
        setAdapterTab(intent);

        // 復元処理
        if (null != savedInstanceState) {
            ((RadioButton) tabGroup.findViewById(savedInstanceState.getInt("tab"))).setChecked(true);
        }
        // First search; the restored tab's change listener may already have started one.
        searchSightseeing(true, false);

        // MapView needs its host's lifecycle calls forwarded, starting with the saved map bundle.
        mapView.onCreate(mapState);
    }

    /** Creates a dialog and returns the instance. */
    @Override
    public Dialog onCreateDialog(final int id) {
        // Only the list-error dialog is known; any other id throws.
        final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);

        switch (id) {
            case DIALOG_ID_FETCH_SIGHTSEEING_LIST_ERROR:
                return builder.setMessage(R.string.sightseeing_genre_list_fragment_text_3).setPositiveButton(android.R.string.ok, (dialog, which) -> onDialogOk(id, dialog, which))
                        .create();

            default:
                throw new IllegalArgumentException();
        }
    }

    /** Called when a button in a dialog is actuated. */
    private void onDialogOk(final int id, final DialogInterface dialog, final int whichButton) {
        // removeDialog discards the managed dialog, so the next showDialog builds a fresh one.
        removeDialog(id);
    }

    @Override
    public void onDestroy() {
        // Under the lock, the adapter's listener and the cursor are released. Rows and version are
        // deleted only when the activity is finishing, so a configuration change keeps them for
        // the restored version.
        resultLock.lock();
        try {
            adapter.listener = null;
            cursorSource.setCursor(null);
            // Release the memory.
            if (isFinishing()) {
                spotDao.deleteAll();
                versionStore.deleteVersion();
            }
        } finally {
            resultLock.unlock();
        }
        // Stops any banner loading still running.
        if (null != adView) {
            adView.cancelTask();
        }

        if (null != resultList && 0 < resultList.getHeaderViewsCount()) {
            resultList.removeHeaderView(adView);
        }
        super.onDestroy();
        // The map view is destroyed after the activity's own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        // getItemAtPosition accounts for the header offset. Headers added without data return
        // null, so taps on them do nothing.
        final Cursor c = (Cursor) parent.getItemAtPosition(position);
        if (null != c) {
            openDetail(c.getString(c.getColumnIndexOrThrow("sightseeing_code")),
                    c.getString(c.getColumnIndexOrThrow("sightseeing_name")),
                    c.getString(c.getColumnIndexOrThrow("sightseeing_genre")),
                    c.getString(c.getColumnIndexOrThrow("prefecture_code")),
                    c.getString(c.getColumnIndexOrThrow("prefecture_name")),
                    c.getString(c.getColumnIndexOrThrow("large_area_code")),
                    c.getString(c.getColumnIndexOrThrow("large_area_name")),
                    c.getString(c.getColumnIndexOrThrow("city_code")),
                    c.getString(c.getColumnIndexOrThrow("city_name")));
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Search intents save the query as a recent suggestion. The area codes are then cleared
        // and the list is rebuilt as a keyword search, and the souvenir fragment gets the
        // now-empty area.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // 検索候補用Provider保存
            final String keyword = intent.getStringExtra("query");
            SightseeingKeywordSearchRecentSuggestionsProvider
                    .getRecentSuggestions(getApplicationContext()).saveRecentQuery(keyword, null);
            // タイトル変更、再検索
            setTitle(keyword);

            prefectureCode = null;
            adAreaCode = null;
            largeAreaCode = null;
            searchParams.remove("largeAreaCd");
            searchParams.put("keyword", keyword);

            // Send pageview to Google Analytics.
            AnalyticsUtils.getInstance(getApplication())
                    .trackPageView(Page.FREEWORD_SIGHTSEEING);

            searchSightseeing(true, false);
            souvenirListFragment.setConditions(prefectureCode, largeAreaCode);
        }
    }

    @Override
    public void onPause() {
        // Forwards the pause to the map view.
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        // The banner reloads, the markers are rebuilt and the rows redrawn, so wanna-go changes
        // made on other screens show up. The badge and my-location layer are refreshed too.
        super.onResume();

        actionBar.requestFocus();

        if (null != adView) {
            adView.load(adAreaCode, adLargeAreaCode);
        }

        mapView.onResume();
        refreshMarkers();
        resultList.invalidateViews();

        wannaGoManager.showBadgeCount(footerBar.getSightseeingWannaGoBadge());

        updateMyLocationLayer();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys are read back in onCreate; the checked tab id is restored after the views
        // exist.
        outState.putString("_version", version);
        outState.putInt("total", totalResults);
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
        outState.putParcelable("sightseeingCondition", condition);
        // Google Maps
        final Bundle mapState = new Bundle();
        mapView.onSaveInstanceState(mapState);
        outState.putBundle("map_state", mapState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisible, final int visibleCount, final int totalCount) {
        // Fires when the last item is visible and the list does not fit on screen. The loaded row
        // count leaves out headers and the footer. The next page is fetched only when no fetch is
        // running, rows remain and there is a connection; initializeResult true suppresses the
        // offline dialog.
        if (visibleCount < totalCount && firstVisible + visibleCount == totalCount) {
            final ListView listView = (ListView) view;
            final int count = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            // Guard double loading
            if (!loadingMore && count < totalResults && NetworkUtils.isConnected(getApplicationContext())) {
                searchSightseeing(false, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Set on the footer bar: touches its child buttons do not handle are consumed here, so
        // they never reach the views behind the bar.
        return true;
    }

    /** マップ/リスト表示の変更
     * @param mapMode マップモード
     * @param animateMapChange 切り替えアニメーション
     */
    public final void switchMapMode(final boolean mapMode, final boolean animateMapChange) {
        // The analytics page follows the mode. Markers are rebuilt for the new visibility, and a
        // page view is sent.
        page = Page.getHotelsPage(Page.SIGHTSEEING, !mapMode);
        if (mapMode) {
            mapVisible = true;
            listMapSwitcher.showMap(animateMapChange);
            footerBar.hideSortRadioButtons();
        } else {
            mapVisible = false;
            listMapSwitcher.showList(animateMapChange);
            footerBar.showSightseeingListView();
        }

        refreshMarkers();
        // The souvenir flow keeps its one-shot switcher listener; every other tab clears it.
        if (!"souvenir".equals(categoryType)) {
            listMapSwitcher.setListener(null);
        }
        AnalyticsUtils.getInstance(getApplication())
                .trackPageView(page);
    }

    /** おみやげ情報が保存済みかどうかのチェック */
    public final boolean isSouvenirInstalled() {
        // Any non-zero timestamp written by saveSouvenirs counts as saved.
        return 0L != AppSettings.getLongForKey(this, "net.brisavik.android.sightseeing_souvenir");
    }

    /** エリアが変わり再検索が必要か */
    public final boolean shouldResearch(final Intent intent) {
        // All four conditions must hold. The returned large area is empty or differs from the
        // current one, and the same goes for the station. The search is not switching to my
        // location while it is already there. At least one of area, station or my location was
        // given. Returning the same large area "A" makes the first condition false, so there is no
        // reset.
        final String newLargeAreaCode = intent.getStringExtra("large_area_code");
        final String newTrainStationCode = intent.getStringExtra("train_station_code");
        final boolean changeToMylocation = intent.getBooleanExtra("mylocation", false);
        return (TextUtils.isEmpty(newLargeAreaCode) || !newLargeAreaCode.equals(largeAreaCode))
                && (TextUtils.isEmpty(newTrainStationCode) || !newTrainStationCode.equals(trainStationCode))
                && (!changeToMylocation || !myLocation)
                && (!TextUtils.isEmpty(newLargeAreaCode) || !TextUtils.isEmpty(newTrainStationCode) || changeToMylocation);
    }

    /** 「月」を含むか */
    public final boolean containsMonth(final String orderOption) {
        // Checks for the month character; orderOption must be non-null, which the callers ensure
        // by testing for emptiness first.
        return orderOption.contains("月");
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Keeps the custom action bar's title in step with the activity title.
        super.setTitle(title);
        actionBar.setTitle(title);
    }

    @Override
    public void setTitle(final int titleId) {
        // Same as the text overload, for a string resource id.
        super.setTitle(titleId);
        actionBar.setTitle(titleId);
    }
}
