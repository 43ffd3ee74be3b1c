/*
 * A month calendar view that draws a header (title, weekday labels, previous and next arrows) over
 * a six-by-seven grid of day cells and lets the user pick an outward date and then a homeward
 * date. Touches go through onTouchEvent and handleTouch, which either start a month slide from the
 * arrows or turn the touched cell into tappedDate. dispatchAction then runs selectOnPress on a
 * press or confirmSelection on a lift, notifies the listener and calls refreshCalendar. The date
 * state lives in a DateRange of Tokyo-zone calendars and in a MonthGrid that maps cells to days,
 * and refreshCalendar turns it into per-cell drawable states. onDraw paints into an offscreen
 * bitmap created in onSizeChanged and copies that bitmap to the screen, and a SavedState parcel
 * carries the chosen dates across recreation.
 */
package net.brisavik.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import abtest.AbTestRepository;
import app.search.CalendarUtils;
import util.DisplayUtils;
import app.search.DpUtils;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.calendar.vo.Date;

/**
 * Several calls assume a setup order: onSizeChanged must have built the arrow rectangles and cache
 * before touches or drawing use them, and setStayDateCount and confirmSelection read the max date
 * without a null check, so setMaxDate has to come first.
 */
public final class DpCalendarView extends View {
    /**
     * Seven columns, one per weekday, Monday first to match MonthGrid's default first weekday.
     */
    private static final int COL_COUNT = 7;
    /**
     * Six rows always fit a month: a 31-day month whose 1st falls in the last column needs 6 + 31
     * = 37 cells, more than five rows of 35.
     */
    private static final int ROW_COUNT = 6;

    // ---- Instance state ----
    // True until the first frame is drawn; the max date is not enforced until then
    public boolean needsLayout;

    /**
     * Offscreen bitmap the size of the view, created in onSizeChanged; every frame is drawn here
     * through cacheCanvas and then copied to the screen in onDraw.
     */
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    /**
     * Height of the grid area below the header. It is negative for a slide to the next month, so
     * the bitmap moves up, and positive for the previous month.
     */
    public float slideDistance;
    /**
     * Holds two stacked month grids, twice the view height, that drawSlide scrolls through.
     */
    public Bitmap slideBitmap;
    /**
     * Start time of the slide, which drawSlide measures its 300 ms against.
     */
    public long animStartMillis;
    /**
     * While true, onDraw draws the slide instead of a normal frame and handleTouch ignores
     * presses, lifts and moves.
     */
    public boolean animating;
    /**
     * onDraw repaints the cache only while this is set and the cache canvas exists.
     */
    public boolean needsRedraw;
    /**
     * True from an accepted press, when the day popup is shown, until the lift; confirmSelection
     * reports to the listener only when it is set.
     */
    public boolean popupVisible;
    /**
     * Experiment variant read at init; only the value "SMJALAN_21414_A" turns on the second-chance
     * handling of an over-range homeward tap in selectOnPress.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public String abTestVariant;
    /**
     * In the A variant, true means the next over-range homeward tap is rejected with
     * onRangeExceeded and this flips to false. The tap after that, if it passes the gap check,
     * starts a new outward date and sets it back to true.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public boolean overflowRetried = true;
    /**
     * True when the next accepted tap starts a new outward date. It becomes false once an outward
     * date is set, so the next tap after it picks the homeward date. While it is false the
     * homeward cell is drawn with the not-available drawable.
     */
    public boolean homewardPending = false;
    /**
     * Days added to the outward date to get the default homeward date. Calendar.set rolls extra
     * days into the next month, so outward 31 January with 1 gives 1 February.
     */
    public int stayDayCount = 1;

    // ---- Dimensions ----
    public int viewWidth;
    /**
     * Width and height in pixels from the last non-empty onSizeChanged.
     */
    public int viewHeight;
    /**
     * viewWidth / 7, so cell edges fall on fractional pixels.
     */
    public float cellWidth;
    public float cellHeight;
    /**
     * Loaded from a resource in px. onSizeChanged can replace it with a seventh of the view
     * height, and that value stays for later size changes.
     */
    public float headerHeight;
    public float titleTextSize;
    public float weekdayTextSize;
    /**
     * Side of the square day popup in px; onSizeChanged raises it to at least the larger cell
     * side.
     */
    public int popupSize;
    /**
     * Set for modes 1 and 2. It selects a different today drawable and skips the stored-search gap
     * lookup in selectOnPress.
     */
    public boolean compactMode;

    // ---- Colors ----
    public int borderColor;
    public int selectedTextColor;
    public int weekdayTextColor;
    public int sundayColor;
    public int saturdayColor;
    /**
     * The disabled colors are used for numbers outside the shown month or outside the min and max
     * dates; see applyDayColor.
     */
    public int disabledWeekdayColor;
    public int disabledSundayColor;
    public int disabledSaturdayColor;

    // ---- Drawables ----
    public Drawable headerBackground;
    public Drawable prevArrowDrawable;
    public Drawable nextArrowDrawable;
    /**
     * The day, today, disabled and homeward drawables are loaded again on each drawDays call, so
     * changes to compactMode and homewardPending show on the next frame.
     */
    public Drawable dayDrawable;
    public Drawable todayDrawable;
    /**
     * Stays null until the first drawDays call.
     */
    public Drawable disabledDrawable;
    public Drawable outwardDrawable;
    public Drawable homewardDrawable;

    // ---- Date state ----
    public final DateRange dateRange = new DateRange();
    /**
     * The month on screen. startSlide advances or rewinds it, and onRestoreInstanceState replaces
     * it.
     */
    public MonthGrid monthGrid;
    /**
     * Midnight in Tokyo, read again on window visibility changes and on restore so the today
     * marker follows the date.
     */
    public TokyoCalendar todayDate;
    /**
     * Day under the latest touch, set in handleTouch before dispatchAction; selectOnPress reads it
     * to decide the outward or homeward date.
     */
    public TokyoCalendar tappedDate;
    /**
     * Together with an empty list, this lets getHolidays send a request. It is false while a
     * request is out and set back by applyHolidays.
     */
    public boolean holidaysStale = true;
    /**
     * False until the first accepted press; until then no cell gets the selected state or the
     * outward and homeward drawables.
     */
    public boolean hasRange = false;
    /**
     * Days shown in Sunday color, replaced by applyHolidays and passed to the confirm callbacks.
     */
    public List<Date> holidays = new ArrayList<>();

    // ---- Grid tracking ----
    public int downRow;
    /**
     * Cell of the accepted press, or -1 for none. selectOnPress accepts a press only while both
     * are negative, and the lift resets them.
     */
    public int downCol;
    public int gridRow;
    /**
     * Cell under the most recent touch; cellStates marks it pressed when it is selectable.
     */
    public int gridCol;

    // ---- Interaction & UI ----
    public int[][] cellStates;
    /**
     * Shared by all drawing steps, which set color, size and alignment before each use.
     */
    public Paint textPaint;
    /**
     * CLEAR transfer mode, used to wipe the header band to transparent pixels before it is
     * redrawn.
     */
    public Paint clearPaint;
    public AccelerateDecelerateInterpolator animInterpolator;
    public DpCalendarListener listener;
    /**
     * Monday-first short names; index 5 is Saturday and index 6 is Sunday, which drawHeader colors
     * specially.
     */
    public String[] weekdayLabels;
    /**
     * Built in onSizeChanged as the first and last column of the band above the weekday labels.
     */
    public Rect prevArrowRect;
    public Rect nextArrowRect;
    /**
     * Shows the tapped day number over the cell between press and lift.
     */
    public PopupWindow popupWindow;
    public TextView popupTextView;



    // ---- Inner interface ----

