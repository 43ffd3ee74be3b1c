package net.brisavik.android.rentacar.presentation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.search.livedata.SingleLiveEvent2
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.paging.PagingData
import app.list.ListItem
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import kotlinx.coroutines.flow.Flow
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import viewmodel2.SearchViewModel

/**
 * The plan result list of the search screens, under the names its fragments use. The search, the
 * paging and the events are SearchViewModel's.
 */
class SearchPlanResultListViewModel(
    savedStateHandle: SavedStateHandle,
    locationRepository: LocationRepository,
    planRepository: ReservationRepository,
    rentacarSettingRepository: LoadStatusRepository
) : SearchViewModel(savedStateHandle, locationRepository, planRepository, rentacarSettingRepository) {

    /** The condition, for screens that observe it. */
    val conditionLiveData: LiveData<SearchPlanCondition> get() = condition

    /**
     * Fires with true when the condition changes to another one, before its results arrive. An
     * event, not the condition's current state: a list that starts observing (the first search, or
     * its view recreated) would otherwise empty itself after its results were submitted.
     */
    val changedCondition: LiveData<Boolean> = SingleLiveEvent2()

    private var searchedCondition: SearchPlanCondition? = null

    private val conditionObserver = Observer<SearchPlanCondition> {
        if (searchedCondition != null && it != searchedCondition) {
            (changedCondition as SingleLiveEvent2).value = true
        }
        searchedCondition = it
    }

    init {
        condition.observeForever(conditionObserver)
    }

    override fun onCleared() {
        super.onCleared()
        condition.removeObserver(conditionObserver)
    }

    val pagingData: Flow<PagingData<ListItem<SearchViewModel>>> get() = pagingFlow

    /** The condition as filtered (each new condition). */
    val filter: LiveData<SearchPlanCondition> = condition.map { it }

    /** The sort of the current condition. */
    val sort: LiveData<SearchPlanCondition.SortType> = condition.map { it.sortType }

    val showBrowser: LiveData<String> get() = urlEvent
    val clickPlanDetail: LiveData<PlanCondition> get() = planConditionEvent
    val clickOfficeDetail: LiveData<SearchPlanResultItem> get() = selectedItemEvent
    val clickMorePlans: LiveData<SearchPlanResultItem> get() = clickEvent
    val total: LiveData<Int?> get() = totalCountLiveData
    val trackStateEvent: LiveData<Boolean> get() = expandedState
    val cancelFreePeriodEvent: LiveData<String> get() = dayCountText
    /** A row's office tapped (onClickItem); the coupon message's dialogEvent is the parent screen's. */
    val trackActionEvent: LiveData<Boolean> get() = loadingState

    val totalCount: Int? get() = currentTotalCount()
    val searchPlanCondition: SearchPlanCondition? get() = currentCondition()
    val currentSearchPlanCondition: SearchPlanCondition? get() = currentCondition()

    /** Reads the member point flag; the search itself starts with the condition. */
    fun load() {
        loadMemberFlag()
    }

    /** Searches the current condition again. */
    fun reload() {
        updateCondition()
    }
}
