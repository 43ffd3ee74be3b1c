/*
 * Keeps watched plans in watch_plans, capped to the 20 newest by id after each insertAndTrim, and
 * removes rows by their planId and rentOfficeId pair rather than by id.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.brisavik.android.rentacar.infrastructure.db.entity.WatchPlanEntity

@Dao
abstract class WatchPlanDao {
    @Query("SELECT * FROM watch_plans ORDER BY id DESC")
    abstract suspend fun getAll(): List<WatchPlanEntity>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(data: WatchPlanEntity)

    @Query("DELETE FROM watch_plans")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM watch_plans WHERE planId = :planId AND rentOfficeId = :rentOfficeId")
    abstract suspend fun deleteByPlanAndOffice(planId: Int, rentOfficeId: Int)

    // Inserts the plan, then keeps only the 20 newest entries.
    @Transaction
    open suspend fun insertAndTrim(entity: WatchPlanEntity) {
        // Inserting before the read means the new row is part of the list being trimmed; REPLACE
        // overwrites a row with the same primary key.
        insert(entity)
        getAll()?.let { all ->
            all.slice(20 until all.size).forEach {
                deleteByPlanAndOffice(it.planId, it.rentOfficeId)
            }
        }
    }
}
