/*
 * Wraps an HTTP error result from the keys endpoint as a failure response, passing it unchanged to
 * the parent.
 */
package oauth;

import androidx.annotation.NonNull;

import http.ApiResults;

public class KeysErrorResponse extends ApiResponse.FailureResponse {

    public KeysErrorResponse(@NonNull final ApiResults.HttpError response) {
        super(response);
    }
}
