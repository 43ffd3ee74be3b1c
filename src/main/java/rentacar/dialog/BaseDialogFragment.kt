/*
 * Base dialog fragment that sends its result through an ActivityResultViewModel and logs each
 * lifecycle callback. Cancelling the dialog hands RESULT_CANCELED to the view model. onCreate
 * observes the model's activityResultLiveData and delivers each value twice: once through
 * setFragmentResult and once to the target fragment's onActivityResult. It then dismisses the
 * dialog. Both dismiss paths hide the keyboard first.
 */
package rentacar.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.util.describeIntent
import app.ui.util.hideKeyboard
import app.ui.util.setFragmentResult
import app.ui.util.toDebugString
import app.util.AppLogger
import viewmodel2.ActivityResultViewModel

abstract class BaseDialogFragment : DialogFragment(), AppLogger {

    /**
     * viewModels uses this fragment as the owner by default. The model therefore lives as long as
     * this dialog, across configuration changes, and not beyond it.
     */
    private val viewModel by viewModels<ActivityResultViewModel> {
        object : ViewModelProvider.Factory {
            /**
             * The factory ignores modelClass and always builds ActivityResultViewModel, so the
             * cast to T is unchecked.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ActivityResultViewModel() as T
            }
        }
    }

    override fun dismiss() {
        // Runs before super on every dismiss(), so the keyboard is hidden whenever the dialog is
        // closed this way.
        hideKeyboard()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        // This is the path the result observer uses, so the keyboard is also hidden when a result
        // closes the dialog.
        hideKeyboard()
        super.dismissAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs. RESULT_OK is shown with its number, and any other code as a bare number;
        // RESULT_CANCELED, for example, logs as 0.
        logDebug(this, "onActivityResult",
            "requestCode=$requestCode",
            "resultCode=" + if (resultCode == Activity.RESULT_OK) {
                "RESULT_OK(${Activity.RESULT_OK})"
            } else {
                "$resultCode"
            },
            "data=${describeIntent(data)}"
        )
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        logDebug(this, "onCancel")

        // onCancel fires only when the dialog is cancelled. A plain dismiss() does not reach this
        // line.
        viewModel.setActivityResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug(this, "onCreate", "args=${arguments.toDebugString()}", "saved=${savedInstanceState.toDebugString()}")

        // Observed with this fragment as lifecycle owner, so values are delivered only while it is
        // at least started.
        viewModel.activityResultLiveData.observe(this) {
            logDebug(this, "onCreate", "resultEvent", "data=$it")

            setFragmentResult(it.resultCode, it.data)
            // The data bundle is copied into the extras of a new Intent. Null data becomes a null
            // Intent, and nothing is sent when no target is set.
            targetFragment?.onActivityResult(targetRequestCode, it.resultCode, it.data?.let { data -> Intent().putExtras(data) })
            // Closes the dialog after each delivered result.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        logDebug(this, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        logDebug(this, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        logDebug(this, "onDismiss")
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        logDebug(this, "onPause")
    }

    override fun onResume() {
        super.onResume()
        logDebug(this, "onResume")
    }

    override fun onStart() {
        super.onStart()
        logDebug(this, "onStart")
    }

    override fun onStop() {
        super.onStop()
        logDebug(this, "onStop")
    }
}
