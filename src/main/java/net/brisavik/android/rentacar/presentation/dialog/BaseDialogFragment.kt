/*
 * Base for the app's dialogs: it passes each lifecycle callback, result and dismissal to logCall
 * or logDismiss, and it reports a cancel to the target fragment. Subclasses get the logging just
 * by extending it.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import net.brisavik.android.rentacar.domain.log.SearchConditionTarget
import net.brisavik.android.rentacar.presentation.extension.format
import net.brisavik.android.rentacar.presentation.extension.logDismiss

abstract class BaseDialogFragment : DialogFragment(), SearchConditionTarget {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logCall(
            this, "onCreate",
            "args=${arguments.format()}",
            "saved=${savedInstanceState.format()}"
        )
    }

    /**
     * Runs when the dialog is cancelled, such as by back press or an outside touch while
     * cancelable. The target, if any, gets RESULT_CANCELED with null data and the stored request
     * code; with no target, nothing is reported.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        logCall(this, "onCancel")
        targetFragment?.also { fragment ->
            fragment.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        }
    }

    override fun onStart() {
        super.onStart()
        logCall(this, "onStart")
    }

    override fun onStop() {
        super.onStop()
        logCall(this, "onStop")
    }

    /**
     * Teardown callbacks log before calling super, while setup callbacks log after it.
     */
    override fun onDestroyView() {
        logCall(this, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        logCall(this, "onDismiss")
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        logCall(this, "onDestroy")
        super.onDestroy()
    }

    /**
     * RESULT_OK is logged with its name and its value -1; other codes appear as plain numbers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logCall(
            this, "onActivityResult",
            "requestCode=$requestCode",
            "resultCode=${
                if (resultCode == Activity.RESULT_OK) {
                    "RESULT_OK(-1)"
                } else {
                    "$resultCode"
                }
            }",
            "data=${data.format()}"
        )
    }

    /**
     * Both dismiss paths log first, so the dismissal is recorded even if super then throws.
     */
    override fun dismiss() {
        logDismiss(this)
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        logDismiss(this)
        super.dismissAllowingStateLoss()
    }
}
