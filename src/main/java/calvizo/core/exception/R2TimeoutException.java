/*
 * Exception type under R2SystemException whose protected constructor passes a null message.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public class R2TimeoutException extends R2SystemException {
	protected R2TimeoutException() {
		super((String) null);
	}
}
