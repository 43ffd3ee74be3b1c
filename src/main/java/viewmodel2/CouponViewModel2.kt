/*
 * Holds the state of a coupon list screen and runs three repository calls: loading the list,
 * acquiring one coupon and acquiring all coupons. A loaded list goes into couponList, and
 * couponState merges it with the category-expanded flag, carrying each item's caution-expanded
 * state over from the previous build. Each acquire call is guarded by dialogLoading and tracked by
 * its own Job, and it reports results through one-shot events. Login-required errors store the
 * pending coupon, or the all flag, in SavedStateHandle so that onLoginSuccess or onLoginCancelled
 * can resume from it. The build* methods turn a Coupon into TextProvider labels, and the period
 * methods expect at least one must-return period, because an empty list makes first() throw.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.search.livedata.ClickThrottledDelayedLiveData
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.DelayedLiveData
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CouponAcquiredInfo
import net.brisavik.android.rentacar.domain.vo.Coupon
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import app.repository.ReservationRepository
import text.TextProvider
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

/**
 * Takes the SavedStateHandle that keeps pending-login state and the repository that serves the
 * list and both acquire calls.
 */
class CouponViewModel2(
    private val savedStateHandle: SavedStateHandle,
    private val planRepository: ReservationRepository,
) : ViewModel(), AppLogger {

    /**
     * Latest list from refresh or updateItemStatus. It is read only through couponState, so any
     * write here rebuilds the list items.
     */
    private val couponList = MutableLiveData<List<Coupon>>()
    /**
     * Snapshot the screen renders: the built items plus whether the category section is expanded.
     */
    data class CouponData(
        val couponList: List<CouponItemData>,
        val expandedCategory: Boolean,
    ) {
        // position is the index in the whole list. itemIndex separates coupons that share an id
        // and category, so each one's caution state survives a rebuild.
        data class CouponItemData(
            val item: Coupon,
            val cautionExpanded: Boolean,
            val position: Int,
            val itemIndex: Int,
        )

        companion object {
            /**
             * Builds the list items for [newItems], keeping the caution expanded state of matching [oldItems].
             * itemIndex is the index among coupons with the same id and category.
             */
            fun buildItems(
                newItems: List<Coupon>,
                oldItems: List<CouponItemData>?,
            ): List<CouponItemData> {
                // For [A(id 1, cat X), B(id 2, cat X), C(id 1, cat X)], itemIndex comes out 0, 0,
                // 1 and position comes out 0, 1, 2. The filter runs once per item, so the cost
                // grows with the square of the list size.
                return newItems.mapIndexed { index, item ->
                    val itemIndex =
                        newItems.filter { it.id == item.id && it.category == item.category }
                            .indexOfFirst { it === item }
                    CouponItemData(
                        item = item,
                        cautionExpanded = oldItems?.find {
                            // An old item matches only when id, category and itemIndex all agree.
                            // No match, or no old list, yields false.
                            it.item.id == item.id && it.item.category == item.category && it.itemIndex == itemIndex
                        }?.cautionExpanded ?: false,
                        position = index,
                        itemIndex = itemIndex
                    )
                }
            }
        }
    }

    /**
     * Backs the category-expanded flag; null counts as collapsed.
     */
    private val expandedCategory = MutableLiveData<Boolean>()

    /**
     * Each Job is kept so that a repeat call or cancelCouponApi can cancel it, and each coupon
     * call nulls its field in finally.
     */
    private var refreshJob: Job? = null
    private var getJob: Job? = null
    private var getAllJob: Job? = null

    /** Coupon waiting for login before it can be acquired */
    private val requiredCoupon = savedStateHandle.getLiveData<Coupon>(KEY_REQUIRED_COUPON)

    /** Whether all coupons are waiting for login before they can be acquired */
    private val requiredCouponAll = savedStateHandle.getLiveData<Boolean>(KEY_REQUIRED_COUPON_ALL)

    /** Login is required */
    val requiredErrorEvent = SingleLiveEvent2<Boolean>()

    /**
     * Spinner flag for a refresh made without the dialog option. refresh returns early whenever it
     * is true.
     */
    val isLoading = MutableLiveData<Boolean>()

    /**
     * Blocking flag shared by both acquire calls and refresh(true). Each of them returns early
     * while it is true.
     */
    val dialogLoading = MutableLiveData<Boolean>()

    val refreshErrorEvent = SingleLiveEvent2<Boolean>()

    val messageResource = SingleLiveEvent2<TextProvider>()

    val errorDialogEvent = SingleLiveEvent2<Boolean>()

    /**
     * Size of the last list seen by couponState's source, so it only updates while couponState has
     * an active observer.
     */
    val couponCount = MutableLiveData<Int>()

    val expandCategoryEvent = ClickThrottledLiveData<Coupon.Category>()
    val openDialogEvent = ClickThrottledLiveData<Boolean>()

    /**
     * Set directly by requestLogin, and set 200 ms later by onLoginCancelled when nothing was
     * pending.
     */
    val loginRequestEvent = ClickThrottledDelayedLiveData<Boolean>()

    val acquiredInfoEvent = SingleLiveEvent2<CouponAcquiredInfo>()
    val acquiredCoupons = SingleLiveEvent2<List<Coupon>>()
    val emptyEvent = SingleLiveEvent2<Boolean>()

    /**
     * Identifies the item whose caution section was just opened, by coupon id and list position.
     */
    data class CautionExpandData(val couponId: Int, val position: Int)

    val cautionExpandEvents = DelayedLiveData<CautionExpandData>()

    val contactMessageEvent = ClickThrottledLiveData<TextProvider>()

    val hasCouponsEvent = SingleLiveEvent2<Boolean>()

    /**
     * Combined list state. It is built in init from couponList and expandedCategory, and it is
     * also written directly by clear and toggleCautionExpanded.
     */
    val couponState = MediatorLiveData<CouponData>()

    init {
        // On a new list, this updates the count, rebuilds the items while keeping matching caution
        // states, and keeps the current expanded flag.
        couponState.addSource(couponList) { list ->
            couponCount.value = list.size
            val oldItems = couponState.value
            val newItems = CouponData.buildItems(list, oldItems?.couponList)
            couponState.value = CouponData(newItems, expandedCategory.value == true)
        }
        // On a flag change only the flag is replaced. The existing items are kept, or an empty
        // list is used before any list exists.
        couponState.addSource(expandedCategory) { expanded ->
            val oldItems = couponState.value
            couponState.value = CouponData(oldItems?.couponList ?: emptyList(), expanded)
        }
    }

    /**
     * A null begin date gives empty raw text; otherwise the month and day fill the resource.
     */
    fun buildExpireDateText(item: Coupon): TextProvider =
        item.priorDistributeUsableBeginAt?.let {
            TextProvider.factory.text(
                R.string.coupon_usable_begin_date,
                it.monthValue,
                it.dayOfMonth
            )
        } ?: TextProvider.factory.raw("")

    fun buildTitle(item: Coupon): TextProvider =
        TextProvider.factory.text(
            R.string.coupon_title,
            item.enterpriseName ?: ""
        )

    /**
     * A null maxUseForDisplay gives empty raw text.
     */
    fun buildDiscountLabel(item: Coupon): TextProvider =
        item.maxUseForDisplay?.let { TextProvider.factory.text(R.string.coupon_discount, it) }
            ?: TextProvider.factory.raw("")

    fun buildUsableCountLabel(item: Coupon): TextProvider =
        TextProvider.factory.text(R.string.coupon_min_charge, item.minCharge)

    /**
     * With two or more must-return periods the text is empty. With one, it is filled only when the
     * table, usable and must-return periods all match, giving the all-same status, a line break
     * and the shared date range.
     */
    fun buildPeriodText(item: Coupon): TextProvider {
        val list = mutableListOf<TextProvider>()

        if (item.mustReturnPeriods.size >= 2) {
            list.add(TextProvider.factory.raw(""))
        } else {
            // first() throws on an empty list, so a Coupon needs at least one must-return period
            // here.
            val returnPeriod = item.mustReturnPeriods.first()
            when {
                (item.getTableBeginAt == item.usableBeginAt) && (item.getTableEndAt == item.usableEndAt) -> when {
                    (item.getTableBeginAt == returnPeriod.mustReturnBeginAt) && (item.getTableEndAt == returnPeriod.mustReturnEndAt) -> {
                        list.add(TextProvider.factory.text(R.string.coupon_period_status_all_same))
                        list.add(TextProvider.factory.raw("\n"))
                        list.add(
                            TextProvider.factory.text(
                                R.string.coupon_period_range,
                                item.getTableBeginAt.year,
                                item.getTableBeginAt.monthValue,
                                item.getTableBeginAt.dayOfMonth,
                                item.getTableEndAt.year,
                                item.getTableEndAt.monthValue,
                                item.getTableEndAt.dayOfMonth,
                            )
                        )
                    }
                    else -> list.add(TextProvider.factory.raw(""))
                }
                else -> list.add(TextProvider.factory.raw(""))
            }
        }

        // Every path adds at least one part, and concat joins the parts in order.
        return TextProvider.factory.concat(*list.toTypedArray())
    }

    /**
     * Picks one status string. With two or more return periods the result is usable_same if table
     * equals usable, else other. With one period, table equal to usable gives all_same when it
     * also equals the return period, else usable_same. Otherwise the result is return_same when
     * table equals return, usable_return_same when usable equals return, and other in every
     * remaining case.
     */
    fun buildPeriodStatus(item: Coupon): TextProvider {
        val resId = if (item.mustReturnPeriods.size >= 2) {
            when ((item.getTableBeginAt == item.usableBeginAt) && (item.getTableEndAt == item.usableEndAt)) {
                true -> R.string.coupon_period_status_usable_same
                else -> R.string.coupon_period_status_other
            }
        } else {
            // Example: table 1–5, usable 2–6 and return 2–6 fail the first test and the
            // return_same test, so the result is usable_return_same.
            val returnPeriod = item.mustReturnPeriods.first()
            when ((item.getTableBeginAt == item.usableBeginAt) && (item.getTableEndAt == item.usableEndAt)) {
                true -> when {
                    (item.getTableBeginAt == returnPeriod.mustReturnBeginAt) && (item.getTableEndAt == returnPeriod.mustReturnEndAt) -> R.string.coupon_period_status_all_same
                    else -> R.string.coupon_period_status_usable_same
                }
                else -> when {
                    (item.getTableBeginAt == returnPeriod.mustReturnBeginAt) && (item.getTableEndAt == returnPeriod.mustReturnEndAt) -> R.string.coupon_period_status_return_same
                    (item.usableBeginAt == returnPeriod.mustReturnBeginAt) && (item.usableEndAt == returnPeriod.mustReturnEndAt) -> R.string.coupon_period_status_usable_return_same
                    else -> R.string.coupon_period_status_other
                }
            }
        }

        return TextProvider.factory.text(resId)
    }

    /**
     * Lists date ranges separated by line breaks. It always starts with the table range and then
     * adds only the ranges that differ from it, following the same cases as buildPeriodStatus.
     */
    fun buildPeriodDetails(item: Coupon): TextProvider {
        val list = mutableListOf<TextProvider>().apply {

            add(
                TextProvider.factory.text(
                    R.string.coupon_period_range,
                    item.getTableBeginAt.year,
                    item.getTableBeginAt.monthValue,
                    item.getTableBeginAt.dayOfMonth,
                    item.getTableEndAt.year,
                    item.getTableEndAt.monthValue,
                    item.getTableEndAt.dayOfMonth,
                )
            )

            // With multiple return periods, the usable range is added when it differs from the
            // table range, then every return period follows in list order.
            if (item.mustReturnPeriods.size >= 2) {
                when ((item.getTableBeginAt == item.usableBeginAt) && (item.getTableEndAt == item.usableEndAt)) {
                    false -> {
                        add(TextProvider.factory.raw("\n"))
                        add(
                            TextProvider.factory.text(
                                R.string.coupon_period_range,
                                item.usableBeginAt.year,
                                item.usableBeginAt.monthValue,
                                item.usableBeginAt.dayOfMonth,
                                item.usableEndAt.year,
                                item.usableEndAt.monthValue,
                                item.usableEndAt.dayOfMonth
                            )
                        )
                    }
                    else -> {
                        // nop
                    }
                }
                item.mustReturnPeriods.forEach {
                    add(TextProvider.factory.raw("\n"))
                    add(
                        TextProvider.factory.text(
                            R.string.coupon_period_range,
                            it.mustReturnBeginAt.year,
                            it.mustReturnBeginAt.monthValue,
                            it.mustReturnBeginAt.dayOfMonth,
                            it.mustReturnEndAt.year,
                            it.mustReturnEndAt.monthValue,
                            it.mustReturnEndAt.dayOfMonth
                        )
                    )
                }
            } else {
                // With a single return period, nothing more is added when all three match. When
                // only table and usable match, the return range is added.
                val returnPeriod = item.mustReturnPeriods.first()
                when {
                    ((item.getTableBeginAt == item.usableBeginAt) && (item.getTableEndAt == item.usableEndAt)) -> when {
                        (item.getTableBeginAt == returnPeriod.mustReturnBeginAt) && (item.getTableEndAt == returnPeriod.mustReturnEndAt) -> {
                            // nop
                        }
                        else -> {
                            add(TextProvider.factory.raw("\n"))
                            add(
                                TextProvider.factory.text(
                                    R.string.coupon_period_range,
                                    returnPeriod.mustReturnBeginAt.year,
                                    returnPeriod.mustReturnBeginAt.monthValue,
                                    returnPeriod.mustReturnBeginAt.dayOfMonth,
                                    returnPeriod.mustReturnEndAt.year,
                                    returnPeriod.mustReturnEndAt.monthValue,
                                    returnPeriod.mustReturnEndAt.dayOfMonth
                                )
                            )
                        }
                    }
                    (item.getTableBeginAt == returnPeriod.mustReturnBeginAt) && (item.getTableEndAt == returnPeriod.mustReturnEndAt) -> {
                        // Table equals return but not usable, so the usable range is the only
                        // other one.
                        add(TextProvider.factory.raw("\n"))
                        add(
                            TextProvider.factory.text(
                                R.string.coupon_period_range,
                                item.usableBeginAt.year,
                                item.usableBeginAt.monthValue,
                                item.usableBeginAt.dayOfMonth,
                                item.usableEndAt.year,
                                item.usableEndAt.monthValue,
                                item.usableEndAt.dayOfMonth
                            )
                        )
                    }
                    (item.usableBeginAt == returnPeriod.mustReturnBeginAt) && (item.usableEndAt == returnPeriod.mustReturnEndAt) -> {
                        // Usable equals return, so one usable range covers both.
                        add(TextProvider.factory.raw("\n"))
                        add(
                            TextProvider.factory.text(
                                R.string.coupon_period_range,
                                item.usableBeginAt.year,
                                item.usableBeginAt.monthValue,
                                item.usableBeginAt.dayOfMonth,
                                item.usableEndAt.year,
                                item.usableEndAt.monthValue,
                                item.usableEndAt.dayOfMonth
                            )
                        )
                    }

                    else -> {
                        // All three differ, so the usable range comes first and the return range
                        // follows.
                        add(TextProvider.factory.raw("\n"))
                        add(
                            TextProvider.factory.text(
                                R.string.coupon_period_range,
                                item.usableBeginAt.year,
                                item.usableBeginAt.monthValue,
                                item.usableBeginAt.dayOfMonth,
                                item.usableEndAt.year,
                                item.usableEndAt.monthValue,
                                item.usableEndAt.dayOfMonth
                            )
                        )
                        add(TextProvider.factory.raw("\n"))
                        add(
                            TextProvider.factory.text(
                                R.string.coupon_period_range,
                                returnPeriod.mustReturnBeginAt.year,
                                returnPeriod.mustReturnBeginAt.monthValue,
                                returnPeriod.mustReturnBeginAt.dayOfMonth,
                                returnPeriod.mustReturnEndAt.year,
                                returnPeriod.mustReturnEndAt.monthValue,
                                returnPeriod.mustReturnEndAt.dayOfMonth
                            )
                        )
                    }
                }
            }

        }
        return TextProvider.factory.concat(*list.toTypedArray())
    }

    /**
     * A blank display name falls back to the resource filled with prefecture names joined by "・".
     * An empty prefecture list fills it with an empty string.
     */
    fun buildCautionText(item: Coupon): TextProvider {
        return if (item.displayPrefecturesName.isBlank()) {
            TextProvider.factory.text(
                R.string.coupon_caution_prefectures,
                item.prefectureNames.joinToString("・")
            )
        } else {
            TextProvider.factory.raw(item.displayPrefecturesName)
        }

    }

    fun buildTermText(item: Coupon): TextProvider {
        return TextProvider.factory.text(R.string.coupon_term, item.price)
    }

    /**
     * Stages not listed map to empty text, which is still placed into the restriction template.
     */
    fun buildMembershipRestriction(item: Coupon): TextProvider {
        val restriction = when (item.stage) {
            Coupon.Stage.ONLY_BRONZE -> TextProvider.factory.text(R.string.coupon_stage_only_bronze)
            Coupon.Stage.ONLY_SILVER -> TextProvider.factory.text(R.string.coupon_stage_only_silver)
            Coupon.Stage.ONLY_GOLD -> TextProvider.factory.text(R.string.coupon_stage_only_gold)
            Coupon.Stage.OVER_BRONZE -> TextProvider.factory.text(R.string.coupon_stage_over_bronze)
            Coupon.Stage.OVER_SILVER -> TextProvider.factory.text(R.string.coupon_stage_over_silver)
            else -> TextProvider.factory.raw("")
        }
        return TextProvider.factory.text(R.string.coupon_membership_restriction, restriction)
    }

    /**
     * Setting the flag first may make its mediator source emit a state with the old items, which
     * is then replaced by an empty state. couponList keeps its value, so the next couponList
     * update rebuilds from an empty old list and every caution state starts collapsed.
     */
    fun clear() {
        this.expandedCategory.value = false

        this.couponState.value = CouponData(
            emptyList(),
            false
        )
    }

    /**
     * Null is treated like false, so the first toggle expands the category.
     */
    fun toggleExpandedCategory() {
        JalanAnalytics.trackAction(ActionData.couponListTapAcquired)

        val value = this.expandedCategory.value
        this.expandedCategory.value = when (value) {
            true -> false
            else -> true
        }
    }

    fun expandCategory(item: Coupon.Category) {
        JalanAnalytics.trackAction(ActionData.couponListGetSuccess)
        // The event goes through the throttled setter with a 1000 ms window.
        expandCategoryEvent.setValueThrottled(item, 1000L)
    }

    /**
     * Flips the caution state of the item at item.position, but only if the id there still
     * matches. When opening, it also schedules a CautionExpandData event 200 ms later. Nothing
     * happens while couponState is null.
     */
    fun toggleCautionExpanded(item: CouponData.CouponItemData) {
        JalanAnalytics.trackAction(ActionData.couponListTapCarSearch)
        couponState.value = couponState.value?.let { state ->
            state.copy(
                couponList = state.couponList.mapIndexed { index, oldState ->
                    when {
                        (index == item.position && oldState.item.id == item.item.id) -> when {
                            !oldState.cautionExpanded -> {
                                cautionExpandEvents.setDelayedValue(
                                    CautionExpandData(item.item.id, item.position),
                                    200L
                                )
                                oldState.copy(cautionExpanded = !oldState.cautionExpanded)
                            }
                            else -> oldState.copy(cautionExpanded = !oldState.cautionExpanded)

                        }
                        else -> oldState
                    }
                }
            )
        }
    }

    /**
     * Acquires every coupon. It returns at once while dialogLoading is true; otherwise it sets the
     * flag and cancels any earlier getAll job.
     */
    fun onClickCouponGetAll() {
        logDebug(this, "onClickCouponGetAll", "isDialogLoading=" + dialogLoading.value)
        JalanAnalytics.trackAction(ActionData.couponListTapList)
        if (dialogLoading.value == true) {
            return
        }
        dialogLoading.value = true
        getAllJob?.cancel()
        getAllJob = viewModelScope.launch {
            try {
                val response = planRepository.getCouponAcquiredInfo()
                // On success, pending-login state is cleared. An empty coupon list fires
                // emptyEvent; otherwise hasCouponsEvent and acquiredInfoEvent are posted.
                when (response.status) {
                    WebApiResult.ResultStatus.SUCCESS -> {

                        clearRequiredCoupons()

                        logWarn(
                            this,
                            "onClickCouponGetAll",
                            "couponSize=" + response.data?.couponList?.size,
                            "errorSize=" + response.data?.errorCouponList?.size
                        )
                        when {
                            // response.data must be non-null on success, or !! throws.
                            response.data!!.couponList.isEmpty() -> {
                                JalanAnalytics.trackAction(ActionData.couponGetTapDescription)
                                emptyEvent.postValue(true)
                            }
                            else -> {
                                JalanAnalytics.trackAction(ActionData.couponGetTapMypage)
                                hasCouponsEvent.postValue(true)
                                acquiredInfoEvent.postValue(response.data)
                            }
                        }
                    }

                    else -> {
                        logWarn(
                            this@CouponViewModel2,
                            "onClickCouponGetAll",
                            "error",
                            "response=" + response
                        )
                        JalanAnalytics.trackAction(ActionData.couponGetTapDescription)
                        // Pending state is cleared before a login-required error sets
                        // requiredCouponAll again, so onLoginSuccess retries the whole
                        // acquisition.
                        clearRequiredCoupons()
                        // Only STATUS_ERROR carries error codes, and the first one chooses between
                        // a login request and the error dialog. Any other failure shows the
                        // generic API error message.
                        if (response.webApiError == WebApiError.STATUS_ERROR) {
                            val errorInfo = response.errors!!.first()
                            when (errorInfo.status) {
                                STATUS_LOGIN_REQUIRED -> {
                                    requiredCouponAll.value = true
                                    requiredErrorEvent.value = true
                                }
                                else -> {
                                    errorDialogEvent.value = true
                                }
                            }
                        } else {
                            messageResource.value = TextProvider.factory.text(R.string.coupon_api_error)
                        }

                    }
                }

            } finally {
                // finally runs on success, failure and cancellation, so dialogLoading is released
                // in each case.
                logDebug(this@CouponViewModel2, "onClickCouponGetAll", "finally")
                getAllJob = null
                dialogLoading.value = false
            }
        }
    }

    /**
     * Acquires one coupon through useCoupon, with the same dialogLoading guard and job handling as
     * onClickCouponGetAll.
     */
    fun onClickCouponItem(item: Coupon) {
        logDebug(this, "onClickCouponItem", "isDialogLoading=" + dialogLoading.value)
        JalanAnalytics.trackAction(ActionData.couponListTapCategory)
        if (dialogLoading.value == true) {
            return
        }
        dialogLoading.value = true
        getJob?.cancel()
        getJob = viewModelScope.launch {
            try {
                // A data-class copy with identical fields, so the repository receives a separate
                // instance.
                val cachedItem = item.copy(id = item.id)
                val response = planRepository.useCoupon(cachedItem)
                when (response.status) {
                    WebApiResult.ResultStatus.SUCCESS -> {

                        clearRequiredCoupons()

                        // A successful response may still carry an error for the coupon
                        response.errors?.firstOrNull()?.let {
                            JalanAnalytics.trackAction(ActionData.couponGetTapDescription)
                            handleErrorCode(item, it)
                            // return@launch leaves the coroutine, and finally still resets
                            // dialogLoading.
                            return@launch
                        }

                        // An empty result is treated as a failure and shows the API error message;
                        // finally still resets dialogLoading.
                        if (response.data!!.isEmpty()) {
                            logWarn(
                                this,
                                "onClickCouponItem",
                                "response=" + response
                            )
                            messageResource.value = TextProvider.factory.text(R.string.coupon_api_error)
                            return@launch
                        }

                        JalanAnalytics.trackAction(ActionData.couponGetTapMypage)
                        // Marks the first returned coupon as acquired in couponList, which
                        // rebuilds couponState.
                        updateItemStatus(response.data.first(), Coupon.Status.ACQUIRED)
                        acquiredInfoEvent.value = CouponAcquiredInfo(response.data, listOf())
                    }

                    else -> {
                        logWarn(
                            this@CouponViewModel2,
                            "onClickCouponItem",
                            "error",
                            "response=" + response
                        )
                        JalanAnalytics.trackAction(ActionData.couponGetTapDescription)
                        clearRequiredCoupons()
                        if (response.webApiError == WebApiError.STATUS_ERROR) {
                            // The first error code is handled the same way as an error inside a
                            // successful response.
                            handleErrorCode(item, response.errors!!.first())
                        } else {
                            messageResource.value = TextProvider.factory.text(R.string.coupon_api_error)
                        }

                    }
                }

            } finally {
                logDebug(this@CouponViewModel2, "onClickCouponItem", "finally")
                getJob = null
                dialogLoading.value = false
            }
        }
    }

    /**
     * Maps an error code to state changes and events. Login required stores the coupon for
     * onLoginSuccess. Already-got marks the coupon acquired and emits it through acquiredCoupons.
     * The two limit codes set the matching limit status and show the server message. The listed
     * codes only show the server message, and any other code opens the error dialog.
     */
    private fun handleErrorCode(coupon: Coupon, errorInfo: WebApiResult.ErrorInfo) {
        when (errorInfo.status) {

            STATUS_LOGIN_REQUIRED -> {
                requiredCoupon.value = coupon
                requiredErrorEvent.value = true
            }
            STATUS_ALREADY_GOT -> {
                updateItemStatus(coupon, Coupon.Status.ACQUIRED)
                acquiredCoupons.value = listOf(coupon)
            }
            // errors that only show the server message
            "E25002",
            "E25003",
            "E25006",
            "E25007",
            "E25009",
            "E25010" -> {
                // A null server message sets the event value to null.
                messageResource.value = errorInfo.message?.let {
                    TextProvider.factory.raw(it)
                }
            }

            STATUS_LIMITED_COUPON -> {
                updateItemStatus(coupon, Coupon.Status.KAKUTOKU_LIMIT)
                messageResource.value = errorInfo.message?.let {
                    TextProvider.factory.raw(it)
                }
            }

            STATUS_ALL_LIMITED_COUPON -> {
                updateItemStatus(coupon, Coupon.Status.KOUSHI_LIMIT)
                messageResource.value = errorInfo.message?.let {
                    TextProvider.factory.raw(it)
                }
            }
            else -> {
                errorDialogEvent.value = true
            }
        }
    }

    /**
     * When the whole acquisition was pending, cancelling drops it. When nothing was pending, login
     * is asked for again after 200 ms. A pending single coupon is kept as it is.
     */
    fun onLoginCancelled() {
        val coupon = requiredCoupon.value
        val all = requiredCouponAll.value ?: false
        logDebug(this@CouponViewModel2, "onLoginCancel", "all=" + all, "item=" + coupon)
        when {
            all -> clearRequiredCoupons()
            else -> when {
                coupon == null -> {
                    loginRequestEvent.setDelayedValue(true, 200)
                }
                else -> {
                    // nop
                }
            }
        }
    }

    /**
     * Resumes whatever was waiting on login. The all flag takes priority over a single coupon, and
     * with nothing pending the list is reloaded.
     */
    fun onLoginSuccess() {
        val coupon = requiredCoupon.value
        val all = requiredCouponAll.value ?: false
        logDebug(this@CouponViewModel2, "onLoginSuccess", "all=" + all, "item=" + coupon)
        when {
            all -> {
                clearRequiredCoupons()
                // This call still returns early if dialogLoading is true.
                onClickCouponGetAll()
            }
            else -> when {
                coupon != null -> {
                    // The coupon stays in requiredCoupon until the response handling clears it.
                    onClickCouponItem(coupon)
                }
                else -> {
                    refresh()
                }
            }
        }
    }

    fun onClickAcquiredCoupon(item: Coupon) {
        logDebug(this, "onClickAcquiredCoupon", "item=" + item)
        JalanAnalytics.trackAction(ActionData.couponListTapAcquired)
    }

    /**
     * Emits the coupon through acquiredCoupons, the same event used for an already-acquired error.
     */
    fun onClickAcquiredSearchPlan(item: Coupon) {
        logDebug(this, "onClickAcquiredSearchPlan", "item=" + item)
        JalanAnalytics.trackAction(ActionData.couponListTapCarSearch)
        acquiredCoupons.value = listOf(item)
    }

    fun showCautionDialog() {
        this.openDialogEvent.value = true
    }

    fun onClickContact() {
        // The message resource is filled with the auth config's base URL.
        this.contactMessageEvent.value =
            TextProvider.factory.text(R.string.coupon_contact, JalanAuth.config.baseUrl)
    }

    fun requestLogin() {
        this.loginRequestEvent.value = true
    }

    /**
     * Reloads the list. A true argument uses the dialog flag and false uses isLoading. The call
     * does nothing when isLoading is already true, or when the dialog flag is already true for a
     * dialog refresh.
     */
    @MainThread
    fun refresh(dialogLoading: Boolean = false) {
        logDebug(
            this,
            "refresh",
            "dialogLoading=" + dialogLoading,
            "isLoading=" + this@CouponViewModel2.isLoading.value,
            "isDialogLoading=" + this@CouponViewModel2.dialogLoading.value
        )
        if (this@CouponViewModel2.isLoading.value == true) {
            return
        }
        if (dialogLoading) {
            if (this@CouponViewModel2.dialogLoading.value == true) {
                return
            }
            this@CouponViewModel2.dialogLoading.value = true
        } else {
            this@CouponViewModel2.isLoading.value = true
        }

        // An earlier refresh job is cancelled, and its finally still resets the flag it started
        // with.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            try {
                val response = planRepository.getCoupons()
                when (response.status) {
                    WebApiResult.ResultStatus.SUCCESS -> {
                        // Writing couponList rebuilds couponState through the mediator source. The
                        // pending single coupon is dropped, but requiredCouponAll is left as it
                        // is.
                        couponList.value = response.data!!
                        requiredCoupon.value = null
                    }
                    else -> {
                        logWarn(
                            this@CouponViewModel2,
                            "refresh",
                            "error",
                            "response=" + response
                        )
                        when (response.webApiError) {
                            WebApiError.STATUS_ERROR -> {
                                // Any error whose status is STATUS_LOGIN_REQUIRED requests login;
                                // otherwise the error dialog opens. Failures without STATUS_ERROR
                                // fire refreshErrorEvent.
                                response.errors?.firstOrNull { errorInfo ->
                                    when (errorInfo.status) {
                                        STATUS_LOGIN_REQUIRED -> true
                                        else -> false
                                    }
                                }?.let {
                                    this@CouponViewModel2.requiredErrorEvent.value = true
                                } ?: run {
                                    this@CouponViewModel2.errorDialogEvent.value = true
                                }
                            }
                            else -> {
                                this@CouponViewModel2.refreshErrorEvent.value = true
                            }
                        }

                    }
                }
            } finally {
                logWarn(
                    this@CouponViewModel2,
                    "refresh",
                    "finally",
                    "dialogLoading=" + dialogLoading
                )
                // Only the job still stored in the field clears it, so a cancelled older job does
                // not wipe the reference to its replacement.
                if (refreshJob === coroutineContext[Job]) {
                    refreshJob = null
                }
                if (dialogLoading) {
                    this@CouponViewModel2.dialogLoading.value = false
                } else {
                    this@CouponViewModel2.isLoading.value = false
                }
            }
        }
    }

    /**
     * Cancels all three calls and clears pending-login state. dialogLoading is reset here, while
     * isLoading is reset by refresh's finally block, which also runs on cancellation.
     */
    fun cancelCouponApi() {
        logDebug(
            this,
            "cancelCouponApi",
            "isDialogLoading=" + dialogLoading.value,
            "refreshJob=" + (refreshJob != null),
            "getJob=" + (getJob != null),
            "getAllJob=" + (getAllJob != null)
        )
        clearRequiredCoupons()
        refreshJob?.cancel()
        getJob?.cancel()
        getAllJob?.cancel()
        refreshJob = null
        getJob = null
        getAllJob = null
        dialogLoading.value = false
    }

    /**
     * Null in both saved-state entries means nothing is waiting on login.
     */
    private fun clearRequiredCoupons() {
        requiredCoupon.value = null
        requiredCouponAll.value = null
    }

    fun setMessage(stringResource: TextProvider) {
        messageResource.value = stringResource
    }

    /**
     * Every coupon with the item's id, in any category, gets the new status, and the others are
     * kept. With no list loaded nothing changes. The write rebuilds couponState with caution
     * states preserved.
     */
    private fun updateItemStatus(item: Coupon, status: Coupon.Status) {
        couponList.value = couponList.value?.map {
            when {
                it.id == item.id -> when (it.status) {
                    else -> {
                        logDebug(
                            this@CouponViewModel2,
                            "updateItemStatus",
                            "ALREADY_GOT",
                            "status=" + Coupon.Status.ACQUIRED + " <- " + it.status,
                            "item=" + it
                        )
                        it.copy(status = status)
                    }
                }
                else -> it
            }
        } ?: return
    }

    /** Whether the table, usable and must-return periods are all the same single period */
    fun isSamePeriod(item: Coupon): Boolean {
        // Two or more periods never count as the same single period. An empty list reaches first()
        // and throws.
        if (item.mustReturnPeriods.size >= 2) {
            return false
        }
        val returnPeriod = item.mustReturnPeriods.first()
        return (item.getTableBeginAt == item.usableBeginAt) && (item.getTableEndAt == item.usableEndAt) &&
            (item.getTableBeginAt == returnPeriod.mustReturnBeginAt) && (item.getTableEndAt == returnPeriod.mustReturnEndAt)
    }

    /**
     * True when either a display name or at least one prefecture name exists.
     */
    fun hasDetails(item: Coupon): Boolean {
        return item.displayPrefecturesName.isNotBlank() || item.prefectureNames.isNotEmpty()
    }

    /**
     * Null, empty or whitespace-only words give false.
     */
    fun hasNote(item: Coupon): Boolean {
        return !item.useFrequencyLimitWord.isNullOrBlank()
    }

    /**
     * A null limit allows acquiring. Otherwise the limit must be at least 2, so 1 or 0 gives
     * false.
     */
    fun canAcquire(item: Coupon): Boolean {
        return item.maxUsePerCustomer?.let {
            it >= 2
        } ?: true
    }

    /**
     * Holds the keys of the two SavedStateHandle entries and the error status codes compared
     * against errorInfo.status.
     */
    companion object {
        private const val KEY_REQUIRED_COUPON = "REQUIRED_COUPON"
        private const val KEY_REQUIRED_COUPON_ALL = "REQUIRED_COUPON_ALL"

        private const val STATUS_LOGIN_REQUIRED = "E10004"
        private const val STATUS_ALREADY_GOT = "E25001"
        private const val STATUS_LIMITED_COUPON = "E25004"
        private const val STATUS_ALL_LIMITED_COUPON = "E25005"
    }
}
