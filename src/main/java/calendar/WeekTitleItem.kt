/*
 * Draws the weekday header row: seven labels take each title's text, color style and enabled flag,
 * and diffing compares headers by text and color only.
 */
package calendar

import app.databinding.RentacarTextsBinding
import adapter.DiffItem
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.component.RentacarTextView
import app.ui.DataBindingViewHolder

class WeekTitleItem(
    val titles: List<WeekItem.CalendarWeekItem>
) : CalendarItem(CalendarItem.ViewType.WEEK_TITLE) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_view_calendar_adapter_item_week_title
    }

    override fun areContentsTheSame(
        oldItem: DiffItem<CalendarItem, CalendarViewModel>,
        newItem: DiffItem<CalendarItem, CalendarViewModel>,
        holder: DiffItem.ItemHolder<CalendarViewModel>?
    ): Boolean {
        // Equal only when both are headers of the same length and no position differs in text or
        // colorType; enabled is not compared. The size check runs first, so newItem.titles[index]
        // stays in range.
        if (oldItem is WeekTitleItem && newItem is WeekTitleItem) {
            return oldItem.titles.size == newItem.titles.size &&
                    oldItem.titles.filterIndexed { index, old ->
                        val new = newItem.titles[index]
                        old.text != new.text || old.colorType != new.colorType
                    }.none()
        } else {
            return false
        }
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: CalendarItem,
        itemClickListener: DiffItem.ItemClickListener<CalendarItem>?,
        itemHolder: DiffItem.ItemHolder<CalendarViewModel>?
    ) {
        val binding = (holder?.binding as? RentacarTextsBinding)
        // Nothing is drawn unless an item holder is present and the holder's binding is a
        // RentacarTextsBinding.
        if (itemHolder == null || binding == null) {
            return
        }

        val views = listOf(
            binding.firstLabel,
            binding.secondLabel,
            binding.thirdLabel,
            binding.fourthLabel,
            binding.fifthLabel,
            binding.sixthLabel,
            binding.seventhLabel
        )
        // Labels come from this instance's titles, not from the item argument. Index i maps to the
        // i-th label, so at most seven titles fit, and createItems supplies exactly seven.
        titles.forEachIndexed { index, title ->
            with(views[index]) {
                text = title.text
                // TODAY, SATURDAY and SUNDAY get their own style; every other color type is drawn
                // as a weekday.
                val style = when (title.colorType) {
                    WeekItem.CalendarWeekItem.DayColorType.TODAY -> RentacarTextView.CalendarDayStyle.CALENDAR_TODAY
                    WeekItem.CalendarWeekItem.DayColorType.SATURDAY -> RentacarTextView.CalendarDayStyle.CALENDAR_SATURDAY
                    WeekItem.CalendarWeekItem.DayColorType.SUNDAY -> RentacarTextView.CalendarDayStyle.CALENDAR_SUNDAY
                    else -> RentacarTextView.CalendarDayStyle.CALENDAR_WEEKDAYS
                }
                drawableAdditionalState = style
                isEnabled = title.enabled
            }
        }
    }
}
