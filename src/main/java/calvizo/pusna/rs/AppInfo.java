/*
 * Collects app, device, diagnostics and push values into one object that can be turned into JSON
 * and passed between components as a Parcelable. Top-level values live in a plain map, while the
 * four nested groups are PusnaMap instances, and each group is written under its own JSON key only
 * when it holds entries. writeToParcel and CREATOR write and read the five maps in the same fixed
 * order, which both sides must keep.
 */
package calvizo.pusna.rs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.DebugLog;
import calvizo.core.util.StringUtil;

/**
 * アプリ情報送信用
 *
 */
public class AppInfo implements Parcelable {

    /**
     * デバイス情報
     */
    static class DeviceInfo extends PusnaMap {
    }

    /**
     * 診断情報
     */
    static class DiagnosticsInfo extends PusnaMap {
    }

    /**
     * Push情報
     */
    static class PushInfo extends PusnaMap {
    }

    /**
     * アプリ詳細情報
     */
    static class AppDetailInfo extends PusnaMap {
    }

    /**
     * デバイス情報
     */
    DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * 診断情報
     */
    DiagnosticsInfo diagnosticsInfo = new DiagnosticsInfo();

    /**
     * Push情報
     */
    PushInfo pushInfo = new PushInfo();

    /**
     * アプリ詳細情報
     */
    AppDetailInfo appDetailInfo = new AppDetailInfo();

    /**
     * 基本情報
     */
    Map<String, Object> values = new HashMap<String, Object>();

    AppInfo() {
    }

    /**
     * Values read by these getters must have been stored as strings, or the cast fails.
     */
    String getAppId() {
        return (String) values.get("appId");
    }

    void setOs(String os) {
        values.put("os", os);
    }

    String getDeviceId() {
        return (String) values.get("deviceId");
    }

    void setToken(String token) {
        // A token that StringUtil.hasText rejects is ignored, and any earlier token stays in
        // place.
        if (StringUtil.hasText(token)) {
            pushInfo.put("token", token);
        }
    }

    String getToken() {
        return (String) pushInfo.get("token");
    }

    /**
     * With isOverwrite true the value is written only when the key is absent or maps to null; with
     * false it is also written over an empty string. Neither branch replaces a non-empty value:
     * putValue("os", "b", false) over "" stores "b", while the true form keeps "".
     */
    void putValue(String key, String value, boolean isOverwrite) {
        if (isOverwrite) {
            if (values.get(key) == null) {
                values.put(key, value);
            }
        } else {
            String v = (String) values.get(key);
            if (TextUtils.isEmpty(v)) {
                values.put(key, value);
            }
        }
    }

    void putValue(String key, String value) {
        // Uses the branch that keeps an existing empty string.
        putValue(key, value, true);
    }

    /**
     * JSON文字列を取得します。
     *
     * @return JSON文字列
     * @throws JSONException
     */
    String toJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> iterator = values.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof String) {
                String text = (String) value;
                // Empty strings are sent as JSON null, so an os value of "" becomes "os":null.
                if (TextUtils.isEmpty(text)) {
                    value = null;
                }
            }
            jsonObject.put(entry.getKey(), value == null ? JSONObject.NULL: value);
        }

        // Empty groups are left out entirely rather than sent as empty objects.
        if (!deviceInfo.isEmpty()) {
            jsonObject.put("device", deviceInfo.toJson());
        }

        if (!diagnosticsInfo.isEmpty()) {
            jsonObject.put("diagnostics", diagnosticsInfo.toJson());
        }

        if (!pushInfo.isEmpty()) {
            jsonObject.put("push", pushInfo.toJson());
        }

        if (!appDetailInfo.isEmpty()) {
            jsonObject.put("app", appDetailInfo.toJson());
        }

        if (DebugLog.isEnabled()) {
            // Indent 2 is only for the debug log; the returned string is compact.
            Log.d("R2PusnaRs", "JSON: \n" + jsonObject.toString(2));
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer(1000);
        buffer.append("AppInfo {").append(values.toString());
        buffer.append(", device ").append(deviceInfo.toString());
        buffer.append(", diagnostics ").append(diagnosticsInfo.toString());
        buffer.append(", push ").append(pushInfo.toString());
        buffer.append(", app ").append(appDetailInfo.toString());
        buffer.append('}');

        return buffer.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readAppInfo exactly, because the parcel is read back by position.
        dest.writeMap(values);
        dest.writeMap(deviceInfo);
        dest.writeMap(diagnosticsInfo);
        dest.writeMap(pushInfo);
        dest.writeMap(appDetailInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {

        @Override
        public AppInfo createFromParcel(Parcel source) {
            return readAppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return newAppInfoArray(size);
        }

        public AppInfo readAppInfo(Parcel source) {
            AppInfo appInfo = new AppInfo();
            // Entries go into the maps the new AppInfo already created, so the nested groups keep
            // their own types.
            source.readMap(appInfo.values, Map.class.getClassLoader());
            source.readMap(appInfo.deviceInfo, DeviceInfo.class.getClassLoader());
            source.readMap(appInfo.diagnosticsInfo, DiagnosticsInfo.class.getClassLoader());
            source.readMap(appInfo.pushInfo, PushInfo.class.getClassLoader());
            source.readMap(appInfo.appDetailInfo, AppDetailInfo.class.getClassLoader());
            return appInfo;
        }

        public AppInfo[] newAppInfoArray(int size) {
            return new AppInfo[size];
        }
    };
}
