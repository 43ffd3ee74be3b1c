/*
 * Holds the state of a plan search screen. The search condition lives in a SavedStateHandle
 * LiveData, and every change to it restarts a paging search through the reservation repository.
 * Each result plan is expanded into three list rows, a member-point header is put first, separator
 * headers go between plans, and the stream is cached in viewModelScope. Click handlers turn user
 * actions into throttled or single-shot LiveData events for the view. attachMemberPoint must run
 * before pagingFlow is collected, because the header row and the choice of row variant read what
 * it stores.
 */
package viewmodel2

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.flatMap
import androidx.paging.insertHeaderItem
import androidx.paging.insertSeparators
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.modeLabel
import app.ui.util.sortOrderLabel
import app.ui.util.toText
import formatter.ValueDecoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import app.list.ListItem
import app.list2.HeaderItem
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanListExtras
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.presentation.model.analytics.AbTestData
import rentacar.model.NetworkPagingData
import app.searchplan.item.MemberPointItem
import app.searchplan.item.SearchPlanBaseItem
import app.searchplan.item.SearchPlanDetailItem
import app.searchplan.item.SearchPlanNoticeItem
import planitem.SearchPlanPointItem
import app.searchplan.item.SearchPlanPriceItem
import app.searchplan.item.SearchPlanSummaryItem
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import text.TextProvider

/**
 * Shared state for the search list. The condition drives paging and labels, the event LiveData
 * carry clicks to the view, and the per-item helpers return TextProvider values for binding.
 */
