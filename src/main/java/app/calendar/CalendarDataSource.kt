/*
 * Calendar date source contract: suspending fetch, asset import and last-update lookup, plus a
 * non-suspending listing of dates in a range.
 */
package app.calendar

import net.brisavik.android.calendar.vo.Date

/**
 * カレンダーデータソースのインターフェース
 */
interface CalendarDataSource {
    suspend fun fetchDatesBetween(from: Date, to: Date): List<Date>
    suspend fun importFromAssets(fromAssets: Boolean)
    suspend fun getLastUpdateTime(): Long?
    fun listDatesBetween(from: Date, to: Date): List<Date>
}
