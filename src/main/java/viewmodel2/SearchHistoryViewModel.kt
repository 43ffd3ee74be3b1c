/*
 * Holds the latest search history and three A/B test values in live data backed by
 * SavedStateHandle, under the companion's keys. loadAbTests fills the A/B values from AbTestHelper
 * for the non-null getters to read. saveSearchHistory builds a SearchHistory from a condition's
 * two locations, writes it through the repository on the IO dispatcher while blocking the caller,
 * then publishes it; setSearchHistory publishes one without writing.
 */
package viewmodel2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.abtest.AbTestHelper
import app.repository.SearchHistoryRepository
import app.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.brisavik.android.rentacar.domain.entity.SearchHistory
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.AbTestData

class SearchHistoryViewModel(
    val savedStateHandle: SavedStateHandle,
    val searchHistoryRepository: SearchHistoryRepository
) : ViewModel(), AppLogger {
    /**
     * getLiveData returns the value the handle already holds under the key, so a restored state
     * brings back the earlier history; with none it starts null.
     */
    private val searchHistory: MutableLiveData<SearchHistory?> = savedStateHandle.getLiveData(STATE_SEARCH_HISTORY)
    private val abTestData: MutableLiveData<AbTestData> = savedStateHandle.getLiveData(STATE_ABTEST)
    private val abTestSearchCounter: MutableLiveData<AbTestData> = savedStateHandle.getLiveData(STATE_ABTEST_SEARCH_COUNTER)
    private val abTestFreeCancelPeriod: MutableLiveData<AbTestData> = savedStateHandle.getLiveData(STATE_ABTEST_FREE_CANCEL_PERIOD)

    /**
     * Throws NullPointerException if read before loadAbTests has run and no restored value exists;
     * the two getters below behave the same.
     */
    val abTest: AbTestData
        get() = abTestData.value!!

    val abTestForFreeCancelPeriod: AbTestData
        get() = abTestFreeCancelPeriod.value!!

    val abTestForSearchCounter: AbTestData
        get() = abTestSearchCounter.value!!

    val history: SearchHistory?
        get() {
            return searchHistory.value
        }


    fun loadAbTests(context: Context) {

        // All three values share this session id; the other two also carry the test case that
        // AbTestHelper picks for their test name.
        val sessionId = AbTestHelper.getSessionId(context)
        abTestData.value = AbTestData(allTestCase = sessionId)
        abTestSearchCounter.value = AbTestData(AbTestHelper.getTestCase(context, SearchHistoryViewModel.ABTEST_NAME_SEARCH_HISTORY), sessionId)
        abTestFreeCancelPeriod.value = AbTestData(AbTestHelper.getTestCase(context, SearchHistoryViewModel.ABTEST_NAME_FREE_CANCEL_PERIOD_DISPLAY), sessionId)
    }

    fun setSearchHistory(searchHistory: SearchHistory?) {
        this.searchHistory.value = searchHistory
    }

    /**
     * runBlocking holds the calling thread until the repository write ends, and the assignment at
     * the end runs back on that thread, which must be the main thread for LiveData.value.
     */
    fun saveSearchHistory(condition: SearchPlanCondition?) = runBlocking {
        val logPrefix = "setSearchHistory"
        if (condition == null) {
            return@runBlocking
        }
        // 現在地検索の履歴は保存しない
        if (condition.rentLocation.locationId.type == LocationId.LocationType.HERE) {
            logDebug(this, logPrefix, "ignored, Search Here history")
            return@runBlocking
        }
        // A null return location passes this check, since the safe call yields null rather than
        // HERE.
        if (condition.returnLocation?.locationId?.type == LocationId.LocationType.HERE) {
            logDebug(this, logPrefix, "ignored, Search Here history")
            return@runBlocking
        }
        val searchHistory = SearchHistory(condition.rentLocation, condition.returnLocation)
        withContext(Dispatchers.IO) {
            searchHistoryRepository.saveSearchHistory(searchHistory)
        }

        this@SearchHistoryViewModel.searchHistory.value = searchHistory
    }

    companion object {
        private val STATE_SEARCH_HISTORY = "SEARCH_HISTORY"
        private val STATE_ABTEST = "ABTEST"
        private val STATE_ABTEST_SEARCH_COUNTER = "ABTEST_SEARCH_COUNTER"
        private val STATE_ABTEST_FREE_CANCEL_PERIOD = "ABTEST_FREE_CANCEL_PERIOD_DISPLAY"

        private val ABTEST_NAME_SEARCH_HISTORY = "RENTACAR_0010"

        // 無料キャンセル期限表示のABテスト
        private val ABTEST_NAME_FREE_CANCEL_PERIOD_DISPLAY = "SMJALAN_20536"
    }
}
