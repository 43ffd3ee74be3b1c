/*
 * Exposes the repository's popular locations and resolves a chosen one into details.
 * selectLocation feeds clickSelectedLocation, and locationDetail switches to a fresh
 * resolveLocation source for each selection.
 */
package viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.repository.LocationRepository
import app.search.livedata.ClickThrottledLiveData
import net.brisavik.android.rentacar.domain.entity.Location
import rentacar.model.LocationMaster

class NearbyLocationViewModel(private val locationRepository: LocationRepository) : ViewModel() {

    val nearbyLocations: LiveData<LocationMaster?> = locationRepository.getPopularLocations()

    val clickSelectedLocation = ClickThrottledLiveData<Location>()

    @Suppress("JoinDeclarationAndAssignment")
    val locationDetail: LiveData<Location?>

    init {
        // Each new selection replaces the earlier lookup, so a late result for an older location
        // is never emitted. No lookup runs while locationDetail has no observers.
        locationDetail = clickSelectedLocation.switchMap {
            locationRepository.resolveLocation(it)
        }
    }

    fun selectLocation(location: Location) {
        clickSelectedLocation.value = location
    }

}
