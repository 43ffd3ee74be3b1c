/*
 * Drives a reservation screen: it builds URLs from the configured server address and submits a
 * reservation through the repository. Each result becomes a one-shot LiveData event. reserve sets
 * isLoading to true before launching in viewModelScope and resets it in finally, and that flag is
 * what rejects a second call while one is pending. Success publishes the reservation; errors map
 * to offline, timeout, conflict, message or server-error events, and two codes are also reported
 * to analytics. The URL helpers publish to urlEvent or shareUrl and do nothing when no context is
 * given.
 */
package viewmodel2

import android.content.Context
import androidx.annotation.MainThread
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import rentacar.model.AppSettings
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar65
import net.brisavik.android.analytics.model.variable.Prop54
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Reservation
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import app.repository.ReservationRepository
import text.TextProvider

class ReserveViewModel(
    private val config: AppSettings,
    private val planRepository: ReservationRepository
) : ViewModel(), AppLogger {

    val requestCode: Int
        get() = 210

    val isLoading = SingleLiveEvent2<Boolean>()

    val reservation = SingleLiveEvent2<Reservation?>()
    val offlineError = SingleLiveEvent2<Boolean?>()
    val timeoutError = SingleLiveEvent2<Boolean?>()
    val conflictError = SingleLiveEvent2<Boolean?>()
    val message = SingleLiveEvent2<TextProvider?>()
    val serverError = SingleLiveEvent2<Boolean?>()

    val urlEvent = ClickThrottledLiveData<String?>()
    val shareUrl = ClickThrottledLiveData<String>()

    fun getBaseUrlLabel(context: Context?): String {
        // Returns an empty string instead of failing when no context is available.
        return context?.getString(R.string.reservation_server_url, config.serverUrl) ?: ""
    }

    @MainThread
    fun postUrl(url: String) {
        urlEvent.setValue(url)
    }

    @MainThread
    fun postShareUrl(context: Context?, group: String?, searchCode: String?) {
        context ?: return
        // Query parameters come out in the order they are appended: sc, p, the optional g, then
        // sc_ap and sc_vid.
        val uriBuilder = context.getString(R.string.reservation_entry_url, config.serverUrl)
            .toUri()
            .buildUpon()
            .appendQueryParameter("sc", searchCode)
            .appendQueryParameter("p", "07")

        // g is added only when a group is given, so it sits between p and sc_ap.
        group?.let { uriBuilder.appendQueryParameter("g", it) }

        // sc_vid attaches the analytics visitor id to the shared link.
        val url = uriBuilder
            .appendQueryParameter("sc_ap", "1")
            .appendQueryParameter("sc_vid", JalanAnalytics.getVisitorId())
            .build()
            .toString()

        // Assigning through the value property must also happen on the main thread, which the
        // @MainThread annotation documents.
        shareUrl.value = url
    }

    @MainThread
    fun postMapUrl(context: Context?) {
        context ?: return
        val url = context.getString(R.string.access_map_url, config.serverUrl)
        urlEvent.setValue(url)
    }

    @MainThread
    fun reserve(planCondition: PlanCondition?) {
        logDebug(this, "reserve", "isDialogLoading=${isLoading.value}", "condition=${planCondition != null}")

        // A null condition returns before isLoading is touched, so no loading state is shown and
        // nothing is sent.
        if (planCondition == null) return

        // isLoading doubles as a re-entry guard: while a request is in flight, a second tap is
        // dropped and logged. This check and the set below both run on the main thread, so two
        // calls can't both pass it.
        if (isLoading.value == true) {
            logWarn(this, "reserve", "duplicated")
            return
        }
        logDebug(this, "reserve", "condition=${planCondition}")
        isLoading.value = true
        // viewModelScope runs on the main dispatcher, so the setValue calls below are legal.
        // Clearing the ViewModel cancels the request.
        viewModelScope.launch {
            try {
                val result = planRepository.reserve(planCondition)
                // Only SUCCESS and ERROR raise events; any other status just ends loading.
                when (result.status) {
                    WebApiResult.ResultStatus.SUCCESS -> {
                        // result.data may be null, in which case observers receive null.
                        reservation.setValue(result.data)
                    }

                    WebApiResult.ResultStatus.ERROR -> {
                        // The label is needed because inside launch a plain this refers to the
                        // coroutine scope.
                        logError(this@ReserveViewModel, "reserve", result.throwable, "ERROR", "webApiError=${result.webApiError}")
                        when (result.webApiError) {
                            WebApiError.TIMEOUT -> {
                                timeoutError.setValue(true)
                            }

                            WebApiError.STATUS_ERROR -> {
                                // The first matching error code decides which event is raised
                                when {
                                    // Codes are tested in this order. For example, a response
                                    // holding both E10004 and E11008 raises only conflictError. A
                                    // null errors list makes every test false and ends in
                                    // serverError.
                                    result.errors?.any { it.status == "E10004" } == true -> {
                                        conflictError.setValue(true)
                                    }

                                    result.errors?.any { it.status == "E11008" } == true -> {
                                        timeoutError.setValue(true)
                                    }

                                    result.errors?.any { it.status == "E11018" } == true -> {
                                        serverError.setValue(true)

                                        // The error code and the rent office id are attached to a
                                        // duplicate of a predefined action before it is tracked.
                                        val actionData = ActionData.searchResultPlanTapConditionsChange.duplicate()
                                        actionData.addVariable(Prop54("E11018"))
                                        actionData.addVariable(Evar65(planCondition.rentOfficeId.value.toString()))
                                        JalanAnalytics.trackAction(actionData)
                                    }

                                    result.errors?.any { it.status == "E11019" } == true -> {
                                        serverError.setValue(true)

                                        val actionData = ActionData.searchResultPlanSortRecommended.duplicate()
                                        actionData.addVariable(Prop54("E11019"))
                                        actionData.addVariable(Evar65(planCondition.rentOfficeId.value.toString()))
                                        JalanAnalytics.trackAction(actionData)
                                    }

                                    result.errors?.any { it.status == "E11021" } == true -> {
                                        message.setValue(TextProvider.fromResource(R.string.dialog_message_E11021))
                                    }

                                    result.errors?.any { it.status == "E11022" } == true -> {
                                        message.setValue(TextProvider.fromResource(R.string.dialog_message_E11022))
                                    }

                                    result.errors?.any { it.status == "E11023" } == true -> {
                                        message.setValue(TextProvider.fromResource(R.string.dialog_message_E11023))
                                    }

                                    else -> {
                                        // Status errors whose codes match none of the listed ones
                                        // still surface as a generic server error.
                                        serverError.setValue(true)
                                    }
                                }
                            }

                            WebApiError.OFFLINE -> {
                                offlineError.setValue(true)
                            }

                            else -> {
                                // Any other WebApiError, including null, falls back to
                                // serverError.
                                serverError.setValue(true)
                            }
                        }
                    }

                    else -> {}
                }
            } finally {
                // Runs after success, error, a thrown exception or cancellation. An exception from
                // the repository isn't caught here and propagates after the flag is reset.
                isLoading.setValue(false)
            }
        }
    }
}
