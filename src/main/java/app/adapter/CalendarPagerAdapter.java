/*
 * Pages a cursor of daily booking rows into week pages for a ViewPager, seven rows per page. Each
 * row shows the date, the nightly rate times the night count, an optional struck-through original
 * rate, a stock marker, a campaign icon and a login button. refreshDates reads the first and last
 * cursor dates and asks CalendarUtils for highlighted dates in that range. Through setDates it
 * then stores them and calls notifyDataSetChanged, and because getItemPosition returns
 * POSITION_NONE every page is rebuilt. Tapping a day cell whose row has a daily_login_url reports
 * the date, URL and stock to the DateSelectListener.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.search.CalendarUtils;

import net.brisavik.android.auth.R;
import net.brisavik.android.calendar.vo.Date;

public final class CalendarPagerAdapter extends PagerAdapter {

    /**
     * Two-line day label for each cell: month/day, a line break, then the short weekday name in
     * the default locale, e.g. "3/5\n(Wed)" in an English locale.
     */
    public final SimpleDateFormat dayFormat;

    public final DateSelectListener dateListener;

    public final Context context;

    public final LayoutInflater inflater;

    /**
     * Number of nights; each displayed rate is the per-night cursor value multiplied by this.
     */
    public final int nightCount;

    /**
     * Upper bound on the page count returned by getCount; 53 pages of seven rows cover 371 rows.
     */
    public int maxRows = 53;

    // 元の空室料金(特別用)
    public boolean showOriginalRate = false;

    /**
     * Source of day rows, read by position, seven per page; replaced through setCursor.
     */
    public Cursor cursor;

    /**
     * Dates whose label is drawn red, filled by the asynchronous result passed to setDates; it
     * starts empty, so no day is highlighted before the first fetch completes.
     */
    public List<Date> highlightDates = new ArrayList<>();


    /**
     * カレンダーViewPager用Adapter
     *
     * @param context      コンテキスト
     * @param cursor       カレンダー一覧
     * @param dateListener クリック時のリスナー
     * @param nightCount   泊数
     */
    public CalendarPagerAdapter(Context context, Cursor cursor, DateSelectListener dateListener, int nightCount) {
        this.context = context;
        this.cursor = cursor;
        this.dateListener = dateListener;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dayFormat = new SimpleDateFormat("M/d\n(E)", Locale.getDefault());

        this.nightCount = nightCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Closes only the cursor held now; cursors replaced earlier through setCursor are not closed
     * here.
     */
    public void closeCursor() {
        cursor.close();
    }

    public final void refreshDates() {
        // When the cursor is empty, start and end both stay at the calendar returned by
        // getTokyoCalendar, so the fetch range is a single point.
        Calendar start = CalendarUtils.getTokyoCalendar();
        if (cursor.moveToPosition(0)) {
            start.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));
        }
        Calendar end = (Calendar) start.clone();
        // Reads the last row; for a one-row cursor start and end hold the same date.
        if (cursor.moveToPosition(cursor.getCount() - 1)) {
            end.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));
        }

        // The result arrives through setDates, which replaces highlightDates and triggers a
        // rebuild of all pages.
        CalendarUtils.fetchAvailableDates(start, end, this::setDates);
    }

    /**
     * Replaces the list rather than merging it, so dates from an earlier range are dropped.
     */
    private void setDates(final List<Date> dateList) {
        highlightDates = dateList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Child 0 of the switcher stays shown until a full week has been bound; child 1 holds the
        // date table.
        ViewSwitcher view = (ViewSwitcher) inflater.inflate(R.layout.item_date_carousel, null);

        view.setDisplayedChild(0);

        // Page n covers rows 7n to 7n+6; e.g. page 2 reads rows 14 through 20.
        int startPos = position * 7;
        // Only a complete week is drawn: if row startPos+6 is missing (e.g. page 4 of a 30-row
        // cursor, which would need rows 28 to 34), the page keeps child 0 showing.
        if (cursor.moveToPosition(startPos) && cursor.moveToPosition(startPos + 6)) {
            TableLayout weekLayout = view.findViewById(R.id.date_table);
            for (int pos = startPos; pos < (startPos + 7) && cursor.moveToPosition(pos); pos++) {

                View rowView = inflater.inflate(R.layout.item_calendar, null);

                View cellLayout = rowView.findViewById(R.id.calendar_background);

                TextView dateTextView = rowView.findViewById(R.id.day_date);
                TextView priceTextView = rowView.findViewById(R.id.day_price);
                TextView specialPriceTextView = rowView.findViewById(R.id.day_special_price);
                TextView specialTextView = rowView.findViewById(R.id.calendar_price_special);
                TextView stockTextView = rowView.findViewById(R.id.space);
                ImageView campaignImageView = rowView.findViewById(R.id.calendar_icon_campaign);
                MaterialButton loginButtonView = rowView.findViewById(R.id.calendar_login_button);

                // 日付のセット
                Calendar bookingDateCalendar = CalendarUtils.getTokyoCalendar();
                long bookingDateLong = cursor.getLong(cursor.getColumnIndex("date"));
                java.util.Date bookingDate = new java.util.Date(bookingDateLong);
                // A highlighted date is red whatever its weekday; otherwise Sunday is red,
                // Saturday blue, and other days keep the layout's text color.
                if (CalendarUtils.containsDate(highlightDates, bookingDate)) {
                    dateTextView.setTextColor(ContextCompat.getColor(context, R.color.textRed));
                } else {
                    bookingDateCalendar.setTime(bookingDate);
                    switch (bookingDateCalendar.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            // 日曜の場合は赤色
                            dateTextView.setTextColor(ContextCompat.getColor(context, R.color.textRed));
                            break;
                        case Calendar.SATURDAY:
                            // 土曜の場合は青色
                            dateTextView.setTextColor(ContextCompat.getColor(context, R.color.textBlue));
                            break;
                    }
                }
                dateTextView.setText(dayFormat.format(bookingDate)); // 日付セット

                String priceFormat = context.getString(R.string.fee_format);
                final NumberFormat priceFormatter = new DecimalFormat(priceFormat);

                // Set when the regular rate is shown; it later decides whether specialTextView
                // appears when there is no original rate.
                boolean displayVal = false;

                // 通常の空室料金セット
                if (cursor.getInt(cursor.getColumnIndex("rate_in_charge")) > 0) {
                    displayVal = true;
                    // The long cast keeps the product from overflowing int; e.g. 12000 per night
                    // for 3 nights formats 36000 with the fee_format pattern.
                    final String number = priceFormatter.format((long) cursor.getInt(cursor.getColumnIndex("rate_in_charge")) * nightCount);
                    final SpannableStringBuilder feeString = new SpannableStringBuilder(number);
                    // start marks where the tax text will begin, so the 14dip span covers only the
                    // number.
                    final int start = feeString.length();
                    feeString.setSpan(new AbsoluteSizeSpan(14, true), 0, feeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    feeString.append(context.getString(R.string.hotel_calendar_tax));
                    // Only the first character of the appended tax text gets the 12dip span; the
                    // remaining tax characters carry no size span.
                    feeString.setSpan(new AbsoluteSizeSpan(12, true), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceTextView.setText(feeString);
                } else {
                    priceTextView.setText(null);
                }

                // 元の空室料金データのチェック
                int originalRate = cursor.getInt(cursor.getColumnIndex("original_rate_in_charge"));

                // Three cases: the hidden setting hides both special views; a positive original
                // rate shows it struck through and leaves specialTextView as inflated; otherwise
                // the original-rate text is hidden and the special label shows only if the regular
                // rate was shown.
                if (!showOriginalRate) {
                    // 特別料金が非表示設定の場合
                    specialTextView.setVisibility(View.GONE);
                    specialPriceTextView.setVisibility(View.GONE);
                } else if (originalRate > 0) {
                    // 元の空室料金を打ち消し線付きでセット
                    final String number = priceFormatter.format((long) originalRate * nightCount);
                    final SpannableStringBuilder feeString = new SpannableStringBuilder(number);
                    feeString.setSpan(new StrikethroughSpan(), 0, feeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    feeString.append(context.getString(R.string.hotel_calendar_tax));
                    specialPriceTextView.setText(feeString);
                    specialPriceTextView.setVisibility(View.VISIBLE);
                } else {
                    specialPriceTextView.setVisibility(View.GONE);
                    specialTextView.setVisibility(displayVal ? View.VISIBLE : View.GONE);
                }

                // スペースのレイアウト調整
                {
                    // Fixes the stock label at 64 by 18 dp, converted to pixels with the screen
                    // density; e.g. density 2.0 gives 128 by 36 px.
                    float scale = context.getResources().getDisplayMetrics().density;
                    int widthToDP = (int) (64 * scale);
                    int heightToDP = (int) (18 * scale);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthToDP, heightToDP);
                    layoutParams.gravity = Gravity.CENTER;
                    stockTextView.setLayoutParams(layoutParams);
                    stockTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.default_text));
                }

                int space = cursor.getInt(cursor.getColumnIndex("stock"));

                // A row with excl_date equal to 1 shows the closed text whatever its stock value.
                if (cursor.getInt(cursor.getColumnIndex("excl_date")) == 1) {
                    stockTextView.setText(R.string.hotel_calendar_closed);
                } else {
                    // 0 gives a gray "×", -1 gives "○", and every other value goes through the
                    // count rules below.
                    switch (space) {
                        case 0:
                            stockTextView.setText("×");
                            stockTextView.setTextColor(ContextCompat.getColor(context, R.color.line_gray));
                            break;
                        case -1:
                            stockTextView.setText("○");
                            break;
                        default:
                            // Builds prefix + count + suffix, with only the count colored
                            // price_red and sized by fluctuation_price_default; e.g. stock 2 puts
                            // "2" between the two resource texts.
                            String stock = String.valueOf(space);
                            SpannableStringBuilder spannablePhrase = new SpannableStringBuilder();
                            if (!TextUtils.isEmpty(stock)) {
                                spannablePhrase.append(context.getResources().getString(R.string.room_vacancy_preffix_red));
                                int start = spannablePhrase.length();
                                int end = start + stock.length();

                                spannablePhrase.append(stock).append(context.getResources().getString(R.string.room_vacancy_postfix_red));

                                // 文字色を設定
                                {
                                    int color = ContextCompat.getColor(context, R.color.price_red);
                                    spannablePhrase.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                // 文字サイズを設定
                                {
                                    int fontSize = context.getResources().getDimensionPixelSize(R.dimen.fluctuation_price_default);
                                    spannablePhrase.setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                            // The red background applies to every value reaching this branch,
                            // including counts of 10 or more and negatives other than -1.
                            stockTextView.setBackgroundResource(R.drawable.btn_stock_red);
                            // 1 to 3 shows the exact count, 4 to 9 replaces it with a fixed text,
                            // and anything else (10 or more, or below -1) shows "○".
                            if (space > 0 && space <= 3) {
                                stockTextView.setVisibility(View.VISIBLE);
                                stockTextView.setText(spannablePhrase);
                            } else if (4 <= space && space <= 9) {
                                spannablePhrase.clear();
                                spannablePhrase.append("空室わずか");
                                stockTextView.setText(spannablePhrase);
                                stockTextView.setVisibility(View.VISIBLE);
                            } else {
                                stockTextView.setText("○");
                            }
                    }
                }

                // キャンペーンアイコンの表示
                if (cursor.getInt(cursor.getColumnIndex("point_campaign_icon")) == 1) {
                    campaignImageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                    campaignImageView.setVisibility(View.INVISIBLE);
                }

                // ログインボタン表示
                if (!cursor.isNull(cursor.getColumnIndex("daily_login_url"))) {
                    loginButtonView.setVisibility(View.VISIBLE);
                } else {
                    // Rows without a login URL also get a gray background, and because the tag set
                    // below is then null, onDayClicked ignores taps on them.
                    loginButtonView.setVisibility(View.INVISIBLE);

                    // ログインURLが設定されていない場合の背景色変更
                    cellLayout.setBackgroundResource(R.color.gray);
                }

                // URLのセット
                cellLayout.setTag(cursor.getString(cursor.getColumnIndex("daily_login_url")));

                // 日付選択リスナー
                cellLayout.setOnClickListener(v -> onDayClicked(bookingDate, space, v));

                // 行追加時の余白調整
                if (pos == startPos + 6) {
                    rowView.setPadding(0, 0, 0, 0);
                }

                weekLayout.addView(rowView);
            }


            // Switches to the table only after all seven rows are added.
            view.setDisplayedChild(1);
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Integer division plus one: 30 rows give 4 + 1 = 5 pages and 28 rows also give 5, while
        // 371 or more rows give maxRows. The final page in both examples is not a full week, so it
        // stays on child 0.
        if ((cursor.getCount() / 7) < maxRows) {
            return cursor.getCount() / 7 + 1;
        }
        return maxRows;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, which is how new highlight dates reach pages already on screen.
        return POSITION_NONE;
    }

    /**
     * Read during instantiateItem, so a change affects only pages built afterwards.
     */
    public void setShowOriginalRate(boolean showOriginalRate) {
        this.showOriginalRate = showOriginalRate;
    }

    /**
     * 日付選択のコールバック
     */
    public interface DateSelectListener {
        /**
         * The first argument is the date formatted as yyyyMMdd, url is the cell tag, and stock is
         * the raw stock column value.
         */
        void onDateSelected(String yyytMMdd, String url, int stock);
    }

    /**
     * Returns without calling the listener when the cell tag is null, i.e. for a row whose
     * daily_login_url is null; Locale.US keeps the formatted digits ASCII whatever the device
     * locale.
     */
    private void onDayClicked(final java.util.Date date, final int stock, final View v) {
        String url = (String) v.getTag();

        if (url == null) {
            return;
        } else {
            String date_to = "yyyyMMdd";
            SimpleDateFormat format = new SimpleDateFormat(date_to, Locale.US);
            dateListener.onDateSelected(format.format(date), url, stock);
        }
    }

    /**
     * Swaps in the new cursor without closing the previous one, then refetches highlight dates for
     * the new range; pages are rebuilt only when that result reaches setDates.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        refreshDates();
    }
}
