/*
 * Mirrors each refresh state of the plan list on screen: the refresh indicator spins only while
 * loading, and a WebApiException failure either posts the status dialog with code 101, for a
 * STATUS_ERROR result, or shows the network error view for any other result. Other error types
 * only stop the indicator.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import rentacar.model.WebApiException as ApiException
import rentacar.model.WebApiError as ApiStatus
import net.brisavik.android.rentacar.R
import text.TextProvider
import viewmodel2.OfficeDetailViewModel

/**
 * プランリストの更新（refresh）状態を取り扱う。
 *
 * @param fragment ログを出力する [OfficeDetailPlanFragment]
 * @param owner 表示を更新する [OfficeDetailPlanFragment]
 */
internal class RefreshStateCollector(
    private val fragment: OfficeDetailPlanFragment,
    private val owner: OfficeDetailPlanFragment
) {

    suspend fun collect(loadStates: CombinedLoadStates) {
        val state = loadStates.refresh
        fragment.logDebug(owner, "onViewCreated", "loadStateFlow", "refresh=$state")
        // 読み込み中の表示
        owner.binding?.swipeRefreshLayout?.isRefreshing = state is LoadState.Loading

        // エラー処理
        if (state is LoadState.Error) {
            (state.error as? ApiException)?.also { e ->
                if (e.result.webApiError == ApiStatus.STATUS_ERROR) {
                    owner.parentViewModel
                        ?.dialogEvents
                        ?.value = OfficeDetailViewModel.DialogEvent(
                        TextProvider.of(R.string.jalan_rentacar_error_status),
                        101
                    )
                } else {
                    // Shown through the fragment's stub, whose retry button hides it again and
                    // calls retrySearch.
                    fragment.setNetworkErrorVisible(true)
                }
            }
        }
    }
}
