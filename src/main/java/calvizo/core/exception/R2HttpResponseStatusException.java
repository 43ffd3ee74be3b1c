/*
 * Deprecated exception type under R2SystemException whose protected constructor passes a null
 * message up to the parent.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * HTTPのステータスコードがエラーだった場合の例外です。
 */
@Deprecated
@TargetApi(Build.VERSION_CODES.DONUT)
public class R2HttpResponseStatusException extends R2SystemException {
	protected R2HttpResponseStatusException() {
		super((String) null);
	}
}
