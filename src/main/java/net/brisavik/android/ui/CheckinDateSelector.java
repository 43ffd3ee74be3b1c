/*
 * Shows five tappable cells for baseDate and the four days after it, each labelled with a
 * today/tomorrow marker, the date and the weekday. At most one cell is selected, tracked by
 * selectedIndex. A tap selects, clears or moves the selection and reports the tapped date with the
 * stored position to the listener. selectDate, called from the constructor and from setHolidays,
 * rebinds every label and resets the selection to a given date when it falls in range.
 */
package net.brisavik.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.search.CalendarUtils;
import app.search.CommonUtils;

import net.brisavik.android.R;
import net.brisavik.android.calendar.vo.Date;

/**
 * 基準日から5日間の中でチェックイン日を選択するビュー
 */
public final class CheckinDateSelector extends LinearLayout implements View.OnClickListener {

  /**
   * position is the value given to the constructor or setPosition; date is a fresh copy.
   */
  public interface OnDateSelectedListener {
    void onDateSelected(int position, Calendar date);
  }

  /**
   * Read only during construction to choose the first highlighted cell.
   */
  public final Calendar initialDate; // 起動時の日付

  /**
   * -1 means nothing is selected; 0 to 4 map to the first through fifth cells.
   */
  public int selectedIndex; // 選択されている日付

  /**
   * Date of the first cell. A null value is replaced with the current time in initViews, and it is
   * cloned before any day is added, so this code never shifts it.
   */
  public Calendar baseDate;
  public View rootView;
  public ViewGroup firstCell;
  public ViewGroup secondCell;
  public ViewGroup thirdCell;
  public ViewGroup fourthCell;
  public ViewGroup fifthCell;

  public OnDateSelectedListener listener;

  public int position; // リスナーに渡すポジション
  /**
   * Empty by default, so only Sundays get the holiday color until setHolidays supplies dates.
   */
  public List<Date> holidays = new ArrayList<>();

  /**
   * The fields must be assigned before initViews, which reads baseDate and initialDate.
   */
  public CheckinDateSelector(Context context, int position, Calendar baseDate, Calendar initialDate) {

    super(context);

    this.position = position;
    this.baseDate = baseDate;
    this.initialDate = initialDate;

    initViews();
  }

  /**
   * The cells must be found and wired before selectDate, because binding and highlighting act on
   * them.
   */
  public final void initViews() {

    selectedIndex = -1;
    if (baseDate == null) {
      baseDate = Calendar.getInstance();
    }

    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The view is inflated with this layout as parent for its layout params but not attached;
    // addView at the end attaches it.
    rootView = inflater.inflate(R.layout.checkindate_digit, this, false);

    firstCell = (ViewGroup)rootView.findViewById(R.id.radio_date_first);
    firstCell.setOnClickListener(this);
    firstCell.setBackgroundResource(R.drawable.checkindate_background);

    secondCell = (ViewGroup)rootView.findViewById(R.id.radio_date_second);
    secondCell.setOnClickListener(this);
    secondCell.setBackgroundResource(R.drawable.checkindate_background);

    thirdCell = (ViewGroup)rootView.findViewById(R.id.radio_date_third);
    thirdCell.setOnClickListener(this);
    thirdCell.setBackgroundResource(R.drawable.checkindate_background);

    fourthCell = (ViewGroup)rootView.findViewById(R.id.radio_date_fourth);
    fourthCell.setOnClickListener(this);
    fourthCell.setBackgroundResource(R.drawable.checkindate_background);

    fifthCell = (ViewGroup)rootView.findViewById(R.id.radio_date_fifth);
    fifthCell.setOnClickListener(this);
    fifthCell.setBackgroundResource(R.drawable.checkindate_background);

    selectDate(initialDate);

    addView(rootView);
  }

