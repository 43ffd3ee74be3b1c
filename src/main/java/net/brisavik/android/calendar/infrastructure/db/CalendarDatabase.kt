/*
 * Room database containing only the holiday table, which callers reach through HolidayDao.
 */
package net.brisavik.android.calendar.infrastructure.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import calendar.holiday.dao.HolidayDao
import net.brisavik.android.calendar.infrastructure.db.entity.HolidayEntity

/**
 * No migrations are registered in create(), so raising this version needs one added there.
 */
@Database(entities = [HolidayEntity::class], version = 1)
abstract class CalendarDatabase : RoomDatabase() {
    abstract fun holidayDao(): HolidayDao

    companion object {
        /**
         * Each call builds a new database object over the same file.
         */
        fun create(context: Context): CalendarDatabase = Room.databaseBuilder(context, CalendarDatabase::class.java, "jalan_calendar.db").build()
    }
}
