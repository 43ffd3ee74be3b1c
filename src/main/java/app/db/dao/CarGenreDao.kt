/*
 * Read-only Room queries on car_genres, returned as LiveData sorted by sortOrder.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.brisavik.android.rentacar.infrastructure.db.entity.CarGenreEntity

@Dao
abstract class CarGenreDao {
    @Query("SELECT * FROM car_genres ORDER BY sortOrder")
    abstract fun getAll(): LiveData<List<CarGenreEntity>>

    /**
     * Room expands the list into the IN clause, and an empty list matches nothing.
     */
    @Query("SELECT * FROM car_genres WHERE id IN (:ids) ORDER BY sortOrder")
    abstract fun findByIds(ids: List<Int>): LiveData<List<CarGenreEntity>>
}
