/*
 * Drives a map screen that searches rental offices for a plan condition and exposes the results, a
 * title, the rental period text and one-off UI events as LiveData. runSearch rejects repeated or
 * overlapping searches and publishes the condition, which feeds locationTitle and periodText. It
 * then fetches offices in pages of up to 20 inside a coroutine, continuing through
 * searchFromOffset until the reported total or 50 items is reached. Each finished or failed search
 * clears loadingEvent, waits two seconds and replays any condition that arrived meanwhile through
 * checkToRetry. The map center is kept in SavedStateHandle, and selectOffice moves the selection
 * flag that marks the highlighted marker.
 */
package viewmodel2

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.repository.LocationProvider
import app.repository.LocationRepository
import app.repository.ReservationRepository
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import formatter.ValueDecoder
import app.util.AppLogger
import com.google.android.gms.maps.GoogleMap as CustomMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest
import net.brisavik.android.rentacar.domain.vo.SearchOfficeResultItem
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import rentacar.model.WebApiResult
import text.TextProvider

class SearchMapViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val planRepository: ReservationRepository,
    private val locationRepository: LocationRepository,
    private val myLocationRepository: LocationProvider
) : ViewModel(), AppLogger {

    companion object {

        /**
         * Returns empty text with no location and just the name with no count. Otherwise it
         * returns the formatted count followed by the name.
         */
        private fun formatTitle(location: Location?, count: Int?): TextProvider {
            return with(TextProvider.uiTextFactory) {
                when {
                    location == null -> text("")
                    count == null -> text(location.name)
                    else -> concat(
                        format(R.string.search_map_title_count, count),
                        text(location.name)
                    )
                }
            }
        }
    }

    /**
     * Backed by the SavedStateHandle key, so the center is restored with the saved state; it is
     * written only by updateCenter with force.
     */
    private val centerPosition = savedStateHandle.getLiveData<LatLng>("CENTER_POSITION")
    /**
     * Null until runSearch or setMyLocationButtonEnabled sets it; runSearch fills it only while
     * null, so a value set earlier is kept.
     */
    val myLocationButtonEnabled = savedStateHandle.getLiveData<Boolean>("MY_LOCATION_BUTTON")
    /**
     * Set by runSearch before the request starts, so the title and period update before results
     * arrive.
     */
    private val searchCondition = MutableLiveData<SearchPlanCondition>()
    /**
     * Only ever set to true; each set makes searchResults re-emit the latest searchState.
     */
    private val isMapLoading = MutableLiveData<Boolean>()

    /**
     * Null before the first search and after reset; every update replaces the whole value.
     */
    val searchState = MutableLiveData<SearchOfficeResult?>()
    val searchResults: LiveData<SearchOfficeResult?>
    val locationTitle: LiveData<TextProvider>
    val periodText: LiveData<TextProvider>

    val loadingEvent = SingleLiveEvent2<Boolean>()
    val errorEvent = ClickThrottledLiveData<Boolean>()

    val emptyResultEvent = ClickThrottledLiveData<Boolean>()
    val reloadEvent = SingleLiveEvent2<Boolean>()
    val retryEvent = SingleLiveEvent2<Boolean>()
    val refreshEvent = SingleLiveEvent2<Boolean>()

    /**
     * autoCenterPending is true at construction and after reset, and consumeAutoCenter hands it
     * out once; lastLatLng holds the last valid point given to updateCenter, forced or not.
     */
    private val myLocationRequest = MyLocationRequest()
    private var autoCenterPending: Boolean = true
    private var lastLatLng: LatLng? = null

    /**
     * Only the latest condition requested while loading is kept; earlier ones are overwritten.
     */
    private var pendingCondition: SearchPlanCondition? = null

    init {
        // 検索結果表示のデータソース
        searchResults = MediatorLiveData<SearchOfficeResult?>().apply {
            // Updates from searchState are only cached here, so searchResults emits nothing until
            // isMapLoading is set. A selectOffice change therefore stays hidden from this stream
            // until the next isMapLoading set.
            var lastState: SearchOfficeResult? = null
            addSource(searchState) {
                lastState = it
            }
            addSource(isMapLoading) {
                value = lastState
            }
        }
        // サーチ条件からロケーション名を探して結果件数を添えてタイトルに表示
        locationTitle = searchCondition.switchMap { condition ->
            locationRepository.resolveLocation(condition.rentLocation)
                .switchMap { location ->
                    // 検索結果のみ変化する
                    searchState.map<SearchOfficeResult?, TextProvider> {
                        // The count is the number of loaded items (50 at most), not totalOffice,
                        // and the title re-renders on every searchState change.
                        formatTitle(location, it?.list?.size)
                    }
                }
        }
        // RentDateTime-ReturnDateTime形式に変換
        periodText = searchCondition.map { condition ->
            with(TextProvider.uiTextFactory) {
                // Produces the formatted rent time, " - ", then the formatted return time.
                concat(
                    ValueDecoder.format(condition.rentDateTime),
                    text(" - "),
                    ValueDecoder.format(condition.returnDateTime)
                )
            }
        }
    }

    // 検索完了ごとにデータ更新される
    data class SearchOfficeResult(
        val list: List<SelectableSearchOfficeResultItem>,
        val condition: SearchPlanCondition,
        val error: Boolean = false
    )

    data class SelectableSearchOfficeResultItem(
        val item: SearchOfficeResultItem, val selected: Boolean
    )

    /** 現在検索されている場所情報を取得する */
    val searchLocation: Location?
        get() = searchState.value?.condition?.rentLocation

    fun requestRefresh() {
        refreshEvent.value = true
    }

    fun requestRetry() {
        retryEvent.value = true
    }

    fun requestReload() {
        reloadEvent.value = true
    }

    fun setMyLocationButtonEnabled(enable: Boolean) {
        myLocationButtonEnabled.value = enable
    }

    /**
     * Both coordinates being 0.0 counts as unset, so (0.0, 10.0) is valid but (0.0, 0.0) is
     * rejected.
     */
    fun isValidLatLng(latLng: LatLng?): Boolean {
        // latLng が Null またはデフォルト値の場合無効
        return latLng != null && (latLng.latitude != 0.0 || latLng.longitude != 0.0)
    }

    @MainThread
    fun runSearch(
        condition: SearchPlanCondition?,
        map: CustomMap?,
        success: (SearchPlanCondition, Int) -> Unit,
        error: ((SearchPlanCondition) -> Unit)
    ) {
        if (condition == null) return

        logDebug(this, "search", "loadingEvent=${loadingEvent.value}")
        // 検索中に開始された場合は保留させる
        if (loadingEvent.value == true) {
            pendingCondition = condition
            return
        }
        // 同一条件の再検索を禁止
        val state = searchState.value
        // Relies on SearchPlanCondition equality; a state marked as error lets the same condition
        // run again.
        if (state != null && !state.error && state.condition == condition) {
            // 検索状態と検索条件と同一なら実行しない
            logWarn(this, "search", "already searched", "list.size=${state.list.size}")
            return
        }
        // Set before launching so a call arriving during the request is held as pending.
        loadingEvent.value = true
        // 保留中の検索条件をクリアする
        pendingCondition = null

        val initialCenter = condition.rentLocation

        // For these location types the location id must carry coordinates; the !! throws if it is
        // null.
        if (initialCenter.isMyLocationOrHere) {
            val lat = initialCenter.locationId.latLng!!
            updateCenter(lat)
        }

        // 地点名に現在地が選択されている場合に表示する
        if (myLocationButtonEnabled.value == null) {
            val type = initialCenter.locationId.type
            setMyLocationButtonEnabled(type == LocationId.LocationType.MY_LOCATION)
        }

        // 検索条件変化を通知
        searchCondition.value = condition

        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // First page: offset 0, up to 20 offices, one plan each, cheapest first.
            val searchOfficeResultItems = planRepository.searchOffices(
                condition = condition,
                offset = 0,
                officeLimit = 20,
                planLimit = 1,
                planSortBy = SearchPlanCondition.SortType.PRICE_ASCENDING
            )
            when (searchOfficeResultItems.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    val result = searchOfficeResultItems.data!!
                    // 同じ店舗をマーカー選択する
                    val prevOfficeId =
                        searchState.value?.list?.find { it.selected }?.item?.officePlan?.officeInfo?.id?.value
                    // 前回のIDと一致する店舗があればそれを選択する
                    val selectedIndex = prevOfficeId?.let { id ->
                        result.officeList.indexOfFirst {
                            it.officePlan.officeInfo.id.value == id
                        }.coerceAtLeast(0)
                    } ?: 0

                    logDebug(
                        this@SearchMapViewModel,
                        "search",
                        "status=${searchOfficeResultItems.status}",
                        "totalOffice=${result.totalOffice}",
                        "prevOfficeId=$prevOfficeId",
                        "selectedIndex=$selectedIndex"
                    )

                    // 選択済みアイテムとして変換
                    val items = result.officeList
                        .mapIndexed { index, officeItem ->
                            SelectableSearchOfficeResultItem(officeItem, index == selectedIndex)
                        }

                    // Invoked again after every later page, so the callback can fire several times
                    // for one search.
                    success.invoke(condition, result.totalOffice)

                    val offset = result.officeList.size

                    // With totalOffice 45 and 20 items loaded, paging continues at offset 20.
                    if (result.totalOffice > offset) {

                        searchFromOffset(condition, items, offset, map, success, error)

                    } else {

                        // Raised only when the first page is the last page and is empty.
                        if (items.isEmpty()) {
                            emptyResultEvent.value = true
                        }

                        searchState.value = SearchOfficeResult(items, condition)

                        // Must follow the searchState update so that searchResults emits the new
                        // list.
                        isMapLoading.value = true
                        loadingEvent.value = false

                        // A condition held during loading is replayed only after this pause; a
                        // call made during the pause runs at once because loadingEvent is already
                        // false.
                        delay(2000)

                        checkToRetry(condition, map, success, error)
                    }
                }
                else -> {
                    logWarn(
                        this@SearchMapViewModel,
                        "search",
                        "error",
                        "response=${searchOfficeResultItems}"
                    )
                    errorEvent.value = true
                    loadingEvent.value = false
                    // Keeps the old list but marks it as an error with the new condition; with no
                    // earlier state it stays null.
                    searchState.value = searchState.value?.copy(condition = condition, error = true)
                    delay(2000)

                    // When no center was ever saved, the current camera target becomes the center.
                    if (resolveCenter() == null) {
                        updateCenter(map?.getCameraPosition()?.target)
                    }

                    error.invoke(condition)

                    checkToRetry(condition, map, success, error)
                }
            }
        }
    }

    @MainThread
    private suspend fun searchFromOffset(
        condition: SearchPlanCondition,
        items: List<SelectableSearchOfficeResultItem>,
        offset: Int,
        map: CustomMap?,
        onStart: (SearchPlanCondition, Int) -> Unit,
        onError: ((SearchPlanCondition) -> Unit)
    ) {

        // Caps the total at 50: offset 20 gives a limit of 20 and offset 40 gives 10.
        val limit = minOf(20, 50 - offset)

        logDebug(this, "searchContinued", "offset=$offset", "officeLimit=$limit")

        val searchOfficeResultItems = planRepository.searchOffices(
            condition = condition,
            offset = offset,
            officeLimit = limit,
            planLimit = 1,
            planSortBy = SearchPlanCondition.SortType.PRICE_ASCENDING
        )

        when (searchOfficeResultItems.status) {
            WebApiResult.ResultStatus.SUCCESS -> {
                logDebug(this@SearchMapViewModel, "searchContinued", "status=${searchOfficeResultItems.status}")
                val result = searchOfficeResultItems.data!!
                // 同じ店舗をマーカー選択する
                val prevOfficeId = searchState.value?.list?.find { it.selected }?.item?.officePlan?.officeInfo?.id?.value

                // When the earlier selection appears on this page, flags on already-loaded items
                // are cleared. That removes the index-0 default from the first page, so only this
                // page's match stays selected.
                val pageHasPrev = prevOfficeId != null &&
                    result.officeList.any { it.officePlan.officeInfo.id.value == prevOfficeId }

                // 選択済みアイテムとして変換
                val newItems = (if (pageHasPrev) items.map { it.copy(selected = false) } else items).toMutableList()
                newItems.addAll(
                    result.officeList
                        .map { officeItem ->
                            SelectableSearchOfficeResultItem(officeItem, prevOfficeId != null && officeItem.officePlan.officeInfo.id.value == prevOfficeId)
                        }
                )

                onStart.invoke(condition, result.totalOffice)

                // Counts all items gathered so far and becomes the next offset.
                val nextOffset = newItems.size

                // With totalOffice 100, pages of 20, 20 and 10 stop at 50 items.
                if (result.totalOffice > nextOffset && 50 > nextOffset) {

                    searchFromOffset(condition, newItems, nextOffset, map, onStart, onError)

                } else {

                    searchState.value = SearchOfficeResult(newItems, condition)

                    isMapLoading.value = true
                    loadingEvent.value = false

                    delay(2000)

                    checkToRetry(condition, map, onStart, onError)
                }
            }
            else -> {
                logWarn(
                    this@SearchMapViewModel,
                    "searchContinued",
                    "error",
                    "response=${searchOfficeResultItems}"
                )
                errorEvent.value = true
                loadingEvent.value = false
                // Same error handling as the first page; items from pages already loaded are
                // dropped.
                searchState.value = searchState.value?.copy(condition = condition, error = true)
                delay(2000)

                if (resolveCenter() == null) {
                    updateCenter(map?.getCameraPosition()?.target)
                }

                onError.invoke(condition)

                checkToRetry(condition, map, onStart, onError)
            }
        }
    }

    /**
     * Indexes the current result list; an out-of-range position or no state gives null.
     */
    fun getOfficeItem(position: Int): SearchOfficeResultItem? {
        return searchState.value?.list?.getOrNull(position)?.item
    }

    /** 指定店舗を選択し、選択が解除された店舗を返す。既に選択済みの場合はnullを返す */
    fun selectOffice(item: SearchOfficeResultItem): SearchOfficeResultItem? {
        val officeId = item.officePlan.officeInfo.id.value
        val selected = searchState.value?.list?.find { it.selected }

        if (selected != null && selected.item.officePlan.officeInfo.id.value == officeId) {
            // 選択状態と同じなので実行しない
            return null
        }

        // Sets the matching office and clears the previous one; with a null state searchState
        // stays null.
        searchState.value = searchState.value?.let { state ->
            state.copy(list = state.list.map {
                when {
                    it.item.officePlan.officeInfo.id.value == officeId -> it.copy(selected = true)
                    it.selected -> it.copy(selected = false)
                    else -> it
                }
            })
        }

        // Also null when nothing was selected before.
        return selected?.item
    }

    /**
     * With force false only lastLatLng changes, which only resolveCenter(false) reads.
     */
    fun updateCenter(lat: LatLng?, force: Boolean = true) {
        if (!isValidLatLng(lat)) return

        if (force) {
            centerPosition.value = lat
        }
        lastLatLng = lat
    }

    /**
     * A null context returns before anything changes. Setting isMapLoading makes searchResults
     * re-emit the cached state, and only the bottom padding is applied.
     */
    fun setupMap(context: Context?, map: CustomMap, paddingBottom: Int?) {
        context ?: return

        logDebug(this, "setupMap", "paddingBottom=${paddingBottom}")

        isMapLoading.value = true
        if (paddingBottom != null) {
            map.setPadding(0, 0, 0, paddingBottom)
        }

        // Skipped while the button state is still null.
        myLocationButtonEnabled.value?.let {
            setupMyLocation(context, map, it)
        }
        // マーカーのタップを常に消費する
        map.setOnMarkerClickListener { true }
    }

    /**
     * Enables the location layer and button only inside onResolve, after the location settings
     * check. If the flag, location services or permission is missing, both are turned off at once.
     */
    @SuppressLint("MissingPermission")
    fun setupMyLocation(context: Context?, map: CustomMap?, showMyLocation: Boolean) {
        context ?: return
        map ?: return

        if (showMyLocation && myLocationRepository.isLocationEnabled() && myLocationRepository.hasLocationPermission()) {
            myLocationRepository.checkLocationSettings(
                context,
                myLocationRequest.locationRequest,
                onResolve = { _, _ ->
                    // [GOOGLEMAP]ロケーションをONにする
                    map.setMyLocationEnabled(true)
                    // [GOOGLEMAP]ロケーション設定ボタンの表示設定
                    map.getUiSettings().setMyLocationButtonEnabled(true)
                }
            )
        } else {
            // [GOOGLEMAP]ロケーションをOFFにする
            map.setMyLocationEnabled(false)
            // [GOOGLEMAP]ロケーション設定ボタンの表示設定
            map.getUiSettings().setMyLocationButtonEnabled(false)
        }
    }

    /**
     * Takes the pending condition once. A condition equal to the one that just finished is
     * dropped; any other starts a new runSearch, which can still hit the repeat guard.
     */
    private fun checkToRetry(
        condition: SearchPlanCondition,
        map: CustomMap?,
        onStart: (SearchPlanCondition, Int) -> Unit,
        onError: ((SearchPlanCondition) -> Unit)
    ) {
        val pending = pendingCondition ?: return
        pendingCondition = null

        if (condition != pending) {
            logDebug(this@SearchMapViewModel, "checkToRetry", "start")
            runSearch(pending, map, onStart, onError)
        }
    }

    /**
     * Clearing searchState lifts the repeat guard, and setting isMapLoading makes searchResults
     * emit null. centerPosition and pendingCondition are left unchanged.
     */
    fun reset() {
        autoCenterPending = true
        searchState.value = null
        isMapLoading.value = true
        lastLatLng = null
    }

    /**
     * True only on the first call after construction or reset.
     */
    fun consumeAutoCenter(): Boolean {
        val pending = autoCenterPending
        autoCenterPending = false
        return pending
    }

    /**
     * With auto, only the saved center is used; otherwise the last updateCenter point wins,
     * falling back to the saved center.
     */
    fun resolveCenter(auto: Boolean = true): LatLng? {
        return if (auto) {
            centerPosition.value
        } else {
            lastLatLng ?: centerPosition.value
        }
    }

}
