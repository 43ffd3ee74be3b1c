/*
 * Base class for full-screen dialogs. onCreate applies a full-screen theme. onViewCreated
 * stretches the window to match its parent, resizes it for the soft keyboard and sets its window
 * animation. The dismissing flag is shared by the back-key listener, onPause and both dismiss
 * overrides, and it decides which animation plays when the window goes away: the full-screen one
 * for a deliberate close, or the Removed style when the dialog is only paused. Dismiss calls are
 * posted to a Handler and run later, and onDestroy drops any still pending.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager.LayoutParams
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.extension.BundleFormatter

/**
 * フルスクリーンダイアログの処理をまとめたクラス。
 */
abstract class BaseFullScreenDialogFragment : BaseDialogFragment() {
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private val handler = Handler()
    /**
     * These call the superclass dismiss methods directly, so running them does not re-enter the
     * overrides below and post again.
     */
    private val dismissRunnable = Runnable { super@BaseFullScreenDialogFragment.dismiss() }
    private val dismissAllowingStateLossRunnable = Runnable { super@BaseFullScreenDialogFragment.dismissAllowingStateLoss() }

    // 閉じる処理中かどうか
    private var dismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_JalanRentacar_Dialog_FullScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logCall(this, "onViewCreated", "args=${BundleFormatter.format(arguments)}", "saved=${BundleFormatter.format(savedInstanceState)}")

        dialog?.window?.run {
            setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.Animation_JalanDesign_Dialog_FullScreen)
        }

        // A back press counts as a close only if it is not canceled. Returning false lets the
        // dialog's default back handling still run.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!dismissing) {
                    dismissing = true
                    dialog?.window?.setWindowAnimations(R.style.Animation_JalanDesign_Dialog_FullScreen)
                }
                // A canceled back event means the dialog stays open, so the flag is cleared and a
                // later pause uses the Removed animation again.
                if (event.isCanceled) {
                    dismissing = false
                }
            }
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops dismiss calls that have not run yet, so none runs after the fragment is destroyed.
        handler.removeCallbacks(dismissRunnable)
        handler.removeCallbacks(dismissAllowingStateLossRunnable)
    }

    override fun onPause() {
        // A pause with no close in progress, such as another screen covering this one, switches to
        // the Removed animation before the window is hidden.
        if (!dismissing) {
            dialog?.window?.setWindowAnimations(R.style.Animation_JalanRentacar_Dialog_Removed)
        }
        super.onPause()
    }

    override fun dismiss() {
        if (!dismissing) {
            dismissing = true
            dialog?.window?.setWindowAnimations(R.style.Animation_JalanDesign_Dialog_FullScreen)
        }
        // Removing before posting leaves at most one queued dismiss, however often dismiss is
        // called.
        handler.removeCallbacks(dismissRunnable)
        handler.post(dismissRunnable)
    }

    override fun dismissAllowingStateLoss() {
        if (!dismissing) {
            dismissing = true
            dialog?.window?.setWindowAnimations(R.style.Animation_JalanDesign_Dialog_FullScreen)
        }
        handler.removeCallbacks(dismissAllowingStateLossRunnable)
        handler.post(dismissAllowingStateLossRunnable)
    }
}
