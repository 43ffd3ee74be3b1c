/*
 * Runs a hotel search in two stages and reports the outcome through an OnSearchHotelListener.
 * callHotelSearchApi cancels earlier work and builds request parameters from the current
 * SearchHotelCondition, geo point, range and settings. It then runs an ApiTask whose
 * HotelListParser writes results into an AdvertisementDao named by a fresh persistent key. After a
 * status 200 result, callDpGlimpsePlanApi may read one page of hotel codes back from that DAO and
 * start two DpPlanGlimpseApi calls side by side; onSuccess fires once both have finished, or at
 * once when that step is skipped. Setters for location, range, count and flags must run before a
 * search to affect it, and clearCachedData resets the shared search state.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.database.AdvertisementDao;
import app.database.LargeAreaDataSource;
import geo.GeoPoint;
import geo.GeoUtils;
import app.net.NetworkUtils;
import app.search.AppSettings;
import app.search.CommonUtils;
import app.search.DpUtils;
import app.search.LoginStatus;
import app.search.SearchParamBuilder;
import app.search.TaxRateUpdater;
import app.listener.JwsTask;
import app.xml.ApiTask;
import app.xml.HotelListParser;

import abtest.AbTestRepository;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

public class HotelApiManager {

    /**
     * Distance sent as the range parameter when the search comes from sightseeing, in place of the
     * removed area parameters.
     */
    private static final String RANGE_TEXT = "10";

    private static final int ZERO_NUM = 0;

    private final Context mContext;

    private final LargeAreaDataSource mLargeAreaDao;

    /**
     * Held while a search cancels old work, clears the DAO and starts its task; the result
     * callback runs later, outside the lock.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    /**
     * Source of the saved sort value under the key "order"; it is null when nothing is saved.
     */
    private final SharedPreferences mSharedPreferences;

    private final TaxRateUpdater mTaxUtils;

    private DpPlanGlimpseApi mAnaDpGlimpseApi;

    private ApiTask<HotelListParser> mHotelJwsTask;

    /**
     * Variant read once in the constructor; when AbTestRepository.is19_2_0Any accepts it, its
     * mapped code is added to the request as a score pattern.
     */
    @AbTestAnnotation(targetVersion = "19_2_0_1")
    private String mTestCase190201;

    /**
     * Set false when the Ana glimpse call starts and true when it finishes; it is read together
     * with mIsJalApiSucceed so that the second call to finish reports success.
     */
    private boolean mIsAnaApiSucceed;

    private boolean mIsFromSightseeing;

    private boolean mIsJalApiSucceed;

    private boolean mIsLoading;

    private boolean mIsSearchSucceed;

    private DpPlanGlimpseApi mJalDpGlimpseApi;

    private GeoPoint mJapaneseGeoPoint;

    private OnSearchHotelListener mOnSearchHotelListener;

    private SearchHotelCondition mSearchHotelCondition;

    private String mRange;
    /**
     * Stays -1 until a status 200 list result has been parsed; this is the value handed to
     * onSuccess.
     */
    private int mTotal = -1;
    private int mDisplayPerPage = -1;
    /**
     * Zero or less means no count parameter is sent.
     */
    private int mNumOfAcquisitions = 0;
    /**
     * Once set by callHotelSearchApiGetTotalCountOnly it is not cleared in this class, so later
     * searches also use the bare parser and skip the glimpse step.
     */
    private boolean mIsTotalOnly;
    private boolean mIsCallDpGlimpseApi = true;
    /**
     * New timestamp id for each started search; it names the AdvertisementDao and is passed to
     * both glimpse calls.
     */
    private String mPersistentKey;
    private AdvertisementDao mHotelDao;

    /**
     * Callbacks for one search: onStartLoading when the request starts, then either onSuccess with
     * the total or onFailure.
     */
    public interface OnSearchHotelListener {

        void onStartLoading();

        void onSuccess(int total);

        void onFailure();

    }

    public HotelApiManager(Context context) {
        mContext = context;
        mLargeAreaDao = new LargeAreaDataSource(mContext);
        mSharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        mTaxUtils = new TaxRateUpdater(mContext);
        // The variant is fixed for the lifetime of this manager.
        mTestCase190201 = AbTestRepository.ensureInstance(context).get19_2_0Case();

    }


    /**
     * Starts one of the two glimpse requests. Each listener sets its own flag and calls succeed
     * only when the other flag is already set, so whichever of the two finishes last triggers
     * onSuccess.
     */
    private void callAnaApi(String stockCodeString, DpUtils.SearchConditionBundle searchConditionBundle, String accessToken) {
        mIsAnaApiSucceed = false;
        mAnaDpGlimpseApi = new DpPlanGlimpseApi(mContext, new DpPlanGlimpseApi.Listener() {
            @Override
            public void onApiFinished(DpHotelListResponse dpHotelListResponse, int[] count, int size) {
                mIsAnaApiSucceed = true;
                if (mIsJalApiSucceed) {
                    succeed();
                }
            }

            // Saved responses are ignored by this manager; only onApiFinished affects the search
            // state.
            @Override
            public void onSaveResponse(DpHotelListResponse body, int statusCode) {

            }
        },2, mPersistentKey);
        mAnaDpGlimpseApi.startApi(stockCodeString, searchConditionBundle, accessToken);
    }

    /**
     * Runs only after a status 200 list result, with the parser that produced it; it relies on
     * mHotelDao from the same search, because the hotel codes are read back from it.
     */
    private void callDpGlimpsePlanApi(HotelListParser parser) {
        // 検索条件がない場合は何もしない
        if (mSearchHotelCondition == null) {
            return;
        }

        // 検索と同じ施設コードを取得
        // 広告の施設コードをのぞく処理を追加、アドがある場合は次の施設情報も取得する
        int hotelSize = mHotelDao.hasAdvertisementCode() ? parser.displayFrom : parser.displayFrom - 1;
        String stockCodeString = getHotelsCsv(hotelSize, parser.displayPerPage);

        // 各種条件を検索条件と同じ状態で作成
        // ここでアクセストークン取得
        String accessToken = JalanAuth.getAccessToken(mContext);

        String prefectureCode = null;
        // The prefecture code stays null unless the condition asks for its large area code to be
        // converted.
        prefectureCode = mSearchHotelCondition.isConvertLargeAreaCodeToPrefectureCode() ? mLargeAreaDao.getPrefectureCode(mSearchHotelCondition.getLargeAreaCode()) : prefectureCode;
        // Built twice from the same inputs, one bundle per glimpse call; the Jal bundle's
        // searchCondition also feeds the readiness check below.
        DpUtils.SearchConditionBundle jalSearchConditionBundle = SearchParamBuilder.buildSearchCondition(mSearchHotelCondition, prefectureCode);
        DpUtils.SearchConditionBundle anaSearchConditionBundle = SearchParamBuilder.buildSearchCondition(mSearchHotelCondition, prefectureCode);

        // When any readiness check fails, no request is sent and the listener gets onSuccess with
        // the total already stored.
        if (isDpPlanGlimpseReady(mSearchHotelCondition.getLargeAreaCode(), accessToken, jalSearchConditionBundle.searchCondition, mSearchHotelCondition.getLargeAreaList())) {
            // APIを発行
            callAnaApi(stockCodeString, anaSearchConditionBundle, accessToken);
            callJalApi(stockCodeString, jalSearchConditionBundle, accessToken);
        } else {
            // 表示条件外の場合は終了処理を行う
            succeed();
        }
    }

    /**
     * Mirror of callAnaApi with its own flag and api instance; both calls get the same hotel
     * codes, token and persistent key.
     */
    private void callJalApi(String stockCodeString, DpUtils.SearchConditionBundle searchConditionBundle, String accessToken) {
        mIsJalApiSucceed = false;
        mJalDpGlimpseApi = new DpPlanGlimpseApi(mContext, new DpPlanGlimpseApi.Listener() {
            @Override
            public void onApiFinished(DpHotelListResponse dpHotelListResponse, int[] count, int size) {
                mIsJalApiSucceed = true;
                if (mIsAnaApiSucceed) {
                    succeed();
                }
            }

            @Override
            public void onSaveResponse(DpHotelListResponse body, int statusCode) {

            }
        },1, mPersistentKey);
        mJalDpGlimpseApi.startApi(stockCodeString, searchConditionBundle, accessToken);
    }

    /**
     * Joins the hotel_code values of rows start to start + perPage - 1 with commas, stopping at
     * the cursor's end and skipping empty codes. For example, rows "A", "" and "B" give "A,B". A
     * null or empty cursor gives an empty string.
     */
    private String getHotelsCsv(int start, int perPage) {
        StringBuilder hotelStringBuilder = new StringBuilder();
        Cursor cursor = mHotelDao.query(new String[]{"hotel_code"});
        int end = perPage + start;

        // Both non-null branches close the cursor before returning.
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = start; i < cursor.getCount() && i < end; i++) {
                if (cursor.moveToPosition(i)) {
                    String itemSpecialCode = cursor.getString(0);
                    if (!TextUtils.isEmpty(itemSpecialCode)) {
                        if (hotelStringBuilder.length() != 0) {
                            hotelStringBuilder.append(",");
                        }
                        hotelStringBuilder.append(itemSpecialCode);
                    }
                }
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return hotelStringBuilder.toString();
    }

    /**
     * Returns true only when every check below passes; the first check that fails returns false.
     * All six child counts must be zero, and a non-empty largeAreaList rules the call out even
     * when largeAreaCode is set.
     */
    private boolean isDpPlanGlimpseReady(String largeAreaCode, String accessToken, DpSearchCondition dpSearchCondition, List<AreaExpandableListFragment.AreaItem> largeAreaList) {
        // アクセストークンが存在しない
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        // 日付キーが存在しない
        if (TextUtils.isEmpty(dpSearchCondition.getStayDateKey())) {
            return false;
        }

        // 部屋数が1部屋ではない
        if (dpSearchCondition.roomCount != 1) {
            return false;
        }

        // 子供指定がある
        if (dpSearchCondition.childSchoolNum != 0 || dpSearchCondition.childBedMealNum != 0 || dpSearchCondition.childBedOnlyNum != 0
                || dpSearchCondition.childMealOnlyNum != 0 || dpSearchCondition.childNoBedMealNum != 0 || dpSearchCondition.childAccompaniedNum != 0) {
            return false;
        }

        // エリアコードが空の場合
        if (TextUtils.isEmpty(largeAreaCode)) {
            return false;
        }

        // 大エリアのリストが指定されている
        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            return false;
        }


        // JalanPack判定がfalse
        if (!AppSettings.isPackAvailable(mContext)) {
            return false;
        }

        // A refusal stored in the settings turns glimpse calls off whatever the other conditions
        // are.
        if (AppSettings.isDpPlanGlimpseRefused(mContext)) {
            return false;
        }

        // jalanpackがwire
        if ("0".equals(AppSettings.getTopPackWireType(mContext))) {
            return false;
        }

        return true;
    }

    /**
     * Starts a new list search and replaces any search in progress. Without a location parameter,
     * a listener or a network connection, it reports onFailure and sends nothing.
     */
    public void callHotelSearchApi(SearchHotelCondition searchHotelCondition) {
        mIsSearchSucceed = false;
        mSearchHotelCondition = searchHotelCondition;

        mLock.lock();
        try {
            boolean isApiEnabled = false;
            String sort;

            // Clearing must come before mHotelDao is replaced further down, because only the
            // current DAO can be reached from here.
            cancelCallApi();
            clearHotelDatabase();
            sort = mSharedPreferences.getString("order", null);
            isApiEnabled = mTaxUtils.isApiEnabled("rst0107");
            Map<String, String> params = SearchParamBuilder.buildParams(mContext, mSearchHotelCondition, mJapaneseGeoPoint, sort, isApiEnabled, mRange);
            List<AreaExpandableListFragment.AreaItem> areas = searchHotelCondition.getLargeAreaList();

            // Adds tgs_disp_flg only for users who are not logged in, when search ads are
            // available and the condition has no large area list or exactly one entry.
            if (!LoginStatus.isEnabled() && AppSettings.isSearchAdAvailable(mContext) && (areas == null || areas.size() == 1)) {
                params.put("tgs_disp_flg", "1");
            }

            if (SearchParamBuilder.hasLocationParam(params) && mOnSearchHotelListener != null && NetworkUtils.isConnected(mContext)) {
                // 観光から遷移した場合には必要なparamが違うので書き換え
                if (isFromSightseeing()) {
                    // pref is kept as a key with a null value, while the other area keys are
                    // removed entirely.
                    params.put("pref", null);
                    params.remove("reg");
                    params.remove("l_area");
                    params.remove("s_area");
                    params.remove("o_area_id");
                    params.remove("o_id");
                    params.put("range", RANGE_TEXT);
                }

                if (mNumOfAcquisitions > 0) {
                    params.put("count", String.valueOf(mNumOfAcquisitions));
                }
                params.put("low_priority", "1");

                if (AbTestRepository.is19_2_0Any(mTestCase190201)) {
                    SearchParamBuilder.putScorePattern(params, AbTestRepository.mapVariantToCode(mTestCase190201));
                }

                startLoading();
                // A new key and DAO for each search; the glimpse calls later receive this same
                // key.
                mPersistentKey = CommonUtils.generateTimestampId();
                mHotelDao = new AdvertisementDao(mContext, mPersistentKey);

                // The total-only parser gets no DAO; the full parser is given mHotelDao and the
                // current geo point.
                mHotelJwsTask = new ApiTask<>(mContext, mIsTotalOnly ? new HotelListParser() : new HotelListParser(mHotelDao, mJapaneseGeoPoint, true, null, false), JalanAuth.getAccessToken(mContext));
                mHotelJwsTask.setCallback(new JwsTask.ResultCallback<HotelListParser>() {
                    @Override
                    public void onResult(final HotelListParser parser) {

                        // Read again when the result arrives; if clearCachedData has run in
                        // between, the value is null and the search ends in onFailure.
                        final SearchHotelCondition condition = mSearchHotelCondition;
                        if (condition == null) {
                            failure();
                        } else {
                            if (parser.statusCode != 200) {
                                failure();
                            } else {
                                // Stored before the glimpse step so that succeed reports this
                                // total on every path that leads to it.
                                mTotal = parser.resultCount;
                                mDisplayPerPage = parser.displayPerPage;
                                // 温泉のときはＡＰＩを発行しない
                                if (!condition.existOnsenAreaCode() && mIsCallDpGlimpseApi && !mIsTotalOnly) {
                                    callDpGlimpsePlanApi(parser);
                                } else {
                                    succeed();
                                }
                            }
                        }
                    }
                });
                // Runs on the shared AsyncTask thread pool with a copy of the parameters that
                // keeps their insertion order.
                mHotelJwsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap<>(params));
            } else {
                failure();
            }
        } finally {
            mLock.unlock();
        }
    }

    public void callHotelSearchApiGetTotalCountOnly(SearchHotelCondition searchHotelCondition) {
        mIsTotalOnly = true;
        callHotelSearchApi(searchHotelCondition);
    }

    /**
     * Each request is cancelled only when it exists and is not already cancelled, so repeated
     * calls do nothing more.
     */
    public void cancelCallApi() {
        if (mHotelJwsTask != null && !mHotelJwsTask.isCancelled()) {
            mHotelJwsTask.cancel(true);
        }
        if (mJalDpGlimpseApi != null && !mJalDpGlimpseApi.isCanceled()) {
            mJalDpGlimpseApi.cancel();
        }
        if (mAnaDpGlimpseApi != null && !mAnaDpGlimpseApi.isCanceled()) {
            mAnaDpGlimpseApi.cancel();
        }
    }

    /**
     * A list result that is still pending then finds a null condition and ends in onFailure;
     * mTotal and mDisplayPerPage keep their last values.
     */
    public void clearCachedData() {
        clearHotelDatabase();
        clearJapaneseGeoPoint();
        mPersistentKey = null;
        mIsSearchSucceed = false;
        mSearchHotelCondition = null;
    }

    public void clearHotelDatabase() {
        if (mHotelDao != null) {
            mHotelDao.deleteAll();
        }
    }

    public void clearJapaneseGeoPoint() {
        mJapaneseGeoPoint = null;
    }

    /**
     * When no listener is set, neither the callback nor the loading flag changes.
     */
    public void failure() {
        if (mOnSearchHotelListener != null) {
            mOnSearchHotelListener.onFailure();
            mIsLoading = false;
        }
    }

    public int getDisplayPerPage() {
        return mDisplayPerPage;
    }

    @Nullable
    public GeoPoint getJapaneseGeoPoint() {
        return mJapaneseGeoPoint;
    }

    public String getPersistentKey() {
        return mPersistentKey;
    }

    public SearchHotelCondition getSearchHotelCondition() {
        return mSearchHotelCondition;
    }

    public int getTotal() {
        return mTotal;
    }

    /**
     * True only after both glimpse calls of the latest round have finished; it turns false again
     * as soon as either call of a new round starts.
     */
    public boolean isDpGlimpseSucceed() {
        return mIsAnaApiSucceed && mIsJalApiSucceed;
    }

    public boolean isFromSightseeing() {
        return mIsFromSightseeing;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isSucceed() {
        return mIsSearchSucceed;
    }

    /**
     * Builds the parameters with no sort and the API flag off, and checks only whether a location
     * parameter is present.
     */
    public boolean isValidSearchCondition() {
        if (mSearchHotelCondition == null) {
            return false;
        }
        Map<String, String> params = SearchParamBuilder.buildParams(mContext, mSearchHotelCondition, mJapaneseGeoPoint, null, false, mRange);
        return SearchParamBuilder.hasLocationParam(params);
    }

    public void setIsCallDpGlimpseApi(boolean isEnabled) {
        mIsCallDpGlimpseApi = isEnabled;
    }

    public void setIsFromSightseeing(boolean isFromSightseeing) {
        mIsFromSightseeing = isFromSightseeing;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public void setIsSearchSucceed(boolean isSearchSucceed) {
        mIsSearchSucceed = isSearchSucceed;
    }

    public void setJapaneseGeoPoint(GeoPoint japaneseGeoPoint) {
        mJapaneseGeoPoint = japaneseGeoPoint;
    }

    public void setJapaneseGeoPointFromLocation(Location location) {
        // location must be non-null; GeoUtils converts its latitude and longitude.
        mJapaneseGeoPoint = GeoUtils.toGeoPoint(location.getLatitude(), location.getLongitude());
    }

    public void setNumOfAcquisitions(int numOfAcquisitions) {
        mNumOfAcquisitions = numOfAcquisitions;
    }

    public void setOnSearchHotelListener(OnSearchHotelListener onSearchHotelListener) {
        mOnSearchHotelListener = onSearchHotelListener;
    }

    public void setRange(String range) {
        mRange = range;
    }

    /**
     * Outside sightseeing mode, an invalid condition means no onStartLoading and no change to
     * mIsLoading.
     */
    public void startLoading() {
        if (!isFromSightseeing() && !isValidSearchCondition()) {
            return;
        }
        if (mOnSearchHotelListener != null) {
            mOnSearchHotelListener.onStartLoading();
            mIsLoading = true;
        }
    }

    /**
     * Success is recorded only when a listener receives it; with no listener, both flags stay as
     * they were.
     */
    public void succeed() {
        if (mOnSearchHotelListener != null) {
            mOnSearchHotelListener.onSuccess(mTotal);
            mIsSearchSucceed = true;
            mIsLoading = false;
        }
    }


}
