/*
 * Builds an AlertDialog from four optional strings that newInstance packs into the arguments
 * bundle. The tapped button is reported through sendResult.
 */
package rentacar.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.ui.util.sendResult
import net.brisavik.android.rentacar.R

/**
 * A plain message dialog: optional title, an OK (or given) button and an optional negative button.
 * The pressed button goes back as the result code (RESULT_OK / RESULT_CANCELED).
 */
class SimpleDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(
            message: String? = null,
            title: String? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null
        ): SimpleDialogFragment = SimpleDialogFragment().apply {
            // These keys must match the ones onCreateDialog reads. An omitted value is stored as
            // null and read back as null.
            arguments = bundleOf(
                "MESSAGE" to message,
                "TITLE" to title,
                "POSITIVE_BUTTON_TEXT" to positiveButtonText,
                "NEGATIVE_BUTTON_TEXT" to negativeButtonText
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was created without newInstance, because no arguments bundle is
        // set then.
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString("TITLE"))
            .setMessage(args.getString("MESSAGE"))
            .setPositiveButton(args.getString("POSITIVE_BUTTON_TEXT") ?: getString(R.string.jalan_rentacar_common_ok)) { _, _ ->
                sendResult(Activity.RESULT_OK)
            }
        // The negative button appears only when its text was given. Unlike the positive button, it
        // has no default label.
        args.getString("NEGATIVE_BUTTON_TEXT")?.let { text ->
            builder.setNegativeButton(text) { _, _ -> sendResult(Activity.RESULT_CANCELED) }
        }
        return builder.create()
    }
}
