/*
 * Room access to the options table: replaceAll runs the suspend delete and insert inside a Room
 * transaction, and the reads expose LiveData or the newest timestamp.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.runBlocking
import net.brisavik.android.rentacar.infrastructure.db.entity.OptionEntity

@Dao
abstract class OptionDao {
    /**
     * runBlocking lets this plain function call the suspend delete and insert, blocking the
     * calling thread until both complete.
     */
    @Transaction
    open fun replaceAll(entities: List<OptionEntity>) = runBlocking {
        deleteAll()
        insertAll(entities)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(entities: List<OptionEntity>)

    @Query("DELETE FROM options")
    abstract suspend fun deleteAll()

    @Query("SELECT * FROM options ORDER BY id")
    abstract fun getAll(): LiveData<List<OptionEntity>>

    @Query("SELECT timestamp FROM options ORDER BY timestamp DESC LIMIT 1")
    abstract suspend fun findLatestTimestamp(): Long?
}
