/*
 * Hosts the notification list screen. onCreate inflates the layout and titles the action bar from
 * the activity title, and each onResume moves focus to the action bar and records the list page
 * view.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

public final class SdsNotificationListActivity extends AbstractFragmentActivity {

  public JalanActionBar actionBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sds_notification_list);

    actionBar = (JalanActionBar) findViewById(R.id.actionBar);
    actionBar.setTitle(getTitle());

  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, not only the first, so returning to this screen counts as a new page
    // view.
    actionBar.requestFocus();
    AnalyticsUtils.getInstance(getApplication()).trackPageView(State.NOTIFICATION_LIST);
  }
}
