/*
 * Room access to the areas table with the same shape as the airport DAO: replaceAll wipes the
 * table and reinserts, and the reads are LiveData that update on table changes.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.brisavik.android.rentacar.infrastructure.db.entity.AreaEntity

@Dao
abstract class AreaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(entities: List<AreaEntity>)

    @Query("DELETE FROM areas")
    abstract suspend fun deleteAll()

    /**
     * Clearing first removes areas absent from the new list; the REPLACE strategy then settles
     * repeated keys within the list.
     */
    open suspend fun replaceAll(entities: List<AreaEntity>) {
        deleteAll()
        insertAll(entities)
    }

    @Query("SELECT * FROM areas ORDER BY id")
    abstract fun getAll(): LiveData<List<AreaEntity>>

    @Query("SELECT * FROM areas WHERE type = :type AND code = :code LIMIT 1")
    abstract fun findByTypeAndCode(code: String, type: String): LiveData<AreaEntity?>

    /**
     * Narrows the type-and-code match by groupCode; LIMIT 1 yields a single row, or null when
     * nothing matches.
     */
    @Query("SELECT * FROM areas WHERE type = :type AND code = :code AND groupCode = :groupCode LIMIT 1")
    abstract fun findByTypeCodeAndGroup(code: String, type: String, groupCode: String): LiveData<AreaEntity?>
}
