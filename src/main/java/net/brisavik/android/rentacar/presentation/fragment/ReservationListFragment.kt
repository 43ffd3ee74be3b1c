/*
 * Shows a reservation list as a two-page, non-swipeable pager with a tab strip: page 0 holds
 * current reservations and page 1 past ones, and each tab takes its title, view id and analytics
 * action from the companion `tabs` list. Three view models are built by nested factories that pull
 * their constructor arguments from Koin through this fragment, and the list view model is scoped
 * to the activity. onCreate refreshes the search condition and attaches the list view model,
 * onCreateView inflates the binding, onViewCreated wires pager, tabs and observers, and onStart
 * refreshes the setting on every start. The tab strip is revealed when the `loading` LiveData
 * emits true, and the first reveal also asks the tab view model to load.
 */
package net.brisavik.android.rentacar.presentation.fragment

import app.container.ApiKoinComponent
import ui.adapter.FragmentStateListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.coupon.list.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.TabPagerBinding as JalanRentacarFragmentReservationListBinding
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import app.ui.util.autoClearedWithFlag
import viewmodel2.PastReservationViewModel
import viewmodel2.RentacarSettingViewModel
import viewmodel2.WatchPlanViewModel2

class ReservationListFragment : BaseFragment(), ApiKoinComponent {
    /**
     * Nullable holder assigned in onCreateView; every later use goes through safe calls, and only
     * onCreateView dereferences it with !!.
     */
    private var binding: JalanRentacarFragmentReservationListBinding? by autoClearedWithFlag()
    private var viewPager: ViewPager2? by autoClearedWithFlag()

    // コンストラクタ引数にKoinを使うときはViewModelを以下のようなFactoryで取得する
    private val reservationViewModel: RentacarSettingViewModel by viewModels { ReservationDataViewModelFactory(this) }
    private val tabViewModel: PastReservationViewModel by viewModels { TabViewModelFactory(this) }
    /**
     * Activity-scoped, so fragments of the same activity asking for this class share one instance;
     * the factory runs only when none exists yet, using the fragment that asked first.
     */
    private val listViewModel: WatchPlanViewModel2 by activityViewModels { ReservationListViewModelFactory(requireActivity(), this) }

