/*
 * Keeps A/B test assignments in a process-wide map keyed by test id, backed by a JSON list in the
 * "sds-abtest" shared preferences, and refreshes them from a remote API. fetchAbtests loads the
 * stored list into the map. If the map is still empty or the check interval has passed since the
 * stored checked time, it writes a new checked time and starts a FetchTask. The task sends app,
 * device and cached-test values as request headers. On an OK reply with the write flag on, it
 * saves the returned list and merges it into the map, then tells the listener on completion.
 * getAbtest and getTestcaseName read the map, loading it from preferences first when it is empty.
 */
package app.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import appupdate.ReportUtils;

import app.net.DebugLog;
import app.net.DeviceIds;
import app.net.StringUtils;

import app.task.TaskExecutor;

import app.jsonutil.JsonUtils;

import app.http.HttpClient;

import calvizo.sds.model.AbtestResponse;
import calvizo.sds.model.AbtestResponse.Abtest;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AbTestManager {

    /**
     * Shared by callers and the background task; keyed by Abtest.testId, so a later entry with the
     * same id replaces the earlier one, and entries leave only through clearCache.
     */
    public static final ConcurrentHashMap<String, Abtest> abtestCache = new ConcurrentHashMap<>();
    /**
     * Minimum gap between requests while the cache is non-empty: one day by default, 86,400,000
     * ms, and changeable through setCheckInterval.
     */
    public static long checkInterval = TimeUnit.DAYS.toMillis(1);

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Held by fetchAbtests so that the interval check and the write of the new checked time happen
     * as one step for concurrent callers.
     */
    public static final Object LOCK = new Object();

    public static String getVersionName(Context context) {
        return readVersionName(context);
    }

    /**
     * Returns the live map itself, so FetchTask's reads and puts act directly on the shared cache.
     */
    public static ConcurrentHashMap getCache() {
        return abtestCache;
    }

    public static long getCheckInterval() {
        return checkInterval;
    }

    public static String formatTimestamp(Long timestamp) {
        return formatTokyoTimestamp(timestamp);
    }

    /**
     * The raw Map goes through to buildRequest unchecked, so every key and value must be a String.
     */
    public static Request createRequest(String baseInfoUrl, Map params) {
        return buildRequest(baseInfoUrl, params);
    }

    public static String requestBody(Request request) throws IOException {
        return executeRequest(request);
    }

    public static void resetCache() {
        clearCache();
    }

    /**
     * Walks the current call stack and returns true if any frame's class equals the manifest's
     * Application class name; when no such class is declared the name is null, equals never
     * matches and the result is false.
     */
    public static boolean isCalledFromApplication(Context context) {
        String className = context.getApplicationInfo().className;
        Throwable throwable = new Throwable();
        StackTraceElement[] elements = throwable.getStackTrace();
        for (StackTraceElement element : elements) {
            String name = element.getClassName();
            if (name.equals(className)) {
                // Application クラスからの呼び出し
                return true;
            }
        }
        return false;
    }

    public static void clearCache() {
        abtestCache.clear();
    }

    /**
     * Renders epoch milliseconds in the Asia/Tokyo zone with a numeric offset, e.g. 0 gives
     * 1970-01-01T09:00:00.000+0900; any exception, including unboxing a null timestamp, returns
     * null.
     */
    public static String formatTokyoTimestamp(Long timestamp) {
        String ret = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            ret = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return null;
        }
        return ret;
    }

    /**
     * Every parameter becomes an HTTP header rather than a query or body field; the request has no
     * body, so OkHttp builds a GET.
     */
    public static Request buildRequest(String destination, Map<String, String> params) {
        Headers.Builder headers = new Headers.Builder();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // OkHttp's Headers.Builder rejects a null name or value, so a null parameter such as a
            // missing version name throws here.
            headers.add(entry.getKey(), entry.getValue());
            sb.append(entry.getKey());
            sb.append(": ");
            sb.append(entry.getValue());
            sb.append(LINE_SEPARATOR);
        }
        if (DebugLog.isEnabled()) {
            new StringBuilder().append("Send the following params to ").append(destination);
        }
        // header() replaces any content-type already added from the params with application/json.
        Request request = new Request.Builder()
                .url(destination)
                .headers(headers.build())
                .header("content-type", "application/json")
                .build();

        return request;
    }

    /**
     * Called by FetchTask.onPostExecute, which AsyncTask runs on the main thread.
     */
    public interface Listener {
        void onSuccess();
        void onError(Exception e);
    }

    /**
     * Sends the current app, device and cached-test state and updates the stored list and the map
     * from the reply; the outcome travels in resultCode and exception, and the Result value is
     * always null.
     */
    public static class FetchTask<Progress, Result> extends AsyncTask<Boolean, Progress, Result> {

        // context
        public final Context context;
        public final Listener listener;

        // return code
        public int resultCode = RESULT_CODE_SUCCESS;
        private static final int RESULT_CODE_SUCCESS = 1;
        private static final int RESULT_CODE_ERROR = 2;
        public Exception exception;

        public FetchTask(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * APIリクエスト
         *
         * @param params boolean適正テストケース判定
         * @return 結果
         */
        @Override
        public Result doInBackground(Boolean... params) {
            // Only the first argument counts; no argument or a null one means false.
            boolean isValidTestcase = false;
            if ((params != null) && (params.length > 0)) {
                Boolean validTestcase = params[0];
                if (validTestcase != null) {
                    isValidTestcase = validTestcase;
                }
            }
            try {
                SharedPreferences preferences = context.getSharedPreferences(
                        "sds-abtest", Context.MODE_PRIVATE);

                PackageManager pm = context.getPackageManager();
                String appPackage = context.getPackageName();
                // Ends as an error with no exception, so the listener gets onError(null).
                if (appPackage == null) {
                    DebugLog.isEnabled();
                    resultCode = RESULT_CODE_ERROR;
                    return null;
                }

                ApplicationInfo app = pm.getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
                Bundle metaData = app.metaData;
                // Server URL comes from the manifest meta-data key R2_SDS_SERVER_URL, with a
                // built-in default when the key or the whole bundle is absent.
                String serverUrl = metaData != null ? metaData.getString("R2_SDS_SERVER_URL") : null;
                if (serverUrl == null) {
                    serverUrl = "https://sds.example/sds-api";
                }
                String abtestRequestUrl = Uri.withAppendedPath(Uri.parse(serverUrl), "abtest/").toString();
                Map<String, String> requestParamsMap = new HashMap<>();
                requestParamsMap.put("appIdText", appPackage);

                String appKey = ReportUtils.encodeWithTimestamp(appPackage);
                requestParamsMap.put("appKey", appKey);
                requestParamsMap.put("deviceId", DeviceIds.getOrCreateUuid(context));
                requestParamsMap.put("versionName", AbTestManager.getVersionName(context));
                requestParamsMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                requestParamsMap.put("apiVersion", "1.0");
                requestParamsMap.put("sdkVersion", "1.0.30");

                String isValid = isValidTestcase ? "1" : "0";
                requestParamsMap.put("validTestcase", isValid);

                // Flattens each cached test into indexed keys, e.g. two entries give
                // abtests[0].testId through abtests[1].testcaseName; the index order follows map
                // iteration, not any sort.
                int abtestNum = 0;
                Collection<Abtest> abtests = AbTestManager.getCache().values();
                for (Abtest abtest : abtests) {
                    requestParamsMap.put("abtests[" + abtestNum + "].testId", abtest.testId);
                    requestParamsMap.put("abtests[" + abtestNum + "].abtestVersionId", abtest.abtestVersionId);
                    requestParamsMap.put("abtests[" + abtestNum + "].testcaseName", abtest.testcaseName);
                    abtestNum++;
                }

                String checkIntervalForLogging = String.valueOf(AbTestManager.getCheckInterval());
                requestParamsMap.put("debug_checkInterval", checkIntervalForLogging);

                // When the task was started by fetchAbtests, this reads the checked time that
                // method just wrote for this same request; 0 means none was ever stored, and the
                // value is then not sent.
                long checkedTimestamp = preferences.getLong("checked_timestamp", 0);
                if (checkedTimestamp > 0) {
                    String previousChecked = AbTestManager.formatTimestamp(checkedTimestamp);
                    requestParamsMap.put("debug_previousChecked", previousChecked);
                }
                long succeededTimestamp = preferences.getLong("succeeded_timestamp", 0);
                if (succeededTimestamp > 0) {
                    String previousSucceeded = AbTestManager.formatTimestamp(succeededTimestamp);
                    requestParamsMap.put("debug_previousSucceeded", previousSucceeded);
                }

                if (DebugLog.isEnabled()) {
                    new StringBuilder().append("ABTEST API REQUEST URL = ").append(abtestRequestUrl);
                    for (Map.Entry<String, String> entry : requestParamsMap.entrySet()) {
                        new StringBuilder().append("ABTEST API REQUEST PARAM ").append(entry.getKey())
                                .append(" = ").append(entry.getValue());
                    }
                }

                // execute
                String responseJson = AbTestManager.requestBody(AbTestManager.createRequest(abtestRequestUrl, requestParamsMap));

                if (DebugLog.isEnabled()) {
                    new StringBuilder().append("ABTEST API RESPONSE JSON = ").append(responseJson);
                }

                // Success needs a parsed reply whose results status equals OK; a null parse or any
                // other status is an error with no exception.
                AbtestResponse responseObject = JsonUtils.fromJson(responseJson, AbtestResponse.class);
                if (responseObject != null && responseObject.results != null &&
                        AbtestResponse.Status.OK.equals(responseObject.results.status)) {

                    // The success time is recorded as soon as the status is OK, before and
                    // regardless of the write flag.
                    preferences.edit()
                            .putLong("succeeded_timestamp", System.currentTimeMillis())
                            .apply();

                    // Only with writeFlg ON are the stored list and the map updated; otherwise the
                    // cache stays as it was.
                    if (AbtestResponse.WriteFlag.ON.equals(responseObject.results.writeFlg)) {

                        // 有効テストケース指定時はcacheを破棄
                        if (isValidTestcase) {
                            // Emptying the map first makes tests missing from the reply drop out;
                            // without the flag, new entries are merged over old ones and removed
                            // tests remain.
                            AbTestManager.resetCache();
                        }

                        // json保存
                        preferences.edit()
                                .putString("abtests", JsonUtils.toJson(responseObject.results.abtests))
                                .apply();

                        // CacheMap更新
                        List<Abtest> abtestList = responseObject.results.abtests;
                        // A null abtests list in the reply throws here, so the run ends on the
                        // error path after the JSON has been saved.
                        for (Abtest abtest : abtestList) {
                            AbTestManager.getCache().put(abtest.testId, abtest);
                            if (DebugLog.isEnabled()) {
                                new StringBuilder().append("UPDATE ABTEST CACHE MAP").append(abtest.toString());
                            }
                        }
                    }
                } else {
                    resultCode = RESULT_CODE_ERROR;
                }
            } catch (Exception e) {
                DebugLog.isEnabled();
                // Any failure from package lookup to JSON parsing ends here, with the exception
                // kept for onPostExecute.
                resultCode = RESULT_CODE_ERROR;
                exception = e;
            }
            return null;
        }

        /**
         * 結果をリスナーに通知
         *
         * @param result 結果
         */
        @Override
        public void onPostExecute(Result result) {
            // With no listener the outcome is simply dropped.
            if (listener == null) {
                return;
            }
            switch(resultCode) {
                case RESULT_CODE_SUCCESS:
                    listener.onSuccess();
                    break;
                case RESULT_CODE_ERROR:
                    listener.onError(exception);
                    break;
                default:
                    listener.onError(null);
            }
        }
    }

    /**
     * Lazy load: only an empty map triggers a read from preferences, so an id missing from a
     * non-empty map is not looked up there.
     */
    static public Abtest getAbtest(Context context, String testId){
        if (abtestCache.size() == 0) {
            loadCachedAbtests(context);
        }
        return abtestCache.get(testId);
    }

    static public String getTestcaseName(Context context, String testId){
        Abtest abtest = getAbtest(context, testId);
        String testcaseName = null;
        // An empty case name is reported as null, the same as a missing test.
        if (abtest != null && !StringUtils.isEmpty(abtest.testcaseName)){
            testcaseName = abtest.testcaseName;
        }
        return testcaseName;
    }

    // versionName の取得
    public static String readVersionName(Context context) {
        // Stays null if the package lookup fails.
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugLog.isEnabled()) {
                e.getMessage();
            }
        }
        return versionName;
    }

    public static boolean refreshAbtests(Context context, Listener listener) {
        // Passes false, so a write from the server merges into the map instead of clearing it
        // first.
        return fetchAbtests(context, listener, false);
    }

    /**
     * キャッシュを読み込み、チェック間隔を過ぎていればABテストAPIサーバーへリクエストする。
     * Application クラスからの呼び出しは許可しない。
     *
     * @param validTestcase テストケースの有効性
     * @return リクエストを開始した場合にtrue
     */
    public static boolean fetchAbtests(Context context, Listener listener, boolean validTestcase) {

        synchronized (LOCK) {
            // Checked before anything else, so a call from the Application class throws even when
            // it would otherwise return early.
            if (isCalledFromApplication(context)) {
                throw new IllegalStateException("Can not call init from application class.");
            }

            SharedPreferences preferences = context.getSharedPreferences(
                    "sds-abtest", Context.MODE_PRIVATE);
            // Loading first lets a stored list count as a non-empty cache, so a fresh process
            // waits out the interval instead of refetching.
            loadCachedAbtests(context);
            long lastChecked = preferences.getLong("checked_timestamp", 0);
            long now = System.currentTimeMillis();

            // E.g. with a one-day interval and a check 10 hours ago, a non-empty cache returns
            // false here; an empty cache always fetches, whatever the time.
            if (abtestCache.size() > 0 && (now - lastChecked) < checkInterval) {
                return false;
            }

            // The check time is written before the request runs, so even a failed request
            // postpones the next one by the full interval while the cache is non-empty.
            preferences.edit().putLong("checked_timestamp", now).apply();
            // Returns at once; the result arrives later through the listener.
            TaskExecutor.wrap(new FetchTask<Void, Void>(context, listener)).execute(validTestcase);

            return true;
        }
    }

    // 送信用
    public static String executeRequest(Request request) throws IOException {
        if (DebugLog.isEnabled()) {
            new StringBuilder().append("送信先: ").append(request.url());
        }

        OkHttpClient client = HttpClient.getClient();
        // Blocks until the response arrives, so callers must run off the main thread, as FetchTask
        // does.
        Response response = client.newCall(request).execute();

        if (DebugLog.isEnabled()) {
            Headers headers = response.headers();
            int length = headers.size();
            for (int i = 0; i < length; i++) {
                new StringBuilder().append("レスポンスヘッダ : ").append(headers.name(i))
                        .append("=").append(headers.value(i));
            }
        }

        // The whole body is read as a string whatever the HTTP status, so an error page also goes
        // on to JSON parsing.
        return response.body().string();
    }

    public static void setCheckInterval(long newCheckInterval) {
        checkInterval = newCheckInterval;
    }

    /**
     * Only adds entries: anything already in the map stays even if the stored list lacks it, and a
     * null parse result leaves the map untouched.
     */
    public static void loadCachedAbtests(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "sds-abtest", Context.MODE_PRIVATE);

        String cachedAbTests = preferences.getString("abtests", null);
        List<Abtest> abtestList = (List<Abtest>) JsonUtils.fromJsonByType(cachedAbTests, JsonUtils.listType(Abtest.class));

        if (abtestList != null) {
            for (Abtest abtest : abtestList) {
                abtestCache.put(abtest.testId, abtest);
                if (DebugLog.isEnabled()) {
                    new StringBuilder().append("PUT ABTEST CACHE MAP").append(abtest.toString());
                }
            }
        }
    }
}
