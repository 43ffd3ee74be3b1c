/*
 * Holds the search condition and car type for a settings screen, plus a loading flag.
 * refreshSearchCondition rebuilds a default condition from the injected clock and derives the car
 * type from it, while refreshSetting asks ClockRepository to refresh.
 */
package viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.time.Clock
import app.util.AppLogger
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import service.ClockRepository

class RentacarSettingViewModel(
    private val clock: Clock,
    private val clockRepository: ClockRepository
) : ViewModel(), AppLogger {
    var searchCondition: SearchPlanCondition? = null
    var searchedCarType: SearchedCarType? = null

    /**
     * Throws if called before refreshSearchCondition or a direct assignment has set
     * searchCondition.
     */
    fun requireSearchCondition(): SearchPlanCondition {
        return searchCondition!!
    }

    val loading = MutableLiveData<Boolean>()

    fun refreshSearchCondition() {
        SearchPlanCondition.createDefaultCondition(clock).let {
            searchCondition = it
            // The car type is derived from the same new condition, so both fields stay in step.
            searchedCarType = SearchedCarType.fromCondition(condition = it)
        }
    }

    fun refreshSetting() {
        logDebug(this, "refreshRentacarSetting", "start")
        clockRepository.refresh()
    }

    fun markLoading() {
        loading.value = true
    }
}
