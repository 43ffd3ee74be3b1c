/*
 * Holds the content URI for notifications, which appends sds_notification to the provider's base
 * URI.
 */
package app.sds;

import android.net.Uri;

import net.brisavik.android.sds.SdsProvider;

public final class NotificationContract {
    public static final Uri NOTIFICATION_URI = SdsProvider.CONTENT_URI.buildUpon().appendPath("sds_notification").build();
}
