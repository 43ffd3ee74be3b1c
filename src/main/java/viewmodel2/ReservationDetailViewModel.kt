/*
 * Loads a reservation's detail from ReservationRepository and publishes the outcome through
 * LiveData. It also builds the list rows for a completed reservation. buildPlanItems must run
 * before a detail load can start, because it stores the ScoreInfo that loadDetail falls back on;
 * without it loadDetail returns early. A load sets loading to true and runs in viewModelScope. It
 * then sets at most one of detail, notFoundFlag, errorFlag or networkErrorFlag and clears loading.
 * cancelDetailLoad stops a running load and resets loading itself.
 */
package viewmodel2

import app.list.ListItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.list2.CaptionItem
import app.list2.ClickableItem
import app.list2.DividerItem
import app.list2.FooterItem
import app.list2.GenericClickableTitleItem
import app.list2.HeaderItem
import app.list2.ListTopicItem
import app.list2.PlaceholderItem
import app.list2.SeparatorItem
import app.list2.SpacerItem
import app.list2.ToggleTitleItem
import app.repository.ReservationRepository
import app.search.livedata.ClickThrottledLiveData
import app.util.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.list2.BlankItem as EmptyItem
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Reservation
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import rentacar.model.AppSettings
import rentacar.model.WebApiError as ErrorStatus
import rentacar.model.WebApiResult
import text.TextProvider

class ReservationDetailViewModel(private val config: AppSettings, private val planRepository: ReservationRepository) :
    ViewModel(), AppLogger {

    val detail: ClickThrottledLiveData<ReservationDetail> = ClickThrottledLiveData()
    val reloadTrigger: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * These flags carry the error outcomes of loadDetail: notFoundFlag and errorFlag for status
     * errors, and networkErrorFlag for any other error.
     */
    val notFoundFlag: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()
    val networkErrorFlag: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()
    val errorFlag: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()
    val planItems: MutableLiveData<List<ListItem<ReservationDetailViewModel>>> = MutableLiveData()

    /**
     * Holds the running load so it can be cancelled. It is set back to null when the coroutine
     * finishes or the load is cancelled.
     */
    private var loadJob: Job? = null
    /**
     * Set only by buildPlanItems and used as loadDetail's default scoreInfo argument.
     */
    private var scoreInfo: ScoreInfo? = null

    fun cancelDetailLoad() {
        // A cancelled coroutine skips its own reset of loading at the end, so loading is cleared
        // here instead.
        loadJob?.cancel()
        loadJob = null
        loading.value = false
    }

    /**
     * The scoreInfo argument is only checked for null and is not otherwise used in the load.
     */
    fun loadDetail(item: Reservation?, scoreInfo: ScoreInfo? = this.scoreInfo) {
        logDebug(this, "getDetail", "loading=${loading.value}", "scoreInfo=$scoreInfo", "item=$item")

        if (item == null) return
        if (scoreInfo == null) return

        // A call made while a load is in progress is dropped rather than queued, so repeated taps
        // on the detail row start only one request.
        if (loading.value == true) {
            return
        }

        loading.value = true

        loadJob?.cancel()

        loadJob = viewModelScope.launch {
            val result = planRepository.getReservationDetail(item.reservationNo)

            when (result.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    // On success the result data must be non-null; a null value throws here.
                    detail.value = result.data!!
                }
                WebApiResult.ResultStatus.ERROR -> {
                    logError(
                        this@ReservationDetailViewModel,
                        "getDetail",
                        result.throwable,
                        "ERROR",
                        "webApiError=${result.webApiError}"
                    )
                    when (result.webApiError) {
                        //ステータス系APIエラー
                        ErrorStatus.STATUS_ERROR -> {
                            // A status error counts as not-found when any returned error has
                            // status "E10004". Otherwise errorFlag is set, including when errors
                            // is null.
                            if (result.errors?.find { it.status == "E10004" } != null) {
                                notFoundFlag.value = true
                            } else {
                                errorFlag.value = true
                            }
                        }
                        //その他のエラー
                        else -> {
                            networkErrorFlag.value = true
                        }
                    }
                }
                else -> {
                    //処理を行わない
                }
            }

            // This runs after every status, including ones with no branch of their own, so loading
            // is cleared after each finished request.
            loading.value = false
            loadJob = null
        }
    }

    fun buildPlanItems(reservation: Reservation, planCondition: PlanCondition) {
        // Both planCondition.scoreInfo and its scoreRate must be non-null, or these !! operators
        // throw before any rows are built.
        val scoreRate = planCondition.scoreInfo?.scoreRate!!
        scoreInfo = ScoreInfo(config.serverUrl, scoreRate, planCondition.scoreInfo!!.stageGroupCode)

        // Rows are built in display order: the topic row, the reservation number section, the
        // reservation date section, then two action rows between headers.
        planItems.value = mutableListOf<ListItem<ReservationDetailViewModel>>().apply {

            add(ListTopicItem(ListTopicItem.TopicType.COMPLETE))
            add(EmptyItem())
            add(DividerItem())
            add(
                ToggleTitleItem(
                    title = TextProvider.factory.fromResource(R.string.reservation_number_label),
                    titleKey = R.string.reservation_number_label
                )
            )
            add(PlaceholderItem())
            add(FooterItem())

            add(CaptionItem(text = TextProvider.factory.fromString(reservation.reservationNo)))
            add(DividerItem())
            add(SpacerItem())
            add(DividerItem())

            add(
                ToggleTitleItem(
                    title = TextProvider.factory.fromResource(R.string.reservation_date_label),
                    titleKey = R.string.reservation_date_label
                )
            )
            add(PlaceholderItem())
            add(FooterItem())

            // The date format resource receives the year, month, day, hour and minute of the
            // reservation time as separate arguments.
            add(
                CaptionItem(
                    text = TextProvider.factory.fromResourceWithDate(
                        R.string.reservation_date_format,
                        reservation.reservationDateTime.year,
                        reservation.reservationDateTime.monthValue,
                        reservation.reservationDateTime.dayOfMonth,
                        reservation.reservationDateTime.hour,
                        reservation.reservationDateTime.minute
                    )
                )
            )
            add(DividerItem())
            add(SpacerItem())
            add(HeaderItem())

            // Tapping this row runs retryAction with the reservation, which starts loadDetail.
            add(
                ClickableItem(
                    title = TextProvider.factory.fromResource(R.string.reservation_detail_button),
                    titleKey = R.string.reservation_detail_button,
                    item = reservation, onClick = retryAction
                )
            )
            add(SeparatorItem())
            add(
                GenericClickableTitleItem(
                    title = TextProvider.factory.fromResource(R.string.reservation_dismiss_button),
                    titleKey = R.string.reservation_dismiss_button,
                    item = reservation, onClick = dismissAction
                )
            )
            add(HeaderItem())
        }

    }

    /**
     * Declared after buildPlanItems but initialised at construction, so it is ready when rows are
     * built. loadDetail here uses the stored scoreInfo default.
     */
    private val retryAction: (Reservation) -> Unit = {
        JalanAnalytics.trackAction(ActionData.rsvCompleteTapReservationDetail)
        loadDetail(it)
    }

    /**
     * Logs the action, then signals the screen through reloadTrigger; it loads nothing itself.
     */
    private val dismissAction: (Reservation) -> Unit = {
        JalanAnalytics.trackAction(ActionData.rsvCompleteTapBackToTop)
        reloadTrigger.value = true
    }

}
