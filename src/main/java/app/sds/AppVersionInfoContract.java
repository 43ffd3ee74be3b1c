/*
 * Holds the content URI for app version info, which appends sds_app_version_info to the provider's
 * base URI.
 */
package app.sds;

import android.net.Uri;

import net.brisavik.android.sds.SdsProvider;

public class AppVersionInfoContract {
    public static final Uri APP_VERSION_INFO_URI = SdsProvider.CONTENT_URI.buildUpon().appendPath("sds_app_version_info").build();
}
