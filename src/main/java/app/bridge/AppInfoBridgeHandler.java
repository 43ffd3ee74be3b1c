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

import tb.i_2;
import tb.j_2;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.analytics.JalanAnalytics;
import net.brisavik.android.auth.R;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

public class AppInfoBridgeHandler {
    /**
     * Handler() binds to the calling thread's Looper, so the caller must be on a thread that has
     * one, or the constructor throws. A new cached pool is created on every call.
     */
    public static void fetchAdvertisingIdInBackground(@NonNull j_2.d_2 reply) {
        // Created on the calling thread so the reply is posted back to it
        Handler mainThreadHandler = new Handler();
        Executors.newCachedThreadPool().execute(() -> fetchAdvertisingId(mainThreadHandler, reply));
    }

    /**
     * Tests that are not found, or whose case is "invisible_case", are left out of the answer.
     */
    public static void getAbTestVariants(@NonNull Context context, @NonNull j_2.d_2 reply) {
        Map<String, String> results = new HashMap<>();
        for(String target:AbTestRepository.targetVersions) {
            AbTest test = AbTestRepository.getInstance(context).findTest(target);
            if(test!= null&&!test.caseName.equals("invisible_case")) {
                results.put(target, test.caseName);
            }
        }
        reply.a(results);
    }

    public static void getSearchConditions(@NonNull Context context, @NonNull j_2.d_2 reply) {
        SharedPreferences prefs = context.getSharedPreferences((String) null, 0);
        SearchCondition cond = ConditionHelper.loadSearchCondition(prefs);
        HotelCondition hotelCond = ConditionHelper.loadHotelCondition(prefs);
        PlanCondition planCond = ConditionHelper.loadPlanCondition(prefs);
        reply.a(ConditionHelper.buildConditionParams(cond, hotelCond, planCond, false));
    }

    /**
     * Answers "" when there is no cursor or no row. Only the first row is read.
     */
    public static void getSpecialName(@NonNull Context context, @NonNull i_2 call, @NonNull j_2.d_2 reply) {
        String specialId = (String) call.b();
        Cursor cursor = new SpecialStore(context.getApplicationContext()).queryBySpecialId(specialId);
        String specialName = "";
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    specialName = cursor.getString(cursor.getColumnIndexOrThrow("special_name"));
                }
            } catch (Throwable e) {
                cursor.close();
                reply.a(specialName);
                throw e;
            }
            cursor.close();
            // Line breaks in this special's name are flattened to spaces
            if ("74DEF01C-E111-4556-A019-C6C4CC0276F0".equals(specialId) && !TextUtils.isEmpty(specialName)) {
                specialName = specialName.replaceAll("\n", " ");
            }
            reply.a(specialName);
        } else {
            reply.a("");
        }
    }

    public static void getJwsSettings(@NonNull Context context, @NonNull j_2.d_2 reply) {
        Map<String,String> jwsSettings = new HashMap<>();
        jwsSettings.put("baseUrl", JwsSettings.getBaseUrl(context));
        // The release key resource is passed to getApiKey as its fallback value.
        jwsSettings.put("apiKey",  JwsSettings.getApiKey(context, context.getString(R.string.jws_api_key_release)));
        jwsSettings.put("remotePropertiesBaseUrl", UrlResolver.resolveDebugUrl(context, "", null));
        reply.a(jwsSettings);
    }


    public static void isBookmarked(@NonNull Context context, @NonNull i_2 call, @NonNull j_2.d_2 reply) {
        String hotelCode = (String) call.b();
        HotelBookmarkDao dao = new HotelBookmarkDao(context.getApplicationContext());
        boolean exists = dao.exists(hotelCode);
        reply.a(exists);
    }

    public static void isBookmarkFull(@NonNull Context context, @NonNull j_2.d_2 reply) {
        HotelBookmarkDao dao = new HotelBookmarkDao(context.getApplicationContext());
        // The limit is 50 unsynced bookmarks: 49 answers false and 50 answers true.
        boolean isFull = dao.countNotSynced() >= 50;
        reply.a(isFull);
    }

    /**
     * Runs on the worker thread. The ID is read there, then handed to handler's thread for the
     * reply.
     */
    public static void fetchAdvertisingId(Handler handler, j_2.d_2 reply) {
        String advertisingId = JalanAnalytics.getAdvertisingId();
        handler.post(() -> replyWith(reply, advertisingId));
    }

    public static void replyWith(j_2.d_2 reply, String result) {
        reply.a(result);
    }
}
