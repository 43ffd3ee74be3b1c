/*
 * Converts a deserialized count response into a SearchCounter result: any failed result status
 * yields an error, otherwise the office or plan total is chosen from the rent location.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.SearchCounter
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

@Serializable
data class SearchCounterResponse(val response: Response) {

    @Serializable
    data class Response(
        val results: List<Result>,
        val total_hit_office: Int? = null,
        val total_hit_plan: Int? = null
    )

    fun toSearchCounter(condition: SearchPlanCondition): WebApiResult<SearchCounter> {
        // Every result whose status is not "N28000" is reported as an error
        val errors = response.results.filter { it.status != "N28000" }
            .map { WebApiResult.ErrorInfo(it.status, it.message) }
        /**
         * One failing result among several is enough to fail the whole conversion.
         */
        return if (errors.isNotEmpty()) {
            WebApiResult.error(WebApiError.STATUS_ERROR, errors)
        } else {
            val isOfficeSearch = condition.rentLocation.isMyLocationOrHere
            val totalType = if (isOfficeSearch) SearchCounter.TotalType.OFFICE else SearchCounter.TotalType.PLAN
            // The chosen total must be present; a null here throws NullPointerException.
            val total = if (isOfficeSearch) response.total_hit_office!! else response.total_hit_plan!!
            // errors is empty on this branch, so success carries no error info.
            WebApiResult.success(SearchCounter(totalType, total), errors)
        }
    }
}
