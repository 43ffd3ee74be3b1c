/*
 * Drives the rental plan detail screen: it loads a plan through ReservationRepository, publishes
 * its parts through LiveData fields the screen observes, and runs the checks before a reservation.
 * A plan reaches planDetailLiveData only once both the plan and the member's point info are in.
 * getPlan and PlanDetailObserver2 each check the shared hasPointInfo flag, so whichever finishes
 * second publishes the plan. reserve shows the dialog, reloads the plan and stops if the fee
 * changed or there is no access token; otherwise it fetches discount and member info in parallel
 * and reports each outcome.
 */
package net.brisavik.android.rentacar.presentation.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ReservationRepository
import app.repository.WatchPlanRepository
import app.util.AppLogger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.DiscountInfo
import net.brisavik.android.rentacar.domain.entity.MemberInfo
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.vo.DiscountInfoCondition
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import text.TextProvider
import viewmodel2.PointInfoViewModel

class PlanDetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val planRepository: ReservationRepository,
    watchPlanRepository: WatchPlanRepository
) : ViewModel(), AppLogger {
    /**
     * Set only by applyPlanResponse on a successful load; a failed load leaves the previous value
     * in place.
     */
    var planDetail: PlanDetail? = null
        private set
    val planDescription = MutableLiveData<String>()
    val descriptionLines = MutableLiveData<Int>()
    val descriptionExpandable = MutableLiveData<Boolean>()
    val returnOfficeChanged = MutableLiveData<Boolean>()
    val discountInfo = MutableLiveData<DiscountInfo?>()
    val memberInfo = MutableLiveData<MemberInfo?>()
    /**
     * Set true only in reserveFlow, when member info reports an unverified email; nothing here
     * sets it back.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * True from reserve until reserveFlow's finally block clears it.
     */
    val dialogLoading = MutableLiveData<Boolean>()
    /**
     * Raised for WebApiError.STATUS_ERROR from any request here, and for a null or blank access
     * token in reserveFlow.
     */
    val refreshing = MutableLiveData<Boolean>()
    val httpError = MutableLiveData<WebApiError?>()
    /**
     * Gets R.string.p1 when the reloaded plan's closedFee differs from the confirmed one.
     */
    val snackbarMessage = MutableLiveData<TextProvider>()
    /**
     * Receives the plan's confirmEmailUrl when member info does not report isEmailNotVerified as
     * true.
     */
    val toastMessage = MutableLiveData<String>()

    // A loaded plan is kept and its description published; a failed load is reported like the
    // other requests: STATUS_ERROR through refreshing, any other error through httpError.
    private fun applyPlanResponse(condition: PlanCondition, response: WebApiResult<PlanDetail>, reserving: Boolean) {
        // reserving only reaches this log line; both callers get the same handling.
        logDebug("applyPlanResponse", "condition=$condition", "reserving=$reserving", "response=$response")
        if (response.status == WebApiResult.ResultStatus.SUCCESS) {
            planDetail = response.data
            planDescription.value = response.data?.plan?.description
        } else if (response.webApiError === WebApiError.STATUS_ERROR) {
            refreshing.value = true
        } else {
            httpError.value = response.webApiError
        }
    }

    // The loaded plan as PlanDetailObserver2 publishes it: once the plan is in and the member's
    // point info has answered (the flag it shares with getPlan).
    private val planDetailLiveData = MutableLiveData<PlanDetail>()
    /**
     * Its element starts null, which both readiness checks treat as not ready; only
     * PlanDetailObserver2 writes it.
     */
    private val hasPointInfo = Ref.ObjectRef<Boolean>()

    /**
     * Each call builds a new MediatorLiveData with its own observer, and its sources run only
     * while the returned LiveData has an active observer. A null point text is passed on as an
     * empty string; the observer does not read the text, only pointInfo.hasPointInfoValue.
     */
    fun getPlanDetailLiveData(pointInfo: PointInfoViewModel): LiveData<PlanDetail> =
        MediatorLiveData<PlanDetail>().apply {
            val observer = PlanDetailObserver2(hasPointInfo, pointInfo, this@PlanDetailViewModel, planDetailLiveData)
            addSource(pointInfo.pointInfo) { observer(it ?: "") }
            addSource(planDetailLiveData) { value = it }
        }

    /**
     * Example: if point info answered first with hasPointInfoValue true, the flag is true and this
     * coroutine publishes the plan once it loads. If the plan loads first, the flag is still null,
     * and PlanDetailObserver2 publishes the plan on the next point info emission.
     */
    fun getPlan(condition: PlanCondition) {
        viewModelScope.launch {
            applyPlanResponse(condition, planRepository.getPlan(condition), false)
            if (planDetail != null && hasPointInfo.element == true) {
                planDetailLiveData.value = planDetail
            }
        }
    }

    /** 予約へ進む (the plan detail's bottom bar): runs reserveFlow under the progress dialog. */
    fun reserve(condition: PlanCondition, context: Context) {
        // Set before launching so the dialog shows at once; reserveFlow's finally block turns it
        // off.
        dialogLoading.value = true
        viewModelScope.launch { reserveFlow(condition, context) }
    }

    /**
     * An extension on the launch's CoroutineScope, so the async calls below are children of that
     * coroutine and are cancelled with viewModelScope. condition.confirmedInfo must be non-null,
     * since it is read with !! before the try block.
     */
    private suspend fun CoroutineScope.reserveFlow(condition: PlanCondition, context: Context) {
        val closedFee = condition.confirmedInfo!!.closedFee
        // The plan is fetched again so the fee the user confirmed can be checked against the
        // current one.
        val planResponse = planRepository.getPlan(condition)
        applyPlanResponse(condition, planResponse, true)
        try {
            // applyPlanResponse has already reported the failure; returning still runs the finally
            // block.
            if (planResponse.status != WebApiResult.ResultStatus.SUCCESS) {
                return
            }
            val planDetail = planResponse.data!!
            val feeCalculate = planDetail.feeCalculate.closedFee
            // Example: a confirmed closedFee of 5000 against a freshly calculated 5500 stops here
            // with the snackbar, before any token check or further request.
            if (closedFee != feeCalculate) {
                logWarn("reserve", "changed closedFee=$feeCalculate <- $closedFee")
                snackbarMessage.value = TextProvider.getText(R.string.p1)
                return
            }

            // 予約系に移行する前にemailのverifyをチェックする
            val accessToken: String? = JalanAuth.getAccessToken(context)
            // A null or blank token stops the flow through refreshing, before either request below
            // starts.
            if (accessToken.isNullOrBlank()) {
                this@PlanDetailViewModel.logWarn("reserve", "token null")
                refreshing.value = true
                return
            }

            // The discount and member requests run concurrently on the IO dispatcher; the discount
            // result is awaited first.
            val discountDeferredTask = async(Dispatchers.IO) {
                val discountCondition: DiscountInfoCondition = DiscountInfoCondition.create(condition)
                planRepository.getDiscountInfo(discountCondition)
            }

            val memberInfoDeferredTask = async(Dispatchers.IO) {
                planRepository.getMemberInfo()
            }

            val discountInfoResponse: WebApiResult<DiscountInfo> = discountDeferredTask.await()
            when (discountInfoResponse.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    this@PlanDetailViewModel.logDebug("reserve", "discountInfo", "response=$discountInfoResponse")
                    discountInfo.value = discountInfoResponse.data
                }
                WebApiResult.ResultStatus.ERROR -> {
                    if (discountInfoResponse.webApiError === WebApiError.STATUS_ERROR) {
                        this@PlanDetailViewModel.logWarn("reserve", "discountInfo", "response=$discountInfoResponse")
                        refreshing.value = true
                        // The pending member request is cancelled because nothing reads its result
                        // after the return below.
                        memberInfoDeferredTask.cancel()
                    } else {
                        logError(this@PlanDetailViewModel, "reserve", discountInfoResponse.throwable, "discountInfo", "response=$discountInfoResponse")
                        httpError.value = discountInfoResponse.webApiError
                        memberInfoDeferredTask.cancel()
                    }
                    return
                }
                else -> {}
            }

            // Reached after a discount SUCCESS or any status other than ERROR; in the latter case
            // discountInfo keeps its previous value.
            val memberInfoResponse: WebApiResult<MemberInfo> = memberInfoDeferredTask.await()
            this@PlanDetailViewModel.logDebug("reserve", "memberInfo", "response=$memberInfoResponse")
            when (memberInfoResponse.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    // Only an explicit true posts memberInfo and sets loading; false or null data
                    // sends confirmEmailUrl to toastMessage instead.
                    if (memberInfoResponse.data?.isEmailNotVerified == true) {
                        memberInfo.value = memberInfoResponse.data
                        loading.value = true
                    } else {
                        toastMessage.value = planDetail.confirmEmailUrl
                    }
                }
                WebApiResult.ResultStatus.ERROR -> {
                    if (memberInfoResponse.webApiError === WebApiError.STATUS_ERROR) {
                        refreshing.value = true
                    } else {
                        httpError.value = memberInfoResponse.webApiError
                    }
                }
                else -> {}
            }

        } finally {
            // Runs on every exit from the try block, including the early returns and any thrown
            // exception.
            dialogLoading.value = false
        }
    }

    /**
     * Invoked for each point info emission: it copies pointInfo.hasPointInfoValue into the shared
     * flag. It publishes the plan only when the plan is already loaded and the flag is true.
     */
    private class PlanDetailObserver2(
        private val flag: Ref.ObjectRef<Boolean>,
        private val pointInfo: PointInfoViewModel,
        private val model: PlanDetailViewModel,
        private val planDetailLiveData: MutableLiveData<PlanDetail>
    ) : Function1<CharSequence, Unit> {
        override fun invoke(pointText: CharSequence) {
            flag.element = pointInfo.hasPointInfoValue
            val planDetail = model.planDetail
            with(model) {
                logDebug("getPlanDetailLiveData", "pointText", "planDetail=${planDetail != null}", "hasData=${flag.element}")
            }
            if (planDetail != null && flag.element == true) {
                //本格的にUIを出してもよい
                planDetailLiveData.value = planDetail
            }
        }
    }

    /**
     * Stores flagValue in firstFlag and writes the OR of flagValue and secondFlag into combined
     * only when that changes it. While combined is still null, only true is written. Example: with
     * combined null, secondFlag null and flagValue false, the result is false and nothing is
     * written; a later flagValue of true writes true.
     */
    private class AlternateFlagObserver(
        private val firstFlag: Ref.ObjectRef<Boolean>,
        private val secondFlag: Ref.ObjectRef<Boolean>,
        private val combined: MutableLiveData<Boolean>,
        private val model: PlanDetailViewModel
    ) : Function1<Boolean, Unit> {
        override fun invoke(flagValue: Boolean) {
            firstFlag.element = flagValue
            val checkResult = (secondFlag.element == true) || flagValue
            val current = combined.value
            if (current != null) {
                if (checkResult != current) {
                    combined.value = checkResult
                }
            } else {
                if (checkResult) {
                    combined.value = checkResult
                }
            }
        }
    }

    /**
     * Follows the same rule as AlternateFlagObserver with the OR operands swapped, so the result
     * is identical. Example: with combined true, secondFlag false and flagValue false, the result
     * false differs from combined and is written.
     */
    private class CombinedFlagObserver(
            private val firstFlag: Ref.ObjectRef<Boolean>,
            private val secondFlag: Ref.ObjectRef<Boolean>,
            private val combined: MutableLiveData<Boolean>,
            private val model: PlanDetailViewModel
    ) : Function1<Boolean, Unit> {
        override fun invoke(flagValue: Boolean) {
            firstFlag.element = flagValue
            val any = flagValue || (secondFlag.element == true)
            val current = combined.value
            if (current != null) {
                if (any != current) {
                    combined.value = any
                }
            } else {
                if (any) {
                    combined.value = any
                }
            }
        }
    }

    /** The expandable sections' info types (ExpandableTitleItem.infoType). */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ExpandableInfoTypeDef
}
