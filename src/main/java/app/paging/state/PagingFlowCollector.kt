/*
 * Declares suspending collect and observe operations, each picking one of two flow kinds by enum.
 */
package app.paging.state

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal interface PagingFlowCollector {
    enum class FlowType {
        PAGED_DATA_FLOW,
        PAGE_EVENT_FLOW
    }
    suspend fun collectFlow(flowType: FlowType)
    suspend fun observeFlow(flowType: FlowType)
}
