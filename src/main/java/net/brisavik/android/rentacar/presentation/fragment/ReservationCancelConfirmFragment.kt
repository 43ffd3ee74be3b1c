/*
 * Runs the reservation cancel confirmation screen: it reads the reservation detail and score info
 * from the arguments, hands them to ReservationCancelViewModel2, and then only reacts to the view
 * model's LiveData. List data goes to a RecyclerView adapter, and one-shot events open dialogs,
 * dial a phone number, start a login flow or navigate. A cancel that needs login goes out through
 * loginResult, and its outcome comes back to the view model as a retry or a cleared login. Error
 * dialogs shown with request code 1 lead off this screen through the child fragment result
 * listener.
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
import app.databinding.ListToolbarBinding2 as JalanRentacarFragmentReservationCancelConfirmBinding
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import ui.adapter.RoomListAdapter as ReservationCancelConfirmAdapter
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel
import app.container.ApiKoinComponent
import app.ui.util.autoCleared
import app.ui.util.autoClearedWithFlag
import app.ui.util.dialPhone
import app.ui.util.launchAuth
import app.ui.util.listenChildFragmentResult
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialog
import viewmodel2.ReservationCancelViewModel2

class ReservationCancelConfirmFragment : BaseFragment(), ApiKoinComponent {
    /**
     * The factory builds the view model with the SavedStateHandle and a Koin dependency; the
     * unchecked cast to T holds only because this delegate asks for ReservationCancelViewModel2.
     */
    private val viewModel by viewModels<ReservationCancelViewModel2> {
        object : AbstractSavedStateViewModelFactory(this@ReservationCancelConfirmFragment, null) {
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                ReservationCancelViewModel2(handle, getKoin().get()) as T
        }
    }

    /**
     * These delegates are read with ?. everywhere, so a call made after they are cleared does
     * nothing instead of failing.
     */
    private var binding: JalanRentacarFragmentReservationCancelConfirmBinding? by autoClearedWithFlag()
    private var adapter: ReservationCancelConfirmAdapter? by autoClearedWithFlag()
    private var progressDialog: DialogFragment? by autoClearedWithFlag()

    private var loginResult: ActivityResultLauncher<Intent>? by autoCleared()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both arguments are required, and !! throws if either is missing; the keys are canonical
        // class names, and the cancel-complete navigation below reuses the same key for the
        // detail.
        val item = requireArguments().getParcelable<ReservationCancelDetail>(ReservationCancelDetail::class.java.canonicalName)!!
        val scoreInfo = requireArguments().getParcelable<ScoreInfo>(ScoreInfo::class.java.canonicalName)!!
        logDebug(this, "onCreate", "item=$item", "scoreInfo=$scoreInfo")

        // The view model is initialized here, before onViewCreated attaches any observers, so
        // observers see data for this reservation.
        viewModel.initialize(item, scoreInfo)
        // Registration must happen before the fragment starts, so it sits in onCreate. RESULT_OK
        // retries the cancel with no argument; any other result, including a back press, clears
        // the login data.
        loginResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.reserveCancel()
            } else {
                viewModel.clearLoginData()
            }
        }

        // Error dialogs shown with request code 1 leave this screen once closed
        listenChildFragmentResult { requestCode, _, _ ->
            if (requestCode == 1) {
                findNavController().navigateIfCurrent(
                    R.id.reservationCancelConfirmFragment,
                    R.id.action_reservationCancelConfirm_exitOnError
                )
            }
        }
    }

    /**
     * The view is inflated with attachToRoot false, because the fragment manager attaches the root
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<JalanRentacarFragmentReservationCancelConfirmBinding>(
            inflater, R.layout.jalan_rentacar_fragment_reservation_cancel_confirm, container, false
        ).also { binding = it }.root

    override fun onResume() {
        super.onResume()

        // Sent on every resume, so returning from a dialog or the login screen counts again.
        JalanAnalytics.trackState(StateData.RENTA_RSV_AFTER_CANCEL_CONFIRM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding needs the view lifecycle owner to observe LiveData in its layout.
        binding?.setLifecycleOwner(viewLifecycleOwner)

        adapter = ReservationCancelConfirmAdapter(this, viewModel)
        // Inside run, a bare adapter would mean the RecyclerView's own property, so the fragment's
        // adapter is named in full.
        binding?.recyclerView?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReservationCancelConfirmFragment.context)
            adapter = this@ReservationCancelConfirmFragment.adapter
        }

        // True shows a new progress dialog and keeps it. False dismisses it with state loss
        // allowed, because this can run after state is saved.
        viewModel.loadingState.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog = showDialog(ProgressDialogFragment.newInstance())
            } else {
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }

        viewModel.items.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }

        // This event only dials the phone number it carries.
        viewModel.showOfficeMapEvent.observe(viewLifecycleOwner) {
            dialPhone(it.phone)
        }

        viewModel.showDialogEvent.observe(viewLifecycleOwner) {
            showDialog(TermsDialogFragment.newInstance())
        }

        viewModel.officeDetailEvent.observe(viewLifecycleOwner) {
            showDialog(OfficeAccessDialogFragment.createWithAccess(OfficeAccessViewModel.OfficeAccess.fromOfficeInfo(it)))
        }

        // A reservation from this event starts the cancel directly; no navigation happens here.
        viewModel.navigateDetailEvent.observe(viewLifecycleOwner) { reservation ->
            viewModel.reserveCancel(reservation)
        }

        // navigateIfCurrent moves to the complete screen only while this screen is the current
        // destination, so a repeated event is not navigated twice.
        viewModel.cancelSuccessEvent.observe(viewLifecycleOwner) { cancelDetail ->
            findNavController().navigateIfCurrent(
                R.id.reservationCancelConfirmFragment,
                R.id.action_reservationCancelConfirm_to_reservationCancelComplete,
                Bundle().apply {
                    putParcelable(
                        ReservationCancelDetail::class.java.canonicalName, cancelDetail
                    )
                }
            )
        }

        // Login is launched here, and its result comes back to the callback registered in
        // onCreate.
        viewModel.cancelDetailEvent.observe(viewLifecycleOwner) {
            loginResult?.let { launcher -> launchAuth(launcher) }
        }

        // No request code is given, so closing this dialog keeps the user on the screen.
        viewModel.networkErrorEvent.observe(viewLifecycleOwner) {
            showDialog(
                SimpleDialogFragment.newInstance(
                    getString(R.string.jalan_rentacar_error_network_required2)
                )
            )
        }

        viewModel.generalErrorEvent.observe(viewLifecycleOwner) {
            showDialog(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_system)), 1)
        }

        // If the fragment has no context, nothing is shown. Otherwise the message text is resolved
        // with that context, and code 1 makes closing the dialog leave the screen.
        viewModel.errorMessageEvent.observe(viewLifecycleOwner) {
            showDialog(context?.let { context -> SimpleDialogFragment.newInstance(it.getText(context),
                getString(R.string.jalan_rentacar_error_message_title)) }
                ?: return@observe, 1)
        }
    }
}
