package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.container.ApiKoinComponent
import app.coupon.list.BaseFragment
import app.databinding.ScrollListBinding
import app.ui.util.autoClearedWithFlag
import app.ui.util.showDialogOnce
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import org.koin.core.component.get
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import ui.adapter.PriceListAdapter
import ui.rentalitem.ActionItem
import ui.rentalitem.ShopButtonItem
import ui.rentalitem.SummaryItem
import viewmodel2.RentacarSearchViewModel
import viewmodel2.SearchConditionViewModel
import viewmodel2.SearchCounterViewModel
import viewmodel2.SearchHistoryViewModel
import app.ui.util.navigateIfCurrent
import androidx.navigation.fragment.findNavController
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig
import net.brisavik.android.rentacar.domain.vo.transition.TransitionPlanDetail
import net.brisavik.android.rentacar.domain.vo.transition.TransitionPlanList
import net.brisavik.android.rentacar.domain.vo.transition.TransitionReservationList
import rentacar.dialog.LocationPickerDialogFragment
import rentacar.searchplan.ui.SearchPlanConditionContract

/**
 * The rent-a-car top screen (destination topFragment), reached from InitialFragment once the
 * masters are ready. Written from its callers: the top list's rows (key visual, search form, search
 * button with the live hit count) in PriceListAdapter, their view models and the renta_top
 * analytics data. The form runs on SearchPlanConditionContract, as the module's other condition
 * screens do. The config the module was opened with (InitialFragment hands it on) takes it on to
 * the reservation list, a plan list or a plan's detail.
 */
class TopFragment : BaseFragment(), ApiKoinComponent, SearchPlanConditionContract {

    private inline fun <reified T : ViewModel> factory(crossinline create: () -> T) = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <U : ViewModel> create(modelClass: Class<U>): U = create() as U
    }

    private val conditionViewModel by viewModels<SearchConditionViewModel> {
        factory { SearchConditionViewModel(get(), get(), get(), get(), get(), get()) }
    }
    private val searchViewModel by viewModels<RentacarSearchViewModel> {
        factory { RentacarSearchViewModel(get(), get(), get()) }
    }
    private val counterViewModel by viewModels<SearchCounterViewModel> {
        factory { SearchCounterViewModel(get()) }
    }

    private val searchHistoryViewModel by activityViewModels<SearchHistoryViewModel> {
        object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                SearchHistoryViewModel(handle, get()) as T
        }
    }

    private var binding by autoClearedWithFlag<ScrollListBinding?>()

    // The screen the module was opened for (InitialFragment hands its config on), gone to once.
    private var transition: BaseTransitionConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form starts from the search history InitialFragment stored; the pickers' answers
        // come back to the contract's listener.
        searchPlanConditionOnCreate(savedInstanceState, this, conditionViewModel, false, byUser = true) {
            JalanAnalytics.trackState(StateData.RENTA_TOP)
        }
        if (savedInstanceState == null) {
            transition = arguments?.getParcelable(BaseTransitionConfig::class.java.canonicalName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveSearchPlanState(outState, this, conditionViewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_top, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner
        val adapter = PriceListAdapter(this, searchViewModel)
        binding?.list?.layoutManager = LinearLayoutManager(requireContext())
        binding?.list?.adapter = adapter
        adapter.submitList(listOf(
            SummaryItem(),
            ActionItem(conditionViewModel, ActionData.topTapMenseki),
            ShopButtonItem(counterViewModel) { onSearchClicked() }
        ))

        // The form's place, date-time, car type, size and detail rows open their pickers.
        searchPlanConditionOnViewCreated(
            this, conditionViewModel,
            StateData.RENTA_TOP_DEPARTURE_DATE, StateData.RENTA_TOP_RETURN_DATE,
            arrayListOf(StateData.RENTA_TOP_DEPARTURE_PLACE_AREA, StateData.RENTA_TOP_DEPARTURE_PLACE_STATION, StateData.RENTA_TOP_DEPARTURE_PLACE_AIRPORT),
            arrayListOf(StateData.RENTA_TOP_RETURN_PLACE_AREA, StateData.RENTA_TOP_RETURN_PLACE_STATION, StateData.RENTA_TOP_RETURN_PLACE_AIRPORT),
            StateData.RENTA_TOP_CAR_TYPE, null,
            ActionData.topDeparturePlaceTapCurrentLocation, ActionData.topReturnPlaceTapCurrentLocation
        )

        // Every valid change of the form asks the server for its hit count again; an invalid one
        // (return before rent) clears the count.
        conditionViewModel.validSearchCondition.observe(viewLifecycleOwner) { condition ->
            if (condition == null) counterViewModel.cancel() else counterViewModel.searchCounter(condition)
        }
        counterViewModel.searchCounter(conditionViewModel.currentCondition)
        // A place at "my location" is counted once the position is known: the counter hands the
        // condition back, the position is asked for, and the condition with it is counted.
        counterViewModel.searchCondition.observe(viewLifecycleOwner) { condition: SearchPlanCondition? ->
            if (condition != null) showDialogOnce(LocationPickerDialogFragment.newInstance(), 1007, requestKey = getHelperTag(this))
        }
        conditionViewModel.searchConditionEvent.observe(viewLifecycleOwner) { counterViewModel.searchCounter(it) }

        when (val config = transition) {
            is TransitionReservationList -> findNavController().navigateIfCurrent(R.id.topFragment, R.id.reservation_list)
            is TransitionPlanList -> openPlans(config.searchPlanCondition, config.searchedCarType)
            is TransitionPlanDetail -> findNavController().navigateIfCurrent(R.id.topFragment, R.id.planDetailFragment,
                Bundle().apply { putParcelable(PlanCondition::class.java.canonicalName, config.planCondition) })
        }
        transition = null
    }

    override fun onResume() {
        super.onResume()
        JalanAnalytics.trackState(StateData.RENTA_TOP)
    }

    /**
     * Opens the plan search results (searchPlanFragment) for the form's condition and car type,
     * once the contract's checks pass (a position still to be found is asked for first).
     */
    private fun onSearchClicked() {
        JalanAnalytics.trackAction(ActionData.topTapSearch)
        val condition = conditionViewModel.currentCondition ?: return
        if (!validateSearchPlanCondition(this, conditionViewModel, condition, false)) return
        openPlans(
            conditionViewModel.withDefaultSort(condition)!!,
            conditionViewModel.searchedCarType ?: SearchedCarType.fromCondition(condition)
        )
    }

    private fun openPlans(condition: SearchPlanCondition, carType: SearchedCarType) {
        findNavController().navigateIfCurrent(
            R.id.topFragment,
            R.id.searchPlanFragment,
            Bundle().apply {
                putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                putParcelable(SearchedCarType::class.java.canonicalName, carType)
            }
        )
    }
}
