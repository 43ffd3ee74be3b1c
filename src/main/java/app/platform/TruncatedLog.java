/*
 * Forwards log messages to t1.a_2 after shortening each one with truncateMessage.
 */
package app.platform;

import androidx.annotation.NonNull;

public final class TruncatedLog {

    public static void logWithLevel(final String message, final int level) {
        t1.a_2.a(truncateMessage(message), level);
    }

    public static void logDebug(@NonNull String message) {
        t1.a_2.c(truncateMessage(message));
    }

    public static void logWithCode(final String message, final int errorCode) {
        t1.a_2.d(truncateMessage(message), errorCode);
    }

    public static void flush() {
        t1.a_2.f();
    }

    // 124文字以上なら先頭124文字に "..." を付けて返す
    public static String truncateMessage(@NonNull String message) {
        // A 124-character message becomes 127 characters, a 200-character one is cut to 124 plus
        // "...", and one of 123 characters passes through unchanged.
        if (message.length() >= 124) {
            return message.substring(0, 124) + "...";
        }

        return message;
    }
}
