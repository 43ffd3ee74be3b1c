/*
 * Receives a sign-in AuthResult; LoginTask calls it on the main thread.
 */
package net.brisavik.android.auth

interface AuthResultListener {
    fun onAuthResult(result: AuthResult)
}
