/*
 * Room access to the airports table: replaceAll rebuilds it through deleteAll then insertAll, and
 * the reads return LiveData that Room re-emits whenever the table changes.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.brisavik.android.rentacar.infrastructure.db.entity.AirportEntity

@Dao
abstract class AirportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(entities: List<AirportEntity>)

    @Query("DELETE FROM airports")
    abstract suspend fun deleteAll()

    /**
     * The delete runs first, so rows missing from entities are removed rather than just
     * overwritten by key.
     */
    open suspend fun replaceAll(entities: List<AirportEntity>) {
        deleteAll()
        insertAll(entities)
    }

    @Query("SELECT * FROM airports ORDER BY id")
    abstract fun getAll(): LiveData<List<AirportEntity>>

    /**
     * Parameters bind by name, so listing them in a different order than the SQL does no harm;
     * emits null when no row matches.
     */
    @Query("SELECT * FROM airports WHERE type = :type AND code = :code LIMIT 1")
    abstract fun findByTypeAndCode(code: String, type: String): LiveData<AirportEntity?>

    @Query("SELECT * FROM airports WHERE type = :type AND code = :code AND groupCode = :groupCode LIMIT 1")
    abstract fun findByTypeCodeAndGroup(code: String, type: String, groupCode: String): LiveData<AirportEntity?>
}
