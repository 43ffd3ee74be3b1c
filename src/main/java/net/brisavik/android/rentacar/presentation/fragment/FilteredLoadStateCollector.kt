/*
 * Wraps a downstream collector and forwards only combined load states whose append is an Error.
 * Every other emission is dropped, so the wrapped collector sees append failures alone.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

class FilteredLoadStateCollector(private val collector: FlowCollector<CombinedLoadStates>) :
    FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        if (value.append is LoadState.Error) {
            collector.emit(value)
        }
    }
}
