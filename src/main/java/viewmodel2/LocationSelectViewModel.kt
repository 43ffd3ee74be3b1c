/*
 * Backs a location picker: locations comes straight from the repository's suggestions, and each
 * location passed to selectLocation is resolved by the repository, with the result emitted on
 * loadedLocation.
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

class LocationSelectViewModel(
    private val locationRepository: LocationRepository
) : ViewModel() {

    val locations: LiveData<LocationMaster?> = locationRepository.getLocationSuggestions()

    private val clickedLocation = ClickThrottledLiveData<Location>()

    /**
     * switchMap drops the previous resolve source on each new click, so only the latest
     * selection's result reaches observers.
     */
    val loadedLocation: LiveData<Location?> = clickedLocation.switchMap { location ->
        locationRepository.resolveLocation(location)
    }

    fun selectLocation(location: Location) {
        clickedLocation.setValue(location)
    }
}
