/*
 * Logs and then submits a PagingData to the plan list adapter; run is called inside collectLatest,
 * so a newer PagingData cancels a submission still in progress.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.PagingData
import app.list.ListItem
import vm.BasePlanViewModel

/**
 * ページングデータをプランリストへ反映する。
 */
internal class SubmitPagingDataCoroutine(
    private val fragment: OfficeDetailPlanFragment,
    private val child: OfficeDetailPlanFragment
) {

    suspend fun run(pagingData: PagingData<ListItem<BasePlanViewModel>>) {
        fragment.logDebug(child, "onViewCreated", "dataList", "submitData")
        child.adapter?.submitData(pagingData)
    }
}
