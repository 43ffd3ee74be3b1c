/*
 * Broadcast receiver whose onReceive ignores every intent, so delivering one has no effect.
 */
package net.brisavik.android.bookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BookmarkAlarmReciever extends BroadcastReceiver {

    public BookmarkAlarmReciever() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 処理なし
    }
}
