/*
 * Starts one background API request at a time and moves search parameters between intents and
 * maps. load parses a comma-separated key:value string into an ordered map and passes it to
 * startRequest. Holding the shared lock, startRequest cancels the running task, replaces the task
 * field with a new ApiTask and runs it. The task's callback re-enters onResult, which takes the
 * same lock. The static helpers copy guest and stay parameters between maps and intents without
 * touching that state.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.xml.ApiTask;
import app.xml.FirstCharHandler;

import app.net.DeviceIds;

import app.listener.JwsTask;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class RequestLauncher {

    public Context context;

    /**
     * The most recently started request; startRequest replaces it each time, so cancelTask targets
     * only the latest one.
     */
    public ApiTask<FirstCharHandler> task;

    public ReentrantLock lock;

    public RequestLauncher(Context context) {
        this.context = context;
        lock = new ReentrantLock();
    }

    public static boolean isActivityValid(Activity activity) {
        return true;
    }

    /**
     * Cancels with interruption allowed; does nothing when no task exists or it is already
     * cancelled.
     */
    public final void cancelTask() {
        final ApiTask<FirstCharHandler> localTask = task;
        if (localTask != null && !localTask.isCancelled()) {
            task.cancel(true);
        }
    }


    /**
     * The uuid is an MD5 hex digest of the device identifier. The output has the key:value,...
     * form parseParams reads, so an argument containing "," or ":" would shift the parsed pairs.
     */
    public static String buildTrackingParams(Context context, String tga_type, String tga_ad, String hotelCode, String planCode, String roomCode, String fromHotelPage, String gamenId) {
        String uuid = CommonUtils.md5Hex(DeviceIds.getOrCreateUuid(context));
        return "detailURL:JalanTOP,tga_linkage_type:" + tga_type + ",tga_ad_cd:" + tga_ad + ",yado_no:" + hotelCode + ",plan_cd:" + planCode + ",room_type_cd:" + roomCode + ",device:SA,gamen_id_from:" + fromHotelPage + ",gamen_id_to:" + gamenId + ",uuid:" + uuid;
    }

    /**
     * Returns null for null or empty input. The limit -1 keeps a trailing empty value, so "a:1,b:"
     * gives {a=1, b=""}. A repeated key keeps its first position but takes the last value.
     */
    public static LinkedHashMap<String, String> parseParams(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        } else {
            LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
            String[] pairs = input.split(",");
            for (String pair : pairs) {
                String[] keyValue = pair.split(":", -1);
                result.put(keyValue[0], keyValue[1]);
            }
            return result;
        }
    }

    @NonNull
    public static Map<String, Object> extractGuestParams(Map<String, Object> params) {
        // Copies only those of the three keys whose values are non-null; the result is never null
        // and is empty when none are present.
        Map<String, Object> out = new HashMap<>();
        Map<String, Object> guestCounts = (Map<String, Object>) params.get("notLoggedInGuestCount");
        if (guestCounts != null) {
            out.put("notLoggedInGuestCount", guestCounts);
        }
        String key = (String) params.get("notLoggedInRegionCode");
        if (key != null) {
            out.put("notLoggedInRegionCode", key);
        }
        key = (String) params.get("notLoggedInStayDay");
        if (key != null) {
            out.put("notLoggedInStayDay", key);
        }
        return out;
    }

    public static void putIntentExtrasIntoMap(HashMap<String, String> extras, Intent intent) {
        // Only non-empty extras are copied; each key except token is renamed, e.g. adultNum is
        // stored as sr_adult_num and wAreaCd as sr_widcd.
        if (!TextUtils.isEmpty(intent.getStringExtra("token"))) {
            extras.put("token", intent.getStringExtra("token"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("adultNum"))) {
            extras.put("sr_adult_num", intent.getStringExtra("adultNum"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("child1Num"))) {
            extras.put("sr_child1_num", intent.getStringExtra("child1Num"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("child2Num"))) {
            extras.put("sr_child2_num", intent.getStringExtra("child2Num"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("child3Num"))) {
            extras.put("sr_child3_num", intent.getStringExtra("child3Num"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("child4Num"))) {
            extras.put("sr_child4_num", intent.getStringExtra("child4Num"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("child5Num"))) {
            extras.put("sr_child5_num", intent.getStringExtra("child5Num"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("stayDay"))) {
            extras.put("sr_stay_day", intent.getStringExtra("stayDay"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("wAreaCd"))) {
            extras.put("sr_widcd", intent.getStringExtra("wAreaCd"));
        }
    }

    /**
     * Reads the map under the intent extra names (adultNum, stayDay, ...) and writes them under
     * the same names, skipping null or empty values.
     */
    public static void putMapIntoIntent(Intent intent, HashMap<String, String> extras) {
        if (!TextUtils.isEmpty(extras.get("token"))) {
            intent.putExtra("token", extras.get("token"));
        }

        if (!TextUtils.isEmpty(extras.get("adultNum"))) {
            intent.putExtra("adultNum", extras.get("adultNum"));
        }

        if (!TextUtils.isEmpty(extras.get("child1Num"))) {
            intent.putExtra("child1Num", extras.get("child1Num"));
        }

        if (!TextUtils.isEmpty(extras.get("child2Num"))) {
            intent.putExtra("child2Num", extras.get("child2Num"));
        }

        if (!TextUtils.isEmpty(extras.get("child3Num"))) {
            intent.putExtra("child3Num", extras.get("child3Num"));
        }

        if (!TextUtils.isEmpty(extras.get("child4Num"))) {
            intent.putExtra("child4Num", extras.get("child4Num"));
        }

        if (!TextUtils.isEmpty(extras.get("child5Num"))) {
            intent.putExtra("child5Num", extras.get("child5Num"));
        }

        if (!TextUtils.isEmpty(extras.get("stayDay"))) {
            intent.putExtra("stayDay", extras.get("stayDay"));
        }

        if (!TextUtils.isEmpty(extras.get("wAreaCd"))) {
            intent.putExtra("wAreaCd", extras.get("wAreaCd"));
        }
    }

    public void onResult(FirstCharHandler handler) {
        // Takes the lock startRequest holds, so a result is not handled while the task field is
        // being replaced.
        lock.lock();
        try {
            final int localResultCode = handler.statusCode;
        } finally {
            lock.unlock();
        }
    }

    public void load(String params) {
        // An empty or null string parses to null, and startRequest passes that null map to the
        // task.
        startRequest(parseParams(params));
    }

    public final void startRequest(LinkedHashMap<String, String> paramMap) {
        lock.lock();
        try {
            // The previous task must be cancelled before the field is overwritten, because
            // afterwards nothing here can reach it.
            cancelTask();
            final ApiTask<FirstCharHandler> localApiTask = new ApiTask<FirstCharHandler>(context, new FirstCharHandler(context));
            task = localApiTask;
            task.setCallback(new JwsTask.ResultCallback<FirstCharHandler>() {

                @Override
                public void onResult(FirstCharHandler response) {
                    RequestLauncher.this.onResult(response);
                }
            });
            // Runs on the shared thread-pool executor rather than AsyncTask's default serial one,
            // passing the map as a one-element array.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{paramMap});
        } finally {
            lock.unlock();
        }
    }
}
