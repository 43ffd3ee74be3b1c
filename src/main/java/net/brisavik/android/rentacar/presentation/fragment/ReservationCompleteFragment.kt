/*
 * Shows the completion screen for a reservation that has been sent. The Reservation from the
 * arguments and the plan condition held by the reservation graph's shared input view model both go
 * to ReservationDetailViewModel.buildPlanItems in onCreate, before any view exists. Its planItems
 * feed the list once the view is created, because LiveData hands its latest value to an observer
 * that starts late. The view model's reloadTrigger and the back button both lead to close(), and
 * its detail LiveData opens the reservation detail screen.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import app.container.ApiKoinComponent
import app.list.ListItem
import app.list2.ListTopicItem
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ReservationListBinding as JalanRentacarFragmentReservationCompleteBinding
import net.brisavik.android.rentacar.domain.entity.Reservation
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import ui.adapter.ViewModelBindingListAdapter
import viewmodel.ReservationInputViewModel
import viewmodel2.ReservationDetailViewModel

/**
 * rentacar予約完了: the reservation's number and time, and the way back to the top screen.
 */
class ReservationCompleteFragment : BaseFragment(), ApiKoinComponent {

    /** The input screen's view model, shared through the reservation graph: it holds the reserved condition. */
    private val inputViewModel: ReservationInputViewModel by navGraphViewModels(R.id.jalan_rentacar_nav_reservation) {
        // Runs only when the graph has no such view model yet. It builds from the graph's
        // back-stack entry, and getBackStackEntry throws IllegalArgumentException if the
        // reservation graph is not on the back stack.
        ReservationInputViewModelFactory(findNavController().getBackStackEntry(R.id.jalan_rentacar_nav_reservation))
    }

    /**
     * Scoped to this fragment, so each fragment instance gets its own view model. Both constructor
     * arguments come from Koin by their inferred types.
     */
    private val viewModel: ReservationDetailViewModel by viewModels {
        object : ViewModelProvider.Factory {
            /**
             * The cast is unchecked because the factory ignores modelClass and always builds
             * ReservationDetailViewModel.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ReservationDetailViewModel(getKoin().get(), getKoin().get()) as T
        }
    }

    /**
     * Both properties are nullable, so every use goes through ?. and is skipped when no view is
     * bound.
     */
    private var binding: JalanRentacarFragmentReservationCompleteBinding? by autoClearedWithFlag()
    private var adapter: ViewModelBindingListAdapter<ListItem<ReservationDetailViewModel>, ReservationDetailViewModel>? by autoClearedWithFlag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The confirm screen hands on the reservation keyed by its class's canonical name.
        val reservation = requireArguments().getParcelable<Reservation>(Reservation::class.java.canonicalName)!!
        logDebug(this, "onCreate", "reservation=$reservation")
        // The !! throws if the shared input view model holds no plan condition, so this screen
        // relies on the graph's view model having been initialized before it.
        viewModel.buildPlanItems(reservation, inputViewModel.getPlanCondition()!!)

        // The reservation is sent: back leaves the reservation as the close button does.
        requireActivity().onBackPressedDispatcher.addCallback(this) { close() }
    }

    /**
     * The binding is stored before the root is returned so that onViewCreated can find it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<JalanRentacarFragmentReservationCompleteBinding>(
            inflater, R.layout.jalan_rentacar_fragment_reservation_complete, container, false
        ).also { binding = it }.root

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, so coming back to this screen counts again.
        JalanAnalytics.trackState(StateData.RENTA_RSV_COMPLETE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.lifecycleOwner = viewLifecycleOwner
        // The COMPLETE topic type, the same enum the confirm screen's list header uses with
        // CONFIRM.
        binding?.setModel(ListTopicItem.TopicType.COMPLETE)

        // Rows are bound against viewModel, the same ReservationDetailViewModel that builds them.
        adapter = object : ViewModelBindingListAdapter<ListItem<ReservationDetailViewModel>, ReservationDetailViewModel>(
            this, viewModel, null, layoutInflater = LayoutInflater.from(context)
        ) {}
        binding?.recyclerView?.run {
            // Inside run, unqualified context and adapter would resolve to the RecyclerView's own
            // properties, so the fragment's are named explicitly.
            layoutManager = LinearLayoutManager(this@ReservationCompleteFragment.context)
            adapter = this@ReservationCompleteFragment.adapter
        }

        viewModel.planItems.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }

        // The close button
        viewModel.reloadTrigger.observe(viewLifecycleOwner) { close() }
        // 予約内容を確認する: the loaded reservation opens its detail, as the reservation list's rows do.
        viewModel.detail.observe(viewLifecycleOwner) {
            // Passes this screen's destination id with the target, and puts the detail under
            // ReservationDetail's canonical name, which is the key ReservationDetailFragment reads
            // with !!.
            findNavController().navigateIfCurrent(
                R.id.jalan_rentacar_reservation_complete_fragment,
                R.id.reservationDetailFragment,
                Bundle().apply { putParcelable(ReservationDetail::class.java.canonicalName, it) })
        }
    }

    /**
     * Shared by the back callback and reloadTrigger, so both leave through the same close action
     * from this destination.
     */
    private fun close() {
        findNavController().navigateIfCurrent(
            R.id.jalan_rentacar_reservation_complete_fragment,
            R.id.jalan_rentacar_action_reservation_complete_close
        )
    }
}