    /**
     * Uses the activity as saved-state owner with no default arguments, so the SavedStateHandle
     * follows the activity's saved state. It ignores modelClass and always returns
     * WatchPlanViewModel2, so the cast holds only for that requested class.
     */
    class ReservationListViewModelFactory(activity: FragmentActivity, private val fragment: ReservationListFragment) : AbstractSavedStateViewModelFactory(activity, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            @Suppress("UNCHECKED_CAST")
            return WatchPlanViewModel2(
                savedStateHandle = handle,
                clock = fragment.getKoin().get(),
                watchPlanRepository = fragment.getKoin().get(),
                planRepository = fragment.getKoin().get()
            ) as T
        }
    }

    /**
     * Fragment-scoped factory; each getKoin().get() resolves by the inferred type of its
     * constructor parameter.
     */
    class TabViewModelFactory(private val fragment: ReservationListFragment) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PastReservationViewModel(
                config = fragment.getKoin().get(),
                planRepository = fragment.getKoin().get(),
                locationRepository = fragment.getKoin().get(),
            ) as T
        }
    }

    /**
     * Same pattern as TabViewModelFactory, building RentacarSettingViewModel from two Koin
     * lookups.
     */
    class ReservationDataViewModelFactory(private val fragment: ReservationListFragment) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(
            modelClass: Class<T>
        ): T {
            @Suppress("UNCHECKED_CAST")
            return RentacarSettingViewModel(
                clock = fragment.getKoin().get(),
                clockRepository = fragment.getKoin().get()
            ) as T
        }
    }

    /**
     * Created on this fragment, so both pages are child fragments; page order must match the
     * companion `tabs` list.
     */
    private class TabPagerAdapter(fragment: Fragment) : FragmentStateListAdapter(fragment) {
        companion object {}

        /**
         * Any position other than 0 or 1 throws; getItemCount of 2 keeps the pager from asking for
         * one.
         */
        override fun createFragment(position: Int) = when (position) {
            0 -> ReservationListCurrentFragment.newInstance()
            1 -> ReservationListPastFragment.newInstance()
            else -> throw UnsupportedOperationException()
        }

        override fun getItemCount(): Int = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reservationViewModel.refreshSearchCondition()
        listViewModel.attach(fragment = this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_reservation_list, container, false)
        return binding!!.root
    }

    /**
     * Unlike refreshSearchCondition, which runs once per fragment creation, this runs again each
     * time the fragment returns to the started state.
     */
    override fun onStart() {
        super.onStart()
        reservationViewModel.refreshSetting()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData bound in the layout follow the view's lifecycle rather than the
        // fragment's.
        binding?.lifecycleOwner = viewLifecycleOwner
        listViewModel.refreshWatchPlans()
        binding?.viewPager
            ?.also {
                viewPager = it
                it.isUserInputEnabled = false // not swipe-able
                it.adapter = TabPagerAdapter(this)
                // attach() creates the tabs and sets each tab id from `tabs`, so it must run
                // before the loop below looks up tab views by those ids; the !! there throws if an
                // id is not found.
                binding?.tabLayout?.also { tabLayout ->
                    TabLayoutMediator(tabLayout, it) { tab: TabLayout.Tab, position: Int ->
                        val info = tabs[position]
                        tab.text = getString(info.title)
                        tab.id = info.viewId
                    }.attach()
                    tabs.forEachIndexed { index, info ->
                        val tabView = tabLayout.findViewById<View>(info.viewId)!!
                        // Compares against the selected position at click time, so a tap on the
                        // already selected tab logs nothing; with tab 0 selected, tapping tab 1
                        // tracks rsvAfterNowTapUsageHistory.
                        tabView.setOnClickListener {
                            val tab = tabLayout.getTabAt(index) ?: return@setOnClickListener
                            logDebug(
                                "onViewCreated",
                                "onClickListener",
                                "tab=${tab.position}",
                                "selectedTabPosition=${tabLayout.selectedTabPosition}"
                            )
                            if (tabLayout.selectedTabPosition == tab.position) return@setOnClickListener
                            JalanAnalytics.trackAction(info.clickAction)
                        }
                        // A null tooltip stops the tab from showing a long-press tooltip.
                        tabView.tooltipText = null
                    }
                }
                // With only two pages, a limit of 1 keeps the other page created next to the shown
                // one.
                it.offscreenPageLimit = 1
            }

        // Observer is removed with the view lifecycle; null and false values leave the tab strip
        // untouched.
        reservationViewModel.loading.observe(viewLifecycleOwner) { tabVisibleEvent ->
            logDebug(
                "onViewCreated",
                "tabVisibleEvent",
                "offscreenPageLimit=${binding?.viewPager?.offscreenPageLimit}",
                "visibility=${binding?.tabLayout?.visibility}"
            )
            if (tabVisibleEvent == true) {
                // The flag is set only when the tab strip goes from hidden to visible, so repeated
                // true values while it is shown do not call requestLoad again.
                var shouldShowTabLayout = false
                binding?.tabLayout
                    ?.also {
                        if (it.visibility != View.VISIBLE) {
                            it.visibility = View.VISIBLE
                            shouldShowTabLayout = true
                        }
                    }
                if (shouldShowTabLayout) {
                    tabViewModel.requestLoad()
                }
            }
        }
    }

    /**
     * One entry per tab; both resource ids are annotated so lint checks the kinds passed in.
     */
    private data class TabInfo(
        @StringRes val title: Int,
        @IdRes val viewId: Int,
        val clickAction: ActionData
    )

    companion object {
        /**
         * List index is the pager position: entry 0 pairs with ReservationListCurrentFragment and
         * entry 1 with ReservationListPastFragment.
         */
        private val tabs = listOf(
            TabInfo(
                title = R.string.rntc_rsv_list_tab_current,
                viewId = R.id.rentacar_reservation_list_tab_current,
                clickAction = ActionData.rsvAfterHistoryTapNow
            ),
            TabInfo(
                title = R.string.rntc_rsv_list_tab_past,
                viewId = R.id.rentacar_reservation_list_tab_past,
                clickAction = ActionData.rsvAfterNowTapUsageHistory
            )
        )
    }
}
