/*
 * Fetches member information using the stored access token. The token goes into the request
 * parameters, and also, as a hex SHA digest, into a separate argument alongside the device user
 * agent.
 */
package net.brisavik.android.auth.infrastructure.repository

import android.content.Context

import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.domain.repository.MemberInfoRepository
import net.brisavik.android.auth.infrastructure.extension.await
import net.brisavik.android.auth.infrastructure.web.WebService
import net.brisavik.android.auth.infrastructure.web.response.MemberInfoResponse
import useragent.UserAgentUtils

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal class MemberInfoRepositoryImpl (private val webService: WebService): MemberInfoRepository {

    private fun getHashedString(inputString: String?): String? {
        if (inputString.isNullOrEmpty() ) {
            return null
        }
        // If the SHA algorithm is unavailable, the method returns null instead of throwing, as it
        // does for null or empty input.
        var md = try {
           MessageDigest.getInstance("SHA")
        } catch (e: NoSuchAlgorithmException) {
            null
        } ?: return null

        md.update(inputString.toByteArray(Charset.forName("UTF-8")))
        // Bytes become hex without zero padding, so 0x0a appends "a" rather than "0a" and the
        // result length varies.
        return md.digest().fold(StringBuilder()) { acu, value -> acu.append(Integer.toHexString(value.toInt() and 0xff)) }.toString()
    }

    override suspend fun requestMemberInfo(context: Context): MemberInfoResponse? {
        //アクセストークン取得
        val accessToken: String? = JalanAuth.getAccessToken(context)
        // Without a stored token, no request is made and null is returned.
        if (accessToken.isNullOrEmpty()) {
            return null
        }
        val params = LinkedHashMap<String, String>().also { it.put("token", accessToken) }
        val hashedString = getHashedString(accessToken)
        val userAgent = UserAgentUtils.getUserAgent(context)
        return webService.requestMemberInfo(hashedString, userAgent, params).await()
    }
}
