/*
 * Asks a remote server whether newer app versions or notices exist for this app, and hands the
 * parsed results to a listener on the main thread. checkForUpdatesThrottled enforces a minimum gap
 * between checks through the shared static lastCheckTime and checkIntervalMillis, then starts an
 * UpdateCheckTask. That task reads the installed version name and calls parseUpdateResponse, which
 * gets its JSON from requestUpdateResponse and executeRequest. Server versions newer than the
 * installed one become VersionInfo entries, and each well-formed notice becomes a
 * NotificationInfo. Failures in the task reset lastCheckTime to 0, so the next call is not
 * throttled.
 */
package appupdate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.http.HttpClient;
import app.net.DebugLog;
import app.net.DeviceIds;
import app.net.StringUtils;
import app.net.UrlBuilder;

import app.task.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvizo.core.exception.R2SystemException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdateChecker {

    /**
     * Override for the locale sent to the server; when null, getLocale falls back to the device
     * default.
     */
    public static Locale locale;
    /**
     * Minimum gap between checks, five minutes unless setCheckInterval changes it; volatile
     * because it may be written and read on different threads.
     */
    public static volatile long checkIntervalMillis = DateUtils.MINUTE_IN_MILLIS * 5;
    /**
     * Start time of the last accepted check in epoch milliseconds; the initial 0 lets the first
     * call through, because the current time minus 0 exceeds any normal interval.
     */
    public static volatile long lastCheckTime;

    /**
     * Performs the check off the main thread; the generic parameters are only passed through, and
     * doInBackground always returns null.
     */
    public static class UpdateCheckTask<Params, Progress, Result> extends
            AsyncTask<Params, Progress, Result> {

        public final Context context;
        public final UpdateListener listener;
        /**
         * Set in onPreExecute before doInBackground runs, so the background work uses the locale
         * chosen when the task was launched.
         */
        public String localeTag;

        public UpdateCheckTask(Context context, UpdateListener listener,
                CheckCallback callback) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Result doInBackground(Params... params) {
            try {
                final PackageManager manager = context.getPackageManager();
                final String packageName = context.getPackageName();
                final String version = getVersionName(manager, packageName);
                final int sdkVersion = Build.VERSION.SDK_INT;

                final List<VersionInfo> versionInfoList = new ArrayList<>();
                final List<NotificationInfo> notificationInfoList = new ArrayList<>();
                // Fills both lists in place; if this throws, the listener is never called and the
                // outer catch runs instead.
                fetchUpdateInfo(manager, packageName, version, sdkVersion, localeTag, versionInfoList
                        , notificationInfoList, DeviceIds.getOrCreateUuid(this.context));

                if (DebugLog.isEnabled()) {
                    new StringBuilder().append("versionInfoList:").append(versionInfoList);
                    new StringBuilder().append("notificationInfoList:").append(notificationInfoList);
                }

                // Posts to the main looper so the listener can touch UI; the final local lists are
                // captured by the Runnable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null) {
                                listener.onUpdateInfoReceived(versionInfoList, notificationInfoList);
                            }
                        } catch (Exception e) {

                            if (DebugLog.isEnabled()) {
                                e.getMessage();
                            }
                            // An exception thrown by the listener also clears the throttle, so the
                            // next call can check again at once.
                            AppUpdateChecker.setLastCheckTime(0L);
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.isEnabled();
                // Resetting to 0 means the next checkForUpdatesThrottled call is not blocked by
                // the interval after a failed fetch or parse.
                AppUpdateChecker.setLastCheckTime(0L);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure is not passed on to any callback.
                    }
                });

            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Locale.toString gives forms such as "ja_JP", which are sent as the locale query
            // parameter.
            localeTag = AppUpdateChecker.getLocale(context).toString();
        }
    }

    /**
     * One server version newer than the installed one; versionUpCd and message are always set when
     * it is kept, and locale only when the server sent one.
     */
    public static class VersionInfo {
        public String message;
        public String version;
        public String versionUpCd;
        public String locale;

        @Override
        public String toString() {
            return "AppVersionInfo [message=" + message + ", version="
                    + version + ", versionUpCd=" + versionUpCd + ", locale="
                    + locale + "]";
        }
    }

    /**
     * One notice with its validity window and version range; name/value pairs from the server go
     * into propertyMap, where a repeated name overwrites the earlier value.
     */
    public static class NotificationInfo {
        public Date termTo;
        public Date termFrom;
        public String versionTo;
        public String versionFrom;
        public int number;
        public final HashMap<String, String> propertyMap = new HashMap<>();
        public String locale;

        public String getProperty(String key) {
            return propertyMap.get(key);
        }

        public void putProperty(String key, String value) {
            propertyMap.put(key, value);
        }

        @Override
        public String toString() {
            return "AppNotificationInfo [termTo=" + termTo + ", termFrom="
                    + termFrom + ", versionTo=" + versionTo + ", versionFrom="
                    + versionFrom + ", number=" + number + ", propertyMap="
                    + propertyMap + ", locale=" + locale + "]";
        }
    }

    /**
     * Same as the throttled variant, with no callback.
     */
    public static boolean checkForUpdates(Context context, UpdateListener listener) {
        return checkForUpdatesThrottled(context, listener, null);
    }

    public static boolean checkForUpdatesThrottled(Context context, UpdateListener listener
            , CheckCallback callback) {
        if (DebugLog.isEnabled()) {
            new StringBuilder().append("Checking timestamps. Prev : ").append(lastCheckTime).append(" / Now : ")
                    .append(System.currentTimeMillis()).append(" / Interval : ").append(checkIntervalMillis);
        }

        // For example, with an interval of 300000 ms, a last check at 1000000 and a current time
        // of 1200000, the gap of 200000 is below the interval, so false is returned and no task
        // starts.
        if (System.currentTimeMillis() - lastCheckTime < checkIntervalMillis) {
            DebugLog.isEnabled();
            return false;
        }
        // Stamped before the task starts, so a second call within the interval is rejected even
        // while the first check is still running.
        lastCheckTime = System.currentTimeMillis();

        try {
            // Returns true once the task is handed off; if scheduling throws, false is returned
            // and lastCheckTime keeps the time just stored, so calls within the interval stay
            // throttled.
            TaskExecutor.wrap(new UpdateCheckTask<Void, Void, Void>(context, listener, callback)).execute(new Void[0]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getVersionName(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return queryVersionName(pm, packageName);
    }

    public static void fetchUpdateInfo(PackageManager pm, String packageName, String version,
            int sdkVersion, String locale, List<VersionInfo> limitedVersions, List<NotificationInfo> reachedNotifications
            , String deviceId)
            throws PackageManager.NameNotFoundException, IOException, JSONException, R2SystemException {

        parseUpdateResponse(pm, packageName, version, sdkVersion, locale, limitedVersions, reachedNotifications
                , deviceId);
    }

    public static Request buildJsonRequest(String url) {
        return new Request.Builder().url(url).get()
                .header("content-type", "application/json").build();
    }

    /**
     * Takes the server base address from the manifest meta-data key R2_SDS_SERVER_URL, with a
     * built-in fallback when the key is absent; sdkVersion arrives already converted to a string.
     */
    public static String requestUpdateResponse(PackageManager pm, String packageName, String version,
            String sdkVersion, String locale, String deviceId)
            throws PackageManager.NameNotFoundException, IOException, R2SystemException {
        final ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data, and that case is handled like
        // a missing key.
        String address = info.metaData != null ? info.metaData.getString("R2_SDS_SERVER_URL") : null;


        if (DebugLog.isEnabled())
            new StringBuilder().append("address:").append(address);

        if (address == null) {
            address = "https://dev.api.example/sds-api";
        }

        // The key embeds the current time, so it is rebuilt for each request and two requests
        // carry different keys.
        final String appKey = ReportUtils.encodeWithTimestamp(packageName);

        // withAppendedPath adds "application/" as a path segment to the base address, and every
        // other value is added as a query parameter.
        final String url = UrlBuilder.create(Uri.withAppendedPath(Uri.parse(address), "application/").toString())
                .addParam("appIdText", packageName)
                .addParam("versionName", version)
                .addParam("appKey", appKey)
                .addParam("osVersion", sdkVersion)
                .addParam("locale", locale)
                .addParam("deviceId", deviceId)
                .addParam("apiVersion", "1.0")
                .addParam("sdkVersion", "1.0.30")
                .build();

        final Request request = buildJsonRequest(url);

        // The body is returned whatever the HTTP status, and any JSON problem is raised later by
        // the parser.
        return executeRequest(request).body().string();
    }

    public static String queryVersionName(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        final PackageInfo info = pm.getPackageInfo(packageName,
                PackageManager.GET_META_DATA);
        final String versionName = info.versionName;
        DebugLog.isEnabled();
        return versionName;
    }

    /**
     * Synchronized on the class; returns the override when it is set, otherwise the default locale
     * at the time of the call.
     */
    public static synchronized Locale getLocale(Context context) {

        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Runs the call synchronously on the calling thread, so it must not be called from the main
     * thread.
     */
    public static Response executeRequest(Request request) throws IOException {
        if (DebugLog.isEnabled()) {
            new StringBuilder().append("送信先: ").append(request.url());
        }

        final Response response = HttpClient.getClient().newCall(request).execute();

        if (DebugLog.isEnabled()) {
            Headers headers = response.headers();
            int count = headers.size();
            for (int i = 0; i < count; i++) {
                new StringBuilder().append("レスポンスヘッダ : ").append(headers.name(i))
                        .append("=").append(headers.value(i));
            }
        }

        return response;
    }

    /**
     * Updateをチェックする間隔を変更します。
     *
     * @param intervalMillis ミリ秒単位でのチェック間隔
     */
    public static void setCheckInterval(long intervalMillis) {
        checkIntervalMillis = intervalMillis;
    }

    public static interface UpdateListener {
        public void onUpdateInfoReceived(List<VersionInfo> versionInfos,
                List<NotificationInfo> notificationInfos);
    }

    public static interface CheckCallback {
    }

    /**
     * An empty response returns with both lists untouched, and a status other than OK (compared
     * ignoring case) throws R2SystemException. Entries are read only when results_returned is
     * exactly 1 and an application object is present; otherwise the method adds nothing.
     */
    public static void parseUpdateResponse(PackageManager pm, String packageName,
            String version, int sdkVersion, String locale, List<VersionInfo> limitedVersions,
            List<NotificationInfo> reachedNotifications
            , String deviceId)
            throws PackageManager.NameNotFoundException, IOException, JSONException, R2SystemException {
        String response = requestUpdateResponse(pm, packageName, version, String.valueOf(sdkVersion)
                , locale, deviceId);

        if (StringUtils.isEmpty(response)) {
            return;
        }

        // Expects a top-level "results" object holding "status", "results_returned" and
        // "application", with optional "version" and "notification" arrays inside it.
        JSONObject jsonResults = new JSONObject(response).getJSONObject("results");

        String status = jsonResults.getString("status");
        if (!"OK".equalsIgnoreCase(status)) {
            throw new R2SystemException("Server status is " + status);
        }

        if (jsonResults.getInt("results_returned") == 1 && jsonResults.has("application")) {
            JSONObject jsonApplication = jsonResults.getJSONObject("application");

            if (jsonApplication.has("version")) {
                JSONArray jsonArrayVersion = jsonApplication.getJSONArray("version");
                int count = jsonArrayVersion.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonVersion = jsonArrayVersion.getJSONObject(i);
                    if (jsonVersion.has("app_version")) {
                        String appVersion = jsonVersion.getString("app_version");
                        // Returns 1 when the server version is newer. For example, installed "1.2"
                        // against server "1.3" gives 1 and the entry is kept, while installed
                        // "1.3" against "1.3" gives 0 and it is skipped.
                        int compareResult = VersionComparer.compareVersions(version, appVersion);
                        if (compareResult > 0) {
                            VersionInfo versionInfo = new VersionInfo();
                            versionInfo.version = appVersion;
                            // Entries that lack either field are dropped whole rather than added
                            // half-filled.
                            if (!jsonVersion.has("versionup_cd") || !jsonVersion.has("versionup_message")) {
                                continue;
                            }

                            versionInfo.versionUpCd = jsonVersion.getString("versionup_cd");
                            versionInfo.message = jsonVersion.getString("versionup_message");
                            if (jsonVersion.has("locale")) {
                                versionInfo.locale = jsonVersion.getString("locale");
                            }

                            limitedVersions.add(versionInfo);
                        }
                    }
                }
            }

            if (jsonApplication.has("notification")) {
                JSONArray jsonArrayNotification = jsonApplication.getJSONArray("notification");

                int count = jsonArrayNotification.length();
                for (int i = 0; i < count; i++) {
                    // Each notice is parsed in its own try, so a malformed entry (bad number, bad
                    // date or missing data array) is skipped and the rest are still read.
                    try {

                        JSONObject jsonNotification = jsonArrayNotification.getJSONObject(i);

                        NotificationInfo notificationInfo = new NotificationInfo();
                        // The number is parsed from a JSON string, so "3" becomes 3, while a
                        // non-numeric value throws and the notice is skipped.
                        int number = Integer.parseInt(jsonNotification.getString("number"));
                        notificationInfo.number = number;
                        if (jsonNotification.has("version_from")) {
                            notificationInfo.versionFrom = jsonNotification.getString("version_from");
                        }
                        if (jsonNotification.has("version_to")) {
                            notificationInfo.versionTo = jsonNotification.getString("version_to");
                        }

                        // A new formatter is created for each notice with the default locale;
                        // term_from and term_to must both parse, or the whole notice is dropped.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        Date termFrom = dateFormat.parse(jsonNotification.getString("term_from"));
                        notificationInfo.termFrom = termFrom;
                        Date termTo = dateFormat.parse(jsonNotification.getString("term_to"));
                        notificationInfo.termTo = termTo;

                        // The data array is required, and a notice without one throws here and is
                        // skipped.
                        JSONArray jsonDatas = jsonNotification.getJSONArray("data");
                        int datasCount = jsonDatas.length();
                        for (int j = 0; j < datasCount; j++) {
                            JSONObject jsonData = jsonDatas.getJSONObject(j);
                            String name = jsonData.getString("name");
                            String value = jsonData.getString("value");

                            notificationInfo.putProperty(name, value);
                        }

                        if (jsonNotification.has("locale")) {
                            notificationInfo.locale = jsonNotification.getString("locale");
                        }

                        reachedNotifications.add(notificationInfo);
                    } catch (Exception e) {
                        DebugLog.isEnabled();
                    }
                }
            }
        } else {
            DebugLog.isEnabled();
        }
    }

    /**
     * Returns the value just stored; the task uses it to clear the throttle after failures.
     */
    public static long setLastCheckTime(long lastCheckTime) {
        return AppUpdateChecker.lastCheckTime = lastCheckTime;
    }
}
