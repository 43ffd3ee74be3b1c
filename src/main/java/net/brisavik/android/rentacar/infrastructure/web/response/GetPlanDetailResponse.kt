package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

// Serializable wrapper that carries the plan detail's response object.
@Serializable
data class GetPlanDetailResponse(
    val response: Response
)
