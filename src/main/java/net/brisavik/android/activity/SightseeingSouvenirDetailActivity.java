/*
 * Hosts a souvenir detail fragment and carries out what it asks for: opening a spot, returning a
 * chosen area to the caller, and toggling a spot's wanna-go state. A toggle first changes the
 * local records on the main thread. Only when the user is signed in and online does it then post
 * the edit and block further toggles until onResult clears the pending fields. Store lists can
 * load in two rounds: loadSpotEvents queues a search, handleSpotList collects the results by spot
 * event id, and a category "1" round triggers a category "3" round for the same ids before the
 * merged map reaches the fragment.
 */
package net.brisavik.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.net.DebugLog;
import app.net.NetworkUtils;
import app.search.TaskRunner;
import app.database2.SightseeingSyncContract;
import app.xml.SightseeingWannaGoManager;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.rest.SightSeeingWannaGoResponse;
import net.brisavik.android.rest.SightseeingListResponse;
import net.brisavik.android.rest.client.SightseeingListClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.SightseeingPurchasableStoreFragment;
import net.brisavik.android.ui.fragment.SightseeingSouvenirDetailFragment;

import retrofit.RetrofitError;

public final class SightseeingSouvenirDetailActivity extends AbstractFragmentActivity implements
        SightseeingWannaGoManager.SyncResultCallback,
        SightseeingSouvenirDetailFragment.DetailListener,
        SightseeingPurchasableStoreFragment.SightseeingActionListener {

    @BindView(R.id.action_bar)
    JalanActionBar mActionBar;
    @BindView(R.id.switcher)
    ViewSwitcher mViewSwitcher;

    /**
     * Created in onCreate with this activity as its SyncResultCallback, so server replies to
     * postSpotEdit arrive in onResult.
     */
    public SightseeingWannaGoManager wannaGoHelper;

    /**
     * Holds only the most recent dialog from showProgress, which is the one dismissProgress
     * closes.
     */
    public ProgressDialog progressDialog;

    /**
     * Set only when a toggle is actually sent to the server; while it is true, further toggles are
     * ignored until onResult resets it.
     */
    public boolean requestInProgress = false;
    /**
     * pendingSpotId, wannaGoType ("1" for on, "2" for off) and pendingAreaCode describe the toggle
     * that awaits onResult, and onResult resets all three to null.
     */
    public String pendingSpotId;
    public String wannaGoType;
    public String pendingAreaCode;

    public SightseeingSouvenirDetailFragment detailFragment;

    /**
     * Held only while loadSpotEvents sets up a request; the search itself runs later in a
     * TaskRunner task, outside the lock.
     */
    public ReentrantLock lock = new ReentrantLock();
    /**
     * Ids from the last loadSpotEvents call that had something to fetch; the category "3"
     * follow-up round reuses them.
     */
    public List<String> spotEventIds;
    /**
     * Accumulates store results across a category "1" round and a category "3" round, keyed by
     * spot event id in arrival order. A later entry with the same id replaces the earlier one, and
     * the map is reset to null once it has been shown.
     */
    public Map<String, SightseeingListResponse.Kankou> kankouByEventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sightseeing_souvenir_detail);

        ButterKnife.bind(this);
        wannaGoHelper = new SightseeingWannaGoManager(this, this);

        FragmentManager fm = getSupportFragmentManager();
        // Precondition: the inflated layout provides a fragment under this tag, otherwise
        // setListener below fails with a NullPointerException.
        detailFragment = (SightseeingSouvenirDetailFragment) fm.findFragmentByTag("SightseeingSouvenirDetailFragment");
        detailFragment.setListener(this);

        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_SOUVENIR_DETAIL);

    }

    public final void dismissProgress() {
        if ( progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResult(SightSeeingWannaGoResponse response, RetrofitError error) {
        // Only a reply with result 0 changes local data; on a null response or any other result,
        // the local change made in onWannaGoToggled stays as it was.
        if (response != null && response.result == 0) {
            // For an "on" toggle the spot ends in state NONE: it is inserted if no category is
            // stored yet and updated otherwise. An "off" toggle deletes the spot.
            if ("1".equals(wannaGoType)) {
                String category = wannaGoHelper.getSpotCategory(pendingSpotId);
                if (TextUtils.isEmpty(category)) {
                    wannaGoHelper.insertSightseeing(pendingAreaCode, pendingSpotId, SightseeingSyncContract.NONE);
                } else {
                    wannaGoHelper.updateSpotState(pendingSpotId, SightseeingSyncContract.NONE);
                }
            } else {
                wannaGoHelper.deleteSightseeing(pendingSpotId);
            }
        }

        // Runs whatever the outcome, which closes the spinner and lets the next toggle through.
        dismissProgress();
        requestInProgress = false;
        pendingSpotId = null;
        wannaGoType = null;
        pendingAreaCode = null;
    }

    @Override
    public void onSouvenirLoaded(@NonNull String souvenirName) {
        if (mActionBar != null) {
            mActionBar.setTitle(souvenirName);
        }
    }

    @Override
    public void onSpotSelected(String spotId,String spotName, String spotCategory) {
        openSpotDetail(spotId, spotName, spotCategory);
    }

    @Override
    public void onAreaSelected(@NonNull String prefectureCode, @NonNull String largeAreaCode) {
        finishWithResult(prefectureCode, largeAreaCode);
    }

    @Override
    public void onWannaGoToggled(@NonNull String spotId, @NonNull String areaCode, boolean toggledOn) {
        // 重複リクエストは行わない
        if (requestInProgress) return;

        // Spot IDが取れていない、もしくはArea Codeが未設定の状態で呼ばれているときは何もしない
        if (TextUtils.isEmpty(spotId)) return;
        if (TextUtils.isEmpty(areaCode)) return;

        // The local insert in the block below reads pendingAreaCode, so the field is set before
        // that block runs.
        pendingAreaCode = areaCode;
        wannaGoType = toggledOn ? "1" : "2";

        AnalyticsUtils.getInstance(getApplication())
                .trackEvent(Page.SIGHTSEEING_SOUVENIR_DETAIL, Event.getSightseeingWannaGoEvent(toggledOn));

        // The local transition is chosen from this category, not from toggledOn, and the block
        // captures the value from before the change. runOnUiThread runs the block at once when the
        // caller is already on the main thread and posts it otherwise.
        final String category = wannaGoHelper.getSpotCategory(spotId);

        // DB更新はメインスレッドで行う
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 初期状態のときは、行きたいとしてデータ登録
                if (TextUtils.isEmpty(category)) {
                    wannaGoHelper.insertSightseeing(pendingAreaCode, spotId, SightseeingSyncContract.WANNA_GO);
                }
                else if (SightseeingSyncContract.WANNA_GO.equals(category)) {
                    // 行きたい状態から初期状態に
                    wannaGoHelper.deleteSightseeing(spotId);
                }
                else if (SightseeingSyncContract.VISITED.equals(category)) {
                    // 行った状態から初期状態に
                    wannaGoHelper.updateSpotState(spotId, SightseeingSyncContract.NONE);
                }
                else if (SightseeingSyncContract.NONE.equals(category)) {
                    // 初期状態から行った状態へ
                    wannaGoHelper.updateSpotState(spotId, SightseeingSyncContract.VISITED);

                    // フラッグを消す
                    wannaGoHelper.setSpotFlag(spotId, false);
                }
            }
        });



        // ログインしていないか、インターネット接続がないときはローカルの更新だけに留める
        if (!JalanAuth.isAccessTokenAvailable(this) || !NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Signed-out or offline toggles stop here and leave requestInProgress false, so the
            // next toggle is accepted at once.
            return;
        }

        requestInProgress = true;
        pendingSpotId = spotId;

        // プログレスを表示
        showProgress(wannaGoType);
        // The reply comes back through onResult, which reads the pending fields set above.
        wannaGoHelper.postSpotEdit(areaCode, spotId, "2", wannaGoType);
    }

    /**
     * Returns the chosen area to the caller as RESULT_OK and finishes. When both codes are equal,
     * the large-area name is looked up by prefectureCode and no subtitle is sent; otherwise it is
     * looked up by largeAreaCode and also used as the subtitle. For example, codes "A" and "A"
     * give a null destinationDetailSubTitle, while "A" and "B" give the name for "B" as both title
     * and subtitle.
     */
    public final void finishWithResult(@NonNull String prefectureCode, @NonNull String largeAreaCode) {
        String destinationLabel;
        String destinationDetailSubTitle;
        String title;
        PrefectureLookup prefectureLookup = new PrefectureLookup(getApplicationContext());
        String prefectureName = prefectureLookup.getNameByCode(prefectureCode);
        if (TextUtils.equals(prefectureCode, largeAreaCode)) {
            LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getApplicationContext());
            String largeAreaName = largeAreaDataSource.getLargeAreaName(prefectureCode);

            title = largeAreaName;
            destinationLabel = getString(R.string.prefecture_large_area_label, prefectureName, largeAreaName);
            destinationDetailSubTitle = null;
        } else {
            LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getApplicationContext());
            String largeAreaName = largeAreaDataSource.getLargeAreaName(largeAreaCode);
            title = largeAreaName;
            destinationLabel = getString(R.string.prefecture_large_area_label, prefectureName, largeAreaName);
            destinationDetailSubTitle = largeAreaName;
        }

        final Intent intent = new Intent()
                .putExtra("category", "souvenir")
                .putExtra("prefecture_code", prefectureCode)
                .putExtra("large_area_code", largeAreaCode)
                .putExtra("title", title)
                .putExtra("destinationLabel", destinationLabel)
                .putExtra("destinationDetailSubTitle", destinationDetailSubTitle);

        setResult(RESULT_OK, intent);
        finish();
    }

    public SightseeingWannaGoManager getWannaGoHelper() {
        return wannaGoHelper;
    }

    /**
     * Request code 0 is matched in onActivityResult, which refreshes the returned spot in the
     * fragment.
     */
    public final void openSpotDetail(String spotId, String title, String category) {
        Intent intent = new Intent(this, SightseeingSpotDetailActivity.class);
        intent.putExtra("id", spotId);
        intent.putExtra("title", title);
        intent.putExtra("category", category);
        intent.putExtra("from_sightseeing_souvenir_detail", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A non-empty "id" in the returned intent selects the store row to refresh, whatever the
        // result code.
        if (requestCode == 0) {
            String spotId = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(spotId) && detailFragment != null) {
                // 当該スポットの状態を更新
                detailFragment.updateStore(spotId);
            }
        }
    }

    /**
     * true shows child 1 of the switcher and false shows child 0; loadSpotEvents shows 1 while a
     * request runs, and the result paths switch back to 0.
     */
    public void setContentVisible(boolean visible) {
        mViewSwitcher.setDisplayedChild(visible ? 1 : 0);
    }

    /**
     * Called from the queued search task, so calls that touch the fragment and the switcher are
     * posted to the main thread. A null response, as after a RetrofitError, adds nothing but still
     * lets the round sequence continue.
     */
    public final void handleSpotList(@Nullable SightseeingListResponse st, @NonNull final String categoryType) {
        if (isFinishing()) return;

        SightseeingListResponse response;
        if (st != null) {
            response = st;
        } else {
            response = null;
        }

        if (response != null) {
            // 取得できたスポットのマップを作っておく
            if (response.kankou == null || response.kankou.isEmpty()) {
                // ignored
            } else {
                // Created lazily so that results from the category "1" round survive into the
                // category "3" round.
                if (kankouByEventId == null) {
                    kankouByEventId = new LinkedHashMap<>();
                }
                for (SightseeingListResponse.Kankou kankou : response.kankou) {
                    if (!TextUtils.isEmpty(kankou.spotEventId)) {
                        kankouByEventId.put(kankou.spotEventId, kankou);
                    }
                }
            }
        }

        // Example: a "1" round for [a, b] that returns only a stores {a}; the follow-up "3" round
        // returns b, and only then is {a, b} shown.
        if ("1".equals(categoryType)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // 同じスポットをカテゴリ"3"で再取得
                    loadSpotEvents("3", spotEventIds);
                }
            });
        } else {
            // UIスレッドから設定する。
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    // Shows the merged map, then clears it so that the next load starts empty.
                    detailFragment.showStores(kankouByEventId);
                    kankouByEventId = null;
                    setContentVisible(false);
                }
            });

        }
    }

    /**
     * Runs the search inside a TaskRunner task; a RetrofitError becomes a null response, so
     * handleSpotList still runs and the round sequence completes.
     */
    public final void fetchSpotList(final HashMap<String, String> map, final String categoryType) {
        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {
            @Override
            public void runTask() {
                try {
                    SightseeingListClient client = new SightseeingListClient(SightseeingSouvenirDetailActivity.this, null);
                    SightseeingListResponse response = client.search(map);

                    handleSpotList(response, categoryType);
                }
                catch (RetrofitError e) {
                    DebugLog.isEnabled();

                    handleSpotList(null, categoryType);
                }
            }
        });
    }

    public final void showProgress(String wannaGoType) {
        progressDialog = new ProgressDialog(this);
        // The message depends on the toggle: "1" (on) uses sightseeing_wannago, and any other
        // value uses sightseeing_wannago_registered.
        progressDialog.setMessage("1".equals(wannaGoType) ? getString(R.string.sightseeing_wannago) : getString(R.string.sightseeing_wannago_registered));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void loadSpotEvents(@NonNull final String categoryType, @NonNull List<String> targetSpotEventIds) {
        // 接続できないか対象がない場合は店舗なしで表示する
        lock.lock();
        try {
            // With no network or no ids, the fragment gets null stores, and any partial results
            // from an earlier round are dropped.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext()) || targetSpotEventIds.isEmpty()) {
                detailFragment.showStores(null);
                kankouByEventId = null;
                setContentVisible(false);
            }
            else {
                setContentVisible(true);
                spotEventIds = targetSpotEventIds;

                final LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("categoryType", categoryType);

                StringBuilder builder = new StringBuilder();
                for (String spotEventId : targetSpotEventIds) {
                    builder.append(spotEventId).append(",");
                }
                // Joins the ids with commas and drops the trailing one, so [a, b] gives "a,b"; the
                // list is non-empty here, so the substring end is never negative.
                map.put("spotEventId", builder.substring(0, builder.length() - 1));
                fetchSpotList(map, categoryType);
            }
        }
        finally {
            lock.unlock();
        }
    }
}
