package net.brisavik.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import net.brisavik.android.provider.CampaignContract;

/**
 * The campaigns the app shows: the codes it keeps (preference "campaign_codes") and their rows in
 * the campaign table (CampaignContract).
 */
public final class CampaignStore {
    public static final String[] PROJECTION = {"_id", "campaign_code", "campaign_name", "landing_page_url",
            "call_back", "campaign_get", "start_date"};

    private final Context context;
    private Set<String> campaignCodes = new HashSet<>();

    public CampaignStore(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("campaign", Context.MODE_PRIVATE);
    }

    /** Reads the kept codes again. */
    public void refresh() {
        campaignCodes = new HashSet<>(preferences().getStringSet("campaign_codes", new HashSet<String>()));
    }

    public Set<String> getCampaignCodes() {
        return campaignCodes;
    }

    /** Updates the campaign's row (e.g. campaign_get, call_back). */
    public int update(String campaignCode, ContentValues values) {
        return context.getContentResolver().update(CampaignContract.CONTENT_URI, values,
                "campaign_code = ?", new String[] {campaignCode});
    }
}
