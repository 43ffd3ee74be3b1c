/*
 * Draws a Monday-first month calendar, with a header holding the title, weekday names and
 * previous/next arrows above a 6×7 grid of days, and lets the user pick a start and end date by
 * touch. MonthGrid maps grid cells to dates, and RangeState holds the selected dates plus an
 * optional min date, max date and maximum span, all as TokyoTime values in the Asia/Tokyo zone.
 * onSizeChanged must run before anything is painted, since it creates the cache canvas and the
 * cell sizes. Touches flow onTouchEvent → handleTouch → listener → refresh, which rebuilds
 * cellStates for the next onDraw. Month changes run through startSlide and drawSlide, and
 * SavedState carries the dates and the shown month.
 */
package net.brisavik.android.ui;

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
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.search.CalendarUtils;
import util.DisplayUtils;

import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.R;

public final class CalendarView extends View {

    /**
     * Number of week rows in the grid; with DAYS_PER_WEEK it gives the 42 cells that cellStates,
     * rebuildCellStates and drawGrid iterate over.
     */
    private static final int CELL_DAYS = 6;
    /**
     * Length of the month slide in milliseconds; drawSlide divides elapsed time by it to get the
     * animation progress, and stops animating once that time has passed.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final int DAYS_PER_WEEK = 7;
    /**
     * Monday-first layout: dayNames in init and the Saturday/Sunday colouring of columns 5 and 6
     * in drawHeader both assume this value.
     */
    private static final int FIRST_DAY_OF_WEEK = Calendar.MONDAY;

    /**
     * State set given to an arrow drawable by updateArrows when moving in that direction is
     * allowed.
     */
    private static final int[] ENABLED_STATE = {android.R.attr.state_enabled};
    /**
     * Direction codes for startSlide; handleHeaderTouch passes PREV for the left button and NEXT
     * for the right one.
     */
    private static final int PREV = 0;
    private static final int NEXT = 1;

    /**
     * Receives onProcess(-1, -1) from handleTouch when a tap would make the span from the start
     * date exceed the maximum range; touch stays disabled from then on until setEnabled(true).
     */
    public interface OnProcessListener {
        void onProcess(int previousRangeDay, int previousDay);
    }

    /**
     * Notified after a touch, setEndDate or setStartDate changes the range, before refresh
     * redraws.
     */
    public interface OnDateChangedListener {
        void onDateChanged(CalendarView view);
    }

    /**
     * Maps the cells of a 6-row by 7-column grid to dates for one month. The calendar field stays
     * on day 1 of the displayed month, and update() derives the month length and the weekday
     * offsets of this month and its neighbours from it; nextMonth and prevMonth move the calendar
     * and call update again, so the derived fields follow the month.
     */
    public static class MonthGrid {

        public final Calendar calendar;
        public final int firstDayOfWeek;

        /**
         * Filled by update(): firstDayOffset is the column of the 1st (0..6), and
         * prevMonthFirstOffset and nextMonthFirstOffset give the same column for the neighbouring
         * months.
         */
        public String title;
        public int daysInMonth;
        public int firstDayOffset;
        public int daysInPrevPrevMonth;
        public int daysInPrevMonth;
        public int prevMonthFirstOffset;
        public int daysInNextMonth;
        public int nextMonthFirstOffset;

        public MonthGrid(int year, int month) {
            this(year, month, FIRST_DAY_OF_WEEK);
        }

        /**
         * firstDayOfWeek must be a Calendar weekday constant (SUNDAY..SATURDAY, 1..7); any other
         * value throws. The calendar is set to day 1 with the time cleared, so later month
         * additions never have to clamp the day.
         */
        public MonthGrid(int year, int month, int firstDayOfWeek) {
            if (firstDayOfWeek < Calendar.SUNDAY || firstDayOfWeek > Calendar.SATURDAY) {
                throw new IllegalArgumentException();
            }
            this.firstDayOfWeek = firstDayOfWeek;
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            CalendarUtils.clearTimeOfDay(calendar);
            update();
        }

        public void nextMonth() {
            calendar.add(Calendar.MONTH, 1);
            update();
        }

        public void prevMonth() {
            calendar.add(Calendar.MONTH, -1);
            update();
        }

        public String getTitle() {
            return title;
        }

        public int getDaysInMonth() {
            return daysInMonth;
        }

        /**
         * Returns the day number shown in a cell. For columns 0..6 the cell index row*7+column,
         * plus one, minus the first-day offset gives the day; values below 1 are days of the
         * previous month and values past the month length are days of the next. Example: a 30-day
         * month whose 1st is a Wednesday has offset 2 with Monday first, so cell (0,0) gives 1+0-2
         * = -1, plus a 31-day previous month = 30, and cell (4,6) gives 28+1+6-2 = 33, minus 30 =
         * 3.
         */
        public int dayAt(int row, int column) {
            int diff = 0;
            int result;
            // Columns outside 0..6 are measured against a neighbouring month's layout. A negative
            // column is shifted by 7 and uses the previous month's first-day offset; a column
            // above 6 is shifted back by 7 and uses the next month's offset.
            if (column < 0) {
                diff = column + 7;
                result = row * 7 + 1 + diff - prevMonthFirstOffset;
                if (result < 1) {
                    return result;
                } else {
                    return result + daysInPrevPrevMonth;
                }
            } else if (column > 6) {
                diff = column - 7;
                result = row * 7 + 1 + diff - nextMonthFirstOffset;
                if (result < 1) {
                    return result + daysInMonth;
                } else if (result > daysInNextMonth) {
                    return result - daysInNextMonth;
                } else {
                    return result;
                }
            } else {
                diff = column;
            }
            result = row * 7 + 1 + diff - firstDayOffset;
            if (result < 1) {
                return result + daysInPrevMonth;
            } else if (result > daysInMonth) {
                return result - daysInMonth;
            } else {
                return result;
            }
        }

        /**
         * 月を取得します。
         *
         * @return 月
         */
        public int getMonth() {
            return calendar.get(Calendar.MONTH);
        }

        /**
         * Uses the same before/after tests as isBeforeMonth and isAfterMonth. The +12 and modulo
         * wrap the neighbours, so a leading cell of January gives (0-1+12)%12 = 11 (December) and
         * a trailing cell of December gives 0.
         */
        public int getMonthAt(int row, int column) {
            int month = getMonth();
            if (row == 0 && column < firstDayOffset) {
                month = month - 1;
            } else if (column + row * 7 - firstDayOffset + 1 > daysInMonth) {
                month = month + 1;
            }
            return (month + 12) % 12;
        }

        public int getYear() {
            return calendar.get(Calendar.YEAR);
        }

        /**
         * Changes the year only where getMonthAt wrapped: a leading December cell belongs to the
         * previous year and a trailing January cell to the next. For example, the first cells of a
         * January 2021 grid fall in December 2020.
         */
        public int getYearAt(int row, int column) {
            int month = getMonthAt(row, column);
            int year = getYear();
            if (month == Calendar.DECEMBER && isBeforeMonth(row, column)) {
                year--;
            } else if (month == Calendar.JANUARY && isAfterMonth(row, column)) {
                year++;
            }
            return year;
        }

        public int getDayOfWeek() {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }

        /**
         * True only for cells inside the 6×7 grid that belong to the displayed month; drawGrid
         * uses the negation to draw spill-over days muted.
         */
        public boolean isInMonth(int row, int column) {
            return row >= 0 && column >= 0 && row <= CELL_DAYS - 1 && column <= DAYS_PER_WEEK - 1
                    && !isBeforeMonth(row, column) && !isAfterMonth(row, column);
        }

        /**
         * A cell is after the month once its day index passes the month length. Example: offset 2
         * in a 30-day month makes cell (4,5) give 28+5-2+1 = 32 > 30.
         */
        public boolean isAfterMonth(int row, int column) {
            return column + row * 7 - firstDayOffset + 1 > daysInMonth;
        }

        /**
         * Leading cells of the previous month can only occur in row 0, left of the column of the
         * 1st.
         */
        public boolean isBeforeMonth(int row, int column) {
            return (row == 0) && column < firstDayOffset;
        }

        /**
         * Must run after every change to calendar. It reads the weekday of the 1st, then moves the
         * calendar -2, +1, +2 and -1 months to sample the two previous months and the next one.
         * That is a net shift of zero, so calendar ends on the displayed month again, and because
         * it sits on day 1 none of these additions clamps the day.
         */
        public final void update() {
            // Year-month title, e.g. "2020年1月".
            title = getYear() + "年" + (getMonth() + 1) + "月";

            daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Compute the offset of the first day of the current month.
            int dayOfWeek = getDayOfWeek();
            // Example: a month starting on Sunday (1) with Monday (2) first gives -1, wrapped to
            // 6, so the 1st sits in the last column.
            firstDayOffset = dayOfWeek - firstDayOfWeek;
            if (firstDayOffset < 0) {
                firstDayOffset += 7;
            }

            // Compute the lengths and first-day offsets of the surrounding
            // months.
            calendar.add(Calendar.MONTH, -2);
            // Only the length is taken for the month two back; dayAt uses it for negative columns.
            daysInPrevPrevMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            calendar.add(Calendar.MONTH, 1);
            daysInPrevMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            prevMonthFirstOffset = calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
            if (prevMonthFirstOffset < 0) {
                prevMonthFirstOffset += 7;
            }

            calendar.add(Calendar.MONTH, 2);
            daysInNextMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            nextMonthFirstOffset = calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
            if (nextMonthFirstOffset < 0) {
                nextMonthFirstOffset += 7;
            }

            // Returns to the displayed month; getMonth and getYear read calendar, so it has to
            // point there again.
            calendar.add(Calendar.MONTH, -1);
        }
    }

