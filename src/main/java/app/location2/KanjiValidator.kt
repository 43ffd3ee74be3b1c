/*
 * Scans text one code point at a time and returns only the characters it rejects, capped at a
 * code-point limit and followed by a postfix once the cap is reached. A character is rejected when
 * it takes a surrogate pair, when it fails kanjiPattern on its own, or when its round trip through
 * sjisCharset no longer matches the pattern; accepted characters are left out of the result.
 * truncate drives the loop and appendChecked enforces the cap by measuring the builder they share,
 * so the builder is their only state.
 */
package app.location2

import app.repository.TextTruncator
import app.util.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.nio.charset.Charset

class KanjiValidator :
    TextTruncator, AppLogger {
    override fun truncate(text: String, maxErrorLength: Int, postfixWithError: String): String {
        return buildString {
            // The loop counts code points, not chars, so index moves by one or two chars each turn
            // to stay on the start of the next code point.
            val codePointCount = text.codePointCount(0, text.length)
            var index = 0
            for (i in 0 until codePointCount) {
                val nextStr = String(intArrayOf(text.codePointAt(index)), 0, 1)
                index += nextStr.length
                // A character outside the BMP takes two chars and is rejected here without running
                // the pattern.
                if (nextStr.length >= 2) {
                    logWarn(this@KanjiValidator, "validateKanji", "surrogate", "str=$nextStr", "utf8=${stringToHex(nextStr)}")
                    appendChecked(nextStr, this, maxErrorLength, postfixWithError)
                    continue
                }
                if (!nextStr.matches(kanjiPattern)) {
                    logWarn(
                        this@KanjiValidator,
                        "validateKanji",
                        "original text does not match regex pattern",
                        "str=$nextStr",
                        "utf8=${stringToHex(nextStr)}"
                    )
                    appendChecked(nextStr, this, maxErrorLength, postfixWithError)
                    continue
                }
                // A character the charset cannot map does not survive the encode and decode and
                // then fails the pattern; under the UTF-8 fallback the round trip gives back the
                // same character, so this check never rejects.
                val fromSjis = String(nextStr.toByteArray(sjisCharset), sjisCharset)
                if (!fromSjis.matches(kanjiPattern)) {
                    logWarn(
                        this@KanjiValidator,
                        "validateKanji",
                        "the converted from Shift-JIS to utf16 does not match regex pattern",
                        "str=$nextStr",
                        "utf16=${stringToHex(fromSjis)}"
                    )
                    appendChecked(nextStr, this, maxErrorLength, postfixWithError)
                }
            }
        }
    }

    // Appends the rejected character while under the limit, and the postfix once the limit is reached.
    private fun appendChecked(rejected: String, builder: StringBuilder, maxErrorLength: Int, postfixWithError: String) {
        val length = builder.codePointCount(0, builder.length)
        // The count includes any postfix already appended. Example with maxErrorLength 2 and
        // postfix "…": rejects "1", "2", "3" give "1", then "12", then "12…"; the length is then
        // 3, which exceeds 2, so nothing more is added.
        if (length <= maxErrorLength) {
            if (length == maxErrorLength) {
                builder.append(postfixWithError)
            } else {
                builder.append(rejected)
            }
        }
    }

    companion object {
        // Falls back to UTF-8 when MS932 is not available.
        val sjisCharset =
            try {
                Charset.forName("MS932")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Charsets.UTF_8
            }

        val kanjiPattern = Regex("""\A[a-zA-Z\u3041-\u3093\u30A1-\u30F6\u30FB\u30FD\u30FC\uFF0D\u4E00-\u9FD0\u3005\u3006]+\z""")
    }
}
