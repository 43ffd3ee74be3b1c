/*
 * Sends a tracking beacon to an ad-measurement host and builds the JSON extension string that
 * travels in it. callApi reads title, page, conversion flag, action and JSON from the caller's map
 * under the MAP_KEY constants. It adds device data, the advertising id and hashed account data,
 * then posts everything as form fields on a background thread and returns null at once.
 * getExtendInfo is static and produces the value a caller places under MAP_KEY_JSON. Errors are
 * swallowed, so a failed send leaves no trace for the caller.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.common.util.HashUtil;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.rest.JalanRestClient;

import org.json.JSONObject;

import app.net.NetworkUtils;
import platform.core.config.UniqueIdProvider;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * リンクエージ用広告配信配管台とコンバージョン計測のアグリゲートクライアント
 */
public class LinkageAdRCOAggregateClient extends JalanRestClient.JsonClient {

    /**
     * Sent unchanged as form field "d" on every request.
     */
    private static final String D_DOMAIN_ID = "45";
    /**
     * Values for form field "w", also reused for field "o", where "1" means ad tracking is
     * allowed.
     */
    public static final String CONVERSION_FLG_OFF = "0";
    public static final String CONVERSION_FLG_ON = "1";
    /**
     * Action suffixes a caller may put under MAP_KEY_ACTION. They are sent as field "z" without
     * any check.
     */
    public static final String ACTION_TOP  = "_top";
    public static final String ACTION_PLAN_LIST = "_planlistinfo";
    public static final String ACTION_PLAN_DETAIL = "_planinfo";
    public static final String ACTION_HOTEL_DETAIL = "_yadoinfo";
    public static final String ACTION_OFFER = "_offer";
    public static final String ACTION_RESERVE_COMPLETE = "_yadoreserve";
    public static final String ACTION_MYPAGE = "_popup";
    /**
     * Map keys for callApi's params. Each one matches the form field its value is sent under, so
     * "t" goes out as t, "p" as p, and so on.
     */
    public static final String MAP_KEY_TITLE = "t";
    public static final String MAP_KEY_PAGE = "p";
    public static final String MAP_KEY_CONVERSION = "w";
    public static final String MAP_KEY_ACTION = "z";
    public static final String MAP_KEY_JSON = "e";

    public static final String TITLE_TOP = "トップページ";

    private Map<String, ?> mParams;
    private Context mContext;

    /**
     * Synchronous Retrofit call: returning Response means send blocks until the HTTP exchange
     * ends, which is why callApi runs it off the calling thread. Retrofit leaves any null argument
     * out of the form.
     */
    public interface Api {
        @FormUrlEncoded
        @POST("/mt")
        Response send(
                @Field("m") String advertisingId,
                @Field("o") String isTrackingEnabled,
                @Field("d") String domainId,
                @Field("h") String packageName,
                @Field("t") String title,
                @Field("p") String page,
                @Field("u") String capIdHashed,
                @Field("a") String appDetailInfo,
                @Field("l") String locale,
                @Field("z") String action,
                @Field("w") String conversionFlg,
                @Field("e") String json
        );
    }

