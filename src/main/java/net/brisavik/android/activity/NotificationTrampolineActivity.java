/*
 * Passes the launching push-notification intent to CustomMessaging.handlePushIntent with the
 * application context, then finishes within onCreate, so it only relays the intent.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.push.CustomMessaging;

public final class NotificationTrampolineActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_trampoline);
        CustomMessaging.handlePushIntent(getApplicationContext(), getIntent());
        finish();
    }
}