    /**
     * {@link android.view.View View} の状態を保存する{@link Parcelable}な構造体です。
     */
    public static class SavedState extends BaseSavedState {

        /**
         * Rebuilds state through SavedState(Parcel), which must read the fields in exactly the
         * order writeToParcel writes them.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };

        /**
         * Holds the start, end, range.today (dayOfMonth/month/year), the maximum span and the
         * displayed grid month. Min date, max date and the mode flags are not carried.
         */
        public int month;
        public int startDayOfMonth;
        public int startYear;
        public int endMonth;
        public int startMonth;
        public int maxRange;
        public int endDayOfMonth;
        public int endYear;
        public int year;
        public int gridMonth;
        public int dayOfMonth;
        public int gridYear;

        /**
         * Constructor called from {@link #CREATOR}.
         *
         * @param parcel {@link Parcel}
         */
        public SavedState(Parcel parcel) {
            // The reads mirror writeToParcel one for one; reordering either side would shift every
            // later value.
            super(parcel);
            this.startDayOfMonth = parcel.readInt();
            this.startMonth = parcel.readInt();
            this.startYear = parcel.readInt();
            this.endDayOfMonth = parcel.readInt();
            this.endMonth = parcel.readInt();
            this.endYear = parcel.readInt();
            this.dayOfMonth = parcel.readInt();
            this.month = parcel.readInt();
            this.year = parcel.readInt();
            this.maxRange = parcel.readInt();
            this.gridMonth = parcel.readInt();
            this.gridYear = parcel.readInt();
        }

        /**
         * Constructor called from {@link CalendarView#onSaveInstanceState()}.
         *
         * @param superState {@link Parcelable}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The parent state is written first, matching super(parcel) in the reading
            // constructor.
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.startDayOfMonth);
            parcel.writeInt(this.startMonth);
            parcel.writeInt(this.startYear);
            parcel.writeInt(this.endDayOfMonth);
            parcel.writeInt(this.endMonth);
            parcel.writeInt(this.endYear);
            parcel.writeInt(this.dayOfMonth);
            parcel.writeInt(this.month);
            parcel.writeInt(this.year);
            parcel.writeInt(this.maxRange);
            parcel.writeInt(this.gridMonth);
            parcel.writeInt(this.gridYear);
        }

    }

    /**
     * One int[3] per cell, indexed row*7+column, filled by computeCellStates. The slots hold
     * state_enabled, state_selected and state_pressed, or 0 when that state does not apply.
     */
    public int[][] cellStates;
    public Paint paint;
    public Paint clearPaint;
    /**
     * Draws into cacheBitmap. Both are created in onSizeChanged and recreated after recycling, and
     * onDraw paints nothing while the canvas is null.
     */
    public Canvas cacheCanvas;

    public int viewWidth;
    public int viewHeight;
    public float cellWidth;
    public float cellHeight;
    /**
     * True from init until the first painted onDraw. While it is set, computeCellStates ignores
     * the max date and clampToMax returns without changes.
     */
    public boolean initializing;
    /**
     * Starts as a dimension resource; onSizeChanged replaces it with viewHeight/7 when rows would
     * be taller than the header.
     */
    public float headerHeight;
    public String[] dayNames;

    /**
     * 日曜日の色です。
     */
    public int sundayColor;

    /**
     * 土曜日の色です。
     */
    public int saturdayColor;

    /**
     * 非有効の土曜日の色です。
     */
    public int disabledSaturdayColor;

    /**
     * 非有効の平日の色です。
     */
    public int disabledWeekdayColor;

    /**
     * 非有効の日曜日の色です。
     */
    public int disabledSundayColor;

    /**
     * タッチ操作が有効かです。
     */
    public boolean enabled;
    /**
     * animating switches onDraw from drawAll to drawSlide and makes onTouchEvent swallow events.
     * startSlide sets animStartTime, slideOffset and slideBitmap for drawSlide.
     */
    public boolean animating;
    public boolean needsRedraw;
    public long animStartTime;
    public float slideOffset;
    public Bitmap slideBitmap;

    public Bitmap cacheBitmap;

    /**
     * The cell under the current touch, or -1 after resetTouch; computeCellStates marks that cell
     * as pressed.
     */
    public int touchRow;
    public int touchCol;

    /**
     * The view's own midnight of today, refreshed from the clock in init, onRestoreInstanceState
     * and onWindowVisibilityChanged; drawGrid highlights it. It is separate from range.today,
     * which is what getDayOfMonth, getMonth and getYear return and what SavedState stores.
     */
    public TokyoTime today;
    public MonthGrid monthGrid;

    public AccelerateDecelerateInterpolator interpolator;
    public OnProcessListener processListener;
    public Drawable todayBackground;
    public Drawable dayBackground;
    public Drawable rangeBackground;
    public Drawable endDayBackground;
    public Drawable disabledBackground;

    public float titleTextSize;
    public float weekTextSize;
    public int textColor;
    public int gridColor;
    public int selectedTextColor;
    /**
     * In normal mode, tells whether the end date has been committed. While it is false, drawGrid
     * gives the end cell the disabled background. Once it is true, a tap on another day starts a
     * new range instead of moving the end.
     */
    public boolean endDateFixed = false;
    /**
     * Snapshot of the start and end, taken on ACTION_DOWN in normal mode; ACTION_UP compares the
     * range with it to decide whether the end becomes fixed.
     */
    public TokyoTime savedEnd = null;

    public TokyoTime savedStart = null;

    public boolean isSightseeing;
    public boolean isDayUse;
    public final RangeState range = new RangeState();

    /**
     * Holds the selected start and end, the optional min and max dates and the maximum span.
     * startDate, endDate and today are final objects that the set methods change in place, so
     * callers holding a reference, such as the startDate local in handleTouch, see later edits.
     */
    public static class RangeState {

        public final long[] excludedDays = {};
        public final TokyoTime lowerBound = null;
        public final TokyoTime startDate;
        public final TokyoTime endDate;
        public TokyoTime maxDate = null;
        public TokyoTime minDate = null;
        public final TokyoTime today;
        public int maxRange;

        /**
         * Starts with start on today's midnight in Tokyo and end one day later. normalize rolls
         * the day over, so Jan 31 + 1 becomes Feb 1.
         */
        public RangeState() {
            today = new TokyoTime(System.currentTimeMillis());
            today.hour = 0;
            today.minute = 0;
            today.second = 0;
            today.normalize(true);

            startDate = new TokyoTime(today);
            endDate = new TokyoTime(today);
            endDate.monthDay += 1;
            endDate.normalize(true);
        }

        public static TokyoTime minDateOf(RangeState state) {
            return state.minDate;
        }

        public static TokyoTime maxDateOf(RangeState state) {
            return state.maxDate;
        }

        public boolean isExcluded(long beginTime) {
            for (long excludedDay : excludedDays) {
                if (excludedDay == beginTime) {
                    return true;
                }
            }

            return false;
        }

        public int getMaxRange2() {
            return maxRange;
        }

        public TokyoTime getMaxDate() {
            return maxDate;
        }

        public TokyoTime getMinDate() {
            return minDate;
        }

        public TokyoTime getEndDate() {
            return endDate;
        }

        public TokyoTime getStartDate() {
            return startDate;
        }

        public TokyoTime getToday() {
            return today;
        }

        /**
         * Time.set followed by normalize accepts day numbers outside the month, which callers use
         * to add days. For example, setEndDate2(33, 3, y) with month 3 (April) lands on May 3.
         */
        public void setEndDate2(int monthday, int month, int year) {
            endDate.set(monthday, month, year);
            endDate.normalize(true);
        }

        public void setMaxRange2(int maxRange) {
            this.maxRange = maxRange;
        }

        /**
         * Stores the reference as given; setMaxDate and setMinDate pass freshly built midnight
         * values.
         */
        public void setMaxDate2(TokyoTime hidzukeMax) {
            maxDate = hidzukeMax;
        }

        public void setMinDate2(TokyoTime hidzukeMin) {
            minDate = hidzukeMin;
        }

        public void setStartDate2(int monthday, int month, int year) {
            startDate.set(monthday, month, year);
            startDate.normalize(true);
        }

        public void setToday(int monthday, int month, int year) {
            today.set(monthday, month, year);
            today.normalize(true);
        }

    }

