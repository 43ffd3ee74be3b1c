/*
 * Creates AuthJsonTask requests for a chosen AuthAction. The constructor captures the application
 * context, an API key from JwsSettings and the app's package info. post maps the action to a
 * JwsAuthJsonClient subclass and builds it by reflection. When that client reports that it needs
 * an API key, post adds "version" and "key" entries to the caller's map before wrapping everything
 * in a task. get only forwards to post.
 */
package net.brisavik.android.ws.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.R;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;
import net.brisavik.android.rest.client.CampaignDirectPointClient;
import net.brisavik.android.rest.client.CardInfoClient;
import net.brisavik.android.rest.client.MailAddressClient;
import net.brisavik.android.rest.client.MemberInfoClient;
import net.brisavik.android.rest.client.PointInfoClient;
import net.brisavik.android.rest.client.ReservationCompleteClient;
import net.brisavik.android.rest.client.ReservationConfirmClient;
import net.brisavik.android.rest.client.ReservationPlanCheckClient;
import net.brisavik.android.rest.client.ReservationPlanClient;
import net.brisavik.android.rest.client.ReservationPointCheckClient;

/**
 * AUTH連携JSON WebService管理クラス
 *
 */
public final class AuthJsonWsManager {
    
    public final Context appContext;

    public final String apiKey;

    /**
     * Stays null when the package lookup in the constructor fails; putVersion then sends "000".
     */
    public PackageInfo packageInfo;

    /**
     * Each constant names the client class that post instantiates; that class needs a public
     * constructor taking a single Context, or post returns null.
     */
    public enum AuthAction {
        MEMBER(MemberInfoClient.class),
        RESERVATION_PLAN(ReservationPlanClient.class),
        RESERVATION_PLAN_CHECK(ReservationPlanCheckClient.class),
        POINT(PointInfoClient.class),
        RESERVATION_POINT_CHECK(ReservationPointCheckClient.class),
        CARD(CardInfoClient.class),
        RESERVATION_CONFIRM(ReservationConfirmClient.class),
        RESERVATION(ReservationCompleteClient.class),
        MAIL_ADDRESS(MailAddressClient.class),
        CAMPAIGN_DIRECT_POINT(CampaignDirectPointClient.class);

        public Class<? extends JwsAuthJsonClient> clientClass;

        AuthAction(Class<? extends JwsAuthJsonClient> clientClass) {
            this.clientClass = clientClass;
        }

        /**
         * Returns a raw Class, so the typed Constructor assignment in post is unchecked.
         */
        public static Class getClientClass(AuthAction authAction) {
            return authAction.clientClass;
        }
    }

    public AuthJsonWsManager(final Context context) {
        this.appContext = context.getApplicationContext();
        this.apiKey = JwsSettings.getApiKey(appContext, appContext.getString(R.string.jws_api_key_release));
        try {
            // NameNotFoundException is swallowed, so construction does not fail here and
            // packageInfo is left null instead.
            this.packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }


    /**
     * Adds the key only when "key" is absent or mapped to null, so a value the caller already set
     * is kept; params must be a mutable map.
     */
    public void putApiKey(Map<String, Object> params) {
        if (params.get("key") == null) {
            params.put("key", apiKey);
        }
    }

    public void putVersion(Map<String, Object> params) {
        if (params.get("version") == null) {
            int versionCode = packageInfo != null ? packageInfo.versionCode : 0;
            // %1$03d pads to at least three digits: versionCode 7 gives "007", while 1234 stays
            // "1234".
            params.put("version", String.format("%1$03d", versionCode));
        }
    }

    /**
     * 送信処理
     */
    @Deprecated
    public <T> AuthJsonTask<T> get(AuthAction authAction,
            final Map<String, Object> params, final Class<T> clazz, final String referer) {
        // Gives the same result as post called with the same arguments.
        return post(authAction, params, clazz, referer);
    }

    /**
     * 送信処理
     */
    public <T> AuthJsonTask<T> post(AuthAction authAction,
            final Map<String, Object> params, final Class<T> clazz, final String referer) {
        try {
            Class clientClass = AuthAction.getClientClass(authAction);
            Constructor<JwsAuthJsonClient> constructor = clientClass.getConstructor(Context.class);
            JwsAuthJsonClient client = constructor.newInstance(appContext);
            // The caller's map is changed in place; the version goes in before the key, and
            // neither is added for clients that do not need a key.
            if (client.isNeedApiKey()) {
                putVersion(params);
                putApiKey(params);
            }
            return new AuthJsonTask<>(this.appContext, client, params, clazz).setReferer(referer).addSmartPhoneAppID();
        } catch (NoSuchMethodException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        // Any of the four caught reflection failures ends here with null, including an exception
        // thrown inside the client constructor, so callers must check the result.
        return null;
    }

}
