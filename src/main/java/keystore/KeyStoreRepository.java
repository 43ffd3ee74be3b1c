/*
 * Wraps the AndroidKeyStore for one fixed key alias. loadKeyStore must run first, since the other
 * methods throw IllegalStateException until it has. getKeyPair reads the certificate's public key
 * and the private key once and caches them. deleteKeyPair removes the store entry and clears that
 * cache, so a later read cannot return the removed pair.
 */
package keystore;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

/**
 * キーペアの管理を行うクラス
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeyStoreRepository {
    /**
     * Null until loadKeyStore runs; each method checks it to enforce that order.
     */
    @Nullable
    public KeyStore keyStore;
    /**
     * Filled by the first successful getKeyPair and returned by later calls without touching the
     * store; deleteKeyPair resets it to null.
     */
    @Nullable
    public KeyPairHolder cachedKeyPair;

    public KeyStoreRepository() {
    }

    /**
     * 該当のキーペアを削除
     *
     * @throws KeyStoreException {@link KeyStore#deleteEntry(String)} の例外
     */
    public void deleteKeyPair() throws KeyStoreException {
        if (keyStore == null) {
            throw new IllegalStateException("repository is not initialized.");
        }

        keyStore.deleteEntry("ridssokeypair");
        cachedKeyPair = null;
    }

    /**
     * KeyStoreに登録されている該当のキーペアを持っているかを取得
     *
     * @throws KeyStoreException {@link KeyStore#containsAlias(String)} の例外
     */
    public boolean containsKeyPair() throws KeyStoreException {
        if (keyStore == null) {
            throw new IllegalStateException("repository is not initialized.");
        }

        return keyStore.containsAlias("ridssokeypair");
    }

    /**
     * メモリ上に該当のキーペアを取得
     *
     * @throws KeyStoreException          {@link KeyStore#getCertificate(String)} の例外
     * @throws NoSuchAlgorithmException   {@link KeyStore#getKey(String, char[])} の例外
     * @throws UnrecoverableKeyException  {@link KeyStore#getKey(String, char[])} の例外
     */
    @Nullable
    public KeyPairHolder getKeyPair() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        if (keyStore == null) {
            throw new IllegalStateException("repository is not initialized.");
        }
        if (cachedKeyPair != null) {
            return cachedKeyPair;
        }

        // Checking the alias first gives null for a missing pair instead of failing on a missing
        // certificate below.
        if (!containsKeyPair()) {
            return null;
        }

        RSAPublicKey publicKey = (RSAPublicKey) keyStore.getCertificate("ridssokeypair").getPublicKey();
        PrivateKey privateKey = (PrivateKey) keyStore.getKey("ridssokeypair", null);
        cachedKeyPair = new KeyPairHolder(publicKey, privateKey);
        return cachedKeyPair;
    }

    /**
     * KeyStoreを開く
     *
     * @throws IOException                {@link KeyStore#load(KeyStore.LoadStoreParameter)} の例外
     * @throws KeyStoreException          {@link KeyStore#getInstance(String)} の例外
     * @throws NoSuchAlgorithmException   {@link KeyStore#load(KeyStore.LoadStoreParameter)} の例外
     * @throws CertificateException       {@link KeyStore#load(KeyStore.LoadStoreParameter)} の例外
     */
    public void loadKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Loading with a null parameter opens the store with nothing to read from; KeyStore
        // lookups made before load throw KeyStoreException.
        keyStore.load(null);
    }
}
