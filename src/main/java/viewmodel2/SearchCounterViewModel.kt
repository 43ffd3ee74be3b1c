/*
 * Debounces search-count requests by two seconds, so only the latest condition reaches the
 * repository, and publishes the result in searchedCounter, from which counterText and hasNoCount
 * are mapped. If the condition's rent or return location must be refreshed first, the condition
 * goes to searchCondition instead, or the search is cancelled. job holds the single pending
 * coroutine. cancel() clears it along with the loading flag, the counter and the condition.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ReservationRepository
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.SearchCounter
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import rentacar.model.WebApiResult
import text.TextProvider

class SearchCounterViewModel(private val planRepository: ReservationRepository) : ViewModel(),
    AppLogger, org.koin.core.component.KoinComponent {

    companion object

    /**
     * Only the latest launched search is kept here; the finally block clears it only while it
     * still points at that coroutine.
     */
    private var job: Job? = null

    val searchedCounter = MutableLiveData<SearchCounter?>()
    val searchCondition = SingleLiveEvent2<SearchPlanCondition>()

    val counterText: LiveData<TextProvider> = this.searchedCounter.map { counter ->
        if (counter == null) TextProvider.fromText("") else TextProvider.fromResource(R.string.o, counter.total)
    }

    /**
     * A null counter gives false, so only a real result with total 0 reports no count.
     */
    val hasNoCount: LiveData<Boolean> = this.searchedCounter.map { counter ->
        counter != null && counter.total == 0
    }

    val loading = MutableLiveData<Boolean>()

    @MainThread
    fun cancel() {
        logDebug(this, "cancel", "job=${job != null}")
        loading.setValue(false)
        job?.cancel()
        job = null
        searchedCounter.setValue(null)
        searchCondition.setValue(null)
    }

    /**
     * @param condition search condition
     * @param requestLocation if true, the condition is published to [searchCondition] when a location has to be
     * refreshed first; otherwise the search is cancelled
     * @param  forceMyLocation passed to the locations' refresh check
     */
    @MainThread
    fun searchCounter(condition: SearchPlanCondition?,
                      requestLocation: Boolean = true,
                      forceMyLocation: Boolean = false) {
        if (condition == null)
            return
        logDebug(this, "searchCounter", "start",
            "job=${job != null}", "requestLocation=$requestLocation", "forceMyLocation=$forceMyLocation")
        loading.setValue(true)
        // A job cancelled during its delay throws CancellationException there and never calls the
        // repository.
        job?.cancel()
        job = viewModelScope.launch {
            try {
                // E.g. three calls within two seconds leave only the third to run its request.
                delay(2000L)
                // A refresh is needed when no rent office is set and the rent location asks for
                // one, or when a return location exists and asks for one.
                if( (
                        condition.rentOfficeId == null &&
                        condition.rentLocation.shouldRefreshMyLocation(forceMyLocation)) ||
                        condition.returnLocation.let { it != null && it.shouldRefreshMyLocation(forceMyLocation) }) {

                    if(requestLocation) {
                        // loading stays true here; the observer of searchCondition is left to
                        // continue.
                        searchCondition.setValue(condition)
                    } else {
                        // cancel() cancels this coroutine itself and sets job to null, so the
                        // finally block leaves job alone.
                        cancel()
                    }
                } else {
                        val response =
                            planRepository.getSearchCounter(condition)
                        // loading is cleared before the status is checked, for success and failure
                        // alike.
                        loading.setValue(false)
                        when (response.status) {
                            WebApiResult.ResultStatus.SUCCESS -> {
                                searchedCounter.setValue(response.data!!)
                                logDebug(this@SearchCounterViewModel, "searchCounter", "success", "data=${searchedCounter.value}")
                            }
                            else -> {
                                logWarn(this@SearchCounterViewModel, "searchCounter", "error", "response=$response")
                                // Clearing the counter makes counterText empty and hasNoCount
                                // false.
                                searchedCounter.setValue(null)
                            }
                        }
                }
            } finally {
                // A newer searchCounter call may already have stored its own job; the identity
                // check keeps that reference.
                if (job === coroutineContext[Job]) job = null
            }
        }
    }
}
