package net.brisavik.android.auth.presentation.listener

/**
 * A fragment of the sign-in screen that handles the back key itself.
 */
interface OnBackPressedListener {
    fun onBackPressed()
}
