/*
 * Builds an eight-page, week-by-week vacancy calendar for a ViewPager from a single cursor. Within
 * each area the rows run day by day, and the same day in the next area is stride rows further on.
 * instantiateItem reads one week per area starting at row position*7. It builds a bold date header
 * from the first area, then adds an area-name row, a row of seven hotel-count cells and a divider
 * for every area. Each page's scroll view feeds onScrollChanged, which stores scrollY and posts
 * scrollTo to every live page so that all pages scroll together. Cells with hotels carry an
 * AreaDayTag, and taps on them go to DayClickListener.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import util.DisplayUtils;
import app.search.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.ui.DetectableScrollView;

/**
 * カレンダー用ページャアダプタクラス
 */
public final class CalendarPagerAdapter3 extends androidx.viewpager.widget.PagerAdapter {

    /**
     * 表示日付タグクラス
     */
    public static final class AreaDayTag {

        /**
         * エリアコード
         */
        public String areaCode;

        /**
         * エリア名称
         */
        public String areaName;

        /**
         * 指定日
         */
        public Long date;

        /**
         * The accessors are static and take the tag as an argument; each setter returns the value
         * it has just stored.
         */
        public static String getAreaCode(AreaDayTag tag) {
            return tag.areaCode;
        }

        public static String setAreaCode(AreaDayTag tag, String areaCode) {
            tag.areaCode = areaCode;
            return tag.areaCode;
        }

        public static String getAreaName(AreaDayTag tag) {
            return tag.areaName;
        }

        public static String setAreaName(AreaDayTag tag, String areaName) {
            tag.areaName = areaName;
            return tag.areaName;
        }

        public static Long getDate(AreaDayTag tag) {
            return tag.date;
        }

        public static Long setDate(AreaDayTag tag, Long date) {
            tag.date = date;
            return tag.date;
        }
    }

    /**
     * 空室カレンダーの日付セルをクリックした時のリスナー
     */
    public interface DayClickListener {

        /**
         * 日付セルをクリックした時の処理
         * @param areaCode		エリアコード
         * @param areaName		エリア名称
         * @param date			指定日のミリ秒表現
         */
        void onDayClick(String areaCode, String areaName, Long date);
    }

    //-------------------------------------------------------------------------
    // インスタンス初期化
    //-------------------------------------------------------------------------
    {
        // All three arrays are indexed by page position and sized to match the page count that
        // getCount returns.
        startDates = new Date[8];
        endDates = new Date[8];
        scrollViews = new DetectableScrollView[8];
    }

    //-------------------------------------------------------------------------
    // メンバ変数
    //-------------------------------------------------------------------------
    public final Context context;										// コンテキスト
    /**
     * The adapter owns this cursor: swapCursor closes it before replacing it.
     */
    public Cursor cursor;												// カーソル
    public final DayClickListener dayClickListener;					// 日クリックリスナー
    public final LayoutInflater inflater;								// レイアウトインフレータ
    /**
     * Holds the last offset reported by any page; every page is scrolled to it.
     */
    public int scrollY;												// ビューポートがスクロールされた先頭からのY座標の位置（縦）
    public final Date[] startDates;									// 空室カレンダーの開始日の配列
    public final Date[] endDates;										// 空室カレンダーの終了日の配列
    /**
     * Example: with stride 56, page 1 reads rows 7–13 for the first area and rows 63–69 for the
     * second.
     */
    public int stride;													// エリア行ごとのカーソル位置の間隔
    public final DetectableScrollView[] scrollViews;					// ページごとのスクロールビューの配列
    public final float density;										// 画面密度
    /**
     * Read again each time a header is built, so holidays set after construction only affect pages
     * created later.
     */
    public List<net.brisavik.android.calendar.vo.Date> holidays;			// 期間内の祝日日付情報

