/*
 * This is a single-method functional interface, so a lambda can supply the truncation.
 */
package app.repository

fun interface TextTruncator {
    fun truncate(text: String, maxErrorLength: Int, postfixWithError: String): String
}
