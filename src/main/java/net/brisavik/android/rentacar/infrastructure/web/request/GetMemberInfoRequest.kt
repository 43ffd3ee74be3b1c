/*
 * Builds the serializable body of a member-info web request, holding only the app id from
 * ApiHeaders and a fixed req_type of 3.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable

@Serializable
data class GetMemberInfoRequest(
    val api_key: String,
    val req_type: Int,
) {
    companion object {
        fun from(environment: ApiHeaders): GetMemberInfoRequest {
            return GetMemberInfoRequest(
                api_key = environment.appId,
                req_type = 3,
            )
        }
    }
}
