/*
 * Adds the analytics query parameters sc_vid and sc_ap to a URL through Uri's builder. It leaves
 * the URL untouched when there is no vid to add.
 */
package net.brisavik.android.auth.util

import android.net.Uri

class AnalyticsUtils {

    companion object {

        /**
         * URLに解析用のカスタム情報(sc_vid, sc_ap)を付加します。
         * vidが空の場合はURLをそのまま返します。
         *
         * @param url URL
         * @param vid カスタム情報として付加するコンテンツ値
         * @param ap カスタム情報として付加するログ区分(省略時は「1」)
         * @return カスタム情報が付加されたURL
         */
        fun addParameterAnalytics(url: String, vid: String?, ap: String? = "1"): String {
            var res = url
            // A null or empty vid skips parsing entirely, so the exact input string comes back
            // unchanged.
            if (vid != null && vid.isNotEmpty()) {
                // Existing query parameters are kept, and the two new ones are appended after them
                // with their values encoded.
                res = Uri.parse(url).buildUpon()
                    .appendQueryParameter("sc_vid", vid)
                    .appendQueryParameter("sc_ap", ap)
                    .build().toString()
            }
            return res
        }
    }
}
