/*
 * Shows the paged plan search results inside a parent fragment, connecting several view models to
 * the list and sending analytics. The result list, parent search and member point view models come
 * from the parent fragment's ViewModelProvider, so they are shared with it, while a view model
 * scoped to this fragment carries retry taps from the load-state footer. onViewCreated gets the
 * view models, starts loading, builds the adapter chain, and then subscribes to paging load states
 * and LiveData events. Each event handler navigates through the nav controller, toggles one of the
 * two view stubs, or sends an analytics action or state. Toggling the error or no-result screen
 * also recomputes filter visibility in the parent view model.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.coupon.list.BaseFragment
import app.searchplan.item.MemberPointItem
import app.searchplan.item.SearchPlanDetailItem
import app.searchplan.item.SearchPlanFooterItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar28
import net.brisavik.android.analytics.model.variable.Evar29
import net.brisavik.android.analytics.model.variable.Evar4
import net.brisavik.android.analytics.model.variable.Prop10
import net.brisavik.android.analytics.model.variable.Prop12
import net.brisavik.android.analytics.model.variable.Prop13
import net.brisavik.android.analytics.model.variable.Prop15
import net.brisavik.android.analytics.model.variable.Prop22
import net.brisavik.android.analytics.model.variable.Prop24
import net.brisavik.android.analytics.model.variable.Prop33
import net.brisavik.android.analytics.model.variable.Prop34
import net.brisavik.android.analytics.model.variable.Prop36
import net.brisavik.android.analytics.model.variable.Prop51
import net.brisavik.android.analytics.model.variable.Prop59
import net.brisavik.android.analytics.model.variable.Prop73
import net.brisavik.android.rentacar.R
import app.databinding.RefreshListBinding2 as JalanRentacarFragmentSearchPlanListBinding
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import adapters.LoadStateFooterAdapter as LoadStateProgressAdapter
import adapters.ReviewListFragment as SearchPlanListAdapter
import net.brisavik.android.rentacar.presentation.component.RentacarLinearLayoutManager
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.ui.util.openUri
import app.ui.util.observeFragmentResult
import app.ui.util.toDebugString
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.MemberPointViewModel
import viewmodel2.SearchHistoryViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanResultListViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanViewModel
import viewmodel2.SignalViewModel
import app.container.ApiKoinComponent
import org.koin.core.component.get
import app.repository.ReservationRepository
import androidx.fragment.app.Fragment

/**
 * Most fields are nullable and use autoClearedWithFlag delegates, so the code reaches them through
 * safe calls, and a handler that runs while one is null does nothing.
 */
