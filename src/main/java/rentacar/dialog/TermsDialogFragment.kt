/*
 * Shows a terms dialog with three texts. Each one is built from an HTML template with a link
 * string inserted. A click on any link stores the URL in UrlViewModel, and an observer on that
 * model opens it. The positive button reports RESULT_OK straight to the target fragment.
 */
package rentacar.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.databinding.SummaryBinding2
import app.ui.util.openUri
import androidx.core.text.HtmlCompat
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.component.UrlClickMovementMethod
import viewmodel2.UrlViewModel

class TermsDialogFragment : BaseDialogFragment() {
    /**
     * Created on first access and scoped to this fragment. The factory is needed because the
     * provider must be told how to build UrlViewModel.
     */
    private val viewModel: UrlViewModel by lazy {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                UrlViewModel() as T
        }
        ViewModelProvider(this, factory)[UrlViewModel::class.java]
    }

    companion object {
        fun newInstance(): TermsDialogFragment {
            return TermsDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The context is null when the fragment is not attached. In that case the dialog cannot be
        // built, so this throws.
        val context = this.context ?: throw IllegalStateException()

        val binding = DataBindingUtil.inflate<SummaryBinding2>(
            LayoutInflater.from(context), R.layout.dialog_terms, null, false
        ).also {
            it.lifecycleOwner = this@TermsDialogFragment
        }

        binding.priceText.movementMethod = UrlClickMovementMethod().also {
            it.setOnUrlClickListener(object : UrlClickMovementMethod.OnUrlClickListener {
                // This routing is repeated for the date and count texts, so every link ends up in
                // the same setUrl call.
                override fun onUrlClick(view: View, uri: Uri): Boolean {
                    viewModel.setUrl(uri.toString())
                    return true
                }
            })
        }
        // The link string is placed into the HTML template first, then parsed. Flag 0 is the
        // legacy HTML mode.
        binding.priceText.text = HtmlCompat.fromHtml(context.getString(R.string.price_text_html, context.getString(R.string.price_text_link)), 0)

        binding.dateText.movementMethod = UrlClickMovementMethod().also {
            it.setOnUrlClickListener(object : UrlClickMovementMethod.OnUrlClickListener {
                override fun onUrlClick(view: View, uri: Uri): Boolean {
                    viewModel.setUrl(uri.toString())
                    return true
                }
            })
        }
        binding.dateText.text = HtmlCompat.fromHtml(context.getString(R.string.date_text_html, context.getString(R.string.date_text_link)), 0)

        binding.countText.movementMethod = UrlClickMovementMethod().also {
            it.setOnUrlClickListener(object : UrlClickMovementMethod.OnUrlClickListener {
                override fun onUrlClick(view: View, uri: Uri): Boolean {
                    viewModel.setUrl(uri.toString())
                    return true
                }
            })
        }
        binding.countText.text = HtmlCompat.fromHtml(context.getString(R.string.count_text_html, context.getString(R.string.count_text_link)), 0)

        // URLs are opened by this observer, not by the click handlers, and it only delivers while
        // the fragment is active.
        viewModel.url.observe(this) {
            this.openUri(it)
        }

        // The button calls the target fragment's onActivityResult directly with an empty Intent.
        // If there is no target, nothing is reported.
        return androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(R.string.terms_dialog_title)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_positive_button) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
            }
            .create()
    }
}
