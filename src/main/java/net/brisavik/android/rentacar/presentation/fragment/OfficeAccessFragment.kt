/*
 * Shows an office's access tab: an office location bound through OfficeAccessViewModel and a child
 * SupportMapFragment. The office detail, search plan result and clear trigger view models are
 * scoped to the parent fragment, so any fragment asking that owner for the same class receives the
 * same instance; the access view model is scoped to this fragment. onViewCreated wires these view
 * models and observes the office detail, which feeds the access view model and requests the map
 * once per view. Analytics are sent on resume, when detail arrives while resumed, and on each
 * clear trigger event.
 */
package net.brisavik.android.rentacar.presentation.fragment

import app.container.ApiKoinComponent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.coupon.list.BaseFragment
import app.databinding.OfficeAccessBinding
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import app.ui.util.autoClearedWithFlag
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar28
import net.brisavik.android.analytics.model.variable.Evar29
import net.brisavik.android.analytics.model.variable.Evar55
import net.brisavik.android.analytics.model.variable.Evar65
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel
import viewmodel2.ClearTriggerViewModel
import viewmodel2.OfficeDetailViewModel
import viewmodel2.SearchPlanResultViewModel

// 店舗案内 - アクセスフラグメント
class OfficeAccessFragment : BaseFragment(), OnMapReadyCallback, ApiKoinComponent {

    /**
     * Assigned in onCreateView and onViewCreated, and read through safe calls or !! elsewhere.
     */
    private var viewModel by autoClearedWithFlag<ClearTriggerViewModel>()
    private var parentViewModel by autoClearedWithFlag<OfficeDetailViewModel>()
    private var searchViewModel by autoClearedWithFlag<SearchPlanResultViewModel>()
    private var binding by autoClearedWithFlag<OfficeAccessBinding>()

    // 子の MapFragment に getMapAsync を要求済みか
    private var mapInitialized: Boolean = false

    /**
     * Created lazily on first access by OfficeAccessViewModelFactory, which pulls a
     * LocationRepository from Koin.
     */
    private val accessViewModel: OfficeAccessViewModel by viewModels {
        OfficeAccessViewModelFactory(this)
    }

    /**
     * Sends nothing until both the search condition and the current office detail exist, so early
     * calls from onResume are silent and the observer below retries. Area codes are added only
     * when non-null; the enterprise and office ids are always added.
     */
    private fun trackOfficeState() {
        val condition = searchViewModel?.searchPlanCondition ?: return
        val detail = parentViewModel?.currentOfficeDetail ?: return
        val stateData = StateData.RENTA_SHOP_TOP_ACCESS.copy().apply {
            condition.getAnalyticsLargeAreaCode()?.let {
                addVariable(Evar28(it))
            }
            condition.getSmallAreaCode()?.let {
                addVariable(Evar29(it))
            }
            addVariable(Evar55(detail.enterpriseId.toString()))
            addVariable(Evar65(detail.office.id.value.toString()))
        }
        JalanAnalytics.trackState(stateData)
    }

    /**
     * Reached only after getMapAsync in the office detail observer; the map setup is left to the
     * view model.
     */
    override fun onMapReady(map: GoogleMap) {
        accessViewModel.setupMap(context, map)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_office_detail_access, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        trackOfficeState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each provider uses the parent fragment as owner, so these instances outlive this
        // fragment's view.
        viewModel = ViewModelProvider(requireParentFragment(), AccessViewModelFactory())
                .get(ClearTriggerViewModel::class.java)

        val detailOwner = requireParentFragment()
        parentViewModel = ViewModelProvider(detailOwner, OfficeDetailViewModelFactory(detailOwner, this))
                .get(OfficeDetailViewModel::class.java)

        val planOwner = requireParentFragment()
        searchViewModel = ViewModelProvider(planOwner, SearchPlanViewModelFactory(planOwner, this))
                .get(SearchPlanResultViewModel::class.java)

        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = accessViewModel

        // Reset on every view creation so a re-created view requests its new map again.
        mapInitialized = false
        // When no child fragment has this tag, getMapAsync below is skipped, yet the flag is still
        // set.
        val mapFragment = childFragmentManager.findFragmentByTag(getString(R.string.tag_map_fragment))
                as? SupportMapFragment

        parentViewModel?.officeDetail?.observe(viewLifecycleOwner) {
            val success = it != null
            logDebug("onViewCreated", "officeDetail", "success=" + success, "isResumed=" + isResumed, "initializedMap=" + mapInitialized, "mapFragment=" + (mapFragment != null))
            // Runs on every emission, so the view model always holds the latest office even though
            // the map is requested once.
            accessViewModel.setOffice(OfficeAccessViewModel.OfficeAccess.from(it.office))
            // 子の MapFragment への getMapAsync は onViewCreated ごとに一度だけ行う
            if (!mapInitialized) {
                mapInitialized = true
                mapFragment?.getMapAsync(this)
            }
            // 既に再開済みであれば、ここでも計測を送る
            if (isResumed) {
                trackOfficeState()
            }
        }

        // Each clear trigger event resends the access state; trackOfficeState still returns early
        // while data is missing.
        viewModel?.clearTriggerLiveEvent?.observe(viewLifecycleOwner) {
            trackOfficeState()
        }
    }

    companion object {
        /**
         * Takes no arguments; all data comes from the parent-scoped view models.
         */
        fun create(): OfficeAccessFragment = OfficeAccessFragment()
    }

    /**
     * Ignores modelClass and always builds an OfficeAccessViewModel, so it only works for that
     * class.
     */
    class OfficeAccessViewModelFactory(private val accessFragment: OfficeAccessFragment)
        : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OfficeAccessViewModel(accessFragment.getKoin().get<LocationRepository>()) as T
        }
    }

    /**
     * Passing null default args means the SavedStateHandle starts from the owner's saved state
     * only; modelClass is ignored here too.
     */
    class SearchPlanViewModelFactory(
            fragment: Fragment,
            private val accessFragment: OfficeAccessFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return SearchPlanResultViewModel(
                    handle,
                    accessFragment.getKoin().get<LocationRepository>(),
                    accessFragment.getKoin().get<ReservationRepository>(),
                    accessFragment.getKoin().get<LoadStatusRepository>()
            ) as T
        }
    }

    class OfficeDetailViewModelFactory(
            fragment: Fragment,
            private val accessFragment: OfficeAccessFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // Builds the detail view model around the SavedStateHandle and a ReservationRepository
            // from Koin.
            return OfficeDetailViewModel(handle, accessFragment.getKoin().get<ReservationRepository>()) as T
        }
    }

    /**
     * Needs no dependencies; it returns a new ClearTriggerViewModel whatever class is asked for.
     */
    class AccessViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ClearTriggerViewModel() as T
    }
}
