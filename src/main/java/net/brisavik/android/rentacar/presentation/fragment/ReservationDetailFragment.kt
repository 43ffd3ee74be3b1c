/*
 * Shows a coming reservation's detail from the arguments and runs its cancel flow. In onCreate,
 * ReservationCancelViewModel3 receives the ReservationDetail. From then on, the fragment only
 * reacts to its LiveData: list items, the loading dialog, office phone and access, score help and
 * error dialogs. A cancel request loads the cancel detail, and cancelData opens the cancel screen
 * with the cancel detail and its score info. When the view model asks for sign-in, an OK result
 * loads the cancel detail again and any other result clears the login data.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import rentacar.dialog.OfficeAccessDialogFragment
import rentacar.dialog.ProgressDialogFragment
import rentacar.dialog.SimpleDialogFragment
import rentacar.dialog.TermsDialogFragment
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ToolbarListBinding as JalanRentacarFragmentReservationDetailBinding
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import ui.adapter.StockListAdapter as ReservationDetailAdapter
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel
import app.container.ApiKoinComponent
import app.ui.util.autoCleared
import app.ui.util.autoClearedWithFlag
import app.ui.util.dialPhone
import app.ui.util.launchAuth
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialog
import app.ui.util.showScoreHelp
import viewmodel2.ReservationCancelViewModel3

/**
 * A coming reservation's detail (the current list's detailInfo). Its cancel button loads the
 * cancel detail and opens the cancel confirmation with it.
 */
class ReservationDetailFragment : BaseFragment(), ApiKoinComponent {
    /**
     * The SavedStateHandle is backed by this fragment's saved state, so values the view model
     * keeps in it outlive process recreation; null means no default arguments.
     */
    private val viewModel by viewModels<ReservationCancelViewModel3> {
        object : AbstractSavedStateViewModelFactory(this@ReservationDetailFragment, null) {
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                ReservationCancelViewModel3(handle, getKoin().get()) as T
        }
    }

    private var binding: JalanRentacarFragmentReservationDetailBinding? by autoClearedWithFlag()
    private var adapter: ReservationDetailAdapter? by autoClearedWithFlag()
    private var progressDialog: DialogFragment? by autoClearedWithFlag()

    /**
     * Registered in onCreate because a result launcher must be registered before the fragment is
     * started.
     */
    private var loginResult: ActivityResultLauncher<Intent>? by autoCleared()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The list hands the reservation under its class's canonical name.
        val item = requireArguments().getParcelable<ReservationDetail>(ReservationDetail::class.java.canonicalName)!!
        // On a configuration change the view model survives while onCreate runs again, so
        // initialize is called again on the same instance.
        viewModel.initialize(item)
        // A login asked for by the cancel detail loads it again; any other result drops it.
        loginResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.loadCancelDetail()
            } else {
                viewModel.clearLoginData()
            }
        }
    }

    /**
     * Stores the binding before returning the root so that onViewCreated can use it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<JalanRentacarFragmentReservationDetailBinding>(
            inflater, R.layout.jalan_rentacar_fragment_reservation_detail, container, false
        ).also { binding = it }.root

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, including a return from the cancel screen.
        JalanAnalytics.trackState(StateData.RENTA_RSV_AFTER_DETAIL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData expressions in the layout follow the view's lifecycle.
        binding?.setLifecycleOwner(viewLifecycleOwner)

        // The adapter gets the view model so its rows can raise the events observed below.
        adapter = ReservationDetailAdapter(this, viewModel)
        // Qualified names stop run's receiver from shadowing the fragment's context and adapter.
        binding?.listView?.run {
            layoutManager = LinearLayoutManager(this@ReservationDetailFragment.context)
            adapter = this@ReservationDetailFragment.adapter
        }

        // A true value shows a new progress dialog; a false value dismisses it even after state is
        // saved and clears the field.
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog = showDialog(ProgressDialogFragment.newInstance())
            } else {
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }

        viewModel.listItemsProperty.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }

        // The phone rows of both offices send their office here.
        viewModel.pickupOfficeEvent.observe(viewLifecycleOwner) {
            // Dials the phone of the office the pickup event carries.
            dialPhone(it.phone)
        }

        viewModel.returnOfficeEvent.observe(viewLifecycleOwner) {
            // Builds the access dialog from the office info the return event carries.
            showDialog(OfficeAccessDialogFragment.createWithAccess(OfficeAccessViewModel.OfficeAccess.fromOfficeInfo(it)))
        }

        viewModel.scoreEvent.observe(viewLifecycleOwner) {
            showScoreHelp(it)
        }

        viewModel.cancelCompleteEvent.observe(viewLifecycleOwner) {
            // A finished cancel shows the terms dialog.
            showDialog(TermsDialogFragment.newInstance())
        }

        viewModel.cancelReservationEvent.observe(viewLifecycleOwner) {
            // Passes the event's value to loadCancelDetail; after sign-in, the no-argument form
            // reloads it.
            viewModel.loadCancelDetail(it)
        }

        viewModel.cancelData.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservationDetailFragment,
                R.id.cancelDetail,
                Bundle().apply {
                    // The cancel detail and its score info are each keyed by their class's
                    // canonical name.
                    putParcelable(ReservationCancelDetail::class.java.canonicalName, it.data)
                    putParcelable(ScoreInfo::class.java.canonicalName, it.scoreInfo)
                }
            )
        }

        viewModel.reservationDetailEvent.observe(viewLifecycleOwner) {
            // Starts sign-in; the callback registered in onCreate handles its result.
            loginResult?.let { launcher -> launchAuth(launcher) }
        }

        viewModel.errorEvent.observe(viewLifecycleOwner) {
            // Network failures show the network-required message.
            showDialog(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_network_required2)))
        }

        viewModel.timeoutEvent.observe(viewLifecycleOwner) {
            // Timeouts show the system error message.
            showDialog(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_system)))
        }
    }
}
