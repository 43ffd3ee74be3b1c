/*
 * Holds the state of a location search screen. setQuery feeds the query LiveData, and locations
 * switches to a new repository search each time the query changes, or to a LiveData holding null
 * when the query is null or empty. The selected location, the loading flag and the error flag are
 * pushed through separate ClickThrottledLiveData fields.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.search.livedata.ClickThrottledLiveData
import net.brisavik.android.rentacar.domain.entity.Location
import app.repository.LocationRepository

class LocationSearchViewModel(
    private val locationRepository: LocationRepository
) : ViewModel() {

    val selectedLocation = ClickThrottledLiveData<Location>()
    val loadingState = ClickThrottledLiveData<Boolean>()
    val errorEvent = ClickThrottledLiveData<Boolean>()

    val query: MutableLiveData<String> =
        MutableLiveData()
    val locations: LiveData<List<Location>> =
        query.switchMap { query ->
            if (query == null || query.isEmpty()) {
                MutableLiveData<List<Location>>().apply {
                    value = null
                }
            } else {
                // The search term is wrapped on both sides before the repository call, so "air" is
                // passed as "%air%".
                locationRepository.searchLocations("%$query%")
            }
        }

    @MainThread
    fun setQuery(query: String) {
        // Skipping an unchanged value stops switchMap from starting a fresh repository search for
        // the same text.
        if (query == this.query.value) {
            return
        }

        this.query.value = query
    }

    fun selectLocation(location: Location?) {
        // A null selection is ignored, so selectedLocation keeps its last value.
        if (location == null) {
            return
        }

        selectedLocation.value = location
    }

    fun showLoading() {
        loadingState.value = true
    }

    fun showError() {
        errorEvent.value = true
    }
}