class SearchPlanResultListFragment :
    BaseFragment(),
    ApiKoinComponent {
    /**
     * Assigned in onViewCreated from the parent fragment's store, before the adapter is built with
     * it.
     */
    internal var viewModel: SearchPlanResultListViewModel? by autoClearedWithFlag()
    /**
     * Scoped to this fragment. It is passed to the load-state footer adapter, and its trigger
     * LiveData is observed to retry the paging adapter.
     */
    private val searchPlanViewModel: SignalViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { ViewModelProvider.NewInstanceFactory() },
    )
    /**
     * Activity-scoped (Companion2's factory), so this is the search history view model whose A/B
     * test data the module's first screen loaded.
     */
    private val analyticsViewModel: SearchHistoryViewModel by activityViewModels(
        factoryProducer = Companion2(this, this),
    )
    /**
     * Obtained from the parent fragment's store. Its pointInfo LiveData triggers the refresh of
     * the member point row.
     */
    private var memberInfoPointViewModel: MemberPointViewModel? by autoClearedWithFlag()
    /**
     * The parent's view model. It receives filter, sort and filter visibility from here and
     * supplies the searched car type used by analytics and office navigation.
     */
    private var parentViewModel: SearchPlanViewModel? by autoClearedWithFlag()
    internal var binding: JalanRentacarFragmentSearchPlanListBinding? by autoClearedWithFlag()
    internal var adapter: SearchPlanListAdapter? by autoClearedWithFlag()
    /**
     * Attached as the footer through withLoadStateFooter, so it shows the paging adapter's append
     * load state.
     */
    private var progressAdapter: LoadStateProgressAdapter? by autoClearedWithFlag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Request code 1 fires the action to the initial destination through navigateIfCurrent,
        // keyed on searchPlanFragment. Every other request code goes to fragmentResultListener,
        // which only logs it.
        observeFragmentResult { requestCode, resultCode, data ->
            if (requestCode == 1) {
                findNavController().navigateIfCurrent(
                    R.id.searchPlanFragment,
                    R.id.action_to_initial,
                )
            } else {
                fragmentResultListener(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate<JalanRentacarFragmentSearchPlanListBinding>(
            inflater,
            R.layout.jalan_rentacar_fragment_search_plan_list,
            container,
            false,
        )
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // trackScreenState returns without sending while the search condition or car type is still
        // null. A screen state can also be sent later through trackStateEvent.
        trackScreenState()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Lets binding expressions observe LiveData with the view's lifecycle rather than the
        // fragment's, which can outlive the view.
        binding?.lifecycleOwner = viewLifecycleOwner

        // The parent fragment's store keeps this view model across recreations of this fragment's
        // view. The factory runs only when no instance exists yet, building it with an empty
        // SavedStateHandle and three dependencies resolved from Koin.
        viewModel =
            requireParentFragment().let { owner ->
                ViewModelProvider(
                    owner,
                    object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                            SearchPlanResultListViewModel(SavedStateHandle(), get(), get(), get()) as T
                    },
                ).get(SearchPlanResultListViewModel::class.java)
            }
        // Uses the same parent store and default key, so this returns the SearchPlanViewModel
        // instance the parent already holds, if it created one.
        parentViewModel =
            requireParentFragment().let { owner ->
                ViewModelProvider(
                    owner,
                    object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                            SearchPlanViewModel(SavedStateHandle()) as T
                    },
                ).get(SearchPlanViewModel::class.java)
            }

        // The ReservationRepository is resolved from Koin only when the factory actually creates
        // the view model.
        memberInfoPointViewModel =
            ViewModelProvider(
                requireParentFragment(),
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val reservationRepository = get<ReservationRepository>()
                        return MemberPointViewModel(reservationRepository) as T
                    }
                },
            ).get(MemberPointViewModel::class.java)

        // Loading starts before any observer is registered. LiveData hands the latest value to
        // each new observer, so results set in the meantime still reach the handlers below.
        viewModel?.load()
        memberInfoPointViewModel?.loadPointInfo(requireContext())

        adapter =
            SearchPlanListAdapter(this, viewModel!!)
        progressAdapter =
            LoadStateProgressAdapter(this, searchPlanViewModel)

        // Both listeners must be set before either stub inflates, because the retry buttons are
        // wired only at inflation. The second stub is the no-result screen and the first is the
        // network error screen.
        binding?.secondStub?.setOnInflateListener { stub, inflated -> bindNoResultStub(stub, inflated) }
        binding?.firstStub?.setOnInflateListener { stub, inflated -> bindNetworkErrorStub(stub, inflated) }

        // Must follow the adapter assignment. Each collector reads adapter?.loadStateFlow when its
        // coroutine starts, and with a null adapter the safe-call chain yields null and nothing is
        // collected.
        collectPagingFlows()

        // Pull-to-refresh is turned off. Reloads happen only through the retry buttons and
        // condition changes.
        binding?.refreshLayout?.isEnabled = false

        binding?.recyclerView?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = RentacarLinearLayoutManager(requireContext())
            // withLoadStateFooter returns a ConcatAdapter that puts progressAdapter after the plan
            // rows and feeds it the append load state.
            recyclerView.adapter = adapter?.withLoadStateFooter(progressAdapter!!)
        }

        // A condition change clears the list and hides both overlay screens (see
        // onChangedCondition).
        viewModel?.changedCondition?.observe(viewLifecycleOwner, Observer(::onChangedCondition))
        // collectLatest cancels an unfinished submitData when newer PagingData arrives, so only
        // the newest search feeds the adapter.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.pagingData?.collectLatest {
                adapter?.submitData(it)
            }
        }

        // Retry taps from the footer reach this fragment through the signal view model's trigger.
        searchPlanViewModel.trigger.observe(viewLifecycleOwner, Observer(::onClickItemEvent))
        memberInfoPointViewModel?.pointInfo?.observe(viewLifecycleOwner, Observer(::onPointTextChanged))
        // Filter and sort values from the result list view model are forwarded unchanged to the
        // parent view model.
        viewModel?.filter?.observe(viewLifecycleOwner) { parentViewModel?.setFilter(it) }
        viewModel?.sort?.observe(viewLifecycleOwner) { parentViewModel?.setSort(it) }
        viewModel?.showBrowser?.observe(viewLifecycleOwner, Observer(::onShowBrowser))
        viewModel?.clickPlanDetail?.observe(viewLifecycleOwner, Observer(::onPlanDetailClick))
        viewModel?.clickOfficeDetail?.observe(viewLifecycleOwner, Observer(::onOfficeDetailClick))
        viewModel?.clickMorePlans?.observe(viewLifecycleOwner, Observer(::onMorePlansClick))
        viewModel?.total?.observe(viewLifecycleOwner, Observer(::onTotalChanged))
        viewModel?.trackStateEvent?.observe(viewLifecycleOwner, Observer(::onTrackStateEvent))
        viewModel?.cancelFreePeriodEvent?.observe(viewLifecycleOwner, Observer(::onCancelFreePeriodChanged))
        viewModel?.trackActionEvent?.observe(viewLifecycleOwner, Observer(::onTrackAnalyticsClick))
    }

    /**
     * Starts two collectors on the view lifecycle scope. The first reacts only when the refresh
     * state changes: an Error shows the network error screen, any other state hides it, and a
     * NotLoading refresh sends the search success action with totalCount (0 when null). The second
     * sends the plain search success action each time append switches to Loading.
     * distinctUntilChangedBy drops repeated equal append states, so one page load is tracked once.
     */
    private fun collectPagingFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            adapter?.loadStateFlow
                ?.distinctUntilChangedBy { it.refresh }
                ?.collectLatest { loadStates ->
                    val refresh = loadStates.refresh
                    showNetworkErrorScreen(refresh is LoadState.Error)
                    if (refresh is LoadState.NotLoading) {
                        trackSearchResultAction(viewModel?.totalCount ?: 0)
                    }
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            adapter?.loadStateFlow
                ?.distinctUntilChangedBy { it.append }
                ?.filter { it.append is LoadState.Loading }
                ?.collectLatest {
                    trackSearchButtonAction()
                }
        }
    }

    /**
     * Submitting empty PagingData clears the visible rows at once, before the new search arrives
     * through pagingData. submitData suspends, hence the coroutine. Hiding both overlays also
     * recomputes filter visibility from the current totalCount.
     */
    private fun onChangedCondition(bool: Boolean?) {
        logDebug(this, "onViewCreated", "changedCondition", "bool=$bool")
        viewLifecycleOwner.lifecycleScope.launch {
            adapter?.submitData(PagingData.empty())
        }
        showNoResultScreen(false)
        showNetworkErrorScreen(false)
    }

    /**
     * Any trigger value calls retry, which in Paging re-runs only the loads that ended in an error
     * state.
     */
    private fun onClickItemEvent(
        @Suppress("UNUSED_PARAMETER") clicked: Boolean?,
    ) {
        logDebug(this, "onViewCreated", "clickItemEvent", "adapter=${adapter != null}")
        adapter?.retry()
    }

    private fun onPointTextChanged(
        @Suppress("UNUSED_PARAMETER") text: CharSequence?,
    ) {
        // Copies the new point info into the result list view model. Then only the first
        // MemberPointItem row in the snapshot is redrawn; indexOfFirst gives -1 when there is
        // none, and takeIf filters that out.
        val memberPointViewModel = memberInfoPointViewModel ?: return
        viewModel?.updateMemberPoint(memberPointViewModel)
        adapter?.snapshot()?.run {
            indexOfFirst { it is MemberPointItem }.takeIf { it >= 0 }?.let { index ->
                adapter?.notifyItemChanged(index)
            }
        }
        // Null or blank point text tracks nothing. Text equal to "2" selects the Over100 banner
        // action, and any other text selects the Under100 one.
        if (!memberPointViewModel.pointInfoText.isNullOrBlank()) {
            if ("${memberPointViewModel.pointInfoText}" == "2") {
                JalanAnalytics.trackAction(ActionData.searchResultPlanBannerOver100)
            } else {
                JalanAnalytics.trackAction(ActionData.searchResultPlanBannerUnder100)
            }
        }
    }

    private fun onShowBrowser(url: String) {
        logDebug(this, "onViewCreated", "showBrowser", "url=$url")
        openUri(url)
    }

    /**
     * Does nothing unless both the searched car type and the current search condition are known.
     * The bundle keys are canonical class names, with one entry each: the search condition rebuilt
     * from this item, an office detail condition made from the rent and return times plus the
     * item's rent office id and enterprise, and the car type. The destination has to read them
     * with the same keys.
     */
    private fun onOfficeDetailClick(item: SearchPlanResultItem) {
        val currentSearchedCarType = parentViewModel?.getSearchedCarType() ?: return
        val planCondition = viewModel?.currentSearchPlanCondition ?: return
        logDebug(this, "onViewCreated", "clickOfficeDetail", "item=$item", "searchedCarType=$currentSearchedCarType")
        findNavController().navigateIfCurrent(
            R.id.searchPlanFragment,
            R.id.action_to_office_detail,
            Bundle().apply {
                putParcelable(
                    SearchPlanCondition::class.java.canonicalName,
                    SearchPlanCondition.createFromSearchResult(planCondition, item),
                )
                putParcelable(
                    OfficeDetailCondition::class.java.canonicalName,
                    OfficeDetailCondition(planCondition.rentDateTime, planCondition.returnDateTime, item.rentOffice.id, item.enterprise),
                )
                putParcelable(SearchedCarType::class.java.canonicalName, currentSearchedCarType)
            },
        )
    }

    /**
     * The condition is put into the bundle even when null.
     */
    private fun onPlanDetailClick(condition: PlanCondition?) {
        logDebug(this, "onViewCreated", "clickPlanDetail")
        findNavController().navigateIfCurrent(
            R.id.searchPlanFragment,
            R.id.action_to_plan_detail,
            Bundle().apply {
                putParcelable(PlanCondition::class.java.canonicalName, condition)
            },
        )
    }

    /**
     * Finds the plan row whose wrapped item equals the clicked one and flips its footer's expanded
     * flag. Nothing happens when the item is not in the snapshot or the next row is not a footer.
     * Example: a plan at index 4 with a collapsed footer at 5 becomes expanded, row 5 is redrawn,
     * chargeDetailOpen is tracked and the list scrolls to 4.
     */
    private fun onMorePlansClick(item: SearchPlanResultItem?) {
        val snapshot = adapter?.snapshot() ?: return
        val index = snapshot.indexOfFirst { it is SearchPlanDetailItem && it.item == item }
        if (index >= 0) {
            // The footer item that holds the expanded state follows the plan item
            val footerIndex = index + 1
            val footer = snapshot[footerIndex] as? SearchPlanFooterItem ?: return
            // The flag is changed in place, not through new PagingData, so notifyItemChanged is
            // what redraws the footer.
            footer.isExpanded = !footer.isExpanded
            adapter?.notifyItemChanged(footerIndex)
            trackPlanExpandAction(footer.isExpanded)
            viewLifecycleOwner.lifecycleScope.launch {
                binding?.recyclerView?.smoothScrollToPosition(index)
            }
        }
    }

    /**
     * A null total is ignored. Zero shows the no-result screen, and any positive count hides it.
     */
    private fun onTotalChanged(total: Int?) {
        logDebug(this, "onViewCreated", "total=$total")
        if (total != null) {
            showNoResultScreen(total == 0)
        }
    }

    private fun onTrackStateEvent(
        @Suppress("UNUSED_PARAMETER") bool: Boolean?,
    ) {
        trackScreenState()
    }

    /**
     * A blank free period sends the plan select action with only the A/B test data applied.
     * Otherwise Prop51 also carries the period text.
     */
    private fun onCancelFreePeriodChanged(freePeriod: String) {
        freePeriod.takeIf { it.isNotBlank() }?.let { cancelFreePeriod ->
            JalanAnalytics.trackAction(
                analyticsViewModel.abTest.applyToAction(ActionData.searchResultPlanTapPlanSelect).addVariable(Prop51(cancelFreePeriod)),
            )
        } ?: run {
            JalanAnalytics.trackAction(analyticsViewModel.abTest.applyToAction(ActionData.searchResultPlanTapPlanSelect))
        }
    }

    private fun onTrackAnalyticsClick(
        @Suppress("UNUSED_PARAMETER") clicked: Boolean?,
    ) {
        JalanAnalytics.trackAction(analyticsViewModel.abTest.applyToAction(ActionData.searchResultPlanTapPlanOfficeInfo))
    }

    /**
     * Only logs the result. RESULT_OK is labelled with its value, so -1 prints as RESULT_OK(-1),
     * and other codes print as plain numbers.
     */
    private fun fragmentResultListener(
        requestCode: Int,
        resultCode: Int,
        data: Bundle?,
    ) {
        logDebug(
            this,
            "fragmentResultListener",
            "requestCode=$requestCode",
            "resultCode=${
                when (resultCode) {
                    Activity.RESULT_OK -> "RESULT_OK($resultCode)"
                    else -> resultCode.toString()
                }
            }",
            "data=${data.toDebugString()}",
        )
    }

    /**
     * The no-result layout must contain a button_retry button. The !! makes a missing one fail as
     * soon as the stub inflates.
     */
    private fun bindNoResultStub(
        @Suppress("UNUSED_PARAMETER") viewStub: ViewStub,
        inflated: View,
    ) {
        inflated.findViewById<Button>(R.id.button_retry)!!.setOnClickListener(::retrySearch)
    }

    /**
     * The network error layout must also contain button_retry. Its retry reloads the same search
     * instead of changing the condition.
     */
    private fun bindNetworkErrorStub(
        @Suppress("UNUSED_PARAMETER") viewStub: ViewStub,
        inflated: View,
    ) {
        inflated.findViewById<Button>(R.id.button_retry)!!.setOnClickListener(::retryNetworkRequest)
    }

    /**
     * Hides the error screen before reloading. If the reload fails again, the refresh collector
     * shows the screen again.
     */
    private fun retryNetworkRequest(
        @Suppress("UNUSED_PARAMETER") v: View,
    ) {
        logDebug(this, "onViewCreated", "networkErrorViewStub", "onClick")
        showNetworkErrorScreen(false)

        viewModel?.reload()
    }

    /**
     * Retrying from the no-result screen asks the parent view model to change the condition rather
     * than repeating the same search.
     */
    private fun retrySearch(
        @Suppress("UNUSED_PARAMETER") v: View,
    ) {
        parentViewModel?.changeCondition()
    }

    /**
     * Sends chargeDetailOpen or chargeDetailClose with the search context. It returns without
     * tracking if totalCount, the search condition or the car type is null. The station and area
     * codes are added only when non-null.
     */
    private fun trackPlanExpandAction(expanded: Boolean) {
        analyticsViewModel.abTest.let { analytics ->
            val total = viewModel?.totalCount ?: return
            val planCondition = viewModel?.searchPlanCondition ?: return
            val currentSearchedCarType = parentViewModel?.getSearchedCarType() ?: return
            analytics.applyToAction(
                (if (expanded) ActionData.chargeDetailOpen else ActionData.chargeDetailClose).duplicate().apply {
                    addVariable(Prop10(currentSearchedCarType.genreIdsString))
                    addVariable(Prop12(planCondition.getUpperBudgetText()))
                    addVariable(Prop13(planCondition.getLowerBudgetText()))
                    addVariable(Prop22(planCondition.getSortTypeCode()))
                    addVariable(Prop24(total.toString()))
                    addVariable(Prop33(planCondition.getRentDurationText()))
                    addVariable(Prop34(currentSearchedCarType.sizeIdsString))
                    addVariable(Prop59(planCondition.getReturnLocationFlag()))
                    planCondition.getExpressStationCode()?.run { addVariable(Prop73(this)) }
                    planCondition.getAnalyticsLargeAreaCode()?.run { addVariable(Evar28(this)) }
                    planCondition.getSmallAreaCode()?.run { addVariable(Evar29(this)) }
                },
            ).run {
                JalanAnalytics.trackAction(this)
            }
        }
    }

    /**
     * Uses the same variables as trackPlanExpandAction, but with the search success action and the
     * caller's count, so the caller picks which total is reported.
     */
    internal fun trackSearchResultAction(count: Int) {
        analyticsViewModel.abTest.let { analytics ->
            val planCondition = viewModel?.searchPlanCondition ?: return
            val currentSearchedCarType = parentViewModel?.getSearchedCarType() ?: return
            analytics.applyToAction(
                ActionData.searchResultPlanSearchSuccess.duplicate().apply {
                    addVariable(Prop10(currentSearchedCarType.genreIdsString))
                    addVariable(Prop12(planCondition.getUpperBudgetText()))
                    addVariable(Prop13(planCondition.getLowerBudgetText()))
                    addVariable(Prop22(planCondition.getSortTypeCode()))
                    addVariable(Prop24(count.toString()))
                    addVariable(Prop33(planCondition.getRentDurationText()))
                    addVariable(Prop34(currentSearchedCarType.sizeIdsString))
                    addVariable(Prop59(planCondition.getReturnLocationFlag()))
                    planCondition.getExpressStationCode()?.run { addVariable(Prop73(this)) }
                    planCondition.getAnalyticsLargeAreaCode()?.run { addVariable(Evar28(this)) }
                    planCondition.getSmallAreaCode()?.run { addVariable(Evar29(this)) }
                },
            ).run {
                JalanAnalytics.trackAction(this)
            }
        }
    }

    /**
     * Sends the search success action with only the A/B test data and no search variables.
     */
    internal fun trackSearchButtonAction() {
        JalanAnalytics.trackAction(
            analyticsViewModel.abTest.applyToAction(
                ActionData.searchResultPlanSearchSuccess,
            ),
        )
    }

    /**
     * Differs from the action trackers. It adds crew count, the airport code when present and the
     * rent day count, and leaves out the result total and the station and area codes.
     */
    private fun trackScreenState() {
        analyticsViewModel.abTest.let { analytics ->
            val planCondition = viewModel?.searchPlanCondition ?: return
            val currentSearchedCarType = parentViewModel?.getSearchedCarType() ?: return
            analytics.applyToState(
                StateData.RENTA_SEARCH_RESULT_PLAN.copy().apply {
                    addVariable(Prop10(currentSearchedCarType.genreIdsString))
                    addVariable(Prop12(planCondition.getUpperBudgetText()))
                    addVariable(Prop13(planCondition.getLowerBudgetText()))
                    addVariable(Prop15(planCondition.crewCount.toString()))
                    addVariable(Prop22(planCondition.getSortTypeCode()))
                    addVariable(Prop33(planCondition.getRentDurationText()))
                    addVariable(Prop34(currentSearchedCarType.sizeIdsString))
                    planCondition.getAirportCode()?.run { addVariable(Prop36(this)) }
                    addVariable(Prop59(planCondition.getReturnLocationFlag()))
                    addVariable(Evar4(planCondition.getRentDayCount()))
                },
            ).run {
                JalanAnalytics.trackState(this)
            }
        }
    }

    /**
     * Shows or hides the network error screen. The filter is visible only when no error is shown
     * and totalCount is above 0. For example, hiding the error with totalCount 12 shows the
     * filter, while totalCount null keeps it hidden.
     */
    internal fun showNetworkErrorScreen(show: Boolean) {
        if (show) {
            // After the first inflation the binding's stub proxy no longer holds a ViewStub, so
            // later calls skip inflate and only toggle the root. Before inflation, root is null,
            // so hiding does nothing.
            binding?.firstStub?.viewStub?.inflate()
            binding?.firstStub?.root?.visibility = View.VISIBLE
        } else {
            binding?.firstStub?.root?.visibility = View.GONE
        }
        parentViewModel?.setFilterVisible(!show && (viewModel?.totalCount ?: 0) > 0)

        logDebug(
            this,
            "showNetworkErrorScreen",
            "show=$show",
            "visible=${binding?.firstStub?.viewStub?.visibility}(${binding?.firstStub?.root?.visibility})",
            "viewStub=${binding?.firstStub?.viewStub}",
            "root=${binding?.firstStub?.root}",
        )
    }

    /**
     * Same pattern and filter rule as showNetworkErrorScreen, applied to the no-result stub.
     */
    private fun showNoResultScreen(show: Boolean) {
        if (show) {
            binding?.secondStub?.viewStub?.inflate()
            binding?.secondStub?.root?.visibility = View.VISIBLE
        } else {
            binding?.secondStub?.root?.visibility = View.GONE
        }
        parentViewModel?.setFilterVisible(!show && (viewModel?.totalCount ?: 0) > 0)
    }

    /**
     * A factory producer whose factory creates a SignalViewModel with no arguments, whatever class
     * is requested.
     */
    class SignalFactoryProducer : () -> ViewModelProvider.Factory {
        class SignalViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SignalViewModel() as T
            }
        }

        override fun invoke(): ViewModelProvider.Factory = SignalViewModelFactory()
    }

    /**
     * invoke runs only when the lazy view model is first read, because requireActivity() throws
     * while the fragment is detached.
     */
    class Companion2(val fragment: Fragment, val resultFragment: SearchPlanResultListFragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return SearchPlanResultActivityViewModelFactory(fragment.requireActivity(), resultFragment)
        }
    }

    companion object
}
