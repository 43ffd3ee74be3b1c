/*
 * Routes incoming push messages from the Metis push SDK, which builds on Firebase messaging.
 * CustomNotificationMessagingService receives each message. It hands messages carrying an
 * rls_message_id to the SDK's default handling and shows the rest itself, after isDisplayable has
 * checked the data payload for the message's type. When a notification is opened,
 * CustomDataHandleNotificationService either defers to the SDK or calls startPushActivity. That
 * method copies the type-specific extras into a launcher intent, tags it with a fresh push ID, and
 * sends it to a running activity, HomeActivity or SplashActivity, depending on whether the
 * application has finished initializing. The required keys for each type are checked in both
 * isDisplayable and startPushActivity, so a new type means editing both.
 */
package net.brisavik.android.lignum;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import push.sdk.client.firebase.internal.core.MetisApplication;
import push.sdk.client.firebase.internal.core.notification.MetisPushSender;

import java.util.Map;
import java.util.UUID;

import jp.co.solnevan.lifestyle.android.firebase.messaging.MetisNotificationActionService;
import jp.co.solnevan.lifestyle.android.firebase.messaging.MetisPushMessagingService;

import push.sdk.client.firebase.internal.core.log.MetisLogger;

import app.campaign.CampaignTracker;
import app.search.FeatureToggle;
import app.util.IntParser;
import app.common.lib.util.IntentDispatcher;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.SplashActivity;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;

import notification.NotificationChannels;

public final class CustomMessaging {

    /**
     * rls通知かどうかを判定する
     */
    public static boolean isRlsMessage(String rlsMessageId) {
        // A message counts as rls when its rls_message_id is neither null nor empty; for example,
        // null or "" gives false and "abc" gives true.
        return isNotEmpty(rlsMessageId);
    }

    /**
     * 一意なプッシュIDを生成する
     */
    public static String createPushId() {
        // Each call yields a new random UUID after the fixed prefix, so every launch intent built
        // by startPushActivity carries a distinct 36-character value after the prefix.
        return "PUSH-ID:" + UUID.randomUUID().toString();
    }

