/*
 * Builds a suspend callback that logs each PagingData of list items and passes it to the
 * fragment's adapter. When the adapter is null, the data is dropped.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.PagingData
import app.list.ListItem
import viewmodel2.SearchViewModel

typealias SubmitDataContinuation = suspend (pagingData: PagingData<ListItem<SearchViewModel>>) -> Unit

fun SearchPlanResultListFragment.SubmitDataContinuation(): SubmitDataContinuation {
    return { pagingData ->
        logDebug("onViewCreated", "dataList", "submitData")
        this@SubmitDataContinuation.adapter?.submitData(pagingData)
    }
}
