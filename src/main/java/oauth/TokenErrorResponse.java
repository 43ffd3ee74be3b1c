/*
 * HTTP error from the token endpoint together with the OAuth error code read from its body.
 * TokenRequest.parseError fills errorCode from the error field, or with an empty string when the
 * body is not JSON or lacks that field.
 */
package oauth;

import androidx.annotation.NonNull;

import http.ApiResults;

/**
 * OAuthトークンレスポンスエラー
 */
public class TokenErrorResponse extends ApiResponse.FailureResponse {

    /**
     * OAuthエラーコード
     */
    @NonNull
    public final String errorCode;

    // レスポンスデータ生成
    public TokenErrorResponse(@NonNull final ApiResults.HttpError response, @NonNull String errorCode) {
        super(response);
        this.errorCode = errorCode;
    }

    /**
     * トークンレスポンスエラー種別
     */
    public enum ErrorField {
        error,
        ;
    }
}
