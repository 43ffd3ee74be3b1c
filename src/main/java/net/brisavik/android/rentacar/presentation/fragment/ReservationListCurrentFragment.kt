/*
 * Shows the user's current reservations as a paged list with a load-state footer, and turns
 * ReservationListCurrentViewModel events into dialogs, navigation, snackbars and login launches.
 * Paging data flows from viewModel.list into the adapter, while listData's total decides whether
 * the empty view shows. An item click calls loadDetail or loadCancel; if the view model asks for
 * login, an auth launcher runs, and its result either repeats the load without an argument or
 * clears the login data. The launchers must be registered in onCreate and the binding set in
 * onCreateView before onViewCreated wires everything. Request codes 2 and 3, passed to showDialog,
 * come back through onFragmentResult.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.LoadStateFooterAdapter
import adapters.ProgressListFragment
import app.coupon.list.ReservationListFragment2
import rentacar.dialog.SimpleDialogFragment
import app.rentacar.list.ServiceLinksItemModel
import rentacar.dialog.ProgressDialogFragment
import rentacar.dialog.TermsDialogFragment
import app.ui.util.autoCleared
import app.ui.util.autoClearedForView
import app.ui.util.launchAuth
import app.ui.util.navigateIfCurrent
import app.ui.util.openUri
import app.ui.util.showDialog
import app.ui.util.showSnackbar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.RefreshListBinding as JalanRentacarFragmentReservationListCurrentBinding
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.entity.ReservationDetail
import net.brisavik.android.rentacar.domain.vo.ScoreInfo
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.ReservationListCurrentViewModel
import viewmodel2.RentacarSettingViewModel

class ReservationListCurrentFragment : ReservationListFragment2() {

    /**
     * Every use below goes through ?., so a call made while the binding is null does nothing.
     */
    private var binding: JalanRentacarFragmentReservationListCurrentBinding? by autoClearedForView<JalanRentacarFragmentReservationListCurrentBinding>()

    /**
     * The view model is built lazily on first access, through a custom factory so that it receives
     * a SavedStateHandle.
     */
    private val viewModel by viewModels<ReservationListCurrentViewModel> { ViewModelFactory(this, this) }

    /**
     * This holds the shown progress dialog so that a later false loadingEvent can dismiss the same
     * instance.
     */
    private var progressDialog: DialogFragment? by autoClearedForView<DialogFragment>()
    /**
     * Both launchers are registered in onCreate because AndroidX allows registerForActivityResult
     * only before the fragment is started.
     */
    private var loginForDetail: ActivityResultLauncher<Intent>? by autoCleared<ActivityResultLauncher<Intent>>()
    private var loginForCancel: ActivityResultLauncher<Intent>? by autoCleared<ActivityResultLauncher<Intent>>()

    /**
     * Here owner and fragment are the same instance, and default arguments are null.
     */
    private class ViewModelFactory(
        owner: Fragment,
        private val fragment: ReservationListCurrentFragment)
        : AbstractSavedStateViewModelFactory(owner, null) {
        // modelClass is ignored, so whatever class is requested, this always returns
        // ReservationListCurrentViewModel, with two dependencies looked up from the fragment.
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return ReservationListCurrentViewModel(handle, fragment.getKoin().get(), fragment.getKoin().get()) as T
        }
    }

    companion object {
        fun newInstance(): ReservationListCurrentFragment {
            return ReservationListCurrentFragment()
        }
    }

    /**
     * Inflation happens only when showing. Once a stub is inflated, the data-binding ViewStubProxy
     * no longer exposes it, so later calls only toggle visibility. Before inflation root is null,
     * so hiding does nothing. The error and empty views never show together.
     */
    override fun setErrorVisible(visible: Boolean) {
        if (visible) {
            binding?.firstStub?.viewStub?.inflate()
        }
        binding?.firstStub?.root?.visibility = if(visible) View.VISIBLE else View.GONE
        binding?.secondStub?.root?.visibility = View.GONE
    }

    // Shows or hides the empty-list view; the error view is always hidden.
    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            binding?.secondStub?.viewStub?.inflate()
        }
        binding?.secondStub?.root?.visibility = if(visible) View.VISIBLE else View.GONE
        binding?.firstStub?.root?.visibility = View.GONE
    }

    /**
     * Codes 2 and 3 match those given to showDialog in onViewCreated; other codes are left to the
     * superclass.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle) {
        super.onFragmentResult(requestCode, resultCode, data)
        when(requestCode) {
            // system error dialog
            2 ->
                findNavController().navigateIfCurrent(R.id.reservation_list, R.id.search)
            // progress dialog
            3 -> {
                // Only a cancelled progress dialog triggers a refresh; other result codes are
                // ignored.
                if (resultCode == Activity.RESULT_CANCELED) {
                    viewModel.refresh()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On success the no-argument loadDetail is called, unlike the click path, which passes the
        // item; any other result clears login data.
        loginForDetail = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.loadDetail()
            } else {
                viewModel.clearLoginData()
            }
        }
        loginForCancel = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.loadCancel()
            } else {
                viewModel.clearLoginData()
            }
        }
    }

    /**
     * The adapter and footer are created here so that onViewCreated can combine them. The footer
     * uses reservationViewModel, whose trigger later retries the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_reservation_list_current, container, false)
        adapter = ProgressListFragment(this, viewModel)
        progressAdapter = LoadStateFooterAdapter(this, reservationViewModel)
        swipeRefreshLayout = binding?.refreshLayout
        recyclerView = binding?.recyclerView
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from another screen is tracked again.
        JalanAnalytics.trackState(StateData.RENTA_RSV_AFTER_NOW)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner

        // Scoping to the parent fragment lets sibling fragments under that parent share one
        // RentacarSettingViewModel. The factory runs only when none exists yet.
        parentViewModel = ViewModelProvider(requireParentFragment(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RentacarSettingViewModel(getKoin().get(), getKoin().get()) as T
            }
        })[RentacarSettingViewModel::class.java]

        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReservationListCurrentFragment.context)
            // The footer wraps the adapter through withLoadStateFooter, so both must already be
            // set in onCreateView.
            adapter = this@ReservationListCurrentFragment.adapter?.withLoadStateFooter(progressAdapter!!)
        }
        // The retry button exists only after the stub inflates, so its listener is attached on
        // inflation. Retrying hides the error, retries paging, and reloads watch plans only when
        // there are none.
        binding?.firstStub?.setOnInflateListener { _, inflated ->
            inflated.findViewById<View>(R.id.retryButton)!!.setOnClickListener {
                setErrorVisible(false)
                adapter?.retry()
                if (!listViewModel.hasWatchPlans()) {
                    listViewModel.refreshWatchPlans()
                }
            }
        }

        viewModel.loadingEvent.observe(viewLifecycleOwner) {
            if (it) {
                // Code 3 routes the dialog's result to onFragmentResult, where cancelling
                // refreshes.
                progressDialog = showDialog(ProgressDialogFragment.newInstance(true), 3)
            } else {
                // dismissAllowingStateLoss still works after the fragment's state has been saved.
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }

        reservationViewModel.trigger.observe(viewLifecycleOwner) {
            logDebug(this, "onViewCreated", "clickRetryEvent", "adapter=${adapter != null}")
            adapter?.retry()
        }

        viewModel.listData.observe(viewLifecycleOwner) {
            logDebug(this, "onViewCreated", "total=$it")
            // A total of 0 shows the empty view; any other total hides it.
            setEmptyVisible(it.total == 0)
        }
        viewModel.clickItemEvent.observe(viewLifecycleOwner) {
            logDebug(this, "onViewCreated", "clickItemEvent", "item=$it")
            viewModel.loadDetail(it)
        }
        viewModel.selectedItem.observe(viewLifecycleOwner) {
            viewModel.loadCancel(it)
        }
        viewModel.retryEvent.observe(viewLifecycleOwner) {
            showDialog(TermsDialogFragment.newInstance())
        }
        // A null payload is ignored; the URL text is resolved with the current context.
        viewModel.openUriEvent.observe(viewLifecycleOwner) { extras ->
            if (extras == null) {
                return@observe
            }
            openUri(extras.url.getText(requireContext()))
        }
        viewModel.networkErrorEvent.observe(viewLifecycleOwner) {
            showDialog(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_network_required2)))
        }
        viewModel.systemErrorEvent.observe(viewLifecycleOwner) {
            // Code 2 makes dismissing this dialog navigate from the list to search through
            // onFragmentResult.
            showDialog(
                SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_system)),
                2
            )
        }
        // The collector runs in the view lifecycle scope, so it stops when the view is destroyed.
        // collectLatest cancels a pending submitData when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.list.collectLatest {
                adapter?.submitData(it)
            }
        }
        // The event type picks the launcher; other types are ignored, and a cleared launcher is
        // skipped.
        viewModel.loginItemEvent.observe(viewLifecycleOwner) {
            when(it.type) {
                ReservationListCurrentViewModel.LoginRequiredType.DETAIL -> {
                    loginForDetail?.let { launcher -> launchAuth(launcher) }
                }
                ReservationListCurrentViewModel.LoginRequiredType.CANCEL_DETAIL -> {
                    loginForCancel?.let { launcher -> launchAuth(launcher) }
                }
                else -> {}
            }
        }
        // The detail is stored under its class's canonical name, so the destination must read it
        // with the same key.
        viewModel.detailResult.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservation_list,
                R.id.detailInfo,
                Bundle().apply {
                    putParcelable(ReservationDetail::class.java.canonicalName, it)
                })
        }
        // Both parcelables from the cancel result go into one bundle, each keyed by its class's
        // canonical name.
        viewModel.cancelResult.observe(viewLifecycleOwner) {
            findNavController().navigateIfCurrent(
                R.id.reservation_list,
                R.id.cancelDetail,
                Bundle().apply {
                    putParcelable(ReservationCancelDetail::class.java.canonicalName, it.data)
                    putParcelable(ScoreInfo::class.java.canonicalName, it.scoreInfo)
                })
        }
        viewModel.cancelRequested.observe(viewLifecycleOwner) { findNavController().navigateIfCurrent(R.id.reservation_list, R.id.cancelInfo) }
        viewModel.changeRequested.observe(viewLifecycleOwner) { findNavController().navigateIfCurrent(R.id.reservation_list, R.id.changeInfo) }
        viewModel.messageEvent.observe(viewLifecycleOwner) { showSnackbar(it.resolve(requireContext())) }
        // Only true rebinds. The snapshot holds loaded items, so for 12 items with
        // ServiceLinksItemModel at index 11, notifyItemChanged(11) redraws that row.
        viewModel.scrollEvent.observe(viewLifecycleOwner) {
            if (it == true) {
                adapter?.snapshot()?.run {
                    // position of the footer item, -1 if absent
                    val footerIndex = indexOfFirst { item -> item is ServiceLinksItemModel }
                    logDebug(this@ReservationListCurrentFragment, "onViewCreated", "size=${size}", "index=$footerIndex")
                    // indexOfFirst returns -1 when no ServiceLinksItemModel is loaded, so nothing is passed
                    // on then.
                    if (footerIndex >= 0) {
                        adapter?.notifyItemChanged(footerIndex)
                    }
                }
            }
        }
        // The view model is told whether any watch plans exist, which decides the footer.
        listViewModel.watchPlans.observe(viewLifecycleOwner) {
            viewModel.setFooter(it.isNotEmpty())
        }
    }
}
