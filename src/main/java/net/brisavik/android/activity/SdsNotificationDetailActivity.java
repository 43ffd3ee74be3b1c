/*
 * Shows one stored notification. It looks up the row for the "notification_no" intent extra
 * through NotificationDao, fills the date, title and body views, and closes the cursor on every
 * path. onCreate inflates the layout and titles the action bar before calling
 * showNotificationDetail, because that method finds its views in that layout. onResume focuses the
 * action bar and records a page view. Taps handled by the body's LinkTouchMovementMethod call
 * openCashlessLink, which opens a landing page and records an analytics action.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.net.ToastUtils;
import app.search.DateRangeUtils;
import app.search.HtmlLinkSpan;
import app.search.LogUtils;

import app.database.NotificationDao;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

public final class SdsNotificationDetailActivity extends AbstractFragmentActivity {

  public static final String TAG = "SdsNotificationDetailActivity";

  public JalanActionBar actionBar;

  public final void showNotificationDetail() {
    NotificationDao notificationDao = new NotificationDao(getApplicationContext());
    TextView date = (TextView) findViewById(R.id.date);
    TextView title = (TextView) findViewById(R.id.title);
    TextView content = (TextView) findViewById(R.id.content);

    Intent intent = getIntent();
    Cursor cursor = null;
    try {
      cursor = notificationDao.findByNumber(intent.getStringExtra("notification_no"));
      // When no row matches, a toast is shown and the activity finishes. finish() does not leave
      // this method, but the else branch is skipped and the finally block still closes the cursor.
      if (cursor.getCount() == 0) {
        ToastUtils.show(getApplicationContext(), "お知らせを取得できません");
        finish();
      } else {
        // Only the first matching row is shown, even if more than one row comes back.
        cursor.moveToFirst();
        try {
          String notificationDate = cursor.getString(cursor.getColumnIndexOrThrow("notification_date"));
          // The stored date is read in "yyyy/MM/dd" form and shown in "yyyy年M月d日" form, which
          // drops leading zeros from the month and day.
          DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
          DateFormat displayDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
          // A null or empty date leaves the date view as it was. A parse failure is only logged,
          // so the title and body are still filled below.
          if (!TextUtils.isEmpty(notificationDate)) {
            Date d = dateFormat.parse(notificationDate);
            date.setText(displayDateFormat.format(d));
          }
        } catch (ParseException ex) {
          LogUtils.logExceptionError(TAG, ex.getMessage(), ex);
        }

        title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        String bodyContent = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // HtmlLinkSpan.linkify builds the body text. The movement method set next is what makes
        // its links respond to touch.
        content.setText(HtmlLinkSpan.linkify(this, content, bodyContent));
        content.setMovementMethod(new LinkTouchMovementMethod(this::openCashlessLink));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sds_notification_detail);

    actionBar = (JalanActionBar) findViewById(R.id.actionBar);
    actionBar.setTitle(getTitle());

    showNotificationDetail();

  }

  @Override
  public void onResume() {
    super.onResume();
    actionBar.requestFocus();
    AnalyticsUtils.getInstance(getApplication()).trackPageView(State.NOTIFICATION_DETAIL);
  }

  /**
   * Serves as the link callback for the body text. It opens the landing page first and then
   * records the tap.
   */
  private void openCashlessLink() {
    DateRangeUtils.openCashlessLp(this, true);
    AnalyticsUtils.getInstance(getApplication()).trackAction(Action.NOTIFICATION_DETAIL_TAP_CASHLESS_LP_LINK);
  }
}
