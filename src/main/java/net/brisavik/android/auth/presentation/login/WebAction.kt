/*
 * Sorts a URL from the login WebView into an InterruptAction: OPEN_BROWSER,
 * OPEN_BROWSER_WITH_ANALYTICS, REGISTER, ONE_SHOT or NOTHING. The checks are case-sensitive
 * substring matches tried from top to bottom, and the first match wins, so their order settles
 * overlaps. For two URL patterns it also notifies the LoginViewModel before returning.
 */
package net.brisavik.android.auth.presentation.login

import net.brisavik.android.auth.presentation.vm.LoginViewModel

class WebAction(viewModel: LoginViewModel) {

    private val loginViewModel: LoginViewModel = viewModel

    /**
     * Order example: a URL containing "gate.point.company.example" returns NOTHING at the gate
     * check and never reaches the broader "point.company.example" check, which would return
     * OPEN_BROWSER. A match anywhere in the URL counts, including in its query string.
     */
    fun interruptAction(url: String): InterruptAction {
        if (url.contains("cdn.p.company.example/terms/cap-t-1001/index.html")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("cdn.p.company.example/terms/cmn-t-1001/index.html")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("cdn.p.company.example/terms/cap-t-1003/index.html")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("cmn.point.company.example/pontaweb/terms/term")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("cdn.p.company.example/terms/jln-t-1002/index.html")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("cdn.p.company.example/terms/cap-t-1005/index.html")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("/jalan/doc/howto/03yoyaku")) {
            return InterruptAction.OPEN_BROWSER_WITH_ANALYTICS
        } else if (url.contains("/ji/pc/jit1001.do?fn=fn_chgPass")) {
            // The notification happens during classification, so calling this twice for the same
            // URL notifies twice.
            loginViewModel.callbackWebViewLinkClicked(1)
            return InterruptAction.OPEN_BROWSER_WITH_ANALYTICS
        } else if (url.contains("/ji/pc/jit1001.do?fn=fn_mwLogin")) {
            return InterruptAction.OPEN_BROWSER_WITH_ANALYTICS

        } else if (url.contains("/member/inCompLogin")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("/member/inCompLogin")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("/member/memRegist")) {
            return InterruptAction.REGISTER
        } else if (url.contains("jalan://oidc/reservation_by_oneshot")) {
            loginViewModel.callbackWebViewLinkClicked(2)
            return InterruptAction.ONE_SHOT
        } else if (url.contains("/member/OIDCLogin/doAuth")) {
            return InterruptAction.NOTHING
        } else if (url.contains("gate.point.company.example")) {
            return InterruptAction.NOTHING
        } else if (url.contains("point.company.example/member")) {
            return InterruptAction.NOTHING
        } else if (url.contains("point.company.example")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("www.company.example")) {
            return InterruptAction.OPEN_BROWSER
        } else if (url.contains("/rentacar/statics/rentacarkiyaku.html")) {
            return InterruptAction.OPEN_BROWSER_WITH_ANALYTICS
        }
        // Any URL that matches no rule gets NOTHING.
        return InterruptAction.NOTHING
    }

    enum class InterruptAction {
        NOTHING, REGISTER, ONE_SHOT, OPEN_BROWSER, OPEN_BROWSER_WITH_ANALYTICS
    }
}
