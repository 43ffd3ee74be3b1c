/*
 * Shows a message dialog whose text, button labels and extra data all travel in the fragment's
 * arguments bundle, so they survive recreation. create packs them in, and onCreateDialog reads
 * them back. On OK it sends the whole bundle, and it adds a negative button only when a label for
 * it was given.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.ui.util.sendResult

import net.brisavik.android.rentacar.R

class AlertDialogFragment : BaseDialogFragment() {
    companion object {
        fun create(
            message: String,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null,
            isCancelable: Boolean = true,
            detailArguments: Bundle? = null
        ): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            val args = bundleOf(
                "MESSAGE" to message,
                "POSITIVE_BUTTON_TEXT" to positiveButtonText,
                "NEGATIVE_BUTTON_TEXT" to negativeButtonText
            )
            // Extra entries are merged after the three fixed keys, so a detail entry named MESSAGE
            // or one of the button keys replaces that value.
            detailArguments?.also { detail ->
                args.putAll(detail)
            }
            fragment.arguments = args
            fragment.isCancelable = isCancelable
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached; an absent positive label falls back to
        // the common OK string.
        val builder = AlertDialog.Builder(context!!)
            .setMessage(arguments?.getString("MESSAGE"))
            .setPositiveButton(
                arguments?.getString("POSITIVE_BUTTON_TEXT")
                    ?: getString(R.string.jalan_rentacar_common_ok)
            ) { _, _ ->
                // The fragment that showed it (showDialog: a child result; or its target) hears OK.
                sendResult(Activity.RESULT_OK, Bundle(arguments!!))
            }
        arguments?.also {
            val negativeButtonText = it.getString("NEGATIVE_BUTTON_TEXT")
            // No negative label means no negative button; when there is one, its click goes to
            // NegativeButtonListener.
            negativeButtonText?.also { text ->
                builder.setNegativeButton(text, NegativeButtonListener(builder, this))
            }
        }

        return builder.create()
    }
}
