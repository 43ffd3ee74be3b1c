/*
 * Turns Firebase data messages into local notifications and turns tapped notifications back into
 * an app launch. Incoming messages go through gate checks, then isValidMessage and its per-type
 * required fields. A notification is then built whose tap opens an "OPEN_ACTIVITY" intent carrying
 * every data field as a string extra. handlePushIntent reads those extras back and, only when the
 * app is not in the foreground, starts SplashActivity with the fields for the message type. The
 * single shared RANDOM supplies the PendingIntent request codes.
 */
package net.brisavik.android.push;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.campaign.CampaignTracker;
import app.search.FeatureToggle;
import app.search.LogUtils;

import activity.lifecycle.PushHandlingApplication;

import app.util.IntParser;

import notification.NotificationChannels;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.activity.SplashActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.R;

public final class CustomMessaging {

    /**
     * Shared by every caller through getRandom; nextInt can return any int, negatives included.
     */
    public static final Random RANDOM = new Random();

    public static class CustomNotificationMessagingService extends FirebaseMessagingService {

        @Override
        public void onNewToken(@NonNull String token) {
            // While the toggle is enabled, token refreshes are ignored entirely; otherwise only
            // the application context reaches the campaign tracker, and the token string itself is
            // not passed on.
            if (FeatureToggle.isEnabled()) return;

            CampaignTracker.trackCampaignOnToken(getApplicationContext());
        }

        @Override
        public void onMessageReceived(@NonNull RemoteMessage message) {
            // The checks run in order: toggle, empty getData() map, Application type, suppression,
            // non-null getNotification(). Only a message that passes all of them is posted.
            if (FeatureToggle.isEnabled()) return;

            if (message.getData().isEmpty()) {
                LogUtils.logWarning(TAG, "Data payload parameter is empty");
                return;
            }

            Application application = getApplication();
            if (!(application instanceof PushHandlingApplication)) {
                // This throws instead of returning, so an Application class that does not extend
                // PushHandlingApplication makes every data message fail loudly.
                throw new ClassCastException("FirebaseApplicationを継承したクラスをAndroidManifest.xmlに記述してください。詳しくはドキュメントを参照してください");
            }

            if (((PushHandlingApplication) application).isPushSuppressed()) {
                return;
            }

            if (message.getNotification() != null) {
                LogUtils.logInfo(TAG, "We can't handle notification parameter");
                return;
            }

            // The application context is passed on, not the service itself, so the notification
            // and its PendingIntent do not hold on to the service.
            handleMessage(message, getApplicationContext());
        }

        public static final String TAG = "CustomNotificationMessagingService";

        // ***** Basic Utilities *****
        public static int randomRequestCode() { return getRandom().nextInt(); }
        /**
         * A random UUID tag makes each posted notification new rather than a replacement, because
         * postNotification always uses id 0.
         */
        public static String createNotificationTag() { return "FCM-Notification:" + UUID.randomUUID().toString(); }

        // ***** Common Methods *****
        public static void handleMessage(RemoteMessage message, Context context) {
            // Invalid messages are dropped here without any log.
            if (!isValidMessage(message)) return;

            // The channel is set up before the builder is created and posted.
            NotificationChannels.createDefaultChannel(context);
            NotificationCompat.Builder notificationBuilder = buildNotification(context, message);
            postNotification(context, notificationBuilder);
        }

