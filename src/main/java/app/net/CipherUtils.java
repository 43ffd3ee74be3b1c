/*
 * Encrypts and decrypts strings and byte arrays with a symmetric cipher, keeping per-factory
 * queues of reusable Cipher objects. initialize must run first: it loads or creates a 128-bit AES
 * key stored in private preferences and installs the default factory that the one-argument helpers
 * use. Encryption turns the text into bytes in the charset, runs them through a pooled or new
 * cipher, then Base64-encodes them without line breaks; decryption runs the reverse. Pools are
 * keyed by the factory ID, so factories with equal algorithm and key share ciphers, and a cipher
 * is offered back only after doFinal succeeds.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import check.EnvironmentCheck;

import calvizo.core.exception.R2SystemException;

@TargetApi(8)
public class CipherUtils {

  /**
   * Maps a factory ID to its idle encrypt-mode ciphers; decryptPools keeps decrypt-mode ones apart
   * because each cipher is initialised for one mode.
   */
  public static final ConcurrentMap<String, Queue<Cipher>> encryptPools = new ConcurrentHashMap<String, Queue<Cipher>>();

  public static final ConcurrentMap<String, Queue<Cipher>> decryptPools = new ConcurrentHashMap<String, Queue<Cipher>>();

  /**
   * Upper bound on idle ciphers kept per pool; with 0, as initialize sets it, returned ciphers are
   * never kept and each obtain call creates a new one.
   */
  public static int poolSize = 0;

  public static CipherFactory cipherFactory;

  public static Queue<Cipher> encryptPool(CipherFactory factory) {
    // The plain get avoids allocating a queue once the pool exists; the putIfAbsent path settles
    // races so every thread ends up with the same queue.
    Queue<Cipher> pool = encryptPools.get(factory.getId());
    if (pool == null) {
      pool = putIfAbsentOrGet(encryptPools, factory.getId(), new ConcurrentLinkedQueue<Cipher>());
    }
    return pool;
  }

  public static Queue<Cipher> decryptPool(CipherFactory factory) {
    Queue<Cipher> pool = decryptPools.get(factory.getId());
    if (pool == null) {
      pool = putIfAbsentOrGet(decryptPools, factory.getId(), new ConcurrentLinkedQueue<Cipher>());
    }
    return pool;
  }

  public static Cipher obtainEncryptCipher(CipherFactory factory) throws R2SystemException {
    Queue<Cipher> pool = encryptPool(factory);
    // poll does not block and yields null when the queue is empty, which falls through to creating
    // a fresh cipher.
    Cipher cipher = pool.poll();
    if (cipher == null) {
      cipher = factory.create(Cipher.ENCRYPT_MODE);
    }
    return cipher;
  }

  public static Cipher obtainDecryptCipher(CipherFactory factory) throws R2SystemException {
    Queue<Cipher> pool = decryptPool(factory);
    Cipher cipher = pool.poll();
    if (cipher == null) {
      cipher = factory.create(Cipher.DECRYPT_MODE);
    }
    return cipher;
  }

  public static void returnEncryptCipher(CipherFactory factory, Cipher cipher) {
    Queue<Cipher> queue = encryptPool(factory);
    // Keeps at most poolSize idle ciphers; a cipher that is not offered is simply dropped.
    if (queue.size() < poolSize) {
      queue.offer(cipher);
    }
  }

  public static void returnDecryptCipher(CipherFactory factory, Cipher cipher) {
    Queue<Cipher> queue = decryptPool(factory);
    if (queue.size() < poolSize) {
      queue.offer(cipher);
    }
  }

  /**
   * Returns the value another thread stored first if there is one, otherwise v, which is now in
   * the map.
   */
  public static <K, V> V putIfAbsentOrGet(ConcurrentMap<K, V> map, K key, V v) {
    V localV = map.putIfAbsent(key, v);
    if (localV == null) {
      localV = v;
    }
    return localV;
  }

  /**
   * バイト列を復号します。
   * @param factory
   * @param source
   * @return 復号したバイト列
   */
  public static byte[] decryptBytes(CipherFactory factory, byte[] source) throws R2SystemException {
    Cipher cipher = obtainDecryptCipher(factory);
    try {
      // If doFinal throws, the cipher is not offered back, so a possibly broken instance never
      // re-enters the pool; the error is wrapped in R2SystemException.
      byte[] decrypted = cipher.doFinal(source);
      returnDecryptCipher(factory, cipher);
      return decrypted;
    } catch (Exception e) {
      DebugLog.isEnabled();
      throw new R2SystemException(e);
    }
  }

  /**
   * Base64でエンコードされた文字列をデコードします。
   * @param source
   * @return デコードした文字列
   */
  public static String decryptBase64(String source) throws R2SystemException {
    // Requires initialize to have run; before that the default factory is null and the pool lookup
    // fails.
    return decryptBase64(getDefaultFactory(), source, "UTF-8");
  }

  /**
   * Base64でエンコードされた文字列をデコードします。
   * @param factory
   * @param source
   * @param charset
   * @return デコードした文字列
   */
  public static String decryptBase64(CipherFactory factory, String source, String charset) throws R2SystemException {
    try {
      // NO_WRAP matches the flag used when encrypting, so the input carries no line breaks.
      byte[] bytes = Base64.decode(source, Base64.NO_WRAP);
      return new String(decryptBytes(factory, bytes), charset);
    } catch (UnsupportedEncodingException e) {
      throw new R2SystemException(e);
    }
  }

  /**
   * バイト列を暗号化します。
   * @param factory
   * @param source
   * @return 暗号化したバイト列
   */
  public static byte[] encryptBytes(CipherFactory factory, byte[] source) throws R2SystemException {
    Cipher cipher = obtainEncryptCipher(factory);
    try {
      byte[] encrypted = cipher.doFinal(source);
      returnEncryptCipher(factory, cipher);
      return encrypted;
    } catch (Exception e) {
      throw new R2SystemException(e);
    }
  }

  /**
   * 文字列をエンコードします。
   * @param source
   * @return エンコードした文字列
   */
  public static String encryptString(String source) throws R2SystemException {
    return encryptString(getDefaultFactory(), source, "UTF-8");
  }

  /**
   * 文字列をエンコードします。
   * @param factory
   * @param source
   * @param charset
   * @return エンコードした文字列
   */
  public static String encryptString(CipherFactory factory, String source, String charset) throws R2SystemException {
    try {
      // Any failure, including an unknown charset or a null source, is rethrown as
      // R2SystemException.
      return Base64.encodeToString(encryptBytes(factory, source.getBytes(charset)), Base64.NO_WRAP);
    } catch (Exception e) {
      DebugLog.isEnabled();
      throw new R2SystemException(e);
    }
  }

  /**
   * キー情報を生成します。
   * @param keySize
   *          キー長
   * @return 生成したキー情報
   */
  public static Key generateKey(int keySize) throws R2SystemException {
    try {
      KeyGenerator gen = KeyGenerator.getInstance("AES");
      // keySize is in bits, so 128 gives a 16-byte key, generated from the SHA1PRNG random source.
      SecureRandom ramdom = SecureRandom.getInstance("SHA1PRNG");
      gen.init(keySize, ramdom);
      return gen.generateKey();
    } catch (Exception e) {
      throw new R2SystemException(e);
    }
  }

  /**
   * デフォルトの CipherFactory を返します。
   * @return CipherFactory
   */
  public static CipherFactory getDefaultFactory() {
    return cipherFactory;
  }

  /**
   * 暗号器を初期化します。
   * @param context
   */
  public static void initialize(Context context) throws R2SystemException {
    EnvironmentCheck.run();
    // The key lives in a private preferences file named after the MD5 of the device UUID, so
    // finding it again depends on DeviceIds returning the same ID.
    SharedPreferences prefs = context.getSharedPreferences(md5(DeviceIds.getOrCreateUuid(context)), Context.MODE_PRIVATE);
    String key = prefs.getString("NF5RK84D2H", null);
    byte[] keyBytes = null;
    // On first run a key is created and stored Base64-encoded; commit writes synchronously, so the
    // key is saved before the factory uses it.
    if (key == null) {
      Key publicKey = generateKey(128);
      keyBytes = publicKey.getEncoded();
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("NF5RK84D2H", Base64.encodeToString(keyBytes, Base64.NO_WRAP));
      editor.commit();
    } else {
      keyBytes = Base64.decode(key, Base64.NO_WRAP);
    }
    cipherFactory = new DefaultCipherFactory("AES", keyBytes);
    poolSize = 0;
  }

  /**
   * MD5 ハッシュ文字列を返します。
   * @param source
   *          ハッシュ化したい文字列
   * @return ハッシュ化した文字列
   */
  public static String md5(String source) throws R2SystemException {
    byte[] md5 = null;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset.
      messageDigest.update(source.getBytes());
      md5 = messageDigest.digest();
    } catch (NoSuchAlgorithmException e) {
      throw new R2SystemException(e);
    }
    return toHex(md5);
  }

  /**
   * バイト配列を 16 進数文字列に変換します。
   * @param bytes
   *          バイト配列
   * @return 16 進数文字列
   */
  public static String toHex(byte[] bytes) {
    // Each byte becomes two hex digits: 0x0A gives 10, padded to "0a", and byte -1 masked with
    // 0xFF gives 255, "ff"; a 16-byte MD5 digest yields 32 characters.
    StringBuffer hex = new StringBuffer(bytes.length * 2);
    int value;
    for (int i = 0; i < bytes.length; i++) {
      value = bytes[i] & 0xFF;
      if (value < 16) {
        hex.append('0');
      }
      hex.append(Integer.toHexString(value));
    }
    return hex.toString();
  }

  /**
   * CipherFactory 定義を表します。
   */
  public static interface CipherFactory {

    /**
     * Cipher を生成して返します。
     * @param mode
     *          生成したい Cipher に対応する mode
     * @return Cipher
     */
    public abstract Cipher create(int mode) throws R2SystemException;

    /**
     * ID を返します。
     * @return ID
     */
    public abstract String getId();
  }

  /**
   * デフォルトのキーを利用する場合の CipherFactory を表します。
   */
  public static class DefaultCipherFactory implements CipherFactory {
    public final String algorithm;
    public final byte[] key;
    public String id;

    public DefaultCipherFactory(String algorithm, byte[] key) throws R2SystemException {
      this.algorithm = algorithm;
      this.key = key;
      try {
        // The ID joins class name, algorithm and Base64 key, then Base64-encodes the result, so it
        // changes with the key and keeps pools of different keys apart.
        this.id = Base64.encodeToString((getClass().getName() + algorithm + Base64.encodeToString(key, Base64.NO_WRAP)).getBytes("UTF-8"), Base64.NO_WRAP);
      } catch (UnsupportedEncodingException e) {
        throw new R2SystemException(e);
      }
    }

    @Override
    public Cipher create(int mode) throws R2SystemException {
      SecretKeySpec key = new SecretKeySpec(this.key, algorithm);
      try {
        Cipher cipher = Cipher.getInstance(this.algorithm);
        cipher.init(mode, key);
        return cipher;
      } catch (Exception e) {
        throw new R2SystemException(e);
      }
    }

    @Override
    public String getId() {
      return id;
    }
  }
}
