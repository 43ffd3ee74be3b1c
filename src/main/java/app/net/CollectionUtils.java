package app.net;

import android.annotation.TargetApi;

import java.util.Collection;

@TargetApi(4)
public class CollectionUtils {

  /**
   * コンテナが null または空かどうかを判定します。
   * @param c
   * @return null または空の場合、true
   */
  public static boolean isNullOrEmpty(Collection<?> c) {
    // null counts as empty.
    return (c == null || c.isEmpty());
  }
}
