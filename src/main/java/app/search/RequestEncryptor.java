/*
 * Builds the encrypted query parameter used for searches. Search values are joined into one
 * tab-separated string with a "1.0" first field. The string is encrypted with AES under a key read
 * from the enc_key integer-array resource, and the result is returned as Base64. Any failure while
 * encrypting turns into a null result instead of an exception.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.brisavik.android.auth.R;

/**
 * 検索時に付与する暗号化されたパラメータを計算するユーティリティクラス.
 */
public class RequestEncryptor {

    /**
     * クエリに付与する暗号化済みパラメータを計算する。
     *
     */
    public static String buildEncryptedParams(Context context,
                                               final String values,
                                               final int checkInYearMonthDate,
                                               final int checkNight,
                                               final String planCodes,
                                               final String planGroups,
                                               final String uuid) {
        StringBuilder sb = new StringBuilder();
        // Fields in order: "1.0", values, check-in number, nights, planCodes if non-empty,
        // planGroups, uuid; nulls become empty strings. For example values null, 123, 2, planCodes
        // "", planGroups null and uuid "u" give "1.0\t\t123\t2\t\tu".
        sb.append("1.0").append('\t');
        sb.append(values==null ? "" : values).append('\t');
        sb.append(Integer.toString(checkInYearMonthDate)).append('\t');
        sb.append(Integer.toString(checkNight)).append('\t');
        // planCodes and its tab are added only when non-empty, so the plaintext has six fields
        // without plan codes and seven with them.
        if (!TextUtils.isEmpty(planCodes)) {
            sb.append(planCodes).append('\t');
        }
        sb.append(planGroups == null ? "" : planGroups).append('\t');
        sb.append(uuid==null ? "" : uuid);

        String value = null;
        // Each int is narrowed to a byte, keeping its low 8 bits (200 becomes -56), and the key is
        // as long as the resource array.
        final int[] array = context.getResources().getIntArray(R.array.enc_key);
        byte[] key = new byte[array.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte)array[i];
        }
        // Any exception, such as an unusable key length from createCipher, leaves value null, so
        // callers must handle a null result.
        try {
            value = RequestEncryptor.encrypt(sb.toString(), key);
        } catch (Exception e) {
            // noop
        }
        return value;
    }

    /**
     * 文字列を暗号化する
     * @param plainText 暗号化する文字列
     * @param key 暗号化に用いる共通鍵(バイト型の配列)
     * @return 暗号化された文字列
     */

    public static String encrypt(final String plainText, final byte[] key) {
        final Cipher cipher = createCipher(key);
        // The text is encoded as UTF-8 before encryption. Base64.DEFAULT inserts a line break
        // after every 76 output characters and at the end.
        try {
            // バイト配列へ変換
            final byte[] signed = cipher.doFinal(plainText.getBytes("utf-8"));

            // バイト配列を文字列へ変換
            return Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8はサポートされているので発生しない
            throw new IllegalStateException(e.getMessage(), e);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 暗号化Cipherの生成
     * @param key 暗号化に用いる共通鍵(バイト型の配列)
     * @return 暗号化Cipherのオブジェクト
     */
    public static Cipher createCipher(final byte[] key) {
        // "AES" alone uses the provider's default mode and padding. The key must be 16, 24 or 32
        // bytes, or init throws InvalidKeyException, which like the other two checked exceptions
        // is rethrown as IllegalStateException.
        try {
            // 暗号方式を設定
            Cipher cipher = Cipher.getInstance("AES");

            // Cipherを初期化
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