    public interface DpCalendarListener {
        /**
         * Fired on an accepted press that leaves the homeward date still to be picked.
         */
        void onOutwardSelected();
        /**
         * Fired after any press that changed the selection and after every lift, before the grid
         * states are rebuilt.
         */
        void onSelectionFinished(DpCalendarView view);
        /**
         * Fired on a lift when the press set a new outward date, with the holidays and the outward
         * calendar itself rather than a copy.
         */
        void onOutwardConfirmed(List<Date> holidaysList, Calendar start);
        /**
         * Fired on a lift after the homeward date was tapped, with the live homeward calendar.
         */
        void onHomewardConfirmed(List<Date> holidaysList, Calendar end);
        /**
         * Fired when a homeward tap would make the inclusive span longer than the maximum range.
         */
        void onRangeExceeded();
    }

    // ---- Inner class: TokyoCalendar ----

    public static final class TokyoCalendar extends GregorianCalendar {
        /**
         * Current instant in Tokyo.
         */
        public TokyoCalendar() {
            super(TimeZone.getTimeZone("Asia/Tokyo"));
        }

        /**
         * The given instant seen in Tokyo.
         */
        public TokyoCalendar(long millis) {
            super(TimeZone.getTimeZone("Asia/Tokyo"));
            setTimeInMillis(millis);
        }

        /**
         * Copies only the instant; the zone is already Tokyo from this().
         */
        public TokyoCalendar(TokyoCalendar other) {
            this();
            setFrom(other);
        }

        /**
         * Compares only y/m/d fields and is false for any object that is not a TokyoCalendar, so
         * it is not symmetric with a plain GregorianCalendar.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof TokyoCalendar)) {
                return false;
            }
            return this.get(Calendar.YEAR) == ((TokyoCalendar) other).get(Calendar.YEAR)
                    && this.get(Calendar.MONTH) == ((TokyoCalendar) other).get(Calendar.MONTH)
                    && this.get(Calendar.DATE) == ((TokyoCalendar) other).get(Calendar.DATE);
        }

        /**
         * Copies the instant, not individual fields, so the result matches the source to the
         * millisecond.
         */
        public void setFrom(TokyoCalendar other) {
            setTimeInMillis(other.getTimeInMillis());
        }

        /**
         * Moves the calendar to midnight of its own date. The fields are resolved lazily, so the
         * next getTimeInMillis returns midnight Tokyo.
         */
        public void clearTime() {
            set(Calendar.HOUR_OF_DAY, 0);
            set(Calendar.MINUTE, 0);
            set(Calendar.MILLISECOND, 0);
            set(Calendar.SECOND, 0);
        }

        @Override
        public int hashCode() {
            // Packs the same fields equals uses; month is 0-based, so 5 March 2024 gives 20240000
            // + 200 + 5 = 20240205.
            return (get(Calendar.YEAR) * 10000)
                    + (get(Calendar.MONTH) * 100)
                    + get(Calendar.DATE);
        }

        @Override
        @NonNull
        public String toString() {
            // Month shown 1-based, for example 3/5/2024 for 5 March 2024.
            return (get(Calendar.MONTH) + 1) + "/"
                    + get(Calendar.DATE)
                    + "/"
                    + get(Calendar.YEAR);
        }
    }

    // ---- Inner class: DateRange ----

    public static class DateRange {
        /**
         * Longest allowed inclusive span from outward to homeward, as counted by daysBetween.
         */
        public int maxRange;
        public final long[] excludedMillis = new long[0];    // always empty
        /**
         * Null means no limit for the arrow and press checks. Calendar.before and after return
         * false for null, so drawDays then disables nothing.
         */
        public TokyoCalendar maxDate = null;
        public TokyoCalendar minDate = null;
        /**
         * Starts at today's midnight; clampMinDate and clampMaxDate keep it between the bounds.
         */
        public final TokyoCalendar displayDate = new TokyoCalendar(System.currentTimeMillis());
        public final TokyoCalendar outwardDate;
        public final TokyoCalendar homewardDate;

        /**
         * Outward defaults to today and homeward to tomorrow. Setting DATE to day + 1 rolls over
         * month and year ends because the calendar is lenient.
         */
        public DateRange() {
            displayDate.clearTime();
            outwardDate = new TokyoCalendar(displayDate);
            homewardDate = new TokyoCalendar(displayDate);
            homewardDate.set(Calendar.DATE, homewardDate.get(Calendar.DATE) + 1);
        }

        /**
         * Static accessors used by getHolidays.
         */
        public static TokyoCalendar minDateOf(DateRange range) {
            return range.minDate;
        }

        public static TokyoCalendar maxDateOf(DateRange range) {
            return range.maxDate;
        }

        /**
         * Matches exact millisecond instants only, so callers pass midnight-cleared times.
         */
        public boolean isExcluded(long time) {
            for (long excluded : excludedMillis) {
                if (excluded == time) {
                    return true;
                }
            }
            return false;
        }

        public TokyoCalendar getHomewardDate() { return homewardDate; }
        public int getMaxRange3() { return maxRange; }
        public TokyoCalendar getMaxDate() { return maxDate; }
        public TokyoCalendar getMinDate() { return minDate; }
        public TokyoCalendar getOutwardDate() { return outwardDate; }
        public TokyoCalendar getDisplayDate() { return displayDate; }

        /**
         * set(y, m, d) leaves the time fields untouched; they stay at midnight from construction,
         * and day values past the month end roll forward.
         */
        public void setHomeward(int year, int month, int day) {
            homewardDate.set(year, month, day);
        }

        public void setMaxRange3(int range) {
            maxRange = range;
        }

        public void setMaxDate3(TokyoCalendar date) {
            maxDate = date;
        }

        public void setMinDate3(TokyoCalendar date) {
            minDate = date;
        }

        public void setOutward(int year, int month, int day) {
            outwardDate.set(year, month, day);
        }

        public void setDisplay(int year, int month, int day) {
            displayDate.set(year, month, day);
        }
    }

    // ---- Inner class: MonthGrid ----

    public static class MonthGrid {
        /**
         * Device-zone calendar kept on the 1st of the shown month; updateMonth moves it and then
         * returns it to the 1st.
         */
        public final Calendar calendar;
        /**
         * Calendar weekday constant for column 0; 2 is Calendar.MONDAY.
         */
        public final int firstWeekday;
        public String title;
        public int daysInMonth;
        /**
         * Cells in row 0 before day 1. For a month starting on Wednesday (4) with Monday first
         * (2), the offset is 4 - 2 = 2.
         */
        public int leadingOffset;
        /**
         * These lengths and offsets of the neighboring months are used by dayAt for column indexes
         * outside 0..6.
         */
        public int twoMonthsBackDays;
        public int prevMonthDays;
        public int prevMonthOffset;
        public int nextMonthDays;
        public int nextMonthOffset;

        /**
         * Monday-first grid.
         */
        public MonthGrid(int year, int month) {
            this(year, month, 2);
        }

        public MonthGrid(int year, int month, int firstWeekday) {
            // Only Calendar.SUNDAY (1) to Calendar.SATURDAY (7) are accepted.
            if (firstWeekday < 1 || firstWeekday > 7) {
                throw new IllegalArgumentException();
            }
            this.firstWeekday = firstWeekday;
            // Uses the device zone, unlike the Tokyo calendars; callers take only its year, month
            // and day.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, 1);
            CalendarUtils.clearTimeOfDay(calendar);
            updateMonth();
        }

        /**
         * Returns the weekday of the calendar's current date, which is the 1st of the shown month
         * except while updateMonth is stepping through neighbors.
         */
        public int getFirstWeekday() {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }

        public int getMonth3() {
            return calendar.get(Calendar.MONTH);
        }

        /**
         * Leading cells belong to the previous month and cells past the last day to the next.
         * (month + 12) % 12 wraps, so a leading cell in January gives -1, which becomes 11.
         */
        public int monthAt(int row, int col) {
            int month = getMonth3();
            if (row == 0 && col < leadingOffset) {
                month--;
            } else if ((col + row * COL_COUNT) - leadingOffset + 1 > daysInMonth) {
                month++;
            }
            return (month + 12) % 12;
        }

