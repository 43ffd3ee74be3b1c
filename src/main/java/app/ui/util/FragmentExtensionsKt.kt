/*
 * Extension helpers for fragments: a request-key and request-code result protocol over fragment
 * results, dialogs shown without duplicates, external intents with an error dialog when no app
 * handles them, and keyboard, toast and snackbar messages. The protocol runs in order:
 * showDialogOnce or createResultBundle writes a key and code into the child's arguments, the child
 * later calls setFragmentResult to send both codes under that key, and observeFragmentResult or
 * listenChildFragmentResult unpacks them for the listener. Default keys are the caller's canonical
 * class name, so caller and dialog meet on one key without passing it.
 */
package app.ui.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener

import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.auth.JalanAuthActivity
import net.brisavik.android.auth.JalanAuthContext
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.ScoreInfo

import rentacar.dialog.SimpleDialogFragment
import rentacar.dialog.WebViewDialog

/**
 * Builds the arguments a child fragment needs to answer through setFragmentResult; the default key
 * throws for anonymous or local classes, whose canonical name is null.
 */
internal fun Fragment.createResultBundle(
    requestKey: String = javaClass.canonicalName!!,
    requestCode: Int
): Bundle {
    return Bundle().apply {
        putString("FRAGMENT_RESULT_REQUEST_KEY", requestKey)
        putInt("FRAGMENT_RESULT_REQUEST_CODE", requestCode)
    }
}

/**
 * Uses the focused view's window token, or the root view's token when nothing has focus; does
 * nothing if no token or no input manager is found.
 */
internal fun Fragment.hideKeyboard() {
    val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val token = activity?.currentFocus?.windowToken ?: view?.rootView?.windowToken
    token?.let { inputMethodManager?.hideSoftInputFromWindow(it, 0) }
}

/**
 * Starts the auth activity through the given launcher, so its result arrives in that launcher's
 * callback; the auth context carries the analytics visitor id.
 */
internal fun Fragment.launchAuth(launcher: ActivityResultLauncher<Intent>) {
    launcher.launch(
        JalanAuthActivity.newIntent(
            requireContext(),
            JalanAuthContext.newBuilder().setAuthType(1)
                .setScreenType(0)
                .setVid(JalanAnalytics.getVisitorId()).build(),
            R.style.auth_theme
        )
    )
}

/**
 * Listens on the child fragment manager with this fragment as lifecycle owner, passing results
 * from children as (requestCode, resultCode, bundle).
 */
internal fun Fragment.listenChildFragmentResult(
    requestKey: String = javaClass.canonicalName!!,
    listener: (Int, Int, Bundle?) -> Unit,
) {
    childFragmentManager.setFragmentResultListener(requestKey, this) { key: String, result: Bundle ->
        dispatchResult(listener, key, result)
    }
}

/**
 * A missing code reads as 0, the default of getInt.
 */
private fun dispatchResult(listener: (Int, Int, Bundle?) -> Unit, key: String, result: Bundle) {
    listener.invoke(
        result.getInt("FRAGMENT_RESULT_REQUEST_CODE"),
        result.getInt("FRAGMENT_RESULT_RESULT_CODE"),
        result
    )
}

/**
 * Requires arguments holding the request key, as written by showDialogOnce or createResultBundle,
 * or requireArguments or the !! throws. The given bundle is changed in place. Example: stored code
 * 5 and resultCode -1 send a bundle with request code 5 and result code -1 under the stored key.
 */
internal fun Fragment.setFragmentResult(resultCode: Int, args: Bundle? = null) {
    val requestKey = requireArguments().getString("FRAGMENT_RESULT_REQUEST_KEY")!!
    val requestCode = requireArguments().getInt("FRAGMENT_RESULT_REQUEST_CODE")

    (args ?: Bundle()).apply {
        putInt("FRAGMENT_RESULT_REQUEST_CODE", requestCode)
        putInt("FRAGMENT_RESULT_RESULT_CODE", resultCode)
    }.let {
        // Resolves to the library overload taking a String key, which sends on the parent fragment
        // manager.
        setFragmentResult(requestKey, it)
    }
}

internal fun Fragment.observeFragmentResult(
    requestKey: String = javaClass.canonicalName!!,
    listener: (Int, Int, Bundle?) -> Unit,
) {
    // Listens on the parent fragment manager, where showDialogOnce adds dialogs, so a dialog shown
    // from this fragment answers here when both use the default key.
    setFragmentResultListener(requestKey) { _, result ->
        listener.invoke(
            result.getInt("FRAGMENT_RESULT_REQUEST_CODE"),
            result.getInt("FRAGMENT_RESULT_RESULT_CODE"),
            result
        )
    }
}

/**
 * Returns true after starting the app details screen, false when no package name is known, such as
 * when detached and none is passed.
 */
