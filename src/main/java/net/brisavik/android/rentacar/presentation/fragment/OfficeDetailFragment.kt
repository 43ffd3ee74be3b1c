/*
 * Shows one rental office as three pager tabs (basic info, access and plans) and coordinates
 * several view models around that screen. onCreate first reads the office condition, searched car
 * type and plan condition from view model state, falling back to the fragment arguments. It then
 * starts the office detail refresh and the plan search, and registers one listener for results
 * from child dialogs. onViewCreated builds the toolbar, the pager and the tabs, and observes
 * LiveData that toggles visibility, updates the plan tab counter and opens dialogs. Those dialogs
 * report back through the listener by request code, which updates the search, opens the coupon
 * flow, pops this screen or restarts it.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import net.brisavik.android.rentacar.R
import app.databinding.TabPagerBinding3 as JalanRentacarFragmentOfficeDetailBinding
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import app.container.ApiKoinComponent
import org.koin.core.component.get
import app.ui.util.autoClearedWithFlag
import app.ui.util.listenChildFragmentResult
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialog
import app.coupon.list.BaseFragment
import rentacar.dialog.CouponSearchDialogFragment
import rentacar.dialog.SearchConditionFragment
import rentacar.dialog.SimpleDialogFragment
import ui.adapter.FragmentStateListAdapter
import viewmodel2.ClearTriggerViewModel
import viewmodel2.OfficeDetailViewModel
import viewmodel2.PointInfoViewModel
import viewmodel2.ResetTriggerViewModel
import viewmodel2.SearchHistoryViewModel
import viewmodel2.SearchPlanResultViewModel

/**
 * The get() calls inside the view model factories below resolve constructor dependencies through
 * this Koin component.
 */
class OfficeDetailFragment : BaseFragment(), ApiKoinComponent {

    /**
     * The saved-state factory gives the view model a SavedStateHandle scoped to this fragment.
     * onCreate reads currentCondition and currentSearchedCarType from it first and uses the
     * arguments only when they are null.
     */
    private val detailViewModel
            by viewModels<OfficeDetailViewModel> {
                object : AbstractSavedStateViewModelFactory(this@OfficeDetailFragment, null) {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(
                        key: String,
                        modelClass: Class<T>,
                        handle: SavedStateHandle
                    ): T = OfficeDetailViewModel(handle, get()) as T
                }
            }

