/*
 * Keeps the reservation search in a LiveData, so a refresh swaps in a whole new search and
 * everything derived from it follows. listData switches to the new search's extras. list flat-maps
 * to the new search's paging data, expands each reservation into its rows plus a detail link, and
 * puts the service-links footer at the end. Detail and cancel loads share one guarded coroutine in
 * load, which reports progress on loadingEvent and sends the outcome to a result event or an error
 * event. A login-required error is parked in pendingLogin, and the screen later calls loadDetail()
 * or loadCancel() without an argument to replay it.
 */
package net.brisavik.android.rentacar.presentation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.flatMap
import androidx.paging.insertFooterItem
import app.list.ListItem
import app.list2.ListLinkItem
import app.rentacar.list.ServiceLinksItemModel
import app.repository.ReservationRepository
import app.search.livedata.SingleLiveEvent2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import net.brisavik.android.rentacar.domain.vo.ReservationListExtras
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationListRequest
import rentacar.model.AppSettings
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import text.TextProvider
import viewmodel2.ReservationListViewModel

/**
 * The current (upcoming) reservations: the paged list, a reservation's detail and its cancel
 * detail. A detail that needs a login ("E10004") asks for one and is loaded again after it.
 */
class ReservationListCurrentViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val config: AppSettings,
    private val planRepository: ReservationRepository
) : ReservationListViewModel() {

    /**
     * Records which request was stopped by the login, so the screen knows whether to replay it
     * with loadDetail() or loadCancel().
     */
    enum class LoginRequiredType { DETAIL, CANCEL_DETAIL }

    /** The reservation whose detail waits for a login. */
    data class LoginItem(val type: LoginRequiredType, val item: ReservationItem)

    /** A reservation's cancel detail with the score info of the list. */
    data class CancelResult(val data: ReservationCancelDetail, val scoreInfo: ScoreInfo?)

    /** A link of the list's footer to open. */
    data class OpenUri(val url: TextProvider)

    /**
     * Built once from the settings' server URL; this same instance serves as the footer property
     * and as the paged list's last item.
     */
    private val listFooter = ServiceLinksItemModel(
        favoriteTitle = TextProvider.create(R.string.service_links_title),
        favoriteTitleKey = R.string.service_links_title,
        couponUrl = TextProvider.create(R.string.service_links_coupon_url, config.serverUrl),
        favoriteUrl = TextProvider.create(R.string.service_links_favorite_url, config.serverUrl),
        pointUrl = TextProvider.create(R.string.service_links_point_url, config.serverUrl)
    )

    override val footer: ServiceLinksItemModel
        get() = listFooter

    /** The current search; a refresh replaces it. */
    private val reservations = MutableLiveData(searchReservations())

    val listData: LiveData<ReservationListExtras> = reservations.switchMap { it.extras }

    /**
     * flatMapLatest drops the old search's paging stream as soon as a refresh sets a new one, and
     * cachedIn keeps the built pages in viewModelScope so a recreated view collects them without a
     * new request.
     */
    val list: Flow<PagingData<ListItem<ReservationListViewModel>>> =
        reservations.asFlow()
            .flatMapLatest { it.pagingData }
            .map { pagingData ->
                pagingData.flatMap { item ->
                    // Each reservation ends with its link to the reservation (cancel detail).
                    buildItems(item, true).apply {
                        add(ListLinkItem(TextProvider.create(R.string.reservation_detail_link),
                            R.string.reservation_detail_link, item, itemClickHandler))
                    }
                }
                    .insertFooterItem(item = listFooter)
            }
            .cachedIn(viewModelScope)

    val loadingEvent = SingleLiveEvent2<Boolean>()
    /** A row's detail tap (a reservation's row calls [onItemDetailClick]). */
    val clickItemEvent = SingleLiveEvent2<ReservationItem>()
    val retryEvent: LiveData<Boolean?> get() = infoRequested
    /**
     * A null URL from urlRequested stays null, so observers get no OpenUri without a URL.
     */
    val openUriEvent: LiveData<OpenUri?> = urlRequested.map { url -> url?.let { OpenUri(it) } }
    val networkErrorEvent = SingleLiveEvent2<Boolean>()
    val systemErrorEvent = SingleLiveEvent2<Boolean>()
    val loginItemEvent = SingleLiveEvent2<LoginItem>()
    val detailResult = SingleLiveEvent2<ReservationDetail>()
    val cancelResult = SingleLiveEvent2<CancelResult>()
    val messageEvent = SingleLiveEvent2<TextProvider>()
    val scrollEvent: LiveData<Boolean?> get() = footerChanged

    /**
     * Set only by a login-required error in load. It is cleared before the replay, so a second
     * replay call does nothing.
     */
    private var pendingLogin: LoginItem? = null
    /**
     * Non-null while a detail or cancel request runs; load refuses to start another one until it
     * is cleared.
     */
    private var loadJob: Job? = null

    /** Searches the current reservations again. */
    fun refresh() {
        // A cancelled job never reaches the lines that turn loading off and clear loadJob. refresh
        // does both itself here; otherwise every later load would be refused.
        loadJob?.cancel()
        loadJob = null
        loadingEvent.value = false
        reservations.value = searchReservations()
    }

    fun onItemDetailClick(item: ReservationItem) {
        clickItemEvent.value = item
    }

    private fun searchReservations() =
        planRepository.getReservations(ReservationListRequest.ReserveType.CURRENT, PAGE_SIZE)

    override fun reload() {
        refresh()
    }

    fun setFooter(hasWatchPlan: Boolean) {
        updateFooter(hasWatchPlan)
    }

    fun clearLoginData() {
        pendingLogin = null
    }

    /** Loads the detail of the reservation that waited for the login. */
    fun loadDetail() {
        val login = pendingLogin ?: return
        clearLoginData()
        loadDetail(login.item)
    }

    /** Loads the cancel detail of the reservation that waited for the login. */
    fun loadCancel() {
        val login = pendingLogin ?: return
        clearLoginData()
        loadCancel(login.item)
    }

    /**
     * A null item is ignored, so callers can pass a selection that may be empty.
     */
    fun loadDetail(item: ReservationItem?) {
        if (item == null) return
        load(LoginRequiredType.DETAIL, item) {
            planRepository.getReservationDetail(item.reserveNo).also { result ->
                result.data?.takeIf { result.status == WebApiResult.ResultStatus.SUCCESS }
                    ?.let { detailResult.value = it }
            }
        }
    }

    fun loadCancel(item: ReservationItem?) {
        if (item == null) return
        load(LoginRequiredType.CANCEL_DETAIL, item) {
            // scoreInfo is read from the current search's extras when the result arrives; it is
            // null if those extras have not loaded yet.
            planRepository.getReservationCancelDetail(item.reserveNo).also { result ->
                result.data?.takeIf { result.status == WebApiResult.ResultStatus.SUCCESS }
                    // The points to be given come with the list's reservation, not the cancel detail.
                    ?.let { cancelResult.value = CancelResult(it.copy(givePointInfo = item.givePointInfo), listData.value?.scoreInfo) }
            }
        }
    }

    /** One load at a time; errors go to the login, network or system error events. */
    private fun load(type: LoginRequiredType, item: ReservationItem, request: suspend () -> WebApiResult<*>) {
        // A second tap while a load runs is dropped, not queued.
        if (loadJob != null) return
        loadingEvent.value = true
        loadJob = viewModelScope.launch {
            val result = request()
            // Loading is turned off and the job cleared before the result is dispatched, so a
            // handler of the events below may start another load at once.
            loadingEvent.value = false
            loadJob = null
            // Only ERROR is handled here. A SUCCESS with data has already fired detailResult or
            // cancelResult inside request, and any other outcome fires nothing.
            if (result.status == WebApiResult.ResultStatus.ERROR) {
                when {
                    // The login check must come before the plain STATUS_ERROR branch, which would
                    // also match. Errors [E10004, …] go to loginItemEvent. Errors whose first
                    // entry has the message "Sold out" go to messageEvent. A first error with a
                    // blank or missing message goes to systemErrorEvent.
                    result.webApiError == WebApiError.STATUS_ERROR &&
                        result.errors?.any { it.status == STATUS_LOGIN_REQUIRED } == true -> {
                        LoginItem(type, item).also {
                            pendingLogin = it
                            loginItemEvent.value = it
                        }
                    }
                    result.webApiError == WebApiError.STATUS_ERROR ->
                        result.errors?.firstOrNull()?.message?.takeIf { it.isNotBlank() }
                            ?.let { messageEvent.value = TextProvider.fromString(it) }
                            ?: run { systemErrorEvent.value = true }
                    // Any other webApiError, including none, counts as a network error.
                    result.webApiError == WebApiError.SYSTEM_UNAVAILABLE -> systemErrorEvent.value = true
                    else -> networkErrorEvent.value = true
                }
            }
        }
    }

    companion object {
        /**
         * Reservations asked of the repository per page of the current search.
         */
        private const val PAGE_SIZE = 5
        private const val STATUS_LOGIN_REQUIRED = "E10004"
    }
}
