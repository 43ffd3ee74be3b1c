package viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import app.list.ListItem
import app.list.item.PointItem
import app.search.livedata.SingleMutableLiveEvent
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData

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
        return PointItem(searchPlanResultItem)
    }

    /**
     * Fires with true whenever a new condition's search starts, before its paging data is handed
     * on (so the list is cleared before it, not after). Each start is delivered once, and the
     * search already started when observing starts is not replayed: its results are the ones
     * being shown, and the list must not be cleared under them.
     */
    val changedConditionEvent: LiveData<Boolean> = object : SingleMutableLiveEvent<Boolean>() {
        private var replaying = false
        init { addSource(pagingTrigger) { if (!replaying) value = true } }
        override fun onActive() {
            replaying = true
            super.onActive()
            replaying = false
        }
    }

    val pagingDataFlow: Flow<PagingData<ListItem<SearchViewModel>>> get() = pagingFlow
    val showBrowserEvent: LiveData<String> get() = urlEvent
    val clickPlanDetailEvent: LiveData<PlanCondition> get() = planConditionEvent
    val clickPlanItemEvent: LiveData<SearchPlanResultItem> get() = clickEvent
    val total: LiveData<Int?> get() = totalCountLiveData
    val cancelFreePeriodEvent: LiveData<String> get() = dayCountText
    val trackStateEvent: LiveData<Boolean> get() = expandedState
    val searchPlanCondition: SearchPlanCondition? get() = currentCondition()

    /** Reads the member point flag and searches the condition held. */
    fun initCondition() {
        loadMemberFlag()
        updateCondition()
    }

    /** Searches the current condition again. */
    fun retrySearch() {
        updateCondition()
    }

    fun selectSortType(position: Int): SearchPlanCondition.SortType? = selectSortPosition(position)

    /** The action with the A/B test's variables, when a test case is attached. */
    fun attach(actionData: ActionData): ActionData = abTestData?.applyToAction(actionData) ?: actionData
}
