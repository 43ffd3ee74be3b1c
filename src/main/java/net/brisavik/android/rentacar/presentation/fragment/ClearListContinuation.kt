/*
 * Builds a coroutine block that clears the result list by handing the fragment's adapter an empty
 * PagingData. Nothing happens if the adapter is null.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope

typealias ClearListContinuation = suspend CoroutineScope.() -> Unit

fun SearchPlanResultListFragment.ClearListContinuation(): ClearListContinuation {
    return {
        this@ClearListContinuation.adapter?.submitData(PagingData.empty())
    }
}
