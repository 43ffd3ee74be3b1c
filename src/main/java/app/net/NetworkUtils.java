package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
      PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package is reported as R2SystemException rather than returning null.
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
    try {
      ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 0);
      // True only when FLAG_DEBUGGABLE is set in the app's own flags.
      debuggable = ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
    } catch (PackageManager.NameNotFoundException e) {
      if (DebugLog.isEnabled()) {
        NetworkUtils.class.getPackage().getName();
      }
    }
    // Returns false when the application info cannot be read.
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
    
    // Offline in three cases: no ConnectivityManager, no active network, or a network that is not
    // yet connected. network is assigned inside the condition.
    if (connManager == null || (network = connManager.getActiveNetworkInfo()) == null || !network.isConnected()) {
      return false;
    }
    return true;
  }
}
