package calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calendar.CalendarDataSource
import app.container.ApiKoinComponent
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import net.brisavik.android.calendar.vo.Date

/**
 * Shared by the month pages of one calendar: the range, the first weekday, the selected day and the
 * holidays in the range. Weekdays are numbered as java.util.Calendar does (SUNDAY = 1 .. SATURDAY = 7).
 */
class CalendarViewModel(private val handle: SavedStateHandle) : ViewModel(), ApiKoinComponent {

    private var minDate: ZonedDateTime? = null
    private var maxDate: ZonedDateTime? = null
    private var firstDayOfWeek: Int = handle.get<Int>("FIRST_DAY_OF_WEEK") ?: Calendar.SUNDAY

    /** The day shown as selected; kept in the saved state. */
    val selectedDate: MutableLiveData<Date> = handle.getLiveData("SELECTED_DATE")

    /** A day the user tapped. */
    val pickedDate = MutableLiveData<Date>()

    /** Holidays between the minimum and maximum date. */
    val holidays: LiveData<List<Date>> = MutableLiveData()

    fun setMinDate(date: ZonedDateTime) {
        minDate = date
    }

    fun setMaxDate(date: ZonedDateTime) {
        maxDate = date
    }

    fun setSelectedDate(date: ZonedDateTime) {
        selectedDate.value = Date(date.year, date.monthValue, date.dayOfMonth)
    }

    fun setFirstDayOfWeek(dayOfWeek: Int) {
        firstDayOfWeek = dayOfWeek
        handle.set("FIRST_DAY_OF_WEEK", dayOfWeek)
    }

    fun firstDayOfWeek(): Int? = firstDayOfWeek

    /** The selected day at midnight in the minimum date's zone. */
    fun currentSelectedDate(): ZonedDateTime {
        val base = minDate ?: ZonedDateTime.now()
        val date = selectedDate.value ?: return base
        return ZonedDateTime.of(date.year, date.month, date.day, 0, 0, 0, 0, base.zone)
    }

    /** Loads the holidays of the current range. */
    fun update() {
        val from = minDate ?: return
        val to = maxDate ?: return
        viewModelScope.launch {
            val list = getKoin().get<CalendarDataSource>().fetchDatesBetween(
                Date(from.year, from.monthValue, from.dayOfMonth),
                Date(to.year, to.monthValue, to.dayOfMonth)
            )
            (holidays as MutableLiveData).value = list
        }
    }

    fun onDateSelected(year: Int, month: Int, day: Int) {
        val date = Date(year, month, day)
        selectedDate.value = date
        pickedDate.value = date
    }

    /** The short name of a weekday (1 = Sunday .. 7 = Saturday). */
    fun dayOfWeekLabel(dayOfWeek: Int): String =
        toDayOfWeek(dayOfWeek).getDisplayName(TextStyle.NARROW, Locale.JAPAN)

    /** The colour type of a weekday column (1 = Sunday .. 7 = Saturday). */
    fun dayOfWeekColor(dayOfWeek: Int): WeekItem.CalendarWeekItem.DayColorType = when (dayOfWeek) {
        Calendar.SUNDAY -> WeekItem.CalendarWeekItem.DayColorType.SUNDAY
        Calendar.SATURDAY -> WeekItem.CalendarWeekItem.DayColorType.SATURDAY
        else -> WeekItem.CalendarWeekItem.DayColorType.WEEK_DAY
    }

    /** java.time's weekday as a Calendar weekday number (MONDAY = 2 .. SUNDAY = 1). */
    fun toCalendarDayOfWeek(dayOfWeek: DayOfWeek): Int = dayOfWeek.value % 7 + 1

    private fun toDayOfWeek(dayOfWeek: Int): DayOfWeek = DayOfWeek.of((dayOfWeek + 5) % 7 + 1)
}
