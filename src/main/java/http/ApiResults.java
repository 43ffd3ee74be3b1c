package http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * What one HTTP request ended in: a successful reply, an HTTP error status, or an exception before
 * any reply.
 */
public abstract class ApiResults {

    private ApiResults() {
    }

    /** A 2xx reply. */
    public static final class HttpSuccessResponse extends ApiResults {
        public final int statusCode;
        @Nullable
        public final Map<String, List<String>> headers;
        @Nullable
        public final String body;

        public HttpSuccessResponse(int statusCode, @Nullable Map<String, List<String>> headers, @Nullable String body) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.body = body;
        }
    }

    /** A reply with an error status. */
    public static final class HttpError extends ApiResults {
        public final int statusCode;
        @Nullable
        public final Map<String, List<String>> headers;
        @Nullable
        public final String body;

        public HttpError(int statusCode, @Nullable Map<String, List<String>> headers, @Nullable String body) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.body = body;
        }
    }

    /** No reply: the request failed with this exception. */
    public static final class ExceptionError extends ApiResults {
        @NonNull
        public final Throwable exception;

        public ExceptionError(@NonNull Throwable exception) {
            this.exception = exception;
        }
    }
}
