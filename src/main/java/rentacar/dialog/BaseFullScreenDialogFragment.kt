/*
 * Turns a dialog fragment into a full-screen window whose close animation is controlled by a
 * shared isClosing flag. onViewCreated sizes the window to its parent, resizes it for the soft
 * keyboard and registers this class as the key listener, so back presses reach onKey and then
 * onBackKeyEvent. Each dismissal path sets the closing animation once, then posts the real
 * dismissal to a main-thread handler rather than running it at once. onPause switches to a
 * different animation only when no close is under way, and onDestroy drops any dismissal still
 * queued.
 */
package rentacar.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import app.ui.util.toDebugString
import net.brisavik.android.rentacar.R

abstract class BaseFullScreenDialogFragment : BaseDialogFragment(), DialogInterface.OnKeyListener {
    /**
     * Becomes true once a close has begun, from either dismiss method or a back press, and is
     * cleared again when a back event is canceled.
     */
    protected var isClosing: Boolean = false

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Both runnables call the superclass dismissAllowingStateLoss, so dismiss() also finishes
     * without a state check.
     */
    private val dismissRunnable = Runnable {
        super.dismissAllowingStateLoss()
    }

    private val dismissAllowingStateLossRunnable = Runnable {
        super.dismissAllowingStateLoss()
    }

    override fun dismiss() {
        if (!isClosing) {
            isClosing = true
            dialog?.window?.setWindowAnimations(R.style.JalanRentacar_Animation_FullScreenDialog)
        }
        // Removing the runnable before posting it leaves at most one pending dismissal when
        // dismiss is called repeatedly.
        handler.removeCallbacks(dismissRunnable)
        handler.post(dismissRunnable)
    }

    override fun dismissAllowingStateLoss() {
        if (!isClosing) {
            isClosing = true
            dialog?.window?.setWindowAnimations(R.style.JalanRentacar_Animation_FullScreenDialog)
        }
        handler.removeCallbacks(dismissAllowingStateLossRunnable)
        handler.post(dismissAllowingStateLossRunnable)
    }

    protected open fun onBackKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        logDebug(TAG, "onBackKeyEvent", "isClosing=$isClosing", "event.isCanceled=${event.isCanceled}")
        if (!isClosing) {
            isClosing = true
            dialog?.window?.setWindowAnimations(R.style.JalanRentacar_Animation_FullScreenDialog)
            // A canceled key-up that arrives while not yet closing dismisses at once, and the
            // early return skips the reset below.
            if (event.action == KeyEvent.ACTION_UP && event.isCanceled) {
                logDebug(TAG, "onBackKeyEvent", "ACTION_UP but canceled")
                dismissAllowingStateLoss()
                return false
            }
        }
        // Other canceled events clear the flag, so a later close applies the closing animation
        // again.
        if (event.isCanceled) {
            isClosing = false
        }

        // Returning false leaves the back key to the dialog's default handling.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.JalanRentacar_Theme_FullScreenDialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(dismissRunnable)
        handler.removeCallbacks(dismissAllowingStateLossRunnable)
    }

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {

        if (event == null) return false

        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackKeyEvent(keyCode, event)
            }
            else -> false
        }
    }

    override fun onPause() {
        if (!isClosing) {
            dialog?.window?.setWindowAnimations(R.style.JalanRentacar_Animation_FullScreenDialog_OnPause)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug("onViewCreated", "args=${arguments.toDebugString()}", "saved=${savedInstanceState.toDebugString()}")
        dialog?.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.JalanRentacar_Animation_FullScreenDialog)
        }
        dialog?.setOnKeyListener(this)
    }

    companion object {
        private const val TAG = "BaseFullScreenDialogFragment"
    }
}
