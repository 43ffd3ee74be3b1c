/*
 * Fetches a key set with a GET request and turns the JSON reply into a KeysResponse holding parsed
 * web keys. execute builds the request from the inherited path, header provider and timeouts, then
 * branches on the kind of result: transport exceptions, malformed URLs and unknown kinds go
 * through errorResponse, HTTP errors become KeysErrorResponse, and success bodies go through
 * parseResponse. parseResponse checks for a body, the required keys field and a non-empty array
 * before converting each entry with a JwkConverter. No request listener is consulted, so no
 * parameters are added to the request.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jwt.JsonWebKey;
import jwt.JwkConverter;

import http.ApiResults;
import http.GetRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth鍵リクエスト実行
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeysRequest extends RequestBuilder<KeysRequest> {

    /**
     * One converter per request, reused for every entry of the keys array.
     */
    @NonNull
    private JwkConverter keyParser = new JwkConverter();

    /**
     * 鍵リクエスト生成
     * @param path リクエストURI
     */
    public KeysRequest(@NonNull String path) {
        super(path);
    }

    /**
     * 鍵エラーレスポンス パース
     * @param response リクエスト実行結果
     * @return 鍵エラーレスポンス
     */
    @NonNull
    private KeysErrorResponse parseError(@NonNull final ApiResults.HttpError response) {
        return new KeysErrorResponse(response);
    }

    /**
     * 鍵レスポンス パース
     * @param response リクエスト実行結果
     * @return 鍵レスポンス（またはエラー）
     */
    @NonNull
    private ApiResponse parseResponse(@NonNull final ApiResults.HttpSuccessResponse response) {
        // A null or empty body is reported as an error response before it can reach the JSON
        // parser.
        if (TextUtils.isEmpty(response.body)) {
            return errorResponse(new IllegalStateException("Empty response body."));
        }
        JSONObject json;
        try {
            json = new JSONObject(response.body);
        } catch (JSONException e) {
            return errorResponse(new IllegalStateException("failure convert response data to json object.", e));
        }
        // Collects every missing required field so the message names them all at once, for example
        // [keys].
        List<KeysResponse.KeysField> errors = new ArrayList<>();
        for (KeysResponse.KeysField require : KeysResponse.KeysField.requiredFields) {
            if (!json.has(require.name())) {
                errors.add(require);
            }
        }
        if (errors.size() > 0) {
            return errorResponse(new IllegalStateException("Empty response require param. " + errors));
        }
        try {
            JSONArray jwksArray = json.getJSONArray(KeysResponse.KeysField.keys.name());
            // A present but empty array, such as {"keys": []}, is rejected instead of producing a
            // response with no keys.
            if (jwksArray == null || jwksArray.length() == 0) {
                return errorResponse(new IllegalStateException("Cert keys is empty."));
            }
            KeysResponse.Builder builder = KeysResponse.builder(response);
            for (int index = 0; index < jwksArray.length(); index++) {
                JSONObject jwks = jwksArray.getJSONObject(index);
                // Entries the converter returns null for are skipped, so the result can hold fewer
                // keys than the array; if every entry is skipped the response still succeeds with
                // an empty list.
                JsonWebKey key = keyParser.fromJson(jwks);
                if (key != null) {
                    builder.addKey(key);
                }
            }
            return builder.build();
        } catch (JSONException e) {
            return errorResponse(new IllegalStateException("invalid response data.", e));
        }
    }

    /**
     * 鍵リクエスト実行
     * @return 鍵レスポンス（またはエラー）
     */
    @NonNull
    public ApiResponse execute() {
        GetRequestBuilder builder = new GetRequestBuilder(path);
        // The provider is optional; without one the request carries no extra headers.
        if (headerProvider != null) {
            builder.addHeaders(headerProvider.getHeaders());
        }
        builder.setReadTimeout(readTimeout);
        builder.setConnectTimeout(connectTimeout);
        ApiResults response;
        try {
            response = builder.build();
        } catch (MalformedURLException e) {
            return errorResponse(e);
        }
        // Each result kind maps to exactly one response kind, which KeysTask later uses to pick
        // the callback.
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
