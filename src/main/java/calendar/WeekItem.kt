/*
 * Shows one calendar week as a row of up to seven day labels, styling each label by its
 * CalendarWeekItem color type and enabled and selected flags. Clicking a label sends the item's
 * year and month, with that cell's day number, to the adapter's CalendarViewModel through
 * onDateSelected. CalendarWeekItem holds the state of one cell; colorType and selected are var, so
 * they can change after construction.
 */
package calendar

import app.databinding.SevenTextBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import app.util.AppLogger
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.component.RentacarTextView

class WeekItem(
    private val year: Int,
    private val month: Int,
    val days: List<CalendarWeekItem>,
) : CalendarItem(CalendarItem.ViewType.WEEK), AppLogger {

    companion object {
        val layoutRes = R.layout.jalan_rentacar_view_calendar_adapter_week_item
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<CalendarItem, CalendarViewModel>,
        newItem: DiffItem<CalendarItem, CalendarViewModel>,
        adapter: DiffItem.ItemHolder<CalendarViewModel>?
    ): Boolean {

        // Only two WeekItems whose day lists have the same length can match; any other pairing
        // returns false.
        if (oldItem is WeekItem && newItem is WeekItem) {
            if (oldItem.days.size != newItem.days.size) {
                return false
            }

            oldItem.days.forEachIndexed { index, calendarWeekItem ->
                val nextDay = newItem.days[index]
                if (calendarWeekItem.text != nextDay.text && calendarWeekItem.colorType != nextDay.colorType) {
                    return false
                }
            }
            return true
        }

        return false
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: CalendarItem,
        clickListener: DiffItem.ItemClickListener<CalendarItem>?,
        adapter: DiffItem.ItemHolder<CalendarViewModel>?
    ) {
        holder?.binding.let {
            when (it) {
                is SevenTextBinding -> {
                    // Nothing is bound while the adapter or its viewModel is null, so the labels
                    // keep whatever an earlier bind set.
                    adapter?.viewModel?.let { vm ->

                        val labels =
                            listOf(it.label1, it.label2, it.label3, it.label4, it.label5, it.label6, it.label7)

                        // days must hold at most seven entries, or labels[index] throws
                        // IndexOutOfBoundsException. With fewer entries, the trailing labels are
                        // left as they were.
                        days.forEachIndexed { index, calendarWeekItem ->
                            labels[index].let { label ->
                                label.text = calendarWeekItem.text

                                // TODAY and the two weekend types each get their own style;
                                // WEEK_DAY falls through to CALENDAR_WEEKDAYS.
                                val style = when(calendarWeekItem.colorType) {
                                    CalendarWeekItem.DayColorType.SATURDAY -> RentacarTextView.CalendarDayStyle.CALENDAR_SATURDAY
                                    CalendarWeekItem.DayColorType.SUNDAY -> RentacarTextView.CalendarDayStyle.CALENDAR_SUNDAY
                                    CalendarWeekItem.DayColorType.TODAY -> RentacarTextView.CalendarDayStyle.CALENDAR_TODAY
                                    else -> RentacarTextView.CalendarDayStyle.CALENDAR_WEEKDAYS
                                }
                                label.drawableAdditionalState = style
                                label.isEnabled = calendarWeekItem.enabled
                                label.isSelected = calendarWeekItem.selected
                                // Each click sends this item's year and month with the cell's day,
                                // which is 0 when the CalendarWeekItem was built without one.
                                label.setOnClickListener {
                                    logDebug(this, "bind", "click")
                                    vm.onDateSelected(year, month, calendarWeekItem.day)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the display state for one cell of the week row; text defaults to an empty string and
     * day defaults to 0.
     */
    data class CalendarWeekItem(
        val text: String = "",
        var colorType: DayColorType,
        val enabled: Boolean,
        var selected: Boolean,
        val day: Int = 0
    ) {
        enum class DayColorType {
            WEEK_DAY,
            SATURDAY,
            SUNDAY,
            TODAY
        }
    }

}
