/*
 * Holds a timestamped holiday list and returns the holidays falling within an inclusive range as
 * calendar Date values.
 */
package app.result

import org.threeten.bp.ZonedDateTime
import net.brisavik.android.calendar.vo.Date

data class HolidayData(
    val timestamp: ZonedDateTime,
    val holidays: List<Holiday>
) {
    data class Holiday(val year: Int, val month: Int, val day: Int) {
        /**
         * Packing the date into one integer makes numeric order match date order. For example,
         * year 7, month 3, day 9 gives 70000 + 300 + 9 = 70309.
         */
        fun toDateInt() = 10000 * year + 100 * month + day // YYYYMMDD
    }

    /**
     * If either bound is null, every holiday is returned. Otherwise both bounds are inclusive and
     * compared as packed integers, and each match is rebuilt as a Date from its year, month and
     * day.
     */
    fun getHolidaysBetween(from: Date?, to: Date?): List<Date> {
        return holidays.filter { holiday ->
            when {
                /** 表示期間の全ての休日を返す */
                from == null || to == null -> true

                /** 表示期間内の休日を返す */
                from.toDateInt() <= holiday.toDateInt() && holiday.toDateInt() <= to.toDateInt() -> true

                else -> false
            }
        }.map { holiday ->
            Date(holiday.year, holiday.month, holiday.day)
        }
    }
}