    public LinkageAdRCOAggregateClient(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getScheme() {
        return "https";
    }

    @Override
    public String getAuthority() {
        // The host depends on the staging check, so the same build can target either server.
        // getEndpoint combines the host with the https scheme.
        return NetworkUtils.isStaging(mContext) ? "mt-stg.ads.example" : "mt.ads.example";
    }

    @Override
    public String getEndpoint() {
        // Builds the scheme plus the host with no path, so Api's "/mt" is appended to a bare
        // origin.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getScheme())
                .authority(getAuthority());
        return builder.build().toString();
    }

    /**
     * The params map is read later, inside the worker thread, so the caller must not change it
     * after this call. The method always returns null immediately, and the outcome of the request
     * is never reported.
     */
    public Response callApi(Map<String, ?> params) {
        mParams = params;
        final Map<String, ?> requestParams = params;
        // ネットワークアクセスのため非同期実行
        new Thread(new Runnable(){
            @Override
            public void run() {
                // Defaults used when the advertising id cannot be read: the id stays null, so
                // field m is omitted, and the tracking flag is "0".
                String advertisingId = null;
                String isTrackingEnabled = CONVERSION_FLG_OFF;
                AdvertisingIdClient.Info info = null;
                try {
                    // Blocking Play services lookup, another reason this code runs on the worker
                    // thread. Its failures are caught and the send goes ahead with the defaults.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NullPointerException e) {
                    // 広告IDが取得できない場合は未設定のまま送信する
                }

                if (info != null) {
                    advertisingId = info.getId();
                    // The flag becomes "1" only when the id was read and ad tracking is not
                    // limited. For example, a device with limiting switched on sends "0" even
                    // though its id is present.
                    if (!info.isLimitAdTrackingEnabled()) {
                        isTrackingEnabled = CONVERSION_FLG_ON;
                    }
                }

                String capId = JalanAuth.getCapId(mContext);
                String capIdHashed = null;
                if (capId != null) {
                    // Only the first 16 characters of the hash are sent. A null cap id sends no u
                    // field.
                    capIdHashed = HashUtil.hash(capId).substring(0, 16);
                }
                try {
                    String packageName = mContext.getPackageName();
                    // The casts assume String values. A value of another type throws
                    // ClassCastException, the catch below absorbs it, and nothing is sent.
                    String title = (String)requestParams.get(MAP_KEY_TITLE);
                    String page = (String)requestParams.get(MAP_KEY_PAGE);
                    String conversionFlg = (String)requestParams.get(MAP_KEY_CONVERSION);
                    String actionInfo = (String)requestParams.get(MAP_KEY_ACTION);
                    // Produces "Android/<release>/<model>/<version name>". If the package lookup
                    // throws, the catch skips the whole send.
                    String appDetailInfo = "Android/"+
                            android.os.Build.VERSION.RELEASE + "/" +
                            Build.MODEL + "/" +
                            mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                    // Locale.toString gives forms such as "ja_JP", with an underscore rather than
                    // a hyphen.
                    String locale = Locale.getDefault().toString();
                    String json = (String)requestParams.get(MAP_KEY_JSON);

                    Api api = createAdapter(Api.class);

                    // The return value is ignored. Retrofit reports network and HTTP failures by
                    // throwing, and the catch below drops them.
                    api.send(
                            advertisingId,
                            isTrackingEnabled,
                            D_DOMAIN_ID,
                            packageName,
                            title,
                            page,
                            capIdHashed,
                            appDetailInfo,
                            locale,
                            actionInfo,
                            conversionFlg,
                            json);

                    String mParam = "m="+advertisingId;
                    String oParam = "&o="+isTrackingEnabled;
                    String dParam = "&d="+D_DOMAIN_ID;
                    String hParam = "&h="+packageName;
                    String tParam = "&t="+title;
                    String pParam = "&p="+page;
                    String uParam = "&u="+capIdHashed;
                    String aParam = "&a="+appDetailInfo;
                    String lParam = "&l="+locale;
                    String zParam = "&z="+actionInfo;
                    String wParam = "&w="+conversionFlg;
                    String eParam = "&e="+json;

                    String query = mParam + oParam + dParam + hParam + tParam + pParam + uParam + aParam + lParam + zParam + wParam + eParam;
                } catch (Exception e) {
                    // エラーは無視する
                }
            }
        }).start();

        // 特に返すものがないのでnullを返す
        return null;
    }

    /**
     * リンケージ用広告配信配管事業側から指定されているjsonを取得する
     */
    public static String getExtendInfo(Context context, List<String> adcdList, List<String> yadNoList, String yadCoCode, String wArea, String rsvNo) {
        // Every optional argument becomes "" when it is null or empty, so each key is always
        // present in the output.
        Map<String, Object> map = new HashMap<>();
        String capId = JalanAuth.getCapId(context);
        String capIdHashed = null;
        if (capId != null) {
            // Truncated the same way as in callApi, so CID here equals field u of the beacon.
            capIdHashed = HashUtil.hash(capId).substring(0, 16);
        }
        map.put("CID", TextUtils.isEmpty(capIdHashed) ? "" : capIdHashed);
        // RUID is the full hash, not truncated like CID.
        map.put("RUID", HashUtil.hash(UniqueIdProvider.getRuid(context)));
        map.put("FPAGE", "TG_TOP");
        map.put("DEV", "AP");
        // A non-empty list is stored as a List, which JSONObject turns into a JSON array. For
        // example, ["A","B"] gives "ADCDL":["A","B"], while null or an empty list gives
        // "ADCDL":"".
        map.put("ADCDL", adcdList == null || adcdList.isEmpty() ? "" : adcdList);
        map.put("YADNOL", yadNoList == null || yadNoList.isEmpty() ? "" : yadNoList);
        map.put("YADCO", TextUtils.isEmpty(yadCoCode) ? "" : yadCoCode);
        map.put("WAREA", TextUtils.isEmpty(wArea) ? "" : wArea);
        map.put("ADTCD", "");
        map.put("ABTESTID", "");
        map.put("RSVNO", TextUtils.isEmpty(rsvNo) ? "" : rsvNo);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
