package calvizo.core.exception;

/**
 * A failure of the platform or of I/O below the app (a missing package, a cipher, an encoding),
 * passed up unchecked; callers that can go on without the value catch it.
 */
public class R2SystemException extends RuntimeException {

	public R2SystemException(String message) {
		super(message);
	}

	public R2SystemException(Throwable cause) {
		super(cause);
	}

	public R2SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
