/*
 * Shows one month as a RecyclerView grid: createItems turns the argument date range into a month
 * title, a weekday header and six week rows for CalendarAdapter. The CalendarViewModel is scoped
 * to the parent fragment and shared with any sibling built the same way. Its holidays and
 * selectedDate observers then mutate cells in place and redraw the changed rows. Both observers
 * read the header row for column colors and return early while it is absent.
 */
package calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import app.databinding.RecyclerBinding2 as RecyclerBinding
import app.ui.util.autoClearedWithFlag
import app.ui.util.getZonedDateTime
import app.ui.util.putZonedDateTime
import java.time.Clock
import java.time.ZonedDateTime
import net.brisavik.android.calendar.vo.Date
import net.brisavik.android.rentacar.R
import app.container.ApiKoinComponent

class CalendarFragment : BaseFragment(), ApiKoinComponent {
    /**
     * 'Today' for createItems and the holidays observer comes from this Koin-provided Clock, not
     * the system default.
     */
    private val clock: Clock by lazy { getKoin().get<Clock>() }

    private var binding by autoClearedWithFlag<RecyclerBinding?>()

    private var viewModel by autoClearedWithFlag<CalendarViewModel?>()

    private var adapter by autoClearedWithFlag<CalendarAdapter?>()

    companion object {
        // onViewCreated reads both arguments back with !!, so the fragment must be built here.
        // Only their day of month bounds the enabled days, while the month shown comes from
        // minDate.
        fun newInstance(minDate: ZonedDateTime, maxDate: ZonedDateTime): CalendarFragment {
            return CalendarFragment().apply {
                arguments = Bundle().also {
                    it.putZonedDateTime("MIN_DATE", minDate)
                    it.putZonedDateTime("MAX_DATE", maxDate)
                }
            }
        }
    }

    class CalendarViewModelFactory(fragment: Fragment) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            @Suppress("UNCHECKED_CAST")
            return CalendarViewModel(handle) as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_view_calendar_item, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.lifecycleOwner = viewLifecycleOwner

        val parentFragment = requireParentFragment()
        // Scoped to the parent fragment, so sibling CalendarFragments share one instance and see
        // the same holidays and selected date.
        viewModel = ViewModelProvider(parentFragment, CalendarViewModelFactory(parentFragment))
            .get(CalendarViewModel::class.java)

        val minDate: ZonedDateTime = requireArguments().getZonedDateTime("MIN_DATE")!!
        val maxDate: ZonedDateTime = requireArguments().getZonedDateTime("MAX_DATE")!!

