/*
 * Loads a reservation's score from ReservationRepository and reports the outcome as one-shot
 * events: scoreInfo on success, or networkError, planNotFound or serverError on failure.
 * dialogLoading is both the progress signal and the guard that lets only one fetch run at a time.
 * It is set before the coroutine launches and cleared in finally. Navigation and refresh requests
 * go through ClickThrottledLiveData, and buildBaseUrl formats R.string.V7 with the configured
 * server URL.
 */
package viewmodel2

import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ReservationRepository
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.ReservationScoreInfo
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import rentacar.model.AppSettings
import rentacar.model.WebApiError
import rentacar.model.WebApiResult.ResultStatus

class ReservationScoreViewModel(
    private val config: AppSettings,
    private val planRepository: ReservationRepository,
) : ViewModel(), AppLogger {

    val dialogLoading: SingleLiveEvent2<Boolean> = SingleLiveEvent2()
    val navigateUrl: ClickThrottledLiveData<String?> = ClickThrottledLiveData()
    val refreshSignal: ClickThrottledLiveData<Boolean?> = ClickThrottledLiveData()
    val scoreInfo: SingleLiveEvent2<ReservationScoreInfo> = SingleLiveEvent2()
    val networkError: SingleLiveEvent2<Boolean?> = SingleLiveEvent2()
    val planNotFound: SingleLiveEvent2<Boolean?> = SingleLiveEvent2()
    val serverError: SingleLiveEvent2<Boolean?> = SingleLiveEvent2()

    @MainThread
    fun triggerRefresh() {
        refreshSignal.setValueThrottled(true, 1000)
    }

    fun buildBaseUrl(context: Context): String {
        return context.getString(R.string.V7, config.serverUrl)
    }

    @MainThread
    fun fetchScoreInfo(condition: PlanCondition?) {
        logDebug(
            this, "getScoreInfo",
            "isDialogLoading=" + dialogLoading.value.toString(),
            "condition=" + (condition != null)
        )
        if (condition == null) {
            return
        }
        if (dialogLoading.value == true) {
            logWarn(this, "getScoreInfo", "duplicated")
            return
        }

        logDebug(this, "getScoreInfo", "condition=$condition")
        dialogLoading.value = true
        viewModelScope.launch {
            try {
                val result = planRepository.getReservationScore(condition)
                // Only SUCCESS and ERROR produce events; any other status only ends in clearing
                // dialogLoading.
                when (result.status) {
                    ResultStatus.SUCCESS -> {
                        scoreInfo.value = result.data
                    }
                    ResultStatus.ERROR -> {
                        logError(
                            this@ReservationScoreViewModel, "getScoreInfo", result.throwable,
                            "ERROR", "webApiError=" + result.webApiError
                        )
                        when (result.webApiError) {
                            WebApiError.SYSTEM_UNAVAILABLE, // メンテ中
                            WebApiError.TIMEOUT, WebApiError.OFFLINE -> {
                                networkError.value = true
                            }

                            WebApiError.STATUS_ERROR -> {
                                // Becomes planNotFound only when some returned error has status
                                // E10004; a null errors list falls through to serverError.
                                if (result.errors?.find { it.status == "E10004" } != null) {
                                    // E10004 一致するプランが存在しない
                                    planNotFound.value = true
                                } else {
                                    serverError.value = true
                                }
                            }

                            else -> {
                                serverError.value = true
                            }
                        }
                    }
                    else -> {
                    }
                }
            } finally {
                // Runs after success, a handled error, a thrown exception or cancellation, so the
                // duplicate guard is not left at true.
                dialogLoading.value = false
            }
        }
    }

    fun setNavigateUrl(url: String) {
        navigateUrl.value = url
    }

    companion object
}
