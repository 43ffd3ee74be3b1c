/*
 * Requests plan previews for a comma-separated set of hotels from DpHotelListClient. On a worker
 * thread it then saves the hotels with their plans and one row of search conditions per hotel.
 * startApi checks its input and connectivity, builds the query with setupParams, and on a "200"
 * reply starts an AsyncTask. Under a lock on this instance, that task stores the request's
 * ConditionHolder in mDpPlanInfo and calls saveResponse, which calls saveCondition. The listener
 * gets onSaveResponse from the worker thread and then onApiFinished from onPostExecute with a
 * two-element count array; the early-exit and failure paths pass a fresh zeroed array.
 */
package net.brisavik.android.rest;

import app.net.NetworkUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.search.ValueDecoder;

import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.rest.client.DpHotelListClient;

import app.database.HotelSyncDao;
import app.database.PlanGlimpseDao;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * DP絞込検索APIを実行する
 */
public class DpPlanGlimpseApi {

    /**
     * Chosen by carrierId in the constructor; its cancel state is what isCanceled reports.
     */
    public DpHotelListClient client;

    private Context mContext;

    /**
     * Carrier selector passed to the client factory, to both DAOs and to every listener call; a
     * value of 1 selects afCd "JJ" and any other value selects "AJ".
     */
    private int mCarrierId;

    /**
     * May be null; a null or empty version makes saveResponse skip all database writes.
     */
    private String mVersion;

    private Listener mListener;
    /**
     * Assigned only inside the synchronized block in doInBackground and read by saveCondition,
     * which changes its condition objects in place.
     */
    private ValueDecoder.ConditionHolder mDpPlanInfo;

    /**
     * DPプランチラ見せ用の各社の指定
     */
    public @interface DpCompany {
    }


    /**
     * DpPlanGlimpseApiクラス
     *
     * @param context 　コンテキスト
     * @param listener リスナー
     * @param carrierId ana/jr切替キーで使用
     * @param version DBに問い合わせる時のバージョン
     */
    public DpPlanGlimpseApi(@NonNull Context context,
                            @NonNull Listener listener,
                            @DpCompany int carrierId,
                            @Nullable String version) {
        super();

        mContext = context;
        mListener = listener;
        mCarrierId = carrierId;
        mVersion = version;
        client = DpHotelListClient.newInstance(context, carrierId);
    }

    /**
     * レスポンスデータをDBに保存する
     * backgroundThread
     */
    @WorkerThread
    private int[] saveResponse(@NonNull DpHotelListResponse response) {
        // Two-slot count array handed to saveHotelsWithPlans; it comes back as zeros when the
        // version is empty or the body has no response section.
        int[] count = new int[2];
        if (!TextUtils.isEmpty(mVersion)) {
            HotelSyncDao dao = new HotelSyncDao(mContext, mVersion, mCarrierId);

            if (response.response != null) {
                if (!TextUtils.isEmpty(response.response.outwardBoardYear) && !TextUtils.isEmpty(response.response.outwardBoardMonth) && !TextUtils.isEmpty(response.response.outwardBoardDay)) {
                    String year = response.response.outwardBoardYear;
                    String month = response.response.outwardBoardMonth;
                    String day = response.response.outwardBoardDay;
                }
                // Hotels and their plans are written before the condition rows built from the same
                // response.
                dao.saveHotelsWithPlans(response.response.hotelList, count, response.response.createDateLabel);

                // 検索条件を保存
                saveCondition(response.response);
            }
        }
        // onSaveResponse runs here on the worker thread, even when nothing was written because the
        // version or the response section was empty.
        if (mListener != null) {
            mListener.onSaveResponse(response, mCarrierId);
        }
        return count;
    }