  /**
   * Walks one clone forward one day per cell, so base 2/10 yields 2/10 through 2/14, and Calendar
   * handles rollovers such as 2/28 to 3/1 in a non-leap year.
   */
  public final void updateDateLabels() {

    Calendar calendar = (Calendar)baseDate.clone();

    bindCell(firstCell,
        (TextView)rootView.findViewById(R.id.first_date_top),
        (TextView)rootView.findViewById(R.id.first_date_middle),
        (TextView)rootView.findViewById(R.id.first_date_bottom),
        calendar);

    calendar.add(Calendar.DAY_OF_MONTH, 1);

    bindCell(secondCell,
        (TextView)rootView.findViewById(R.id.second_date_top),
        (TextView)rootView.findViewById(R.id.second_date_middle),
        (TextView)rootView.findViewById(R.id.second_date_bottom),
        calendar);

    calendar.add(Calendar.DAY_OF_MONTH, 1);

    bindCell(thirdCell,
        (TextView)rootView.findViewById(R.id.third_date_top),
        (TextView)rootView.findViewById(R.id.third_date_middle),
        (TextView)rootView.findViewById(R.id.third_date_bottom),
        calendar);

    calendar.add(Calendar.DAY_OF_MONTH, 1);

    bindCell(fourthCell,
        (TextView)rootView.findViewById(R.id.fourth_date_top),
        (TextView)rootView.findViewById(R.id.fourth_date_middle),
        (TextView)rootView.findViewById(R.id.fourth_date_bottom),
        calendar);

    calendar.add(Calendar.DAY_OF_MONTH, 1);

    bindCell(fifthCell,
        (TextView)rootView.findViewById(R.id.fifth_date_top),
        (TextView)rootView.findViewById(R.id.fifth_date_middle),
        (TextView)rootView.findViewById(R.id.fifth_date_bottom),
        calendar);
  }

  /**
   * Unlike selectDate, this keeps the current labels and only clears and re-highlights.
   */
  public void setDate(Calendar newDate) {
    selectedIndex = -1;

    unselectAll();
    if (newDate != null && CalendarUtils.isWithinRange(newDate, baseDate, 5)) {
      highlightCell(newDate);
    }
  }

  public final void unselectAll() {
    deselectCell(firstCell);
    deselectCell(secondCell);
    deselectCell(thirdCell);
    deselectCell(fourthCell);
    deselectCell(fifthCell);
  }

  public final void deselectCell(ViewGroup viewGroup) {
    viewGroup.setSelected(false);
  }

  public final void selectCell(ViewGroup viewGroup) {
    viewGroup.setSelected(true);
  }

  /**
   * Both dates are reduced to yyyyMMdd strings and CommonUtils gives their day gap. A gap of 2
   * selects the third cell. A gap outside 0 to 4 selects nothing and leaves selectedIndex
   * unchanged, which callers have already set to -1.
   */
  public final void highlightCell(Calendar date) {

    if (baseDate == null || date == null) {
      return;
    }
    DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    try {
      int diff = CommonUtils.daysBetweenYyyymmdd(sdf.format(date.getTime()), sdf.format(((Calendar)baseDate.clone()).getTime()));
      if (diff == 0) {
        selectCell(firstCell);
        selectedIndex = 0;
      }
      else if (diff == 1) {
        selectCell(secondCell);
        selectedIndex = 1;
      }
      else if (diff == 2) {
        selectCell(thirdCell);
        selectedIndex = 2;
      }
      else if (diff == 3) {
        selectCell(fourthCell);
        selectedIndex = 3;
      }
      else if (diff == 4) {
        selectCell(fifthCell);
        selectedIndex = 4;
      }
    }
    catch (ParseException e) {
      // 無視
    }
  }

