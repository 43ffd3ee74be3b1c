/*
 * Successful key-set response holding the web keys parsed from the body, assembled through a
 * builder that also keeps the raw HTTP result for the parent. KeysRequest creates the builder from
 * the success result, adds each converted key and then builds; the constructor copies the
 * builder's list into its own.
 */
package oauth;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jwt.JsonWebKey;

import http.ApiResults;

/**
 * OAuth鍵レスポンス
 */
public class KeysResponse extends ApiResponse.SuccessResponse {

    /**
     * Filled once in the constructor; the reference is final but the list itself can still be
     * changed by whoever holds it.
     */
    @NonNull
    public final List<JsonWebKey> keys = new ArrayList<>();

    /**
     * 鍵レスポンス コンストラクタ
     * @param builder 鍵レスポンス ビルダー
     */
    public KeysResponse(@NonNull final Builder builder) {
        super(builder.response);
        // Copies the builder's keys, so addKey calls on the builder after build do not change this
        // response.
        this.keys.addAll(builder.keys);
    }

    public static class Builder {
        @NonNull
        private ApiResults.HttpSuccessResponse response;
        private final List<JsonWebKey> keys = new ArrayList<>();

        /**
         * Private, so builders come only from builder(response), which ties each key list to its
         * HTTP result.
         */
        private Builder(@NonNull ApiResults.HttpSuccessResponse response) {
            this.response = response;
        }

        /**
         * 鍵追加
         * @param key 鍵情報
         * @return 鍵レスポンス ビルダー
         */
        @NonNull
        public Builder addKey(@NonNull JsonWebKey key) {
            keys.add(key);
            return this;
        }

        /**
         * 鍵レスポンス生成
         * @return 鍵レスポンス
         */
        @NonNull
        public KeysResponse build() {
            return new KeysResponse(this);
        }
    }

    /**
     * 鍵レスポンス ビルダー生成
     * @param response リクエスト実行結果
     * @return 鍵レスポンス ビルダー
     */
    @NonNull
    public static Builder builder(@NonNull final ApiResults.HttpSuccessResponse response) {
        return new Builder(response);
    }

    /**
     * 鍵レスポンス フィールド
     */
    public enum KeysField {
        keys,
        ;
        /**
         * Read by KeysRequest.parseResponse to report missing fields by constant name.
         */
        public static final KeysField[] requiredFields = new KeysField[] {
                keys,
        };
    }
}