    //-------------------------------------------------------------------------
    // 公開メソッド
    //-------------------------------------------------------------------------
    /**
     * コンストラクタです。
     * @param context					コンテキスト
     * @param cursor					カーソル
     * @param dayClickListener			日クリックリスナー
     * @param stride					エリア行ごとのカーソル位置の間隔
     */
    public CalendarPagerAdapter3(Context context, Cursor cursor, DayClickListener dayClickListener, int stride) {
        super();
        this.context = context;
        this.cursor = cursor;
        this.dayClickListener = dayClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.stride = stride;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * カーソルを差し替えます。
     */
    public void swapCursor(Cursor newCursor) {
        // Closes the previous cursor, so callers must not use it afterwards. A null newCursor
        // makes pages created later empty.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
    }

    /**
     * 全ページの縦スクロール位置を同期します。
     */
    public final void syncAllScrolls() {
        // Slots of destroyed or never-created pages are null and are skipped.
        for (DetectableScrollView scrollView : scrollViews) {
            if (scrollView != null) {
                // Posting runs scrollTo on the UI thread after the current event, not inside the
                // scroll callback that triggered it.
                scrollView.post(() -> syncScroll(scrollView));
            }
        }
    }

    /**
     * 縦スクロールを同期します。
     */
    private void syncScroll(DetectableScrollView scrollView) {
        scrollView.scrollTo(0, scrollY);
    }

    /**
     * 縦スクロールリスナーです。
     */
    private void onScrollChanged(DetectableScrollView view, int l, int t, int oldl, int oldt) {
        // The page that scrolled is also sent scrollTo(scrollY), its own current offset, so only
        // the other pages move.
        scrollY = t;
        syncAllScrolls();
    }

    /**
     * 指定日クリックリスナーです。
     */
    private void handleDayClick(View v) {
        // Only cells with a positive hotel count get this listener, and each of them also gets an
        // AreaDayTag, so the cast finds a tag.
        AreaDayTag areaDayTag = (AreaDayTag) v.getTag();
        dayClickListener.onDayClick(AreaDayTag.getAreaCode(areaDayTag), AreaDayTag.getAreaName(areaDayTag), AreaDayTag.getDate(areaDayTag));
    }

    public Date getEndDate(int position) {
        // Takes a 1-based page number: getEndDate(1) reads endDates[0]. The slot stays null until
        // that page has been built from a cursor.
        return endDates[position - 1];
    }

    public Date getStartDate(int position) {
        return startDates[position - 1];
    }

    public void setHolidays(List<net.brisavik.android.calendar.vo.Date> holidays) {
        this.holidays = holidays;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    //-------------------------------------------------------------------------
    // androidx.viewpager.widget.PagerAdapter 実装メソッド
    //-------------------------------------------------------------------------
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clears the slot so that syncAllScrolls stops scrolling the removed page.
        scrollViews[position] = null;
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public int getItemPosition(@NonNull Object item) {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged destroys and rebuilds every
        // page, for example after swapCursor or setHolidays.
        return -2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final View view = inflater.inflate(R.layout.cnl_calendar_page3, container, false);

        DetectableScrollView scrollView = view.findViewById(R.id.scrollview);
        // Routes every scroll of this page through the shared scrollY so that the other pages
        // follow it.
        scrollView.setOnScrollListener((scrollView1, l, t, oldl, oldt) -> onScrollChanged(scrollView1, l, t, oldl, oldt));
        scrollViews[position] = scrollView;

        TableLayout dayTableLayout = view.findViewById(R.id.calendar_page_tablelayout);
        TableLayout valueTableLayout = view.findViewById(R.id.calendar_value_page_tablelayout);

        // One params object is shared by every cell. Width 0 with weight 1 splits each row evenly
        // across seven cells. The 1dp right margin leaves a gap through which the row background
        // shows as a divider.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 1);
        layoutParams.weight = 1;

        DateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.common_pattern_date3), Locale.getDefault());

        // Acts as the running header date; it is seeded from the cursor and then advanced one day
        // per cell.
        Calendar calendar = CalendarUtils.getTokyoCalendar();

        TypedValue outValue = new TypedValue();
        // Resolved once per page; its resourceId becomes the ripple foreground of every value
        // cell.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        // カーソルが無い場合はコンテナに追加せずに返す
        if (cursor == null) {
            // Without a cursor the page stays empty and is not added to the container, although
            // its scroll view is already registered for syncing.
            return view;
        }

        // Each pass handles one area. j starts at this week's first row, steps stride rows to the
        // next area, and the loop stops once moveToPosition goes past the last row. Example for
        // page 2 with stride 56: rows 14, 70, 126 and so on.
        for (int j = position * 7; cursor.moveToPosition(j); j += stride) {

            TableRow dateTableRow = null;
            // The header is built only during the first area's pass. Its dates come from the first
            // row's date plus one day per cell, so the header assumes seven consecutive days.
            if (j == position * 7) {
                dateTableRow = new TableRow(context);
                calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));
                dayTableLayout.addView(dateTableRow);
            }

            TableRow valueTableRow = new TableRow(context);
            valueTableRow.setBackgroundColor(context.getColor(R.color.calendar_row_divider));

