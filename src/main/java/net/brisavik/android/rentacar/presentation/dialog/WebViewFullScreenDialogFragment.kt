/*
 * Shows a web page full screen under a toolbar, passes the title to a view model bound to the
 * layout, and can track an analytics state each time the dialog resumes. newInstance stores the
 * title, the URL and an optional StateData in the arguments. onCreateView inflates and keeps the
 * binding, so it must run before onViewCreated, which builds the view model, wires the toolbar and
 * the WebView, and loads the URL. Closing through the toolbar, or a result with request code 1,
 * sends RESULT_CANCELED to the target fragment and dismisses.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.WebViewBinding as JalanRentacarDialogWebViewBinding
import net.brisavik.android.rentacar.presentation.dialog.helper.DialogWebViewHelper
import net.brisavik.android.rentacar.presentation.extension.dataBinding
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.WebViewFullScreenViewModel

class WebViewFullScreenDialogFragment : BaseFullScreenDialogFragment(), DialogWebViewHelper {

    companion object {
        fun newInstance(title: String, url: String, data: StateData?): WebViewFullScreenDialogFragment {
            return WebViewFullScreenDialogFragment().apply {
                val args = Bundle()
                args.putString("TITLE", title)
                args.putString("URL", url)
                // StateData is keyed by its class's canonical name, the same key onViewCreated
                // reads; when data is null nothing is stored and stateData stays null.
                data?.let { args.putParcelable(StateData::class.java.canonicalName, it) }
                arguments = args
            }
        }
    }

    /**
     * Set in onCreateView and read with safe calls from then on.
     */
    private var binding: JalanRentacarDialogWebViewBinding? by dataBinding()

    private var stateData: StateData? = null

    private lateinit var viewModel: WebViewFullScreenViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return DataBindingUtil.inflate<JalanRentacarDialogWebViewBinding>(
            inflater, R.layout.jalan_rentacar_dialog_web_view, container, false
        ).also { dataBinding ->
            binding = dataBinding
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateData = arguments?.getParcelable(StateData::class.java.canonicalName)
        // The factory runs only when this fragment's store has no WebViewFullScreenViewModel yet,
        // so TITLE is read only at that point; the arguments and TITLE must be present then, or
        // the call throws.
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return WebViewFullScreenViewModel(arguments!!.getString("TITLE")!!) as T
                }
            }
        )[WebViewFullScreenViewModel::class.java]
        val url = arguments!!.getString("URL")!!

        // Uses the view lifecycle rather than the fragment's, so bound observers stop when the
        // view is destroyed.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.setViewModel(viewModel)
        // Toolbar navigation reports RESULT_CANCELED with null data and dismisses, even if state
        // has already been saved.
        binding?.toolbar?.setNavigationOnClickListener {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismissAllowingStateLoss()
        }

        // The !! throws if onCreateView did not set the binding; unlike the alert dialog, no
        // lifecycle is passed here and useBrowserOnRedirect is false.
        setupWebView(this, binding?.webView!!, binding?.rootLayout, useBrowserOnRedirect = false, requestCode = 1)
        logCall(this@WebViewFullScreenDialogFragment, "setupWebView", "loadUrl", "url=$url")
        binding?.webView?.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog tracks the same state again.
        stateData?.let { JalanAnalytics.trackState(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one handed to setupWebView
        if (requestCode == 1) {
            dismissWithResult()
        }
    }

    /**
     * Reports the same RESULT_CANCELED as toolbar navigation, so the target cannot tell the two
     * apart.
     */
    override fun dismissWithResult() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismissAllowingStateLoss()
    }

}
