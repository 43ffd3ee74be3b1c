/*
 * Gathers package-metadata lookups, connectivity checks and toast display behind static helpers.
 * The work is done by a few methods: isNetworkConnected checks the active network, isDebuggable
 * tests the manifest debuggable flag, getVersionName reads the version name, and showMessage and
 * the String overload of showErrorToast show short toasts. The remaining methods delegate to one
 * of these, some inverting the result or turning an error into null, so changing a core method
 * changes every alias.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import calvizo.core.exception.R2SystemException;

@TargetApi(4)
public class NetworkUtils {

  /**
   * バージョン名を取得します。
   * @param context
   * @return バージョン名
   */
  public static String getVersionName(Context context) throws R2SystemException {
    try {
      PackageManager pm = context.getPackageManager();
      // NameNotFoundException is wrapped here; getAppVersion turns this case into null instead.
      PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      throw new R2SystemException("Version name is not found.", e);
    }
  }

  /**
   * アプリケーションがデバッグ可能な状態かどうかを返します。
   * @param context
   * @return デバッグ可能ならtrue
   */
  public static boolean isDebuggable(Context context) {
    PackageManager manager = context.getPackageManager();
    boolean debuggable = false;
    // If the package lookup fails, debuggable stays false.
    try {
      ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 0);
      // Masks the application flags; true only when the FLAG_DEBUGGABLE bit is set.
      debuggable = ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
    } catch (PackageManager.NameNotFoundException e) {
      if (DebugLog.isEnabled()) {
        NetworkUtils.class.getPackage().getName();
      }
    }
    return debuggable;
  }
  
  /**
   * ネットワークへ接続しているかどうかを判定します。
   * @param context
   * @return 接続している場合は true
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = null;
    
    // Short-circuits left to right: no ConnectivityManager, no active network, or a network that
    // is not connected each give false; the assignment inside the condition lets the null check
    // guard the isConnected call.
    if (connManager == null || (network = connManager.getActiveNetworkInfo()) == null || !network.isConnected()) {
      return false;
    }
    return true;
  }

  // The names the callers use for the checks above.

  public static boolean isConnected(Context context) {
    return isNetworkConnected(context);
  }

  public static boolean isNetworkAvailable(Context context) {
    return isNetworkConnected(context);
  }

  public static boolean isAvailable(Context context) {
    return isNetworkConnected(context);
  }

  public static boolean isOnline(Context context) {
    return isNetworkConnected(context);
  }

  public static boolean isOffline(Context context) {
    // The only inverted alias: true when there is no connected active network.
    return !isNetworkConnected(context);
  }

  /** True when the active network is connected and is Wi-Fi. */
  public static boolean isWifiConnected(Context context) {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connManager == null ? null : connManager.getActiveNetworkInfo();
    // Being connected is not enough; the active network type must also be Wi-Fi, so a connected
    // mobile network gives false.
    return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static String getAppVersion(Context context) {
    try {
      return getVersionName(context);
    } catch (R2SystemException e) {
      // Swallows the lookup failure, so callers get null rather than an exception.
      return null;
    }
  }

  public static String getVersionText(Context context) {
    return getAppVersion(context);
  }

  /**
   * Debug builds: debug settings are read and the test servers are used. Each name below is one
   * caller's word for this.
   */
  public static boolean isDebugEnabled(Context context) {
    return isDebuggable(context);
  }

  public static boolean isDebugMode(Context context) {
    return isDebuggable(context);
  }

  /**
   * Returns the debuggable flag from isDebuggable, not network state.
   */
  public static boolean getConnectionState(Context context) {
    return isDebuggable(context);
  }

  public static boolean isDevelopment(Context context) {
    return isDebuggable(context);
  }

  public static boolean isStaging(Context context) {
    return isDebuggable(context);
  }

  public static boolean isServerSettingEnabled(Context context) {
    return isDebuggable(context);
  }

  public static boolean isCustomServer(Context context) {
    return isDebuggable(context);
  }

  /** Shows a communication or API message as a toast. */
  public static void showMessage(Context context, int messageId) {
    // Takes a string resource ID; each call creates a new toast, whereas ToastUtils reuses its
    // last one.
    Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
  }

  public static void show(Context context, int messageId) {
    showMessage(context, messageId);
  }

  public static void showError(Context context, int messageId) {
    showMessage(context, messageId);
  }

  public static void showErrorMessage(Context context, int messageId) {
    showMessage(context, messageId);
  }

  public static void showErrorToast(Context context, int messageId) {
    showMessage(context, messageId);
  }

  /**
   * Same short toast, but for literal text instead of a resource ID.
   */
  public static void showErrorToast(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static void showErrorText(Context context, String message) {
    showErrorToast(context, message);
  }
}
