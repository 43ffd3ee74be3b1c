/*
 * Builds a help dialog as an AlertDialog whose body is a data-bound layout with three HTML
 * descriptions, each formatted with a URL string resource. Link taps are stored in the view model,
 * and the fragment observes model.url to open each emitted address with openUri. Pressing OK
 * reports RESULT_OK with an empty Intent to the target fragment before AlertDialog closes the
 * dialog.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.brisavik.android.rentacar.R
import app.databinding.DialogPointHelpBinding
import net.brisavik.android.rentacar.presentation.component.UrlClickMovementMethod
import app.ui.util.openUri
import net.brisavik.android.rentacar.presentation.vm.PointHelpViewModel

class PointHelpDialogFragment : BaseDialogFragment() {

    companion object {

        fun newInstance(): PointHelpDialogFragment {
            return PointHelpDialogFragment()
        }
    }

    /**
     * Created lazily on first use in onCreateDialog. The factory builds a PointHelpViewModel with
     * no arguments only when the provider holds none for this fragment.
     */
    private val model by lazy {
        ViewModelProvider(this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return PointHelpViewModel() as T
                    }
                })[PointHelpViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached, since inflation and string lookups need a
        // context.
        val context = context ?: throw IllegalStateException()
        // Inflated with a null parent because the AlertDialog, not a container, hosts the view.
        val binding = DataBindingUtil.inflate<DialogPointHelpBinding>(LayoutInflater.from(context),
                R.layout.jalan_rentacar_dialog_point_help, null, false)
        binding.lifecycleOwner = this
        // Link taps in each text are sent to model.openUrl. The tap then returns through urlEvent
        // to the fragment's openUri, rather than being opened here.
        binding.description2Text.movementMethod = UrlClickMovementMethod().apply {
            setOnUrlClickListener(object: UrlClickMovementMethod.OnUrlClickListener {
                override fun onUrlClick(view: View, uri: Uri): Boolean {
                    model.setUrl(uri.toString())
                    return true
                }
            })
        }
        // The URL resource is the format argument of the description string. The formatted result
        // is parsed as HTML in legacy mode, so its link markup becomes spans the movement method
        // can react to.
        binding.description2Text.text = HtmlCompat.fromHtml(context.getString(R.string.jalan_rentacar_dialog_point_help_description2,
                context.getString(R.string.jalan_rentacar_url_how_to_use_ponta)),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Same routing as description2Text, applied to the second linked text.
        binding.description3Text.movementMethod = UrlClickMovementMethod().apply {
            setOnUrlClickListener(object: UrlClickMovementMethod.OnUrlClickListener {
                override fun onUrlClick(view: View, uri: Uri): Boolean {
                    model.setUrl(uri.toString())
                    return true
                }
            })
        }
        binding.description3Text.text = HtmlCompat.fromHtml(context.getString(R.string.jalan_rentacar_dialog_point_help_description3,
                context.getString(R.string.jalan_rentacar_url_how_to_use_jalan)),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Same routing again, for the third linked text.
        binding.description5Text.movementMethod = UrlClickMovementMethod().apply {
            setOnUrlClickListener(object: UrlClickMovementMethod.OnUrlClickListener {
                override fun onUrlClick(view: View, uri: Uri): Boolean {
                    model.setUrl(uri.toString())
                    return true
                }
            })
        }
        binding.description5Text.text = HtmlCompat.fromHtml(context.getString(R.string.jalan_rentacar_dialog_point_help_description5,
                context.getString(R.string.jalan_rentacar_url_point_detail)),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Observed with the fragment as lifecycle owner, so URLs are delivered only while it is
        // started, and delivery stops once it is destroyed.
        model.url.observe(this, Observer { url -> openUri(url) })
        return AlertDialog.Builder(context)
                .setView(binding.root)
                .setPositiveButton(R.string.jalan_rentacar_common_ok,
                        { _, _ -> targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent()) })
                .create()
    }
}
