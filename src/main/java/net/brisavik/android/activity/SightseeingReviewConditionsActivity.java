/*
 * Shows the review-conditions screen, titles its action bar from a string resource and records a
 * page view each time the activity is created.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;

public final class SightseeingReviewConditionsActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sightseeing_review_conditions);

        // The action bar can only be found after setContentView has inflated the layout.
        JalanActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.sightseeing_review_button_boarding_check));

        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_REVIEW_CONDITION);
    }
}
