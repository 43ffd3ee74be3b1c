/*
 * Pages through a list of Calendar values and builds one CheckinDateSelector view per page. The
 * selectors list mirrors calendars by index and holds only the pages currently instantiated, with
 * entries nulled on destroy, so updateHolidays reaches just the live views. baseDate is read when
 * a page is created, so setBaseDate affects only pages instantiated after the call.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.ui.CheckinDateSelector;
import net.brisavik.android.ui.SlidableDateSelector;

/**
 * カレンダーのビューを提供する PagerAdapter です。
 */
public final class CalendarPagerAdapter2 extends androidx.viewpager.widget.PagerAdapter
{
	/** コンテキスト */
	public final Context context;
	/** カレンダーのリスト */
	public final ArrayList<Calendar> calendars;
	/** セレクタのリスト */
	public final ArrayList<CheckinDateSelector> selectors;
	/** スライドリスナ */
	public final SlidableDateSelector listener;
	/** 基準日 */
	public Calendar baseDate;

	/**
	 * calendars is kept by reference, not copied, while selectors is sized only here. Growing
	 * calendars later would let getCount exceed the selectors list, and instantiateItem's
	 * set(position, ...) would then be out of range.
	 */
	public CalendarPagerAdapter2(Context context, ArrayList<Calendar> calendars, SlidableDateSelector manager)
	{
		this.context = context;
		this.calendars = calendars;
		listener = manager;

		selectors = new ArrayList<>();
		int size = calendars.size();
		// Nulls pre-fill every index so instantiateItem can use set(position, ...) in any order
		// the pager asks for pages.
		for (int i = 0; i < size; i++) {
			selectors.add(null);
		}
		baseDate = null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, @NonNull Object object)
	{
		// Clearing the slot keeps updateHolidays from touching a view the pager has removed.
		selectors.set(position, null);
		container.removeView((View) object);
	}

	public void updateHolidays(@NonNull List<Date> holidayList, @Nullable Calendar userInputDate)
	{
		// Pages not instantiated return null from getSelector and are skipped. They get holidays
		// only if they are built again and someone calls this method again.
		int count = getCount();

		CheckinDateSelector selector;
		for (int i = 0; i < count; i++) {
			selector = getSelector(i);
			if (selector != null) {
				selector.setHolidays(holidayList, userInputDate);
			}
		}
	}

	@Override
	public int getCount()
	{
		return calendars.size();
	}

	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position)
	{
		Calendar calendar = calendars.get(position);

		CheckinDateSelector selector = new CheckinDateSelector(context, position, calendar, baseDate);
		selectors.set(position, selector);
		if (listener != null) {
			selector.setOnDateSelectedListener(listener);
			// The listener is notified on every page creation, including pages the pager builds
			// ahead of the visible one.
			listener.onScrollStateChanged(position);
		}
		container.addView(selector);
		return selector;
	}

	@Override
	public boolean isViewFromObject(View view, @NonNull Object object)
	{
		// Each page object is the selector view itself, so identity with the container child
		// decides the match.
		return view.equals(object);
	}

	@Nullable
	public CheckinDateSelector getSelector(int position)
	{
		// Indexes at or past the end return null instead of throwing.
		if (position >= this.selectors.size()) {
			return null;
		} else {
			return this.selectors.get(position);
		}
	}

	public void setBaseDate(Calendar baseDate)
	{
		this.baseDate = baseDate;
	}
}
