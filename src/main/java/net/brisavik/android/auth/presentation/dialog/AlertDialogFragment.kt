/*
 * Shows an alert dialog whose title, message and two button labels travel in the arguments that
 * newInstance builds, and reports the user's choice to a listener set with setListener.
 * onCreateDialog adds only the parts whose argument is non-null. Both show paths go through
 * showNow, which does nothing while a dialog with the same tag is on screen.
 */
package net.brisavik.android.auth.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import net.brisavik.android.auth.R

class AlertDialogFragment : DialogFragment() {

    /**
     * DialogFragmentのイベント用
     */
    interface DialogEventListener {

        /**
         * Dialog選択時
         */
        fun onResultOk()

        /**
         * Dialogキャンセル時
         */
        fun onResultCancel()

        /**
         * Dialog Dismiss
         */
        fun onResultDismiss()
    }

    /**
     * イベントリスナー
     */
    private var dialogEventListener: DialogEventListener? = null

    /**
     * 同一Tagでの表示有無
     */
    private fun isSameTagDialogShowing(manager: FragmentManager?, tag: String?): Boolean {
        // Matches any DialogFragment under this tag, not only this class. A null manager, a
        // missing fragment or a non-dialog fragment gives null and so false.
        val dialog = (manager?.findFragmentByTag(tag) as? DialogFragment)?.dialog

        return (dialog != null && dialog.isShowing)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context, the plain dialog from DialogFragment is returned with none
        // of the arguments applied.
        val context = this.context ?: return super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)

        // 各種設定
        this.arguments?.getString(KEY_TITLE)?.let {
            builder.setTitle(it)
        }
        this.arguments?.getString(KEY_MESSAGE)?.let {
            builder.setMessage(it)
        }
        this.arguments?.getString(KEY_POSITIVE_TEXT)?.let {
            builder.setPositiveButton(it) { _, _ ->
                dialogEventListener?.let {
                    it.onResultOk()
                    // Clearing the listener means the button calls it at most once, and the
                    // onDismiss that follows does not also send onResultDismiss.
                    dialogEventListener = null
                }
            }
        }
        this.arguments?.getString(KEY_NEGATIVE_TEXT)?.let {
            builder.setNegativeButton(it) { _, _ ->
                dialogEventListener?.let {
                    it.onResultCancel()
                    // Cleared for the same reason as after the positive button.
                    dialogEventListener = null
                }
            }
        }

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after a button press too, but by then the listener is null, so only dismissals
        // without a button, such as back, reach onResultDismiss.
        dialogEventListener?.onResultDismiss()
    }

    /* =============
     * method
     */
    fun setListener(dialogEventListener: DialogEventListener) {
        // The listener is kept only in this field, not in the arguments, so a recreated fragment
        // starts with no listener.
        this.dialogEventListener = dialogEventListener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Going through showNow applies the same-tag check and commits the transaction at once.
        showNow(manager, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // 同一Tagでの複数表示をさせない
        if (isSameTagDialogShowing(manager, tag)) return

        super.showNow(manager, tag)
    }

    /* =============
     * companion
     */
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_POSITIVE_TEXT = "positive_text"
        const val KEY_NEGATIVE_TEXT = "negative_text"

        fun newInstance(
            title: String?,
            message: String?,
            positiveText: String?,
            negativeText: String?
        ): AlertDialogFragment {
            // Null values are stored as null, so onCreateDialog leaves out that title, message or
            // button.
            return AlertDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString(KEY_TITLE, title)
                    it.putString(KEY_MESSAGE, message)
                    it.putString(KEY_POSITIVE_TEXT, positiveText)
                    it.putString(KEY_NEGATIVE_TEXT, negativeText)
                }
            }
        }
    }
}
