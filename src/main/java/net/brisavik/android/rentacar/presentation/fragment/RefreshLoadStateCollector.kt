/*
 * Builds a suspend callback that logs each combined paging state and mirrors refresh Loading onto
 * the refresh layout's spinner. It also handles refresh failures caused by a WebApiException.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.ui.util.showDialog
import net.brisavik.android.rentacar.R
import rentacar.dialog.SimpleDialogFragment
import rentacar.model.WebApiError
import rentacar.model.WebApiException

typealias RefreshLoadStateCollector = suspend (loadStates: CombinedLoadStates) -> Unit

fun SearchPlanResultListFragment.RefreshLoadStateCollector(): RefreshLoadStateCollector {
    return { loadStates ->
        logDebug("onViewCreated", "loadStateFlow", "refresh=${loadStates.refresh}")
        // This is set on every emission, so the spinner stops once refresh moves to NotLoading or
        // Error. It is skipped when binding is null.
        binding?.refreshLayout?.isRefreshing = loadStates.refresh is LoadState.Loading

        val error = (loadStates.refresh as? LoadState.Error)?.error as? WebApiException
        if (error != null) {
            // Only a STATUS_ERROR gets a dialog. Any other API error switches to the network error
            // screen instead.
            when (error.result.webApiError) {
                WebApiError.STATUS_ERROR -> {
                    val message = getString(R.string.rentacar_error_system)
                    this@RefreshLoadStateCollector.showDialog(SimpleDialogFragment.newInstance(message), 1)
                }
                else -> {
                    showNetworkErrorScreen(true)
                }
            }
        }
    }
}
