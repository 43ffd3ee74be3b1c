/*
 * Defines how the signed-in member's information is fetched, and exposes one shared implementation
 * that performs the request through the web service using the stored access token.
 */
package net.brisavik.android.auth.domain.repository

import android.content.Context

import net.brisavik.android.auth.infrastructure.repository.MemberInfoRepositoryImpl
import net.brisavik.android.auth.infrastructure.web.WebService
import net.brisavik.android.auth.infrastructure.web.response.MemberInfoResponse

internal interface MemberInfoRepository {
    suspend fun requestMemberInfo(context: Context): MemberInfoResponse?

    companion object {
        val instance: MemberInfoRepository = MemberInfoRepositoryImpl(WebService.instance)
    }
}
