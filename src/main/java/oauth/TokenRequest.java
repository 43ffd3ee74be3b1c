/*
 * Performs the OAuth token exchange as a POST and turns the JSON reply into a TokenResponse or an
 * error. execute requires a listener, runs its onRequest validation, then sends provider headers,
 * the listener's map as parameters and the timeouts. HTTP errors become TokenErrorResponse with
 * the OAuth error code when the body has one; success bodies are checked for required fields and
 * read into a TokenResponse builder. Parse and transport failures come back through errorResponse
 * rather than as exceptions.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import http.ApiResults;
import http.PostRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuthトークンリクエスト実行
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TokenRequest extends RequestBuilder<TokenRequest> {

    // トークンリクエスト実行生成
    public TokenRequest(@NonNull String path) {
        super(path);
    }

    /**
     * トークンエラーレスポンスパース
     * @param response リクエスト実行結果
     * @return エラーレスポンス
     */
    @NonNull
    private TokenErrorResponse parseError(@NonNull final ApiResults.HttpError response) {
        // A body that is not JSON, or lacks the error field, falls through to an empty error code
        // instead of failing.
        try {
            JSONObject json = new JSONObject(response.body);
            String errorCode = json.getString(TokenErrorResponse.ErrorField.error.name());
            return new TokenErrorResponse(response, errorCode);
        } catch (JSONException ignored) {}
        // The empty code keeps errorCode non-null, so callers can test it without a null check.
        return new TokenErrorResponse(response, "");
    }

    /**
     * トークンレスポンスパース
     * @param response リクエスト実行結果
     * @return アクセストークンレスポンス
     */
    @NonNull
    private ApiResponse parseResponse(@NonNull final ApiResults.HttpSuccessResponse response) {
        if (TextUtils.isEmpty(response.body)) {
            return errorResponse(new IllegalStateException("Empty response body."));
        }
        JSONObject json = null;
        try {
            json = new JSONObject(response.body);
        } catch (JSONException e) {
            return errorResponse(e);
        }
        // Collects every missing required field, so a reply without scope and refresh_token lists
        // both in one message.
        List<TokenResponse.TokenResponseField> errors = new ArrayList<>();
        for (TokenResponse.TokenResponseField require : TokenResponse.TokenResponseField.requiredFields) {
            if (!json.has(require.name())) {
                errors.add(require);
            }
        }
        if (errors.size() > 0) {
            return errorResponse(new IllegalStateException("Empty response require param. " + errors));
        }
        TokenResponse.Builder builder = TokenResponse.builder(response);
        try {
            builder.setAccessToken(json.getString(TokenResponse.TokenResponseField.access_token.name()));
            builder.setAutoLogin(json.getString(TokenResponse.TokenResponseField.auto_login.name()));
            // getInt also accepts a numeric string such as "3600"; a non-numeric value throws and
            // becomes an error response.
            builder.setExpiresIn(json.getInt(TokenResponse.TokenResponseField.expires_in.name()));
            // id_token and prompt are optional, so they are read only when present and otherwise
            // stay null in the response.
            if (json.has(TokenResponse.TokenResponseField.id_token.name())) {
                builder.setIdToken(json.getString(TokenResponse.TokenResponseField.id_token.name()));
            }
            builder.setNewRegistFlg(json.getString(TokenResponse.TokenResponseField.new_regist_flg.name()));
            if (json.has(TokenResponse.TokenResponseField.prompt.name())) {
                builder.setPrompt(json.getString(TokenResponse.TokenResponseField.prompt.name()));
            }
            builder.setRefreshToken(json.getString(TokenResponse.TokenResponseField.refresh_token.name()));
            builder.setScope(json.getString(TokenResponse.TokenResponseField.scope.name()));
            builder.setTokenType(json.getString(TokenResponse.TokenResponseField.token_type.name()));
        } catch (JSONException e) {
            return errorResponse(e);
        }
        return builder.build();
    }

    /**
     * OAuthトークンリクエスト実行
     * @return トークンレスポンス（またはエラー）
     */
    @NonNull
    public ApiResponse execute() {
        // Without a listener there is no code or client to send, so the call stops before any
        // network work.
        if (listener == null) {
            return errorResponse(new IllegalArgumentException("request parameter is null."));
        }
        try {
            // Validation failures such as a wrong grant_type come back as an error response, not
            // as a thrown exception.
            listener.onRequest();
        } catch (IllegalArgumentException e) {
            return errorResponse(e);
        }
        PostRequestBuilder builder = new PostRequestBuilder(path);
        if (headerProvider != null) {
            builder.addHeaders(headerProvider.getHeaders());
        }
        // The validated map goes to addParams, separate from the provider's headers added above.
        builder.addParams(listener.getHeaders());
        builder.setReadTimeout(readTimeout);
        builder.setConnectTimeout(connectTimeout);
        ApiResults response;
        try {
            response = builder.build();
        } catch (MalformedURLException e) {
            return errorResponse(e);
        }
        // Each result kind maps to exactly one response kind, which TokenTask later uses to pick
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