    @WorkerThread
    private void saveCondition(@NonNull DpHotelListResponse.Response response) {
        // Response values overwrite the outward flight, homeward flight and stay fields. Since
        // mDpPlanInfo is the very ConditionHolder passed to startApi, the caller's object ends up
        // carrying the server's values.
        DpSearchCondition searchCondition = mDpPlanInfo.searchCondition;
        searchCondition.outwardBoardYear = response.outwardBoardYear;
        searchCondition.outwardBoardMonth = response.outwardBoardMonth;
        searchCondition.outwardBoardDay = response.outwardBoardDay;
        searchCondition.outwardDepAptCd = response.outwardDepartureAirportCode;
        searchCondition.outwardArrAptCd = response.outwardArrivalAirportCode;
        searchCondition.selectedOutwardFlightKey = response.outwardSelectedFlightKey;
        searchCondition.homewardBoardYear = response.homewardBoardYear;
        searchCondition.homewardBoardMonth = response.homewardBoardMonth;
        searchCondition.homewardBoardDay = response.homewardBoardDay;
        searchCondition.homewardDepAptCd = response.homewardDepartureAirportCode;
        searchCondition.homewardArrAptCd = response.homewardArrivalAirportCode;
        searchCondition.selectedHomewardFlightKey = response.homewardSelectedFlightKey;

        // These codes replace the location condition, which setupParams would send as kenCd, lrgCd
        // and smlCd on a later request made with this holder.
        mDpPlanInfo.locationCondition.prefectureCode = response.prefectureCode;
        mDpPlanInfo.locationCondition.largeAreaCode = response.largeAreaCode;
        mDpPlanInfo.locationCondition.smallAreaCode = response.smallAreaCode;

        searchCondition.stayYear = response.stayYear;
        searchCondition.stayMonth = response.stayMonth;
        searchCondition.stayDay = response.stayDay;
        searchCondition.stayCount = response.stayCount;
        mDpPlanInfo.searchCondition.roomCount = response.roomCount;

        // 空のworkIdはnullにする
        mDpPlanInfo.workDataCondition.workId = response.workId;
        if (TextUtils.isEmpty(mDpPlanInfo.workDataCondition.workId)) {
            mDpPlanInfo.workDataCondition.workId = null;
        }
        // Encrypted work data is stored exactly as received; no decoding happens here.
        mDpPlanInfo.workDataCondition.encryptedAirSearchTime = response.airSearchTimeEncrypt;
        mDpPlanInfo.workDataCondition.encryptedAirPrice = response.airPriceEncrypt;
        mDpPlanInfo.workDataCondition.encryptedWorkSearchCondition = response.workSearchConditionEncrypt;
        mDpPlanInfo.workDataCondition.encryptedRsvData = response.reserveDataEncrypt;

        //プランチラDBに保存する
        DpPlanGlimpseCondition data = new DpPlanGlimpseCondition();
        // Each condition part is serialized to JSON once, and isSelected starts as "0" for every
        // stored row.
        Gson mapper = new Gson();
        data.isSelected = "0";
        data.dpSearchConditionJson = mapper.toJson(mDpPlanInfo.searchCondition);
        data.dpLocationConditionJson = mapper.toJson(mDpPlanInfo.locationCondition);
        data.dpHotelConditionJson = mapper.toJson(mDpPlanInfo.hotelCondition);
        data.dpPlanConditionJson = mapper.toJson(mDpPlanInfo.planCondition);
        data.dpWorkDataConditionJson = mapper.toJson(mDpPlanInfo.workDataCondition);

        ArrayList<DpPlanGlimpseCondition> planGlimpseArray = new ArrayList<>();

        // One row per hotel: the shared data object takes each hotelCode in turn and a clone() of
        // it is added; for example, hotels A and B give two rows with the same condition JSON and
        // hotel codes A and B.
        for(DpHotel dpHotel : response.hotelList) {
            data.hotelCode = dpHotel.hotelCode;
            planGlimpseArray.add(data.clone());
        }
        // Rows go to PlanGlimpseDao under the same version and carrier as the hotel data.
        int count = new PlanGlimpseDao(mContext, mVersion, mCarrierId).insertAll(planGlimpseArray);

        new StringBuilder().append("count:").append(String.valueOf(count));
    }

    /**
     * パラメータを作成する
     *
     * @param kwds 　カンマ区切りの表示対象施設
     * @param searchCondition 検索条件
     * @param locationCondition ロケーション情報
     * @param hotelCondition 絞込検索条件
     * @param planCondition プラン条件
     * @param token トークン
     * @return パラメータのマップ
     */
    private Map<String, String> setupParams(@NonNull String kwds,
                                            @NonNull DpSearchCondition searchCondition,
                                            @NonNull DpLocationCondition locationCondition,
                                            @NonNull DpHotelCondition hotelCondition,
                                            @NonNull DpPlanCondition planCondition,
                                            @NonNull String token) {
        // LinkedHashMap keeps insertion order, and a later put of the same key replaces its value.
        // The location, fixed and carrier keys written after the condition objects therefore win
        // over any same-named keys those objects added.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Paging always starts at the first result.
        params.put("start", "1");

        // 検索条件
        searchCondition.toQueryParams(params);

        // 絞込検索条件
        hotelCondition.addParams(params);

        // プラン条件
        planCondition.addToMap(params);

        // ロケーション情報
        if (!TextUtils.isEmpty(locationCondition.prefectureCode)) {
            params.put("kenCd", locationCondition.prefectureCode);
        }
        if (!TextUtils.isEmpty(locationCondition.largeAreaCode)) {
            params.put("lrgCd", locationCondition.largeAreaCode);
        }
        if (!TextUtils.isEmpty(locationCondition.smallAreaCode)) {
            params.put("smlCd", locationCondition.smallAreaCode);
        }

        // 距離圏
        String distCd = "01";
        params.put("distCd", distCd);

        // ソート順
        String sort = "1";
        params.put("activeSort", sort);

        // トークン
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        String afCd = mCarrierId == 1 ? "JJ" : "AJ";
        params.put("afCd", afCd);
        params.put("dispYadNoList", kwds);
        // count is the number of comma-separated codes; for example, "101,202,303" gives 3, and
        // because String.split drops trailing empty pieces, "101,202," gives 2.
        params.put("count", String.valueOf(kwds.split(",").length));
        params.put("dispDpPlanFlg", "1");

        return params;
    }

