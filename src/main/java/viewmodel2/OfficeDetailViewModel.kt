/*
 * Loads and presents the detail of one rental office. The search condition and searched car type
 * live in SavedStateHandle, so they are restored with the saved state, and the office and period
 * titles are mapped from the condition. refreshOfficeDetail reads the current condition and
 * fetches the detail in viewModelScope. It then either stores the result in officeDetail or emits
 * a DialogEvent carrying an offline or general error message, with isLoading set around the
 * request. Dialog and retry events go through ClickThrottledLiveData.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import formatter.ValueDecoder
import kotlinx.coroutines.launch
import app.search.livedata.ClickThrottledLiveData
import app.util.AppLogger
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.OfficeDetail
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import app.repository.ReservationRepository
import text.TextProvider

class OfficeDetailViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val planRepository: ReservationRepository
) : ViewModel(), AppLogger {
    /**
     * requestCode defaults to -1; the error dialogs raised by refreshOfficeDetail use 100.
     */
    data class DialogEvent(
        val message: TextProvider,
        val requestCode: Int = -1,
    )

    /**
     * Both values are backed by saved state keys; setCondition, setSearchedCarType and
     * updateSearch write through them.
     */
    private val searchCondition = savedStateHandle.getLiveData<OfficeDetailCondition>("SEARCH_CONDITION")
    private val searchedCarType = savedStateHandle.getLiveData<SearchedCarType>("SEARCHED_CAR_TYPE")
    val officeDetail = MutableLiveData<OfficeDetail>()

    val officeTitle = searchCondition.map { buildOfficeTitle(it) }
    val periodTitle = searchCondition.map { buildPeriodTitle(it) }

    // ステート
    val isLoading = MutableLiveData<Boolean>()

    // イベント
    val dialogEvents = ClickThrottledLiveData<DialogEvent>()

    val retryEvent = ClickThrottledLiveData<Boolean>()

    val currentCondition: OfficeDetailCondition?
        get() = searchCondition.value

    val currentOfficeDetail: OfficeDetail?
        get() = officeDetail.value

    val currentSearchedCarType: SearchedCarType?
        get() = searchedCarType.value

    fun setCondition(
        condition: OfficeDetailCondition?,
    ) {
        searchCondition.value = condition
    }

    fun setSearchedCarType(searchedCarType: SearchedCarType) {
        this.searchedCarType.value = searchedCarType
    }

    /**
     * Sets the condition and car type together; officeTitle and periodTitle recompute from the
     * condition write.
     */
    fun updateSearch(
        condition: OfficeDetailCondition,
        searchedCarType: SearchedCarType,
    ) {
        this.searchCondition.value = condition
        this.searchedCarType.value = searchedCarType
    }

    //
    // Acts
    //
    @MainThread
    fun refreshOfficeDetail() {
        val condition = currentCondition
        logDebug(this, "refreshOfficeDetail", "condition=$condition")

        // Without a condition nothing is requested, so neither the loading flag nor a dialog
        // changes.
        if (condition == null) return

        viewModelScope.launch {
            isLoading.value = true

            val response = planRepository.getOfficeDetail(condition)
            when (response.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    // A SUCCESS response is taken to carry data; the !! throws if it is null.
                    officeDetail.value = response.data!!
                }

                else -> {
                    logWarn(this@OfficeDetailViewModel, "refreshOfficeDetail", "error", "response=$response")

                    dialogEvents.value =
                        DialogEvent(
                            when (response.webApiError) {
                                // Only OFFLINE gets its own message; every other error, including
                                // a null webApiError, maps to the general error text.
                                WebApiError.OFFLINE -> TextProvider.resource(R.string.error_offline)
                                else -> TextProvider.resource(R.string.error_general)
                            },
                            requestCode = 100,
                        )
                }
            }

            // Reached after either branch, so the loading flag clears on success and on error
            // responses alike.
            isLoading.value = false
        }
    }

    fun requestRetry() {
        retryEvent.value = true
    }

    companion object {
        /**
         * Formats both dates with ValueDecoder and joins them, so a start "A" and an end "B"
         * become "A - B".
         */
        private fun buildPeriodTitle(searchCondition: OfficeDetailCondition): TextProvider {
            val start = ValueDecoder.format(searchCondition.rentDateTime)
            val end = ValueDecoder.format(searchCondition.returnDateTime)
            return TextProvider.concat(start, TextProvider.text(" - "), end)
        }

        /**
         * enterprise and rentOfficeId must be non-null in any condition set here, or mapping
         * officeTitle throws.
         */
        private fun buildOfficeTitle(searchCondition: OfficeDetailCondition): TextProvider {
            return TextProvider.resource(
                R.string.office_detail_title,
                searchCondition.enterprise!!.name,
                searchCondition.rentOfficeId!!.name,
            )
        }
    }
}
