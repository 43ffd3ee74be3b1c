/*
 * Drives a screen that waits for master data to sync. setTransitionConfig stores the config, which
 * maps to a screen title, and launches a refresh in viewModelScope. refreshingState reports true
 * while the sync state is INITIALIZING. Once the sync state moves past INITIALIZING, it reports
 * false, and each search history emission is copied into searchHistory along the way.
 */
package viewmodel2

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.search.livedata.ClickThrottledLiveData
import app.util.AppLogger
import rentacar.model.SyncState
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.SearchHistory
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig
import net.brisavik.android.rentacar.domain.vo.transition.TransitionReservationList
import app.repository.SearchHistoryRepository
import app.repository.SyncRepository
import app.repository.RefreshMasterService
import text.TextProvider

class MasterRefreshViewModel(
    private val refreshMasterRepository: SyncRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val refreshMasterService: RefreshMasterService
) : ViewModel(), AppLogger {

    val transitionConfig = MutableLiveData<BaseTransitionConfig?>()
    /**
     * Only TransitionReservationList gets its own title; any other config, including null, falls
     * back to the default title.
     */
    val transitionTitle = transitionConfig.map {
        when (it) {
            is TransitionReservationList -> TextProvider.resource(R.string.reservation_list_title)
            else -> TextProvider.resource(R.string.default_title)
        }
    }

    val searchHistory = ClickThrottledLiveData<SearchHistory?>()
    /**
     * The getter builds a new MediatorLiveData and switchMap chain on every access, so an observer
     * should read it once and keep the returned LiveData.
     */
    val refreshingState: LiveData<Boolean>
        get() {
            val refresher = MediatorLiveData<Boolean>()
            return refreshMasterRepository.getSyncState().switchMap { state ->

                logDebug(
                    this, "getRefreshingState",
                    "state=$state"
                )

                if (state == SyncState.INITIALIZING) {
                    refresher.value = true
                    refresher
                } else {
                    // Writing searchHistory is a side effect of this map, so it only happens while
                    // the returned LiveData has an active observer.
                    searchHistoryRepository.searchHistory.map { history ->
                        logDebug(
                            this, "getRefreshingState",
                            "loadSearchHistory", "searchHistory=$history"
                        )

                        searchHistory.value = history

                        false
                    }
                }
            }
        }

    @MainThread
    fun setTransitionConfig(config: BaseTransitionConfig?) {
        transitionConfig.value = config

        // The config is stored first so the title updates at once; the refresh coroutine is
        // cancelled if the ViewModel is cleared.
        viewModelScope.launch { refreshMasterService.refresh() }
    }
}
