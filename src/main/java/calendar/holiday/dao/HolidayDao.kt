/*
 * Room DAO for the calendar_holiday table: it reads holidays in an inclusive date range sorted
 * ascending, reports the smallest stored timestamp, and swaps the whole table for a new list.
 */
package calendar.holiday.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.brisavik.android.calendar.infrastructure.db.entity.HolidayEntity

@Dao
abstract class HolidayDao {

  /**
   * Both steps share one transaction, so a failure in insertAll rolls back the delete too.
   */
  @Transaction
  open suspend fun replaceAll(list: List<HolidayEntity>) {
    deleteAll()
    insertAll(list)
  }

  @Query("SELECT * from calendar_holiday WHERE date BETWEEN :from AND :to ORDER BY date ASC")
  abstract suspend fun findBetween(from: Int, to: Int): List<HolidayEntity>

  @Query("SELECT timestamp FROM calendar_holiday ORDER BY timestamp LIMIT 1")
  abstract suspend fun getEarliestTimestamp(): Long?

  @Query("DELETE FROM calendar_holiday")
  abstract suspend fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  abstract suspend fun insertAll(list: List<HolidayEntity>)
}
