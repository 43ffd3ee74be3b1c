/*
 * Holds the editable rental-car search condition for a search form and turns it into display text,
 * picker events and a validated condition for searching. Every edit goes through
 * setSearchCondition, which stores the new SearchPlanCondition in one private MutableLiveData.
 * When an earlier condition existed and the value changed, it also publishes a sort-adjusted,
 * date-checked copy on validSearchCondition. The derived LiveData fields map or switchMap that
 * same condition, and several MediatorLiveData fields write back into it when the bound view
 * changes their value. The flag isReturnLocationHidden is shared state that both shapes the
 * published condition and drives the return-location views. Call applySearchHistory first: before
 * it the condition is null, and the copy-based setters leave it null.
 */
package viewmodel2

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.repository.LocationRepository
import app.repository.OptionRepository
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.DateTimeValidationFailure
import app.search.livedata.SingleLiveEvent2
import app.search.livedata.ValidationResult
import app.repository.RefreshMasterService
import resource.DrawableSource
import text.TextProvider
import app.ui.resource.joinTexts
import app.util.AppLogger
import com.google.android.gms.maps.model.LatLng
import java.time.Clock
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale
import kotlin.jvm.JvmOverloads
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.entity.Option
import net.brisavik.android.rentacar.domain.entity.SearchHistory
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.SearchOptionId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import app.container.ApiKoinComponent
import rentacar.model.DisplayMode
import rentacar.model.SmokingType
import rentacar.model.TransmissionType

/**
 * The clock supplies the current time for validation and the default condition. The location, size
 * and genre repositories are queried from switchMap blocks, so each is queried only while the
 * matching text field is observed.
 */
