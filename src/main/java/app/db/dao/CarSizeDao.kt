/*
 * Read-only Room queries on car_sizes, with results arriving as LiveData ordered by sortOrder
 * rather than by id.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.brisavik.android.rentacar.infrastructure.db.entity.CarSizeEntity

@Dao
abstract class CarSizeDao {
    @Query("SELECT * FROM car_sizes ORDER BY sortOrder")
    abstract fun getAll(): LiveData<List<CarSizeEntity>>

    /**
     * Only rows whose id is in ids come back, still in sortOrder rather than in the order of ids.
     */
    @Query("SELECT * FROM car_sizes WHERE id IN (:ids) ORDER BY sortOrder")
    abstract fun findByIds(ids: List<Int>): LiveData<List<CarSizeEntity>>
}
