package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.container.ApiKoinComponent
import app.coupon.list.ChildFragmentHostFragment
import app.databinding.MainBarBinding
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialogOnce
import androidx.navigation.fragment.findNavController
import net.brisavik.android.rentacar.presentation.dialog.ChangeSearchPlanConditionDialogFragment
import rentacar.dialog.CouponSearchDialogFragment
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.vm.MemberPointViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanResultListViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanViewModel
import org.koin.core.component.get
import viewmodel2.SearchHistoryViewModel
import viewmodel2.SearchViewModel
import viewmodel2.SearchPanelViewModel.PanelType

/**
 * The plan search result screen (destination searchPlanFragment, layout
 * jalan_rentacar_fragment_search_plan). Written from its children: SearchPlanResultListFragment
 * takes the result list, the search panel and the member point view models from this parent,
 * and the condition and searched car type come as the arguments the search button passes. The
 * bar's spinner sorts the list. The list's requests for another condition and a plan's coupon
 * message open their condition dialogs.
 */
class SearchPlanFragment : ChildFragmentHostFragment(), ApiKoinComponent {

    private val panelViewModel by viewModels<SearchPlanViewModel> { HandleViewModelFactory(this) }

    private val listViewModel by viewModels<SearchPlanResultListViewModel> {
        object : AbstractSavedStateViewModelFactory(this@SearchPlanFragment, null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                SearchPlanResultListViewModel(handle, get(), get(), get()) as T
        }
    }

    private val memberPointViewModel by viewModels<MemberPointViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MemberPointViewModel(get()) as T
        }
    }

    private val searchHistoryViewModel by activityViewModels<SearchHistoryViewModel> {
        object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                SearchHistoryViewModel(handle, get()) as T
        }
    }

    private var binding by autoClearedWithFlag<MainBarBinding?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view models keep the condition and car type across recreation; the arguments
        // give the first ones.
        if (panelViewModel.getSearchedCarType() == null) {
            panelViewModel.updateSearchState(
                PanelType.LIST,
                requireArguments().getParcelable<SearchedCarType>(SearchedCarType::class.java.canonicalName)!!
            )
        }
        listViewModel.attachMemberPoint(memberPointViewModel, searchHistoryViewModel.abTestForFreeCancelPeriod, this)
        if (listViewModel.currentCondition() == null) {
            listViewModel.setCondition(
                requireArguments().getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)!!
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_search_plan, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.setViewModel(panelViewModel)
        // The bar's always-shown button (highlightPulse) switches the panel between list and map;
        // the panel type picks the child (the list first, as updateSearchState sets it).
        panelViewModel.highlightEvent.observe(viewLifecycleOwner) { panelViewModel.togglePanelType() }
        panelViewModel.panelType.observe(viewLifecycleOwner) {
            replaceFragment(childFragment = if (it == PanelType.MAP) SearchOfficeMapFragment.newInstance() else SearchPlanResultListFragment(), isAnim = false, isAddBackStack = false)
        }
        setupSortSpinner()
        // The list's no-result retry asks for another condition; the condition dialog answers
        // through onActivityResult.
        panelViewModel.changeConditionEvent.observe(viewLifecycleOwner) {
            showDialogOnce(ChangeSearchPlanConditionDialogFragment.newInstance(listViewModel.currentCondition()), REQUEST_CHANGE_CONDITION)
        }
        // A plan's coupon message, where the settings keep coupons in the app: the coupon search,
        // whose search opens the coupon list (as on the office detail).
        listViewModel.dialogEvent.observe(viewLifecycleOwner) {
            val condition = listViewModel.currentCondition() ?: return@observe
            showDialogOnce(CouponSearchDialogFragment.newInstance(condition), REQUEST_COUPON)
        }
    }

    @Deprecated("The condition dialogs answer their target fragment here.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val condition = data?.getParcelableExtra<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName) ?: return
        val carType = data.getParcelableExtra<SearchedCarType>(SearchedCarType::class.java.canonicalName) ?: return
        when (requestCode) {
            REQUEST_CHANGE_CONDITION -> {
                panelViewModel.updateSearchState(searchedCarType = carType)
                listViewModel.setCondition(condition)
            }
            REQUEST_COUPON -> findNavController().navigateIfCurrent(
                R.id.searchPlanFragment,
                R.id.couponListFragment,
                Bundle().apply {
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                    putParcelable(SearchedCarType::class.java.canonicalName, carType)
                }
            )
        }
    }

    /**
     * The bar's spinner (shown on the list panel) sorts the results: its choices are the sort
     * types in order, as SearchViewModel.selectSortPosition reads a position; it shows the sort the
     * list reports (setSort).
     */
    private fun setupSortSpinner() {
        val spinner = binding?.spinner ?: return
        spinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.jalan_rentacar_item_spinner,
            SearchViewModel.sortTypeLabels.map { it.getString(requireContext()) }
        )
        listViewModel.currentCondition()?.let { spinner.setSelection(it.sortType.ordinal) }
        panelViewModel.sort.observe(viewLifecycleOwner) { spinner.setSelection(it.ordinal) }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The shown sort again selects nothing new (selectSortPosition returns null).
                listViewModel.selectSortPosition(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    companion object {
        private const val REQUEST_CHANGE_CONDITION = 1
        private const val REQUEST_COUPON = 2
    }
}
