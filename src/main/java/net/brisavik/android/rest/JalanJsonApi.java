/*
 * Base types shared by the JSON APIs: Serializable parent classes for requests and responses, a
 * fixed snapshot of an HTTP response, and a mapping of status codes onto ranges.
 */
package net.brisavik.android.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.client.Header;
import retrofit.mime.TypedInput;

abstract public class JalanJsonApi {

    public static class JalanJsonRequest implements Serializable {

    }

    public static class JalanJsonResponse implements Serializable {

        public static class HttpResponse {

            private final String url;

            private final HttpStatus status;

            private final String reason;

            private final List<Header> headers;

            private final TypedInput body;

            /**
             * The status code is mapped to its range right away, and the raw number is not kept.
             * headers must not be null; it is copied into an unmodifiable list, so later changes
             * to the caller's list don't show here.
             */
            public HttpResponse(String url, int status, String reason, List<Header> headers, TypedInput body) {
                this.url = url;
                this.status = HttpStatus.getStatus(status);
                this.reason = reason;
                this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
                this.body = body;
            }

            public TypedInput getBody() {
                return body;
            }

            public List<Header> getHeaders() {
                return headers;
            }

            public String getReason() {
                return reason;
            }

            public HttpStatus getStatus() {
                return status;
            }

            public String getUrl() {
                return url;
            }
        }

        public enum HttpStatus {
            RESULT_200, // 200番代はSuccess
            RESULT_400, // 400番代はClient error
            RESULT_500, // 500番代はServer error
            RESULT_NOT_SUPPORTED; // その他

            /**
             * The ranges are inclusive. For example, 204 gives RESULT_200, 404 gives RESULT_400,
             * and 302 or 100 give RESULT_NOT_SUPPORTED.
             */
            public static HttpStatus getStatus(int status) {

                if (200 <= status && status <= 299) {
                    return RESULT_200;
                } else if (400 <= status && status <= 499) {
                    return RESULT_400;
                } else if (500 <= status && status <= 599) {
                    return RESULT_500;
                } else {
                    return RESULT_NOT_SUPPORTED;
                }
            }
        }
    }
}
