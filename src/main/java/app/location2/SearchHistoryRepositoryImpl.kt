/*
 * Stores the locations of the latest search through the DAO and rebuilds them as a live
 * SearchHistory. searchHistory watches the newest stored row and, through nested switchMap calls,
 * resolves the rent location and then, when one is stored, the return location via
 * locationRepository. Any location that does not resolve falls back to
 * Location.tokyoStationLocation. saveSearchHistory flattens a SearchHistory into codes, type names
 * and group codes with a UTC timestamp and passes the result to insertAndTrim.
 */
package app.location2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.db.dao.SearchHistoryDao
import app.repository.LocationRepository
import app.repository.SearchHistoryRepository
import app.util.AppLogger
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.entity.SearchHistory
import net.brisavik.android.rentacar.infrastructure.db.entity.SearchHistoryEntity
import java.time.LocalDateTime
import java.time.ZoneOffset

class SearchHistoryRepositoryImpl(
    private val searchHistoryDao: SearchHistoryDao,
    private val locationRepository: LocationRepository,
) : SearchHistoryRepository, AppLogger {

    /**
     * Each read of the property builds a fresh chain, so two reads give two independent LiveData
     * objects.
     */
    override val searchHistory: LiveData<SearchHistory?>
        get() =
            searchHistoryDao.observeLatest().switchMap { entity ->
                if (entity == null) {
                    logWarn(
                        this,
                        "loadSearchHistory",
                        "loadSearchHistories empty"
                    )
                    // A MediatorLiveData with no sources just holds this null, so observers
                    // receive null when no row is stored.
                    MediatorLiveData<SearchHistory?>().apply { value = null }
                } else {
                    logDebug(this, "loadSearchHistory", "entity=$entity")
                    entity.run {
                        // switchMap drops the previous lookup whenever a newer row arrives, so a
                        // location resolved for an older row is not emitted.
                        locationRepository.getLocationByCode(
                            rentLocationCode,
                            rentLocationType,
                            rentLocationGroupCode,
                        )
                    }.switchMap { rentLocation ->
                        logDebug(
                            this,
                            "loadSearchHistory",
                            "loadLocation",
                            "rentLocation=$rentLocation",
                        )
                        // An unresolved rent location becomes the Tokyo station default rather
                        // than null, so every emitted history has a rent location.
                        val base = SearchHistory(
                            rentLocation = rentLocation ?: Location.tokyoStationLocation,
                            returnLocation = null
                        )
                        // A return lookup needs both code and type, while the group code is
                        // optional. For example, a stored return code with a null type gives a
                        // history whose returnLocation is null.
                        if (entity.returnLocationCode == null || entity.returnLocationType == null) {
                            MediatorLiveData<SearchHistory?>().apply { value = base }
                        } else {
                            // A return location that does not resolve also falls back to the Tokyo
                            // station default.
                            locationRepository.getLocationByCode(
                                entity.returnLocationCode,
                                entity.returnLocationType,
                                entity.returnLocationGroupCode,
                            ).map { returnLocation ->
                                base.copy(
                                    returnLocation = returnLocation
                                        ?: Location.tokyoStationLocation
                                )
                            }
                        }
                    }
                }
            }

    override suspend fun saveSearchHistory(searchHistory: SearchHistory) {
        val entity = searchHistory.run {
            // Only code values and enum type names are stored. A null returnLocation leaves all
            // three return fields null, which the reader above treats as having no return
            // location. The timestamp is the current UTC time in epoch seconds.
            SearchHistoryEntity(
                rentLocationCode = rentLocation.locationId.code.value,
                rentLocationType = rentLocation.locationId.type.name,
                rentLocationGroupCode = rentLocation.group?.locationId?.code?.value,
                returnLocationCode = returnLocation?.locationId?.code?.value,
                returnLocationType = returnLocation?.locationId?.type?.name,
                returnLocationGroupCode = returnLocation?.group?.locationId?.code?.value,
                timestamp = LocalDateTime.now(ZoneOffset.UTC).toEpochSecond(ZoneOffset.UTC)
            )
        }
        searchHistoryDao.insertAndTrim(entity)
    }
}
