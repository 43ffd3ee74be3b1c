package app.net;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * <h6>アプリケーションがデバッグ可能かどうかを保持します。</h6>
 */
@TargetApi(4)
public class DebugLog {

  /** デバッグモードかどうか */
  public static boolean enabled;

  /**
   * デバッグ可能かどうかを判定して保持します。<br>
   * @param context
   */
  public static void init(Context context) {
    // Until init runs, enabled is false, so isEnabled reports false.
    enabled = NetworkUtils.isDebuggable(context);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /** Logs the caller's stack trace, only when debugging is enabled. */
  public static void trace() {
    if (enabled) {
      android.util.Log.d("DebugLog", "trace", new Throwable());
    }
  }

}
