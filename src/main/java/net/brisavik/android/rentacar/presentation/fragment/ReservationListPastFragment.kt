/*
 * Shows past reservations as a paged list inside a parent fragment, with inflatable error and
 * empty placeholders. onCreateView gets a parent-scoped PastReservationViewModel, inflates the
 * layout and builds the list and footer adapters. onViewCreated then gets the parent's
 * RentacarSettingViewModel, attaches the adapters and subscribes to view model events that
 * navigate, show dialogs, open URLs, feed paged data and toggle the placeholders. Every
 * subscription uses viewLifecycleOwner, so it ends when the view is destroyed. Changes to the
 * watch-plans list update the footer state, which then refreshes the service-links row.
 */
package net.brisavik.android.rentacar.presentation.fragment

import adapters.LoadStateFooterAdapter
import adapters.ProgressListFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.ReservationListFragment2
import rentacar.dialog.TermsDialogFragment
import app.rentacar.list.ServiceLinksItemModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.SwipeRefreshBinding as JalanRentacarFragmentReservationListPastBinding
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.RentacarSettingViewModel
import viewmodel2.PastReservationViewModel
import org.koin.core.component.get
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.ui.util.openUri
import app.ui.util.showDialog
import app.ui.util.showScoreHelp

class ReservationListPastFragment : ReservationListFragment2() {

    private var viewModel by autoClearedWithFlag<PastReservationViewModel?>()

