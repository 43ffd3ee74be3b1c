/*
 * Builds the paged list of past reservations and turns a tapped reservation into a search request.
 * Repository pages pass through ReservationFlow, which expands each item into rows, then through
 * PlanFlow, which adds a score header and the service-links footer. The result is cached in
 * viewModelScope, and the chain is built only once requestLoad sets dataEvent. Separately, each
 * selectedItem emission starts a location lookup whose first result is published on selectedItem4.
 */
package viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.flatMap
import androidx.paging.insertFooterItem
import androidx.paging.insertHeaderItem
import app.list.ListItem
import app.list2.DividerItem
import app.list2.ListLinkItem
import app.list2.SpacerItem
import app.list2.ThreeLineItem
import app.repository.LocationRepository
import app.repository.ReservationRepository
import app.rentacar.list.ScoreInfoItemModel
import app.rentacar.list.ServiceLinksItemModel
import app.search.livedata.SingleLiveEvent2
import app.search.livedata.SingleMutableLiveEvent
import text.TextProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.ReservationItem
import net.brisavik.android.rentacar.domain.vo.ReservationListExtras
import net.brisavik.android.rentacar.infrastructure.web.request.ReservationListRequest
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import rentacar.model.AppSettings

class PastReservationViewModel(
    private val config: AppSettings,
    private val planRepository: ReservationRepository,
    private val locationRepository: LocationRepository
) : ReservationListViewModel() {

    /**
     * getReservations is not called until first access, from extras2, reload or the first
     * dataEvent emission.
     */
    private val pastReservations by lazy {
        planRepository.getReservations(ReservationListRequest.ReserveType.PAST, 5)
    }

    val extras2: LiveData<ReservationListExtras>
        get() = pastReservations.extras

    /**
     * Returned through footer, so PlanFlowCollector appends it after the last row. Both URLs are
     * formatted with config.serverUrl.
     */
    private val listHeader = ServiceLinksItemModel(
        favoriteTitle = TextProvider.create(R.string.service_links_title),
        favoriteTitleKey = R.string.service_links_title,
        couponUrl = TextProvider.create(R.string.service_links_coupon_url, config.serverUrl),
        favoriteUrl = TextProvider.create(R.string.service_links_favorite_url, config.serverUrl),
        favoriteNote = TextProvider.create(R.string.service_links_note)
    )

    /**
     * First stage: hands each downstream collector a ReservationFlowCollector, so reservation
     * items arrive as list rows.
     */
    private class ReservationFlow(
        private val flow: Flow<PagingData<ReservationItem>>,
        private val owner: PastReservationViewModel
    ) : Flow<PagingData<ListItem<ReservationListViewModel>>> {

        override suspend fun collect(collector: FlowCollector<PagingData<ListItem<ReservationListViewModel>>>) {
            flow.collect(ReservationFlowCollector(collector, owner))
        }

    }

    /**
     * Second stage: routes every row snapshot through PlanFlowCollector before it reaches the real
     * collector.
     */
    private class PlanFlow(
        private val flow: Flow<PagingData<ListItem<ReservationListViewModel>>>,
        private val owner: PastReservationViewModel
    ) : Flow<PagingData<ListItem<ReservationListViewModel>>> {

        override suspend fun collect(collector: FlowCollector<PagingData<ListItem<ReservationListViewModel>>>) {
            flow.collect(PlanFlowCollector(collector, owner))
        }

    }

    private class PlanFlowCollector(
        private val collector: FlowCollector<PagingData<ListItem<ReservationListViewModel>>>,
        private val owner: PastReservationViewModel
    ) : FlowCollector<PagingData<ListItem<ReservationListViewModel>>> {

        /**
         * A new header and the shared footer are added to every snapshot emitted, not just the
         * first one.
         */
        override suspend fun emit(value: PagingData<ListItem<ReservationListViewModel>>) {
            val headers = value.insertHeaderItem(
                item = ScoreInfoItemModel(
                    TextProvider.create(R.string.past_reservation_header_title),
                    TextProvider.create(R.string.past_reservation_header_message)
                )
            )
            val footers = headers.insertFooterItem(item = owner.footer)
            collector.emit(footers)
        }

    }

    private class ReservationFlowCollector(
        private val collector: FlowCollector<PagingData<ListItem<ReservationListViewModel>>>,
        private val owner: PastReservationViewModel
    ) : FlowCollector<PagingData<ReservationItem>> {

        override suspend fun emit(value: PagingData<ReservationItem>) {
            // Each reservation expands to its buildItems rows plus three more. For example, 4 rows
            // from buildItems give 7 in total: those 4, a detail link wired to itemClickHandler, a
            // divider and a spacer. currentPlan is always false here.
            val items = value.flatMap { item ->
                val more = owner.buildItems(item, false)
                val titleStrKey = R.string.reservation_detail_link
                more += ListLinkItem(
                    TextProvider.create(titleStrKey),
                    R.string.reservation_detail_link,
                    item,
                    owner.itemClickHandler
                )
                more += DividerItem()
                more += SpacerItem()
                return@flatMap more
            }
            collector.emit(items)
        }

    }

    /**
     * Keeps the parent's rows but replaces the two ThreeLineItem rows whose titleKey matches,
     * carrying valueKey into the new value text and key. Other rows pass through unchanged. The
     * list is returned mutable so ReservationFlowCollector can append to it.
     */
    override fun buildItems(
        item: ReservationItem,
        currentPlan: Boolean
    ): MutableList<ListItem<ReservationListViewModel>> {

        val items: List<ListItem<ReservationListViewModel>> = super.buildItems(item, currentPlan)
            .map {
                if (it is ThreeLineItem) {
                    val titleKey = it.titleKey
                    @Suppress("UnnecessaryVariable") val valueKey = it.valueKey
                    if (titleKey == R.string.label_give_point_total) {
                        return@map ThreeLineItem(
                            TextProvider.create(R.string.past_reservation_first_row_title),
                            TextProvider.create(R.string.reservation_row_value_format, valueKey),
                            TextProvider.create(R.string.past_reservation_first_row_note),
                            R.string.past_reservation_first_row_title,
                            valueKey
                        )
                    } else if (titleKey == R.string.J6) {
                        return@map ThreeLineItem(
                            TextProvider.create(R.string.past_reservation_second_row_title),
                            TextProvider.create(R.string.reservation_row_value_format, valueKey),
                            TextProvider.create(R.string.past_reservation_second_row_note),
                            R.string.past_reservation_second_row_title,
                            valueKey
                        )
                    }
                }
                it
            }

        return items.toMutableList()
    }

    /**
     * Assigned in init from dataEvent, so no flow exists before requestLoad.
     */
    private val pageEvents: LiveData<Flow<PagingData<ListItem<ReservationListViewModel>>>>

    private val dataEvent = SingleLiveEvent2<Boolean>()

    val isLoading: Boolean
        get() = dataEvent.value == true

    fun getPageEvents() = pageEvents

    /**
     * Writes only when the value is not already true, so repeated calls do not build another
     * cached flow chain.
     */
    fun requestLoad() {
        if (dataEvent.value != true) {
            dataEvent.value = true
        }
    }

    /**
     * selectedItem4 exposes this same instance; it receives one SearchData per finished lookup.
     */
    private val selectedItem3 = SingleMutableLiveEvent<SearchData>()
    val selectedItem4: SingleMutableLiveEvent<SearchData>
        get() = selectedItem3

    data class SearchData(
        val item: ReservationItem,
        val rentLocation: Location
    )

    init {

        var locationEvent: LiveData<SearchData>? = null

        /**
         * For each selection, the previous lookup's source is removed first. This stops an
         * earlier, slower lookup from publishing after a newer selection. Then the location is
         * queried by rent code and type name.
         */
        val onItemSelected: (ReservationItem) -> Unit = { item ->

            val previousEvent = locationEvent
            if (previousEvent != null) {
                selectedItem3.removeSource(previousEvent)
            }

            val rentId = item.rentLargeLocationId
            locationEvent = locationRepository.getLocationByCode(
                rentId.code.value, rentId.type.name, null
            ).map { loc ->
                logDebug(
                    "officeDetailEvent",
                    "rentLocation=$loc",
                    "rentId=$rentId",
                    "locationEvent=$locationEvent"
                )
                // A null lookup result still yields SearchData, using a Location built from
                // rentId.
                SearchData(item, loc ?: Location(rentId, ""))
            }
            selectedItem3.addSource(locationEvent!!) {
                selectedItem3.removeSource(locationEvent!!)
                selectedItem3.value = it
            }
        }
        /**
         * Selections come from the parent's selectedItem; a null value throws at the !! here.
         */
        selectedItem3.addSource(selectedItem) {
            onItemSelected(it!!)
        }

        /**
         * Reading pagingData touches the lazy pastReservations, so the repository query starts
         * with the first load request.
         */
        pageEvents = dataEvent.map {
            val plans = pastReservations.pagingData
            PlanFlow(
                ReservationFlow(plans, this@PastReservationViewModel),
                this@PastReservationViewModel
            ).cachedIn(viewModelScope)
        }
    }

    override val footer: ServiceLinksItemModel
        get() = listHeader

    /**
     * Logs the analytics action, then copies whatever extras2 currently holds into the parent's
     * extras.
     */
    override fun reload() {
        JalanAnalytics.trackAction(ActionData.rsvAfterNowTapPointBalance)
        extras.value = extras2.value
    }

    companion object

}