internal fun Fragment.openAppSettings(packageName: String? = activity?.packageName) =
    if (packageName != null) {
        startActivity(
            Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$packageName")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        true
    } else {
        false
    }

/**
 * Returns false with no context. A negative requestCode, the default, asks for no result back.
 * When no app handles the URI, an error dialog is shown with requestCodeForDialog and force, and
 * false is returned.
 */
internal fun Fragment.startViewIntent(uri: Uri, requestCode: Int = -1, requestCodeForDialog: Int = -1, forceForDialog: Boolean = false) = when (val context = context) {
    null -> false
    else -> try {
        startActivityForResult(Intent(Intent.ACTION_VIEW, uri), requestCode)
        true
    } catch (e: ActivityNotFoundException) {
        val message = context.getString(R.string.error_app_not_found)
        val dialog = SimpleDialogFragment.newInstance(message)
        showDialogOnce(dialog, requestCodeForDialog, forceForDialog)
        false
    }
}

internal fun Fragment.openUri(uri: String, requestCode: Int = -1, requestCodeForDialog: Int = -1, forceForDialog: Boolean = false) =
    startViewIntent(Uri.parse(uri), requestCode, requestCodeForDialog, forceForDialog)

/**
 * False when detached or the number is null or blank; ACTION_DIAL only opens the dialer with the
 * number filled in.
 */
internal fun Fragment.dialPhone(phoneNumber: String?) = when (val context = context) {
    null -> false
    else -> when {
        phoneNumber.isNullOrBlank() -> false
        else -> {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phoneNumber")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                val message = context.getString(R.string.error_app_not_found)
                val dialog = SimpleDialogFragment.newInstance(message)
                showDialogOnce(dialog)
                false
            }
        }
    }
}

/**
 * Returns null without showing once state is saved, since the show transaction would fail then;
 * otherwise returns the existing or newly shown dialog.
 */
internal fun Fragment.showDialogOnce(
    dialog: DialogFragment,
    requestCode: Int = -1,
    force: Boolean = false,
    requestKey: String = javaClass.canonicalName!!
) = when {
    isStateSaved -> null
    else -> {
        val fm = parentFragmentManager
        // One tag per dialog class, so unless force is set a second call returns the dialog
        // already in the parent manager instead of adding another.
        val tag = dialog::class.java.canonicalName
        val existingFragment = if (!force) {
            fm.findFragmentByTag(tag) as DialogFragment?
        } else {
            null
        }

        if (existingFragment != null) {
            existingFragment
        } else {
            dialog.apply {
                setTargetFragment(this@showDialogOnce, requestCode)
                (arguments ?: Bundle().also { arguments = it }).apply {
                    putString("FRAGMENT_RESULT_REQUEST_KEY", requestKey)
                    putInt("FRAGMENT_RESULT_REQUEST_CODE", requestCode)
                }
                show(fm, tag)
            }
        }
    }
}

/**
 * Opens the score help page in a web view dialog and returns true, or false when detached; the
 * group parameter is added only when groupCode is not null.
 */
internal fun Fragment.showScoreHelp(scoreInfo: ScoreInfo) = when (val context = context) {
    null -> false
    else -> {
        val url = Uri.parse(context.getString(R.string.score_help_url, scoreInfo.baseUrl))
            .buildUpon()
            .appendQueryParameter("sc", scoreInfo.scoreRate)
            .appendQueryParameter("p", "07")
            .let { builder ->
                val groupCode = scoreInfo.groupCode ?: return@let builder
                builder.appendQueryParameter("g", groupCode)
            }
            .appendQueryParameter("sc_ap", "1")
            .appendQueryParameter("sc_vid", JalanAnalytics.getVisitorId())
            .build()
        val title = getString(R.string.dialog_score_help_title)
        val dialog = WebViewDialog.newInstance(title, url.toString(), 210)
        showDialogOnce(dialog)
        true
    }
}

/**
 * Silently skips a null message or a detached fragment.
 */
internal fun Fragment.showToast(message: String?, duration: Int) {
    message ?: return
    val context = context ?: return
    Toast.makeText(context, message, duration).show()
}

// Takes a Toast duration; from API 31 on a Snackbar is shown in place of the Toast.
internal fun Fragment.showSnackbar(message: String?, duration: Int = Toast.LENGTH_LONG) {
    message ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        when {
            // Nothing is shown here, and no toast either, when detached, removing, after state
            // save or without a snackbar_container view.
            !isAdded || isStateSaved || isRemoving -> return
            else -> view?.findViewById<View>(R.id.snackbar_container)?.let { anchorView ->
                val snackbarDuration = when (duration) {
                    // Any other duration falls back to short.
                    Toast.LENGTH_SHORT -> Snackbar.LENGTH_SHORT
                    Toast.LENGTH_LONG -> Snackbar.LENGTH_LONG
                    else -> Snackbar.LENGTH_SHORT
                }
                // Inside apply, view is the snackbar's own view; its text gets up to 10 lines so
                // long messages are not cut short.
                val snackbar = Snackbar.make(anchorView, message, snackbarDuration).apply {
                    val textView = view.findViewById<TextView>(R.id.snackbar_text)
                    textView?.maxLines = 10
                }
                // Lets the user swipe the snackbar away in any direction.
                snackbar.setBehavior(BaseTransientBottomBar.Behavior().apply {
                    setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
                })
                snackbar.show()
            }
        }
    else
        showToast(message, duration)
}
