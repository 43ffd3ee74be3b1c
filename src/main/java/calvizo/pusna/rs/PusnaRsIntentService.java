/*
 * Runs one client operation per intent on the IntentService worker thread: init, register,
 * unregister or send. onHandleIntent rejects actions outside the four in actionFilter, reads the
 * AppInfo and two flags from the extras, and hands them to a new PusnaClient built on the
 * application context. Failures are caught and logged only when debug logging is on.
 */
package calvizo.pusna.rs;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import app.net.DebugLog;

/**
 * RS用インテントサービス
 * <p/>
 * 単発通信用
 */
public class PusnaRsIntentService extends IntentService {

    private final IntentFilter actionFilter = new IntentFilter();

    public PusnaRsIntentService() {
        this("PusnaRsIntentService");
    }

    public PusnaRsIntentService(String name) {
        super(name);
        // These four actions are the only ones onHandleIntent accepts.
        actionFilter.addAction("calvizo.pusna.rs.action.INIT");
        actionFilter.addAction("calvizo.pusna.rs.action.REGISTER");
        actionFilter.addAction("calvizo.pusna.rs.action.UNREGISTER");
        actionFilter.addAction("calvizo.pusna.rs.action.SEND");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();

            if (!actionFilter.matchAction(action)) {
                if (DebugLog.isEnabled()) {
                    Log.w("R2PusnaRs", "Unknown action: " + action);
                }
                return;
            }

            if (DebugLog.isEnabled()) {
                Log.d("R2PusnaRs", "action: " + action);
            }

            // Defaults used when the intent has no extras: GCM registration on, forced
            // registration off, no AppInfo.
            boolean _gcmRegister = true;
            boolean _isRegisterGcmForced = false;
            AppInfo _appInfo = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                _appInfo = extras.getParcelable("appInfo");
                _gcmRegister = extras.getBoolean("gcmRegister", true);
                _isRegisterGcmForced = extras.getBoolean("forceRegisterGcm", false);
            }

            // Every action except UNREGISTER needs an AppInfo; without one, the intent is dropped.
            if (!"calvizo.pusna.rs.action.UNREGISTER".equals(action) && _appInfo == null) {
                if (DebugLog.isEnabled()) {
                    Log.w("R2PusnaRs", "AppInfo is null");
                }
                return;
            }

            if ("calvizo.pusna.rs.action.INIT".equals(action)) {
                // gcmRegister reaches only init and forceRegisterGcm only register; unregister
                // takes neither flag nor AppInfo.
                new PusnaClient(getApplicationContext()).init(_appInfo, _gcmRegister);
            } else if ("calvizo.pusna.rs.action.REGISTER".equals(action)) {
                new PusnaClient(getApplicationContext()).register(_appInfo, _isRegisterGcmForced);
            } else if ("calvizo.pusna.rs.action.UNREGISTER".equals(action)) {
                new PusnaClient(getApplicationContext()).unregister();
            } else if ("calvizo.pusna.rs.action.SEND".equals(action)) {
                new PusnaClient(getApplicationContext()).send(_appInfo);
            }

        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                Log.w("R2PusnaRs", "Exception: ", e);
            }
        }
    }
}
