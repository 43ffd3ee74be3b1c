/*
 * Describes a serializable airport master response as wide areas, each holding airports identified
 * by code and name, and can wrap the decoded response in a WebApiResult.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiResult

@Serializable
data class AirportMasterResponse(
    val air_port_list: List<WideArea>,
) {
    @Serializable
    data class WideArea(
        val code: String,
        val name: String,
        val air_port_list: List<Airport>,
    )

    @Serializable
    data class Airport(
        val code: String,
        val name: String,
    )

    /**
     * Returns this same response as a success result, without mapping it to other types.
     */
    fun toAirportEntityList(): WebApiResult<AirportMasterResponse> = WebApiResult.WebApiResultFactory.success(this)
}
