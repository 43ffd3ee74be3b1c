// Stand-in for Adobe's older mobile SDK (com.adobe.mobile.Analytics): keeps the install referrer
// handed on by the app's install receiver.
package com.adobe.mobile;

import android.content.Context;
import android.content.Intent;

public final class Analytics {

    private static String referrer;

    private Analytics() {
    }

    public static synchronized void processReferrer(Context context, Intent intent) {
        referrer = intent == null ? null : intent.getStringExtra("referrer");
    }

    public static synchronized String getReferrer() {
        return referrer;
    }
}
