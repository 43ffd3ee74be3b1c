/*
 * Shows the date-selection calendar for flight tickets and logs a calendar page view each time the
 * screen is resumed.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;

/**
 * 航空券カレンダー画面
 */
public final class DpFlightCalendarActivity extends AbstractFragmentActivity {

    /** アクションバー表示*/
    public JalanActionBar actionBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dp_flight_calendar);

        actionBar = (JalanActionBar)findViewById(R.id.jalan_action_bar);
        actionBar.setTitle(getTitle());
        actionBar.setTitle(R.string.flight_ticket_search_date_selection_calendar);
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();
        // アナリティクス
        final Intent intent = getIntent();
        // Carrier ID defaults to 0 and the cart-change flag to false when the extras are missing.
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(
                Page.DP_CALENDAR,
                intent.getIntExtra("dp_carrier_id", 0),
                intent.getBooleanExtra("dp_is_cart_change", false));
    }
}
