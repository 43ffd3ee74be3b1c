/*
 * Decodes the car type master response, whose car_type_list becomes an empty list when the key is
 * absent.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

import net.brisavik.android.rentacar.domain.vo.EntityList

@Serializable
data class CarTypeMasterResponse(
    val car_type_list: List<CarType> = emptyList()
) {

    @Serializable
    data class CarType(
        val id: Int,
        val name: String
    )

    /**
     * Wraps this whole response, not its car_type_list items, through EntityList.of.
     */
    fun toCarTypeEntityList(): EntityList<CarTypeMasterResponse> = EntityList.of<CarTypeMasterResponse>(this)

}
