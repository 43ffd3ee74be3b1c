/*
 * Shows a web page inside a Material alert dialog and reports the outcome to its target fragment
 * through onActivityResult. Arguments from newInstance carry the title, button texts, URL and an
 * optional height. onCreate passes the height to SheetHeightViewModel. onCreateDialog binds that
 * model to the inflated layout, wires the WebView through WebViewHelper with request code 1, and
 * loads the URL. The positive button reports RESULT_OK, while the optional negative button and
 * closeWindow report RESULT_CANCELED.
 */
package rentacar.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.brisavik.android.rentacar.R
import app.databinding.WebPageBinding
import net.brisavik.android.rentacar.presentation.dialog.helper.WebViewHelper
import viewmodel2.SheetHeightViewModel

class WebViewDialog: BaseDialogFragment(), WebViewHelper {

    private val sheetHeightViewModel: SheetHeightViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SheetHeightViewModel() as T
            }
        }
    }

    /**
     * Notifies the target with RESULT_CANCELED and no data before dismissing;
     * dismissAllowingStateLoss lets this run even after the fragment's state has been saved.
     */
    override fun closeWindow() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismissAllowingStateLoss()
    }

    /**
     * Request code 1 matches the one passed to setupWebView in onCreateDialog, so results returned
     * under that code end the dialog through closeWindow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode 1 の結果を受けたらダイアログを閉じる。
        if (requestCode == 1) closeWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val displayContext = requireContext()
        // bundleOf stores a null height as null, and Bundle.getInt then returns 0, so without a
        // height minHeight is 0; it is null only when arguments are missing.
        val minHeight = arguments?.getInt("HEIGHT")
        sheetHeightViewModel.updateHeights(displayContext, minHeight)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString("TITLE")
        val positive = arguments?.getString("POSITIVE_BUTTON_TEXT") ?: getString(R.string.jalan_rentacar_common_ok)
        val negative = arguments?.getString("NEGATIVE_BUTTON_TEXT")
        val url = arguments?.getString("URL")

        val binding = DataBindingUtil.inflate<WebPageBinding>(LayoutInflater.from(requireContext()),
                                                              R.layout.web_page,
                                                              null, false)
        // The fragment itself owns the binding because this layout is built inside onCreateDialog
        // rather than onCreateView.
        binding.lifecycleOwner = this
        binding.viewModel = sheetHeightViewModel
        setupWebView(this, binding.webView, binding.contentLayout, lifecycle, requestCode = 1)
        logDebug(this, "onCreateDialog", "loadUrl", "url=${url}")
        // A missing URL still triggers a load, with an empty string.
        binding.webView.loadUrl(url ?: "")

        // The negative button is added only when its text was supplied; the positive button always
        // exists and defaults to the common OK string.
        val dialog = MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setPositiveButton(positive) { _, _ -> targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent()) }
                .apply { negative?.let { setNegativeButton(it) { _, _ -> targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null) } } }
                .setView(binding.root)
                .create()
        return dialog
    }

    companion object {

        fun newInstance(title: String, url: String, height: Int? = null, positiveButtonText: String? = null, negativeButtonText: String? = null) =
                WebViewDialog().apply {
                    arguments = bundleOf(
                            "TITLE" to title,
                            "POSITIVE_BUTTON_TEXT" to positiveButtonText,
                            "NEGATIVE_BUTTON_TEXT" to negativeButtonText,
                            "URL" to url,
                            "HEIGHT" to height,
                    )
                }
    }
}
