/*
 * Checked exception that carries a message, a cause or both; each constructor passes its arguments
 * unchanged to the matching Exception constructor.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * 処理中のシステムエラーを表す例外です。入出力・タイムアウト・HTTPステータスの例外の基底クラスです。
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class R2SystemException extends Exception {

	public R2SystemException(String message) {
		super(message);
	}

	public R2SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public R2SystemException(Throwable cause) {
		super(cause);
	}
}
