package app.ui.util

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * Shows a dialog once per class in this fragment's childFragmentManager: the fragments that show
 * dialogs with it hear their results in listenChildFragmentResult. The result arguments are those of
 * showDialogOnce; no target fragment is set, as a target must belong to the dialog's own manager.
 */
internal fun <T : DialogFragment> Fragment.showDialog(dialog: T, requestCode: Int = -1): DialogFragment? = when {
    isStateSaved -> null
    else -> childFragmentManager.findFragmentByTag(dialog::class.java.canonicalName) as DialogFragment?
        ?: dialog.apply {
            (arguments ?: Bundle().also { arguments = it }).apply {
                putString("FRAGMENT_RESULT_REQUEST_KEY", this@showDialog.javaClass.canonicalName!!)
                putInt("FRAGMENT_RESULT_REQUEST_CODE", requestCode)
            }
            show(this@showDialog.childFragmentManager, dialog::class.java.canonicalName)
        }
}

// Other names the fragments use for showDialogOnce.

internal fun <T : DialogFragment> Fragment.showDialogFragment(dialog: T, requestCode: Int = -1) =
    showDialogOnce(dialog, requestCode)

// The detail filter dialog, its one caller, hears its budget picker in listenChildFragmentResult.
internal fun <T : DialogFragment> Fragment.showOnce(dialog: T, requestCode: Int = -1) =
    showDialog(dialog, requestCode)

/**
 * Hands a dialog's result to whoever showed it (fragment result and target fragment, as
 * BaseDialogFragment does for a cancel) and closes the dialog.
 */
internal fun DialogFragment.sendResult(resultCode: Int, data: Bundle? = null) {
    setFragmentResult(resultCode, data)
    targetFragment?.onActivityResult(targetRequestCode, resultCode, data?.let { Intent().putExtras(it) })
    dismissAllowingStateLoss()
}
