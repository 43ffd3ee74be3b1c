/*
 * Shows the relaunch modal. Each resume marks the modal as shown, clears its pending flag, cancels
 * notification 123 and stops RelaunchPressNotificationService. The page view is tracked as coming
 * from the notification only when that flag is set, and the flag is then cleared. One button
 * restarts the app from SplashActivity and closes the modal, and the other just closes it.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.notification.RelaunchPressNotificationService;
import net.brisavik.android.util.AppPreferences;

public final class RelaunchPressNotificationActivity extends Activity {

    private Button confirmButton;
    private TextView skipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and the no-title feature are applied before setContentView, which
        // requestWindowFeature requires.
        setTheme(2131558522);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903090);
        confirmButton = (Button) findViewById(R.id.send);
        confirmButton.setOnClickListener(new OpenAppClickListener(this));
        skipText = (TextView) findViewById(R.id.txt_dismiss);
        skipText.setOnClickListener(new DismissClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This cleanup runs on every resume, so returning to the modal repeats it; the
        // notification is cancelled by id and the service stopped with an explicit intent.
        AppPreferences.markRelaunchModalShown(getApplicationContext());
        AppPreferences.setRelaunchModalPending(getApplicationContext(), false);
        NotificationManager notifyMgr =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(123);
        final Intent relaunchPressNotificationSevice = new Intent(this, RelaunchPressNotificationService.class);
        stopService(relaunchPressNotificationSevice);

        // The flag is cleared before tracking, so a later resume of the same modal is counted as
        // the plain RELAUNCH_MODAL page.
        if (AppPreferences.isLaunchedFromRelaunchNotification(getApplicationContext())) {
            AppPreferences.setLaunchedFromRelaunchNotification(getApplicationContext(), false);
            AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
            analyticsUtils.trackPageView(Page.RELAUNCH_MODAL_FROM_NOTIFICATION);
        } else {
            AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
            analyticsUtils.trackPageView(Page.RELAUNCH_MODAL);
        }
    }

    /** Opens the app from its start screen and closes the modal. */
    private static final class OpenAppClickListener implements View.OnClickListener {
        private final Activity activity;

        OpenAppClickListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(activity, SplashActivity.class);
            // NEW_TASK with CLEAR_TOP brings SplashActivity to the front of its task and finishes
            // any activities above an existing instance. The modal itself is then finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /** Closes the modal. */
    private static final class DismissClickListener implements View.OnClickListener {
        private final Activity activity;

        DismissClickListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            // Closes only this modal; no analytics or preference change happens on dismiss.
            activity.finish();
        }
    }
}