        viewModel?.holidays?.observe(viewLifecycleOwner) { holidays ->
            val weekTitle = adapter?.currentList?.filterIsInstance<WeekTitleItem>()?.firstOrNull() ?: return@observe
            // Holidays outside minDate's year and month are dropped, and cells then match holidays
            // by day number alone.
            val filteredHolidays = holidays.filter { minDate.year == it.year && minDate.monthValue == it.month }
            val currentCalendar = ZonedDateTime.now(clock).run { Date(year, monthValue, dayOfMonth) }
            val isCurrentMonth = minDate.year == currentCalendar.year && minDate.monthValue == currentCalendar.month

            // 該当日付の曜日を祝日のものに変換
            adapter?.currentList?.forEachIndexed { index, item ->
                if (item is WeekItem) {
                    // filterIndexed visits every cell for its side effects and keeps only cells
                    // whose color changed; i is the column, used for the header's fallback color.
                    item.days.filterIndexed { i, weekItem ->
                        val oldValue = weekItem.colorType
                        val day = filteredHolidays.find { it.day == weekItem.day }
                        // A holiday outranks today, and any other cell returns to its column
                        // color, so a day no longer listed as a holiday is restored; for example,
                        // a holiday on today's date is drawn SUNDAY.
                        val colorType = when {
                            day != null -> {
                                WeekItem.CalendarWeekItem.DayColorType.SUNDAY.also {
                                    logDebug(
                                        "onViewCreated",
                                        "holidays",
                                        "${minDate.year}/${minDate.monthValue}/${weekItem.day}[$i]",
                                        "colorType=$it <- ${weekItem.colorType}"
                                    )
                                }
                            }
                            isCurrentMonth && weekItem.day == currentCalendar.day -> WeekItem.CalendarWeekItem.DayColorType.TODAY
                            else -> weekTitle.titles[i].colorType
                        }
                        weekItem.colorType = colorType
                        oldValue != weekItem.colorType
                    }.takeIf { it.isNotEmpty() }?.apply {
                        // Cells are mutated rather than replaced, so the row is redrawn
                        // explicitly, once per week with at least one changed cell.
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }

        viewModel?.selectedDate?.observe(viewLifecycleOwner) { selectedDate ->
            val weekTitle =
                adapter?.currentList?.filterIsInstance<WeekTitleItem>()?.firstOrNull() ?: return@observe

            adapter?.currentList?.forEachIndexed { index, item ->
                if (item is WeekItem) {
                    item.days.filterIndexed { idx, day ->
                        val oldValue = day.selected
                        // Only the cell whose day matches selectedDate inside minDate's month is
                        // selected. All others, blanks with day 0 included, are cleared, so a date
                        // in another month leaves this grid unselected.
                        day.selected = selectedDate.year == minDate.year &&
                                selectedDate.month == minDate.monthValue &&
                                selectedDate.day == day.day

                        if (oldValue != day.selected) {
                            logDebug(
                                "onViewCreated",
                                "selectedDate=$selectedDate",
                                "[$idx] day=${day.day}",
                                "selected=${day.selected} <- $oldValue"
                            )
                        }

                        oldValue != day.selected
                    }.takeIf { it.isNotEmpty() }?.apply {
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }

        adapter = CalendarAdapter(this, viewModel!!)

        binding?.recyclerView?.apply {
            // The list is always eight rows, so the RecyclerView's size never depends on content
            // changes.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CalendarFragment.context)
            adapter = this@CalendarFragment.adapter
        }

        adapter?.submitList(createItems(minDate, maxDate))
    }

    /**
     * Cells before the 1st are blank, days min..max are enabled, other days of the month show
     * their number disabled, and cells past the last day are blank.
     */
    private fun createItems(minCalendar: ZonedDateTime, maxCalendar: ZonedDateTime): List<CalendarItem> {
        val items = mutableListOf<CalendarItem>()
        val calendarViewModel = viewModel!!

        // Month
        items.add(MonthTitleItem(getString(R.string.calendar_year_month, minCalendar.year, minCalendar.monthValue)))

        // WeekName: 開始曜日に合わせて変換 [日 -> 月 -> 火 -> 水 -> 木 -> 金 -> 土] -> [月 -> 火 -> 水 -> 木 -> 金 -> 土 -> 日] など
        val start = calendarViewModel.firstDayOfWeek()!!
        // Weekday numbers run 1..7; the header spans start..start+6 and wraps values above 7, so
        // start 2 gives 2,3,4,5,6,7,1.
        val end = start + 6
        val selectedDate = calendarViewModel.currentSelectedDate()

        val current = ZonedDateTime.now(clock).run { Date(year, monthValue, dayOfMonth) }

        items.add(WeekTitleItem(
            (start until end + 1).map {
                val dayOfWeek = if (it > 7) it - 7 else it
                WeekItem.CalendarWeekItem(
                    calendarViewModel.dayOfWeekLabel(dayOfWeek),
                    calendarViewModel.dayOfWeekColor(dayOfWeek),
                    true,
                    false
                )
            })
        )

        // Days: 月の1日の曜日を開始曜日に合わせて計算 該当日付以外の前後は表示は無しとする
        val firstDayIndex =
            calendarViewModel.toCalendarDayOfWeek(minCalendar.withDayOfMonth(1).dayOfWeek).let { if (start > it) it + 7 else it } - start
        // firstDayIndex is the 1st's column: its weekday number, plus 7 when below start, minus
        // start, which gives 0..6. For example, start 2 and a 1st numbered 1 give 1+7-2 = 6
        // leading blanks.
        val min = minCalendar.dayOfMonth
        val max = maxCalendar.dayOfMonth
        // last is the length of maxCalendar's month, found as the 1st of its next month minus one
        // day; days beyond it become blanks.
        val last = maxCalendar.withDayOfMonth(1).plusMonths(1).minusDays(1).dayOfMonth
        logDebug(
            "setupAdapterItems",
            "firstDayIndex=$firstDayIndex",
            "min=$min", "max=$max",
            "last=$last"
        )

        val days = mutableListOf<WeekItem.CalendarWeekItem>()
        // isFirstWeek drops at the first filled cell, so leading blanks occur only in row one; day
        // keeps rising past last.
        var isFirstWeek = true
        var day = 1
        // Six rows of seven suffice: the worst case is 6 leading blanks plus 31 days, which fills
        // 37 of 42 cells.
        repeat(6) {
            repeat(7) { weekIndex ->
                val item = with(calendarViewModel) {
                    // Each cell starts blank and disabled, with dayOnly 0 and its header column's
                    // color.
                    val title = items.filterIsInstance<WeekTitleItem>().first()
                    var colorType = title.titles[weekIndex].colorType
                    var enabled = false
                    var value = ""
                    var dayOnly = 0

                    if (isFirstWeek && weekIndex < firstDayIndex) {
                        // no operation
                    } else {
                        when {
                            day > last -> {
                                // no operation
                            }
                            min <= day && day <= max -> {
                                value = day.toString()
                                // TODAY applies only when minCalendar's year and month are the
                                // current ones, for enabled and disabled days alike.
                                if (minCalendar.year == current.year &&
                                    minCalendar.monthValue == current.month &&
                                    day == current.day
                                ) {
                                    colorType = WeekItem.CalendarWeekItem.DayColorType.TODAY
                                }
                                dayOnly = day
                                enabled = true
                            }
                            else -> {
                                value = day.toString()
                                if (minCalendar.year == current.year &&
                                    minCalendar.monthValue == current.month &&
                                    day == current.day
                                ) {
                                    colorType = WeekItem.CalendarWeekItem.DayColorType.TODAY
                                }
                                dayOnly = day
                                enabled = false
                            }
                        }
                        day++
                        isFirstWeek = false
                    }

                    // Blank cells keep dayOnly 0, so they never match selectedDate's day of month.
                    WeekItem.CalendarWeekItem(
                        value,
                        colorType,
                        enabled,
                        minCalendar.year == selectedDate.year && minCalendar.monthValue == selectedDate.monthValue && dayOnly == selectedDate.dayOfMonth,
                        dayOnly
                    )
                }
                days.add(item)
            }
            // toList copies the row, so clearing days next does not empty the WeekItem just added.
            items.add(WeekItem(minCalendar.year, minCalendar.monthValue, days.toList()))
            days.clear()
        }

        return items
    }
}
