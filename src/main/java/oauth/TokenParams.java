/*
 * Holds the parameters of an authorization-code token request, set through a builder and read back
 * as a name-value map. getHeaders includes only non-empty values, keyed by TokenParamName constant
 * names, and onRequest validates that map: every required name must be present and non-empty, and
 * grant_type must equal authorization_code. TokenRequest.execute calls onRequest first and sends
 * the getHeaders map only if validation passes. client_secret is the one optional name.
 */
package oauth;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuthトークンエンドポイントへのアクセストークンリクエスト生成引数
 */
public class TokenParams implements RequestBuilder.RequestListener{

    /**
     * コードリクエストのリダイレクトURI
     */
    @Nullable
    public final String redirectUri;
    /**
     * アクセストークンリクエストの認可タイプ
     */
    @Nullable
    public final String grantType;
    /**
     * コードリクエストのコード生成検証子
     */
    @Nullable
    public final String codeVerifier;
    /**
     * 認可コード
     */
    @Nullable
    public final String code;
    /**
     * クライアントID
     */
    @Nullable
    public final String clientId;
    /**
     * クライアントシークレット
     */
    @Nullable
    public final String clientSecret;

    /**
     * Constant names double as the parameter names sent, e.g. client_id, so renaming a constant
     * changes the request.
     */
    public enum TokenParamName{
        client_id,
        client_secret,
        code,
        code_verifier,
        grant_type,
        redirect_uri,
        ;

        /**
         * Every name except client_secret is mandatory; onRequest checks exactly this list.
         */
        public static final TokenParamName[] requiredParams = new TokenParamName[]{
                client_id,
                code,
                code_verifier,
                grant_type,
                redirect_uri,
        };
    }

    public static class Builder {
        /**
         * All fields start null; build accepts any combination, leaving all checking to onRequest.
         */
        private String redirectUri;
        private String grantType;
        private String codeVerifier;
        private String code;
        private String clientId;
        private String clientSecret;

        /**
         * Private, so instances start from TokenParams.builder().
         */
        private Builder() {
        }

        /**
         * リダイレクトURI設定
         * @param redirectUri {@link #redirectUri}
         * @return パラメータ ビルダー
         */
        @NonNull
        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        /**
         * 認可タイプ設定
         * @param grantType {@link #grantType}
         * @return パラメータ ビルダー
         */
        @NonNull
        public Builder setGrantType(String grantType) {
            this.grantType = grantType;
            return this;
        }

        /**
         * コード生成検証子設定
         * @param codeVerifier {@link #codeVerifier}
         * @return パラメータ ビルダー
         */
        @NonNull
        public Builder setCodeVerifier(String codeVerifier) {
            this.codeVerifier = codeVerifier;
            return this;
        }

        /**
         * 認可コード設定
         * @param code {@link #code}
         * @return パラメータ ビルダー
         */
        @NonNull
        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        /**
         * クライアントID設定
         * @param clientId {@link #clientId}
         * @return パラメータ ビルダー
         */
        @NonNull
        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * アクセストークンリクエスト引数生成
         * @return アクセストークンリクエスト引数
         */
        @NonNull
        public TokenParams build() {
            return new TokenParams(this);
        }
    }

    /**
     * アクセストークンリクエストのパラメータ ビルダー生成
     * @return パラメータ ビルダー
     */
    @NonNull
    public static Builder builder () {
        return new Builder();
    }

    /**
     * アクセストークンリクエスト コンストラクタ
     * @param builder パラメータ ビルダー
     */
    private TokenParams(@NonNull final Builder builder) {
        redirectUri = builder.redirectUri;
        grantType = builder.grantType;
        codeVerifier = builder.codeVerifier;
        code = builder.code;
        clientId = builder.clientId;
        clientSecret = builder.clientSecret;
    }

    /**
     * アクセストークンリクエストのパラメータMap取得
     * @return パラメータMap
     */
    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        // Built fresh on each call; a null or empty value is left out entirely rather than
        // included as an empty entry.
        Map<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(clientId)) {
            header.put(TokenParamName.client_id.name(), clientId);
        }
        if (!TextUtils.isEmpty(clientSecret)) {
            header.put(TokenParamName.client_secret.name(), clientSecret);
        }
        if (!TextUtils.isEmpty(code)) {
            header.put(TokenParamName.code.name(), code);
        }
        if (!TextUtils.isEmpty(codeVerifier)) {
            header.put(TokenParamName.code_verifier.name(), codeVerifier);
        }
        if (!TextUtils.isEmpty(grantType)) {
            header.put(TokenParamName.grant_type.name(), grantType);
        }
        if (!TextUtils.isEmpty(redirectUri)) {
            header.put(TokenParamName.redirect_uri.name(), redirectUri);
        }
        return header;
    }

    /**
     * アクセストークンリクエストのパラメータバリデーション
     * @throws IllegalArgumentException 必須パラメータが足りない場合
     */
    @Override
    public void onRequest() {
        // Maps each bad parameter name to its offending value, so the message shows what was
        // wrong, e.g. {grant_type=password}.
        final Map<String, String> errors = new HashMap<>();
        final Map<String, String> header = getHeaders();
        for (TokenParamName param : TokenParamName.requiredParams) {
            String name = param.name();
            String value = header.get(name);
            // A missing name records a null value; because getHeaders already drops empty values,
            // the isEmpty test only repeats the containsKey test.
            if (!header.containsKey(name) || TextUtils.isEmpty(value)) {
                errors.put(name, value);
            }
            // grant_type gets a second check: with grantType set to "refresh_token" the map
            // records {grant_type=refresh_token}; a missing grant type is written twice under the
            // same key but appears once.
            if (TokenParamName.grant_type.equals(param)) {
                if (!"authorization_code".equals(value)) {
                    errors.put(name, value);
                }
            }
        }
        // All problems are reported together in one exception rather than stopping at the first.
        if (errors.size() > 0) {
            throw new IllegalArgumentException("Illegal param " + errors);
        }
    }
}