    public Rect prevButtonBounds;
    public Rect nextButtonBounds;
    public Drawable headerBackground;
    public Drawable prevArrow;
    public Drawable nextArrow;
    public List<Date> holidays = new ArrayList<Date>();
    public boolean holidaysStale = true;
    public PopupWindow popupWindow;
    public int popupSize;
    public TextView popupText;

    public OnDateChangedListener dateChangedListener;
    public int rangeDays = 1;
    public TokyoTime touchedDay;

    public boolean rangeChanged;

    public boolean touchedIsStart;
    public boolean touchedIsEnd;

    public int downCol;

    public int downRow;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads range.today, not the view's today field.
     */
    public int getDayOfMonth() {
        return range.getToday().monthDay;
    }

    public int getMonth() {
        return range.getToday().month;
    }

    public int getYear() {
        return range.getToday().year;
    }

    public int getStartDayOfMonth() {
        return range.getStartDate().monthDay;
    }

    public int getStartMonth() {
        return range.getStartDate().month;
    }

    public int getStartYear() {
        return range.getStartDate().year;
    }

    public int getEndDayOfMonth() {
        return range.getEndDate().monthDay;
    }

    public int getEndMonth() {
        return range.getEndDate().month;
    }

    public int getEndYear() {
        return range.getEndDate().year;
    }

    public int getMaxRange() {
        return range.getMaxRange2();
    }

    /**
     * 列をアサインします。
     *
     * @param x x座標
     * @return 列
     */
    public final int columnAt(float x) {
        // Truncates to a column and caps it at 6. With cellWidth 100, x = 250 gives 2, and x = 720
        // gives 7, which is capped to 6.
        int column = (int) (x / cellWidth);
        if (column >= DAYS_PER_WEEK) {
            column = DAYS_PER_WEEK - 1;
        }
        return column;
    }

    /**
     * Counts days inclusively. Both copies are moved to midnight, the millisecond gap is divided
     * by one day, the result is rounded and 1 is added. Jan 1 to Jan 3 gives 2 + 1 = 3, and the
     * same day gives 1. With the later date first the cast truncates toward zero, so Jan 3 to Jan
     * 1 gives (int)(-1.5) + 1 = 0; several callers wrap the result in Math.abs.
     */
    public final int daysBetween(TokyoTime day1, TokyoTime day2) {
        Time d1 = new TokyoTime(day1);
        Time d2 = new TokyoTime(day2);
        d1.hour = 0;
        d1.minute = 0;
        d1.second = 0;
        d2.hour = 0;
        d2.minute = 0;
        d2.second = 0;

        float diff = (d2.normalize(true) - d1.normalize(true)) / (float) (24 * 3600 * 1000);
        return (int) (diff + 0.5f) + 1;
    }

    /**
     * Reports the view's own enabled field, which setEnabled writes without calling the
     * superclass.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * セルの状態を計算します。
     */
    public final int[] computeCellStates(int row, int column) {
        // Builds the cell's date from MonthGrid, normalizes it to milliseconds and compares it
        // with the range in milliseconds. Example: with start Jan 10 and end Jan 12, the cells for
        // Jan 10, 11 and 12 get state_selected. A cell before the min date gets no state_enabled
        // and is never marked pressed.
        int[] states = new int[3];
        Time cal = new TokyoTime();
        cal.year = monthGrid.getYearAt(row, column);
        cal.month = monthGrid.getMonthAt(row, column);
        cal.monthDay = monthGrid.dayAt(row, column);
        final long date = cal.normalize(true);
        boolean afterMin = (range.getMinDate() == null) || (date >= range.getMinDate().toMillis(true));
        boolean beforeMax = initializing || (range.getMaxDate() == null) || (date <= range.getMaxDate().toMillis(true));

        if (!range.isExcluded(date) && afterMin && beforeMax) {
            // 選択可能
            states[0] = android.R.attr.state_enabled;
        }

        if ((date >= range.getStartDate().toMillis(true)) && (date <= range.getEndDate().toMillis(true))) {
            // 選択中
            states[1] = android.R.attr.state_selected;
        }

        if ((afterMin && beforeMax) && (touchRow == row && touchCol == column)) {
            states[2] = android.R.attr.state_pressed;
        }

        return states;
    }

    /**
     * Maps a y value below the header to a row clamped to 0..5. With header 100 and cellHeight 80,
     * y = 350 gives 3, and y = 900 gives 10, which is capped to 5. Touches above the header land
     * in row 0.
     */
    public final int rowAt(float y) {
        int row = (int) ((y - headerHeight) / cellHeight);
        if (row < 0) {
            row = -1;
        }

        if (row <= -1) {
            row = 0;
        } else if (row >= CELL_DAYS) {
            row = CELL_DAYS - 1;
        }

        return row;
    }

    /**
     * A Time fixed to the Asia/Tokyo zone. equals compares only year, month and day, so the time
     * of day is ignored. It returns false for null or other Time types, which makes
     * equals(range.getMaxDate()) false when no max date is set.
     */
    public static final class TokyoTime extends Time {

        public TokyoTime() {
            super("Asia/Tokyo");
        }

        public TokyoTime(long milliseconds) {
            super("Asia/Tokyo");
            set(milliseconds);
        }

        public TokyoTime(TokyoTime source) {
            super("Asia/Tokyo");
            set(source);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof TokyoTime)) {
                return false;
            }

            final TokyoTime that = (TokyoTime) other;
            return this.year == that.year && this.month == that.month && this.monthDay == that.monthDay;
        }

        @Override
        public int hashCode() {
            // Packs the date as year*10000 + month*100 + day with a zero-based month, so Jan 5
            // 2021 gives 20210005. Because month ≤ 11 and day ≤ 31, a larger code means a later
            // normalized date, which handleTouch relies on when it compares with savedStart.
            return (this.year * 10000) + (this.month * 100) + this.monthDay;
        }