        public String getTitle() { return title; }
        public int getDaysInMonth() { return daysInMonth; }

        public int getYear3() {
            return calendar.get(Calendar.YEAR);
        }

        /**
         * Changes the year only when the month wrapped: a December leading cell in a January grid
         * gives the previous year, and a January trailing cell in a December grid gives the next.
         */
        public int yearAt(int row, int col) {
            int month = monthAt(row, col);
            int year = getYear3();
            if (month == 11 && isBeforeMonth(row, col)) {
                year--;
            } else if (month == 0 && isAfterMonth(row, col)) {
                year++;
            }
            return year;
        }

        public boolean isInCurrentMonth(int row, int col) {
            // Out-of-grid indexes count as outside the month.
            return row >= 0 && col >= 0 && row <= 5 && col <= 6
                    && !isBeforeMonth(row, col)
                    && !isAfterMonth(row, col);
        }

        public boolean isBeforeMonth(int row, int col) {
            return row == 0 && col < leadingOffset;
        }

        public boolean isAfterMonth(int row, int col) {
            return (col + row * COL_COUNT) - leadingOffset + 1 > daysInMonth;
        }

        public void nextMonth() {
            // The calendar sits on day 1, so adding a month never clamps the day.
            calendar.add(Calendar.MONTH, 1);
            updateMonth();
        }

        public void prevMonth() {
            calendar.add(Calendar.MONTH, -1);
            updateMonth();
        }

        /**
         * The calendar must return to the shown month on the 1st when this finishes, because
         * monthAt, yearAt and the title all read it.
         */
        public final void updateMonth() {
            // Title in Japanese year-month form, month 1-based.
            title = getYear3() + "年" + (getMonth3() + 1) + "月";
            daysInMonth = calendar.getActualMaximum(Calendar.DATE);

            // Same wrap as leadingOffset: a 1st on Sunday (1) with Monday first gives -1 + 7 = 6.
            int diff = getFirstWeekday() - firstWeekday;
            leadingOffset = diff < 0 ? diff + 7 : diff;

            // Moves -2, +1, +2 and -1 months, a net change of zero, visiting the previous month
            // and then the next to record their lengths and first-weekday offsets.
            calendar.add(Calendar.MONTH, -2);
            twoMonthsBackDays = calendar.getActualMaximum(Calendar.DATE);

            calendar.add(Calendar.MONTH, 1);
            prevMonthDays = calendar.getActualMaximum(Calendar.DATE);
            diff = calendar.get(Calendar.DAY_OF_WEEK) - firstWeekday;
            prevMonthOffset = diff < 0 ? diff + 7 : diff;

            calendar.add(Calendar.MONTH, 2);
            nextMonthDays = calendar.getActualMaximum(Calendar.DATE);
            diff = calendar.get(Calendar.DAY_OF_WEEK) - firstWeekday;
            nextMonthOffset = diff < 0 ? diff + 7 : diff;

            calendar.add(Calendar.MONTH, -1);
        }

        /**
         * Gives the day-of-month number shown in a cell. Columns below 0 or above 6 are shifted by
         * seven and measured against the previous or next month's offset instead of the shown one.
         */
        public int dayAt(int row, int col) {
            int dayOffset;
            if (col < 0) {
                int rawDay = (row * COL_COUNT) + (col + COL_COUNT) + 1;
                dayOffset = prevMonthOffset;
                int day = rawDay - dayOffset;
                return day >= 1 ? day + twoMonthsBackDays
                        : day <= prevMonthDays ? day
                        : day - prevMonthDays;
            } else if (col > 6) {
                int rawDay = (row * COL_COUNT) + (col - COL_COUNT) + 1;
                dayOffset = nextMonthOffset;
                int day = rawDay - dayOffset;
                return day < 1 ? day + daysInMonth
                        : day <= nextMonthDays ? day
                        : day - nextMonthDays;
            } else {
                // Example: offset 2, previous month of 30 days, 31 in this one. Cell (0,0) gives 1
                // - 2 = -1 → 29; cell (0,2) gives 1; cell (5,6) gives 42 - 2 = 40 → 9.
                int rawDay = col + (row * COL_COUNT) + 1;
                dayOffset = leadingOffset;
                int day = rawDay - dayOffset;
                return day < 1 ? day + prevMonthDays
                        : day <= daysInMonth ? day
                        : day - daysInMonth;
            }
        }
    }

    // ---- Constructors + init ----

    public DpCalendarView(Context context) {
        // Each constructor does the same setup through initView.
        super(context);
        initView();
    }

