/*
 * Wraps an HTTP error result from the status endpoint as a failure response, passed unchanged to
 * the parent.
 */
package oauth;

import androidx.annotation.NonNull;

import http.ApiResults;

public class StatusErrorResponse extends ApiResponse.FailureResponse {

    public StatusErrorResponse(@NonNull final ApiResults.HttpError response) {
        super(response);
    }
}