            // k counts the seven cells of the week. The cursor is moved forward by moveToNext at
            // the end of each cell, not by k.
            for (int k = j; k < j + 7; k++) {
                if (j == position * 7) {
                    TextView dateTextView = new TextView(context);
                    dateTextView.setWidth(0);
                    dateTextView.setHeight(DisplayUtils.dpToPx(context, 42));
                    dateTextView.setGravity(Gravity.CENTER);
                    dateTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    // Sundays and listed holidays are shown in red, Saturdays in their own color,
                    // and all other days in the normal text color.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || CalendarUtils.containsDate(holidays, calendar.getTime())) {
                        dateTextView.setTextColor(context.getColor(R.color.text_label_red));
                    } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        dateTextView.setTextColor(context.getColor(R.color.calendar_saturday));
                    } else {
                        dateTextView.setTextColor(context.getColor(R.color.common_text_color));
                    }
                    String text = dateFormat.format(calendar.getTime());
                    // The text before '(', except the character just in front of it, gets 14dp,
                    // and the text from '(' onwards gets 12dp. The formatted date must contain '('
                    // for these ranges to be valid. At density 2.0 this gives 14*2+0.5 = 28.5,
                    // truncated to 28px, and 12*2+0.5 = 24.5, truncated to 24px.
                    int count = text.indexOf("(");
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (14 * density + 0.5f)), 0, count - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (12 * density + 0.5f)), count, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dateTextView.setText(spannableStringBuilder);
                    dateTextView.setBackgroundColor(context.getColor(R.color.white));
                    dateTextView.setLayoutParams(layoutParams);
                    // The first and seventh header cells record this page's date range for
                    // getStartDate and getEndDate.
                    if (k == j) {
                        startDates[position] = calendar.getTime();
                    } else if (k == j + 6) {
                        endDates[position] = calendar.getTime();
                    }
                    calendar.add(Calendar.DATE, 1);
                    if (dateTableRow != null) {
                        dateTableRow.addView(dateTextView);
                    }
                }

                // Area code and name are read from the current row, which means every row of an
                // area must carry them.
                String areaCode = cursor.getString(cursor.getColumnIndex("large_area_code"));
                String areaName = cursor.getString(cursor.getColumnIndex("large_area_name"));

                // Adds one full-width name row above each area's value row.
                if (k == j) {
                    TableRow areaTableRow = new TableRow(context);
                    areaTableRow.setBackgroundColor(context.getColor(R.color.calendar_area_divider));
                    TextView areaNameTV = new TextView(context);
                    areaNameTV.setWidth(0);
                    areaNameTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    areaNameTV.setPadding(DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 4), 0, DisplayUtils.dpToPx(context, 4));
                    areaNameTV.setLayoutParams(layoutParams);
                    areaNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    areaNameTV.setTextColor(context.getColor(R.color.common_text_color));
                    areaNameTV.setSingleLine(true);
                    areaNameTV.setEllipsize(TextUtils.TruncateAt.END);
                    areaNameTV.setText(areaName);
                    areaTableRow.addView(areaNameTV);
                    valueTableLayout.addView(areaTableRow);
                }

                final TextView valueTextView = new TextView(context);

                int hotelCount = cursor.getInt(cursor.getColumnIndex("hotel_count"));
                valueTextView.setText(String.valueOf(hotelCount));

                valueTextView.setGravity(Gravity.CENTER);
                valueTextView.setWidth(0);
                valueTextView.setHeight(DisplayUtils.dpToPx(context, 46));
                valueTextView.setForeground(ContextCompat.getDrawable(context, outValue.resourceId));
                valueTextView.setLayoutParams(layoutParams);
                valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                valueTextView.setTypeface(Typeface.DEFAULT_BOLD);
                // A count of 0 gives gray with white text, 1–9 gives orange, and 10 or more gives
                // white.
                if (hotelCount == 0) {
                    valueTextView.setTextColor(context.getColor(R.color.white));
                    valueTextView.setBackgroundColor(context.getColor(R.color.calendar_cell_gray));
                } else if (hotelCount < 10) {
                    valueTextView.setBackgroundColor(context.getColor(R.color.calendar_cell_orange));
                } else {
                    valueTextView.setBackgroundColor(context.getColor(R.color.white));
                }
                // The tag takes its date from this cell's own row, not from the header calendar.
                if (hotelCount > 0) {
                    AreaDayTag areaDayTag = new AreaDayTag();
                    AreaDayTag.setAreaCode(areaDayTag, areaCode);
                    AreaDayTag.setAreaName(areaDayTag, areaName);
                    AreaDayTag.setDate(areaDayTag, cursor.getLong(cursor.getColumnIndex("date")));
                    valueTextView.setTag(areaDayTag);
                    valueTextView.setOnClickListener(v -> handleDayClick(v));
                }

                valueTableRow.addView(valueTextView);

                // If the cursor runs out mid-week, the area's row ends early with fewer than seven
                // cells.
                if (!cursor.moveToNext()) {
                    break;
                }
            }

            valueTableLayout.addView(valueTableRow);

            // Adds a 1dp divider row under each area.
            TableRow rowDivider = new TableRow(context);
            View dividerView = new View(context);
            dividerView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1), 1f));
            dividerView.setBackgroundColor(context.getColor(R.color.calendar_row_divider));
            rowDivider.addView(dividerView);
            valueTableLayout.addView(rowDivider);
        }

        // The page is attached only after all of its rows have been built.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // ViewPager calls this often during layout and page changes, so newly created pages pick
        // up the current scrollY here.
        syncAllScrolls();
        return view == object;
    }

}