    public DpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DpCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // On a fresh view the max date is not applied to cell states until the first draw, and the
        // first tap starts a new outward date.
        needsLayout = true;
        homewardPending = true;
        needsRedraw = true;
        animating = false;
        resetTouchState();
        popupVisible = false;
        borderColor = ContextCompat.getColor(getContext(), R.color.main_border);
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.dp_txt_day);
        weekdayTextColor = ContextCompat.getColor(getContext(), R.color.dp_txt_calender);
        sundayColor = ContextCompat.getColor(getContext(), R.color.dp_txt_sunday);
        saturdayColor = ContextCompat.getColor(getContext(), R.color.dp_txt_saturday);
        disabledWeekdayColor = ContextCompat.getColor(getContext(), R.color.dp_calendar_available_duration);
        disabledSundayColor = ContextCompat.getColor(getContext(), R.color.dp_calendar_available_duration_sunday);
        disabledSaturdayColor = ContextCompat.getColor(getContext(), R.color.dp_calendar_available_duration_saturday);

        // Monday-first order matches MonthGrid's default first weekday.
        weekdayLabels = new String[7];
        weekdayLabels[0] = DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_SHORT);
        weekdayLabels[1] = DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_SHORT);
        weekdayLabels[2] = DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_SHORT);
        weekdayLabels[3] = DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_SHORT);
        weekdayLabels[4] = DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORT);
        weekdayLabels[5] = DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_SHORT);
        weekdayLabels[6] = DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT);

        // Dimensions are read in px.
        headerHeight = getContext().getResources().getDimension(R.dimen.dp_month_header_height);
        titleTextSize = getContext().getResources().getDimension(R.dimen.dp_month_header_txt);
        weekdayTextSize = getContext().getResources().getDimension(R.dimen.dp_month_header_day_txt);
        popupSize = (int) getContext().getResources().getDimension(R.dimen.dp_popup_size);

        animInterpolator = new AccelerateDecelerateInterpolator();
        headerBackground = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_dp_header, null);
        prevArrowDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_dp_arrow_left, null);
        nextArrowDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_dp_arrow_right, null);
        outwardDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_dp_selected, null);
        homewardDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_dp_selected, null);
        dayDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_dp_day, null);
        todayDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_dp_today_default, null);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        todayDate = new TokyoCalendar(System.currentTimeMillis());
        todayDate.clearTime();

        popupTextView = new TextView(getContext());
        popupTextView.setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
        popupTextView.setIncludeFontPadding(false);
        popupTextView.setTypeface(Typeface.DEFAULT_BOLD);
        popupTextView.setBackgroundResource(R.drawable.bt_popup_bg);
        // The px dimension is turned into dp with DisplayUtils and applied as a dip size.
        popupTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                DisplayUtils.pxToDp(getContext(), (int) getContext().getResources().getDimension(R.dimen.dp_popup_txt)));
        popupTextView.setTextColor(selectedTextColor);
        popupTextView.setGravity(Gravity.CENTER);

        // Created non-focusable, so the calendar keeps receiving the moves and lift of the
        // gesture.
        popupWindow = new PopupWindow(popupTextView, popupSize, popupSize, false);

        // Opens on the current Tokyo month. cellStates are computed before any size or bounds are
        // known, so setters recompute them.
        monthGrid = new MonthGrid(todayDate.get(Calendar.YEAR), todayDate.get(Calendar.MONTH));
        rebuildCellStates();
        // The application context is passed to the repository.
        abTestVariant = AbTestRepository.ensureInstance(getContext().getApplicationContext()).getVariant("SMJALAN_21414");
    }

    // ---- Public configuration ----

    public void setCompactMode(int mode) {
        // Any other mode clears it. It causes no redraw here and takes effect on the next drawDays
        // or press.
        compactMode = 1 == mode || 2 == mode;
    }

    /**
     * Called after every setter and every changed touch: it rebuilds cell states, may start a
     * holiday request, and schedules a repaint.
     */
    public final void refreshCalendar() {
        rebuildCellStates();
        getHolidays();
        needsRedraw = true;
        invalidate();
    }

    public void setMaxDate(Calendar date) {
        TokyoCalendar calendar = new TokyoCalendar();
        // Copies only year, month and day, read in the passed calendar's own zone, into a Tokyo
        // midnight, so comparisons against midnight cells include the max date itself.
        calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        calendar.clearTime();
        dateRange.setMaxDate3(calendar);
        refreshCalendar();
    }

    public void setMaxRange(int range) {
        // Takes effect on the next homeward tap through daysBetween.
        dateRange.setMaxRange3(range);
        refreshCalendar();
    }

    public void setMinDate(Calendar date) {
        // Same copy to Tokyo midnight as setMaxDate; cells before it lose the enabled state.
        TokyoCalendar calendar = new TokyoCalendar();
        calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        calendar.clearTime();
        dateRange.setMinDate3(calendar);
        refreshCalendar();
    }

    public void setOnDpCalendarListener(DpCalendarListener listener) {
        // May be null; dispatchAction and confirmSelection check it before calling.
        this.listener = listener;
    }

    public void setStayDateCount(int days) {
        Calendar outward = dateRange.getOutwardDate();
        TokyoCalendar candidate = new TokyoCalendar();
        // Candidate homeward date, with the day overflow rolling into later months.
        candidate.set(outward.get(Calendar.YEAR), outward.get(Calendar.MONTH), outward.get(Calendar.DATE) + days);
        candidate.clearTime();
        // Applies only when the candidate is on or before the max date; otherwise count and dates
        // stay unchanged. Example: outward 10th, 3 days, max 12th: the 13th is past the max, so
        // nothing changes.
        if (candidate.getTimeInMillis() <= dateRange.getMaxDate().getTimeInMillis()) {
            stayDayCount = days;
            // confirmSelection calls this on each lift with the current count, so the homeward
            // date is re-derived from the outward date whenever that result fits the max date.
            dateRange.setHomeward(outward.get(Calendar.YEAR), outward.get(Calendar.MONTH), stayDayCount + outward.get(Calendar.DATE));
            refreshCalendar();
        }
    }

    // ---- Touch state management ----

    public final void resetTouchState() {
        // -1 marks "no cell" for both the accepted press and the touched cell.
        downRow = -1;
        downCol = -1;
        gridRow = -1;
        gridCol = -1;
    }

    // ---- Header arrow state ----

    public final void updateArrowStates() {
        // Today's Tokyo calendar moved to the 1st of the shown month at midnight.
        TokyoCalendar first = new TokyoCalendar();
        first.set(Calendar.DATE, 1);
        first.set(Calendar.MONTH, monthGrid.getMonth3());
        first.set(Calendar.YEAR, monthGrid.getYear3());
        first.clearTime();

        // A one-slot state array: state_enabled or 0. 0 leaves the arrow drawable in its disabled
        // look.
        int[] prevState = new int[1];
        // Strictly after, so when the min date is the 1st of the shown month the previous arrow is
        // disabled; with a min of 20 May and June shown it is enabled.
        if (dateRange.getMinDate() == null || first.after(dateRange.getMinDate())) {
            prevState[0] = android.R.attr.state_enabled;
        }
        prevArrowDrawable.setState(prevState);

        TokyoCalendar lastDay = new TokyoCalendar();
        lastDay.set(Calendar.DATE, monthGrid.getDaysInMonth());
        lastDay.set(Calendar.MONTH, monthGrid.getMonth3());
        lastDay.set(Calendar.YEAR, monthGrid.getYear3());
        lastDay.clearTime();

        int[] nextState = new int[1];
        // Enabled only while the shown month's last day is strictly before the max date.
        if (dateRange.getMaxDate() == null || lastDay.before(dateRange.getMaxDate())) {
            nextState[0] = android.R.attr.state_enabled;
        }
        nextArrowDrawable.setState(nextState);
    }

    // ---- Cell state ----

    public final void rebuildCellStates() {
        // A new array each time, filled row by row so index row * 7 + col matches drawDays.
        cellStates = new int[ROW_COUNT * COL_COUNT][];
        for (int row = 0; row < ROW_COUNT; row++) {
            for (int col = 0; col < COL_COUNT; col++) {
                cellStates[(COL_COUNT * row) + col] = cellStates(row, col);
            }
        }
    }

    public final int[] cellStates(int row, int col) {
        int[] states = new int[3];
        boolean selectable = true;
        TokyoCalendar candidate = new TokyoCalendar();
        // Year, month and day from the grid are copied into a Tokyo midnight so they compare
        // directly with the midnight bounds.
        candidate.set(monthGrid.yearAt(row, col), monthGrid.monthAt(row, col), monthGrid.dayAt(row, col));
        candidate.clearTime();
        long time = candidate.getTimeInMillis();

        if (dateRange.getMinDate() != null && time < dateRange.getMinDate().getTimeInMillis()) {
            selectable = false;
        }
        // The max date is ignored until the first frame has been drawn.
        if (!needsLayout && dateRange.getMaxDate() != null && time > dateRange.getMaxDate().getTimeInMillis()) {
            selectable = false;
        }
        if (!dateRange.isExcluded(time) && selectable) {
            states[0] = android.R.attr.state_enabled;
        }
        // Outward and homeward are midnights, so both ends of the range are marked selected.
        if (hasRange
                && time >= dateRange.getOutwardDate().getTimeInMillis()
                && time <= dateRange.getHomewardDate().getTimeInMillis()) {
            states[1] = android.R.attr.state_selected;
        }
        // Only a selectable cell under the current touch shows pressed.
        if (selectable && gridRow == row && gridCol == col) {
            states[2] = android.R.attr.state_pressed;
        }
        return states;
    }

    public final int columnAt(float x) {
        // Truncates and clamps the right edge: with cellWidth 100, x 699.9 gives 6 and x 720 gives
        // 7, clamped to 6.
        int col = (int) (x / cellWidth);
        return col >= COL_COUNT ? COL_COUNT - 1 : col;
    }

    public final int rowAt(float y) {
        // Touches above the grid fold into row 0 and below it into row 5; with header 100 and
        // cells 80, y 345 gives 245 / 80 → row 3.
        int row = (int) ((y - headerHeight) / cellHeight);
        if (row < 0) {
            row = -1;
        }
        if (row <= -1) {
            return 0;
        }
        return row >= ROW_COUNT ? ROW_COUNT - 1 : row;
    }

    public final void dispatchAction(MotionEvent e) {
        boolean changed;
        // Masking with 255 drops the pointer-index bits, leaving the action code.
        switch (e.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                changed = selectOnPress();
                break;
            // confirmSelection always returns true, so every lift notifies the listener and
            // refreshes.
            case MotionEvent.ACTION_UP:
                changed = confirmSelection();
                break;
            default:
                changed = false;
                break;
        }
        // The listener runs before refreshCalendar, so it sees the new dates while cellStates
        // still hold the old states.
        if (changed) {
            if (listener != null) {
                listener.onSelectionFinished(this);
            }
            refreshCalendar();
        }
    }

    // ---- Month navigation ----

    public final boolean isArrowTouched(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Copies, so the drawn arrow rectangles stay as they are.
        Rect prevHit = new Rect(prevArrowRect);
        Rect nextHit = new Rect(nextArrowRect);
        // The hit area reaches down to the header's bottom edge and extends inward by the weekday
        // text size.
        prevHit.bottom = (int) headerHeight;
        nextHit.bottom = (int) headerHeight;
        prevHit.right = (int) (prevHit.right + weekdayTextSize);
        nextHit.left = (int) (nextHit.left - weekdayTextSize);

        if (prevHit.contains(x, y)) {
            TokyoCalendar calendar = new TokyoCalendar();
            calendar.set(monthGrid.getYear3(), monthGrid.getMonth3(), 1);
            calendar.clearTime();
            // Same strict test as updateArrowStates, so a disabled arrow does not slide.
            if (dateRange.getMinDate() == null || calendar.after(dateRange.getMinDate())) {
                startSlide(0);
            }
            // A hit counts even when the slide is blocked, so the press never reaches the grid.
            return true;
        } else if (nextHit.contains(x, y)) {
            TokyoCalendar calendar = new TokyoCalendar();
            calendar.set(monthGrid.getYear3(), monthGrid.getMonth3(), monthGrid.getDaysInMonth());
            calendar.clearTime();
            if (dateRange.getMaxDate() == null || calendar.before(dateRange.getMaxDate())) {
                startSlide(1);
            }
            return true;
        }
        return false;
    }

    // ---- Popup & slide animation ----

    public final void startSlide(int direction) {
        // Distance the grid travels: the area below the header. Example: height 700, header 100 →
        // 600.
        slideDistance = viewHeight - headerHeight;
        // Room for two full grids stacked vertically.
        slideBitmap = Bitmap.createBitmap(viewWidth, viewHeight * 2, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(slideBitmap);

        // Next month: the current grid is drawn at the top, the grid advances, and the new month
        // is drawn one grid height lower; drawSlide then moves the bitmap up by 600.
        if (direction == 1) {
            slideDistance *= -1;
            drawDays(canvas);
            monthGrid.nextMonth();
            rebuildCellStates();
            canvas.translate(0, -slideDistance);
            drawDays(canvas);
        } else if (direction == 0) {
            // Previous month: the current grid is drawn one grid height lower, and the earlier
            // month at the top; drawSlide starts 600 up and moves down to 0.
            canvas.save();
            canvas.translate(0, slideDistance);
            drawDays(canvas);
            canvas.restore();
            monthGrid.prevMonth();
            rebuildCellStates();
            drawDays(canvas);
        }

        // The month grid has already changed, so the states after the animation belong to the new
        // month.
        animStartMillis = System.currentTimeMillis();
        animating = true;
        needsRedraw = true;
        invalidate();
    }

    // ---- Touch dispatch ----

    public final void handleTouch(MotionEvent event) {
        // Moves, presses and lifts are ignored while a slide runs, and an arrow press ends
        // handling here.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                if (animating || isArrowTouched(event)) {
                    return;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (animating) {
                    return;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A press a parent takes over ends as a lift: the day it set is confirmed.
                event.setAction(MotionEvent.ACTION_UP);
                dispatchAction(event);
                return;
            default:
                if (animating) {
                    return;
                }
                break;
        }

        // Touches over the header close the popup, except a move while the popup is showing.
        if (headerHeight > event.getY()) {
            if (!popupVisible || (event.getAction() & 255) != MotionEvent.ACTION_MOVE) {
                popupWindow.dismiss();
                return;
            }
            // A drag from the grid into the header becomes a lift on row 0 of the same column,
            // confirming the pressed date.
            event.setAction(MotionEvent.ACTION_UP);
        }

        // Every remaining touch, moves included, updates the touched cell and tappedDate; only
        // press and lift change the selection.
        gridRow = rowAt(event.getY());
        gridCol = columnAt(event.getX());
        tappedDate = new TokyoCalendar();
        tappedDate.set(Calendar.YEAR, monthGrid.yearAt(gridRow, gridCol));
        tappedDate.set(Calendar.MONTH, monthGrid.monthAt(gridRow, gridCol));
        tappedDate.set(Calendar.DATE, monthGrid.dayAt(gridRow, gridCol));
        tappedDate.clearTime();

        dispatchAction(event);
    }

    /**
     * Always consumes the event so the view receives the rest of the gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    // ---- Rendering ----

    public final void drawHeader(Canvas canvas) {
        // Arrow states are refreshed each time so the drawables match the shown month.
        updateArrowStates();
        canvas.drawRect(-6.0f, 0.0f, viewWidth + 6, headerHeight, textPaint);
        textPaint.clearShadowLayer();
        // Wipes the header band to transparent; during a slide the moving bitmap covers this band
        // and would otherwise show through.
        canvas.drawRect(0.0f, 0.0f, viewWidth, headerHeight, clearPaint);

        // Header background
        canvas.save();
        canvas.clipRect(0.0f, 0.0f, viewWidth, headerHeight);
        headerBackground.setBounds(0, 0, viewWidth, (int) headerHeight);
        headerBackground.draw(canvas);
        canvas.restore();

        // Month title
        textPaint.setColor(weekdayTextColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DisplayUtils.pxToDp(getContext(), (int) titleTextSize), getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Title baseline. With header 120, title 40 and weekday 30: (120 + 40 - 30 - 24) / 2 = 53.
        canvas.drawText(monthGrid.getTitle(), viewWidth / 2.0f,
                ((headerHeight + titleTextSize) - weekdayTextSize - (headerHeight * 0.2f)) / 2.0f,
                textPaint);

        // Day-of-week labels
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DisplayUtils.pxToDp(getContext(), (int) weekdayTextSize), getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Labels are centered in each column on a baseline at 90% of the header height; the arrow
        // rectangles end above it.
        float labelX = cellWidth / 2.0f;
        float labelY = headerHeight * 0.9f;
        for (int i = 0; i < 7; i++) {
            if (i == 5) {
                textPaint.setColor(saturdayColor);
            } else if (i == 6) {
                textPaint.setColor(sundayColor);
            } else {
                textPaint.setColor(weekdayTextColor);
            }
            canvas.drawText(weekdayLabels[i], labelX, labelY, textPaint);
            labelX += cellWidth;
        }

        // Prev arrow
        canvas.save();
        canvas.clipRect(prevArrowRect);
        prevArrowDrawable.setBounds(prevArrowRect);
        prevArrowDrawable.draw(canvas);
        canvas.restore();

        // Next arrow
        canvas.save();
        canvas.clipRect(nextArrowRect);
        nextArrowDrawable.setBounds(nextArrowRect);
        nextArrowDrawable.draw(canvas);
        canvas.restore();

        // Bottom divider
        Paint linePaint = new Paint();
        linePaint.setColor(borderColor);
        linePaint.setStrokeWidth(0.0f);
        canvas.save();
        canvas.drawLine(0.0f, headerHeight, viewWidth, headerHeight, linePaint);
        canvas.restore();
    }

    /**
     * Draws the grid area only, starting at headerHeight; startSlide also calls it to paint into
     * the slide bitmap.
     */
    public final void drawDays(Canvas canvas) {
        // Reload the cell drawables from resources
        Resources res = getContext().getResources();
        dayDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_dp_day, null);
        if (compactMode) {
            todayDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_dp_today_onsen, null);
        } else {
            todayDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_dp_today, null);
        }
        disabledDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_dp_not_available, null);
        // While the homeward date is still to be picked, its cell uses the not-available drawable.
        if (!homewardPending) {
            homewardDrawable = disabledDrawable;
        } else {
            homewardDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_dp_selected, null);
        }

        for (int row = 0; row < ROW_COUNT; row++) {
            for (int col = 0; col < COL_COUNT; col++) {
                int[] states = cellStates[(COL_COUNT * row) + col];
                // Adding 0.5 before truncating rounds each edge, so neighboring cells share an
                // edge. With cellWidth 102.86, column 1 spans 103 to 206.
                int left = (int) ((col * cellWidth) + 0.5d);
                int top = (int) ((row * cellHeight) + 0.5d + headerHeight);
                int right = (int) (((col + 1) * cellWidth) + 0.5d);
                int bottom = (int) (((row + 1) * cellHeight) + 0.5d + headerHeight);

                TokyoCalendar date = new TokyoCalendar();
                date.set(Calendar.DATE, monthGrid.dayAt(row, col));
                date.set(Calendar.MONTH, monthGrid.monthAt(row, col));
                date.set(Calendar.YEAR, monthGrid.yearAt(row, col));
                date.clearTime();

                // Choose day cell drawable based on priority:
                // outward > homeward > today > disabled > normal
                Drawable cellDrawable;
                Drawable dayBg = dayDrawable;
                TokyoCalendar outward = dateRange.getOutwardDate();
                TokyoCalendar homeward = dateRange.getHomewardDate();
                if (hasRange && outward.equals(date)) {
                    cellDrawable = outwardDrawable;
                } else if (hasRange && homeward.equals(date)) {
                    cellDrawable = homewardDrawable;
                } else if (todayDate.equals(date)) {
                    cellDrawable = todayDrawable;
                } else if (date.before(dateRange.getMinDate()) || date.after(dateRange.getMaxDate())) {
                    // before and after return false for a null bound, so a missing min or max
                    // disables nothing.
                    cellDrawable = disabledDrawable;
                } else {
                    cellDrawable = dayBg;
                }

                // The precomputed enabled, selected and pressed states pick the drawable's look.
                cellDrawable.setState(states);
                cellDrawable.setBounds(left, top, right, bottom);
                canvas.save();
                canvas.clipRect(left, top, right, bottom);
                cellDrawable.draw(canvas);
                canvas.restore();

                // Text is 30% of the cell height; the baseline at top + (cellHeight + 0.76 × size)
                // / 2 puts the digits in the middle. For cellHeight 100 it is top + 61.4.
                textPaint.setTextSize(cellHeight * 0.3f);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(date.get(Calendar.DATE)),
                        left + (cellWidth / 2.0f),
                        top + ((cellHeight + (textPaint.getTextSize() * 0.76f)) / 2.0f),
                        textPaint);

                // Day number text
                textPaint.setStrokeWidth(0.0f);
                // Days outside the shown month get the disabled colors even when they are within
                // the bounds.
                boolean isDeactivated = !monthGrid.isInCurrentMonth(row, col)
                        || date.before(dateRange.getMinDate())
                        || date.after(dateRange.getMaxDate());
                applyDayColor(textPaint, date, isDeactivated, states);
                textPaint.setStyle(Paint.Style.FILL);
                canvas.drawText(String.valueOf(date.get(Calendar.DATE)),
                        left + (cellWidth / 2.0f),
                        top + ((cellHeight + (textPaint.getTextSize() * 0.76f)) / 2.0f),
                        textPaint);
            }
        }

        // Vertical division lines
        textPaint.setColor(borderColor);
        // Lines at columns 1 to 7 (the last on the right edge) and rows 0 to 6, so row 0 coincides
        // with the header divider.
        for (int col = 1; col <= COL_COUNT; col++) {
            float x = col * cellWidth;
            canvas.drawLine(x, headerHeight, x, viewHeight, textPaint);
        }
        // Horizontal division lines
        for (int row = 0; row <= ROW_COUNT; row++) {
            float y = (row * cellHeight) + headerHeight;
            canvas.drawLine(0.0f, y, viewWidth, y, textPaint);
        }
    }

    /**
     * Chooses the number's color, first match wins: selected or pressed, then holiday, then
     * Sunday, then Saturday, then weekday; the last three use their disabled shade for deactivated
     * days.
     */
    public final void applyDayColor(Paint paint, TokyoCalendar date, boolean deactivated, int[] states) {
        // Selected or pressed cells get selected text color
        if (states[1] == android.R.attr.state_selected || states[2] == android.R.attr.state_pressed) {
            paint.setColor(selectedTextColor);
            return;
        }
        // Holiday → sunday color (the list is read in the device's zone: the day's own fields)
        if (CalendarUtils.containsDate(holidays, app.net.DateUtils2.createDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE)))) {
            if (!deactivated) {
                paint.setColor(sundayColor);
            } else {
                paint.setColor(disabledSundayColor);
            }
            return;
        }
        // Otherwise by day of week
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            if (!deactivated) {
                paint.setColor(sundayColor);
            } else {
                paint.setColor(disabledSundayColor);
            }
        } else if (dayOfWeek == Calendar.SATURDAY) {
            if (!deactivated) {
                paint.setColor(saturdayColor);
            } else {
                paint.setColor(disabledSaturdayColor);
            }
        } else {
            if (!deactivated) {
                paint.setColor(weekdayTextColor);
            } else {
                paint.setColor(disabledWeekdayColor);
            }
        }
    }

    /**
     * Slides the two-month bitmap over 300 ms with ease-in and ease-out and redraws the header on
     * top each frame.
     */
    public final void drawSlide(Canvas canvas) {
        long now = System.currentTimeMillis();
        float fraction = (now - animStartMillis) / 300.0f;
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        // For the previous month the distance is positive, so progress runs from -600 to 0; for
        // the next it runs from 0 to -600.
        float progress = animInterpolator.getInterpolation(fraction) * slideDistance;
        if (slideDistance > 0.0f) {
            progress -= slideDistance;
        }
        canvas.drawBitmap(slideBitmap, 0, progress, textPaint);
        drawHeader(canvas);
        // The animation ends after 300 ms; the invalidate below still requests one more frame,
        // which onDraw paints normally.
        if (now - animStartMillis >= 300L) {
            animating = false;
        }
        needsRedraw = true;
        invalidate();
    }

    // ---- Day tap handling ----

    public final boolean selectOnPress() {
        // Handles a press on a cell: it either starts a new range at the tapped day or takes it as
        // the homeward date, shows the popup and returns true, or rejects the press and returns
        // false.
        long selectedTime = tappedDate.getTimeInMillis();
        int gap = 1;

        // When a stored search exists, the gap comes from its "date_to" value: 5 when the day
        // count is 6 or more, otherwise that count itself.
        if (!compactMode && DpUtils.hasStoredValue(getContext())) {
            java.util.Date selectedDate = (java.util.Date) DpUtils.parseSearchDates(
                    AppSettings.getDpPeriodTerm(getContext(), 3)).get("date_to");
            if (selectedDate != null) {
                Calendar selectedCal = Calendar.getInstance();
                CalendarUtils.clearTimeOfDay(selectedCal);
                selectedCal.setTime(selectedDate);
                if (selectedCal.before(CalendarUtils.getSixMonthsAheadCalendar())) {
                    int d = CalendarUtils.daysBetween(CalendarUtils.getSixMonthsAheadCalendar(), selectedCal);
                    gap = d >= 6 ? 5 : d;
                }
            }
        }

        int[] windowLoc = new int[2];
        boolean selected = false;

        getLocationInWindow(windowLoc);
        // Popup position: centered over the cell horizontally and raised by half the popup.
        // Example: cellWidth 100, popup 140, column 2, window x 0 gives 200 - 20 = 180.
        int dropX = (gridCol * (int) cellWidth) + windowLoc[0]
                - (int) ((popupSize - cellWidth) / 2.0f);
        int dropY = (gridRow * (int) cellHeight) + windowLoc[1] - (popupSize / 2);

        boolean pastMin = dateRange.getMinDate() == null || selectedTime >= dateRange.getMinDate().getTimeInMillis();
        boolean beforeMax = dateRange.getMaxDate() == null || selectedTime <= dateRange.getMaxDate().getTimeInMillis();
        // An outward date must leave the gap before the max date: with a max on the 31st and gap
        // 1, the 30th is the last allowed outward day. It needs a non-null max date.
        boolean fitsRange = dateRange.getMaxDate() != null && selectedTime <= dateRange.getMaxDate().getTimeInMillis() - (gap * 86400000);

        if (beforeMax && fitsRange) {
            selected = true;
        }

        // One accepted press per gesture; the lift's resetTouchState allows the next one.
        if (pastMin && beforeMax && downRow < 0 && downCol < 0) {
            if (!hasRange) {
                hasRange = true;
            }

            downRow = gridRow;
            downCol = gridCol;

            // The press cell is already recorded, so a rejected outward tap still blocks further
            // presses until the lift.
            if (homewardPending) {
                if (selected) {
                    dateRange.setOutward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH), tappedDate.get(Calendar.DATE));
                    dateRange.setHomeward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH), stayDayCount + tappedDate.get(Calendar.DATE));
                    clampMaxDate();
                    homewardPending = false;
                } else {
                    return false;
                }
            } else {
                // Copy of the tapped day, used only in the strict after-outward test below.
                TokyoCalendar prevOutward = new TokyoCalendar(tappedDate);
                // Inclusive count: outward on the 1st and a tap on the 10th give 10, over a max
                // range of 9.
                if (daysBetween(dateRange.getOutwardDate(), tappedDate) > dateRange.getMaxRange3()) {
                    // Outside variant A every over-range tap is rejected.
                    if (!"SMJALAN_21414_A".equals(abTestVariant)) {
                        listener.onRangeExceeded();
                        resetTouchState();
                        return false;
                    }
                    // Variant A rejects the first over-range tap; the next one, if it passes the
                    // gap check, becomes a new outward date.
                    if (overflowRetried) {
                        overflowRetried = false;
                        listener.onRangeExceeded();
                        resetTouchState();
                        return false;
                    } else if (selected) {
                        dateRange.setOutward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH),
                                tappedDate.get(Calendar.DATE));
                        dateRange.setHomeward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH),
                                stayDayCount + tappedDate.get(Calendar.DATE));
                        clampMaxDate();
                        homewardPending = false;
                        overflowRetried = true;
                    } else {
                        return false;
                    }
                } else if (!tappedDate.before(dateRange.getOutwardDate()) && !dateRange.getOutwardDate().equals(prevOutward)) {
                    // A tap strictly after the outward date becomes the homeward date and
                    // completes the range.
                    dateRange.setHomeward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH), tappedDate.get(Calendar.DATE));
                    homewardPending = true;
                    if ("SMJALAN_21414_A".equals(abTestVariant)) {
                        overflowRetried = true;
                    }
                } else {
                    // A tap on or before the outward date restarts the range there, with the
                    // default stay length.
                    dateRange.setOutward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH), tappedDate.get(Calendar.DATE));
                    dateRange.setHomeward(tappedDate.get(Calendar.YEAR), tappedDate.get(Calendar.MONTH), stayDayCount + tappedDate.get(Calendar.DATE));
                    homewardPending = false;
                    if ("SMJALAN_21414_A".equals(abTestVariant)) {
                        overflowRetried = true;
                    }
                }
            }
            // The position is updated and then shown, so a popup that is already open moves to the
            // new cell.
            popupWindow.update(dropX, dropY, popupSize, popupSize);
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, dropX, dropY);
            popupTextView.setText(String.valueOf(tappedDate.get(Calendar.DATE)));
            if (!homewardPending) {
                if (listener != null) {
                    listener.onOutwardSelected();
                }
            }
            popupVisible = true;
            return true;
        }
        return false;
    }

    /**
     * Runs on every lift: it closes the popup, re-derives the homeward date, frees the press, and
     * reports the outward or homeward date only if this gesture's press was accepted.
     */
    public final boolean confirmSelection() {
        popupWindow.dismiss();
        setStayDateCount(stayDayCount);
        resetTouchState();
        // homewardPending set means the press completed the range, so the homeward date is
        // reported.
        if (popupVisible && listener != null) {
            if (homewardPending) {
                listener.onHomewardConfirmed(holidays, dateRange.getHomewardDate());
            } else {
                listener.onOutwardConfirmed(holidays, dateRange.getOutwardDate());
            }
        }
        popupVisible = false;
        return true;
    }

    // ---- Date range helpers ----

    public final void clampMaxDate() {
        // Does nothing until the first frame is drawn, matching when cellStates start to apply the
        // max date.
        if (needsLayout) {
            return;
        }
        if (dateRange.getMaxDate() != null) {
            Calendar maxDate = dateRange.getMaxDate();
            // Pulls homeward and display back to the max date; the outward date is left as it is.
            if (dateRange.getHomewardDate().after(maxDate)) {
                dateRange.setHomeward(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
            }
            if (dateRange.getDisplayDate().after(maxDate)) {
                dateRange.setDisplay(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
            }
        }
    }

    /**
     * Pushes outward and display forward to the min date; unlike clampMaxDate this runs before the
     * first frame too.
     */
    public final void clampMinDate() {
        if (dateRange.getMinDate() != null) {
            Calendar minDate = new TokyoCalendar(dateRange.getMinDate());
            if (dateRange.getOutwardDate().before(minDate)) {
                dateRange.setOutward(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE));
            }
            if (dateRange.getDisplayDate().before(minDate)) {
                dateRange.setDisplay(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE));
            }
        }
    }

    public final int daysBetween(TokyoCalendar start, TokyoCalendar end) {
        TokyoCalendar s = new TokyoCalendar(start);
        TokyoCalendar e = new TokyoCalendar(end);
        s.clearTime();
        e.clearTime();
        // Inclusive day count: the same day gives 1, the 1st to the 10th gives 10. The +0.5 rounds
        // off hour shifts; end dates before the start truncate toward zero, so one day earlier
        // still gives 1.
        return (int) (((e.getTimeInMillis() - s.getTimeInMillis()) / 86400000.0f) + 0.5f) + 1;
    }

    // ---- Holidays fetch ----

    private void getHolidays() {
        // Requests holidays once a min and max exist, no request is out, and no holidays have
        // arrived yet; a non-empty result stops further requests.
        if (holidaysStale && holidays.isEmpty()
                && DateRange.minDateOf(dateRange) != null
                && DateRange.maxDateOf(dateRange) != null) {

            // Start of the earliest visible month grid (might be a previous month cell)
            Calendar gridStart = CalendarUtils.getTokyoCalendar();
            // Grid of the min date's month; its cell (0,0) may fall in the previous month.
            MonthGrid firstGrid = new MonthGrid(
                    DateRange.minDateOf(dateRange).get(Calendar.YEAR),
                    DateRange.minDateOf(dateRange).get(Calendar.MONTH));
            gridStart.set(firstGrid.yearAt(0, 0),
                    firstGrid.monthAt(0, 0),
                    firstGrid.dayAt(0, 0));

            // End of the period, taken from the month grid of the max date
            Calendar gridEnd = (Calendar) gridStart.clone();
            // Grid of the max date's month; cell (5,6) is its last shown day, possibly in the
            // following month.
            MonthGrid lastGrid = new MonthGrid(
                    DateRange.maxDateOf(dateRange).get(Calendar.YEAR),
                    DateRange.maxDateOf(dateRange).get(Calendar.MONTH));
            gridEnd.set(lastGrid.yearAt(5, 6),
                    lastGrid.monthAt(5, 6),
                    lastGrid.dayAt(5, 6));

            // Results come back through applyHolidays.
            CalendarUtils.fetchAvailableDates(gridStart, gridEnd, this::applyHolidays);
            holidaysStale = false;
        }
    }

    /**
     * Replaces the list and re-arms the flag; an empty result lets the next refresh ask again. The
     * repaint recolors numbers through applyDayColor.
     */
    private void applyHolidays(List holidays) {
        this.holidays = holidays;
        holidaysStale = true;
        invalidate();
    }

    // ---- Lifecycle ----

    @Override
    public void onDetachedFromWindow() {
        // The recycled cache is rebuilt by onWindowVisibilityChanged or onRestoreInstanceState
        // once the size is known.
        super.onDetachedFromWindow();
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
        }
    }

    /**
     * Draws nothing until onSizeChanged has created the cache canvas. Each pass clears the whole
     * cache and draws a slide frame or a normal frame before copying it out.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (needsRedraw && cacheCanvas != null) {
            cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (animating) {
                drawSlide(cacheCanvas);
            } else {
                drawFrame(cacheCanvas);
            }
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                canvas.drawBitmap(cacheBitmap, 0.0f, 0.0f, null);
            }
            // After the first pass the max date starts to apply in cellStates and clampMaxDate.
            needsLayout = false;
        }
    }

    /**
     * Days first and header last, because drawHeader clears and repaints the header band.
     */
    public final void drawFrame(Canvas canvas) {
        drawDays(canvas);
        drawHeader(canvas);
    }

    /**
     * Restores the dates, maximum range and shown month written by onSaveInstanceState; the min
     * and max dates are not in the parcel, so they keep the values the view already has.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        dateRange.setOutward(saved.outwardYear, saved.outwardMonth, saved.outwardDay);
        dateRange.setHomeward(saved.homewardYear, saved.homewardMonth, saved.homewardDay);
        dateRange.setDisplay(saved.displayYear, saved.displayMonth, saved.displayDay);
        dateRange.setMaxRange3(saved.maxRange);
        todayDate = new TokyoCalendar(System.currentTimeMillis());
        todayDate.clearTime();
        monthGrid = new MonthGrid(saved.gridYear, saved.gridMonth);
        rebuildCellStates();
        needsRedraw = true;
        if (cacheBitmap != null && cacheBitmap.isRecycled() && viewWidth != 0 && viewHeight != 0) {
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        invalidate();
    }

    /**
     * Recycles the slide bitmap and the bitmaps behind any BitmapDrawable among the cached
     * drawables, then saves y/m/d of outward, homeward and display plus the range and shown month.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        List<Object> cached = new ArrayList<>();
        cached.add(slideBitmap);
        cached.add(headerBackground);
        cached.add(prevArrowDrawable);
        cached.add(nextArrowDrawable);
        cached.add(dayDrawable);
        cached.add(todayDrawable);
        cached.add(disabledDrawable);
        cached.add(outwardDrawable);
        cached.add(homewardDrawable);
        for (Object ref : cached) {
            if (ref != null) {
                // Only Bitmap and BitmapDrawable entries hold a bitmap to free; other drawable
                // types are skipped.
                if (ref instanceof Bitmap) {
                    ((Bitmap) ref).recycle();
                } else if (ref instanceof BitmapDrawable) {
                    ((BitmapDrawable) ref).getBitmap().recycle();
                }
            }
        }
        Parcelable superState = super.onSaveInstanceState();
        SavedState saved = new SavedState(superState);
        saved.outwardDay = getOutwardDayOfMonth();
        saved.outwardMonth = getOutwardMonth();
        saved.outwardYear = getOutwardYear();
        saved.homewardDay = getHomewardDayOfMonth();
        saved.homewardMonth = getHomewardMonth();
        saved.homewardYear = getHomewardYear();
        saved.displayDay = getDayOfMonth();
        saved.displayMonth = getMonth();
        saved.displayYear = getYear();
        saved.maxRange = dateRange.getMaxRange3();
        saved.gridMonth = monthGrid.getMonth3();
        saved.gridYear = monthGrid.getYear3();
        return saved;
    }

    // ---- State accessors ----

    public int getDayOfMonth() {
        // The display date accessors read fields that the clamp methods keep within the bounds.
        return dateRange.getDisplayDate().get(Calendar.DATE);
    }

    public int getHomewardDayOfMonth() {
        return dateRange.getHomewardDate().get(Calendar.DATE);
    }

    public int getHomewardMonth() {
        return dateRange.getHomewardDate().get(Calendar.MONTH);
    }

    public int getHomewardYear() {
        return dateRange.getHomewardDate().get(Calendar.YEAR);
    }

    public int getMaxRange() {
        return dateRange.getMaxRange3();
    }

    public int getMonth() {
        return dateRange.getDisplayDate().get(Calendar.MONTH);
    }

    public int getOutwardDayOfMonth() {
        return dateRange.getOutwardDate().get(Calendar.DATE);
    }

    public int getOutwardMonth() {
        return dateRange.getOutwardDate().get(Calendar.MONTH);
    }

    public int getOutwardYear() {
        return dateRange.getOutwardDate().get(Calendar.YEAR);
    }

    public int getYear() {
        return dateRange.getDisplayDate().get(Calendar.YEAR);
    }

    // ---- Size changed ----

    @Override
    public void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
        // Zero sizes are ignored, so the old cache and dimensions remain.
        if (width <= 0 || height <= 0) {
            return;
        }
        viewWidth = width;
        viewHeight = height;
        cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
        cellWidth = (float) viewWidth / COL_COUNT;

        // When the header would be shorter than a cell, header and cells become equal at a seventh
        // of the height. Example: height 700, header 80 → cells 103.3, so both become 100.
        cellHeight = (float) (viewHeight - headerHeight) / ROW_COUNT;
        if (headerHeight < cellHeight) {
            headerHeight = viewHeight / (float) (ROW_COUNT + 1);
            cellHeight = headerHeight;
        }

        // The popup is never smaller than a cell.
        if (popupSize < Math.max((int) cellWidth, (int) cellHeight)) {
            popupSize = Math.max((int) cellWidth, (int) cellHeight);
        }

        // Arrows take the first and last column of the band above the weekday labels, whose
        // baseline is at 90% of the header height.
        prevArrowRect = new Rect(0, 0, (int) cellWidth, (int) ((headerHeight * 0.9f) - weekdayTextSize));
        nextArrowRect = new Rect((int) (viewWidth - cellWidth), 0, viewWidth,
                (int) ((headerHeight * 0.9f) - weekdayTextSize));

        popupTextView.setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
        popupTextView.invalidate();
    }

    // ---- Visibility ----

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Runs on every visibility change: it refreshes today's date, then clamps outward,
        // homeward and display to the bounds.
        super.onWindowVisibilityChanged(visibility);
        todayDate = new TokyoCalendar(System.currentTimeMillis());
        todayDate.clearTime();
        clampMinDate();
        clampMaxDate();
        // The cache is rebuilt only if it was recycled and the size
        // is known.
        if (cacheBitmap != null && cacheBitmap.isRecycled() && visibility == View.VISIBLE && viewWidth != 0 && viewHeight != 0) {
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cacheBitmap);
            invalidate();
        }
    }

    // ---- Inner class: SavedState ----

    public static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs this static creator to rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int displayYear;
        public int displayMonth;
        public int outwardMonth;
        public int gridYear;
        public int homewardYear;
        public int displayDay;
        public int gridMonth;
        public int maxRange;
        public int outwardDay;
        public int outwardYear;
        public int homewardMonth;
        public int homewardDay;

        /**
         * Reads in exactly the order writeToParcel writes; any change must be made to both.
         */
        public SavedState(Parcel source) {
            super(source);
            outwardDay = source.readInt();
            outwardMonth = source.readInt();
            outwardYear = source.readInt();
            homewardDay = source.readInt();
            homewardMonth = source.readInt();
            homewardYear = source.readInt();
            displayDay = source.readInt();
            displayMonth = source.readInt();
            displayYear = source.readInt();
            maxRange = source.readInt();
            gridMonth = source.readInt();
            gridYear = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Order: outward d/m/y, homeward d/m/y, display d/m/y, max range, then grid month and
         * year.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(outwardDay);
            dest.writeInt(outwardMonth);
            dest.writeInt(outwardYear);
            dest.writeInt(homewardDay);
            dest.writeInt(homewardMonth);
            dest.writeInt(homewardYear);
            dest.writeInt(displayDay);
            dest.writeInt(displayMonth);
            dest.writeInt(displayYear);
            dest.writeInt(maxRange);
            dest.writeInt(gridMonth);
            dest.writeInt(gridYear);
        }
    }
}
