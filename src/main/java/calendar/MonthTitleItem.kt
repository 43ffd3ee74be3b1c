/*
 * Shows a month heading row in the calendar list by putting its title string into a
 * TitleTextBinding layout.
 */
package calendar

import app.databinding.TitleTextBinding
import app.ui.DataBindingViewHolder
import adapter.DiffItem
import net.brisavik.android.rentacar.R

class MonthTitleItem(private val title: String)
    : CalendarItem(CalendarItem.ViewType.MONTH_TITLE) {

    companion object {
        val layoutRes = R.layout.jalan_rentacar_view_calendar_adapter_item_month_title
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<CalendarItem, CalendarViewModel>,
        newItem: DiffItem<CalendarItem, CalendarViewModel>,
        adapter: DiffItem.ItemHolder<CalendarViewModel>?
    ): Boolean {
        // Two month titles count as the same item only when their title strings are equal; any
        // other pairing counts as different.
        return oldItem is MonthTitleItem && newItem is MonthTitleItem
                && oldItem.title == newItem.title
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: CalendarItem,
        clickListener: DiffItem.ItemClickListener<CalendarItem>?,
        adapter: DiffItem.ItemHolder<CalendarViewModel>?
    ) {
        // Nothing is bound unless the holder's binding is a TitleTextBinding. The text comes from
        // this item's title, not from the item argument.
        holder?.binding.let {
            when (it) {
                is TitleTextBinding -> {
                    it.textView.text = title
                }
            }
        }
    }

}
