package net.brisavik.android.rentacar

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.container.ApiKoinComponent
import app.list.ListItem
import app.searchplan.item.SearchPlanDetailItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.vm.SearchPlanResultListViewModel
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import viewmodel2.OfficeDetailViewModel
import viewmodel2.PointInfoViewModel
import viewmodel2.SearchMapViewModel
import viewmodel2.SearchViewModel
import java.time.Clock

/**
 * H3 plan search with paged results, H4 offices on the map and an office's detail: the view models
 * the result list, the map and the office detail screen build, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarSearchTest : ApiKoinComponent {

    private val module = RentacarOpenTest()

    @Before
    fun pointAtServer() = module.pointAtServer()

    @After
    fun stopServer() = module.stopServer()

    /** The module's default search, renting in the Tokyo large area (the server's two offices there). */
    private fun tokyoCondition() = SearchPlanCondition.createDefaultCondition(get<Clock>())
        .copy(rentLocation = Location(LocationId(LocationId.Code("136200"), LocationId.LocationType.LARGE_AREA), "東京23区"))

    /** The view model's rows as the list's paging adapter receives them. */
    private fun shownIn(viewModel: SearchPlanResultListViewModel) = AsyncPagingDataDiffer(
        diffCallback = object : DiffUtil.ItemCallback<ListItem<SearchViewModel>>() {
            override fun areItemsTheSame(a: ListItem<SearchViewModel>, b: ListItem<SearchViewModel>) = a === b
            override fun areContentsTheSame(a: ListItem<SearchViewModel>, b: ListItem<SearchViewModel>) = a === b
        },
        updateCallback = object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        },
        mainDispatcher = Dispatchers.Main,
        workerDispatcher = Dispatchers.Main,
    ).also { differ -> viewModel.viewModelScope.launch { viewModel.pagingData.collectLatest { differ.submitData(it) } } }

    @Test
    fun searchShowsTheFirstPageOfPlansAndScrollingLoadsTheNext() {
        // Built and joined as the result list does: condition in, its paging flow into the list's adapter.
        val viewModel = SearchPlanResultListViewModel(SavedStateHandle(), get(), get(), get())
        viewModel.attachMemberPoint(PointInfoViewModel(get()), null, null)
        val differ = shownIn(viewModel)
        var total: Int? = null
        viewModel.total.observeForever { total = it }
        viewModel.setCondition(tokyoCondition())
        fun plans() = differ.snapshot().items.filterIsInstance<SearchPlanDetailItem>().map { it.item.plan.id.name }
        idleUntil { plans().isNotEmpty() && total != null }

        // The server's 38 plans there, a first page of 30 in its order.
        assertEquals(38, total)
        assertEquals(30, plans().size)
        assertEquals("N-BOX 軽自動車プラン", plans().first())

        // Reaching the last row (as scrolling does) loads the rest.
        differ.getItem(differ.itemCount - 1)
        idleUntil { plans().size > 30 }
        assertEquals(38, plans().size)
        assertEquals("デイズ 軽自動車プラン", plans().last())
    }

    @Test
    fun anOfficeOpensItsDetailWithBasicInfoAndPlans() {
        // As the office detail screen builds its two view models from the result list's arguments.
        val condition = tokyoCondition().copy(rentOfficeId = net.brisavik.android.rentacar.domain.vo.OfficeId(2, "羽田空港店"))
        val detail = OfficeDetailViewModel(SavedStateHandle(), get())
        val plans = SearchPlanResultListViewModel(SavedStateHandle(), get(), get(), get())
        plans.attachMemberPoint(PointInfoViewModel(get()), null, null)
        detail.updateSearch(
            OfficeDetailCondition(condition.rentDateTime, condition.returnDateTime, condition.rentOfficeId, null),
            SearchedCarType.fromCondition(condition)
        )
        var total: Int? = null
        plans.total.observeForever { total = it }
        shownIn(plans)
        detail.refreshOfficeDetail()
        plans.updateCondition(condition)
        idleUntil { detail.currentOfficeDetail != null && total != null }

        val office = detail.currentOfficeDetail!!
        assertEquals("たびのレンタカー", office.enterpriseName)
        assertEquals("東京都大田区羽田空港3-3-2", office.office.address)
        assertEquals("空港から送迎バスで5分", office.office.access)
        // The office's own plans: RP003, RP004 and the 17 of rentacar-plans.json there.
        assertEquals(19, total)
    }

    @Test
    fun theMapShowsTheOfficesWithTheirCheapestPlan() {
        // As the map page builds its office list view model and runs each new condition with it.
        val viewModel = SearchMapViewModel(SavedStateHandle(), get(), get(), get())
        var total: Int? = null
        viewModel.runSearch(tokyoCondition(), null, { _, count -> total = count }, { })
        idleUntil { viewModel.searchState.value != null }

        // The area's two offices at their places, each with its cheapest plan's fee; the first
        // one selected.
        val offices = viewModel.searchState.value!!.list.map {
            val office = it.item.officePlan.officeInfo
            "${office.id.name} ${office.latitude},${office.longitude} ${it.item.officePlan.planList.single().plan.totalFee} ${it.selected}"
        }
        assertEquals(listOf("新宿駅前店 35.691,139.701 4400 true", "羽田空港店 35.5494,139.7798 5500 false"), offices)
        assertEquals(2, total)
    }
}
