/*
 * Fetches travel-pack campaign settings. fetch cancels any running task under a lock and then
 * starts a new one. On a 200 status, handleResponse stores the display flag, text and wire type
 * through AppSettings. On every status it then pushes the stored values to all Flutter channels as
 * updateDpRemoteProperties. A failed request therefore re-sends the previously stored values.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.location3.FlutterScreen;
import app.search.AppSettings;

import app.xml.ApiTask;
import app.xml.TravelPackParser;

import net.brisavik.android.JalanApplication;

import io.flutter.plugin.common.MethodChannel;

public class DpConfigLoader {

    public ApiTask<TravelPackParser> task;
    public ReentrantLock lock = new ReentrantLock();

    private void handleResponse(Context context, TravelPackParser result) {
        if (result.statusCode == 200) {
            boolean displayed = "1".equals(result.display);
            // The text is blanked when the campaign is not displayed, so earlier campaign text is
            // not kept or pushed.
            String tmp = displayed ? result.campaignText : "";

            AppSettings.setTopPackDisplayed(context, displayed);
            AppSettings.setTopPackSentence(context, tmp);
            AppSettings.setTopPackWireType(context, result.wireType);
        }
        pushDpProperties(context.getApplicationContext());
    }

    /**
     * Pushes updated DP properties to Flutter screen
     */
    public static void pushDpProperties(Context context) {
        Map<String, Object> settings = new HashMap<String, Object>() {{
            // isNative is true only when the stored wire type is exactly "1".
            put("isNative", AppSettings.getTopPackWireType(context).equals("1"));
            put("shouldShowCampaign", AppSettings.isTopPackDisplayed(context));
            put("campaignText", AppSettings.getTopPackSentence(context));
        }};
        Map<FlutterScreen, MethodChannel> map = ((JalanApplication) context.getApplicationContext()).flutterEngines;
        for (MethodChannel ch : map.values()) {
            ch.invokeMethod("updateDpRemoteProperties", settings);
        }
    }

    public final void cancelTask() {
        // The isCancelled check skips a task that was already cancelled; cancel(true) may
        // interrupt a running request.
        if ((task != null) && (!task.isCancelled())) {
            task.cancel(true);
        }
    }

    public void fetch(@NonNull Context context) {
        // The lock serializes concurrent fetch calls, so each one cancels its predecessor before
        // replacing the task field.
        lock.lock();
        try {
            cancelTask();
            task = new ApiTask<>(context, new TravelPackParser(context));
            task.setCallback(result -> handleResponse(context, result));
            LinkedHashMap<String, String> input = new LinkedHashMap<>(0);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{input});
        } finally {
            lock.unlock();
        }
    }

}
