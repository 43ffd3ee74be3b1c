/*
 * Builds a suspend callback for the fragment that logs each combined paging state and acts only
 * when the append load failed with a WebApiException. A STATUS_ERROR result shows the system error
 * text in a dialog, with 1 passed to showDialog. Any other API error shows the network-required
 * text in a dialog without that argument.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.ui.util.showDialog
import net.brisavik.android.rentacar.R
import rentacar.dialog.SimpleDialogFragment
import rentacar.model.WebApiError
import rentacar.model.WebApiException

typealias AppendLoadStateCollector = suspend (loadStates: CombinedLoadStates) -> Unit

fun SearchPlanResultListFragment.AppendLoadStateCollector(): AppendLoadStateCollector {
    return { loadStates ->
        logDebug("onViewCreated", "loadStateFlow", "append=${loadStates.append}")

        // This is null unless append is an Error whose cause is a WebApiException, so other append
        // failures show no dialog.
        val error = (loadStates.append as? LoadState.Error)?.error as? WebApiException
        if (error != null) {
            when (error.result.webApiError) {
                WebApiError.STATUS_ERROR -> {
                    val message = getString(R.string.rentacar_error_system)
                    this@AppendLoadStateCollector.showDialog(SimpleDialogFragment.newInstance(message), 1)
                }
                else -> {
                    val message = getString(R.string.rentacar_error_network_required)
                    this@AppendLoadStateCollector.showDialog(SimpleDialogFragment.newInstance(message))
                }
            }
        }
    }
}
