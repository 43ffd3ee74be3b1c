/*
 * Shows a plain progress layout as a dialog. newInstance lets the caller choose whether the user
 * can dismiss it, and by default they cannot.
 */
package rentacar.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.SimpleViewBinding as JalanRentacarDialogProgressBinding
import app.ui.util.autoClearedWithFlag
import net.brisavik.android.rentacar.R

class ProgressDialogFragment : BaseDialogFragment2() {
    var binding by autoClearedWithFlag<JalanRentacarDialogProgressBinding>()

    companion object {
        fun newInstance(cancelable: Boolean = false): ProgressDialogFragment {
            val dialog = ProgressDialogFragment()
            // When false, pressing back or touching outside does not close the dialog. Only code
            // can dismiss it.
            dialog.isCancelable = cancelable
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dataBinding = DataBindingUtil.inflate<JalanRentacarDialogProgressBinding>(inflater, R.layout.jalan_rentacar_dialog_progress, container, false).also {
            binding = it
        }

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData bound in the layout update for as long as this fragment is active.
        binding?.lifecycleOwner = this
    }
}
