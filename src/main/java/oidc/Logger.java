/*
 * setEnabled only stores the flag; none of the log methods read it.
 */
package oidc;

import androidx.annotation.NonNull;

/**
 * 汎用的なログユーティリティクラス.<br>
 * 各メソッドは出力処理を持たない.
*/
public class Logger {
	/**
	 * Static, so every caller in the process shares one value, starting false.
	 */
	public static boolean enabled;

	public static void logWarning(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
	}

	public static void logInfo(@NonNull String tag, @NonNull String message) {
	}

	public static void logVerbose(@NonNull String tag, @NonNull String message) {
	}

	public static void logException(@NonNull String tag, @NonNull Throwable tr) {
	}

	public static void logError(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
	}

	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}
}
