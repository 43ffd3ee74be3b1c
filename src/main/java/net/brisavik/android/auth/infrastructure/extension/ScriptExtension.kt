/*
 * Turns a page URL and the auth context into a list of JavaScript statements that reveal or fill
 * elements on the login page.
 */
package net.brisavik.android.auth.infrastructure.extension

import net.brisavik.android.auth.JalanAuthContext

import java.text.NumberFormat

internal fun String.makeLoginViewScripts(authContext: JalanAuthContext, isIdentificationScreen: Boolean): List<String> {
    val result = mutableListOf<String>()
    // Only URLs containing the OIDC login path get scripts; any other URL yields an empty list.
    if (this.contains("/member/OIDCLogin/")) {
        //1シ_トパスワ`ド
        result.add("document.getElementById('jalan_changePassword').style.display = 'block'")
        //携螭筏筏郡此啶`ド
        result.add("document.getElementById('jalan_keitaiChangePassword').style.display = 'block'")

        //ワンショットURL
        if (!authContext.oneShotUrl.isNullOrEmpty() && !isIdentificationScreen) {
            result.add("document.getElementById('jalan_reservationByOneshot').style.display = 'block'")
        }
        //ポイントi高表示
        if (!authContext.point.isNullOrEmpty() && !isIdentificationScreen) {

            // A non-numeric or out-of-range point string such as "abc" falls back to 0, which the
            // check below treats as nothing to show; identification screens skip this block
            // entirely.
            val point: Int = try {
                authContext.point!!.toInt()
            } catch (exception: Exception) {
                0
            }
            if (point > 0) {
                result.add("document.getElementById('jalan_point').style.display = 'block'")
                // The number is formatted with the device's default locale, so 12345 becomes
                // "12,345" in an English locale.
                result.add("document.getElementById('jalan_point_number').textContent = '" + NumberFormat.getNumberInstance().format(point) + "'")
            }
        }

        //おB魁名にする空~予梭FOG_UPクリア
        if (authContext.screenType == JalanAuthContext.SCREEN_TYPE_CONFIRM_RESERVATION) {
            result.add("document.getElementById('jalan_oneshotReservation').style.display = 'block'")
        }
        //cm、プライバシ`ポリシ`等のリンクを含むエリア
        val termsServiceTitle: String? = authContext.termsServiceTitle
        val termsServiceUrl: String? = authContext.termsServiceUrl
        // Both values must be present and at least one must be non-blank, so a blank title with a
        // non-blank URL still writes the link.
        if (termsServiceTitle != null && termsServiceUrl != null && (!termsServiceTitle.isBlank() || !termsServiceUrl.isBlank())) {
            result.add("document.getElementById('jalanServiceTerms').textContent = '" + termsServiceTitle + "'")
            result.add("document.getElementById('jalanServiceTerms').title = '" + termsServiceTitle + "'")
            result.add("document.getElementById('jalanServiceTerms').href = '" + termsServiceUrl + "'")
        }
    }
    return result
}
