/*
 * Holds the UI state shared by a search result panel: list or map view, auto or manual search, the
 * searched car type, info and error messages, the list's condition, sort and filter visibility,
 * and one-off events. Panel type, search mode and car type are read from the SavedStateHandle, so
 * they are restored with it, while the other fields are plain LiveData that start empty. Views
 * call the setters and trigger functions and observe the matching fields; the code here only
 * stores values and posts events and does not start a search itself.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.search.livedata.SingleLiveEvent2
import app.search.livedata.ClickThrottledLiveData as SingleLiveNonNull
import app.util.AppLogger
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import text.TextProvider

class SearchPanelViewModel (
    private val savedStateHandle: SavedStateHandle
) : ViewModel(), AppLogger {
    enum class PanelType { LIST, MAP }
    enum class SearchMode { AUTO, MANUAL }

    // map/list
    val panelType: MutableLiveData<PanelType> = savedStateHandle.getLiveData(KEY_PANEL_TYPE)

    // auto/manual
    val searchType: MutableLiveData<SearchMode> = savedStateHandle.getLiveData(KEY_SEARCH_TYPE)

    // search car type
    private val searchedCarType: MutableLiveData<SearchedCarType> = savedStateHandle.getLiveData(KEY_SEARCHED_CAR_TYPE)
    fun getSearchedCarType(): SearchedCarType? {
        return searchedCarType.value
    }
    /**
     * A search mode that was never set counts as AUTO.
     */
    fun isAutoSearch(): Boolean {
        return searchType.value == null || searchType.value == SearchMode.AUTO
    }
    /**
     * Also true while panelType is still unset.
     */
    fun isNotMap(): Boolean {
        return (panelType.value != PanelType.MAP)
    }

    // Info/Error text
    val errorMessage: MutableLiveData<TextProvider> = MutableLiveData()
    val infoMessage: MutableLiveData<TextProvider> = MutableLiveData()

    /**
     * panelVisibleEvent is a SingleLiveEvent2, while the other events use ClickThrottledLiveData
     * under the SingleLiveNonNull alias.
     */
    val panelVisibleEvent: SingleLiveEvent2<Boolean> = SingleLiveEvent2()
    val triggerEvent: SingleLiveNonNull<Boolean> = SingleLiveNonNull()
    fun triggerShow() {
        triggerEvent.value = true
    }

    // hightlight/blink
    val highlightEvent: SingleLiveNonNull<Boolean> = SingleLiveNonNull()
    @MainThread
    fun highlightPulse() {
        // Uses the throttled setter, unlike triggerShow and triggerRefresh, which assign value
        // directly.
        highlightEvent.setValueThrottled(true, 1000)
    }

    // search refresh
    val refreshEvent: SingleLiveNonNull<Boolean> = SingleLiveNonNull()
    @MainThread
    fun triggerRefresh() {
        refreshEvent.value = true
    }

    val blinkEvent: SingleLiveNonNull<Boolean> = SingleLiveNonNull()
    @MainThread
    fun blinkPulse() {
        blinkEvent.setValueThrottled(true, 1000)
    }

    fun setPanelVisible(visible: Boolean) {
        panelVisibleEvent.value = visible
    }

    val listVisible: MutableLiveData<Boolean> = MutableLiveData()
    fun setListVisible(show: Boolean) {
        listVisible.value = show
    }

    fun setInfoMessage(stringResource: TextProvider) {
        infoMessage.value = stringResource
    }

    fun setErrorMessage(stringResource: TextProvider) {
        errorMessage.value = stringResource
    }

    /**
     * The search mode is reset to AUTO only when a panel type is given; the car type is written on
     * every call.
     */
    fun updateSearchState(panelType: PanelType? = null, searchedCarType: SearchedCarType) {
        if (panelType != null) {
            this.panelType.value = panelType
            this.searchType.value = SearchMode.AUTO
        }
        this.searchedCarType.value = searchedCarType
    }

    /**
     * Leaving AUTO records an analytics action first. An unset mode stays null, so the toggle does
     * nothing until a mode has been set.
     */
    fun toggleSearchType() {
        val searchType = when (searchType.value) {
            SearchMode.AUTO -> {
                JalanAnalytics.trackAction(ActionData.searchResultPlanTapConditionsChange)
                SearchMode.MANUAL
            }
            SearchMode.MANUAL -> SearchMode.AUTO
            else -> null
        }
        this.searchType.value = searchType
    }

    fun togglePanelType() {
        // An unset panel type stays null rather than picking a side.
        val panelType = when (panelType.value) {
            PanelType.LIST -> PanelType.MAP
            PanelType.MAP -> PanelType.LIST
            else -> null
        }
        this.panelType.value = panelType
    }

    // The result list's condition, sort and filter bar, and its request to change the condition
    // (written from the list's calls).
    val filter: MutableLiveData<SearchPlanCondition> = MutableLiveData()
    fun setFilter(condition: SearchPlanCondition) {
        filter.value = condition
    }

    val sort: MutableLiveData<SearchPlanCondition.SortType> = MutableLiveData()
    fun setSort(sortType: SearchPlanCondition.SortType) {
        sort.value = sortType
    }

    val filterVisible: MutableLiveData<Boolean> = MutableLiveData()
    fun setFilterVisible(visible: Boolean) {
        filterVisible.value = visible
    }

    val changeConditionEvent: SingleLiveNonNull<Boolean> = SingleLiveNonNull()
    /**
     * Only posts true; the observer decides how the condition changes.
     */
    fun changeCondition() {
        changeConditionEvent.value = true
    }

    /**
     * Keys under which panelType, searchType and searchedCarType are stored in the
     * SavedStateHandle.
     */
    companion object {
       private const val KEY_PANEL_TYPE: String = "PANEL_TYPE"
       private const val KEY_SEARCH_TYPE: String = "SEARCH_TYPE"
       private const val KEY_SEARCHED_CAR_TYPE: String = "SEARCHED_CAR_TYPE"
    }
}
