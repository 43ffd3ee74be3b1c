package net.brisavik.android.rentacar.presentation.dialog.helper

/**
 * WebViewHelper for the web-view dialogs (input: written from its two implementers): a page's
 * window.close() closes the dialog with its result.
 */
interface DialogWebViewHelper : WebViewHelper {

    fun dismissWithResult()

    override fun closeWindow() {
        dismissWithResult()
    }
}
