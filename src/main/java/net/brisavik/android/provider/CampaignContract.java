package net.brisavik.android.provider;

import android.net.Uri;

/**
 * URI of JalanProvider for the table campaign (the campaign list and detail). This version's
 * database only drops that table (JalanDatabaseHelper), so it holds no campaigns.
 */
public final class CampaignContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/campaigns");

    private CampaignContract() {
    }
}