    /**
     * Push通知からの起動を行う。
     *
     * @param context コンテキスト
     * @param intent  Push通知制御用インテント
     */
    public static void startPushActivity(Context context, Intent intent) {
        // These flags survive only when IntentDispatcher takes the intent, because both fallback
        // paths below replace them with setFlags.
        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // ペイロードキーバリュー
        String pushType = intent.getStringExtra("type");                        /* Type：Pushのタイプに依存 */
        String url = intent.getStringExtra("url");                              /* 遷移先URL */
        String rsvNo = intent.getStringExtra("rsv_no");                         /* reservation no */
        String yadoNo = intent.getStringExtra("yado_no");                       /* 宿番号 */
        String ssc = intent.getStringExtra("ssc");                              /* ssc */
        String specialId = intent.getStringExtra("special_id");                 /* 特集id */
        String vos = intent.getStringExtra("vos");                              /* vos */
        String stayDate = intent.getStringExtra("stay_date");                   /* 宿泊日 */
        String adultNum = intent.getStringExtra("adult_num");                   /* 大人人数 */
        String largeAreaCd = intent.getStringExtra("large_area_cd");            /* 大エリアコード */
        String smallAreaCd = intent.getStringExtra("small_area_cd");            /* 小エリアコード */
        String onsenAreaCd = intent.getStringExtra("onsen_area_cd");            /* 温泉エリアコード */
        String rlsMessageId = intent.getStringExtra("rls_message_id");          /* メッセージID */

        // Type-specific extras are copied only when that type's required keys are present. An
        // unknown type, or a known type missing a required key, forwards just type, vos and
        // push_id; for example, type 25 with an empty rsv_no carries no rsv_no extra.
        if (!TextUtils.isEmpty(pushType)) {
            startIntent.putExtra("type", pushType);
            // For type 24 the vos value is copied under vos_for_url as well as under vos further
            // down.
            if ("24".equals(pushType) && !TextUtils.isEmpty(url)) {
                startIntent.putExtra("url", url);
                startIntent.putExtra("message_id", rlsMessageId);
                startIntent.putExtra("state", State.JALAN_PUSH);
                startIntent.putExtra("vos_for_url", vos);
            } else if ("25".equals(pushType) && !TextUtils.isEmpty(rsvNo)) {
                startIntent.putExtra("rsv_no", rsvNo);
            } else if ("32".equals(pushType) && !TextUtils.isEmpty(yadoNo)) {
                startIntent.putExtra("yado_no", yadoNo);
            } else if ("33".equals(pushType) && !TextUtils.isEmpty(specialId) && !TextUtils.isEmpty(ssc)) {
                startIntent.putExtra("special_id", specialId);
                startIntent.putExtra("ssc", ssc);
            } else if ("34".equals(pushType) && !TextUtils.isEmpty(stayDate)
                    && IntParser.isInteger(adultNum)) {
                // Type 34 needs adult_num to pass IntParser.isInteger, but it is forwarded as the
                // original string. The three area codes are optional here, and each is copied only
                // when non-empty.
                startIntent.putExtra("stay_date", stayDate);
                startIntent.putExtra("adult_num", adultNum);
                if (!TextUtils.isEmpty(largeAreaCd)) {
                    startIntent.putExtra("large_area_cd", largeAreaCd);
                }
                if (!TextUtils.isEmpty(smallAreaCd)) {
                    startIntent.putExtra("small_area_cd", smallAreaCd);
                }
                if (!TextUtils.isEmpty(onsenAreaCd)) {
                    startIntent.putExtra("onsen_area_cd", onsenAreaCd);
                }
            }
        }
        // vos is forwarded for any type, including an empty or absent one, as long as vos itself
        // is non-empty.
        if (!TextUtils.isEmpty(vos)) {
            startIntent.putExtra("vos", vos);
        }

        // プッシュIDを追加する
        startIntent.putExtra("push_id", createPushId());

        // アプリ起動状態に帰属した振り分けを行う
        JalanApplication application = (JalanApplication) context.getApplicationContext();
        // An initialized application first offers the intent to IntentDispatcher, and HomeActivity
        // is started directly only when that returns false. An uninitialized application always
        // goes through SplashActivity instead.
        if (application != null && application.isInitialized()) {
            if (!IntentDispatcher.dispatchToRunningActivity(context, startIntent)) {
                startIntent.setClass(context, HomeActivity.class);
                // setFlags replaces the earlier NEW_TASK | RESET_TASK_IF_NEEDED pair, leaving only
                // NEW_TASK. The type extra is put again with the raw value, so the type key is
                // present even when the value was empty and skipped above.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.putExtra("type", pushType);
                context.startActivity(startIntent);
            }
        } else {
            startIntent.setClass(context, SplashActivity.class);
            // NEW_TASK with CLEAR_TOP is used on the uninitialized path, again overwriting the
            // flags set when the intent was built.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("type", pushType);
            context.startActivity(startIntent);
        }

        // The tap is tracked only for type "0", and only after the activity start has been issued.
        // Type "0" has no branch above, so its intent carries no type-specific extras.
        if ("0".equals(pushType)) {
            // 通知タップイベントを送信する
            AnalyticsUtils gaUtil = AnalyticsUtils.getInstance((Application) context.getApplicationContext());
            gaUtil.trackPushPage(Action.TAP_NOTIFICATION, "0");
        }
    }

