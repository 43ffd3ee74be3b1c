/*
 * Describes the serializable express master payload: express entries with code, name and their
 * stations, where each station has its own code and name.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiResult

@Serializable
data class ExpressMasterResponse(
    val express_list: List<Express>
) {
    @Serializable
    data class Express(
        val code: String,
        val name: String,
        val station_list: List<Station>
    )

    @Serializable
    data class Station(
        val code: String,
        val name: String,
    )

    /**
     * Wraps this same response in WebApiResult.success without mapping it to other types.
     */
    fun toExpressEntityList(): WebApiResult<ExpressMasterResponse> {
        return WebApiResult.success(this)
    }
}
