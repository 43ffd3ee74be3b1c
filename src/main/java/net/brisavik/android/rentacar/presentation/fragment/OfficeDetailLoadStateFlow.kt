/*
 * Cold flow that wraps each collector in a LoadStateFlowCollector and collects the upstream anew,
 * so every collection sees only load states whose append is an error.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 上流の [Flow] のうち、append が [androidx.paging.LoadState.Error] のものだけを下流へ流す。
 *
 * @param upstream 上流のロード状態のフロー
 */
internal class OfficeDetailLoadStateFlow(
    private val upstream: Flow<CombinedLoadStates>
) : Flow<CombinedLoadStates> {

    override suspend fun collect(lambda: FlowCollector<CombinedLoadStates>) {
        val child = LoadStateFlowCollector(lambda)
        upstream.collect(child)
    }
}
