/*
 * Has two modes. Without "sectionLabel", it shows the change-area layout, sets its title and
 * records the page view. With "sectionLabel", it fills the content with the destination detail
 * list instead.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.SightseeingDestinationDetailExpandableListFragment;

public final class SightseeingChangeAreaActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SightseeingChangeAreaFragment opens this screen again with "sectionLabel" to pick a
        // city and town of the area; the destination detail list then fills the screen.
        if (getIntent().hasExtra("sectionLabel")) {
            // A recreated activity already has the fragment restored by the fragment manager, so
            // adding it only on a fresh start avoids a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SightseeingDestinationDetailExpandableListFragment()).commit();
            }
            // Returning here skips the layout, the title and the page-view tracking below.
            return;
        }
        setContentView(R.layout.activity_sightseeing_change_area);

        final JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(getString(R.string.sightseeing_change_area_title));
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CHANGE_AREA);
    }
}
