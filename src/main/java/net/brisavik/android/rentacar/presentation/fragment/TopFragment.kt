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
import app.ui.util.getZonedDateTime
import app.ui.util.observeFragmentResult
import app.ui.util.showDialogOnce
import android.app.Activity
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import rentacar.dialog.CarTypePickerDialog
import rentacar.dialog.DateTimePickerDialogFragment
import rentacar.dialog.LocationPickerDialog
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

/**
 * The rent-a-car top screen (destination topFragment), reached from InitialFragment once the
 * masters are ready. Written from its callers: the top list's rows (key visual, search form, search
 * button with the live hit count) in PriceListAdapter, their view models and the renta_top
 * analytics data. The form starts from the search history InitialFragment stored in the
 * activity's SearchHistoryViewModel.
 */
class TopFragment : BaseFragment(), ApiKoinComponent {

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (conditionViewModel.currentCondition == null) {
            conditionViewModel.applySearchHistory(null, searchHistoryViewModel.history)
        }
        // The pickers' answers, under the request codes SearchPlanConditionContract gives them.
        observeFragmentResult { requestCode, resultCode, bundle ->
            if (resultCode != Activity.RESULT_OK) return@observeFragmentResult
            when (requestCode) {
                1001 -> bundle.getZonedDateTime()?.let { conditionViewModel.setRentDateTime(it) }
                1002 -> bundle.getZonedDateTime()?.let { conditionViewModel.setReturnDateTime(it) }
                1003 -> bundle?.getParcelable<Location>(Location::class.java.canonicalName)?.let { conditionViewModel.setRentLocation(it) }
                1004 -> bundle?.getParcelable<Location>(Location::class.java.canonicalName)?.let { conditionViewModel.setReturnLocation(it) }
                1005 -> conditionViewModel.setCarTypes(bundle?.getParcelableArrayList<CarTypeId>(CarTypeId::class.java.canonicalName + ".List"))
            }
        }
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

        // Every valid change of the form asks the server for its hit count again; an invalid one
        // (return before rent) clears the count.
        conditionViewModel.validSearchCondition.observe(viewLifecycleOwner) { condition ->
            if (condition == null) counterViewModel.cancel() else counterViewModel.searchCounter(condition)
        }
        counterViewModel.searchCounter(conditionViewModel.currentCondition)

        // The form's place, date-time and car type rows open their pickers.
        conditionViewModel.rentLocationPickerEvent.observe(viewLifecycleOwner) {
            showDialogOnce(LocationPickerDialog.newInstance(getString(R.string.rentacar_common_rent_location),
                conditionViewModel.currentCondition?.rentLocation,
                arrayListOf(StateData.RENTA_TOP_DEPARTURE_PLACE_AREA, StateData.RENTA_TOP_DEPARTURE_PLACE_AIRPORT, StateData.RENTA_TOP_DEPARTURE_PLACE_STATION),
                ActionData.topDeparturePlaceTapCurrentLocation), 1003)
        }
        conditionViewModel.returnLocationPickerEvent.observe(viewLifecycleOwner) {
            showDialogOnce(LocationPickerDialog.newInstance(getString(R.string.rentacar_common_return_location),
                conditionViewModel.currentCondition?.returnLocation,
                arrayListOf(StateData.RENTA_TOP_RETURN_PLACE_AREA, StateData.RENTA_TOP_RETURN_PLACE_AIRPORT, StateData.RENTA_TOP_RETURN_PLACE_STATION),
                ActionData.topReturnPlaceTapCurrentLocation), 1004)
        }
        conditionViewModel.rentTimePickerEvent.observe(viewLifecycleOwner) {
            showDialogOnce(DateTimePickerDialogFragment.newInstance(getString(R.string.rentacar_common_rent_date_time),
                conditionViewModel.currentCondition?.rentDateTime, StateData.RENTA_TOP_DEPARTURE_DATE), 1001)
        }
        conditionViewModel.returnTimePickerEvent.observe(viewLifecycleOwner) {
            showDialogOnce(DateTimePickerDialogFragment.newInstance(getString(R.string.rentacar_common_return_date_time),
                conditionViewModel.currentCondition?.returnDateTime, StateData.RENTA_TOP_RETURN_DATE, 1), 1002)
        }
        conditionViewModel.carTypePickerEvent.observe(viewLifecycleOwner) {
            showDialogOnce(CarTypePickerDialog.newInstance(conditionViewModel.currentCondition?.carTypeIds, StateData.RENTA_TOP_CAR_TYPE), 1005)
        }
    }

    override fun onResume() {
        super.onResume()
        JalanAnalytics.trackState(StateData.RENTA_TOP)
    }

    /** Opens the plan search results (searchPlanFragment) for the form's condition and car type. */
    private fun onSearchClicked() {
        JalanAnalytics.trackAction(ActionData.topTapSearch)
        val condition = conditionViewModel.currentCondition ?: return
        findNavController().navigateIfCurrent(
            R.id.topFragment,
            R.id.searchPlanFragment,
            Bundle().apply {
                putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                putParcelable(
                    SearchedCarType::class.java.canonicalName,
                    conditionViewModel.searchedCarType ?: SearchedCarType.fromCondition(condition)
                )
            }
        )
    }
}
