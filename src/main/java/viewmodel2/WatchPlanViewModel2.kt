/*
 * Loads the stored watch plans and drops those with unusable locations. Plans whose rent time has
 * passed get default dates, and the reservation repository is asked for current results, keeping
 * only plans that a result matches. The list lives in the SavedStateHandle and feeds a plural
 * count text and an emptiness flag. A loading flag, set and cleared on the main thread, keeps
 * refreshes from overlapping. The removal methods update the list at once and change storage in
 * separate coroutines without waiting for them.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ReservationRepository
import app.repository.WatchPlanRepository
import app.util.AppLogger
import kotlinx.coroutines.launch
import app.container.ApiKoinComponent
import rentacar.model.WebApiResult
import java.time.Clock
import java.time.ZonedDateTime
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan
import text.TextProvider

/**
 * [WatchPlan]一覧
 *
 */
class WatchPlanViewModel2(
    private val savedStateHandle: SavedStateHandle,
    private val clock: Clock,
    private val watchPlanRepository: WatchPlanRepository,
    private val planRepository: ReservationRepository,
) : ViewModel(), ApiKoinComponent, AppLogger {

    /**
     * Setting an empty list right after getLiveData replaces any list restored from saved state,
     * so the view starts empty until refreshWatchPlans completes.
     */
    val watchPlans = savedStateHandle.getLiveData<List<SearchedWatchPlan>>(
        "WATCH_PLANS",
    ).apply {
        value = emptyList()
    }

    /**
     * The list size selects the plural form and supplies the count for the quantity string.
     */
    val watchPlanSummary: LiveData<TextProvider> = watchPlans.map { list: List<SearchedWatchPlan> ->
        TextProvider.pluralsText(R.plurals.I7, list.size)
    }

    val watchPlansEmpty: LiveData<Boolean> = watchPlans.map { list: List<SearchedWatchPlan> ->
        list.isEmpty()
    }

    private val loading = MutableLiveData<Boolean>()

    fun attach(fragment: Fragment) {
        // 現状は何もしない
    }

    @MainThread
    fun refreshWatchPlans() {
        // A call made while a refresh is running returns at once instead of starting another
        // request. The flag is cleared only in the finally block below.
        if (loading.value == true) {
            logDebug("refreshWatchPlans", "loading=true")
            return
        }

        loading.value = true

        // These values are taken once before launching, so every plan is compared against the same
        // instant and given the same default dates.
        val nowZonedDateTime = ZonedDateTime.now(clock)
        val defaultRentDateTime = SearchPlanCondition.getDefaultRentDateTime(clock)
        val defaultReturnDateTime = SearchPlanCondition.getDefaultReturnDateTime(defaultRentDateTime)

        logDebug(
            "refreshWatchPlans",
            "defaultRentDate=$defaultRentDateTime",
            "defaultReturnDate=$defaultReturnDateTime",
        )

        viewModelScope.launch {
            try {
                val allWatchPlans = watchPlanRepository.getWatchPlans()
                val watchPlanItems = allWatchPlans.mapNotNull { watchPlan0: WatchPlan ->
                    var watchPlan = watchPlan0
                    val rentLocationNameLocation = watchPlan.rentLocationName.locationId
                    // A rent location that is the current position but has no coordinates, or an
                    // area with a blank code, cannot be searched, so the plan is dropped.
                    if (rentLocationNameLocation.isCurrentLocation && rentLocationNameLocation.latLng == null) {
                        // 現在地が設定されていない
                        return@mapNotNull null
                    }
                    if (!rentLocationNameLocation.isCurrentLocation && rentLocationNameLocation.code.value.isBlank()) {
                        // 地域コードが設定されていない
                        return@mapNotNull null
                    }
                    val returnLocationId = watchPlan.returnLocationId
                    // A missing return location is allowed; only one that is present is checked
                    // the same way.
                    if (returnLocationId != null) {
                        if (returnLocationId.isCurrentLocation && returnLocationId.latLng == null) {
                            // 現在地が設定されていない
                            return@mapNotNull null
                        }
                        if (!returnLocationId.isCurrentLocation && returnLocationId.code.value.isBlank()) {
                            // 地域コードが設定されていない
                            return@mapNotNull null
                        }
                    }

                    // The check uses >=, so a rent time equal to now counts as expired. For
                    // example, a plan renting at 10:00 checked at 10:00 gets the default rent and
                    // return dates and is flagged as defaulted.
                    val expired = nowZonedDateTime >= watchPlan.rentDateTime
                    if (expired) {
                        // 貸出日時を過ぎている場合はデフォルトの日時に置き換える
                        watchPlan = watchPlan.copy(
                            rentDateTime = defaultRentDateTime,
                            returnDateTime = defaultReturnDateTime,
                        )
                    }
                    SearchedWatchPlan(watchPlan = watchPlan, defaultRentDateTime = expired)
                }
                this@WatchPlanViewModel2.logDebug(
                    "refreshWatchPlans",
                    "loadWatchPlans",
                    "watchPlans.size=${watchPlanItems.size}",
                    "items=$watchPlanItems",
                )
                when {
                    watchPlanItems.isNotEmpty() -> {
                        val response = planRepository.getWatchPlanResults(watchPlanItems.map { item: SearchedWatchPlan -> item.watchPlan })
                        when (response.status) {
                            WebApiResult.ResultStatus.SUCCESS -> {
                                // Each result is paired with the first watch plan that has the
                                // same plan id and rent office id. Unmatched results are logged
                                // and dropped, and watch plans without any result disappear from
                                // the list.
                                val watchPlanItemsMap = response.data?.mapNotNull { item: SearchPlanResultItem ->
                                    watchPlanItems.find { watchPlanItem ->
                                        watchPlanItem.watchPlan.planId == item.plan.id.value &&
                                                watchPlanItem.watchPlan.rentOfficeId == item.rentOffice.id.value
                                    }?.copy(
                                        searchItem = item,
                                    ) ?: run {
                                        this@WatchPlanViewModel2.logWarn(
                                            "refreshWatchPlans",
                                            "not found",
                                            "planId=${item.plan}",
                                            "rentOfficeId=${item.rentOffice}",
                                        )
                                        null
                                    }
                                }
                                // A success with null data yields an empty list.
                                watchPlans.value = watchPlanItemsMap?.toMutableList() ?: emptyList()
                            }
                            else -> {
                                // On any non-success status the current list is kept unchanged.
                                this@WatchPlanViewModel2.logWarn("refreshWatchPlans", "error", "response=$response")
                            }
                        }
                    }
                    else -> {
                        // 初期化
                        watchPlans.value = emptyList()
                    }
                }
            } finally {
                // Runs even when a request throws or the coroutine is cancelled, so later
                // refreshes are not blocked.
                loading.value = false
            }
        }
    }

    /**
     * [WatchPlan]一覧を再通知する
     *
     */
    fun republishWatchPlans() {
        // Assigning the same list again makes observers receive it once more; a null value leaves
        // nothing to republish.
        watchPlans.value?.let { value ->
            watchPlans.value = value
        }
    }

    /**
     * [WatchPlan]の全削除
     *
     */
    fun removeAllWatchPlans() {
        logWarn("removeAllWatchPlans", "")
        // Storage is cleared in the background while the shown list is emptied at once, without
        // waiting for the clear to finish.
        viewModelScope.launch {
            watchPlanRepository.clearWatchPlans()
        }
        watchPlans.value = emptyList()
    }

    /**
     * [WatchPlan]の削除
     *
     */
    fun removeWatchPlan(item: SearchedWatchPlan?) {
        if (item == null) {
            return
        }

        logWarn("removeWatchPlan", "item=$item")
        (watchPlans.value?.toMutableList())?.apply {
            // Storage removal runs in the background, and the copy drops the first element equal
            // to item. A null list becomes an empty one.
            viewModelScope.launch {
                watchPlanRepository.removeWatchPlan(item.watchPlan)
            }
            this.remove(item)
        }.also {
            watchPlans.value = it ?: emptyList()
        }
    }

    fun hasWatchPlans(): Boolean {
        // A null list counts as having no plans.
        return watchPlans.value?.isNotEmpty() == true
    }
}
