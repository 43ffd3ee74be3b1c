/*
 * Gives a ViewPager2 one CalendarFragment per calendar month from minDate to maxDate. Each page
 * gets a start and end date, clipped to the overall range on the first and last pages.
 */
package calendar

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import java.time.ZonedDateTime
import ui.adapter.FragmentStateListAdapter

class CalendarPagerAdapter(
    fragment: Fragment,
    val viewPager: ViewPager2?,
    val minDate: ZonedDateTime,
    val maxDate: ZonedDateTime,
) : FragmentStateListAdapter(fragment) {

    /**
     * Counts month boundaries crossed, ignoring days. Example: minDate in November and maxDate in
     * February of the next year gives 1*12 + (2 - 11) = 3, so there are 4 pages.
     */
    private val monthCount = (maxDate.year - minDate.year) * 12 + (maxDate.monthValue - minDate.monthValue)

    override fun getItemCount(): Int {
        return monthCount + 1
    }

    override fun createFragment(position: Int): Fragment {
        // The monthCount branch is checked before 0, so when both dates fall in the same month the
        // single page starts on day 1, not at minDate.
        val startDate = when (position) {
            monthCount -> {
                maxDate.withDayOfMonth(1)
            }
            0 -> {
                minDate
            }
            else -> {
                minDate.withDayOfMonth(1).plusMonths(position.toLong())
            }
        }

        val endDate = when (position) {
            monthCount -> {
                maxDate
            }
            else -> {
                // Takes the first day of the following month and steps back one day, which gives
                // the last day of this page's month.
                minDate.withDayOfMonth(1).plusMonths((position + 1).toLong()).minusDays(1)
            }
        }

        logDebug(this, "createFragment", "position=$position",
            "minDate=${startDate.year}/${startDate.monthValue}/${startDate.dayOfMonth}(${startDate.zone.id})",
            "maxDate=${endDate.year}/${endDate.monthValue}/${endDate.dayOfMonth}(${endDate.zone.id})")

        return CalendarFragment.newInstance(startDate, endDate)
    }

    override fun clearRecyclerView() {
        logWarn(this, "clearResources", "viewPager2=$viewPager")
        // Detaching the adapter does nothing when viewPager is null.
        viewPager?.adapter = null
    }
}
