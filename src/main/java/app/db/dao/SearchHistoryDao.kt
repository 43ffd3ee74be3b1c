/*
 * Stores past searches in search_histories and exposes the newest row as LiveData, so observers
 * get a new value whenever the table changes; insertAndTrim leaves the table holding only the
 * entity it writes.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.runBlocking
import net.brisavik.android.rentacar.infrastructure.db.entity.SearchHistoryEntity

@Dao
abstract class SearchHistoryDao {
    /**
     * Descending id order puts the most recently inserted row first, which is also the row
     * observeLatest returns.
     */
    @Query("SELECT * FROM search_histories ORDER BY id DESC")
    abstract suspend fun getAll(): List<SearchHistoryEntity>?

    @Query("SELECT * FROM search_histories ORDER BY id DESC LIMIT 1")
    abstract fun observeLatest(): LiveData<SearchHistoryEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(data: SearchHistoryEntity)

    @Query("DELETE FROM search_histories WHERE id = :id")
    abstract suspend fun deleteById(id: Int)

    // Removes every stored entry before inserting the new one.
    @Transaction
    open fun insertAndTrim(entity: SearchHistoryEntity) = runBlocking {
        // slice(0 until size) spans every index, so each row is deleted by id; a null or empty
        // result deletes nothing before the insert.
        getAll()?.let { all -> all.slice(0 until all.size).forEach { deleteById(it.id) } }
        insert(entity)
    }
}
