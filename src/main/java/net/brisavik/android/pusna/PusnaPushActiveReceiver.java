/*
 * Builds the launcher intent that opens the app when a push broadcast arrives. It copies the push
 * "type" extra onto the intent and marks a matching stored, unopened notification as
 * "to_be_launched". It picks HomeActivity or SplashActivity depending on whether a "vos_code"
 * extra is present. Finally it starts that activity and records a push page view for the type, or
 * "0" when the push has none.
 */
package net.brisavik.android.pusna;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.SplashActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.cache.PushNotificationDao;
import net.brisavik.android.util.AppPreferences;

import calvizo.pusna.rs.k;

/**
 * PUSNAのpushインテントを受けるBroadcastReceiver
 */
public final class PusnaPushActiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent push_intent) {
        long now = System.currentTimeMillis();

        k lib = k
                .a(context);
        lib.a(now);
        if (lib.e()) {
            lib.d();
        } else {
            lib.b();
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A BroadcastReceiver's context is not an Activity, so NEW_TASK is required for
        // startActivity; RESET_TASK_IF_NEEDED together with MAIN/LAUNCHER brings the app up as a
        // launcher start would.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String msg_id = push_intent.getStringExtra("type");
        if (!TextUtils.isEmpty(msg_id)) {
            intent.putExtra("type", msg_id);
            // Only type "1" sets the preference flag; any other non-empty type is just passed on
            // as the "type" extra.
            if ("1".equals(msg_id)) {
                AppPreferences
                        .setPushTypeOneLaunched(context, true);
            }
        }
        // The first row found for the type is read positionally: column 2 is the opened flag and
        // column 3 the params. The status is changed only when the flag is "0" and params is
        // non-empty. The cursor is closed whether or not it had rows.
        if (!TextUtils.isEmpty(msg_id)) {
            PushNotificationDao pushDao = new PushNotificationDao(
                    context);
            Cursor c = pushDao.findByType(msg_id);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                String isOpened = c.getString(2);
                String params = c.getString(3);
                if ("0".equals(isOpened)) {
                    if (!TextUtils.isEmpty(params)) {
                        intent.putExtra("type", msg_id);
                        pushDao.updateStatus(msg_id, "to_be_launched");
                    }
                }
                c.close();
            } else if (c != null) {
                c.close();
            }
        }
        // With a vos_code of "A1", the code and the current time are saved to preferences,
        // formatted with the yyyyMMddHHmmss string resource. HomeActivity then gets the data
        // "?vos=A1&show_flg=1&starting=1". Without a vos_code, the intent opens SplashActivity and
        // carries no data.
        String vosCode = push_intent.getStringExtra("vos_code");
        if (!TextUtils.isEmpty(vosCode)) {
            AppPreferences.setVosCode(context, vosCode);
            AppPreferences.setVosCodeDate(context,
                    new SimpleDateFormat(context.getString(R.string.yyyyMMddHHmmss), Locale.getDefault())
                            .format(System.currentTimeMillis()));
            intent.setClass(context, HomeActivity.class);
            intent.setData(Uri.parse("?vos=" + vosCode + "&show_flg=1&starting=1"));
        } else {
            intent.setClass(context, SplashActivity.class);
        }
        context.startActivity(intent);

        // プッシュ通知からの起動を専用ページビューにてトラッキング
        AnalyticsUtils
                .getInstance((Application) context.getApplicationContext())
                .trackPushPage(Page.TOP_NOTIFICATION, TextUtils.isEmpty(msg_id) ? "0" : msg_id);
    }
}
