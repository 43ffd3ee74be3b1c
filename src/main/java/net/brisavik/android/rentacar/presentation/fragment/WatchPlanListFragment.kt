/*
 * Shows the saved watch plans as a swipeable list with a delete-all menu, backed by three view
 * models. WatchPlanViewModel2 holds the plans and removes them. WatchPlanViewModel is handed to
 * the adapter, and its emissions open the plan search. SearchHistoryViewModel supplies A/B test
 * data for analytics. Every change to the plan list rebuilds the adapter rows, the empty flag
 * toggles the empty view and the delete-all item, and delete-all goes through a confirm dialog
 * whose answer returns in onActivityResult.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.list.BaseFragment
import app.databinding.SwipeListBinding as JalanRentacarFragmentWatchPlanListBinding
import app.databinding.SearchedWatchPlanItemBinding2
import app.repository.ReservationRepository
import app.repository.SearchHistoryRepository
import app.repository.WatchPlanRepository
import app.rentacar.listitem.LastInfoItem
import app.rentacar.listitem.ListItem
import app.rentacar.listitem.MarginItem
import app.rentacar.listitem.WatchPlanItem
import app.ui.DataBindingViewHolder
import app.ui.util.ActivityStoreProvider
import app.ui.util.FragmentProvider
import app.ui.util.OwnerStoreProvider
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialogFragment
import java.time.Clock
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.design.widget.SwipeRecyclerView
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import rentacar.dialog.SimpleDialogFragment
import ui.adapter.OfficeListAdapter as WatchPlanListAdapter
import viewmodel2.SearchHistoryViewModel
import viewmodel2.WatchPlanViewModel
import viewmodel2.WatchPlanViewModel2

class WatchPlanListFragment : BaseFragment(), app.container.ApiKoinComponent {

    /**
     * Passed to the adapter. Every value its watchPlans emits is treated as a tapped plan and
     * navigates to the plan search.
     */
    private val planSourceViewModel: WatchPlanViewModel by createViewModelLazy(
            WatchPlanViewModel::class,
            OwnerStoreProvider(FragmentProvider(this)),
            factoryProducer = {
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return WatchPlanViewModel() as T
                    }
                }
            })

    /**
     * AbstractSavedStateViewModelFactory supplies a SavedStateHandle tied to the activity's saved
     * state. The factory adds a Clock and two repositories resolved from Koin and runs only when
     * no instance exists yet.
     */
    private val watchPlanListViewModel: WatchPlanViewModel2 by createViewModelLazy(
            WatchPlanViewModel2::class,
            ActivityStoreProvider(this),
            factoryProducer = {
                object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
                    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                        @Suppress("UNCHECKED_CAST")
                        return WatchPlanViewModel2(handle,
                                getKoin().get<Clock>(),
                                getKoin().get<WatchPlanRepository>(),
                                getKoin().get<ReservationRepository>()) as T
                    }
                }
            })

    /**
     * Built the same way with the search history repository. Only its abTest data is used here,
     * for tracking and a debug log.
     */
    private val analyticsViewModel: SearchHistoryViewModel by createViewModelLazy(
            SearchHistoryViewModel::class,
            ActivityStoreProvider(this),
            factoryProducer = {
                object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
                    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                        @Suppress("UNCHECKED_CAST")
                        return SearchHistoryViewModel(handle,
                                getKoin().get<SearchHistoryRepository>()) as T
                    }
                }
            })

    private var binding: JalanRentacarFragmentWatchPlanListBinding? by autoClearedWithFlag()
    private var adapter: WatchPlanListAdapter? by autoClearedWithFlag()

    /**
     * A cancel answer or any other code is ignored. A positive answer tracks the decision action
     * before all watch plans are removed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1 is the request code of the confirm dialog shown by showConfirmDialog()
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            trackAction(ActionData.searchConditionChangeDetailTapMensekiDecision)
            watchPlanListViewModel.removeAllWatchPlans()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_watch_plan_list, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            lifecycleOwner = viewLifecycleOwner
            // Makes the list view model available to the layout's binding expressions.
            viewModel = watchPlanListViewModel
        }
        logDebug("onViewCreated", "abTestData=${analyticsViewModel.abTest}")

        binding?.toolbar?.apply {
            inflateMenu(R.menu.watch_plan_list)
            // Returns true for every menu item, so each click counts as handled even when it is
            // not delete_all.
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.delete_all) {
                    showConfirmDialog()
                }
                true
            }
        }

        adapter = WatchPlanListAdapter(this, planSourceViewModel)

        binding?.list?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@WatchPlanListFragment.adapter
            // Only left swipes are allowed, and no drag directions are set.
            attachSwipeCallback(object : SwipeRecyclerView.SwipeCallback(0, ItemTouchHelper.LEFT) {

                // Only rows bound with SearchedWatchPlanItemBinding2 are removed. Removal goes
                // through the view model, so the row disappears when watchPlans emits the shorter
                // list.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    if (viewHolder !is DataBindingViewHolder) {
                        return
                    }
                    (viewHolder.binding as? SearchedWatchPlanItemBinding2)?.let {
                        trackAction(ActionData.searchConditionChangeDetailTapNocDecision)
                        watchPlanListViewModel.removeWatchPlan(it.searchedWatchPlan)
                    }
                }

                // Margin, info and other non-plan rows return 0, so only watch plan rows can be
                // swiped.
                override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    if (viewHolder is DataBindingViewHolder) {
                        if (viewHolder.binding !is SearchedWatchPlanItemBinding2) return 0

                        return super.getSwipeDirs(recyclerView, viewHolder)
                    }
                    return 0
                }

            })
        }

        // Inflates the empty view the first time the list is empty and afterwards only toggles its
        // visibility. Delete-all stays disabled while nothing can be deleted.
        watchPlanListViewModel.watchPlansEmpty.observe(viewLifecycleOwner) { isEmpty ->
            binding?.viewStub?.apply {
                if (isEmpty) {
                    viewStub?.inflate()
                    root?.visibility = View.VISIBLE
                } else {
                    root?.visibility = View.GONE
                }
            }
            binding?.toolbar?.menu?.findItem(R.id.delete_all)?.isEnabled = !isEmpty
        }

        watchPlanListViewModel.watchPlans.observe(viewLifecycleOwner) { watchPlans ->
            logDebug("onViewCreated", "watchPlans", "size=${watchPlans.size}")

            // All rows are rebuilt from the full plan list on every emission.
            adapter?.submitList(watchPlans.buildListItems())
        }

        // The !! requires toPlanCondition() to return a condition for every plan emitted here.
        planSourceViewModel.watchPlans.observe(viewLifecycleOwner) { item ->
            logDebug("onViewCreated", "clickItemEvent", "item=${item}")
            trackAction(ActionData.searchConditionChangeDetailTapNoc)

            findNavController().navigateIfCurrent(R.id.watch_plan_list_fragment, R.id.action_watch_plan_list_to_search_plan, Bundle().apply {
                putParcelable(PlanCondition::class.java.canonicalName, item.toPlanCondition()!!)
            })
        }
    }

    /**
     * Request code 1 matches the check in onActivityResult, which deletes everything only after a
     * positive answer.
     */
    private fun showConfirmDialog() {
        val message = getString(R.string.delete_watch_plan_list_message)
        showDialogFragment(SimpleDialogFragment.newInstance(
                message = message,
                positiveButtonText = getString(R.string.delete_watch_plan_list),
                negativeButtonText = getString(R.string.cancel)),
                1
        )
    }

    private fun trackAction(actionData: ActionData) {
        JalanAnalytics.trackAction(analyticsViewModel.abTest.applyToAction(actionData))
    }

    private fun trackScreen() {
        // Sends the state constant as it is, without A/B test data or search variables.
        JalanAnalytics.trackState(StateData.RENTA_SEARCH_RESULT_PLAN)
    }

    /**
     * Drops plans whose searchItem is null, puts a MarginItem between consecutive plans but not
     * after the last, and appends a LastInfoItem only if some plan remains. Example: three plans,
     * one with a null searchItem, give Plan, Margin, Plan, LastInfo. If every searchItem is null,
     * the list is empty and has no info row.
     */
    private fun List<SearchedWatchPlan>.buildListItems(): List<ListItem> {
        return mutableListOf<ListItem>().apply {
            val searchedWatchPlanList = this@buildListItems.filter { watchPlan -> watchPlan.searchItem != null }
            val lastIndex = searchedWatchPlanList.lastIndex
            searchedWatchPlanList.forEachIndexed { index, item ->
                add(WatchPlanItem(item))
                if (lastIndex > index) {
                    add(MarginItem())
                }
            }
            if (isNotEmpty()) {
                add(LastInfoItem(getString(R.string.watch_plan_list_last_info)))
            }
        }
    }

}
