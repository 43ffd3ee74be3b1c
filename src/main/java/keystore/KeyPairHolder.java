/*
 * Holder pairing an RSA public key with its private key, as KeyStoreRepository reads and caches
 * them.
 */
package keystore;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;

import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * 公開鍵と秘密鍵のペア
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeyPairHolder {
    /**
     * The fields are public and not final, so they can be read or replaced without the getters.
     */
    @NonNull
    public RSAPublicKey publicKey;
    @NonNull
    public PrivateKey privateKey;

    public KeyPairHolder(@NonNull RSAPublicKey publicKey, @NonNull PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @NonNull
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    @NonNull
    public RSAPublicKey getPublicKey() {
        return publicKey;
    }
}
