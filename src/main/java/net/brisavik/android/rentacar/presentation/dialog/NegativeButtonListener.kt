/*
 * Reports a press of the dialog's negative button to the fragment's target as RESULT_CANCELED with
 * null data, the same result BaseDialogFragment sends on cancel.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

/**
 * 「否定システム的な感じのボタン」がある場合のリスナー.
 */
internal class NegativeButtonListener(
    private val builder: AlertDialog.Builder,
    private val fragment: AlertDialogFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Without a target fragment, the click only closes the dialog, as AlertDialog does for its
        // buttons.
        fragment.targetFragment?.also { targetFragment ->
            targetFragment.onActivityResult(
                fragment.targetRequestCode, Activity.RESULT_CANCELED, null
            )
        }
    }
}
