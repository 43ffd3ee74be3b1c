/*
 * Serializable request body for an office detail lookup; its snake_case property names become the
 * serialized field names, and callers build it with from().
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition

@Serializable
data class GetOfficeDetailRequest(
    val api_key: String,
    val req_type: Int,
    val office_id: Int,
) {
    companion object {

        fun from(
            condition: OfficeDetailCondition,
            environment: ApiHeaders,
        ): GetOfficeDetailRequest {
            // api_key takes appId, req_type is always 3, and a null rentOfficeId makes !! throw
            // NullPointerException.
            return GetOfficeDetailRequest(
                environment.appId,
                3,
                condition.rentOfficeId!!.value,
            )
        }
    }
}
