/*
 * Generates an RSA key pair inside the AndroidKeyStore provider under a fixed alias. createSpec
 * builds the spec with a 2048-bit key size, a CN subject carrying the alias, serial number one,
 * and validity from now to one hundred years ahead. generateKeyPair stores the pair in the
 * provider without returning it. Callers read it back through KeyStoreRepository under the same
 * alias.
 */
package keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * Android OS 上にキーペアを生成
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeyPairCreator {
    /**
     * Passed to KeyPairGeneratorSpec.Builder; KeyPairLoadTask supplies its application Context
     * here.
     */
    @NonNull
    public Context context;

    public KeyPairCreator(@NonNull Context context) {
        this.context = context;
    }

    /**
     * キーペア生成仕様インスタンスを生成
     *
     * @param alias OS 上におけるキーエイリアス
     * @return {@link java.security.KeyPairGenerator} のパラメータ
     */
    @NonNull
    public final KeyPairGeneratorSpec createSpec(@NonNull String alias) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Example: a spec built now has an end date exactly 100 calendar years after the current
        // moment.
        end.add(Calendar.YEAR, 100);
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setKeySize(2048)
                .setSubject(new X500Principal(String.format("CN=%s", alias)))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    /**
     * キーペアを生成
     */
    public void generateKeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Checked exceptions from getInstance and initialize go to the caller, and KeyPairLoadTask
        // turns them into a Failure.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        // This alias must match the one KeyStoreRepository checks, reads and deletes, or the
        // loader cannot find the generated pair.
        generator.initialize(createSpec("ridssokeypair"));
        generator.generateKeyPair();
    }
}
