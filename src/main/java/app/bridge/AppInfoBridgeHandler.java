/*
 * Answers Flutter method-channel calls with app-side data: A/B test case names, stored search
 * conditions, a special's display name, API settings and bookmark state. Each public handler takes
 * its input from the MethodCall or the Context and completes the MethodChannel.Result with
 * success. The advertising ID is the one value read off the calling thread.
 * fetchAdvertisingIdInBackground captures a Handler and runs fetchAdvertisingId on a pool thread.
 * fetchAdvertisingId then posts replyWith back through that Handler.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import abtest.AbTestRepository;
import app.database.HotelBookmarkDao;
import app.database.SpecialStore;
import app.history.ConditionHelper;
import app.search.UrlResolver;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.analytics.JalanAnalytics;
import net.brisavik.android.auth.R;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

public class AppInfoBridgeHandler {
    public static void fetchAdvertisingIdInBackground(@NonNull MethodChannel.Result reply) {
        // Created on the calling thread so the reply is posted back to it
        Handler mainThreadHandler = new Handler();
        // Each call creates its own cached pool. The pool thread only reads the ID and never
        // touches reply directly, so the reply is completed on the caller's thread.
        Executors.newCachedThreadPool().execute(() -> fetchAdvertisingId(mainThreadHandler, reply));
    }

    /**
     * Maps each target in AbTestRepository.targetVersions to its case name. A target is left out
     * when it has no test or its case is "invisible_case", so the reply can be an empty map.
     */
    public static void getAbTestVariants(@NonNull Context context, @NonNull MethodChannel.Result reply) {
        Map<String, String> results = new HashMap<>();
        for(String target:AbTestRepository.targetVersions) {
            AbTest test = AbTestRepository.getInstance(context).findTest(target);
            if(test!= null&&!test.caseName.equals("invisible_case")) {
                results.put(target, test.caseName);
            }
        }
        reply.success(results);
    }

    /**
     * Opens preferences with a null name, the same name HotelBridgeHandler.applySearchCondition
     * writes to. It loads the three conditions from them and replies with the params
     * ConditionHelper builds, passing false as the last flag.
     */
    public static void getSearchConditions(@NonNull Context context, @NonNull MethodChannel.Result reply) {
        SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        SearchCondition cond = ConditionHelper.loadSearchCondition(prefs);
        HotelCondition hotelCond = ConditionHelper.loadHotelCondition(prefs);
        PlanCondition planCond = ConditionHelper.loadPlanCondition(prefs);
        reply.success(ConditionHelper.buildConditionParams(cond, hotelCond, planCond, false));
    }

    /**
     * The call argument is the special id. Only the first matching row is read. A null cursor or
     * one with no rows replies with an empty string.
     */
    public static void getSpecialName(@NonNull Context context, @NonNull MethodCall call, @NonNull MethodChannel.Result reply) {
        String specialId = (String) call.arguments();
        Cursor cursor = new SpecialStore(context.getApplicationContext()).queryBySpecialId(specialId);
        String specialName = "";
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    specialName = cursor.getString(cursor.getColumnIndexOrThrow("special_name"));
                }
            } catch (Throwable e) {
                cursor.close();
                reply.success(specialName);
                throw e;
            }
            cursor.close();
            // Line breaks in this special's name are flattened to spaces
            if ("74DEF01C-E111-4556-A019-C6C4CC0276F0".equals(specialId) && !TextUtils.isEmpty(specialName)) {
                // Only this one id gets the replacement; every other name keeps its newlines.
                specialName = specialName.replaceAll("\n", " ");
            }
            reply.success(specialName);
        } else {
            reply.success("");
        }
    }

    /**
     * Replies with a three-key map. The API key lookup receives the jws_api_key_release string
     * resource as its second argument. The remote properties URL is resolved with an empty string
     * and a null third argument.
     */
    public static void getJwsSettings(@NonNull Context context, @NonNull MethodChannel.Result reply) {
        Map<String,String> jwsSettings = new HashMap<>();
        jwsSettings.put("baseUrl", JwsSettings.getBaseUrl(context));
        jwsSettings.put("apiKey",  JwsSettings.getApiKey(context, context.getString(R.string.jws_api_key_release)));
        jwsSettings.put("remotePropertiesBaseUrl", UrlResolver.resolveDebugUrl(context, "", null));
        reply.success(jwsSettings);
    }


    /**
     * Replies true when the hotel code given as the call argument is found by
     * HotelBookmarkDao.exists.
     */
    public static void isBookmarked(@NonNull Context context, @NonNull MethodCall call, @NonNull MethodChannel.Result reply) {
        String hotelCode = (String) call.arguments();
        HotelBookmarkDao dao = new HotelBookmarkDao(context.getApplicationContext());
        boolean exists = dao.exists(hotelCode);
        reply.success(exists);
    }

    public static void isBookmarkFull(@NonNull Context context, @NonNull MethodChannel.Result reply) {
        HotelBookmarkDao dao = new HotelBookmarkDao(context.getApplicationContext());
        // Full means countNotSynced returns 50 or more. For example, 49 replies false and 50
        // replies true.
        boolean isFull = dao.countNotSynced() >= 50;
        reply.success(isFull);
    }

    /**
     * Runs on the pool thread. Only the reply itself is posted through handler.
     */
    public static void fetchAdvertisingId(Handler handler, MethodChannel.Result reply) {
        String advertisingId = JalanAnalytics.getAdvertisingId();
        handler.post(() -> replyWith(reply, advertisingId));
    }

    public static void replyWith(MethodChannel.Result reply, String result) {
        reply.success(result);
    }
}
