/*
 * Fetches ad glimpse entries and reports them through one callback. getLinkageAdGlimpse builds a
 * parameter map under a lock, cancelling any earlier task first. With isShowLoading true the map
 * carries the access token. Otherwise it carries party counts, the stay date and a region code
 * drawn from the latest destination history. It then starts a JwsJsonTask on the thread pool. The
 * callback gets (count, body, params) for a positive result count and (0, null, null) in the other
 * cases it handles, including when the history has no area. Set the callback before starting,
 * because results that arrive with no callback set are dropped.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import app.search.TaxRateUpdater;

import app.history.ConditionHelper;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.rest.client.LinkageAdGlimpseClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ws.json.LinkageAdGlimpse;

import app.database.DestinationHistoryStore;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;

public final class LinkageAdGlimpseApi {

    /**
     * Kept so the next start, or cancelLinkageAdGlimpseTask, can cancel the request that is in
     * flight.
     */
    private JwsJsonTask<LinkageAdGlimpse> mLinkageAdGlimpseTask;
    /**
     * Rebuilt on each start and handed to the callback alongside a positive result.
     */
    private HashMap<String, String> mLinkageAdGlimpseParams;
    private final Context mContext;
    /**
     * Serializes startLinkageAdGlimpseTask, so that one caller's cancel, map build and task start
     * do not interleave with another caller's.
     */
    private final ReentrantLock mLock;
    private LinkageAdGlimpseCallBack mLinkageAdGlimpseCallBack;

    public interface LinkageAdGlimpseCallBack {
        /**
         * glimpseNum is the parsed resultNumber when it is positive; otherwise it is 0 and
         * linkageAdGlimpse and params are null.
         */
        void initOfferLayout(int glimpseNum, LinkageAdGlimpse linkageAdGlimpse, HashMap<String, String> params);
    }

    public LinkageAdGlimpseApi(Context context) {
        mContext = context;
        mLock = new ReentrantLock();
    }

    private void startLinkageAdGlimpseTask(final boolean isShowLoading) {
        mLock.lock();

        try {
            // The earlier task is cancelled before the shared map and task fields are replaced.
            cancelLinkageAdGlimpseTask();
            mLinkageAdGlimpseParams = new HashMap<>();
            mLinkageAdGlimpseParams.put("fromId", "JalanTOP");
            mLinkageAdGlimpseParams.put("maxCnt", "2");
            if (isShowLoading) {
                // ログイン中
                mLinkageAdGlimpseParams.put("token", JalanAuth.getAccessToken(mContext));
            } else {
                // Loads the saved search condition from the preferences file opened with a null
                // name.
                SearchCondition searchCondition = ConditionHelper.loadSearchCondition(mContext.getSharedPreferences((String) null, Context.MODE_PRIVATE));

                int adultCount = searchCondition.adultCount;
                // Each count is sent only when positive, so a zero count leaves its key out of the
                // map instead of sending "0".
                if (adultCount > 0) {
                    mLinkageAdGlimpseParams.put("adultNum", String.valueOf(adultCount));
                }

                int elementarySchoolChildCount = searchCondition.elementarySchoolCount;
                if (elementarySchoolChildCount > 0) {
                    mLinkageAdGlimpseParams.put("child1Num", String.valueOf(elementarySchoolChildCount));
                }

                int infantMealAndBedCount = searchCondition.infantMealAndBedCount;
                if (infantMealAndBedCount > 0) {
                    mLinkageAdGlimpseParams.put("child2Num", String.valueOf(infantMealAndBedCount));
                }

                int infantMealOnlyCount = searchCondition.infantMealOnlyCount;
                if (infantMealOnlyCount > 0) {
                    mLinkageAdGlimpseParams.put("child3Num", String.valueOf(infantMealOnlyCount));
                }

                int infantBedOnlyCount = searchCondition.infantBedOnlyCount;
                if (infantBedOnlyCount > 0) {
                    mLinkageAdGlimpseParams.put("child4Num", String.valueOf(infantBedOnlyCount));
                }

                int infantNoOptionsCount = searchCondition.infantNoOptionsCount;
                if (infantNoOptionsCount > 0) {
                    mLinkageAdGlimpseParams.put("child5Num", String.valueOf(infantNoOptionsCount));
                }

                Date stayDate = searchCondition.stayDate;
                if (stayDate != null) {
                    // Formats the date as eight digits: year, month and day.
                    mLinkageAdGlimpseParams.put("stayDay", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(stayDate));
                }

                String largeAreaCode;
                // loadInBackground is called directly, so the query runs on the calling thread
                // while the lock is held; try-with-resources closes the cursor and skips a null
                // one.
                try (Cursor cursor = new DestinationHistoryStore(mContext, true, false, false).createNonLargeAreaLoader().loadInBackground()) {
                    if (cursor != null && cursor.moveToFirst()) {
                        largeAreaCode = cursor.getString(cursor.getColumnIndex("large_area_code"));
                        // Falls back to large_area_list when large_area_code is empty; either
                        // column may hold a comma-separated list.
                        if (TextUtils.isEmpty(largeAreaCode)) {
                            largeAreaCode = cursor.getString(cursor.getColumnIndex("large_area_list"));
                        }
                    } else {
                        largeAreaCode = null;
                    }
                }
                if (largeAreaCode != null && largeAreaCode.length() > 0) {
                    // Example: "a,b,c" splits into three codes, Math.random()*3 lies in [0,3), and
                    // the cast gives index 0, 1 or 2.
                    String[] largeAreaCodeSplit = largeAreaCode.split(",");
                    // Pick one of the large areas at random
                    String areaCd = largeAreaCodeSplit[(int) (Math.random() * largeAreaCodeSplit.length)];
                    // Maps the chosen large area to its prefecture and then to a region code; an
                    // empty region code omits wAreaCd, but the request still goes out.
                    String prefectureCode = new LargeAreaDataSource(mContext).getPrefectureCode(areaCd);
                    String wAreaCd = new PrefectureLookup(mContext).getRegionCode(prefectureCode);
                    if (!TextUtils.isEmpty(wAreaCd)) {
                        mLinkageAdGlimpseParams.put("wAreaCd", wAreaCd);
                    }
                } else {
                    // With no history area no request is made, and the callback gets (0, null,
                    // null) right away, on the calling thread with the lock still held.
                    if (mLinkageAdGlimpseCallBack != null) {
                        mLinkageAdGlimpseCallBack.initOfferLayout(0, null, null);
                    }
                    return;
                }
            }

            mLinkageAdGlimpseParams.put("deviceId", "a");

            TaxRateUpdater taxRateUpdater = new TaxRateUpdater(mContext);
            // tax_disp_flg is "1" when TaxRateUpdater reports the API enabled for that id, and "0"
            // otherwise.
            mLinkageAdGlimpseParams.put("tax_disp_flg", taxRateUpdater.isApiEnabled("uwa1200") ? "1" : "0");

            mLinkageAdGlimpseTask = new JwsJsonTask<>(mContext, new LinkageAdGlimpseClient(mContext), mLinkageAdGlimpseParams, LinkageAdGlimpse.class);
            // The lambda reads mLinkageAdGlimpseParams when it runs, not when the task was built,
            // so a newer start in between hands the newer map to the callback.
            mLinkageAdGlimpseTask.setCallback(entity -> {
                int glimpseNum = 0;
                if (entity != null && entity.getBody() != null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                    LinkageAdGlimpse linkageAdGlimpse = entity.getBody();
                    // An empty resultNumber counts as 0; only a positive count passes body and
                    // params, and every other case, including a null entity or body, ends in (0,
                    // null, null).
                    glimpseNum = TextUtils.isEmpty(linkageAdGlimpse.resultNumber) ? 0 : Integer.parseInt(linkageAdGlimpse.resultNumber);
                    if (glimpseNum > 0) {
                        if (mLinkageAdGlimpseCallBack != null) {
                            mLinkageAdGlimpseCallBack.initOfferLayout(glimpseNum, linkageAdGlimpse, mLinkageAdGlimpseParams);
                        }
                        return;
                    }
                }
                if (mLinkageAdGlimpseCallBack != null) {
                    mLinkageAdGlimpseCallBack.initOfferLayout(0, null, null);
                }
            });
            // Uses the shared thread pool, so this task does not wait behind AsyncTasks on the
            // default serial executor.
            mLinkageAdGlimpseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } finally {
            mLock.unlock();
        }
    }

    /**
     * Takes no lock itself; does nothing when no task was started or the task is already
     * cancelled.
     */
    public void cancelLinkageAdGlimpseTask() {
        if (mLinkageAdGlimpseTask != null && !mLinkageAdGlimpseTask.isCancelled()) {
            mLinkageAdGlimpseTask.cancel(true);
        }
    }

    public void getLinkageAdGlimpse(final boolean isShowLoading) {
        startLinkageAdGlimpseTask(isShowLoading);
    }

    public void setLinkageAdGlimpseCallBack(LinkageAdGlimpseCallBack linkageAdGlimpseCallBack) {
        mLinkageAdGlimpseCallBack = linkageAdGlimpseCallBack;
    }

}
