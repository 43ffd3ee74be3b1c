/*
 * Carries one certificate fingerprint as request parameters, built through the nested builder. A
 * caller runs onRequest to check that the value is present, then reads getHeaders to get a
 * name-value map keyed by the enum constant's name. The map is empty when the fingerprint is null
 * or empty, so validation should come before the map is used.
 */
package oauth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * oAuthエンドポイントへのフィンガープリントリクエスト生成引数
 */
public class FingerprintParams implements RequestBuilder.RequestListener {

    /**
     * 証明書フィンガープリント
     */
    @NonNull
    private final String certificateFingerprint;

    // フィンガープリントリクエスト コンストラクタ
    private FingerprintParams(@NonNull Builder builder) {
        // Copies the builder's value when build runs, so later setter calls on the same builder do
        // not reach this instance.
        this.certificateFingerprint = builder.certificateFingerprint;
    }

    /**
     * フィンガープリントリクエストのパラメータビルダー生成
     * @return パラメータビルダー
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * フィンガープリントリクエストのパラメータビルダー
     */
    public static class Builder {
        /**
         * Stays null until the setter is called; build does not check it, so an unset value only
         * fails later in onRequest.
         */
        private String certificateFingerprint;

        /**
         * フィンガープリントリクエストのパラメータ生成
         * @return フィンガープリントリクエスト引数
         */
        public FingerprintParams build() {
            return new FingerprintParams(this);
        }

        /**
         * 証明書フィンガープリント設定
         * @param certificateFingerprint {@link #certificateFingerprint}
         * @return パラメータマップ ビルダー
         */
        public Builder setCertificateFingerprint(@NonNull final String certificateFingerprint) {
            this.certificateFingerprint = certificateFingerprint;
            return this;
        }
    }

    /**
     * 必須フィンガープリントリクエストのパラメータ定義
     */
    public enum FingerprintField {
        certificateFingerprint,
        ;
        /**
         * Holds the single mandatory field; its constant name is also the key written into the
         * parameter map.
         */
        public static final FingerprintField[] requiredFields = new FingerprintField[]{
                certificateFingerprint,
        };
    }

    /**
     * フィンガープリントリクエストのパラメータマップ生成
     * @return パラメータマップ
     */
    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(certificateFingerprint)) {
            // Produces a one-entry map, "certificateFingerprint" to the value; a null or empty
            // value leaves the map empty.
            header.put(FingerprintField.certificateFingerprint.name(), certificateFingerprint);
        }
        return header;
    }

    /**
     * パラメータ バリデーション
     * @throws IllegalArgumentException 必須パラメータが足りない場合
     */
    @Override
    public void onRequest() {
        // TextUtils.isEmpty treats null and "" alike, so both an unset value and an empty string
        // set through the builder fail here.
        if (TextUtils.isEmpty(certificateFingerprint)) {
            throw new IllegalArgumentException("Illegal param " + FingerprintField.certificateFingerprint.name());
        }
    }
}
