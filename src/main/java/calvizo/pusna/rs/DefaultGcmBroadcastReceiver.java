/*
 * Handles GCM broadcasts: received messages go to a queued work service, registration results
 * complete a pending fallback, and on older platforms an AUTHENTICATION_FAILED error starts a
 * direct GCMRegistrar register or unregister. The fallback path and handleRegistration share state
 * through PusnaPreferences: onReceive sets the fallback-requested flag, and handleRegistration
 * acts on a later REGISTRATION broadcast only when that flag is set. The service that receives
 * messages comes from this receiver's own manifest meta-data and defaults to
 * DefaultGcmIntentService. Any exception is swallowed and logged only when debug logging is on.
 */
package calvizo.pusna.rs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gcm.GCMRegistrar;

import app.net.DebugLog;
import calvizo.pusna.rs.store.PusnaPreferences;

/**
 * RS用デフォルトGCMレシーバー
 * <p/>
 * GCM プッシュ通知受信時のハンドラの実装
 * <p/>
 * PusnaPreferencesに保存されたアクション状態を元に、GCM登録・解除に失敗した場合のフォールバックならびに
 * メッセージの受信を行います。
 * <p/>
 * DefaultGcmIntentServiceを呼び出す際にJobIntentServiceを使用します。
 */
public class DefaultGcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (DebugLog.isEnabled()) {
                Log.d("R2PusnaRs",
                        "Broadcast received: " + intent);
                Log.d("R2PusnaRs",
                        "Broadcast received: " + "registration_id: " + intent.getStringExtra("registration_id")
                                + ", message_type: " + intent.getStringExtra("message_type")
                                + ", unregistered: " + intent.getStringExtra("unregistered"));
            }
            final String action = intent.getAction();
            String errorId = intent.getStringExtra("error");
            final String unregistered = intent.getStringExtra("unregistered");
            if (errorId != null && !TextUtils.isEmpty(errorId)) {
                // エラーが発生している場合は簡単ですが記録します。
                if (DebugLog.isEnabled()) {
                    Log.w("R2PusnaRs", errorId);
                }
                // Errors are acted on only for AUTHENTICATION_FAILED on API level GINGERBREAD_MR1
                // or lower; every other error falls through to normal action handling.
                if (errorId.equals("AUTHENTICATION_FAILED")) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        if (DebugLog.isEnabled()) {
                            Log.w("R2PusnaRs", "Registration failed(AUTHENTICATION_FAILED)");
                        }
                        // Check if already requested
                        if (PusnaPreferences.isGcmFallbackRequested(context)) {
                            if (DebugLog.isEnabled()) {
                                Log.w("R2PusnaRs", "Already requested gcm fallback");
                            }
                            // Returning here skips both the action dispatch and saveState, so a
                            // repeated failure cannot start another fallback.
                            return;
                        }

                        if (DebugLog.isEnabled()) {
                            Log.d("R2PusnaRs", "ERROR_AUTHENTICATION_FAILED state: " + PusnaPreferences.getRegistrationState(context));
                        }
                        // Check current state
                        int state = PusnaPreferences.getRegistrationState(context);
                        // Only registration states 1 and 3 start a fallback; any other state falls
                        // through to the action dispatch below.
                        switch (state) {
                            case 1:
                                // Try register with GCM client
                                if (DebugLog.isEnabled()) {
                                    Log.w("R2PusnaRs", "Using GCM Registration Fallback");
                                }
                                // The flag is set before the GCM call so that handleRegistration
                                // accepts the REGISTRATION broadcast that follows.
                                PusnaPreferences.setGcmFallbackRequested(context);
                                registerWithGcm(context.getApplicationContext());
                                return;
                            case 3:
                                // Unregister from GCM
                                if (TextUtils.isEmpty(unregistered)) {
                                    if (DebugLog.isEnabled()) {
                                        Log.w("R2PusnaRs", "Using GCM Unregistration Fallback");
                                    }
                                    PusnaPreferences.setGcmFallbackRequested(context);
                                    unregisterFromGcm(context.getApplicationContext());
                                }
                                return;
                        }
                    }
                }
            }
            // A null action throws here, and the catch below handles it without saving state.
            if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                enqueueMessage(context, intent);
            } else if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                handleRegistration(context, intent);
            } else {

                if (DebugLog.isEnabled()) {
                    Log.d("R2PusnaRs", "Unknown action: " + action);
                }
            }
            // State is saved only after the action dispatch, not on the early returns above.
            PusnaPreferences.saveState(context);
        } catch (final Exception e) {
            if (DebugLog.isEnabled()) {
                Log.w("R2PusnaRs", "Exception: ", e);
            }
        }
    }

    private void enqueueMessage(final Context context, final Intent intent) {
        // Work is queued under job ID 1000 on the resolved service class; for an ordered
        // broadcast, RESULT_OK is then set as the result code.
        JobIntentService.enqueueWork(context, getServiceClass(context), 1000, intent);
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }

    /**
     * MESSAGE_SERVICE に指定されたIntentServiceを取得します。
     * 取得できない場合は DefaultGcmIntentServiceを返します。
     *
     * @param context Context object
     * @return Class object of IntentService
     */
    protected Class getServiceClass(final Context context) {
        try {
            // A class name that cannot be loaded falls back to DefaultGcmIntentService instead of
            // failing.
            return Class.forName(this.getServiceClassName(context));
        } catch (ClassNotFoundException e) {
            if (DebugLog.isEnabled()) {
                Log.d("R2PusnaRs", "Cannot get meta-data of " + DefaultGcmBroadcastReceiver.class.getSimpleName(), e);
            }
            return DefaultGcmIntentService.class;
        }
    }

    /**
     * MESSAGE_SERVICE の値を取得します。
     * 取得できない場合は DefaultGcmIntentService のクラス名を返します。
     * @param context Context
     * @return クラス名
     */
    private String getServiceClassName(final Context context) {
        Bundle metaData = null;
        try {
            // The lookup uses this.getClass(), so a subclass declared in the manifest reads its
            // own meta-data entry.
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(new ComponentName(context, this.getClass()), PackageManager.GET_META_DATA);
            metaData = receiverInfo.metaData;

        } catch (PackageManager.NameNotFoundException e) {
            if (DebugLog.isEnabled()) {
                Log.d("R2PusnaRs", "Cannot get meta-data of " + DefaultGcmBroadcastReceiver.class.getSimpleName(), e);
            }
        }

        // Missing meta-data, a missing key and an empty value all resolve to the default service
        // name.
        String className = metaData != null ? metaData.getString("MESSAGE_SERVICE") : null;

        // If not specified, use the default service.
        return TextUtils.isEmpty(className) ? DefaultGcmIntentService.class.getName() : className;
    }

    private void handleRegistration(final Context context, final Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        if (DebugLog.isEnabled()) {
            Log.d("R2PusnaRs",
                    "Received registration ID: " + registrationId
                            + ", State: " + PusnaPreferences.getRegistrationState(context)
                            + ", GCM fallback: " + PusnaPreferences.isGcmFallbackRequested(context));
        }
        // Only states 1 and 3 react, and in both only when onReceive has set the fallback flag;
        // other broadcasts change nothing.
        int state = PusnaPreferences.getRegistrationState(context);
        switch (state) {
            case 1:
                // An empty registration ID is ignored; otherwise it is stored before
                // PusnaRegistrar.register runs.
                if (!TextUtils.isEmpty(registrationId) && PusnaPreferences.isGcmFallbackRequested(context)) {
                    // Store the registration ID
                    PusnaPreferences.setRegistrationId(context, registrationId);
                    PusnaRegistrar.getInstance(context).register();
                }
                break;
            case 3:
                // Check unregistration state from intent
                String unregistered = intent.getStringExtra("unregistered");
                if (PusnaPreferences.isGcmFallbackRequested(context)) {
                    // Without the unregistered extra, PusnaRegistrar.unregister is called; once
                    // the extra is present, the state moves to 4.
                    if (TextUtils.isEmpty(unregistered)) {
                        PusnaRegistrar.getInstance(context).unregister();
                    } else {
                        // Unregistration completed
                        PusnaPreferences.setRegistrationState(context, 4);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void registerWithGcm(final Context context) {
        String senderId = PusnaPreferences.getSenderId(context);
        // Without a stored sender ID, no GCM call is made and the receiver only logs when debug is
        // on.
        if (senderId == null) {
            if (DebugLog.isEnabled()) {
                Log.e("R2PusnaRs", "Sender ID is null.");
            }
            return;
        }
        GCMRegistrar.register(context, senderId);
    }

    private static void unregisterFromGcm(final Context context) {
        String senderId = PusnaPreferences.getSenderId(context);
        if (senderId == null) {
            if (DebugLog.isEnabled()) {
                Log.e("R2PusnaRs", "Sender ID is null.");
            }
            return;
        }
        GCMRegistrar.unregister(context);
    }
}
