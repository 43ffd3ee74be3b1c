package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.search.ReviewHelper;
import app.search.AppSettings;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.activity.JalanFlutterActivity;

import app.database.NotificationDao;

import app.location3.FlutterScreen;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Native actions called from Flutter: tutorial flags, in-app review,
 * push and URL-scheme launches, and announcements.
 */
public class NativeActionHandlers {

    /**
     * Once set here, later URL-scheme launches are refused until the main screen has handled this
     * one (JalanFlutterActivity.onNewIntent sets it back to null).
     */
    public static Uri pendingUri = null;
    /**
     * Lives for the whole process and grows by one entry per launched push id, so a push id
     * launches the main screen at most once per process.
     */
    public static final ArrayList<String> handledPushIds = new ArrayList<>();

    /**
     * Tells Flutter whether the tutorial should still be shown.
     *
     * @param context              application context
     * @param result               channel result to deliver the value to
     */
    public static void shouldShowTutorial(@NonNull Context context,
                                          @NonNull MethodChannel.Result result) {
        // Inverted flag: true while the tutorial has not yet been shown.
        result.success(!AppSettings.isTutorialDisplayed(context));
    }

    /**
     * Flips the tutorial display flag to true
     * after the user completes the app tutorial.
     *
     * @param context application context
     * @param result  channel result to deliver confirmation to
     */
    public static void markTutorialAsRead(@NonNull Context context,
                                          @NonNull MethodChannel.Result result) {
        AppSettings.setTutorialDisplayed(context, true);
        result.success(true);
    }

    /**
     * Launches the in-app review flow.
     * Reports failure when no activity is attached.
     *
     * @param activity current activity hosting the dialog
     * @param result   channel result to deliver status to
     */
    public static void showAppReviewDialog(@Nullable Activity activity,
                                           @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(false);
            return;
        }
        // true only means the review request was made, not that a dialog appeared.
        ReviewHelper.requestReviewIfEligible(activity);
        result.success(true);
    }

    /**
     * Starts the main Flutter screen with the extras of the current intent,
     * at most once per push id.
     *
     * @param activity activity whose intent carries the push extras
     * @param result   channel result to deliver launch status to
     */
    public static void startPushLaunch(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(false);
            return;
        }
        Intent intent = activity.getIntent();
        String pushId = intent.getStringExtra("push_id");

        boolean isLaunched = false;
        // A missing or empty push_id never launches and is answered with false.
        if (!TextUtils.isEmpty(pushId) && !handledPushIds.contains(pushId)) {
            Intent newIntent =
                    JalanFlutterActivity.createIntent(
                            (JalanApplication) activity.getApplication(),
                            FlutterScreen.main
                    );
            // All extras are copied, including push_id, so the new screen sees the same push data.
            newIntent.putExtras(intent);
            activity.startActivity(newIntent);

            // The id is recorded only after startActivity returns; if it throws, the id stays
            // unrecorded and no reply is sent.
            handledPushIds.add(pushId);
            isLaunched = true;
        }
        // Flutter側へ通信完了を伝える
        result.success(isLaunched);
    }

    /**
     * Starts the main Flutter screen with the URI of the current intent,
     * only while no URI has been handled yet.
     *
     * @param activity activity whose intent carries the URL scheme data
     * @param result   channel result to deliver launch status to
     */
    public static void startUrlSchemeLaunch(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(false);
            return;
        }
        Uri currentUri = activity.getIntent().getData();
        boolean isLaunched = false;
        if (currentUri != null && pendingUri == null) {
            Intent newIntent =
                    JalanFlutterActivity.createIntent(
                            (JalanApplication) activity.getApplication(),
                            FlutterScreen.main
                    );
            newIntent.setData(currentUri);
            // 遷移後に使い回されないようにURIを削除
            activity.getIntent().setData(null);
            activity.startActivity(newIntent);
            pendingUri = currentUri;
            isLaunched = true;
        }
        // Flutter側へ通信完了を伝える
        result.success(isLaunched);
    }

    /**
     * Reads the first stored notification of rank "4" and returns its number,
     * title and content on the given channel. The map is delivered even when empty.
     *
     * @param context notification DAO context
     * @param result  channel result to deliver the notification map
     */
    public static void getLatestNotification(@NonNull Context context,
                                             @NonNull MethodChannel.Result result) {
        Map<String, Object> data = new HashMap<>();
        try {
            NotificationDao dao = new NotificationDao(context);
            final String InAppMessageRank = "4";
            // Rows are filtered by the importance value "4" as passed to findUnreadByImportance;
            // only the first row is used.
            try (Cursor cursor = dao.findUnreadByImportance(InAppMessageRank)) {
                if (cursor.moveToFirst()) {
                    int columnIndexNo = cursor.getColumnIndexOrThrow("notification_no");
                    int columnIndexTitle = cursor.getColumnIndexOrThrow("title");
                    int columnIndexContent = cursor.getColumnIndexOrThrow("content");
                    String notificationNo = cursor.getString(columnIndexNo);
                    String notificationTitle = cursor.getString(columnIndexTitle);
                    String notificationContent = cursor.getString(columnIndexContent);
                    // The number and content are required, but the title may be empty. All three
                    // values are read before any put, so the map holds either all three keys or
                    // none.
                    if (!TextUtils.isEmpty(notificationNo)
                            && !TextUtils.isEmpty(notificationContent)) {
                        data.put("notificationNumber", notificationNo);
                        data.put("content", notificationContent);
                        data.put("title", notificationTitle);
                    }
                }
            }
        } finally {
            result.success(data);
        }
    }

    /**
     * Flips the read flag for a stored notification and confirms the write on the given channel.
     *
     * @param context notification DAO context
     * @param call    Flutter call carrying the notification number
     * @param result  channel result to deliver completion to
     */
    public static void markSuperStrongAnnouncementAsRead(@NonNull Context context,
                                                         @NonNull MethodCall call,
                                                         @NonNull MethodChannel.Result result) {
        // The cast throws ClassCastException if call.arguments is not a String, and in that case no reply
        // is sent.
        String notificationNumber = (String) call.arguments;
        NotificationDao dao = new NotificationDao(context);
        dao.markAsRead(notificationNumber);
        // TRUE is sent whenever markAsRead returns without throwing, whether or not a row was
        // changed.
        result.success(Boolean.TRUE);
    }
}
