/*
 * Room access to the express_stations table: suspend writes let replaceAll rebuild the table,
 * while the LiveData reads follow every change to it.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.brisavik.android.rentacar.infrastructure.db.entity.ExpressStationEntity

@Dao
abstract class ExpressStationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(entities: List<ExpressStationEntity>)

    @Query("DELETE FROM express_stations")
    abstract suspend fun deleteAll()

    /**
     * Order matters here, because deleting after inserting would leave the table empty.
     */
    open suspend fun replaceAll(entities: List<ExpressStationEntity>) {
        deleteAll()
        insertAll(entities)
    }

    @Query("SELECT * FROM express_stations ORDER BY id")
    abstract fun getAll(): LiveData<List<ExpressStationEntity>>

    /**
     * Matches on both type and code; if several rows match, LIMIT 1 returns just one of them, and
     * no ORDER BY decides which.
     */
    @Query("SELECT * FROM express_stations WHERE type = :type AND code = :code LIMIT 1")
    abstract fun findByTypeAndCode(code: String, type: String): LiveData<ExpressStationEntity?>

    @Query("SELECT * FROM express_stations WHERE type = :type AND code = :code AND groupCode = :groupCode LIMIT 1")
    abstract fun findByTypeCodeAndGroup(code: String, type: String, groupCode: String): LiveData<ExpressStationEntity?>
}
