/*
 * Exchanges an authorization code for an access token by posting OAuth-style parameters to the
 * login API. createRequestParams builds an ordered parameter map and signs it with HMAC-SHA1 over
 * the login API URL. It then adds the code challenge and swaps the consumer key for an
 * AES-encrypted copy before the web service sends the map. Settings come from JalanAuth.config and
 * AppConfig, and crypto or URI failures are rethrown as IllegalStateException.
 */
package net.brisavik.android.auth.infrastructure.repository

import android.content.Context
import android.util.Base64

import config.AppConfig
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.R
import net.brisavik.android.auth.domain.repository.AccessTokenRepository
import net.brisavik.android.auth.infrastructure.extension.await
import net.brisavik.android.auth.infrastructure.web.WebService
import net.brisavik.android.auth.infrastructure.web.response.AccessTokenResponse

import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class AccessTokenRepositoryImpl (private val webService: WebService): AccessTokenRepository {

    override suspend fun requestAccessToken(context: Context, code: String, codeVerifier: String): AccessTokenResponse? {
        val params: Map<String, String> = createRequestParams(context, code, codeVerifier)
        // Transport failures, HTTP error statuses and empty bodies surface as exceptions from
        // await rather than as a null result.
        return webService.requestAccessToken(params).await()
    }

    companion object {
        private const val AES = "AES"
        private const val CIPHER_TRANSFORMATION_NAME = "AES/ECB/PKCS7Padding"

        /**
         * x_auth_modeを使用したログインAPIのURLを生成して返す
         *
         * @return x_auth_modeを使用したログインAPIのURL
         */
        private fun createLoginApiUrl(): String {
            try {
                // The URI constructor only checks syntax; the base URL is simply concatenated with
                // the fixed API path.
                return URI(JalanAuth.config.baseUrl + "/ji/api/jia4002.do").toString()
            } catch (e: URISyntaxException) {
                throw IllegalStateException(e.message, e)
            }
        }

        private fun createRequestParams(context: Context, code: String, codeVerifier: String): Map<String, String> {
            val consumerKey = JalanAuth.config.consumerKey
            val signatureKey = JalanAuth.config.signatureKey
            // A LinkedHashMap keeps insertion order, and that order fixes the order of pairs in
            // the signature base string.
            val params = linkedMapOf(
                    "oauth_consumer_key" to consumerKey,
                    "oauth_nonce" to AppConfig.nonce(),
                    "oauth_signature_method" to "HMAC-SHA1",
                    "oauth_timestamp" to System.currentTimeMillis().toString(),
                    "oauth_version" to "2.0",
                    "x_auth_mode" to "client_auth",
                    "code" to code
            )
            // Order matters here: the signature covers only the pairs above, with the plain
            // consumer key, so the challenge and the encrypted key added next are not signed.
            params["oauth_signature"] = createSignature(createLoginApiUrl(), params, signatureKey)
            params["code_challenge"] = codeVerifier
            params["oauth_consumer_key"] = encryptConsumerKey(context, consumerKey)
            return params
        }

        /**
         * oauthパラメータを作成する
         *
         * @param url        URL
         * @param params     パラメータ
         * @param signatureKey signatureKey
         * @return oauthパラメータ
         */
        private fun createSignature(url: String, params: LinkedHashMap<String, String>, signatureKey: String): String {
            try {
                // Pairs are joined as key=value with & and no per-value encoding, then the joined
                // string is encoded once, giving POST&<encoded url>&<encoded pairs>.
                val baseString = arrayOf(
                        "POST",
                        URLEncoder.encode(url, "utf-8"),
                        URLEncoder.encode(params.entries.map { "${it.key}=${it.value}" }.joinToString("&"), "utf-8")
                ).joinToString("&")

                val mac = Mac.getInstance("HmacSHA1")
                // The HMAC key is the signature key followed by &, with nothing after it.
                mac.init(SecretKeySpec("$signatureKey&".toByteArray(charset("utf-8")), "HmacSHA1"))
                val result = mac.doFinal(baseString.toByteArray())
                return Base64.encodeToString(result, Base64.NO_WRAP)

            } catch (e: Exception) {
                throw IllegalStateException(e.message, e)
            }
        }

        private fun encryptConsumerKey(context: Context, consumerKey: String): String {
            // Each integer in the resource is truncated to its low byte. AES needs 16, 24 or 32
            // bytes or init throws, and resource errors on this line propagate unwrapped.
            val keys = context.resources.getIntArray(R.array.encrypt_keys).map { it.toByte() }.toByteArray()
            try {
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME)
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keys, AES))
                // Base64.DEFAULT inserts line breaks and ends with a newline, unlike the NO_WRAP
                // used for the signature.
                return Base64.encodeToString(cipher.doFinal(consumerKey.toByteArray(charset("utf-8"))), Base64.DEFAULT)
            } catch (e: Exception) {
                throw IllegalStateException(e.message, e)
            }
        }
    }
}
