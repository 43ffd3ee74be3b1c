package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
data class GetPlanDetailResponse(
    val response: Response
) {

    /**
     * An absent title decodes to null, and an absent calendar_list to an empty list.
     */
    @Serializable
    data class SpecialCalendarDetail(
        val title: String? = null,
        val calendar_list: List<Item> = emptyList()
    ) {
        /**
         * calendar_type and term have no default, so decoding fails when either key is missing.
         */
        @Serializable
        data class Item(
            val calendar_type: Int,
            val term: String,
            val table: List<Table> = emptyList()
        ) {
            @Serializable
            data class Table(
                val key: String,
                val value: String
            )
        }
    }

}