        public static boolean isValidMessage(RemoteMessage message) {
            Map<String, String> data = message.getData();
            String type = data.get("type");
            String url = data.get("url");
            String rsvNo = data.get("rsv_no");
            String yadoNo = data.get("yado_no");
            String ssc = data.get("ssc");
            String specialId = data.get("special_id");
            String stayDate = data.get("stay_date");
            String adultNum = data.get("adult_num");
            String largeAreaCd = data.get("large_area_cd");
            String smallAreaCd = data.get("small_area_cd");
            String onsenAreaCd = data.get("onsen_area_cd");

            // && binds tighter than ||, so the first clause rejects only when both rls_title and
            // _msg are empty. Types other than 24, 25, 32, 33 and 34 need nothing more. Type 34
            // also needs stay_date, an adult_num that IntParser accepts as an integer, and at
            // least one area code. For example, type "34" with stay_date and adult_num "2" and
            // only onsen_area_cd set passes. Type "25" with no rsv_no is rejected.
            return !(
                    // Must
                    TextUtils.isEmpty(message.getData().get("rls_title")) && TextUtils.isEmpty(message.getData().get("_msg"))
                            // for type 24
                            || ("24".equals(type) && TextUtils.isEmpty(url))
                            // for type 25
                            || ("25".equals(type) && TextUtils.isEmpty(rsvNo))
                            // for type 32
                            || ("32".equals(type) && TextUtils.isEmpty(yadoNo))
                            // for type 33
                            || ("33".equals(type) && TextUtils.isEmpty(specialId)) || ("33".equals(type) && TextUtils.isEmpty(ssc))
                            // for type 34
                            || ("34".equals(type) && (TextUtils.isEmpty(stayDate) || (!IntParser.isInteger(adultNum))
                                ||  (TextUtils.isEmpty(largeAreaCd)&&TextUtils.isEmpty(smallAreaCd)&&TextUtils.isEmpty(onsenAreaCd))
                            ))
            );
        }

        public static void postNotification(@NonNull Context context, @NonNull NotificationCompat.Builder builder) {
            NotificationManagerCompat notificationManagerHelper = NotificationManagerCompat.from(context);

            String notificationTag = createNotificationTag();
            // The id is fixed at 0; uniqueness comes only from the tag.
            int notificationId = 0;

            // If POST_NOTIFICATIONS is not granted, the notification is dropped with no log or
            // fallback.
            final int result = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
            if (result == PackageManager.PERMISSION_GRANTED) {
                notificationManagerHelper.notify(notificationTag, notificationId, builder.build());
            }
        }

        @NonNull
        public static Bundle toBundle(@NonNull RemoteMessage message) {
            Bundle bundle = new Bundle();
            // Every data entry becomes a string extra under the same key, so handlePushIntent can
            // read the keys back with getStringExtra.
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            return bundle;
        }

        @NonNull
        public static NotificationCompat.Builder
        buildNotification(@NonNull Context context, @NonNull RemoteMessage message) {

            // The title may be null when only _msg was sent, since isValidMessage accepts either
            // one.
            String title = message.getData().get("rls_title");
            String body = message.getData().get("_msg");

            // The second argument is the notification channel id; on Android 8 and later a
            // notification shows only in an existing channel.
            NotificationCompat.Builder builder
                    = new NotificationCompat.Builder(context, "jalan_default");

            builder.setContentTitle(title);
            if (!TextUtils.isEmpty(body)) {
                builder.setContentText(body);
            }
            // 通知アイコン
            builder.setSmallIcon(R.drawable.ic_stat_notification)
                    .setAutoCancel(true)
                    .setContentIntent(createContentIntent(context, message));
            return builder;
        }

        @NonNull
        public static Intent createOpenActivityIntent(@NonNull RemoteMessage message) {
            Bundle bundle = toBundle(message);
            Intent intent = new Intent();
            // There is no explicit component, so the action is resolved through an intent filter.
            // NEW_TASK is needed because the launch starts outside any existing activity.
            intent.setAction("OPEN_ACTIVITY");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            return intent;
        }

