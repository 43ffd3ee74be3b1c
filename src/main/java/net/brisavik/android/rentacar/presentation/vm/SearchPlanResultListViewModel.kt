package net.brisavik.android.rentacar.presentation.vm

import androidx.lifecycle.LiveData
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

    /** Fires with true whenever a new condition is set, before its results arrive. */
    val changedCondition: LiveData<Boolean> = condition.map { true }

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
    val trackActionEvent: LiveData<Boolean> get() = dialogEvent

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
