/*
 * Room row for one holiday, keyed by a date packed as a yyyyMMdd integer.
 */
package net.brisavik.android.calendar.infrastructure.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = HolidayEntity.TABLE_NAME_CALENDAR)
data class HolidayEntity(
    @PrimaryKey
    val date: Int,
    val timestamp: Long
) {
    /**
     * Integer division drops the last four digits. The month getter strips the year from the first
     * six digits, and the day getter keeps only the last two.
     */
    val year: Int
        get() = date / 10000

    val month: Int
        get() = (date / 100) - year * 100

    val day: Int
        get() = date - (date / 100) * 100

    companion object {
        const val TABLE_NAME_CALENDAR = "calendar_holiday"
    }
}
