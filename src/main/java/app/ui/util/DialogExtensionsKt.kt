package app.ui.util

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

// The names the fragments use for showDialogOnce.
internal fun <T : DialogFragment> Fragment.showDialog(dialog: T, requestCode: Int = -1) =
    showDialogOnce(dialog, requestCode)

internal fun <T : DialogFragment> Fragment.showDialogFragment(dialog: T, requestCode: Int = -1) =
    showDialogOnce(dialog, requestCode)

internal fun <T : DialogFragment> Fragment.showOnce(dialog: T, requestCode: Int = -1) =
    showDialogOnce(dialog, requestCode)

/**
 * Hands a dialog's result to whoever showed it (fragment result and target fragment, as
 * BaseDialogFragment does for a cancel) and closes the dialog.
 */
internal fun DialogFragment.sendResult(resultCode: Int, data: Bundle? = null) {
    setFragmentResult(resultCode, data)
    targetFragment?.onActivityResult(targetRequestCode, resultCode, data?.let { Intent().putExtras(it) })
    dismissAllowingStateLoss()
}
