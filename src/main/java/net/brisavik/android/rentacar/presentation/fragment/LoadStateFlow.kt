/*
 * A Flow that subscribes to its upstream afresh on each collect and routes emissions through
 * FilteredLoadStateCollector. Its collectors therefore receive only states with an append error.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadStateFlow(private val upstream: Flow<CombinedLoadStates>) : Flow<CombinedLoadStates> {
    override suspend fun collect(collector: FlowCollector<CombinedLoadStates>) {
        upstream.collect(FilteredLoadStateCollector(collector))
    }
}
