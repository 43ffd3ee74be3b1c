/*
 * Lets the user pick a visit year, month and day from three scrolling lists, and hands the choice
 * back to the caller inside the review or photo object it arrived with. onCreate takes the
 * starting date from the intent extra, and saved state wins over it. initViews then fills the
 * year, month and day lists in that order, because each later list depends on the fields set by
 * the earlier one. Each list has two blank rows at both ends, so scroll position p shows its
 * chosen item at index p + 2. Scrolling the year rebuilds months and then days, and scrolling the
 * month rebuilds only days; confirm writes the date back with RESULT_OK, while cancel just
 * finishes.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.search.CalendarUtils;
import app.search.PickerItem;

import net.brisavik.android.R;
import net.brisavik.android.model.PostSightseeingPhoto;
import net.brisavik.android.model.PostSightseeingReview;

public final class DatePickerActivity extends Activity {
	
	/**
	 * returnResult writes to review when it is non-null and otherwise to photo, so only one of the
	 * two receives the result.
	 */
	public PostSightseeingReview review;
	public PostSightseeingPhoto photo;
	/**
	 * Current selection. Month and day are 1-based, and day is -1 when the unknown-day entry is
	 * chosen.
	 */
	public int year;
	public int month;
	public int day;
	
	/**
	 * Today in the Tokyo time zone; it is the upper bound for every list.
	 */
	public Calendar calendar;

	/**
	 * These lists back the three adapters; the populate methods refill the same list objects in
	 * place, so the adapters keep seeing them.
	 */
	public ArrayList<PickerItem> yearItems;
	public ArrayList<PickerItem> monthItems;
	public ArrayList<PickerItem> dayItems;

	public ListView yearList;
	public ListView monthList;
	public ListView dayList;

	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	public final boolean isLeapYear(int year) {
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	/**
	 * Reads the month and year fields rather than parameters; for example, month 2 in 2023 gives
	 * 28.
	 */
	public final int daysInMonth() {
		switch (month) {
		case 2:
			return isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Adds two blank rows with index -2, then the eleven years from ten years ago through this
	 * year, then two more blanks. Unlike the month and day builders it does not clear the list
	 * first, and only initViews calls it.
	 */
	public final void populateYears() {
		// 先頭に空要素追加
		for (int i = 0; i < 2; ++i) {
			yearItems.add(new PickerItem("", -2));
		}
		// 年
		final NumberFormat yearFormat = new DecimalFormat(getString(R.string.calendar_year_pattern));
		final int current = calendar.get(Calendar.YEAR);
		
		for (int i = current-10; i <= current; ++i) {
			yearItems.add(new PickerItem(yearFormat.format(i), i));
		}
		// 最後に空要素追加
		for (int i = 0; i < 2; ++i) {
			yearItems.add(new PickerItem("", -2));
		}
	}
	
	public final void populateMonths() {
		final int thisYear = calendar.get(Calendar.YEAR);
		// Within this year only months up to the current one are offered: in March the last month
		// is 3, in any earlier year it is 12.
		int last = year == thisYear ? (calendar.get(Calendar.MONTH) + 1) : 12;
		// Cleared in place because the adapter holds this same list.
		if (!monthItems.isEmpty()) {
			monthItems.clear();
		}
		// 先頭に空要素を追加
		for (int i = 0; i < 2; ++i) {
			monthItems.add(new PickerItem("", -2));
		}
		final NumberFormat monthFormat = new DecimalFormat(getString(R.string.calendar_month_pattern));
		for (int i = 1; i <= last; ++i) {
			monthItems.add(new PickerItem(monthFormat.format(i), i));
		}
		// 最後に空要素を追加
		for (int i = 0; i < 2; ++i) {
			monthItems.add(new PickerItem("", -2));
		}
	}

	public final void populateDays() {
		final int thisYear = calendar.get(Calendar.YEAR);
		// Last day offered is today's day of month when year and month are the current ones (the
		// 15th if today is the 15th); otherwise it is the full length of the month.
		int last = year == thisYear ? (calendar.get(Calendar.MONTH) + 1) == month ? calendar.get(Calendar.DAY_OF_MONTH) : daysInMonth() : daysInMonth();
		if (!dayItems.isEmpty()) {
			dayItems.clear();
		}
		// 先頭に空要素を追加
		for (int i = 0; i < 2; ++i) {
			dayItems.add(new PickerItem("", -2));
		}
		// 日付不明の選択肢
		dayItems.add(new PickerItem(getString(R.string.calendar_unknown), -1));
		final NumberFormat dayFormat = new DecimalFormat(getString(R.string.calendar_day_pattern));
		for (int i = 1; i <= last; ++i) {
			dayItems.add(new PickerItem(dayFormat.format(i), i));
		}
		// 最後に空要素を追加
		for (int i = 0; i < 2; ++i) {
			dayItems.add(new PickerItem("", -2));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads back.
		outState.putInt("picker_year", year);
		outState.putInt("picker_month", month);
		outState.putInt("picker_day", day);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 前画面から取得したデータを復元する
		final Intent intent = getIntent();

		if (savedInstanceState != null) {
			review = savedInstanceState.getParcelable("post_review");
		}
		review = intent.getParcelableExtra("post_review");
		photo = intent.getParcelableExtra("post_photo");

		if (review != null) {
			// 行ったよ動機
			year = review.mVisitYear;
			month = review.mVisitMonth;
			day = review.mVisitDay;
		} else if (photo != null) {
			// 写真
			year = photo.mVisitYear;
			month = photo.mVisitMonth;
			day = photo.mVisitDay;
		}
		// Applied after the intent values, so an in-progress choice survives recreation and the
		// intent values serve only as defaults.
		if (savedInstanceState != null) {
			year = savedInstanceState.getInt("picker_year", year);
			month = savedInstanceState.getInt("picker_month", month);
			day = savedInstanceState.getInt("picker_day", day);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contents_date_picker);

		findViewById(R.id.date_picker_fix_button).setOnClickListener(this::onConfirmClick);
		findViewById(R.id.date_picker_close_button).setOnClickListener(this::onCancelClick);

		// The lists must exist before initViews binds them to adapters and fills them.
		calendar = CalendarUtils.getTokyoCalendar();
		yearItems = new ArrayList<PickerItem>();
		monthItems = new ArrayList<PickerItem>();
		dayItems = new ArrayList<PickerItem>();
		initViews();
	}

	private void onConfirmClick(View v) {
		returnResult();
	}
	
	private void onCancelClick(View v) {
		finish();
	}

	public final void initViews() {
		final ViewStub stub = (ViewStub) findViewById(R.id.stub_datepicker);
		stub.setLayoutResource(R.layout.contents_three_pane_calendar);
		final View view = stub.inflate();
		yearList = (ListView) view.findViewById(R.id.year);
		monthList = (ListView) view.findViewById(R.id.month);
		dayList = (ListView) view.findViewById(R.id.day);

		yearList.setAdapter(new ArrayAdapter<PickerItem>(this, R.layout.list_calendar_item, yearItems));
		yearList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int position = DatePickerActivity.getCenterPosition(view);
					view.setSelection(position);
					// The row at the top once scrolling stops gives the position; the picked item
					// is two rows below it, past the padding.
					DatePickerActivity.this.year = yearItems.get(position + 2).index;
					DatePickerActivity.onYearChanged(DatePickerActivity.this);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

		monthList.setAdapter(new ArrayAdapter<PickerItem>(this, R.layout.list_calendar_item, monthItems));
		monthList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					final int position = DatePickerActivity.getCenterPosition(view);
					view.setSelection(position);
					month = monthItems.get(position + 2).index;
					DatePickerActivity.onMonthChanged(DatePickerActivity.this);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

		dayList.setAdapter(new ArrayAdapter<PickerItem>(this, R.layout.list_calendar_item, dayItems));
		dayList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					final int position = DatePickerActivity.getCenterPosition(view);
					view.setSelection(position);
					// A day change rebuilds nothing.
					day = dayItems.get(position + 2).index;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

		populateYears();
		// A result of -1 is treated as not found, and the current year is tried next.
		int position = PickerItem.positionOf(yearItems, year);
		if (position == -1) {
			position = PickerItem.positionOf(yearItems, calendar.get(Calendar.YEAR));
			if (position == -1) {
				position = yearItems.size() - 1;
			}
		}
		// Turns the item index into the top-row scroll position by removing the two padding rows;
		// this year sits at item 12, giving scroll position 10.
		position -= 2;
		// Re-reads the value so that year holds what is shown, even after a fallback.
		year = yearItems.get(position + 2).index;
		yearList.setSelection(position);

		populateMonths();
		position = PickerItem.positionOf(monthItems, month);
		if (position == -1) {
			position = PickerItem.positionOf(monthItems, calendar.get(Calendar.MONTH) + 1);
			if (position == -1) {
				// Index 2 is January, the first real month.
				position = 2;
			}
		}
		position -= 2;
		month = monthItems.get(position + 2).index;
		monthList.setSelection(position);

		populateDays();
		position = PickerItem.positionOf(dayItems, day);
		if (position == -1) {
			position = PickerItem.positionOf(dayItems, calendar.get(Calendar.DAY_OF_MONTH));
			if (position == -1) {
				// Index 2 is the unknown-day entry.
				position = 2;
			}
		}
		position -= 2;
		day = dayItems.get(position + 2).index;
		dayList.setSelection(position);
	}

	public static void onYearChanged(DatePickerActivity self) {
		self.refreshMonths();
	}

	public static void onMonthChanged(DatePickerActivity self) {
		self.refreshDays();
	}
		
	/**
	 * Unlike initViews, this works with absolute item indices and subtracts 2 only when scrolling.
	 */
	public final void refreshMonths() {
		populateMonths();
		final int current = calendar.get(Calendar.YEAR);
		final int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int index;
		// If the kept month lies after the current month of this year, it is no longer in the
		// list, so January is chosen instead.
		if ((year == current) && (currentMonth < month)) {
			index = PickerItem.positionOf(monthItems, 1);				
		} else {
			index = PickerItem.positionOf(monthItems, month);
		}
		
		if (index == -1) {
			index = 2;
		}
		this.monthList.invalidateViews();
		this.month = monthItems.get(index).index;
		
		this.monthList.setSelection(index - 2);
		// The month may have changed, so the days are rebuilt for it.
		refreshDays();
	}

	public final void refreshDays() {
		populateDays();
		this.dayList.invalidateViews();
		// Always resets the day to the unknown entry at index 2 and scrolls back to the top.
		this.day = dayItems.get(2).index;
		this.dayList.setSelection(0);
	}

	/**
	 * Returns the first visible position, or the next one when more than half of that row has
	 * scrolled above the top. For example, a 40-pixel row with top -25 has its center at -5, so
	 * the next position is returned.
	 */
	public static int getCenterPosition(AbsListView view) {
		int position = view.getFirstVisiblePosition();
		View v = view.getChildAt(0);
		int center = v.getTop() + v.getHeight() / 2;
		int offset = center < 0 ? 1 : 0;
		return position + offset;
	}

	/**
	 * Updates the same object that came in the intent and returns it under the same extra key; if
	 * neither was given, the result intent carries no extras.
	 */
	public void returnResult() {
		// Intentを通して前へ戻る場合
		Intent intent = new Intent();
		if (review != null) {
			// 行ったよ動機
			review.mVisitYear = year;
			review.mVisitMonth = month;
			review.mVisitDay = day;
			intent.putExtra("post_review", review);
		} else if (photo != null) {
			// 写真
			photo.mVisitYear = year;
			photo.mVisitMonth = month;
			photo.mVisitDay = day;
			intent.putExtra("post_photo", photo);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
