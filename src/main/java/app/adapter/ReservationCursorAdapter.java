/*
 * Lists saved search-history rows from a cursor and groups them under date headers. The cursor
 * holds ConditionDao's history for the day-use or stay mode read from the activity's intent.
 * getView inflates and binds each row itself with a ViewHolder instead of using newView and
 * bindView. A row's header is shown only when its update day differs from the row above.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.database.ConditionDao;
import app.search.IntentExtras;

import net.brisavik.android.R;

public final class ReservationCursorAdapter extends CursorAdapter {

  public final LayoutInflater mInflater;

  public final SimpleDateFormat mFormat;

  public Activity mActivity;

  public static final class ViewHolder {

    public TextView mDateHeader;

    public TextView mDateText;

    public TextView mPersonText;

    public TextView mRateText;

    public TextView mConditionText;
  }

  public ReservationCursorAdapter(Activity activity, ConditionDao conditionDao) {
    // The mode flag is read here for the query and read again from the intent in getView for the
    // title; the third argument asks CursorAdapter to requery automatically.
    super(activity, conditionDao.getHistory(IntentExtras.isDayuse(activity.getIntent())), true);
    mActivity = activity;
    mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A day-level pattern, so two updates on the same calendar day format equal and share one
    // header.
    mFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
    return null;
  }

  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {

  }

  public View getView(final int position, final View view, final ViewGroup parent) {
    View v;
    ViewHolder holder;
    if (view == null) {
      v = mInflater.inflate(R.layout.reservation_history_row, null);
      holder = new ViewHolder();
      holder.mDateHeader = (TextView) v.findViewById(R.id.date_header);
      holder.mDateText = (TextView) v.findViewById(android.R.id.text1);
      holder.mPersonText = (TextView) v.findViewById(android.R.id.text2);
      holder.mRateText = (TextView) v.findViewById(R.id.rate);
      holder.mConditionText = (TextView) v.findViewById(R.id.condition);
      v.setTag(holder);
    } else {
      v = view;
      holder = (ViewHolder) v.getTag();
    }

    // Day-use rows get their title replaced on every bind; other rows keep the text from the
    // layout.
    if (IntentExtras.isDayuse(mActivity.getIntent())) {
      final TextView textViewTitle = (TextView) v.findViewById(R.id.stay);
      textViewTitle.setText(mActivity.getString(R.string.fragment_date_ymd_label_day_use));
    }

    final Cursor c = getCursor();
    // Hidden first so a reused row that showed a header before does not keep it.
    holder.mDateHeader.setVisibility(View.GONE);
    String previousDate = null;
    // If the cursor cannot reach this position, the row keeps the texts from its previous binding
    // and only the header is hidden.
    if (c.moveToPosition(position)) {
      // Reads the row above to compare days, then moves back, because the reads below use the
      // cursor's current row. The first row has no previous date, so it always gets a header.
      if (position > 0) {
        c.moveToPosition(position - 1);
        long date = c.getLong(c.getColumnIndex("update_date"));
        previousDate = mFormat.format(new Date(date));
        c.moveToPosition(position);
      }

      final long current = c.getLong(c.getColumnIndex("update_date"));
      final String currentDate = mFormat.format(new Date(current));
      if (!TextUtils.equals(previousDate, currentDate)) {
        holder.mDateHeader.setText(currentDate);
        holder.mDateHeader.setVisibility(View.VISIBLE);
      }
      holder.mDateText.setText(c.getString(c.getColumnIndex("string_date")));
      holder.mPersonText.setText(c.getString(c.getColumnIndex("string_person")));
      holder.mRateText.setText(c.getString(c.getColumnIndex("string_rate")));

      // Joins hotel and plan conditions with "、". After a hotel part, the plan part is added only
      // when it is not the no-condition label, so hotel "A" with that plan label shows just "A".
      // With no hotel part the plan is shown alone, even that label, and when both are empty the
      // label is shown.
      final StringBuilder sb = new StringBuilder();
      final String hotelCondition = c.getString(c.getColumnIndex("string_hotel_condition"));
      if (!TextUtils.isEmpty(hotelCondition)) {
        sb.append(hotelCondition);
      }
      final String planCondition = c.getString(c.getColumnIndex("string_plan_condition"));
      if (!TextUtils.isEmpty(planCondition)) {
        if (sb.length() > 0 && !mActivity.getResources().getString(R.string.search_condition_label_no_condition).equals(planCondition)) {
          sb.append("、");
          sb.append(planCondition);
        } else if (sb.length() == 0) {
          sb.append(planCondition);
        }
      }
      if (sb.length() > 0) {
        holder.mConditionText.setText(sb.toString());
      } else {
        holder.mConditionText.setText(mActivity.getString(R.string.search_condition_label_no_condition));
      }
    }
    return v;
  }

}
