/*
 * Shows the screen that follows a reservation cancellation. onCreate reads a
 * ReservationCancelDetail from the arguments and passes it to the view model, and onViewCreated
 * shows the view model's item list in a RecyclerView. Navigation is driven by view model LiveData.
 * Search and plan conditions are wrapped in transition configs and passed in a bundle. Detail
 * events and the back button use fixed actions. Every navigation goes through navigateIfCurrent
 * with this fragment's destination id.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.container.ApiKoinComponent
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerToolbarBinding2 as JalanRentacarFragmentReservationCancelCompleteBinding
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig
import net.brisavik.android.rentacar.domain.vo.transition.TransitionPlanDetail
import net.brisavik.android.rentacar.domain.vo.transition.TransitionPlanList
import ui.adapter.HotelListAdapter as ReservationCancelCompleteAdapter
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.ReservationCancelViewModel

class ReservationCancelCompleteFragment : BaseFragment(), ApiKoinComponent {

    // region DataBinding

    private var binding by autoClearedWithFlag<JalanRentacarFragmentReservationCancelCompleteBinding>()

    // endregion

    // region Adapter

    private var adapter by autoClearedWithFlag<ReservationCancelCompleteAdapter>()

    // endregion

    // region ViewModel

    private val viewModel: ReservationCancelViewModel by viewModels { ViewModelFactory(this) }

    // endregion

    class ViewModelFactory(private val fragment: ReservationCancelCompleteFragment) :
        ViewModelProvider.Factory {
        /**
         * The unchecked cast holds only because create always builds a ReservationCancelViewModel,
         * whatever modelClass asks for. Both constructor arguments are resolved by type from the
         * fragment's Koin container.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReservationCancelViewModel(fragment.getKoin().get(), fragment.getKoin().get()) as T
        }
    }

    // region Fragment

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold a ReservationCancelDetail keyed by its class's canonical name.
        // requireArguments throws when there are no arguments, and the !! throws when the entry is
        // missing.
        val args = requireArguments()
        val item = args.getParcelable<ReservationCancelDetail>(ReservationCancelDetail::class.java.canonicalName)!!
        logDebug(this, "onCreate", "item=$item")
        // Loading here rather than in onViewCreated means the load is not repeated when only the
        // view is recreated.
        viewModel.loadItems(item)

        // Back press leaves the cancel-complete screen through the navigation graph
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            findNavController().navigateIfCurrent(
                R.id.reservationCancelCompleteFragment,
                R.id.action_reservationCancelComplete_back
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        // The binding is stored so that onViewCreated can wire it up.
        return DataBindingUtil.inflate<JalanRentacarFragmentReservationCancelCompleteBinding>(
            inflater,
            R.layout.jalan_rentacar_fragment_reservation_cancel_complete,
            container,
            false
        ).also { dataBinding ->
            binding = dataBinding
        }.root
    }

    override fun onResume() {
        super.onResume()

        // The state is tracked on every resume, so coming back to this screen is counted again.
        JalanAnalytics.trackState(StateData.RENTA_RSV_AFTER_CANCEL_COMPLETE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With the view's lifecycle as owner, LiveData bound in the layout updates only while this
        // view exists.
        binding?.lifecycleOwner = viewLifecycleOwner
        adapter = ReservationCancelCompleteAdapter(this, viewModel)
        binding?.itemList?.run {
            // This tells RecyclerView that changes to its items never change its own size, so it
            // can skip relayout.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReservationCancelCompleteFragment.context)
            // The qualified this is required. Inside run, a plain adapter would resolve to the
            // RecyclerView's own adapter property.
            adapter = this@ReservationCancelCompleteFragment.adapter
        }

        viewModel.itemList.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }

        // The emitted search condition must carry non-null carTypeIds, or the !! throws. It is
        // stored under BaseTransitionConfig's canonical name, the same key the plan-detail
        // observer uses for its config.
        viewModel.rentSearchCondition.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservationCancelCompleteFragment,
                R.id.action_reservationCancelComplete_transition,
                Bundle().apply {
                    putParcelable(
                        BaseTransitionConfig::class.java.canonicalName,
                        TransitionPlanList(
                            searchPlanCondition = it,
                            searchedCarType = SearchedCarType(
                                ids = it.carTypeIds!!
                            )
                        )
                    )
                }
            )
        }

        // A plan condition goes through the same transition action, but wrapped as a
        // TransitionPlanDetail instead of a plan list.
        viewModel.returnPlanCondition.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservationCancelCompleteFragment,
                R.id.action_reservationCancelComplete_transition,
                Bundle().apply {
                    putParcelable(
                        BaseTransitionConfig::class.java.canonicalName,
                        TransitionPlanDetail(
                            planCondition = it
                        )
                    )
                }
            )
        }

        // Detail return events leave by the same back action as the back button.
        viewModel.returnDetailEvents.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservationCancelCompleteFragment,
                R.id.action_reservationCancelComplete_back
            )
        }

        // This event uses the transition action with no bundle, unlike the two condition observers
        // above.
        viewModel.rentDetailEvents.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservationCancelCompleteFragment,
                R.id.action_reservationCancelComplete_transition
            )
        }
    }

    // endregion
}