    private var binding by autoClearedWithFlag<JalanRentacarFragmentReservationListPastBinding?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the parent fragment, so sibling tabs share this instance and it outlives this
        // view. The factory ignores modelClass and always builds PastReservationViewModel.
        viewModel = ViewModelProvider(requireParentFragment(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PastReservationViewModel(get(), get(), get()) as T
            }
        }).get(PastReservationViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_reservation_list_past, container, false)
        // viewModel must already be assigned here because of the !!, so the ViewModelProvider
        // lookup has to come first; the footer adapter is built from the base class's
        // reservationViewModel instead.
        adapter = ProgressListFragment(this, viewModel!!)
        progressAdapter = LoadStateFooterAdapter(this, reservationViewModel)
        swipeRefreshLayout = binding?.refreshLayout
        recyclerView = binding?.recyclerView
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner
        // Also scoped to the parent fragment, so this tab reads the search condition and car type
        // that the parent's other children share.
        parentViewModel = ViewModelProvider(requireParentFragment(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RentacarSettingViewModel(get(), get()) as T
            }
        }).get(RentacarSettingViewModel::class.java)

        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReservationListPastFragment.context)
            // The load-state footer is appended after the reservation rows, and the combined
            // adapter replaces the plain one.
            adapter = this@ReservationListPastFragment.adapter?.withLoadStateFooter(progressAdapter!!)
        }
        swipeRefreshLayout?.isRefreshing = viewModel?.isLoading != true

        // The retry button exists only after the stub is inflated, so it is wired in the inflate
        // listener rather than here directly.
        binding?.stubError?.setOnInflateListener { _, view ->
            view.findViewById<View>(R.id.button_retry)!!.setOnClickListener {
                setErrorVisible(false)
                adapter?.retry()
                // Watch plans are refreshed only when none are loaded yet, so a retry does not
                // reload a list that is already present.
                if (!listViewModel.hasWatchPlans()) {
                    listViewModel.refreshWatchPlans()
                }
            }
        }
        reservationViewModel.trigger.observe(viewLifecycleOwner) {
            logDebug("onViewCreated", "clickRetryEvent", "adapter=${adapter != null}")
            adapter?.retry()
        }
        // Navigation needs both searchCondition and searchedCarType from the parent; if either is
        // null, the selection is dropped without any feedback.
        viewModel?.selectedItem4?.observe(viewLifecycleOwner) { selected ->
            parentViewModel?.searchCondition?.let { condition ->
                parentViewModel?.searchedCarType?.let { type ->
                    logDebug("onViewCreated", "officeDetailEvent", "item=$selected", "searchedCarType=$type")
                    // Each parcelable is keyed by its class's canonical name, so the destination
                    // must read it back under the same key.
                    val request = Bundle().apply {
                        putParcelable(SearchPlanCondition::class.java.canonicalName,
                            SearchPlanCondition.createFromReservation(condition, selected.item, selected.rentLocation))
                        putParcelable(OfficeDetailCondition::class.java.canonicalName,
                            OfficeDetailCondition.fromSearchPlan(condition, selected.item))
                        putParcelable(SearchedCarType::class.java.canonicalName, type)
                    }
                    findNavController().navigateIfCurrent(R.id.reservation_list, R.id.action_reservation_list_to_office_detail, request)
                }
            }
        }
        viewModel?.detailRequested?.observe(viewLifecycleOwner) {
            showDialog(TermsDialogFragment.newInstance())
        }
        viewModel?.extras?.observe(viewLifecycleOwner) { extras ->
            extras?.let { showScoreHelp(it.scoreInfo) }
        }
        viewModel?.getPageEvents()?.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe

            logDebug("onViewCreated", "dataEvent=true")
            // collectLatest cancels the previous submitData when a newer page arrives, and the
            // launch is tied to the view lifecycle scope.
            viewLifecycleOwner.lifecycleScope.launch {
                data.collectLatest { adapter?.submitData(it) }
            }
            // Each page event adds the extras2 observer again, so earlier observers are removed
            // first to keep one empty-view handler.
            viewModel?.extras2?.removeObservers(viewLifecycleOwner)
            viewModel?.extras2?.observe(viewLifecycleOwner) {
                logDebug("onViewCreated", "total=$it")
                // A total of 0 shows the empty placeholder; any other total hides it.
                setEmptyViewVisible(it.total == 0)
            }
        }
        viewModel?.cancelRequested?.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(R.id.reservation_list, R.id.action_reservation_list_to_cancel)
        }
        viewModel?.changeRequested?.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(R.id.reservation_list, R.id.action_reservation_list_to_change)
        }
        viewModel?.urlRequested?.observe(viewLifecycleOwner) {
            openUri(it!!.getText(requireContext()))
        }
        viewModel?.footerChanged?.observe(viewLifecycleOwner) {
            if (it != true) return@observe

            // Without a snapshot there is no row to refresh, so the event is ignored.
            val list = adapter?.snapshot() ?: return@observe
            val index = list.indexOfFirst { it is ServiceLinksItemModel }
            logDebug("onViewCreated", "size=${list.size}", "index=$index")
            // indexOfFirst returns -1 when there is no ServiceLinksItemModel. For example, if the
            // links row sits at index 4 of 5 items, only row 4 is rebound.
            if (0 <= index) {
                adapter?.notifyItemChanged(index)
            }
        }
        // A non-empty watch-plans list tells the view model to update the footer, which comes back
        // through footerChanged above.
        listViewModel.watchPlans.observe(viewLifecycleOwner) { list ->
            viewModel?.updateFooter(list.isNotEmpty())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this tab records the state again.
        JalanAnalytics.trackState(StateData.RENTA_RSV_AFTER_HISTORY)
    }

    override fun setErrorVisible(visible: Boolean) {
        if (visible) {
            binding?.stubError?.viewStub?.inflate()
        }
        // Showing or hiding the error view always hides the empty view, so the two placeholders
        // never appear together from this call.
        binding?.stubError?.root?.isVisible = visible
        binding?.stubEmpty?.root?.isVisible = false
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        if (visible) {
            // The empty stub is inflated only when it must be shown, and hiding it only changes
            // visibility.
            binding?.stubEmpty?.viewStub?.inflate()
            binding?.stubEmpty?.root?.isVisible = true
        } else {
            binding?.stubEmpty?.root?.isVisible = false
        }
    }

    companion object {

        fun newInstance() = ReservationListPastFragment()
    }
}