    /**
     * キャンセルされていない場合に限りAPIを中断する
     */
    public void cancel() {
        if (client != null && !client.isCanceled()) {
            client.cancel();
        }
    }

    /**
     * キャンセルされているか
     * @return キャンセルされていればtrue
     */
    public boolean isCanceled() {
        return client != null && client.isCanceled();
    }

    /**
     * 接続タイムアウトを設定する
     * @param connectTimeout
     * @param readTimeout
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        if (client != null) {
            client.setTimeout(connectTimeout, readTimeout);
        }
    }

    /**
     * APIを実行する
     *
     * @param kwds カンマ区切りの表示対象施設
     * @param dpCondition 検索条件一式
     * @param token トークン
     */
    public void startApi(@Nullable String kwds, @Nullable ValueDecoder.ConditionHolder dpCondition, @Nullable String token) {
        // Without a listener the method returns before any request is made.
        if (mListener == null) {
            return;
        }

        // Missing hotel codes or conditions end at once with a null response and zero counts.
        if (TextUtils.isEmpty(kwds) || dpCondition == null) {
            mListener.onApiFinished(null, new int[2], mCarrierId);
            return;
        }

        // 未接続時はエラーコード無で戻す
        if (!NetworkUtils.isConnected(mContext)) {
            mListener.onApiFinished(null, new int[2], mCarrierId);
            return;
        }
        // Kept per request; saveCondition reads mDpPlanInfo, which is set from this on the worker thread.
        final ValueDecoder.ConditionHolder planInfo = dpCondition;

        // Parameters are built on the calling thread from the caller's condition objects, before
        // saveCondition can change them.
        Map<String, String> params = setupParams(kwds, dpCondition.searchCondition,
                dpCondition.locationCondition, dpCondition.hotelCondition, dpCondition.planCondition, token);

        client.callbackApi(params, new Callback<DpHotelListResponse>() {
            @Override
            public void success(final DpHotelListResponse dpHotelListResponse, Response response) {
                // Any resultStatus other than exactly "200" is reported unsaved, with the response
                // itself and zero counts.
                if ((dpHotelListResponse == null) || (!"200".equals(dpHotelListResponse.resultStatus))) {
                    mListener.onApiFinished(dpHotelListResponse, new int[2], mCarrierId);
                    return;
                }

                new AsyncTask<DpHotelListResponse, Void, int[]>() {

                    @Override
                    public int[] doInBackground(DpHotelListResponse... dpHotelListResponse) {
                        // An empty varargs array yields zero counts without saving.
                        if (dpHotelListResponse.length == 0) {
                            return new int[2];
                        }

                        // The lock on this instance serializes saves from overlapping requests, so
                        // another request cannot replace mDpPlanInfo between its assignment and
                        // the saveCondition call.
                        synchronized (DpPlanGlimpseApi.this) {
                            mDpPlanInfo = planInfo;
                            return saveResponse(dpHotelListResponse[0]);
                        }
                    }

                    @Override
                    public void onPostExecute(int[] count) {
                        // The count from saveResponse reaches the listener here, after
                        // onSaveResponse has already fired on the worker thread.
                        mListener.onApiFinished(dpHotelListResponse, count, mCarrierId);

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dpHotelListResponse);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The RetrofitError is not passed on; the listener sees only a null response and
                // zero counts.
                mListener.onApiFinished(null, new int[2], mCarrierId);
            }
        });

    }

    /**
     * DP絞込検索完了のリスナーインターフェース
     */
    public interface Listener {

        /**
         * APIが終了時のイベント
         * @param response レスポンスデータ
         * @param count データ数
         * @param carrierId 各社のID
         */
        void onApiFinished(DpHotelListResponse response, int[] count, int carrierId);

        /**
         * APIがレスポンスを保存した時のイベント
         * @param response レスポンスデータ
         * @param carrierId 各社のID
         */
        void onSaveResponse(DpHotelListResponse response, int carrierId);
    }

}
