/*
 * Successful token response holding the access and refresh tokens, expiry, token type, scope and
 * several string flags, plus the raw HTTP result passed to the parent. TokenRequest.parseResponse
 * reads the body into the builder field by field and calls build; the constructor copies each
 * builder field into a final field. idToken and prompt may be null because the request sets them
 * only when the body has them; the other string fields are set for every response built there.
 */
package oauth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import http.ApiResults;

/**
 * OAuthトークンレスポンス
 */
public class TokenResponse extends ApiResponse.SuccessResponse {

    /**
     * アクセストークン
     */
    @NonNull
    public final String accessToken;
    /**
     * アクセストークン有効期間
     */
    public final int expiresIn;
    /**
     * 自動サインイン可否
     */
    @NonNull
    public final String autoLogin;
    /**
     * 新規登録フラグ
     */
    @NonNull
    public final String newRegistFlg;
    /**
     * トークンタイプ
     */
    @NonNull
    public final String tokenType;
    /**
     * リフレッシュトークン
     */
    @NonNull
    public final String refreshToken;
    /**
     * IDトークン
     */
    @Nullable
    public final String idToken;
    /**
     * スコープ
     */
    @NonNull
    public final String scope;
    /**
     * プロンプト
     */
    @Nullable
    public final String prompt;

    // トークンレスポンス コンストラクタ
    public TokenResponse(@NonNull final Builder builder) {
        super(builder.response);
        accessToken = builder.accessToken;
        // expiresIn is the integer the server sent, e.g. 3600; no unit conversion or absolute
        // expiry time is computed here.
        expiresIn = builder.expiresIn;
        // autoLogin and newRegistFlg stay strings as received, so callers compare text rather than
        // booleans.
        autoLogin = builder.autoLogin;
        newRegistFlg = builder.newRegistFlg;
        tokenType = builder.tokenType;
        refreshToken = builder.refreshToken;
        idToken = builder.idToken;
        scope = builder.scope;
        prompt = builder.prompt;
    }

    /**
     * Builder fields start null and expiresIn 0; build does not check them, so only TokenRequest's
     * required-field check keeps them filled.
     */
    public static class Builder {
        @NonNull
        private ApiResults.HttpSuccessResponse response;
        private String accessToken;
        private int expiresIn;
        private String autoLogin;
        private String newRegistFlg;
        private String tokenType;
        private String refreshToken;
        private String idToken;
        private String scope;
        private String prompt;

        /**
         * Private, so builders come only from builder(response).
         */
        private Builder(@NonNull ApiResults.HttpSuccessResponse response) {
            this.response = response;
        }

        @NonNull
        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        @NonNull
        public Builder setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        @NonNull
        public Builder setAutoLogin(@NonNull String autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        @NonNull
        public Builder setNewRegistFlg(@NonNull String newRegistFlg) {
            this.newRegistFlg = newRegistFlg;
            return this;
        }

        @NonNull
        public Builder setTokenType(@NonNull String tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        @NonNull
        public Builder setRefreshToken(@NonNull String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        @NonNull
        public Builder setIdToken(@Nullable String idToken) {
            this.idToken = idToken;
            return this;
        }

        @NonNull
        public Builder setScope(@NonNull String scope) {
            this.scope = scope;
            return this;
        }

        @NonNull
        public Builder setPrompt(@Nullable String prompt) {
            this.prompt = prompt;
            return this;
        }

        @NonNull
        public TokenResponse build() {
            return new TokenResponse(this);
        }
    }

    /**
     * トークンレスポンス ビルダー生成
     * @param response リクエスト実行結果
     * @return トークンレスポンス ビルダー
     */
    @NonNull
    public static Builder builder(@NonNull final ApiResults.HttpSuccessResponse response) {
        return new Builder(response);
    }

    /**
     * トークンレスポンス フィールド
     */
    public enum TokenResponseField {
        access_token,
        expires_in,
        auto_login,
        new_regist_flg,
        token_type,
        refresh_token,
        id_token,
        scope,
        prompt,
        ;

        /**
         * Matches the fields TokenRequest reads unconditionally; id_token and prompt are left out
         * because they are optional. Adding a name here makes replies without that field fail.
         */
        public static final TokenResponseField[] requiredFields = new TokenResponseField[] {
                access_token,
                expires_in,
                auto_login,
                new_regist_flg,
                token_type,
                refresh_token,
                scope,
        };
    }
}
