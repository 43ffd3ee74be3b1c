/*
 * Serializable request body for reservation score info, built by from() out of a plan condition
 * and the API headers.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.PlanCondition

@Serializable
data class GetReservationScoreInfoRequest(
    val api_key: String,
    val req_type: Int,
    val closed_fee: Int,
) {
    companion object {

        fun from(
            condition: PlanCondition,
            environment: ApiHeaders,
        ): GetReservationScoreInfoRequest {
            // req_type is fixed at 3, and a null confirmedInfo makes !! throw NullPointerException
            // before any request exists.
            return GetReservationScoreInfoRequest(
                environment.appId,
                3,
                condition.confirmedInfo!!.closedFee,
            )
        }
    }
}
