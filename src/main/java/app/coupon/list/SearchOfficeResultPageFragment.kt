/*
 * Shows one page of office search results, chosen by a position that newInstance stores in its
 * arguments. It shares three view models with its grandparent fragment, so every page under that
 * grandparent reads the same search state. It also keeps a detail view model of its own, bound to
 * the layout. When the shared search state changes, the page pushes its office item and search
 * location into the detail model. When that model's dialogVisible emits, it tracks an analytics
 * action and navigates from the search-result screen to the plan-result screen with four
 * parcelable arguments.
 */
package app.coupon.list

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
import androidx.navigation.fragment.NavHostFragment
import app.container.ApiKoinComponent
import app.databinding.CarCardBinding as JalanRentacarFragmentSearchOfficePageBinding
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import app.repository.LocationProvider
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import viewmodel2.OfficeDetailViewModel2
import net.brisavik.android.rentacar.presentation.vm.SearchOfficeResultListViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanResultListViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanViewModel

class SearchOfficeResultPageFragment : BaseFragment(), ApiKoinComponent {

    /**
     * Scoped to this page alone. Its factory ignores modelClass and builds the model without a
     * saved state handle.
     */
    private val searchViewModel: OfficeDetailViewModel2 by viewModels(
        factoryProducer = { SearchViewModelFactory() }
    )

    /**
     * Assigned in onViewCreated. The three shared view models and the binding are nullable, so the
     * observers use safe calls or return early.
     */
    private var officeViewModel: SearchOfficeResultListViewModel? by autoClearedWithFlag()

    private var listViewModel: SearchPlanResultListViewModel? by autoClearedWithFlag()

    private var parentViewModel: SearchPlanViewModel? by autoClearedWithFlag()

    private var binding: JalanRentacarFragmentSearchOfficePageBinding? by autoClearedWithFlag()

    companion object Factory {

        fun newInstance(position: Int): SearchOfficeResultPageFragment {
            return SearchOfficeResultPageFragment().apply {
                arguments = Bundle().apply {
                    // onViewCreated reads this key back with getInt, which yields 0 if the key
                    // were absent.
                    putInt("POSITION", position)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_search_office_page, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Calling requireParentFragment twice throws unless this page is nested two levels deep.
        // The factory runs only when the grandparent has no SearchOfficeResultListViewModel yet;
        // later pages receive the existing instance.
        officeViewModel = requireParentFragment().requireParentFragment().let { owner ->
            ViewModelProvider(
                owner, OfficeViewModelFactory(
                    owner,
                    this
                )
            )
        }.get(SearchOfficeResultListViewModel::class.java)

        listViewModel = requireParentFragment().requireParentFragment().let { owner ->
            ViewModelProvider(
                owner, ListViewModelFactory(
                    owner,
                    this
                )
            )
        }.get(SearchPlanResultListViewModel::class.java)

        parentViewModel = requireParentFragment().requireParentFragment().let { owner ->
            ViewModelProvider(
                owner,
                ParentViewModelFactory(owner)
            )
        }.get(SearchPlanViewModel::class.java)

        // Setting the lifecycle owner lets LiveData-backed expressions in the layout update only
        // while the view lifecycle is active.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.car = searchViewModel

        val position = requireArguments().getInt("POSITION")

        // The emitted state itself is unused. Each emission looks up the item at this page's
        // position again, and if the item or the location is missing, the detail model keeps
        // whatever it held before.
        officeViewModel?.searchState?.observe(viewLifecycleOwner) {
            val officeItem = officeViewModel!!.getOfficeItem(position)
            val defaultSearchCondition = officeViewModel!!.searchLocation
            if (officeItem == null || defaultSearchCondition == null) return@observe
            searchViewModel.setItemAndLocation(officeItem, defaultSearchCondition)
        }

        // The emitted value is not inspected. If the plan condition, office item or searched car
        // type is missing, nothing is tracked and no navigation happens.
        searchViewModel.dialogVisible.observe(viewLifecycleOwner) {
            val condition = listViewModel?.getPopularityCondition() ?: return@observe
            val officeItem = officeViewModel?.getOfficeItem(position) ?: return@observe
            val searchedCarType = parentViewModel?.getSearchedCarType() ?: return@observe

            JalanAnalytics.trackAction(ActionData.rsvCompleteTapReservationDetail)

            // The converted item is reused in both conditions below, so the result item, plan
            // condition and office detail condition all describe the same office.
            val searchPlanResultItem =
                SearchPlanResultItem.fromSearchOfficeResult(officeItem)

            NavHostFragment.findNavController(this).navigateIfCurrent(
                R.id.searchResultFragment,
                R.id.actionToSearchPlanResult,
                Bundle().apply {
                    // Each argument is keyed by its class's canonical name, so the destination
                    // must read it back with the same key.
                    putParcelable(
                        SearchPlanResultItem::class.java.canonicalName,
                        searchPlanResultItem
                    )
                    putParcelable(
                        SearchPlanCondition::class.java.canonicalName,
                        SearchPlanCondition.createFromSearchResult(condition, searchPlanResultItem)
                    )
                    putParcelable(
                        OfficeDetailCondition::class.java.canonicalName,
                        OfficeDetailCondition.fromSearchResult(condition, searchPlanResultItem)
                    )
                    putParcelable(
                        SearchedCarType::class.java.canonicalName,
                        searchedCarType
                    )
                }
            )
        }
    }

    /**
     * The cast is unchecked: whatever modelClass is requested, an OfficeDetailViewModel2 is
     * returned.
     */
    private class SearchViewModelFactory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OfficeDetailViewModel2() as T
        }
    }

    /**
     * The handle comes from the owner fragment's saved state registry with no default arguments.
     * The repositories and the location provider are fetched from Koin through the page, only when
     * the model is first created.
     */
    private class OfficeViewModelFactory(
        owner: Fragment,
        private val page: SearchOfficeResultPageFragment
    ): AbstractSavedStateViewModelFactory(owner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return SearchOfficeResultListViewModel(
                handle,
                page.getKoin().get<ReservationRepository>(),
                page.getKoin().get<LocationRepository>(),
                page.getKoin().get<LocationProvider>(),
            ) as T
        }
    }

    /**
     * Follows the same pattern as OfficeViewModelFactory, but passes LocationRepository before
     * ReservationRepository and adds a LoadStatusRepository.
     */
    private class ListViewModelFactory(
        owner: Fragment,
        private val page: SearchOfficeResultPageFragment
    ): AbstractSavedStateViewModelFactory(owner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return SearchPlanResultListViewModel(
                handle,
                page.getKoin().get<LocationRepository>(),
                page.getKoin().get<ReservationRepository>(),
                page.getKoin().get<LoadStatusRepository>(),
            ) as T
        }
    }

    /**
     * Needs no injected dependencies, only the owner's saved state handle.
     */
    private class ParentViewModelFactory(
        owner: Fragment,
    ): AbstractSavedStateViewModelFactory(owner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return SearchPlanViewModel(handle) as T
        }
    }

}
