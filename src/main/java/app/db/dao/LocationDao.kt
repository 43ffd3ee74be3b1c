/*
 * Room access to locations, plus read queries that merge locations, areas, airports and express
 * stations into the shared LocationCommonEntity shape for grouping and name search.
 */
package app.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.brisavik.android.rentacar.infrastructure.db.entity.LocationEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.helper.LocationCommonEntity

@Dao
abstract class LocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(entities: List<LocationEntity>)

    @Query("DELETE FROM locations")
    abstract suspend fun deleteAll()

    /**
     * The delete comes before the insert, so the table ends up holding only entities.
     */
    open suspend fun replaceAll(entities: List<LocationEntity>) {
        deleteAll()
        insertAll(entities)
    }

    @Query("SELECT * FROM locations WHERE type IN (:types) ORDER BY code")
    abstract fun findByTypes(types: List<String>): LiveData<List<LocationEntity>>

    /**
     * Lists every location with its id forced to 0, followed by the areas of areaType, which
     * defaults to LARGE_AREA.
     */
    @Query(
        """
        SELECT 0 AS id, * FROM locations
        UNION ALL
        SELECT * FROM areas WHERE type = :areaType
        """
    )
    abstract fun loadLocationGroups(areaType: String = "LARGE_AREA"): LiveData<List<LocationCommonEntity>>

    /**
     * query is used as a LIKE pattern exactly as given. In each table, only the lowest-id matching
     * row per code is kept; for example, matching areas 3 and 7 that share a code yield only 3.
     * Results come as areas, then airports, then express stations.
     */
    @Query(
        """ 
        SELECT * FROM (SELECT * FROM areas WHERE id IN (SELECT MIN(id) FROM areas WHERE name LIKE :query GROUP BY code) ORDER BY id)
        UNION ALL
        SELECT * FROM (SELECT * FROM airports WHERE id IN (SELECT MIN(id) FROM airports WHERE name LIKE :query GROUP BY code) ORDER BY id)
        UNION ALL
        SELECT * FROM (SELECT * FROM express_stations WHERE id IN (SELECT MIN(id) FROM express_stations WHERE name LIKE :query GROUP BY code) ORDER BY id)
        """
    )
    abstract fun searchByName(query: String): LiveData<List<LocationCommonEntity>>

    @Query("SELECT timestamp FROM locations ORDER BY timestamp DESC LIMIT 1")
    abstract suspend fun findLatestTimestamp(): Long?
}
