/*
 * Commands the login view receives: open a URL in a browser, or register.
 */
package net.brisavik.android.auth.presentation.model

sealed class LoginViewCommand {
    class OpenBrowser(val url: String): LoginViewCommand()
    class Register: LoginViewCommand()
}
