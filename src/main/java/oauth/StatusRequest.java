/*
 * Queries a status endpoint with a GET request and reports two flags, asIdp and asRp, as a
 * StatusResponse. execute first requires a listener and runs its onRequest validation, then adds
 * provider headers, the listener's map as parameters and the timeouts. Results split into error
 * responses, StatusErrorResponse for HTTP errors, and parsed success bodies. The request URL and
 * the response body are written to the verbose log.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import http.ApiResults;
import http.GetRequestBuilder;

import oidc.Logger;

import app.util2.UriUtils;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StatusRequest extends RequestBuilder<StatusRequest> {

    /**
     * Tag passed to Logger.logVerbose for the request and response lines.
     */
    private final static String TAG = "k";

    public StatusRequest(@NonNull String path) {
        super(path);
    }

    private @NonNull StatusErrorResponse parseError(@NonNull final ApiResults.HttpError response) {
        return new StatusErrorResponse(response);
    }

    private @NonNull ApiResponse parseResponse(@NonNull final ApiResults.HttpSuccessResponse response) {
        if (TextUtils.isEmpty(response.body)) {
            return errorResponse(new IllegalStateException("Empty response body."));
        }
        {
            // Logs the whole body before parsing, so replies that fail to parse still appear in
            // the verbose log.
            Logger.logVerbose(TAG, "response:" + response.body);
        }
        JSONObject json;
        try {
            json = new JSONObject(response.body);
        } catch (JSONException e) {
            return errorResponse(e);
        }
        // Gathers all missing flags, so a body of {"asIdp":true} reports [asRp].
        List<StatusResponse.StatusField> errors = new ArrayList<>();
        for (StatusResponse.StatusField require : StatusResponse.StatusField.requiredFields) {
            if (!json.has(require.name())) {
                errors.add(require);
            }
        }
        if (errors.size() > 0) {
            return errorResponse(new IllegalStateException("Empty require response param. " + errors));
        }
        try {
            // A flag present with a value getBoolean cannot read, such as a number, throws here
            // and becomes an error response.
            return StatusResponse.builder(response)
                    .setAsIdp(json.getBoolean(StatusResponse.StatusField.asIdp.name()))
                    .setAsRp(json.getBoolean(StatusResponse.StatusField.asRp.name()))
                    .build();
        } catch (JSONException e) {
            return errorResponse(e);
        }
    }

    @NonNull
    public ApiResponse execute() {
        // Without a listener there are no parameters to validate or send, so the call stops before
        // any network work.
        if (listener == null) {
            return errorResponse(new IllegalArgumentException("request parameter is null."));
        }
        try {
            // A validation failure is returned as an error response rather than thrown to the
            // caller.
            listener.onRequest();
        } catch (IllegalArgumentException e) {
            return errorResponse(e);
        }
        GetRequestBuilder builder = new GetRequestBuilder(path);
        if (headerProvider != null) {
            builder.addHeaders(headerProvider.getHeaders());
        }
        // The listener's map goes to addParams, separate from the provider's headers added above.
        builder.addParams(listener.getHeaders());
        builder.setReadTimeout(readTimeout);
        builder.setConnectTimeout(connectTimeout);
        ApiResults response;
        try {
            {
                // Rebuilds the request URL only for logging, calling getHeaders a second time; if
                // this URL is malformed, the catch below returns an error and the request is never
                // sent.
                Logger.logVerbose(TAG, "request:" + new URL(UriUtils.buildUri(path, listener.getHeaders()).toString()));
            }
            response = builder.build();
        } catch (MalformedURLException e) {
            return errorResponse(e);
        }
        if (response instanceof ApiResults.ExceptionError) {
            return errorResponse((ApiResults.ExceptionError) response);
        } else if (response instanceof ApiResults.HttpError) {
            return parseError((ApiResults.HttpError) response);
        } else if (response instanceof ApiResults.HttpSuccessResponse) {
            return parseResponse((ApiResults.HttpSuccessResponse) response);
        } else {
            return errorResponse(new IllegalStateException("unknown http response..."));
        }
    }
}
