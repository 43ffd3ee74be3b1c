/*
 * Shows a transparent progress dialog that the user cannot cancel and that reports RESULT_OK to
 * its target fragment whenever it is dismissed. The layout is inflated in onCreateView, kept in
 * binding, and given the fragment as lifecycle owner in onViewCreated.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import net.brisavik.android.rentacar.R
import app.databinding.SimpleViewBinding as JalanRentacarDialogProgressBinding
import net.brisavik.android.rentacar.presentation.extension.dataBinding

class ProgressDialogFragment : BaseTransparentDialogFragment() {

    companion object {

        fun newInstance(): ProgressDialogFragment {
            // Not cancelable, so back presses and outside taps leave it open, and the caller must
            // dismiss it in code.
            return ProgressDialogFragment().apply {
                isCancelable = false
            }
        }
    }

    private var binding by dataBinding<JalanRentacarDialogProgressBinding>(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return DataBindingUtil.inflate<JalanRentacarDialogProgressBinding>(inflater, R.layout.jalan_rentacar_dialog_progress, container, false).also { dataBinding ->
            binding = dataBinding
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, so the target receives RESULT_OK with an empty Intent whatever
        // ended the progress.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
    }
}
