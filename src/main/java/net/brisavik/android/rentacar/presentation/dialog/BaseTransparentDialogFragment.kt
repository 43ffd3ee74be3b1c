/*
 * Base class for transparent dialogs: onCreate applies a transparent dialog theme, and
 * onViewCreated logs the window's decor view with the formatted arguments and saved state.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.os.Bundle
import android.view.View
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.extension.BundleFormatter

abstract class BaseTransparentDialogFragment : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.Theme_JalanRentacar_Dialog_Transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logCall(this, "onViewCreated", "decorView=${dialog?.window?.decorView}", "args=${BundleFormatter.format(arguments)}", "saved=${BundleFormatter.format(
                savedInstanceState)}")
    }
}