open class SearchViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val locationRepository: LocationRepository,
    private val planRepository: ReservationRepository,
    private val rentacarSettingRepository: LoadStatusRepository
        ): ViewModel(), AppLogger {

    /**
     * Stored under "SEARCH_CONDITION", so it survives process recreation. pagingFlow,
     * locationLabel and conditionLabel all derive from it, so any write here starts a new search.
     */
    val condition = savedStateHandle.getLiveData<SearchPlanCondition>("SEARCH_CONDITION")

    fun currentCondition(): SearchPlanCondition? = condition.value

    fun setCondition(searchCondition: SearchPlanCondition) {
        condition.value = searchCondition
    }

    @MainThread
    fun updateCondition(searchCondition: SearchPlanCondition? = currentCondition()) {
        if (searchCondition == null) {
            return
        }
        condition.value = searchCondition
    }

    @MainThread
    fun selectSortPosition(position: Int): SearchPlanCondition.SortType? {
        // The position indexes the enum in declaration order, which is the same order as
        // sortTypeLabels, and an out-of-range index throws. The method returns null and writes
        // nothing when the sort type is unchanged.
        val newSortType = SearchPlanCondition.SortType.values()[position]
        if (newSortType == condition.value?.sortType) {
            return null
        }
        updateCondition(condition.value?.copy(sortType = newSortType))
        return newSortType
    }

    val urlEvent = ClickThrottledLiveData<String>()
    val dialogEvent = ClickThrottledLiveData<Boolean>()
    val planConditionEvent = ClickThrottledLiveData<PlanCondition>()
    val selectedItemEvent = ClickThrottledLiveData<SearchPlanResultItem>()
    val clickEvent = ClickThrottledLiveData<SearchPlanResultItem>()

    /**
     * A plan counts as highly rated at five or more views. For example, 4 views gives false, so
     * reviewCountText is empty.
     */
    fun isHighlyRated(item: SearchPlanResultItem) = item.plan.views >= 5

    /**
     * DISTANCE_ASCENDING is replaced with POPULARITY, and every other sort type is kept. The
     * result is null when no condition is set.
     */
    fun getPopularityCondition() = currentCondition()?.let {
        it.copy(
            sortType = if (it.sortType == SearchPlanCondition.SortType.DISTANCE_ASCENDING) {
                SearchPlanCondition.SortType.POPULARITY
            } else {
                it.sortType
            }
        )
    }

    val dayCountText = SingleLiveEvent2<String>()

    @MainThread
    fun onClickCoupon(item: SearchPlanResultItem) {
        val url = item.coupon.url
        val uri = Uri.parse(url)
        logWarn(this, "onClickCouponMessage", "path=${uri.path}", "url=$url")

        // A coupon link whose path is this reservation step skips the browser and emits a
        // PlanCondition built from the current search. Without a condition, the click is dropped.
        if (uri.path == "/rentacar/reservations/step01/") {
            val searchCondition = currentCondition() ?: return
            planConditionEvent.value = PlanCondition.fromSearchResultItem(searchCondition, item)
            return
        }

        // Once the coupon is not a reservation link, the flag read by loadMemberFlag chooses
        // between the popup and opening the URL.
        val shouldOpenPopup = showMemberPoints

        if (shouldOpenPopup) {
            dialogEvent.value = true
        } else {
            urlEvent.value = url
        }
    }

    @MainThread
    fun onClickItem(item: SearchPlanResultItem) {
        loadingState.value = true
        selectedItemEvent.value = item
    }

    @SuppressLint("SimpleDateFormat")
    fun buildCouponDateText(item: SearchPlanResultItem): SpannableStringBuilder {
        val rawDateText = item.plan.cancelFreeTerm
        val dateBuilder: SpannableStringBuilder
        if (rawDateText.isNullOrBlank()) {
            dateBuilder = SpannableStringBuilder()
            dateBuilder.append(fragment?.getString(R.string.coupon_date_none))
            dateBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, dateBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            val date = dateFormat.parse(rawDateText)
            var dateText: String? = null

            // The same formatter object is reused for output after parsing, so its pattern changes
            // only after parse has run.
            dateFormat.applyPattern("yyyy\u5e74M\u6708d\u65e5")
            if (date != null) {
                dateText = dateFormat.format(date)
            }
            dateBuilder = SpannableStringBuilder()
            dateBuilder.append(fragment?.getString(R.string.coupon_date_rent_label))

            dateBuilder.setSpan(AbsoluteSizeSpan(14, true), 0, dateBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dateBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, dateBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The start index is captured after the label, so the 12dp span covers only the
            // appended date text and not the 14dp label.
            val start = dateBuilder.length
            dateBuilder.append(fragment?.getString(R.string.coupon_date_label, dateText!!))
            dateBuilder.setSpan(AbsoluteSizeSpan(12, true), start, dateBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return dateBuilder
    }

    @SuppressLint("SimpleDateFormat")
    fun couponDateText(item: SearchPlanResultItem): TextProvider {
        val rawDateText = item.plan.cancelFreeTerm
        return if (rawDateText.isNullOrBlank()) {
            TextProvider.fromString("")
        } else {
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            val date = dateFormat.parse(rawDateText)
            dateFormat.applyPattern("yyyy\u5e74M\u6708d\u65e5")
            val dateText = if (date != null) dateFormat.format(date) else null
            TextProvider.fromResource(R.string.coupon_date_label, dateText!!)
        }
    }

    @MainThread
    fun onClickReservation(item: SearchPlanResultItem) {
        val abt = abTestData
        val shouldShowDays = abt?.testCase == "SMJALAN_20536_A" || abt?.testCase == "SMJALAN_20536_B"
        val dayCount = if (!shouldShowDays) {
            ""
        } else {
            val rawDateText = item.plan.cancelFreeTerm
            if (rawDateText.isNullOrBlank()) {
                ""
            } else {
                val today = LocalDate.now()
                val selectedDate = LocalDate.parse(rawDateText, DateTimeFormatter.ofPattern("yyyyMMdd"))
                ChronoUnit.DAYS.between(today, selectedDate).toString()
            }
        }
        dayCountText.value = dayCount

        val searchCondition = currentCondition() ?: return
        planConditionEvent.value = PlanCondition.fromSearchResultItem(searchCondition, item)
    }

    /**
     * Set true by onClickItem before the selected item is emitted.
     */
    val loadingState = SingleLiveEvent2<Boolean>()
    @MainThread fun onItemClickDebounced(item: SearchPlanResultItem) {
        // Repeated taps are passed to ClickThrottledLiveData with a 1000 ms window.
        clickEvent.setValueThrottled(item, 1_000L)
    }

    /**
     * The distance is truncated to whole meters. Values of 1000 and above are shown in kilometers
     * with at most one decimal, so 2300 gives "2.3" and 12345 gives "12.3". A value of 999 stays
     * in meters, and null gives an empty string.
     */
    fun distanceText(item: SearchPlanResultItem): TextProvider =
        item.rentOffice.currentLocationDistance?.toInt()?.let {
            if (it >= 1000) {
                TextProvider.fromResource(R.string.distance_kilometers, DISTANCE_FORMAT.format(it.toDouble() / 1000F))
            } else {
                TextProvider.fromResource(R.string.distance_meters, it)
            }
        } ?: TextProvider.fromString("")

    fun officeText(item: SearchPlanResultItem): TextProvider =
        TextProvider.fromResource(R.string.shop_office_name, item.enterprise.name, item.rentOffice.access)

    fun reviewCountText(item: SearchPlanResultItem): TextProvider =
        if (isHighlyRated(item)) {
            TextProvider.fromResource(R.string.review_count, item.plan.views)
        } else {
            TextProvider.fromString("")
        }

    fun priceText(item: SearchPlanResultItem): TextProvider =
        TextProvider.fromResource(R.string.plan_price, item.plan.totalFee)

    fun planNameText(item: SearchPlanResultItem): TextProvider =
        TextProvider.fromResource(R.string.plan_name, item.plan.id.name)

    fun seatingText(item: SearchPlanResultItem): TextProvider = item.car.capacity.toText()

    fun equipmentText(item: SearchPlanResultItem): TextProvider = item.car.transmissionType.toText()

    fun categoryText(item: SearchPlanResultItem): TextProvider = TextProvider.fromString(item.car.size.name)

    fun modeText(item: SearchPlanResultItem): TextProvider = item.plan.compensationIcon.modeLabel()

    fun hasDate(item: SearchPlanResultItem): Boolean = !item.plan.cancelFreeTerm.isNullOrBlank()

    fun hasCouponMessage(item: SearchPlanResultItem): Boolean = item.coupon.message.isNotBlank()

    fun hasDistance(item: SearchPlanResultItem): Boolean = item.rentOffice.currentLocationDistance != null

    /**
     * A blank message gives empty text. When showMemberPoints is true, the raw message is shown;
     * otherwise the message is wrapped in the coupon_message resource.
     */
    fun couponMessageText(item: SearchPlanResultItem): TextProvider {
        val message = item.coupon.message
        return if (message.isBlank()) {
            TextProvider.fromString("")
        } else if (showMemberPoints) {
            TextProvider.fromString(message)
        } else {
            TextProvider.fromResource(R.string.coupon_message, message)
        }
    }

    /**
     * Maps the expanded flag to level 1 and the collapsed flag to level 0.
     */
    fun expandedLevel(expanded: Boolean): Int = if (expanded) 1 else 0

    fun expandLabel(expanded: Boolean): TextProvider =
        TextProvider.fromResource(if (expanded) R.string.plan_detail_close else R.string.plan_detail_open)

    /**
     * Receives each new search result from pagingFlow before its pages are emitted. The switchMap
     * below then follows only the newest result's extras, so totals from an older search stop
     * flowing.
     */
    protected val pagingTrigger = MutableLiveData<NetworkPagingData<SearchPlanResultItem, SearchPlanListExtras>>()

    private val extrasLiveData = pagingTrigger.switchMap { it.extras }

    val totalCountLiveData: LiveData<Int?> = extrasLiveData.map { it.total }

    fun currentTotalCount(): Int? = totalCountLiveData.value

    val expandedState = SingleLiveEvent2<Boolean>()

    val progressState = SingleLiveEvent2<Boolean>()

    /**
     * Becomes the list's header row. pagingFlow dereferences it with !!, so attachMemberPoint has
     * to run before the flow is collected.
     */
    private var memberPointPresenter  : MemberPointItem? = null
    protected var abTestData  : AbTestData? = null
    /**
     * Used only for getString in buildCouponDateText. It is cleared on the fragment's onDestroy.
     */
    private var fragment  :Fragment? = null

    /**
     * Stays false until loadMemberFlag runs. It changes how onClickCoupon and couponMessageText
     * behave.
     */
    private var showMemberPoints : Boolean = false

    fun attachMemberPoint(memberPointViewModel : PointInfoViewModel, data : AbTestData?, fragment : Fragment?) {
        memberPointPresenter = MemberPointItem(memberPointViewModel, false)
        abTestData = data
        this.fragment = fragment
        fragment?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // The identity check keeps an older fragment's destroy callback from clearing a
                // fragment that was attached later.
                if (this@SearchViewModel.fragment === fragment) {
                    this@SearchViewModel.fragment = null
                }
            }
        })
    }

    open fun createPointItem(item: SearchPlanResultItem): ListItem<SearchViewModel> = SearchPlanPointItem(item)

    /**
     * The row variant depends on the A/B test case. Any other case, or no test data, gives the
     * summary row.
     */
    open fun createItemViewModel(item: SearchPlanResultItem): ListItem<SearchViewModel> =
        if (abTestData?.testCase == "SMJALAN_20536_A") {
            SearchPlanPriceItem(item)
        } else if (abTestData?.testCase == "SMJALAN_20536_B") {
            SearchPlanNoticeItem(item)
        } else {
            SearchPlanSummaryItem(item)
        }

    /**
     * transformLatest cancels emission from the previous search as soon as the condition changes.
     * For each search, it sets expandedState, stores the result in pagingTrigger, and then emits
     * its pages. Each plan becomes three rows in this order: point, detail, variant. The header is
     * inserted first, and cachedIn lets collectors that come back share the loaded pages.
     */
    val pagingFlow : Flow<PagingData<ListItem<SearchViewModel>>> =
        condition.asFlow()
            .transformLatest {
                expandedState.value = true
                planRepository.searchPlans(it)
                    .also { paging -> pagingTrigger.value = paging }
                    .pagingData
                    .let { pagingFlow -> emitAll(pagingFlow) }
            }.map { pagingData ->
                pagingData.flatMap { resultItem ->
                    listOf<ListItem<SearchViewModel>>(
                        createPointItem(resultItem),
                        SearchPlanDetailItem(resultItem),
                        createItemViewModel(resultItem),
                    )
                }
            }.map { it.insertHeaderItem(item = memberPointPresenter!!) }
            .map {
                // A header goes between a plan's last row and the next plan
                it.insertSeparators { before, after ->
                    when {
                        (before is SearchPlanSummaryItem
                                || before is SearchPlanPriceItem
                                || before is SearchPlanNoticeItem)
                                && after is SearchPlanBaseItem -> HeaderItem()
                        else -> null
                    }
                }
            }.cachedIn(viewModelScope)


    /**
     * A single pool exposed so that several RecyclerViews given it can share view holders.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()


    /**
     * A new mediator is built for each condition, and switchMap drops the previous one.
     */
    val locationLabel: LiveData<TextProvider> = condition.switchMap { countForLocation(it) }

    val conditionLabel: LiveData<TextProvider> = condition.map {
        TextProvider.concat(
            ValueDecoder.format(it.rentDateTime),
            TextProvider.fromString(" - "),
            ValueDecoder.format(it.returnDateTime)
        )
    }


    /**
     * Waits for the first resolved location, then removes that source so it runs once, and shows
     * the bare name. After that, it follows the shared total count so the label gains the count
     * when it arrives. The local variable is there so that a re-run removes the count source it
     * added earlier.
     */
    private fun countForLocation(condition: SearchPlanCondition) =
        MediatorLiveData<TextProvider>().also { result ->
            var totalCountLiveData: LiveData<out Int?>? = null
            val location = locationRepository.resolveLocation(condition.rentLocation)
            result.addSource(location) {
                result.removeSource(location)
                result.value = if (it == null) TextProvider.fromString("") else TextProvider.fromString(it.name)

                totalCountLiveData?.also { data -> result.removeSource(data) }
                totalCountLiveData = this.totalCountLiveData
                result.addSource(this.totalCountLiveData) { totalCount -> result.value = locationText(it, totalCount) }
            }
        }

    fun showProgress(){
        progressState.value = true
    }

    /**
     * Reads the repository once; later changes are not seen until this is called again.
     */
    fun loadMemberFlag() {
        showMemberPoints = rentacarSettingRepository.isPending()
    }

    /**
     * Does nothing before attachMemberPoint has created the presenter.
     */
    fun updateMemberPoint(memberPointViewModel: PointInfoViewModel) {
        memberPointPresenter?.hasMemberPoint = memberPointViewModel.hasPointInfo
    }

    companion object {
        /**
         * Adds grouping separators and keeps at most one fraction digit.
         */
        private val DISTANCE_FORMAT: DecimalFormat = DecimalFormat("#,##0.#")

        /**
         * Listed in enum declaration order, which is what lets selectSortPosition map a list
         * position back to a sort type.
         */
        val sortTypeLabels: Array<TextProvider> =
            SearchPlanCondition.SortType.values()
                .map { it.sortOrderLabel() }
                .toTypedArray()

        /**
         * A null location gives empty text, and a null total gives the name alone. Otherwise the
         * count resource is placed before the name.
         */
        private fun locationText(location: Location?, total: Int?): TextProvider =
            if (location == null) {
                TextProvider.fromString("")
            } else if (total == null) {
                TextProvider.fromString(location.name)
            } else {
                TextProvider.concat(
                    TextProvider.fromResource(R.string.location_total_count, total),
                    TextProvider.fromString(location.name)
                )
            }
    }
}