class SearchConditionViewModel(private val clock: Clock,
                               private val carGenreRepository: CarGenreRepository,
                               private val carSizeRepository: CarSizeRepository,
                               private val locationRepository: LocationRepository,
                               private val optionRepository: OptionRepository,
                               private val refreshMasterService: RefreshMasterService) : ViewModel(), ApiKoinComponent, AppLogger {
    companion object {
        /**
         * Builds the date label from R.string.date_time_format with six arguments in this order:
         * year, month number, day of month, short weekday name, hour and minute. The weekday name
         * always uses Locale.JAPANESE, whatever the device locale.
         */
        private fun formatDateTime(dateTime: ZonedDateTime): TextProvider {
            val dayOfWeek = dateTime.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.JAPANESE)
            return TextProvider.factory.resourceWithArgs(R.string.date_time_format, dateTime.year, dateTime.monthValue, dateTime.dayOfMonth, dayOfWeek, dateTime.hour, dateTime.minute)
        }
    }

    /**
     * Set as a side effect of buildCarTypeLiveData each time the car type summary recomputes,
     * holding the ids of every size and genre it loaded. It stays null until carTypeSummary has
     * been observed and has emitted.
     */
    var searchedCarType: SearchedCarType? = null

    /**
     * 取得すると false に戻る
     */
    var changedCondition: Boolean = false
        get() {
            // Reading consumes the flag: the getter returns the stored value and clears it.
            // Example: set true, read gives true, a second read gives false until the setter runs
            // again. Both directions log at warn level.
            val value = field
            logWarn(this, "changedCondition", "get", "value=$value")
            field = false
            return value
        }
        set(value) {
            logWarn(this, "changedCondition", "set", "value=$value <- $field")
            field = value
        }

    /**
     * 検索条件
     */
    private val condition = MutableLiveData<SearchPlanCondition>()

    /**
     * Snapshot of the condition LiveData. It is null until applySearchHistory or
     * setSearchCondition stores one, and null again if a setter copies from a null condition.
     */
    val currentCondition: SearchPlanCondition?
        get() = condition.value

    fun setSearchCondition(c: SearchPlanCondition?, requestCounter: Boolean = true) {
        val old = condition.value
        // The value is stored even when it equals the old one, so map-based observers run again.
        condition.value = c
        // Publishing needs a real change between two non-null conditions. The first condition
        // stored (old null) never reaches validSearchCondition, and neither does a cleared
        // condition (c null).
        if (old != c && c != null && old != null) {
            logDebug(SearchConditionViewModel@ this, "setSearchCondition", "changed", "requestCounter=$requestCounter")

            // A requestCounter of false, as onCurrentLocationUpdated passes, updates the form
            // without publishing.
            if (requestCounter) {
                // The !! holds because c is non-null here. The published value is the
                // sort-adjusted copy, which may lack the return location, while condition keeps
                // the caller's value.
                val changed = withDefaultSort(c)!!
                // Any date failure publishes null instead of a condition, so observers see the
                // search cleared rather than a stale condition.
                if (validateCondition(changed).failures.isEmpty()) {
                    validSearchCondition.value = changed
                } else {
                    // 日時が不正な場合、無効にする
                    validSearchCondition.value = null
                }
            }
            return
        }
        logDebug(SearchConditionViewModel@ this, "setSearchCondition", "no changed", "condition=${c != null}", "prev=${old != null}", "requestCounter=$requestCounter")
    }

    /**
     * 現在地の場所に緯度経度を設定する
     */
    fun withLatLng(condition: SearchPlanCondition?, latLng: LatLng?): SearchPlanCondition? {
        // Returns null, not the unchanged condition, when either argument is missing. Only
        // locations for which isMyLocation is true get the new coordinates. A fixed rent or return
        // location is carried over as is, and a null return location stays null.
        if (latLng == null || condition == null) return null

        val rentLocation = if (condition.rentLocation.isMyLocation()) {
            condition.rentLocation.copy(locationId = condition.rentLocation.locationId.copy(latLng = latLng))
        } else condition.rentLocation
        val returnLocation = condition.returnLocation
        return condition.copy(rentLocation = rentLocation, returnLocation = if (returnLocation?.isMyLocation() == true) {
            returnLocation.copy(locationId = returnLocation.locationId.copy(latLng = latLng))
        } else returnLocation)
    }

    fun withoutReturnLocation(condition: SearchPlanCondition?): SearchPlanCondition? {
        // Drops the return location only when the flag is exactly true; null or false leaves it in
        // place.
        return if (isReturnLocationHidden.value == true) condition?.copy(returnLocation = null) else condition
    }

    /**
     * Example: with no rentOfficeId and a rent location that isMyLocationOrHere, any sort becomes
     * DISTANCE_ASCENDING. With an office chosen or a fixed place, DISTANCE_ASCENDING falls back to
     * POPULARITY and any other sort is kept. Defaults to the current condition and returns null
     * only when that is null.
     */
    fun withDefaultSort(condition: SearchPlanCondition? = currentCondition): SearchPlanCondition? {
        // 返却場所が非表示なら外す。営業所未指定で現在地なら距離順、それ以外で距離順なら人気順にする
        return condition?.copy(returnLocation = if (isReturnLocationHidden.value != true) condition.returnLocation else null, sortType = when {
            condition.rentOfficeId == null && condition.rentLocation.isMyLocationOrHere -> SearchPlanCondition.SortType.DISTANCE_ASCENDING
            condition.sortType == SearchPlanCondition.SortType.DISTANCE_ASCENDING -> SearchPlanCondition.SortType.POPULARITY
            else -> condition.sortType
        })
    }

    /**
     * Collects every date failure rather than stopping at the first, and a null condition yields
     * an empty result, which callers read as valid. Example: a rent one hour before now(clock)
     * with a return equal to the rent reports both RENT_DATE_TIME_IS_PAST and
     * RETURN_DATE_TIME_IS_BEFORE_RENT_DATE_TIME.
     */
    internal fun validateCondition(condition: SearchPlanCondition?): ValidationResult {
        if (condition == null) return ValidationResult()

        val failures = mutableListOf<DateTimeValidationFailure>()
        if (condition.rentDateTime < ZonedDateTime.now(clock)) {
            failures += DateTimeValidationFailure.RENT_DATE_TIME_IS_PAST
        }
        // Equal times also fail, so a rental must last longer than zero.
        if (condition.returnDateTime <= condition.rentDateTime) {
            failures += DateTimeValidationFailure.RETURN_DATE_TIME_IS_BEFORE_RENT_DATE_TIME
        }
        return ValidationResult(failures)
    }

    /**
     * 検索条件を適用
     */
    @MainThread
    fun applySearchHistory(condition: SearchPlanCondition?, searchHistory: SearchHistory? = null) {
        // A null condition is replaced by the default built from clock, so currentCondition is
        // non-null afterwards.
        val historyCondition = condition ?: SearchPlanCondition.createDefaultCondition(clock)
        // When a history entry is given, only its rent and return locations override the
        // condition. Because this goes through setSearchCondition, a change from an earlier
        // condition publishes on validSearchCondition. That publish uses the hidden flag as it
        // stood before the lines below update it.
        setSearchCondition(searchHistory?.let { historyCondition.copy(rentLocation = it.rentLocation, returnLocation = it.returnLocation) } ?: historyCondition)
        val newCondition = currentCondition
        val returnLocation = newCondition?.returnLocation


        // Flag rules: on the first call (flag null), the return location is hidden exactly when
        // the condition has none. Later calls only switch it to hidden, when it was shown and the
        // new condition lacks a return location; they never switch it back to shown.
        val returnLocationHidden = isReturnLocationHidden.value
        if (returnLocationHidden != null) {
            if (!returnLocationHidden && returnLocation == null) {
                isReturnLocationHidden.value = true
            }
        }
        if (returnLocationHidden == null) {
            if (returnLocation == null) {
                isReturnLocationHidden.value = true
            } else {
                isReturnLocationHidden.value = false
            }
        }
        // ここでRefreshMasterServiceを呼ぶ
        viewModelScope.launch { refreshMasterService.refresh() }
    }

    /**
     * 返却場所の表示を切り替える
     */
    @MainThread
    @JvmOverloads
    fun toggleReturnLocation(show: Boolean = isReturnLocationHidden.value == true) {
        // The default argument flips the current state, since hidden true means show. Nothing
        // happens without a condition.
        val newCondition = currentCondition ?: return

        // Showing with no return location seeds it with the rent location through
        // setSearchCondition, which publishes by itself. The returned true records this so the
        // manual publish below is skipped.
        val condition = if (show && newCondition.returnLocation == null) {
            setSearchCondition(newCondition.copy(returnLocation = newCondition.rentLocation))
            true
        } else {
            false
        }
        // Set before withDefaultSort runs below, so hiding drops the return location from the
        // published copy and showing keeps it.
        isReturnLocationHidden.value = !show
        if (!condition) {
            // Publishes even when the stored condition did not change, because showing or hiding
            // alters what withDefaultSort produces. The stored condition is untouched in this
            // branch.
            val changed = withDefaultSort(newCondition)!!
            if (validateCondition(changed).failures.isEmpty()) {
                validSearchCondition.value = changed
            } else {
                // 日時が不正な場合、無効にする
                validSearchCondition.value = null
            }
        }

    }

    @MainThread
    fun onCompensationMainNocTypeChanged(checked: Boolean, action: ActionData?) {
        logDebug(SearchConditionViewModel@ this, "onCompensationMainNocTypeChanged", "checked=$checked")
        action?.let { JalanAnalytics.trackAction(it) }
        // Checked selects MAIN; unchecked returns to ALL, never MAIN_NOC. The action is tracked
        // only when it is non-null.
        val newCompensation = if (checked) DisplayMode.MAIN else DisplayMode.ALL
        setSearchCondition(currentCondition?.copy(compensation = newCompensation))
    }

    @MainThread
    fun onSmokingTypeChanged(checked: Boolean) {
        logDebug(SearchConditionViewModel@ this, "onSmokingTypeChanged", "checked=$checked")
        // Unchecked maps to UNDECIDED, not SMOKING.
        val newSmokingType = if (checked) SmokingType.NON_SMOKING else SmokingType.UNDECIDED
        setSearchCondition(currentCondition?.copy(smokingType = newSmokingType))
    }

    @MainThread
    fun toggleNonSmoking() {
        // SMOKING and UNDECIDED both become NON_SMOKING; only NON_SMOKING flips back to UNDECIDED.
        val newSmokingType = if (currentCondition?.smokingType == SmokingType.NON_SMOKING) SmokingType.UNDECIDED else SmokingType.NON_SMOKING
        setSearchCondition(currentCondition?.copy(smokingType = newSmokingType))
    }

    @MainThread
    fun setCarTypes(list: List<CarTypeId>?) {
        // A null list is ignored, while an empty list is stored and clears every car type.
        if (list == null) return
        setSearchCondition(currentCondition?.copy(carTypeIds = list))
    }

    /**
     * Any count is stored as given; the limits used by canIncreaseCrew and canDecreaseCrew are not
     * applied here.
     */
    fun setCrewCount(count: Int) {
        setSearchCondition(currentCondition?.copy(crewCount = count))
    }

    fun clearCompensation() {
        // Resetting to ALL unchecks both compensation items through their condition sources.
        JalanAnalytics.trackAction(ActionData.searchConditionChangeDetailTapClear)
        setSearchCondition(currentCondition?.copy(compensation = DisplayMode.ALL))
    }

    fun clearOptions() {
        setSearchCondition(currentCondition?.copy(options = emptyList()))
    }

    fun clearPriceRange() {
        setSearchCondition(currentCondition?.copy(lowerBudget = null, upperBudget = null))
    }

    @MainThread
    fun onCurrentLocationUpdated(latLng: LatLng) {
        val c = currentCondition
        if (c != null) {
            // Passing false updates the coordinates without a validSearchCondition publish; the
            // updated condition goes out on searchConditionEvent instead. The !! holds because
            // withLatLng returns non-null for a non-null condition and location.
            setSearchCondition(withLatLng(c, latLng), false)
            searchConditionEvent.value = currentCondition!!
        }
    }

    @MainThread
    fun setRentDateTime(dateTime: ZonedDateTime) {
        // 返却日時が貸出日時以前なら貸出日の同時刻に、それでも以前なら貸出日時の1時間後にする
        val returnDateTime = currentCondition?.returnDateTime?.let { current ->
            val adjusted = if (dateTime.toEpochSecond() >= current.toEpochSecond()) {
                // Example: with a return at 10:00 on day D and a new rent at 12:00 on day D+1, the
                // return moves to 10:00 on day D+1. That is still before the rent, so the next
                // line makes it 13:00 on day D+1. Comparison uses epoch seconds, and the moved
                // return keeps the rent value's date, zone and seconds.
                dateTime.withHour(current.hour).withMinute(current.minute)
            } else current
            // An equal instant also counts as not after, which gives exactly one hour. The method
            // returns without change when there is no condition or no return time.
            if (dateTime.toEpochSecond() >= adjusted.toEpochSecond()) dateTime.plusHours(1L) else adjusted
        } ?: return
        setSearchCondition(currentCondition?.copy(rentDateTime = dateTime, returnDateTime = returnDateTime))
    }

    @MainThread
    fun setReturnDateTime(dateTime: ZonedDateTime) {
        // There is no check against the rent time. An earlier return is stored and then fails
        // validateCondition, which publishes null.
        setSearchCondition(currentCondition?.copy(returnDateTime = dateTime))
    }

    @MainThread
    fun setRentLocation(location: Location) {
        setSearchCondition(currentCondition?.copy(rentLocation = location))
    }

    @MainThread
    fun setReturnLocation(location: Location) {
        setSearchCondition(currentCondition?.copy(returnLocation = location))
    }

    @MainThread
    fun showDatePicker() {
        // The show methods change no other state; each only sets true on its matching event field.
        datePickerEvent.value = true
    }

    @MainThread
    fun showRentTimePicker() {
        rentTimePickerEvent.value = true
    }

    @MainThread
    fun showReturnTimePicker() {
        returnTimePickerEvent.value = true
    }

    @MainThread
    fun showRentLocationPicker() {
        rentLocationPickerEvent.value = true
    }

    @MainThread
    fun showReturnLocationPicker() {
        returnLocationPickerEvent.value = true
    }

    @MainThread
    fun showCarTypePicker() {
        carTypePickerEvent.value = true
    }

    @MainThread
    fun showSizePicker() {
        sizePickerEvent.value = true
    }

    @MainThread
    fun showOptionPicker() {
        optionPickerEvent.value = true
    }

    fun showCrewDialog() {
        crewDialogEvent.value = true
    }

    /**
     * Each item pairs an id with a checked LiveData that follows the condition and writes the
     * view's change back through the mediators below.
     */
    data class ConditionData(
        val options: List<OptionItem>,
        val compensations: List<CompensationItem>,
    ) {
        data class OptionItem(
            val id: SearchOptionId,
            val checked: MutableLiveData<Boolean>,
        )

        data class CompensationItem(
            val id: DisplayMode,
            val checked: MutableLiveData<Boolean>,
        )
    }

    /**
     * Although declared lazy, it is read by the conditionData initializer during construction, so
     * getOptions runs when the view model is created.
     */
    private val optionEntityList: LiveData<List<Option>> by lazy { optionRepository.getOptions() }

    /**
     * Latest loaded options. While this is null, checking an option cannot add it.
     */
    private val optionEntities: List<Option>?
        get() = optionEntityList.value

    /**
     * One list is reused by every conditionData emission: it is cleared and refilled, and each
     * ConditionData receives this same instance.
     */
    private val optionItems = mutableListOf<ConditionData.OptionItem>()

    /**
     * Only MAIN and MAIN_NOC get checkable items; ALL shows as neither checked. These are created
     * once, so the same mediators serve every emission.
     */
    private val compensationItems = listOf(ConditionData.CompensationItem(DisplayMode.MAIN, getCompensationCheckMediator(DisplayMode.MAIN, ActionData.searchConditionChangeDetailTapMenseki)),
        ConditionData.CompensationItem(DisplayMode.MAIN_NOC, getCompensationCheckMediator(DisplayMode.MAIN_NOC, ActionData.searchConditionChangeDetailTapNoc)),)

    val conditionData: LiveData<ConditionData> = optionEntityList.map { options ->
        optionItems.clear()
        // An empty or missing option list leaves no option items, but compensation items are still
        // included. New option mediators are created on each emission.
        if (!options.isNullOrEmpty()) {
            optionItems.addAll(options.map { option ->
                ConditionData.OptionItem(option.id, getOptionCheckMediator(option.id.value))
            })
        }
        ConditionData(optionItems, compensationItems)
    }

    val datePickerEvent = ClickThrottledLiveData<Boolean>()

    val rentTimePickerEvent = ClickThrottledLiveData<Boolean>()

    val returnTimePickerEvent = ClickThrottledLiveData<Boolean>()

    val rentLocationPickerEvent = ClickThrottledLiveData<Boolean>()

    val returnLocationPickerEvent = ClickThrottledLiveData<Boolean>()

    val carTypePickerEvent = ClickThrottledLiveData<Boolean>()

    val sizePickerEvent = ClickThrottledLiveData<Boolean>()

    val optionPickerEvent = ClickThrottledLiveData<Boolean>()

    /**
     * Only onCurrentLocationUpdated sets it in this class.
     */
    val searchConditionEvent = ClickThrottledLiveData<SearchPlanCondition>()

    /**
     * Receives the sort-adjusted valid condition from setSearchCondition and toggleReturnLocation,
     * or null when the dates fail validation.
     */
    val validSearchCondition = SingleLiveEvent2<SearchPlanCondition?>()

    val rentDateText: LiveData<TextProvider> = this.condition.map { value ->
        formatDateTime(value.rentDateTime)
    }
    val returnDateText: LiveData<TextProvider> = this.condition.map { value ->
        formatDateTime(value.returnDateTime)
    }
    /**
     * switchMap drops the previous lookup LiveData whenever the condition changes, so only the
     * newest lookup can set the text or rewrite the condition.
     */
    val rentLocationText: LiveData<TextProvider> = this.condition.switchMap { value ->
        buildLocationText(value, true, value.rentLocation)
    }
    val returnLocationText: LiveData<TextProvider> = this.condition.switchMap { value ->
        buildLocationText(value, false, value.returnLocation)
    }
    /**
     * A missing enterprise or office name is passed as an empty string, so the format still
     * renders.
     */
    val enterpriseOfficeText: LiveData<TextProvider> = this.condition.map { value ->
        TextProvider.factory.resourceWithArgs(R.string.enterprise_office_format, value.enterprise?.name.orEmpty(), value.rentOfficeId?.name.orEmpty())
    }
    /**
     * This class sets it only in applySearchHistory and toggleReturnLocation. Until then it is
     * null, which withDefaultSort and withoutReturnLocation treat as shown.
     */
    val isReturnLocationHidden = MutableLiveData<Boolean>()
    val isNewSearch = MutableLiveData<Boolean>()
    /**
     * The three derived fields emit only once the flag has a value, since map waits for its
     * source.
     */
    val returnLocationVisibility: LiveData<Int> = isReturnLocationHidden.map { value -> if (value) View.GONE else View.VISIBLE }
    val returnLocationIcon: LiveData<DrawableSource> = isReturnLocationHidden.map { value -> DrawableSource.fromResource(if (value) R.drawable.ic_arrow_down else R.drawable.ic_plus_01_40_hs) }
    val returnLocationLabel: LiveData<TextProvider> = isReturnLocationHidden.map { value -> if (value) TextProvider.factory.resource(R.string.return_location_label_hidden) else TextProvider.factory.resource(R.string.return_location_label_shown) }


    /**
     * Rebuilt for each condition, and also refreshes searchedCarType as a side effect.
     */
    val carTypeSummary: LiveData<TextProvider> = this.condition.switchMap { value -> buildCarTypeLiveData(value.carTypeIds) }
    val isNonSmoking: LiveData<Boolean> = this.condition.map { value -> value.smokingType == SmokingType.NON_SMOKING }

    /**
     * True only for MAIN; MAIN_NOC reads as false.
     */
    val isMainCompensation: LiveData<Boolean> = this.condition.map { value -> value.compensation == DisplayMode.MAIN }
    val compensationSwitch = MutableLiveData<Boolean>()

    /**
     * Parts come in this order: transmission, smoking, price, crew count, each option's name, then
     * compensation when it is MAIN or MAIN_NOC, joined by the list separator. For price, two
     * bounds give a range, one bound gives the lower-only or upper-only text, and none gives the
     * unspecified text. Example: lower 3000 with no upper yields summary_price_lower wrapping
     * template_yen with 3000.
     */
    val summaryText: LiveData<TextProvider> = this.condition.map { value ->
        val texts = mutableListOf(
            TextProvider.factory.resource(
                when (value.transmissionType) {
                    TransmissionType.AT -> R.string.summary_transmission_at
                    TransmissionType.MT -> R.string.summary_transmission_mt
                    else -> R.string.summary_transmission_unselected
                }
            ),
            TextProvider.factory.resource(
                when (value.smokingType) {
                    SmokingType.SMOKING -> R.string.summary_smoking
                    SmokingType.NON_SMOKING -> R.string.summary_non_smoking
                    else -> R.string.summary_smoking_unselected
                }
            ),
            value.lowerBudget?.let { min ->
                value.upperBudget?.let { max ->
                    TextProvider.factory.resourceWithArgs(
                        R.string.summary_price_range,
                        TextProvider.factory.resourceWithArgs(R.string.template_yen, min),
                        TextProvider.factory.resourceWithArgs(R.string.template_yen, max)
                    )
                } ?: TextProvider.factory.resourceWithArgs(R.string.summary_price_lower, TextProvider.factory.resourceWithArgs(R.string.template_yen, min))
            } ?: value.upperBudget?.let { max ->
                TextProvider.factory.resourceWithArgs(R.string.summary_price_upper, TextProvider.factory.resourceWithArgs(R.string.template_yen, max))
            } ?: TextProvider.factory.resource(R.string.summary_price_unspecified),
            TextProvider.factory.resourceWithArgs(R.string.summary_crew_count, value.crewCount)
        )
        texts.addAll(value.options.map { TextProvider.factory.rawText(it.name) })
        when (value.compensation) {
            DisplayMode.MAIN -> texts.add(TextProvider.factory.resource(R.string.summary_compensation_main))
            DisplayMode.MAIN_NOC -> texts.add(TextProvider.factory.resource(R.string.summary_compensation_main_noc))
            else -> Unit
        }
        joinTexts(texts, TextProvider.factory.resource(R.string.list_separator))
    }

    /**
     * Unlike summaryText, each bound falls back to its own unspecified text inside one format, so
     * the range layout is always kept.
     */
    val priceRangeText: LiveData<TextProvider> = this.condition.map { value ->
        TextProvider.factory.resourceWithArgs(
            R.string.price_range_format,
            value.lowerBudget?.let { TextProvider.factory.resourceWithArgs(R.string.template_yen, it) }
                ?: TextProvider.factory.resource(R.string.price_lower_unspecified),
            value.upperBudget?.let { TextProvider.factory.resourceWithArgs(R.string.template_yen, it) }
                ?: TextProvider.factory.resource(R.string.price_upper_unspecified)
        )
    }

    val crewDialogEvent = ClickThrottledLiveData<Boolean>()

    val crewCountText: LiveData<String> = this.condition.map { c -> "${c.crewCount}" }

    /**
     * Example: a crewCount of 8 gives false here and 1 gives false in canDecreaseCrew; the stored
     * count itself is not clamped.
     */
    val canIncreaseCrew: LiveData<Boolean> = this.condition.map { c -> c.crewCount < 8 }

    val canDecreaseCrew: LiveData<Boolean> = this.condition.map { c -> c.crewCount > 1 }


    // 検索条件とラジオボタンの選択状態を相互に反映する
    val smokingTypeResource: MediatorLiveData<Int> = MediatorLiveData<Int>().apply {
        // Condition to view: maps the smoking type to a radio id and assigns it only when it
        // differs, avoiding a redundant emission.
        addSource(condition) { c ->
            val type = when (c.smokingType) {
                SmokingType.SMOKING -> R.id.radio_yes
                SmokingType.NON_SMOKING -> R.id.radio_no
                else -> R.id.radio_unselect
            }
            if (value == null || type != value) {
                logDebug(this@SearchConditionViewModel, "smokingType", "condition", "type=$type <- $value")
                value = type
            }
        }
        // View to condition: the mediator observes itself, so a radio id written by a two-way
        // binding arrives here. It writes back only when the id differs from the one the condition
        // implies, so a value set by the source above is ignored and the loop ends after one
        // round. Like any MediatorLiveData source, both run only while the field is observed.
        addSource(this) { r ->
            val current = when (currentCondition?.smokingType) {
                SmokingType.SMOKING -> R.id.radio_yes
                SmokingType.NON_SMOKING -> R.id.radio_no
                else -> R.id.radio_unselect
            }
            // A null or unknown id maps to UNDECIDED.
            if (r == null || current != r) {
                val type = when (r) {
                    R.id.radio_yes -> SmokingType.SMOKING
                    R.id.radio_no -> SmokingType.NON_SMOKING
                    else -> SmokingType.UNDECIDED
                }
                logDebug(this@SearchConditionViewModel, "smokingType", "self", "type=$type <- ${currentCondition?.smokingType}")
                setSearchCondition(currentCondition?.copy(smokingType = type))
            }
        }
    }

    // 検索条件とラジオボタンの選択状態を相互に反映する
    val transmissionTypeResource: MediatorLiveData<Int> = MediatorLiveData<Int>().apply {
        // Same two-way pattern as smokingTypeResource, with radio_yes meaning AT and radio_no
        // meaning MT.
        addSource(condition) { c ->
            val type = when (c.transmissionType) {
                TransmissionType.AT -> R.id.radio_yes
                TransmissionType.MT -> R.id.radio_no
                else -> R.id.radio_unselect
            }
            if (value == null || type != value) {
                logDebug(this@SearchConditionViewModel, "transmissionType", "condition", "type=$type <- $value")
                value = type
            }
        }
        addSource(this) { r ->
            val current = when (currentCondition?.transmissionType) {
                TransmissionType.AT -> R.id.radio_yes
                TransmissionType.MT -> R.id.radio_no
                else -> R.id.radio_unselect
            }
            if (r == null || current != r) {
                val type = when (r) {
                    R.id.radio_yes -> TransmissionType.AT
                    R.id.radio_no -> TransmissionType.MT
                    else -> TransmissionType.UNDECIDED
                }
                logDebug(this@SearchConditionViewModel, "transmissionType", "self", "type=$type <- ${currentCondition?.transmissionType}")
                setSearchCondition(currentCondition?.copy(transmissionType = type))
            }
        }
    }

    /**
     * @param compensation 条件の補償
     * @param action 補償Noc、Noc以外をタップしたときのアクション
     */
    private fun getCompensationCheckMediator(compensation: DisplayMode, action: ActionData): MediatorLiveData<Boolean> {
        // One mediator per compensation value, so each item behaves like a radio button.
        val check = MediatorLiveData<Boolean>()

        check.addSource(this.condition) { value ->
            val checked = value.compensation == compensation
            // A null value stays null until the item becomes checked, so an untouched item never
            // emits false first. Example: starting from null with compensation ALL it stays null;
            // choosing MAIN turns it true, and a later switch to MAIN_NOC turns it false.
            if (check.value != checked && (check.value != null || checked)) {
                logDebug(this, "getCompensationCheckMediator", "condition", "[$compensation] checked=$checked <- ${check.value}")
                check.value = checked
            }
        }
        // Only a check selects. An uncheck from the view never changes the condition, so clearing
        // goes through clearCompensation or onCompensationMainNocTypeChanged. Selecting this value
        // unchecks the other item through its condition source, and the action is tracked.
        check.addSource(check) { checked ->
            if (currentCondition?.compensation != compensation && checked == true) {
                logDebug(this, "getCompensationCheckMediator", "self", "[$compensation] checked=$checked")
                JalanAnalytics.trackAction(action)
                setSearchCondition(currentCondition?.copy(compensation = compensation))
            }
        }
        return check
    }

    /**
     * id is compared with SearchOptionId.value.
     */
    private fun getOptionCheckMediator(id: Int): MediatorLiveData<Boolean> {
        val check = MediatorLiveData<Boolean>()
        check.addSource(this.condition) { value ->
            val checked = value.options.find { option -> option.value == id } != null
            if (check.value != checked && (check.value != null || checked)) {
                logDebug(this, "getOptionCheckMediator", "condition", "[$id] checked=$checked <- ${check.value}")
                check.value = checked
            }
        }
        check.addSource(check) { value ->
            val selectedOption = currentCondition?.options?.find { option -> option.value == id }
            // Acts only when the requested state disagrees with the condition, that is, when
            // checking an absent option or unchecking a present one.
            if (if (value == true) selectedOption == null else selectedOption != null) {

                logDebug(this, "getOptionCheckMediator", "self", "[$id] checked=$value")
                setSearchCondition(currentCondition?.let { current ->
                    val newOptions = mutableListOf<SearchOptionId>()
                    // The new list keeps every other selected option and drops this id, then adds
                    // it back only when checked.
                    currentCondition?.options?.filter { option -> option.value != id }?.let { newOptions.addAll(it) }
                    if (value) {
                        // The id is added only if the loaded entities contain it. Otherwise the
                        // condition stays without it, and the condition source resets the check to
                        // false. After adding, the list is sorted by value, so the stored order
                        // does not depend on click order.
                        optionEntities?.find { option -> option.id.value == id }?.let {
                            newOptions += it.id
                            newOptions.sortBy { option -> option.value }
                        }
                    }
                    current.copy(options = newOptions)
                })
            }
        }
        return check
    }

    /**
     * Returns a fresh LiveData per call for switchMap to observe.
     */
    private fun buildLocationText(searchCondition: SearchPlanCondition, forRent: Boolean, location: Location?): LiveData<TextProvider> {
        val result = MediatorLiveData<TextProvider>()
        // A missing location gives empty text, and a location that isMyLocationOrHere shows its
        // own name without a repository lookup.
        if (location == null) {
            result.value = TextProvider.factory.rawText("")
        } else if (location.isMyLocationOrHere) {
            result.value = TextProvider.factory.rawText(location.name)
        } else {
            // The copies below start from searchCondition as captured when this LiveData was
            // built, not from currentCondition.
            result.addSource(locationRepository.resolveLocation(location)) { findLocation ->
                if (findLocation == null) {
                    // An unresolved location other than Location.tokyoStationLocation is replaced
                    // by it in the matching slot, and no text is set in this pass. The condition
                    // change then makes switchMap build a new text LiveData. If
                    // Location.tokyoStationLocation itself is unresolved, the text becomes empty.
                    if (location.locationId != Location.tokyoStationLocation.locationId) {
                        logWarn(this, "transformToText", "unknown location=$location")
                        if (forRent) {
                            setSearchCondition(searchCondition.copy(rentLocation = Location.tokyoStationLocation))
                            return@addSource
                        }
                        setSearchCondition(searchCondition.copy(returnLocation = Location.tokyoStationLocation))
                        return@addSource
                    }
                }
                // A resolved location that differs from the stored one replaces it, which triggers
                // the switchMap again. In the next pass the two are equal, so that pass only sets
                // the text.
                if (forRent) {
                    if (searchCondition.rentLocation != findLocation && findLocation != null) {
                        logWarn(this, "transformToText", "update rentLocation", "findLocation=$findLocation <- ${searchCondition.rentLocation}")
                        setSearchCondition(searchCondition.copy(rentLocation = findLocation))
                    }
                } else {
                    if (searchCondition.returnLocation != findLocation && findLocation != null) {
                        logWarn(this, "transformToText", "update returnLocation", "findLocation=$findLocation <- ${searchCondition.returnLocation}")
                        setSearchCondition(searchCondition.copy(returnLocation = findLocation))
                    }
                }
                val area = findLocation?.group
                // A LARGE_AREA location shows its group's name and its own name. A SMALL_AREA
                // location shows three names: its area's group, the area, then its own name, so
                // its area must have a group. Any other type, or a location without a group, shows
                // just its own name.
                result.value =
                    when {
                        findLocation == null -> TextProvider.factory.rawText("")
                        area == null -> TextProvider.factory.rawText(findLocation.name)
                        else -> when (findLocation.locationId.type) {
                            LocationId.LocationType.LARGE_AREA -> TextProvider.factory.resourceWithArgs(R.string.location_large_area_format, area.name, findLocation.name)
                            LocationId.LocationType.SMALL_AREA -> TextProvider.factory.resourceWithArgs(R.string.location_small_area_format, area.group!!.name, area.name, findLocation.name)
                            else -> TextProvider.factory.rawText(findLocation.name)
                        }
                    }
            }
        }
        return result
    }

    private fun buildCarTypeLiveData(carTypeIds: List<CarTypeId>?): LiveData<TextProvider> {
        // Size and genre ids share one list and are split by subtype.
        val sizeIds = carTypeIds?.filterIsInstance<CarSizeId>()
        val genreIds = carTypeIds?.filterIsInstance<CarGenreId>()
        // With no size ids every size is loaded, and likewise for genres, so searchedCarType then
        // holds all of them.
        val sizeSource = if (sizeIds.isNullOrEmpty()) carSizeRepository.getCarSizes() else carSizeRepository.getCarSizesByIds(sizeIds.map { it.value })
        // Nested: each size emission switches to a fresh genre source, and each genre emission
        // produces the text.
        return sizeSource.switchMap { sizes ->
            val genreSource = if (genreIds.isNullOrEmpty()) carGenreRepository.getCarGenres() else carGenreRepository.getCarGenresByIds(genreIds.map { it.value })
            genreSource.map { genres ->
                val carTypes = mutableListOf<CarTypeId>()
                carTypes.addAll(sizes.map { it.id })
                carTypes.addAll(genres.map { it.id })
                searchedCarType = SearchedCarType(carTypes)
                // Nothing selected gives car_type_unselected. Otherwise names come in repository
                // order, sizes first, keeping only selected ids. Example: sizes {1} with no genres
                // lists only size 1's name, although all genres were loaded for searchedCarType.
                when {
                    genreIds.isNullOrEmpty() && sizeIds.isNullOrEmpty() -> TextProvider.factory.resource(R.string.car_type_unselected)
                    else -> {
                        val texts = mutableListOf<TextProvider>()
                        for (size in sizes) {
                            if (sizeIds?.any { it.value == size.id.value } == true) {
                                texts.add(TextProvider.factory.rawText(size.name))
                            }
                        }
                        for (genre in genres) {
                            if (genreIds?.any { it.value == genre.id.value } == true) {
                                texts.add(TextProvider.factory.rawText(genre.name))
                            }
                        }
                        joinTexts(texts, TextProvider.factory.resource(R.string.list_separator))
                    }
                }
            }
        }
    }

}
