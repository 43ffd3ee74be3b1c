/*
 * Holds a four-level area tree (wide area, prefecture, large area, small area) decoded with
 * kotlinx.serialization. Snake_case property names are used as the JSON keys as written.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiResult

@Serializable
data class AreaMasterResponse(
    val area_list: List<WideArea>,
) {

    /**
     * Does no mapping; it wraps this same response as a success result.
     */
    fun toAreaEntityList(): WebApiResult<AreaMasterResponse> =
         WebApiResult.WebApiResultFactory.success(this)


    @Serializable
    data class WideArea(
        val code: String,
        val name: String,
        val prefecture_list: List<Prefecture>,
    )

    /**
     * A JSON prefecture without large_area_list decodes to an empty list, and likewise a large
     * area without small_area_list.
     */
    @Serializable
    data class Prefecture(
        val code: String,
        val name: String,
        val large_area_list: List<LargeArea> = emptyList(),
    )

    @Serializable
    data class LargeArea(
        val code: String,
        val name: String,
        val small_area_list: List<SmallArea> = emptyList(),
    )

    @Serializable
    data class SmallArea(
        val code: String,
        val name: String,
    )
}
