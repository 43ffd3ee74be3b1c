/*
 * Shows a web page inside an AlertDialog with a title, a positive button and an optional negative
 * button, and reports the choice to the target fragment through onActivityResult. newInstance
 * packs every setting into the arguments bundle. onCreate passes the height to a view model that
 * the layout binds to. onCreateDialog then reads the remaining arguments, inflates the layout,
 * wires the WebView through DialogWebViewHelper and loads the URL. When onActivityResult receives
 * request code 1, the dialog sends RESULT_CANCELED to its target and dismisses itself.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.brisavik.android.rentacar.R
import app.databinding.WebPageBinding as AlertWebViewDialogBinding
import net.brisavik.android.rentacar.presentation.dialog.helper.DialogWebViewHelper
import net.brisavik.android.rentacar.presentation.vm.WebViewAlertViewModel

class WebViewAlertDialogFragment : BaseDialogFragment(), DialogWebViewHelper {

    companion object {
        fun newInstance(
            title: String,
            url: String,
            height: Int? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null
        ): WebViewAlertDialogFragment = WebViewAlertDialogFragment().apply {
            // Null button texts and a null height are stored as null entries. onCreateDialog falls
            // back to the OK string for a null positive text and leaves out the negative button
            // for a null negative text.
            arguments = bundleOf(
                "TITLE" to title,
                "POSITIVE_BUTTON_TEXT" to positiveButtonText,
                "NEGATIVE_BUTTON_TEXT" to negativeButtonText,
                "URL" to url,
                "HEIGHT" to height
            )
        }
    }

    /**
     * Scoped to this fragment's viewModelStore, so every read gets the same WebViewAlertViewModel
     * for as long as that store lives; the factory ignores modelClass and only builds that one
     * type.
     */
    private val modelDelegate = createViewModelLazy(WebViewAlertViewModel::class, { viewModelStore }) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WebViewAlertViewModel() as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when the stored height is null, so updateHeights gets null only if
        // arguments are missing.
        model.updateHeights(requireContext(), arguments?.getInt("HEIGHT"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString("TITLE")
        val positiveButtonText = arguments?.getString("POSITIVE_BUTTON_TEXT") ?: getString(R.string.jalan_rentacar_common_ok)
        val negativeButtonText = arguments?.getString("NEGATIVE_BUTTON_TEXT")
        val url = arguments?.getString("URL")
        // A null parent is passed because the AlertDialog places binding.root itself through
        // setView below.
        val binding = DataBindingUtil.inflate<AlertWebViewDialogBinding>(
            LayoutInflater.from(requireContext()),
            R.layout.jalan_rentacar_dialog_alert_web_view,
            null,
            false
        )
        // Lets bound observable data in the layout update under this fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.viewModel = model

        setupWebView(this, binding.webView, binding.contentLayout, lifecycle, requestCode = 1)
        logCall(this@WebViewAlertDialogFragment, "onCreateDialog", "loadUrl", "url=$url")
        // Throws if URL is absent from the arguments; newInstance always supplies it, so the
        // fragment must be created through that factory.
        binding.webView.loadUrl(url!!)
        // The positive button reports RESULT_OK with an empty Intent, while the negative button
        // and dismissWithResult report RESULT_CANCELED with null data; with no target fragment
        // set, no button reports anything.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setPositiveButton(positiveButtonText) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
            }

        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            }
        }

        return builder.setView(binding.root).create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one handed to setupWebView
        if (requestCode == 1) {
            dismissWithResult()
        }
    }

    /**
     * Sends RESULT_CANCELED to the target before dismissing; dismissAllowingStateLoss lets this
     * run even after the host's state has been saved.
     */
    override fun dismissWithResult() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismissAllowingStateLoss()
    }


    /**
     * Resolved through the lazy delegate on each access, so the first read in onCreate creates or
     * fetches the view model.
     */
    private val model: WebViewAlertViewModel
        get() = modelDelegate.getValue(this, ::model)

}
