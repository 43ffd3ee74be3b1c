/*
 * Empties the plan list by submitting an empty PagingData; does nothing when the adapter is not
 * set.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.PagingData

/**
 * プランリストの表示を空にする。
 */
internal class ClearPagingDataCoroutine(private val fragment: OfficeDetailPlanFragment) {

    suspend fun run() {
        fragment.adapter?.submitData(PagingData.empty())
    }
}
