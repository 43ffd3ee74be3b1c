/*
 * Defines how an authorization code and its code verifier are exchanged for an access token, and
 * exposes one shared implementation that performs the exchange through the web service.
 */
package net.brisavik.android.auth.domain.repository

import android.content.Context

import net.brisavik.android.auth.infrastructure.repository.AccessTokenRepositoryImpl
import net.brisavik.android.auth.infrastructure.web.WebService
import net.brisavik.android.auth.infrastructure.web.response.AccessTokenResponse

internal interface AccessTokenRepository {
    suspend fun requestAccessToken(context: Context, code: String, codeVerifier: String): AccessTokenResponse?

    companion object {
        val instance: AccessTokenRepository = AccessTokenRepositoryImpl(WebService.instance)
    }
}
