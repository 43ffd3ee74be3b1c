package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every field in this tree must be present in the JSON.
 */
@Serializable
data class ReservationDetailResponse(
    val result: Response
) {
    /**
     * Property names serve as JSON keys, so basic_info must keep its snake_case spelling to
     * decode.
     */
    @Serializable
    data class Response(
        val basic_info: BasicInfo
    ) {
        @Serializable
        data class BasicInfo(
            val options: List<ApiCarOption>,
            val compensations: List<ApiCompensation>
        ) {
            @Serializable
            data class ApiCarOption(
                val name: String,
                val count: Int,
                val id: Int,
                val fee: Int,
                val url: String
            )

            @Serializable
            data class ApiCompensation(
                val name: String,
                val id: Int,
                val fee: Int,
                val url: String
            )
        }
    }
}
