/*
 * Runs one hotel plan search and then, when the conditions allow, two DpPlanGlimpseApi requests,
 * reporting progress to an OnSearchPlanListener. callPlanSearchApi cancels earlier work, deletes
 * stored plans and starts an ApiTask that saves its results through a RecordVersionStore keyed by
 * a fresh persistent key. The task's callback stores the total and link fields, then
 * callDpGlimpsePlanApi starts both glimpse requests with categories 1 and 2.
 * onDpGlimpseApiFinished waits until both have reported, picks the best plan and calls succeed.
 * Set the listener before searching; without it, the search stops before any request is sent.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.search.CommonUtils;
import app.search.SearchParamBuilder;
import app.search.HotelSearchHelper;
import app.search.DpUtils;
import app.search.TaxRateUpdater;

import app.net.NetworkUtils;

import app.xml.ApiTask;
import app.xml.ApiResult;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.SearchHotelCondition;

import app.database.RecordVersionStore;

public class PlanApiManager {
    private final ReentrantLock mLock = new ReentrantLock();
    private boolean mIsLoading;
    private boolean mIsSearchSucceed;
    private boolean mIsJalApiSucceed;
    private boolean mIsAnaApiSucceed;
    /**
     * Stays -1 until a plan search response with status 200 arrives; this value is what onSuccess
     * reports.
     */
    private int mTotal = -1;
    /**
     * Timestamp id from CommonUtils that keys the stored plans of the current search; set to null
     * by clearCachedData.
     */
    private String mPersistentKey;
    private DpPlanGlimpseApi mJalGlimpseApi;
    private DpPlanGlimpseApi mAnaGlimpseApi;

    private DpHotelListResponse mJalGlimpseResponse;
    private DpHotelListResponse mAnaGlimpseResponse;
    private SearchHotelCondition mSearchHotelCondition;
    private DpUtils.ConditionHolder mDpPlanInfo;
    private final Context mContext;
    private final String mHotelCode;
    private final String mSSC;
    private RecordVersionStore mPlanDao;
    private String mScoreInfoPageUrl;
    private ApiTask<ApiResult> mPlanJwsTask;
    private final TaxRateUpdater mTaxUtils;
    private OnSearchPlanListener mOnSearchPlanListener;
    private String mStgpRate;
    private String mGttPolicyKind1;
    private String mGttPolicyKind2;

    public interface OnSearchPlanListener {
        void onStartLoading();

        void onSuccess(int count);

        void onFailure();
    }

    /**
     * SearchSituationCode may be null; it is passed on unchanged into the search parameters.
     */
    public PlanApiManager(@NonNull Context context, @NonNull String hotelCode, @Nullable String SearchSituationCode) {
        mContext = context;
        mHotelCode = hotelCode;
        mSSC = SearchSituationCode;
        mTaxUtils = new TaxRateUpdater(mContext);
    }

    private void callDpGlimpsePlanApi(ApiResult result) {
        // A null result ends here without calling succeed or failure.
        if (result == null) {
            return;
        }

        HotelSearchHelper.refreshPlans(mContext, mPersistentKey);

        String accessToken = JalanAuth.getAccessToken(mContext);
        mDpPlanInfo = HotelSearchHelper.buildSearchParams(mContext, mSearchHotelCondition);
        // When isSearchReady returns false, neither glimpse request runs and the search reports
        // success with the plan total alone.
        if (!HotelSearchHelper.isSearchReady(mContext, accessToken, mDpPlanInfo.searchCondition, mDpPlanInfo.locationCondition.prefectureCode)) {
            succeed();
            return;
        }

        // Both requests are started here; onDpGlimpseApiFinished keeps a separate flag for each
        // and waits for both.
        callJalApi(accessToken);
        callAnaApi(accessToken);
    }

    private void callJalApi(String accessToken) {
        // The which value 1, given here, comes back in onApiFinished and is passed on, so
        // onDpGlimpseApiFinished can tell this request from the category-2 one.
        mJalGlimpseApi = new DpPlanGlimpseApi(mContext, new DpPlanGlimpseApi.Listener() {
            @Override
            public void onApiFinished(DpHotelListResponse response, int[] responseLength, int which) {
                onDpGlimpseApiFinished(response, which);
            }

            @Override
            public void onSaveResponse(DpHotelListResponse response, int which) {
                // do nothing
            }
        }, 1, mPersistentKey);
        mJalGlimpseApi.startApi(mHotelCode, mDpPlanInfo, accessToken);
    }

    private void callAnaApi(String accessToken) {
        mAnaGlimpseApi = new DpPlanGlimpseApi(mContext, new DpPlanGlimpseApi.Listener() {
            @Override
            public void onApiFinished(DpHotelListResponse response, int[] responseLength, int which) {
                onDpGlimpseApiFinished(response, which);
            }

            @Override
            public void onSaveResponse(DpHotelListResponse response, int which) {
                // do nothing
            }
        }, 2, mPersistentKey);
        mAnaGlimpseApi.startApi(mHotelCode, mDpPlanInfo, accessToken);
    }

    private void onDpGlimpseApiFinished(DpHotelListResponse response, int category) {
        // Once the plan task is cancelled, any glimpse result that arrives afterwards is ignored.
        if (mPlanJwsTask.isCancelled()) return;

        // 1: JAL, otherwise ANA
        if (category == 1) {
            // A response from a cancelled client is not stored, but the flag is still set, so that
            // request still counts as finished.
            if (!mJalGlimpseApi.client.isCanceled()) {
                mJalGlimpseResponse = response;
            }
            mIsJalApiSucceed = true;
        } else {
            if (!mAnaGlimpseApi.client.isCanceled()) {
                mAnaGlimpseResponse = response;
            }
            mIsAnaApiSucceed = true;
        }

        // Only the second request to finish passes this check. Example: category 2 finishes first
        // and sets only mIsAnaApiSucceed; when category 1 finishes, both flags are true and
        // findBestPlan runs once.
        if (mIsJalApiSucceed && mIsAnaApiSucceed) {
            mDpPlanInfo.hotelPlan = HotelSearchHelper.findBestPlan(mContext, mPersistentKey, mHotelCode);
            succeed();
        }
    }

    public void callPlanSearchApi(@NonNull SearchHotelCondition searchHotelCondition, int pageNumber) {
        // Clears the previous run's flags and responses, so the getters and isDpGlimpseSucceed
        // report nothing stale while this search runs.
        mIsSearchSucceed = false;
        mIsJalApiSucceed = false;
        mIsAnaApiSucceed = false;
        mSearchHotelCondition = searchHotelCondition;
        mJalGlimpseResponse = null;
        mAnaGlimpseResponse = null;

        mLock.lock();
        try {
            // Cancels all earlier jobs and deletes the old key's stored plans before a new key is
            // created below.
            cancelCallApi();
            clearPlanDatabase();
            SharedPreferences prefs = mContext.getSharedPreferences((String) null, Context.MODE_PRIVATE);
            String order = prefs.getString("order", null);
            boolean isTaxApiEnabled = mTaxUtils.isApiEnabled("rst0108");
            LinkedHashMap<String, String> params = SearchParamBuilder.buildHotelListParams(
                    mSearchHotelCondition.getSearchCondition(),
                    mSearchHotelCondition.getPlanCondition(),
                    mHotelCode,
                    order,
                    mSSC,
                    pageNumber, isTaxApiEnabled);

            // With a null listener, failure() does nothing, so this path returns without any
            // notification.
            if (mOnSearchPlanListener == null || !NetworkUtils.isConnected(mContext)) {
                failure();
                return;
            }

            startLoading();

            mPersistentKey = CommonUtils.generateTimestampId();
            mPlanDao = new RecordVersionStore(mContext, mPersistentKey);
            // ApiResult saves into the store for the new key; the access token is read once, at
            // this point.
            mPlanJwsTask = new ApiTask<>(mContext, new ApiResult(mPlanDao, true), JalanAuth.getAccessToken(mContext));
            mPlanJwsTask.setCallback(result -> {
                if (mSearchHotelCondition == null) {
                    failure();
                    return;
                }

                // On any status other than 200, failure is reported and mTotal and the link fields
                // keep the values from the earlier search.
                if (result.statusCode != 200) {
                    failure();
                    return;
                }

                // Api結果保存
                mTotal = result.total;
                mScoreInfoPageUrl = result.scoreInfoPageUrl;
                mStgpRate = result.stgpRate;
                mGttPolicyKind1 = result.gttPolicyKind1;
                mGttPolicyKind2 = result.gttPolicyKind2;
                callDpGlimpsePlanApi(result);
            });
            mPlanJwsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Each job is cancelled only if it exists and is not already cancelled, so this can run before
     * the first search.
     */
    public void cancelCallApi() {
        // Apiタスク
        if (mPlanJwsTask != null && !mPlanJwsTask.isCancelled()) {
            mPlanJwsTask.cancel(true);
        }

        // JAL施設取得API
        if (mJalGlimpseApi != null && !mJalGlimpseApi.isCanceled()) {
            mJalGlimpseApi.cancel();
        }

        // ANA施設取得API
        if (mAnaGlimpseApi != null && !mAnaGlimpseApi.isCanceled()) {
            mAnaGlimpseApi.cancel();
        }
    }

    /**
     * mPlanDao is kept, so a later clearPlanDatabase deletes through the same store again.
     */
    public void clearCachedData() {
        clearPlanDatabase();
        mPersistentKey = null;
        mIsSearchSucceed = false;
    }

    public void clearPlanDatabase() {
        if (mPlanDao != null) {
            mPlanDao.deleteAll();
        }
    }

    /**
     * failure, startLoading and succeed each update mIsLoading only when a listener is set.
     */
    public void failure() {
        if (mOnSearchPlanListener != null) {
            mOnSearchPlanListener.onFailure();
            mIsLoading = false;
        }
    }

    public DpHotelListResponse getAnaGlimpseResponse() {
        return mAnaGlimpseResponse;
    }

    /**
     * mDpPlanInfo is null until callDpGlimpsePlanApi has run, so call this only after onSuccess.
     */
    public DpHotelPlan getDpHotelPlan() {
        return mDpPlanInfo.hotelPlan;
    }

    public String getGttPolicyKind1() {
        return mGttPolicyKind1;
    }

    public String getGttPolicyKind2() {
        return mGttPolicyKind2;
    }

    public DpHotelListResponse getJalGlimpseResponse() {
        return mJalGlimpseResponse;
    }

    public String getPersistentKey() {
        return mPersistentKey;
    }

    public String getScoreInfoPageUrl() {
        return mScoreInfoPageUrl;
    }

    public SearchHotelCondition getSearchHotelCondition() {
        return mSearchHotelCondition;
    }

    public String getStgpRate() {
        return mStgpRate;
    }

    public int getTotal() {
        return mTotal;
    }

    /**
     * True once both glimpse requests have reported for the current search, even when a response
     * was dropped because its client was cancelled.
     */
    public boolean isDpGlimpseSucceed() {
        return mIsAnaApiSucceed && mIsJalApiSucceed;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isSucceed() {
        return mIsSearchSucceed;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public void setIsSearchSucceed(boolean isSearchSucceed) {
        mIsSearchSucceed = isSearchSucceed;
    }

    public void setOnSearchPlanListener(OnSearchPlanListener onSearchPlanListener) {
        mOnSearchPlanListener = onSearchPlanListener;
    }

    public void startLoading() {
        if (mOnSearchPlanListener != null) {
            mOnSearchPlanListener.onStartLoading();
            mIsLoading = true;
        }
    }

    public void succeed() {
        if (mOnSearchPlanListener != null) {
            // Reports the total taken from the 200 response of the plan search.
            mOnSearchPlanListener.onSuccess(mTotal);
            mIsSearchSucceed = true;
            mIsLoading = false;
        }
    }
}
