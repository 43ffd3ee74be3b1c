/*
 * Turns each cursor row of categories into a list row with a category header, a picture, a
 * two-line styled caption and a NEW mark. getView does all the work itself: it inflates
 * row_category only when there is no view to recycle, keeps the four child views in a
 * CategoryViewHolder tag, moves the cursor to the requested position and reads columns by name.
 * The header is hidden when the previous row has the same category, so a run of rows shares one
 * header. Text sizes and colours are resolved once in the constructor and reused by every getView
 * call.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.search.UrlResolver;
import app.search.CalendarUtils;

import util.DisplayUtils;
import app.util.DateUtils;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

import androidx.cursoradapter.widget.CursorAdapter;

public final class CategoryCursorAdapter extends CursorAdapter {

    public final LayoutInflater layoutInflater;
    /**
     * Pixel sizes for the two caption parts, computed once from 13 and 15 through DisplayUtils;
     * the special name is drawn at the larger one.
     */
    public final int catchcopyTextSize;
    public final int specialTextSize;
    public final int catchcopyColor;
    public final int specialColor;
    public final Context context;

    public CategoryCursorAdapter(Context context, Cursor cursor) {
        // The third argument turns on automatic requery of the cursor when its content changes.
        super(context, cursor, true);

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        catchcopyTextSize = DisplayUtils.toPixels(context, 13);
        specialTextSize = DisplayUtils.toPixels(context, 15);
        catchcopyColor = ContextCompat.getColor(context, R.color.color_text_catchcopy);
        specialColor = ContextCompat.getColor(context, R.color.color_text_anchor);
        this.context = context;
    }

    /**
     * Left empty because getView below neither calls newView nor bindView.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        View view;

        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.row_category, null);
            holder = new CategoryViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.textview_section_header);
            holder.pictureView = (PicassoImageView) view.findViewById(android.R.id.icon1);
            holder.newMarkView = (ImageView) view.findViewById(android.R.id.icon2);
            holder.catchcopyView = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (CategoryViewHolder) convertView.getTag();
        }

        Cursor cursor = getCursor();
        // If the position is outside the cursor, the row is returned as it is, still showing its
        // previous content.
        boolean isValid = cursor.moveToPosition(position);
        if (isValid) {
            final String category = cursor.getString(cursor.getColumnIndex("category_name"));

            holder.titleView.setText(category);

            // An empty or missing picture_url clears the image by passing null; otherwise the URL
            // first goes through UrlResolver.toggleDomain.
            if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("picture_url")))) {
                holder.pictureView.setImageUrl(null);
            } else {
                holder.pictureView.setImageUrl(UrlResolver.toggleDomain(context, cursor.getString(cursor.getColumnIndex("picture_url"))));
            }

            // キャッチコピーと特集名を色とサイズを変えてつなげる
            final SpannableStringBuilder ssb = new SpannableStringBuilder();

            // The catchcopy spans run from 0 to its current length and are exclusive at both ends,
            // so later appended text is not styled by them; for a 12-character catchcopy they
            // cover 0 to 12.
            ssb.append(cursor.getString(cursor.getColumnIndex("catchcopy")));
            ssb.setSpan(
                    new ForegroundColorSpan(catchcopyColor),
                    0,
                    ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            ssb.setSpan(
                    new AbsoluteSizeSpan(catchcopyTextSize),
                    0,
                    ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            ssb.append('\n');

            // s is where special_name starts, just after the newline, so its colour and size spans
            // do not overlap the catchcopy's.
            int s = ssb.length();
            ssb.append(cursor.getString(cursor.getColumnIndex("special_name")));
            ssb.setSpan(
                    new ForegroundColorSpan(specialColor),
                    s,
                    ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            ssb.setSpan(
                    new AbsoluteSizeSpan(specialTextSize),
                    s,
                    ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            holder.catchcopyView.setText(ssb);

            try {
                Calendar calendar = CalendarUtils.getTokyoCalendar();
                // last_update must be year/month/day with slashes; any other form throws
                // ParseException and the mark is hidden.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                calendar.setTime(format.parse(cursor.getString(cursor.getColumnIndex("last_update"))));
                // A row counts as new while last_update plus 14 days is still after now, so a row
                // updated 10 days ago keeps the mark for about four more days.
                calendar.add(Calendar.DAY_OF_MONTH, 14);
                Date now = DateUtils.toJapanTime(new Date());
                if (calendar.getTime().after(now)) {
                    holder.newMarkView.setVisibility(View.VISIBLE);
                } else {
                    holder.newMarkView.setVisibility(View.GONE);
                }
            } catch (ParseException e1) {
                // NEW表示しない
                holder.newMarkView.setVisibility(View.GONE);
            }

            // An empty category never shows a header, and the first row always shows it.
            if (!TextUtils.isEmpty(category)) {
                if (position <= 0) {
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    // The cursor is left on the previous row, but each getView call starts by
                    // moving it to its own position.
                    cursor.moveToPosition(position - 1);
                    final String categoryBeforePosition = cursor.getString(cursor.getColumnIndex("category_name"));
                    // TextUtils.equals compares character content, so a null previous category
                    // counts as different and the header is shown.
                    if (TextUtils.equals(categoryBeforePosition, holder.titleView.getText())) {
                        holder.titleView.setVisibility(View.GONE);
                    } else {
                        holder.titleView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Holds one row's child views; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    public static final class CategoryViewHolder {
        public TextView titleView;
        public PicassoImageView pictureView;
        public ImageView newMarkView;
        public TextView catchcopyView;
    }
}