  /**
   * Returns this so that calls can be chained.
   */
  public CheckinDateSelector setOnDateSelectedListener(OnDateSelectedListener listener) {
    this.listener = listener;
    return this;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View view) {
    int clickedIndex;

    // Clicks from any view other than the five cells are ignored.
    switch (view.getId()) {
      case R.id.radio_date_first:
        clickedIndex = 0;
        break;

      case R.id.radio_date_second:
        clickedIndex = 1;
        break;

      case R.id.radio_date_third:
        clickedIndex = 2;
        break;

      case R.id.radio_date_fourth:
        clickedIndex = 3;
        break;

      case R.id.radio_date_fifth:
        clickedIndex = 4;
        break;

      default:
        return;
    }

    // 選択されていない状態 -> 選択されている状態へ
    if (selectedIndex == -1) {
      switch (clickedIndex) {
        case 0:
          selectCell(firstCell);
          break;
        case 1:
          selectCell(secondCell);
          break;
        case 2:
          selectCell(thirdCell);
          break;
        case 3:
          selectCell(fourthCell);
          break;
        case 4:
          selectCell(fifthCell);
          break;
        default:
          break;
      }
      selectedIndex = clickedIndex;
    }
    // 選択されている状態 -> 選択されていない状態へ
    else if (selectedIndex == clickedIndex) {
      switch (clickedIndex) {
        case 0:
          deselectCell(firstCell);
          break;
        case 1:
          deselectCell(secondCell);
          break;
        case 2:
          deselectCell(thirdCell);
          break;
        case 3:
          deselectCell(fourthCell);
          break;
        case 4:
          deselectCell(fifthCell);
          break;
        default:
          break;
      }
      selectedIndex = -1;
    }
    // 選択されている状態 ->  選択されている別のセルへ
    else {
      // とりあえず選択されている状態から選択されていない状態にしてね
      switch (selectedIndex) {
        case 0:
          deselectCell(firstCell);
          break;
        case 1:
          deselectCell(secondCell);
          break;
        case 2:
          deselectCell(thirdCell);
          break;
        case 3:
          deselectCell(fourthCell);
          break;
        case 4:
          deselectCell(fifthCell);
          break;
        default:
          break;
      }

      switch (clickedIndex) {
        case 0:
          selectCell(firstCell);
          break;
        case 1:
          selectCell(secondCell);
          break;
        case 2:
          selectCell(thirdCell);
          break;
        case 3:
          selectCell(fourthCell);
          break;
        case 4:
          selectCell(fifthCell);
          break;
        default:
          break;
      }
      selectedIndex = clickedIndex;
    }

    // The listener runs in all three cases, including deselection: with selectedIndex 2, tapping
    // the third cell clears it but still reports base plus 2 days.
    Calendar selectedDate = (Calendar)baseDate.clone();
    selectedDate.add(Calendar.DAY_OF_MONTH, clickedIndex);

    if (listener != null) {
      // A copy is passed so the listener cannot change selectedDate.
      listener.onDateSelected(position, (Calendar)selectedDate.clone());
    }
  }

  /**
   * Clears the cell's selected state, so a rebind leaves no cell highlighted until highlightCell
   * runs.
   */
  public final void bindCell(ViewGroup cell, TextView top, TextView middle, TextView bottom, Calendar date) {

    deselectCell(cell);

    Calendar now = Calendar.getInstance();
    int todayOfYear = now.get(Calendar.DAY_OF_YEAR);
    now.add(Calendar.DAY_OF_MONTH, 1);
    int oneDayAfterOfYear = now.get(Calendar.DAY_OF_YEAR);
    now.add(Calendar.DAY_OF_MONTH, 1);
    int twoDaysAfterOfYear = now.get(Calendar.DAY_OF_YEAR);
    // The today, tomorrow and day-after markers compare only the day-of-year number, not the year.
    // Any other day shows a single space.
    int currentOfYear = date.get(Calendar.DAY_OF_YEAR);

    top.setText((todayOfYear == currentOfYear ? getContext().getString(R.string.abc_schedule_today) : oneDayAfterOfYear == currentOfYear ? getContext().getString(R.string.abc_schedule_tomorrow) : twoDaysAfterOfYear == currentOfYear ? getContext().getString(R.string.abc_schedule_dayaftertomorrow) : " "));

    // set day text - eg. 2/10
    middle.setText(new SimpleDateFormat("M/d", Locale.JAPAN).format(date.getTime()));

    // set day of week text - eg. Mon
    bottom.setText(new SimpleDateFormat("E", Locale.JAPAN).format(date.getTime()));

    // use the holiday color on Sundays and holidays
    if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || CalendarUtils.containsDate(holidays, date.getTime())) {
      middle.setTextColor(ContextCompat.getColor(getContext(), R.color.schedules_top_holiday_text));
      bottom.setTextColor(ContextCompat.getColor(getContext(), R.color.schedules_top_holiday_text));
    }

    // use the Saturday color on Saturdays
    else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
      middle.setTextColor(ContextCompat.getColor(getContext(), R.color.schedules_top_saturday_text));
      bottom.setTextColor(ContextCompat.getColor(getContext(), R.color.schedules_top_saturday_text));
    }
  }

  /**
   * Affects only later listener calls.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Stores the list as given, then rebuilds the labels with the new holiday colors. The selection
   * moves to today when it is in range and is cleared when today is null.
   */
  public void setHolidays(@NonNull List<Date> holidays, @Nullable Calendar today) {
    this.holidays = holidays;
    selectDate(today);
  }

  /**
   * The index is reset before rebinding because rebinding deselects every cell.
   */
  public final void selectDate(Calendar targetDate) {
    selectedIndex = -1;
    updateDateLabels();
    // このタイミングで、起動後はじめてセルに選択状態を反映させる
    if (targetDate != null && CalendarUtils.isWithinRange(targetDate, baseDate, 5)) {
      highlightCell(targetDate);
    }
  }
}
