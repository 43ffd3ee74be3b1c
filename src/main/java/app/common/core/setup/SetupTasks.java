package app.common.core.setup;

import android.content.Context;

import app.search.NoticeSyncManager;
import app.search.ReviewCampaignLoader;

/**
 * The data loads the home screen starts when it opens: the notices (when due) and the review
 * campaign (when its cache has expired).
 */
public final class SetupTasks {

    private SetupTasks() {
    }

    public static void prepare(Context context) {
        NoticeSyncManager.getInstance(context).syncIfDue();
    }

    public static void start(Context context) {
        if (ReviewCampaignLoader.isExpired(context.getApplicationContext())) {
            ReviewCampaignLoader.getInstance(context).fetch();
        }
    }
}