        @Override
        public String toString() {
            // Prints month/day/year with the month made one-based, e.g. 1/5/2021.
            return (month + 1) + "/" + monthDay + "/" + year;
        }

    }

    /**
     * 日付をタッチする処理です。
     */
    public final void handleTouch(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean changed = false;
        // onTouchEvent sets touchedDay before every call. onHidzuke is the same object, not a
        // copy.
        final TokyoTime onHidzuke = touchedDay;
        long onHidzukeTime = onHidzuke.toMillis(true);

        final int[] popupLocation = new int[2];
        // Whether the touched day lies inside the optional min and max bounds. Outside them the
        // gesture neither starts nor moves the range.
        final boolean afterMin = (range.getMinDate() == null) || (onHidzukeTime >= range.getMinDate().toMillis(true));
        final boolean beforeMax = (range.getMaxDate() == null) || (onHidzukeTime <= range.getMaxDate().toMillis(true));

        if (range.getMaxDate() != null) {
            final long nineDaysBeforeMax = range.getMaxDate().toMillis(true) - (9 * 24 * 3600 * 1000);
            final int comparedToNineDaysBeforeMax = onHidzukeTime < nineDaysBeforeMax ? -1
                    : (onHidzukeTime == nineDaysBeforeMax ? 0 : 1);
        }

        // ポップアップの表示位置
        this.getLocationInWindow(popupLocation);
        // Centres the popup over the touched cell. With cellWidth 100, popupSize 140 and column 2,
        // x = 200 - 20 = 180, so the 140-pixel popup spans 180..320 around the cell at 200..300.
        // Vertically it is lifted by half its size.
        final int x = popupLocation[0] + (touchCol * (int) cellWidth) - (int) ((popupSize - cellWidth) / 2.0f);
        final int y = popupLocation[1] + (touchRow * (int) cellHeight) - (popupSize / 2);
        final int originX = x;
        final int originY = y;

        // Starts a gesture only when no earlier one is active (resetTouch leaves -1 in downRow and
        // downCol) and the day is within bounds.
        if ((action == MotionEvent.ACTION_DOWN) && afterMin && beforeMax && downRow < 0 && downCol < 0) {
            // 両方とも設定されていない場合
            if (isNormalMode()) {
                this.savedStart = new TokyoTime(range.getStartDate().normalize(true));
                this.savedEnd = new TokyoTime(range.getEndDate().normalize(true));
            }

            downRow = touchRow;
            downCol = touchCol;
            // These flags decide which end the following ACTION_MOVE events drag; equals compares
            // dates only.
            touchedIsStart = touchedDay.equals(range.getStartDate());
            touchedIsEnd = touchedDay.equals(range.getEndDate());
            if (touchedIsStart || touchedIsEnd) {
                // In normal mode, grabbing the end leaves the start as snapshotted. Grabbing the
                // start moves it to the touched day, places the end rangeDays later and unfixes
                // the end.
                if (isNormalMode()) {
                    if (touchedIsEnd) {
                        range.setStartDate2(this.savedStart.monthDay, this.savedStart.month, this.savedStart.year);
                    } else {
                        range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                        range.setEndDate2(rangeDays + touchedDay.monthDay, touchedDay.month, touchedDay.year);
                        this.endDateFixed = false;
                    }
                }
            } else {
                if (isNormalMode()) {
                    // With a committed end, a tap on another day begins a new range at that day. A
                    // tap on the max date itself starts one day before it, so a one-day range
                    // still fits.
                    if (endDateFixed) {
                        if (touchedDay.equals(range.getMaxDate())) {
                            range.setStartDate2(touchedDay.monthDay - 1, touchedDay.month, touchedDay.year);
                        } else {
                            range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                        }
                        this.endDateFixed = false;
                    } else {
                        // Rejects a tap too far from the start: it disables touch, reports (-1,
                        // -1) to processListener and ends the gesture without redrawing.
                        if (daysBetween(range.getStartDate(), onHidzuke) > range.getMaxRange2()) {
                            enabled = false;
                            processListener.onProcess(-1, -1);
                            resetTouch();
                            return;
                        }

                        // A day before the start becomes the new start, and a later day keeps the
                        // start. touchedIsEnd below then makes the touched day the end being
                        // dragged.
                        if (touchedDay.before(range.getStartDate())) {
                            // 範囲内ではない場合
                            range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                            this.endDateFixed = false;
                        } else {
                            range.setStartDate2(this.savedStart.monthDay, this.savedStart.month, this.savedStart.year);
                        }
                    }
                    touchedIsEnd = true;
                } else {

                    // 日帰り・観光の場合
                    range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                    // Day-use and sightseeing modes collapse the range onto the touched day; the
                    // end can then be dragged from there.
                    range.setEndDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                    touchedIsEnd = true;
                }
                changed = true;
            }
            this.popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, originX, originY);
        }

        // Any movement away from the cell pressed on ACTION_DOWN marks the gesture as a drag,
        // which ACTION_UP treats differently from a tap.
        if ((downRow != touchRow) || (downCol != touchCol)) {
            rangeChanged = true;
        }

        final int maxRange = range.getMaxRange2();
        if (afterMin && beforeMax) {
            popupText.setText(String.valueOf(onHidzuke.monthDay));
            popupWindow.update(x, y, popupSize, popupSize);
            // When dragging the start outside normal mode, it may not move more than maxRange days
            // from the end; past that the popup hides and the start stays. Landing on the max date
            // puts the start one day before it.
            if (touchedIsStart && maxRange > 0) {
                if (!isNormalMode() && Math.abs(daysBetween(onHidzuke, range.getEndDate())) > maxRange) {
                    popupWindow.dismiss();
                } else {
                    if (touchedDay.equals(range.getMaxDate())) {
                        range.setStartDate2(range.getMaxDate().monthDay - 1, range.getMaxDate().month,
                                range.getMaxDate().year);
                    } else {
                        range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                    }
                    popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, originX, originY);
                    popupWindow.update();
                    changed = true;
                }
            } else if (touchedIsEnd && maxRange > 0) {
                // The dragged end follows the finger while the inclusive span from the start stays
                // within maxRange. Beyond that the popup hides and the end stays put.
                if (Math.abs(daysBetween(range.getStartDate(), onHidzuke)) > maxRange) {
                    popupWindow.dismiss();
                } else {
                    range.setEndDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                    popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, originX, originY);
                    popupWindow.update();
                    changed = true;
                }
            }

            // If a drag has moved the start past the end, normal mode restarts the range at the
            // touched day, with rangeDays shrunk to fit before the max date. The other modes swap
            // start and end and flip which end is being dragged.
            if (range.getStartDate().after(range.getEndDate())) {
                if (afterMin && beforeMax) {
                    if (Math.abs(daysBetween(range.getStartDate(), range.getEndDate())) <= maxRange) {
                        if (isNormalMode()) {
                            if (touchedDay.equals(range.getMaxDate())) {
                                range.setStartDate2(range.getMaxDate().monthDay - 1, range.getMaxDate().month,
                                        range.getMaxDate().year);
                                range.setEndDate2(range.getMaxDate().monthDay, range.getMaxDate().month,
                                        range.getMaxDate().year);
                            } else {
                                // Example: touched Jan 10 and max Jan 13 give daysBetween 4, so d
                                // = 3. A rangeDays of 5 drops to 3, and the range becomes Jan
                                // 10..Jan 13.
                                int d = (range.getMaxDate() == null) ? rangeDays
                                        : (Math.abs(daysBetween(onHidzuke, range.getMaxDate())) - 1);
                                if (d < rangeDays) {
                                    rangeDays = d;
                                }
                                range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                                range.setEndDate2(touchedDay.monthDay + rangeDays, touchedDay.month, touchedDay.year);
                            }
                            endDateFixed = false;
                        } else {
                            final TokyoTime hidzuke = new TokyoTime(range.getStartDate());
                            final TokyoTime hidzuke1 = new TokyoTime(range.getEndDate());
                            range.setStartDate2(hidzuke1.monthDay, hidzuke1.month, hidzuke1.year);
                            range.setEndDate2(hidzuke.monthDay, hidzuke.month, hidzuke.year);
                            touchedIsStart = !touchedIsStart;
                            touchedIsEnd = !touchedIsEnd;
                            changed = true;
                        }
                    }
                }
            }
        }

        // ACTION_UP resolves the gesture through four exclusive cases: a real drag, a tap within
        // bounds, a tap on or after the max date, and a tap before the min date.
        if (action == MotionEvent.ACTION_UP) {
            popupWindow.dismiss();
            boolean dayChanged = false;
            if (rangeChanged && !range.getStartDate().equals(range.getEndDate())) {
                // A drag that left the span too long is cut to exactly maxRange days, inclusive.
                // With maxRange 7 and start Jan 1, the end goes to Jan 7.
                if (Math.abs(daysBetween(range.getStartDate(), range.getEndDate())) > range.getMaxRange2()) {
                    range.setEndDate2(range.getMaxRange2() - 1 + range.getStartDate().monthDay,
                            range.getStartDate().month, range.getStartDate().year);
                    changed = true;
                    // In normal mode, when the start was being dragged, the cut clears
                    // touchedIsStart and sets dayChanged, which keeps the final else-if from
                    // fixing the end. Otherwise the end becomes fixed.
                    if (isNormalMode()) {
                        if (touchedIsStart) {
                            touchedIsStart = false;
                            dayChanged = true;
                        } else {
                            endDateFixed = true;
                        }
                    }
                }
            } else if ((range.getMinDate() == null || touchedDay.toMillis(true) >= range.getMinDate().toMillis(true))
                    && (range.getMaxDate() == null || touchedDay.before(range.getMaxDate()))) {
                TokyoTime startDate = range.getStartDate();
                // Finds how many days can follow the start without passing the max date, starting
                // from rangeDays and stepping down. Example: start Jan 10, rangeDays 5 and max Jan
                // 12 try Jan 15, 14 and 13, then accept Jan 12, giving 2.
                int newStartDay = rangeDays;
                final Time someday = new TokyoTime();
                someday.set(newStartDay + startDate.monthDay, startDate.month, startDate.year);
                long time = someday.toMillis(true);
                while (range.getMaxDate() != null && time > range.getMaxDate().toMillis(true)) {
                    newStartDay = newStartDay - 1;
                    someday.set(startDate.monthDay + newStartDay, startDate.month, startDate.year);
                    time = someday.toMillis(true);
                }

                // Day use keeps a zero-length span; every other mode keeps at least one day.
                rangeDays = isDayUse ? 0 : (newStartDay <= 0) ? 1 : newStartDay;

                extendRange(rangeDays);

                // Normal mode sets the end to the tapped day, or rangeDays past it when the start
                // itself was tapped. When the span from the start reaches maxRange, the end is
                // instead placed maxRange - 1 days after the start.
                if (isNormalMode()) {
                    if (Math.abs(daysBetween(startDate, onHidzuke)) >= range.getMaxRange2()) {
                        rangeDays = range.getMaxRange2() - 1;
                        range.setEndDate2(startDate.monthDay + rangeDays, startDate.month, startDate.year);
                    } else {
                        range.setEndDate2(touchedDay.monthDay + ((touchedDay.equals(startDate)) ? rangeDays : 0),
                                touchedDay.month, touchedDay.year);
                    }
                } else {
                    range.setStartDate2(touchedDay.monthDay, touchedDay.month, touchedDay.year);
                    range.setEndDate2(touchedDay.monthDay + rangeDays, touchedDay.month, touchedDay.year);
                }

                changed = true;
            } else if (range.getMaxDate() != null && !touchedDay.before(range.getMaxDate())) {
                // A day-use tap exactly on the max date collapses the range onto that date; a
                // later day changes nothing.
                if (isDayUse) {
                    if (!touchedDay.after(range.getMaxDate())) {
                        rangeDays = 0;
                        extendRange(rangeDays);
                        range.setEndDate2(range.getMaxDate().monthDay, range.getMaxDate().month,
                                range.getMaxDate().year);
                        range.setStartDate2(range.getMaxDate().monthDay, range.getMaxDate().month,
                                range.getMaxDate().year);
                        changed = true;
                    }
                } else if (savedStart != null && touchedDay.hashCode() < savedStart.hashCode()) {
                    // Outside day use, a tap on or after the max date triggers a redraw unless it
                    // is earlier than the snapshotted start, using the hashCode ordering.
                    changed = false;
                } else {
                    changed = true;
                }
            } else if (!touchedDay.after(range.getMinDate()) && !isDayUse) {
                // Reached only when a min date is set, because a null min makes the tap case above
                // match. The range becomes the min date plus one day.
                range.setEndDate2(range.getMinDate().monthDay + 1, range.getMinDate().month,
                        range.getMinDate().year);
                range.setStartDate2(range.getMinDate().monthDay, range.getMinDate().month,
                        range.getMinDate().year);
                changed = true;
            }
            // Compares the outcome with the ACTION_DOWN snapshot. saveEndSameEnd is forced false
            // when the end was dragged onto the old start.
            final boolean saveStartSameStart = (this.savedStart != null) && this.savedStart.equals(range.getStartDate());
            final boolean saveEndSameEnd = (this.savedEnd != null) && this.savedEnd.equals(range.getEndDate())
                    && !(this.touchedIsEnd && touchedDay.equals(this.savedStart));
            // In normal mode, an end that moved while the start stayed becomes fixed. If it landed
            // on the start itself, it is pushed one day later so the range keeps one day.
            if (isNormalMode() && (saveStartSameStart) && !(saveEndSameEnd) && (touchedIsEnd)) {
                if (this.savedStart.equals(touchedDay)) {
                    rangeDays = 1;
                    range.setEndDate2(touchedDay.monthDay + 1, touchedDay.month, touchedDay.year);
                }
                this.endDateFixed = true;
                changed = true;
            } else if (isNormalMode() && saveStartSameStart && touchedIsEnd && !touchedIsStart && !dayChanged) {
                // Also fixes the end when the start stayed and only the end was handled, unless
                // the cut above came from moving the start.
                this.endDateFixed = true;
                changed = true;
            }

            // Clears the gesture so the next ACTION_DOWN can start a new one.
            resetTouch();
            rangeChanged = false;
        }

        // The listener runs before refresh, so it sees the new dates while cellStates still
        // describe the old ones.
        if (changed) {
            if (dateChangedListener != null) {
                dateChangedListener.onDateChanged(CalendarView.this);
            }
            refresh();
        }
    }

    /**
     * Hit-tests the arrow buttons. Each rectangle is stretched down to the header bottom and
     * widened inward by weekTextSize pixels. A hit consumes the touch even when the month is at
     * the min or max limit and no slide starts.
     */
    public final boolean handleHeaderTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect prev = new Rect(prevButtonBounds);
        Rect next = new Rect(nextButtonBounds);

        prev.bottom = (int) headerHeight;
        next.bottom = (int) headerHeight;
        prev.right += weekTextSize;
        next.left -= weekTextSize;
        if (prev.contains(x, y)) {
            TokyoTime calendar = new TokyoTime();
            calendar.monthDay = 1;
            calendar.month = monthGrid.getMonth();
            calendar.year = monthGrid.getYear();
            // Going back is allowed only if the 1st of the displayed month is after the min date,
            // the same test updateArrows uses for the arrow state.
            if ((range.getMinDate() == null) || calendar.after(range.getMinDate())) {
                startSlide(PREV);
            }
            return true;
        } else if (next.contains(x, y)) {
            TokyoTime calendar = new TokyoTime();
            calendar.monthDay = monthGrid.getDaysInMonth();
            calendar.month = monthGrid.getMonth();
            calendar.year = monthGrid.getYear();
            // Going forward requires the last day of the displayed month to be before the max
            // date.
            if ((range.getMaxDate() == null) || calendar.before(range.getMaxDate())) {
                startSlide(NEXT);
            }
            return true;
        }

        return false;
    }

    /**
     * The constructors call this, so isDayUse and isSightseeing are still false here and
     * endDateFixed starts true. At the end, monthGrid must exist before rebuildCellStates reads
     * it.
     */
    public final void init() {
        initializing = true;
        if (isNormalMode()) {
            this.endDateFixed = true;
        }
        needsRedraw = true;
        animating = false;
        resetTouch();
        rangeChanged = false;
        enabled = true;

        final Resources res = getContext().getResources();
        gridColor = ContextCompat.getColor(getContext(), R.color.calendar_view_color);

        selectedTextColor = ContextCompat.getColor(getContext(), R.color.light_text_and_ground);

        textColor = ContextCompat.getColor(getContext(), R.color.coupon_calendar_adapter_color_4);

        sundayColor = ContextCompat.getColor(getContext(), R.color.calendar_view_color_3);
        saturdayColor = ContextCompat.getColor(getContext(), R.color.calendar_view_color_4);

        disabledWeekdayColor = ContextCompat.getColor(getContext(), R.color.calendar_view_color_5);
        disabledSundayColor = ContextCompat.getColor(getContext(), R.color.calendar_view_color_6);
        disabledSaturdayColor = ContextCompat.getColor(getContext(), R.color.calendar_view_color_7);

        // The names are stored Monday first to match FIRST_DAY_OF_WEEK; drawHeader colours index 5
        // as Saturday and index 6 as Sunday.
        dayNames = new String[7];
        dayNames[0] = DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_SHORT);
        dayNames[1] = DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_SHORT);
        dayNames[2] = DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_SHORT);
        dayNames[3] = DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_SHORT);
        dayNames[4] = DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_SHORT);
        dayNames[5] = DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_SHORT);
        dayNames[6] = DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_SHORT);

        headerHeight = getContext().getResources().getDimension(R.dimen.calendar_view_size);
        titleTextSize = getContext().getResources().getDimension(R.dimen.calendar_view_size_2);
        weekTextSize = getContext().getResources().getDimension(R.dimen.calendar_view_size_3);
        popupSize = (int) getContext().getResources().getDimension(R.dimen.calendar_view_size_4);
        interpolator = new AccelerateDecelerateInterpolator();

        // Header's image
        headerBackground = ResourcesCompat.getDrawable(getContext().getResources(),
                R.drawable.calendar_view_image, null);
        prevArrow = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_2, null);
        nextArrow = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_3, null);

        // The cell's image
        todayBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_4, null);
        endDayBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_4, null);
        dayBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_5, null);
        rangeBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_6, null);

        paint = new Paint();
        paint.setAntiAlias(true);

        clearPaint = new Paint();
        // Clears every pixel it covers; drawHeader uses it to wipe the header area before drawing
        // the background.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        today = new TokyoTime(System.currentTimeMillis());
        today.hour = 0;
        today.minute = 0;
        today.second = 0;
        today.normalize(true);

        popupText = new TextView(getContext());
        popupText.setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
        popupText.setIncludeFontPadding(false);
        popupText.setTypeface(Typeface.DEFAULT_BOLD);
        popupText.setBackgroundResource(R.drawable.calendar_view_image_7);
        popupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.pxToDp(getContext(),
                (int) getContext().getResources().getDimension(R.dimen.calendar_view_size_5)));
        popupText.setTextColor(selectedTextColor);
        popupText.setGravity(Gravity.CENTER);
        // The popup shows the touched day's number. Passing false makes it non-focusable, so
        // touches stay with this view.
        popupWindow = new PopupWindow(popupText, popupSize, popupSize, false);

        // Opens on today's month. By this point the range's constructor has already set the start
        // to today and the end to tomorrow.
        monthGrid = new MonthGrid(today.year, today.month);
        rebuildCellStates();
    }

    /**
     * モードが通常モードか否かを判定します。
     */
    public final boolean isNormalMode() {
        // Normal mode uses the snapshot and end-fixing logic in handleTouch; day use and
        // sightseeing skip it.
        return !(isDayUse || isSightseeing);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onRestoreInstanceState or onWindowVisibilityChanged recreates the cache when they find
        // it recycled.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paints nothing until onSizeChanged has created cacheCanvas. Each pass clears the cache,
        // redraws it in full and then copies it to the screen.
        if (needsRedraw && this.cacheCanvas != null) {
            cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (animating) {
                drawSlide(cacheCanvas);
            } else {
                drawAll(cacheCanvas);
            }

            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            }

            // From the first painted frame on, the max date takes part in cell states and in
            // clampToMax.
            initializing = false;
        }
    }

    /**
     * {@link View} の状態を復元します。
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only the dates, range.today, maxRange and the displayed month are restored. The min and
        // max dates and the mode flags keep whatever this instance already holds.
        range.setStartDate2(ss.startDayOfMonth, ss.startMonth, ss.startYear);
        range.setEndDate2(ss.endDayOfMonth, ss.endMonth, ss.endYear);
        range.setToday(ss.dayOfMonth, ss.month, ss.year);
        range.setMaxRange2(ss.maxRange);

        // today is taken from the clock rather than the saved values, which went into range.today.
        today = new TokyoTime(System.currentTimeMillis());
        today.hour = 0;
        today.minute = 0;
        today.second = 0;
        today.normalize(true);

        monthGrid = new MonthGrid(ss.gridYear, ss.gridMonth);
        rebuildCellStates();

        needsRedraw = true;
        // Rebuilds the cache only if it had been recycled and a size is known.
        if (this.cacheBitmap != null && cacheBitmap.isRecycled() && (this.viewWidth != 0) && (this.viewHeight != 0)) {
            this.cacheBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_4444);
            this.cacheCanvas = new Canvas(cacheBitmap);
        }
        this.invalidate();
    }

    /**
     * {@link View} の状態を保存します。
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // While the view is not attached to a window, the slide bitmap and the bitmaps of any
        // BitmapDrawable backgrounds are recycled before saving; an attached view keeps them.
        final ArrayList<Object> recyclables = new ArrayList<Object>();
        recyclables.add(this.slideBitmap);
        recyclables.add(this.headerBackground);
        recyclables.add(this.prevArrow);
        recyclables.add(this.nextArrow);
        recyclables.add(this.dayBackground);
        recyclables.add(this.rangeBackground);
        recyclables.add(this.disabledBackground);
        recyclables.add(this.todayBackground);
        recyclables.add(this.endDayBackground);

        for (Object obj : recyclables) {
            if (obj != null && !ViewCompat.isAttachedToWindow(this)) {
                if (obj instanceof Bitmap) {
                    ((Bitmap) obj).recycle();
                } else if (obj instanceof BitmapDrawable) {
                    ((BitmapDrawable) obj).getBitmap().recycle();
                }
            }
        }

        // In normal mode, a collapsed range is widened to rangeDays before saving, or to one day
        // if that would pass the max date. Example: start Jan 10, rangeDays 3 and max Jan 11 give
        // Jan 13 > max, so the end becomes Jan 11.
        if (isNormalMode()) {
            if (range.getStartDate().equals(range.getEndDate())) {
                final Time startDate = range.getStartDate();
                final Time newEndDate = new TokyoTime();
                newEndDate.set(rangeDays + startDate.monthDay, startDate.month, startDate.year);
                if (range.getMaxDate() != null && newEndDate.toMillis(true) > range.getMaxDate().toMillis(true)) {
                    // The range would pass the max date, so fall back to one day
                    rangeDays = 1;
                }

                range.setEndDate2(getStartDayOfMonth() + rangeDays, getStartMonth(), getStartYear());
            }
        }

        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.startDayOfMonth = getStartDayOfMonth();
        ss.startMonth = getStartMonth();
        ss.startYear = getStartYear();
        ss.endDayOfMonth = getEndDayOfMonth();
        ss.endMonth = getEndMonth();
        ss.endYear = getEndYear();
        ss.dayOfMonth = getDayOfMonth();
        ss.month = getMonth();
        ss.year = getYear();
        ss.maxRange = range.getMaxRange2();
        ss.gridMonth = monthGrid.getMonth();
        ss.gridYear = monthGrid.getYear();

        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {

        // Sizes the cache to the view and derives the cells: width/7 wide and (height - header)/6
        // tall. If rows would be taller than the header, header and rows all become height/7. For
        // example, h = 700 with a 60 px header gives rows of 106.7, so header and rows become 100.
        if (w >= 0 && h >= 0) {
            viewWidth = w;
            viewHeight = h;
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cacheBitmap);
            cellWidth = viewWidth / (float) DAYS_PER_WEEK;
            cellHeight = ((float) (viewHeight - headerHeight) / (float) CELL_DAYS);
            if (headerHeight < cellHeight) {
                headerHeight = viewHeight / (float) 7;
                cellHeight = headerHeight;
            }

            // The popup grows to at least the larger cell side so it covers the touched cell.
            if (popupSize < Math.max((int) cellWidth, (int) cellHeight)) {
                popupSize = Math.max((int) cellWidth, (int) cellHeight);
            }

            // The arrow buttons are one cell wide at the left and right and end above the weekday
            // labels, whose baseline sits at 0.9 of the header height.
            prevButtonBounds = new Rect(0, 0, (int) cellWidth, (int) (headerHeight * 0.9f - weekTextSize));
            nextButtonBounds = new Rect((int) (viewWidth - cellWidth), 0, viewWidth,
                    (int) (headerHeight * 0.9f - weekTextSize));

            popupText.setLayoutParams(new ViewGroup.LayoutParams(popupSize, popupSize));
            popupText.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Events are consumed but ignored during a slide or while disabled, for example after a
        // max-range rejection in handleTouch.
        if (animating || !enabled) {
            return true;

        }
        // Only ACTION_DOWN can hit the arrows, so dragging over them does not change the month.
        if ((action == MotionEvent.ACTION_DOWN) && handleHeaderTouch(event)) {
            return true;
        }
        // A finger that enters the header during a drag ends the gesture as an ACTION_UP; any
        // other header touch just hides the popup.
        if (headerHeight > event.getY()) {
            if (rangeChanged && (action == MotionEvent.ACTION_MOVE)) {
                event.setAction(MotionEvent.ACTION_UP);
            } else {
                popupWindow.dismiss();
                return true;
            }
        }

        // Resolves the cell and its date at midnight before handleTouch, which reads touchRow,
        // touchCol and touchedDay.
        touchRow = rowAt(event.getY());
        touchCol = columnAt(event.getX());
        touchedDay = new TokyoTime();
        touchedDay.year = monthGrid.getYearAt(touchRow, touchCol);
        touchedDay.month = monthGrid.getMonthAt(touchRow, touchCol);
        touchedDay.monthDay = monthGrid.dayAt(touchRow, touchCol);
        touchedDay.hour = 0;
        touchedDay.minute = 0;
        touchedDay.second = 0;
        touchedDay.normalize(true);
        handleTouch(event);

        return true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // The time may changed very much,
        // update the effective date.
        today = new TokyoTime(System.currentTimeMillis());
        today.hour = 0;
        today.minute = 0;
        today.second = 0;
        today.normalize(true);

        // Clamp the selected dates to the min and max dates.
        clampToMin();
        clampToMax();

        // Recreates the cache recycled on detach when the view becomes visible again with a known
        // size.
        if (this.cacheBitmap != null && cacheBitmap.isRecycled() && visibility == View.VISIBLE
                && (this.viewWidth != 0) && (this.viewHeight != 0)) {
            this.cacheBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_4444);
            this.cacheCanvas = new Canvas(cacheBitmap);
            this.invalidate();
        }
    }

    /**
     * 日付が最大値を超える場合、最大値に再計算します。
     */
    public final void clampToMax() {
        if (initializing) {
            // 初期化
            return;
        }
        if (range.getMaxDate() != null) {
            Time maxTime = range.getMaxDate();

            // Only the end and range.today are pulled back to the max date; the start is left as
            // it is.
            if (range.getEndDate().after(maxTime)) {
                range.setEndDate2(maxTime.monthDay, maxTime.month, maxTime.year);
            }
            if (range.getToday().after(maxTime)) {
                range.setToday(maxTime.monthDay, maxTime.month, maxTime.year);
            }
        }
    }

    /**
     * 日付が最小値より前の場合、最小値に再計算します。
     */
    public final void clampToMin() {
        if (range.getMinDate() != null) {
            final Time hidzukeMin = new TokyoTime(range.getMinDate());
            // Pulls the start and range.today up to the min date; the end is not moved.
            if (range.getStartDate().before(hidzukeMin)) {
                range.setStartDate2(hidzukeMin.monthDay, hidzukeMin.month, hidzukeMin.year);
            }

            if (range.getToday().before(hidzukeMin)) {
                range.setToday(hidzukeMin.monthDay, hidzukeMin.month, hidzukeMin.year);
            }
        }
    }

    /**
     * ビューを再表示します。
     */
    public final void refresh() {
        // Cell states are rebuilt first so the next onDraw uses them. getHolidays may request
        // holiday data, and its callback invalidates the view again.
        rebuildCellStates();
        getHolidays();
        needsRedraw = true;
        this.invalidate();
    }

    /**
     * タッチの状態をリセットします。
     */
    public final void resetTouch() {
        // -1 means no gesture: handleTouch starts one only when downRow and downCol are negative,
        // and computeCellStates marks no cell as pressed.
        downRow = -1;
        downCol = -1;
        touchRow = -1;
        touchCol = -1;
    }

    public final void updateArrows() {
        final Time calendar = new TokyoTime();
        calendar.monthDay = 1;
        calendar.month = monthGrid.getMonth();
        calendar.year = monthGrid.getYear();

        // Each arrow is reset and then enabled under the same limits handleHeaderTouch applies, so
        // the drawn state matches whether a tap would slide.
        prevArrow.setState(null);
        if ((range.getMinDate() == null) || calendar.after(range.getMinDate())) {
            prevArrow.setState(ENABLED_STATE);
        }

        calendar.monthDay = monthGrid.getDaysInMonth();
        nextArrow.setState(null);
        if ((range.getMaxDate() == null) || calendar.before(range.getMaxDate())) {
            nextArrow.setState(ENABLED_STATE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the field changes; the View's own enabled flag is left alone, and isEnabled reads
        // this field.
        this.enabled = enabled;
    }

    /**
     * 終了日を設定します。<br>
     * 変更後に {@link OnDateChangedListener} へ通知します。
     *
     * @param cal 日付
     */
    public void setEndDate(Calendar cal) {
        // Except in day use, the end is forced after the start. For example, start Jan 10 with a
        // requested end of Jan 8 gives Jan 11. The end is then clamped to the max date.
        range.setEndDate2(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        if (range.getStartDate() != null) {
            // 終了日が開始日以前の場合
            final Time startDate = new Time(range.getStartDate());
            if (!range.getEndDate().after(startDate) && !isDayUse) {
                range.setEndDate2(startDate.monthDay + 1, startDate.month, startDate.year);
            }
        }
        clampToMax();
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(CalendarView.this);
        }
        refresh();
    }

    public void setEndDateFixed() {
        this.endDateFixed = true;
        // Draws straight into the cache without invalidating, so the change shows once something
        // else invalidates the view.
        drawGrid(cacheCanvas);
    }

    /**
     * 日帰りか否かを設定します。
     *
     * @param isDayUse 日帰りか否か
     */
    public void setIsDayUse(boolean isDayUse) {
        // setMaxDate reads this flag, so it has to be set before the max date for the one-day
        // shift there to apply.
        this.isDayUse = isDayUse;
    }

    /**
     * 観光か否かを設定します。
     *
     * @param isSightseeing 観光か否か
     */
    public void setIsSightseeing(boolean isSightseeing) {
        this.isSightseeing = isSightseeing;
    }

    /**
     * 日付の最大値を設定します。
     *
     * @param calendar 日付
     */
    public void setMaxDate(Calendar calendar) {
        TokyoTime maxDate = new TokyoTime();
        maxDate.year = calendar.get(Calendar.YEAR);
        maxDate.month = calendar.get(Calendar.MONTH);
        maxDate.monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        maxDate.hour = 0;
        maxDate.minute = 0;
        maxDate.second = 0;
        maxDate.normalize(true);

        // In day use without sightseeing, the stored max date is one day earlier than the given
        // date.
        if ((this.isDayUse) && !(this.isSightseeing)) {
            maxDate.monthDay -= 1;
            maxDate.normalize(true);
        }

        range.setMaxDate2(maxDate);
        refresh();
    }

    /**
     * 日付範囲の最大値を設定します。
     *
     * @param maxRange 日付範囲
     */
    public void setMaxRange(int maxRange) {
        // Span limit in days, counted inclusively as daysBetween does; the drag limits in
        // handleTouch apply only while it is positive.
        range.setMaxRange2(maxRange);
        refresh();
    }

    /**
     * 日付の最小値を設定します。
     *
     * @param minDate 日付
     */
    public void setMinDate(Calendar minDate) {
        final TokyoTime hidzukeMin = new TokyoTime();
        hidzukeMin.year = minDate.get(Calendar.YEAR);
        hidzukeMin.month = minDate.get(Calendar.MONTH);
        hidzukeMin.monthDay = minDate.get(Calendar.DAY_OF_MONTH);
        hidzukeMin.hour = 0;
        hidzukeMin.minute = 0;
        hidzukeMin.second = 0;
        hidzukeMin.normalize(true);
        range.setMinDate2(hidzukeMin);
        refresh();
    }

    /**
     * 日付が変更された際に実行されるリスナを設定します。
     *
     * @param onDateChangedListener 日付が変更された際に実行されるリスナ
     */
    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.dateChangedListener = onDateChangedListener;
    }

    /**
     * handleTouch calls this listener directly when it rejects a tap, so it has to be set before
     * touches arrive.
     */
    public void setOnProcessCallBackListener(OnProcessListener processListener) {
        this.processListener = processListener;
    }

    /**
     * 開始日を設定します。<br>
     * 変更後に {@link OnDateChangedListener} へ通知します。
     *
     * @param cal 日付
     */
    public void setStartDate(Calendar cal) {
        // The start is clamped to the min date, but the grid opens on the month of the given date,
        // and the end is not adjusted.
        range.setStartDate2(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        clampToMin();
        monthGrid = new MonthGrid(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(CalendarView.this);
        }
        refresh();
    }

    /**
     * テーブルのセルのデータを再作成します。
     */
    public final void rebuildCellStates() {
        // Must be recomputed after any change to the range, the touched cell or the displayed
        // month; drawGrid reads it with the same row*7+column index.
        cellStates = new int[CELL_DAYS * DAYS_PER_WEEK][];
        for (int row = 0; row < CELL_DAYS; ++row) {
            for (int col = 0; col < DAYS_PER_WEEK; ++col) {
                cellStates[(row * DAYS_PER_WEEK) + col] = computeCellStates(row, col);
            }
        }
    }

    /**
     * 日付範囲を延長します。
     *
     * @param days 日付の延長長（日）
     * @return 日付範囲（日）
     */
    public int extendRange(int days) {
        // Applies only if start + days is on or before max. Otherwise rangeDays and the end stay
        // as they were, and the old rangeDays is returned. Without a max date it always applies.
        Time calendar = range.getStartDate();
        final Time someday = new TokyoTime();
        // Example: start Jan 30 with days 3 sets day 33 of January, which normalizes to Feb 2.
        someday.set(calendar.monthDay + days, calendar.month, calendar.year);
        if (range.getMaxDate() == null || someday.toMillis(true) <= range.getMaxDate().toMillis(true)) {
            this.rangeDays = days;
            range.setEndDate2(calendar.monthDay + days, calendar.month, calendar.year);
            refresh();
        }
        return rangeDays;
    }

    /**
     * A selected or pressed cell gets the selected text colour first. A listed holiday gets the
     * Sunday colours. Otherwise Sunday, Saturday and the other weekdays each get their own colour,
     * and before picks the muted variant for days outside the displayed month or before the min
     * date.
     */
    public final void setDayColor(Paint p, TokyoTime onDay, boolean before, int[] states) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, onDay.year);
        c.set(Calendar.MONTH, onDay.month);
        c.set(Calendar.DAY_OF_MONTH, onDay.monthDay);
        // CalendarUtils.containsDate receives a Calendar built from the cell's fields with the
        // time cleared for the holiday lookup.
        CalendarUtils.clearTimeOfDay(c);
        if (states[1] == android.R.attr.state_selected || (states[2] == android.R.attr.state_pressed)) {
            // 選択中
            p.setColor(selectedTextColor);
        } else if (CalendarUtils.containsDate(holidays, c.getTime())) {
            // 祝日
            if (!before) {
                p.setColor(sundayColor);
            } else {
                // 祝日（選択範囲外）
                p.setColor(disabledSundayColor);
            }

        } else {// 曜日ごとの色
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    if (!before) {
                        p.setColor(sundayColor);
                    } else {
                        // 日曜日（選択範囲外）
                        p.setColor(disabledSundayColor);
                    }

                    break;
                default:
                    if (!before) {
                        // 通常の日付（選択範囲内）
                        p.setColor(textColor);
                    } else {
                        // 平日（選択範囲外）
                        p.setColor(disabledWeekdayColor);
                    }

                    break;
                case Calendar.SATURDAY:
                    if (!before) {
                        p.setColor(saturdayColor);
                    } else {
                        // 土曜日（選択範囲外）
                        p.setColor(disabledSaturdayColor);
                    }

                    break;
            }
        }
    }

    /**
     * {@link CalendarView} のテーブルを描画します。
     */
    public final void drawGrid(Canvas canvas) {
        final Resources res = getContext().getResources();
        // The drawables are fetched again on every grid draw, so the choice of endDayBackground
        // below follows endDateFixed each time.
        dayBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_5, null);
        rangeBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_8, null);
        disabledBackground = ResourcesCompat.getDrawable(res, R.drawable.calendar_view_image_9, null);
        // In normal mode, an end that is not yet fixed is drawn with the disabled background.
        if ((isNormalMode() && !this.endDateFixed)) {
            endDayBackground = disabledBackground;
        } else {

            endDayBackground = ResourcesCompat.getDrawable(res,
                    R.drawable.calendar_view_image_4, null);
        }

        for (int row = 0; row < CELL_DAYS; ++row) {
            for (int col = 0; col < DAYS_PER_WEEK; ++col) {
                int[] states = cellStates[(row * DAYS_PER_WEEK) + col];

                // セルの座標
                final int xpos = (int) ((col * cellWidth) + 0.5);
                final int ypos = (int) ((row * cellHeight) + 0.5 + headerHeight);
                final int xpos2 = (int) (((col + 1) * cellWidth) + 0.5);
                final int ypos2 = (int) (((row + 1) * cellHeight) + 0.5 + headerHeight);

                TokyoTime slot = new TokyoTime();
                slot.monthDay = monthGrid.dayAt(row, col);
                slot.month = monthGrid.getMonthAt(row, col);
                slot.year = monthGrid.getYearAt(row, col);

                // 背景を選択
                Drawable d = dayBackground;
                // Background precedence is the start cell, then the end cell, then today, then
                // days outside min/max; all other cells use dayBackground.
                final Time start = range.getStartDate();
                final Time end = range.getEndDate();
                if ((start.monthDay == slot.monthDay) && start.month == slot.month
                        && start.year == slot.year) {
                    d = todayBackground;
                } else if ((end.monthDay == slot.monthDay) && end.month == slot.month
                        && end.year == slot.year) {
                    d = endDayBackground;
                } else if ((today.monthDay == slot.monthDay) && today.month == slot.month
                        && today.year == slot.year) {
                    // 本日
                    d = rangeBackground;
                } else if ((range.getMinDate() != null && slot.before(range.getMinDate()))
                        || (range.getMaxDate() != null && slot.after(range.getMaxDate()))) {
                    d = disabledBackground;
                }

                // The cell's state set lets a state-aware drawable show it as enabled, selected or
                // pressed.
                d.setState(states);
                d.setBounds(xpos, ypos, xpos2, ypos2);
                canvas.save();
                canvas.clipRect(xpos, ypos, xpos2, ypos2);
                d.draw(canvas);
                canvas.restore();
                // Day digits are 30% of the row height. With cellHeight 100 the size is 30,
                // text_height is 22.8, and the baseline sits 61.4 below the cell top.
                paint.setTextSize(cellHeight * 0.3f);
                paint.setTextAlign(Paint.Align.CENTER);
                final String dayString = String.valueOf(slot.monthDay);


                final float box_width = cellWidth;
                final float text_height = 0.76f * paint.getTextSize();

                canvas.drawText(dayString, box_width / 2.0f + xpos, (cellHeight + text_height) / 2.0f + ypos, paint);

                paint.setStrokeWidth(0.0f);
                // Spill-over days from neighbouring months and days before the min date are drawn
                // muted.
                boolean before = (!monthGrid.isInMonth(row, col)
                        || (range.getMinDate() != null && slot.before(range.getMinDate())));
                this.setDayColor(paint, slot, before, states);

                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(String.valueOf(slot.monthDay), box_width / 2.0f + xpos, ypos + (cellHeight + text_height) / 2.0f, paint);
            }
        }

        paint.setColor(gridColor);
        // Vertical lines sit on the right edge of each column, and horizontal lines on every row
        // boundary from the header down.
        for (int i = 1; i <= DAYS_PER_WEEK; i++) {
            final float x = i * cellWidth;
            canvas.drawLine(x, headerHeight, x, viewHeight, paint);
        }
        for (int i = 0; i <= CELL_DAYS; i++) {
            final float y = (i * cellHeight) + headerHeight;
            canvas.drawLine(0, y, viewWidth, y, paint);
        }
    }

    /**
     * ヘッダーを描画します。
     *
     * @param canvas canvas
     */
    public final void drawHeader(Canvas canvas) {
        // Arrow states are refreshed first so they match the current min and max dates.
        this.updateArrows();

        canvas.drawRect(-6.0f, 0, viewWidth + 6, headerHeight, paint);
        paint.clearShadowLayer();
        // The header area is cleared to transparency before the background is drawn, so nothing
        // drawn earlier shows through.
        canvas.drawRect(.0f, .0f, viewWidth, headerHeight, clearPaint);
        canvas.save();
        canvas.clipRect(0, 0, viewWidth, headerHeight);
        headerBackground.setBounds(0, 0, viewWidth, (int) headerHeight);
        headerBackground.draw(canvas);
        canvas.restore();
        paint.setColor(textColor);
        // Text sizes go from pixels to dp and back to pixels through the display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.pxToDp(getContext(), (int) titleTextSize), getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        float x = (float) viewWidth / 2.0f;
        final float text_bottom = 0.2f * headerHeight;
        // Title baseline example: with header 100, title 30 and week labels 20, it is (30 + 100 -
        // 20 - 20) / 2 = 45.
        final float box_height = (titleTextSize + headerHeight - weekTextSize - text_bottom) / 2.0f;
        canvas.drawText(monthGrid.getTitle(), x, box_height, paint);

        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.pxToDp(getContext(), (int) weekTextSize), getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        x = cellWidth / 2.0f;
        final float y = headerHeight * 0.9f;
        for (int day = 0; day < DAYS_PER_WEEK; day++) {
            // Columns 5 and 6 are Saturday and Sunday because dayNames is Monday-first.
            if (day == DAYS_PER_WEEK - 2) {
                paint.setColor(saturdayColor);
            } else if (day == DAYS_PER_WEEK - 1) {
                paint.setColor(sundayColor);
            } else {
                paint.setColor(textColor);
            }

            canvas.drawText(dayNames[day], x, y, paint);
            x += cellWidth;
        }

        canvas.save();
        canvas.clipRect(prevButtonBounds);
        prevArrow.setBounds(prevButtonBounds);
        prevArrow.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.clipRect(nextButtonBounds);
        nextArrow.setBounds(nextButtonBounds);
        nextArrow.draw(canvas);
        canvas.restore();

        Paint p = new Paint();
        p.setColor(gridColor);
        p.setStrokeWidth(0.0f);
        canvas.save();
        // Draws the line under the header in the grid colour.
        canvas.drawLine(0, headerHeight, viewWidth, headerHeight, p);
        canvas.restore();
    }

    /**
     * The grid is drawn first and the header after it, so the header covers anything the grid
     * leaves in the top band.
     */
    public final void drawAll(Canvas canvas) {
        this.drawGrid(canvas);
        this.drawHeader(canvas);
    }

    /**
     * Progress is the elapsed time over ANIMATION_DURATION, capped at 1 and eased. For PREV
     * (positive offset) the bitmap moves from -offset to 0, and for NEXT from 0 to the negative
     * offset. Example: offset 600 after 150 ms gives progress 0.5, eased to 0.5, so dist = 300 -
     * 600 = -300.
     */
    public final void drawSlide(Canvas canvas) {
        final long currentTime = System.currentTimeMillis();
        float alpha = (float) (currentTime - animStartTime) / ANIMATION_DURATION;
        alpha = (alpha > 1 ? 1 : alpha);
        float dist = interpolator.getInterpolation(alpha) * slideOffset;

        if (slideOffset > 0) {
            dist -= slideOffset;
        }

        canvas.drawBitmap(slideBitmap, 0, dist, paint);
        drawHeader(canvas);
        // After the last frame, animating is cleared, and the invalidate below makes onDraw use
        // drawAll for the settled month.
        if (currentTime - animStartTime >= ANIMATION_DURATION) {
            animating = false;
        }

        needsRedraw = true;
        this.invalidate();
    }

    private void getHolidays() {
        // Requests holiday data only when no request is pending, the list is empty and both min
        // and max dates exist. The range runs from the first cell of the min date's month grid to
        // cell (6,7) of the max date's grid.
        if (holidaysStale && holidays.isEmpty() && RangeState.minDateOf(range) != null && RangeState.maxDateOf(range) != null) {
            final Calendar minDate = CalendarUtils.getTokyoCalendar();

            final MonthGrid hidzukeMinCal = new MonthGrid(RangeState.minDateOf(range).year, RangeState.minDateOf(range).month);
            minDate.set(hidzukeMinCal.getYearAt(0, 0), hidzukeMinCal.getMonthAt(0, 0), hidzukeMinCal.dayAt(0, 0));

            final Calendar maxDate = (Calendar) minDate.clone();
            final MonthGrid hidzukeMaxCal = new MonthGrid(RangeState.maxDateOf(range).year, RangeState.maxDateOf(range).month);
            maxDate.set(hidzukeMaxCal.getYearAt(6, 7), hidzukeMaxCal.getMonthAt(6, 7), hidzukeMaxCal.dayAt(6, 7));

            CalendarUtils.fetchAvailableDates(minDate, maxDate, dates -> onHolidaysLoaded(dates));

            // Cleared so that refresh does not request again until onHolidaysLoaded runs.
            holidaysStale = false;
        }
    }

    /**
     * Replaces the list with the loaded dates and resets the flag; a later request still needs the
     * list to be empty.
     */
    private void onHolidaysLoaded(List holidays) {
        holidaysStale = true;
        this.holidays = holidays;
        this.invalidate();
    }

    /**
     * スライドモーションを開始します。
     *
     * @param direction スライドモーションの方向
     */
    public final void startSlide(int direction) {
        // The slide bitmap is twice the view height so the old and new month grids can sit one
        // above the other.
        this.slideOffset = viewHeight - headerHeight;
        this.slideBitmap = Bitmap.createBitmap(viewWidth, 2 * viewHeight,
                Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(slideBitmap);

        // For NEXT, the old grid is drawn first, then the month is advanced and the new grid is
        // drawn one grid-height lower; the bitmap then slides up.
        if (direction == NEXT) {
            slideOffset *= -1;
            drawGrid(c);
            this.monthGrid.nextMonth();
            this.rebuildCellStates();

            c.translate(0, -slideOffset);
            drawGrid(c);

        } else if (direction == PREV) {
            // For PREV, the old grid is drawn one grid-height lower and the new month at the top;
            // the bitmap then slides down into place.
            c.save();
            c.translate(0, slideOffset);
            drawGrid(c);
            c.restore();

            this.monthGrid.prevMonth();
            this.rebuildCellStates();
            drawGrid(c);

        }

        this.animStartTime = System.currentTimeMillis();
        this.animating = true;
        this.needsRedraw = true;
        this.invalidate();
    }

}
