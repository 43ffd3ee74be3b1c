/*
 * Level-gated logger tagged with the string form of the object it is built for. Every level flag
 * is a public field that starts false, so each isXEnabled check fails and each logging call does
 * nothing until a caller sets the flag. When a flag is set, the matching call only converts its
 * message with toString.
 */
package app.log;

public class Logger {
	public String tag;

	public boolean debugEnabled;
	public boolean infoEnabled;
	public boolean warnEnabled;
	public boolean traceEnabled;
	public boolean errorEnabled;

	public Logger(Object object) {
		this.tag = object.toString();
		debugEnabled = false;
		infoEnabled = false;
		warnEnabled = false;
		traceEnabled = false;
		errorEnabled = false;
	}

	public void debug(Object message) {
		if (isDebugEnabled()) {
			message.toString();
		}
	}

	public void debugWithThrowable(Object message, Throwable t) {
		if (isDebugEnabled()) {
			message.toString();
		}
	}

	public void info(Object message) {
		if (isInfoEnabled()) {
			message.toString();
		}
	}

	public void error(Object message) {
		if (isErrorEnabled()) {
			message.toString();
		}
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public boolean isInfoEnabled() {
		return infoEnabled;
	}

	public boolean isErrorEnabled() {
		return errorEnabled;
	}

	public boolean isTraceEnabled() {
		return traceEnabled;
	}

	public void trace(Object message) {
		if (isTraceEnabled()) {
			message.toString();
		}
	}
}