    /**
     * 文字列がnullでも空でもないかを判定する
     */
    public static boolean isNotEmpty(@Nullable String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * 通知タップ時の処理を行うサービス
     */
    public static class CustomDataHandleNotificationService extends MetisNotificationActionService {

        /**
         * Falls back to the SDK's own handling only when type is empty and rls_message_id is set.
         * For example, type "" with rls_message_id "m1" goes to super, while type "24" with the
         * same id, or any message without an rls id, goes to startPushActivity with this service
         * as the context.
         */
        @Override
        public void handleNotificationOpen(Intent data) {

            // typeが空かつrlsからの通知の場合はMetisNotificationActionServiceでデフォルト実装を呼び出す
            boolean isRlsMessageWithoutDataMessage =
                    TextUtils.isEmpty(data.getStringExtra("type")) && isRlsMessage(data.getStringExtra("rls_message_id"));
            if (isRlsMessageWithoutDataMessage) {
                super.handleNotificationOpen(data);
            } else {
                startPushActivity(this, data);
            }
        }

    }

    /**
     * Receives Firebase messages and token updates for the Metis SDK, and skips all of this work
     * while FeatureToggle.isEnabled() returns true.
     */
    public static class CustomNotificationMessagingService extends MetisPushMessagingService {
        public static final String TAG2 = CustomNotificationMessagingService.class.getSimpleName();

        /**
         * 表示可能な通知であれば通知を組み立てて表示する
         */
        public void displayNotification(RemoteMessage remoteMessage) {
            // Messages that fail isDisplayable are dropped with no notification and no log entry.
            if (!isDisplayable(remoteMessage)) return;

            // Channel creation runs for every displayed message, ahead of building, so it does not
            // depend on any earlier call having created the channel.
            NotificationChannels.createDefaultChannel(this);
            NotificationCompat.Builder builder = MetisPushSender.createNotificationBuilder(this, remoteMessage);
            builder.setSmallIcon(R.drawable.ic_message2x);

            // 通知内容を_msgの値で上書きする
            String notificationMessage = remoteMessage.getData().get("_msg");
            if (!TextUtils.isEmpty(notificationMessage)) {
                builder.setContentText(notificationMessage);
            }

            MetisPushSender.showNotification(this, remoteMessage, builder);
        }

        /**
         * A message is shown only if rls_message_id, rls_title or _msg is non-empty. On top of
         * that, type 24 needs url, 25 needs rsv_no, 32 needs yado_no, and 33 needs both special_id
         * and ssc. Type 34 needs stay_date, adult_num passing IntParser.isInteger, and at least one area code. A
         * missing or unknown type passes. Example: type 34 with stay_date and adult_num but no
         * area code returns false.
         */
        public final boolean isDisplayable(RemoteMessage remoteMessage) {
            Map<String, String> data = remoteMessage.getData();
            String pushType = data.get("type");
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
            String rlsMessageId = data.get("rls_message_id");

            if (!CustomMessaging.isRlsMessage(rlsMessageId) &&
                    TextUtils.isEmpty(remoteMessage.getData().get("rls_title")) &&
                    TextUtils.isEmpty(remoteMessage.getData().get("_msg"))) {
                return false;
            }
            if (("24".equals(pushType) && TextUtils.isEmpty(url))
                    || ("25".equals(pushType) && TextUtils.isEmpty(rsvNo))
                    || ("32".equals(pushType) && TextUtils.isEmpty(yadoNo))
                    || ("33".equals(pushType) && TextUtils.isEmpty(specialId))
                    || ("33".equals(pushType) && TextUtils.isEmpty(ssc))
                    || ("34".equals(pushType) && (TextUtils.isEmpty(stayDate)
                    || !IntParser.isInteger(adultNum)
                    || (TextUtils.isEmpty(largeAreaCd) && TextUtils.isEmpty(smallAreaCd) && TextUtils.isEmpty(onsenAreaCd))))) {
                return false;
            }
            return true;
        }

        /**
         * 通知を表示する前に毎回実行されるメソッド
         * データペイロード含めて表示する通知の内容を制御できる
         */
        @Override
        public boolean showPushNotification(RemoteMessage remoteMessage) {
            // The notification is shown here directly, and the method returns false whether or not
            // anything was displayed.
            displayNotification(remoteMessage);
            return false;
        }

        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // While the toggle is enabled every message is ignored, before any payload check runs.
            if (FeatureToggle.isEnabled()) {
                return;
            }


            Map<String, String> data = remoteMessage.getData();
            // Only the data payload is examined, so a message with no data entries is logged at
            // debug level and dropped even if it has a notification payload.
            if (data.isEmpty()) {
                // 空のデータペイロードは不正な処理と判断して何もしない
                MetisLogger.debug(TAG2, "Data payload parameter is empty");
                return;
            }
            Application application = getApplication();
            // The application class must extend MetisApplication; otherwise the first non-empty
            // message throws ClassCastException instead of continuing.
            if (!(application instanceof MetisApplication)) {
                throw new ClassCastException("FirebaseApplicationを継承したクラスをAndroidManifest.xmlに記述してください。詳しくはドキュメントを参照してください");
            }
            // When push handling is disabled at the application level, processing ends here
            // without logging.
            if (((MetisApplication) application).isPushHandlingDisabled()) {
                return;
            }

            // Android 12以降は通知タップ時にActivityを開くよう指定する
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The entry is added before either branch below, so the message handed on already
                // contains it; older Android versions get no rls_click_action.
                data.put("rls_click_action", "OPEN_ACTIVITY");
            }

            // rls_message_idがある場合はrls側の通知処理を行う
            if (isRlsMessage(data.get("rls_message_id"))) {
                // rls messages are handled entirely by the SDK and never reach isDisplayable.
                super.onMessageReceived(remoteMessage);
            } else {
                // metisから送られてくるdata-payloadに依存するためnotification-payloadを考慮しない
                if (remoteMessage.getNotification() != null) {
                    // notification-payloadが指定されている場合は処理しない
                    MetisLogger.warn(TAG2, "We can't handle notification parameter");
                    return;
                }
                // Only data-only messages reach this point. They pass through showPushNotification
                // to displayNotification, where isDisplayable decides whether anything is shown.
                showPushNotification(remoteMessage);
            }
        }

        @Override
        public void onNewToken(String token) {
            if (FeatureToggle.isEnabled()) {
                return;
            }
            // The SDK's token handling runs first, and then the campaign tracker is told about the
            // new token using the application context.
            super.onNewToken(token);
            CampaignTracker.trackCampaignOnToken(this.getApplicationContext());
        }

    }

}
