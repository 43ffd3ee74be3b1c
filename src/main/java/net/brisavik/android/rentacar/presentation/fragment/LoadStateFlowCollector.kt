/*
 * Passes to the downstream collector only values whose append state is an error; every value must
 * be a CombinedLoadStates at runtime, or the cast throws.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

/**
 * append が [LoadState.Error] の値だけを下流へ流す
 *
 * @param downstream 下流のコレクター
 */
internal class LoadStateFlowCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if ((value as CombinedLoadStates).append is LoadState.Error) {
            downstream.emit(value)
        }
    }
}
