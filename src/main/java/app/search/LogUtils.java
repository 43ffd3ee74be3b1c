/*
 * Static logging entry points taking a tag and a message, some with a throwable or exception;
 * every method body here is empty.
 */
package app.search;

public class LogUtils {

    public static void logDebug(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
    }

    public static void logExceptionError(String tag, String message, Exception exception) {
    }

    public static void logInfo(String tag, String message) {
    }
}