        public static PendingIntent createContentIntent(Context context, RemoteMessage message) {
            Intent intent = createOpenActivityIntent(message);
            // Limiting resolution to this app's own package keeps other apps from matching the
            // "OPEN_ACTIVITY" action.
            intent.setPackage(context.getPackageName());
            // Recent Android versions require PendingIntent mutability to be stated, and
            // FLAG_IMMUTABLE does this. FLAG_UPDATE_CURRENT refreshes extras only for an equal
            // intent with the same request code.
            return PendingIntent.getActivity(
                    context,
                    randomRequestCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    public static Random getRandom() {
        return RANDOM;
    }

    /**
     * Each call returns a new random id, attached to the launch intent as "push_id".
     */
    public static String createPushId() {
        return "PUSH-ID:" + UUID.randomUUID().toString();
    }

    public static void handlePushIntent(Context context, Intent intent) {
        // The cast fails with ClassCastException if the application is not a JalanApplication; the
        // null check below covers only a missing context.
        JalanApplication jalanApplication = (JalanApplication) context.getApplicationContext();
        if (jalanApplication == null) {
            // Applicationが無い場合は何もしない
            return;
        }
        final JalanApplication.AppForegroundTracker.ForegroundState foregroundState
                = jalanApplication.getForegroundState();
        // A tap while the app is in the foreground, or has just returned to it, starts nothing.
        if (foregroundState == JalanApplication.AppForegroundTracker.ForegroundState.FOREGROUND
                || foregroundState == JalanApplication.AppForegroundTracker.ForegroundState.RETURNED_TO_FOREGROUND) {
            // アプリがForeground状態の場合は処理なし
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final String type = intent.getStringExtra("type");
            final String url = intent.getStringExtra("url");
            final String rsvNo = intent.getStringExtra("rsv_no");
            final String yadoNo = intent.getStringExtra("yado_no");
            final String ssc = intent.getStringExtra("ssc");
            final String specialId = intent.getStringExtra("special_id");
            final String vos = intent.getStringExtra("vos");
            final String stayDate = intent.getStringExtra("stay_date");
            final String adultNum = intent.getStringExtra("adult_num");
            final String largeAreaCd = intent.getStringExtra("large_area_cd");
            final String smallAreaCd = intent.getStringExtra("small_area_cd");
            final String onsenAreaCd = intent.getStringExtra("onsen_area_cd");
            final String rlsMessageId = intent.getStringExtra("rls_message_id");
            if (!TextUtils.isEmpty(type)) {
                homeIntent.putExtra("type", type);

                // Type-specific extras are copied only when all of that type's required fields are
                // present. Otherwise only "type" goes along. For example, type "25" without rsv_no
                // launches with no reservation number.
                if ("33".equals(type)
                        && !TextUtils.isEmpty(specialId)
                        && !TextUtils.isEmpty(ssc)) {
                    homeIntent.putExtra("special_id", specialId);
                    homeIntent.putExtra("ssc", ssc);

                } else if ("25".equals(type)
                        && !TextUtils.isEmpty(rsvNo)) {
                    homeIntent.putExtra("rsv_no", rsvNo);

                } else if ("32".equals(type)
                        && !TextUtils.isEmpty(yadoNo)) {
                    homeIntent.putExtra("yado_no", yadoNo);

                } else if ("24".equals(type)
                        && !TextUtils.isEmpty(url)) {
                    // message_id and vos_for_url are copied even when null; state marks the launch
                    // as coming from a push.
                    homeIntent.putExtra("url", url);
                    homeIntent.putExtra("message_id", rlsMessageId);
                    homeIntent.putExtra("state", State.JALAN_PUSH);
                    homeIntent.putExtra("vos_for_url", vos);

                } else if ("34".equals(type)
                        && (!TextUtils.isEmpty(stayDate))
                        && IntParser.isInteger(adultNum)) {

                    // Unlike isValidMessage, this branch does not require any area code; each one
                    // is added only if non-empty.
                    homeIntent.putExtra("stay_date", stayDate);
                    homeIntent.putExtra("adult_num", adultNum);
                    if(!TextUtils.isEmpty(largeAreaCd)) homeIntent.putExtra("large_area_cd",largeAreaCd);
                    if(!TextUtils.isEmpty(smallAreaCd)) homeIntent.putExtra("small_area_cd", smallAreaCd);
                    if(!TextUtils.isEmpty(onsenAreaCd)) homeIntent.putExtra("onsen_area_cd", onsenAreaCd);
                }
            }

            // vos is forwarded for any type, including those with no other extras.
            if (!TextUtils.isEmpty(vos)) {
                homeIntent.putExtra("vos", vos);
            }
            // PUSH IDを付与
            String pushId = CustomMessaging.createPushId();
            homeIntent.putExtra("push_id", pushId);
            homeIntent.setClass(context, SplashActivity.class);
            // setFlags replaces the flags set above, so the launch uses NEW_TASK with CLEAR_TASK
            // only, and RESET_TASK_IF_NEEDED no longer applies.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // type is written again here even when empty or null, so the extra key is always
            // present for SplashActivity.
            homeIntent.putExtra("type", type);
            context.startActivity(homeIntent);

            // type が 0 の場合は通知タップを計測する
            if ("0".equals(type)) {
                AnalyticsUtils.getInstance((Application) context.getApplicationContext())
                        .trackPushPage(Action.TAP_NOTIFICATION, "0");
            }
        }
    }
}
