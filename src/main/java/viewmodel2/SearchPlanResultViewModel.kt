package viewmodel2

import androidx.lifecycle.SavedStateHandle
import app.list.ListItem
import app.list.item.PointItem
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem

/**
 * All dependencies pass unchanged to SearchViewModel. The only behaviour this class adds is the
 * point item type.
 */
class SearchPlanResultViewModel(
    savedStateHandle: SavedStateHandle,
    locationRepository: LocationRepository,
    planRepository: ReservationRepository,
    rentacarSettingRepository: LoadStatusRepository
) : SearchViewModel(savedStateHandle, locationRepository, planRepository, rentacarSettingRepository) {

    /**
     * A new PointItem is built on every call. Nothing is cached, so repeated calls for the same
     * result item give distinct objects.
     */
    override fun createPointItem(searchPlanResultItem: SearchPlanResultItem): ListItem<SearchViewModel> {
        val pointItem = PointItem(searchPlanResultItem)
        return pointItem
    }
}
