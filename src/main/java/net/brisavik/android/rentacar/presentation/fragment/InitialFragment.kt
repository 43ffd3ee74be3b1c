/*
 * Entry screen that hands a transition config to a refresh view model, shows a progress dialog
 * while that model reports refreshing, and moves on to the coupon list once search history
 * arrives. onCreate reads the config from the arguments and starts loading A/B tests.
 * onViewCreated binds the layout and observes two LiveData streams. The received history is copied
 * into an activity-scoped view model before navigating, and the same config is forwarded to the
 * next screen.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.coupon.list.BaseFragment
import app.ui.util.autoClearedForView
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialog
import app.container.ApiKoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import net.brisavik.android.rentacar.R
import app.databinding.ToolbarBinding as JalanRentacarFragmentInitialBinding
import net.brisavik.android.rentacar.domain.vo.transition.BaseTransitionConfig
import rentacar.dialog.ProgressDialogFragment
import rentacar.model.AppSettings
import viewmodel2.MasterRefreshViewModel
import viewmodel2.SearchHistoryViewModel

class InitialFragment : BaseFragment(), ApiKoinComponent {

    /**
     * Scoped to this fragment. The factory ignores modelClass and builds the model from three
     * Koin-resolved dependencies.
     */
    private val initialViewModel by viewModels<MasterRefreshViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MasterRefreshViewModel(get(), get(), get()) as T
        }
    }
    /**
     * Activity-scoped, so the history stored here stays available after navigating away. The
     * saved-state factory gets null default args and supplies a SavedStateHandle.
     */
    private val searchHistoryViewModel by activityViewModels<SearchHistoryViewModel> {
        object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                SearchHistoryViewModel(handle, get()) as T
        }
    }

    private var binding by autoClearedWithFlag<JalanRentacarFragmentInitialBinding?>()
    private var progressDialog by autoClearedWithFlag<DialogFragment?>()

    private var config by autoClearedForView<BaseTransitionConfig?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the class's canonical name as the key, the same key written at navigation. The
        // result is null when there are no arguments or the key is absent.
        config = arguments?.getParcelable(BaseTransitionConfig::class.java.canonicalName)
        initialViewModel.setTransitionConfig(config)

        // Runs on every onCreate, including after recreation.
        searchHistoryViewModel.loadAbTests(requireContext())

        // Shows the connection settings and build info in debug mode
        if (AppSettings.isDebugMode()) {
            // inject is lazy; reading value resolves AppSettings right away.
            val settings: AppSettings = inject<AppSettings>().value
            // Joins the server URL and app id with fixed build labels into one toast text.
            val settingsAvrDebug = "[api] ${settings.serverUrl}" +
                    "\n[setting] ${settings.appId}" +
                    "\n24.5.0" +
                    "\nrelease" +
                    "\n2024-04-15 04:20:44+0000"
            Toast.makeText(context, settingsAvrDebug, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_initial, container, false)
        // The non-null assertion relies on the assignment on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the bound layout a lifecycle, so its LiveData expressions follow the view's
        // lifecycle.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = initialViewModel

        initialViewModel.refreshingState.observe(viewLifecycleOwner) { refreshing ->
            logDebug(this, "getRefreshingState", "refreshing=$refreshing")
            if (refreshing) {
                // Each true emission shows a new dialog and keeps only the latest reference.
                progressDialog = showDialog(ProgressDialogFragment.newInstance())
            } else {
                // Allowing state loss avoids an exception if this runs after the state has been
                // saved.
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }

        initialViewModel.searchHistory.observe(viewLifecycleOwner) { searchHistory ->
            logDebug(this, "getSearchHistory", "searchHistory=$searchHistory")
            searchHistoryViewModel.setSearchHistory(searchHistory)
            // Runs on every searchHistory emission. It passes the initial destination id together
            // with the action to the coupon list.
            findNavController().navigateIfCurrent(
                destinationId = R.id.initialFragment,
                actionId = R.id.action_initialFragment_to_couponListFragment,
                args = Bundle().apply {
                    // Forwards the config unchanged under the same canonical-name key.
                    putParcelable(BaseTransitionConfig::class.java.canonicalName, config)
                }
            )
        }
    }
}
