/*
 * Reuses the search-plan response body and its conversion to result items, delegating to
 * SearchPlanResponse with the status code "N23000".
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import rentacar.model.WebApiResult

@Serializable
data class WatchPlanResponse(val response: SearchPlanResponse.Response) {

    fun toResultItemList(): WebApiResult<List<SearchPlanResultItem>> {
        return SearchPlanResponse(response).toResultItemList("N23000")
    }
}
