/*
 * Applies the app's standard dialog theme when the fragment is created, and logs the window's
 * decor view, arguments and saved state once the view exists.
 */
package rentacar.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui.util.toDebugString
import net.brisavik.android.rentacar.R

abstract class BaseDialogFragment2 : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.JalanRentacar_Theme_Dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug("onViewCreated",
            "decorView=${dialog?.window?.decorView}",
            "args=${arguments.toDebugString()}",
            "saved=${savedInstanceState.toDebugString()}"
        )
    }
}