    /**
     * Built without saved state; onCreate hands it to planViewModel.attachMemberPoint.
     */
    private val officeViewModel
            by viewModels<PointInfoViewModel> {
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        PointInfoViewModel(get()) as T
                }
            }

    /**
     * Takes a SavedStateHandle plus three Koin-resolved dependencies; its searchPlanCondition is
     * checked before the argument fallback in onCreate.
     */
    private val planViewModel
            by viewModels<SearchPlanResultViewModel> {
                object : AbstractSavedStateViewModelFactory(this@OfficeDetailFragment, null) {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(
                        key: String,
                        modelClass: Class<T>,
                        handle: SavedStateHandle
                    ): T = SearchPlanResultViewModel(
                        handle,
                        get(),
                        get(),
                        get()
                    ) as T
                }
            }

    /**
     * Fragment-scoped; trackState calls reset on it only while tab 0 is current.
     */
    private val sheetViewModel
            by viewModels<ResetTriggerViewModel> {
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ResetTriggerViewModel() as T
                }
            }

    /**
     * Fragment-scoped; trackState calls clear on it only while tab 1 is current.
     */
    private val dialogViewModel
            by viewModels<ClearTriggerViewModel> {
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ClearTriggerViewModel() as T
                }
            }

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it shares one
     * instance; onCreate reads abTestForFreeCancelPeriod from it.
     */
    private val mainViewModel by activityViewModels<SearchHistoryViewModel> {
        object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
            ): T = SearchHistoryViewModel(handle, get()) as T
        }
    }

    /**
     * Declared nullable, so the observers below reach the views through safe calls.
     */
    private var binding by autoClearedWithFlag<JalanRentacarFragmentOfficeDetailBinding?>()

    private var adapter by autoClearedWithFlag<PagerAdapter>()

    /**
     * Assigned in configureTab for position 2; the total-count observer uses it to rewrite that
     * tab's text.
     */
    private var planTab by autoClearedWithFlag<Tab>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must carry a SearchedCarType under its canonical class name whenever the
        // view model has none, because !! throws if it is missing.
        val searchedCarType =
            detailViewModel.currentSearchedCarType
                ?: requireArguments().getParcelable<SearchedCarType>(
                    SearchedCarType::class.java.canonicalName
                )!!

        val condition = detailViewModel.currentCondition
            ?: requireArguments().getParcelable<OfficeDetailCondition>(
                OfficeDetailCondition::class.java.canonicalName
            )!!

        // Hands the resolved condition and car type to the detail view model before anything is
        // loaded.
        detailViewModel.updateSearch(condition, searchedCarType)
        planViewModel.attachMemberPoint(officeViewModel, mainViewModel.abTestForFreeCancelPeriod, this)

        // The block runs once the lifecycle reaches CREATED. If refreshOfficeDetail suspends,
        // updateCondition only starts after it returns.
        lifecycleScope.launchWhenCreated {
            detailViewModel.refreshOfficeDetail()
            val planCondition = planViewModel.searchPlanCondition
                ?: requireArguments().getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)!!
            planViewModel.updateCondition(planCondition)
        }

        // Receives results from dialogs shown through showDialog, keyed by the request code they
        // were opened with.
        listenChildFragmentResult { requestCode, resultCode, data ->
            logDebug(
                this,
                "onCreate",
                "fragmentResult",
                "requestCode=$requestCode",
                "resultCode=$resultCode",
                "data=$data"
            )
            when (requestCode) {
                // OK with a plan condition re-runs the search in place, while OK without one
                // restarts this destination. Any other result code changes nothing here.
                REQUEST_SEARCH_CONDITION_CHANGED -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val resultCondition =
                            data?.getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)
                        if (resultCondition != null) {
                            // A returned plan condition is expected to come with a car type; !!
                            // throws otherwise.
                            val resultSearchedCarType =
                                data?.getParcelable<SearchedCarType>(SearchedCarType::class.java.canonicalName)!!

                            detailViewModel.setSearchedCarType(resultSearchedCarType)
                            // Merges the new plan condition into the office condition. If
                            // currentCondition is null, null is passed on.
                            detailViewModel.setCondition(
                                detailViewModel.currentCondition?.withSearchPlan(
                                    resultCondition
                                )
                            )
                            planViewModel.updateCondition(resultCondition)
                        } else {
                            // Navigates only while this fragment is still the current destination,
                            // so a late result does not act from another screen.
                            findNavController().navigateIfCurrent(
                                R.id.officeDetailFragment,
                                R.id.action_officeDetailFragment_restart
                            )
                        }
                    }
                    // Runs for every result code and acts on whichever tab the pager is showing.
                    trackState()
                }
                // A coupon result forwards both parcelables, under their canonical class names, to
                // the coupon destination.
                REQUEST_COUPON -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val resultCondition =
                            data?.getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)
                        if (resultCondition != null) {
                            val resultSearchedCarType =
                                data?.getParcelable<SearchedCarType>(SearchedCarType::class.java.canonicalName)!!
                            findNavController().navigateIfCurrent(
                                R.id.officeDetailFragment,
                                R.id.action_officeDetailFragment_coupon,
                                Bundle().apply {
                                    putParcelable(SearchPlanCondition::class.java.canonicalName, resultCondition)
                                    putParcelable(SearchedCarType::class.java.canonicalName, resultSearchedCarType)
                                }
                            )
                        } else {
                            findNavController().navigateIfCurrent(
                                R.id.officeDetailFragment,
                                R.id.action_officeDetailFragment_restart
                            )
                        }
                    }
                    trackState()
                }
                // Leaves this screen when a plan detail result arrives.
                REQUEST_PLAN_DETAIL_SELECTED -> {
                    findNavController().popBackStack()
                }
                // Reloads this screen from scratch by way of the restart action.
                REQUEST_RETRY -> {
                    findNavController().navigateIfCurrent(
                        R.id.officeDetailFragment,
                        R.id.action_officeDetailFragment_restart
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned root is attached by the fragment machinery.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.jalan_rentacar_fragment_office_detail,
            container,
            false
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = detailViewModel
        // Pull-to-refresh is switched off; the layout serves only as a spinner driven by
        // isLoading.
        binding?.refreshLayout?.isEnabled = false

        binding?.toolbar?.inflateMenu(R.menu.office_detail)
        // Hidden at first; the officeDetail observer decides whether it is shown.
        binding?.toolbar?.menu?.findItem(R.id.menu_retry)?.isVisible = false
        binding?.toolbar?.setOnMenuItemClickListener(::onMenuItemSelected)

        binding?.viewPager?.apply pager@{
            // With three pages, a limit of 2 keeps every page alive from any position. For
            // example, from page 2 both pages 1 and 0 stay within range.
            offscreenPageLimit = 2
            // Swiping is disabled, so pages change only through the tabs.
            isUserInputEnabled = false
            val pagerAdapter = PagerAdapter(this@OfficeDetailFragment).also {
                this@OfficeDetailFragment.adapter = it
            }

            this@pager.adapter = pagerAdapter
            binding?.tabLayout?.apply tabs@{
                // The adapter has to be set before attach. Attaching calls configureTab for each
                // position, which assigns the tab ids that the loop then looks up; !! throws if an
                // id is not found.
                TabLayoutMediator(this, this@pager, ::configureTab).attach()
                for (tabInfo in tabs) {
                    findViewById<android.view.View>(tabInfo.viewId)!!.tooltipText = null
                }
            }

            // A fresh screen opens on the plans tab (index 2) without animation. On restore the
            // pager's own saved position is kept.
            if (savedInstanceState == null) {
                this@pager.setCurrentItem(2, false)
            }
        }

        detailViewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            logDebug(this, "onViewCreated", "loading=$loading")
            binding?.refreshLayout?.isRefreshing = loading
        }

        // The retry item, the pager and the tabs share one flag: all are shown when officeDetail
        // is non-null and all are hidden when it is null.
        detailViewModel.officeDetail.observe(viewLifecycleOwner) { officeDetail ->
            val success = officeDetail != null

            logDebug(this, "onViewCreated", "officeDetail", "success=$success")

            val retryItem = binding?.toolbar?.menu?.findItem(R.id.menu_retry)
            retryItem?.isVisible = success

            binding?.viewPager?.isVisible = success
            binding?.tabLayout?.isVisible = success
        }

        // The dialog's result comes back to the listener in onCreate under data.requestCode.
        detailViewModel.dialogEvents.observe(viewLifecycleOwner) { data ->
            logDebug(this, "onViewCreated", "dialog", "data=$data")
            showDialog(
                SimpleDialogFragment.newInstance(data.message.resolve(requireContext())),
                data.requestCode
            )
        }

        // Opens the search condition dialog with the current plan condition. When none exists yet,
        // the event is ignored.
        detailViewModel.retryEvent.observe(viewLifecycleOwner) {
            val planCondition = planViewModel.searchPlanCondition ?: return@observe
            showDialog(
                SearchConditionFragment.newInstance(planCondition),
                REQUEST_SEARCH_CONDITION_CHANGED
            )
        }

        planViewModel.totalCountLiveData.observe(viewLifecycleOwner) { total ->
            logDebug(this, "onViewCreated", "total", "total=$total")
            // A null or non-positive total gives the plain plan title, while a total of 12 gives
            // the counter string formatted with 12.
            binding?.tabLayout?.setTabTextWithCounter(
                planTab,
                if (total == null || total <= 0) {
                    getString(R.string.tab_office_plan)
                } else {
                    getString(R.string.tab_office_plan_with_count, total)
                }
            )
        }

        // Opens the coupon search dialog for the current plan condition; its result arrives as
        // REQUEST_COUPON.
        planViewModel.dialogEvent.observe(viewLifecycleOwner) {
            logDebug(this, "onViewCreated", "clickCouponList")
            val planCondition = planViewModel.searchPlanCondition ?: return@observe
            showDialog(
                CouponSearchDialogFragment.newInstance(planCondition),
                REQUEST_COUPON
            )
        }
    }

    /**
     * Returns true for every item, so all toolbar menu clicks count as handled here.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_retry) {
            detailViewModel.requestRetry()
        }
        return true
    }

    /**
     * Positions map one-to-one onto tabs, and index 2 is the plans tab kept in planTab.
     */
    private fun configureTab(tab: Tab, position: Int) {
        val tabInfo = tabs[position]
        if (position == 2) {
            planTab = tab
        }
        tab.id = tabInfo.viewId
        tab.text = getString(tabInfo.title)
    }

    /**
     * The default argument is evaluated at each call. With no binding it is null and no branch
     * runs.
     */
    private fun trackState(position: Int? = binding?.viewPager?.currentItem) {
        logDebug(this, "trackState", "position=$position")
        when (position) {
            0 -> {
                sheetViewModel.reset()
            }
            1 -> {
                dialogViewModel.clear()
            }
            2 -> {
                planViewModel.showProgress()
            }
        }
    }

    /**
     * Backs the pager with one fragment per entry in tabs; a position above 2 throws.
     */
    class PagerAdapter(fragment: Fragment) : FragmentStateListAdapter(fragment) {

        override fun createFragment(position: Int): Fragment =
            when (position) {
                0 -> OfficeDetailBasicFragment.create()
                1 -> OfficeAccessFragment.create()
                2 -> OfficeDetailPlanFragment.newInstance()
                else -> throw UnsupportedOperationException()
            }

        override fun getItemCount(): Int =
            tabs.size
    }

    /**
     * title is a string resource used for the tab text; viewId becomes the tab's view id.
     */
    data class TabInfo(val title: Int, @IdRes val viewId: Int)

    companion object {

        /**
         * Codes 1 and 2 belong to the dialogs opened from this fragment, while 100 and 101 are
         * matched in the result listener.
         */
        private const val REQUEST_SEARCH_CONDITION_CHANGED = 1
        private const val REQUEST_COUPON = 2
        private const val REQUEST_PLAN_DETAIL_SELECTED = 100
        private const val REQUEST_RETRY = 101

        /**
         * This order has to match the PagerAdapter positions and the index-2 checks in
         * configureTab and trackState.
         */
        private val tabs = listOf(
            TabInfo(
                R.string.tab_office_basic,
                R.id.tab_office_basic
            ),
            TabInfo(
                R.string.tab_office_access,
                R.id.tab_office_access
            ),
            TabInfo(
                R.string.tab_office_plan,
                R.id.tab_office_plan
            )
        )
    }
}
