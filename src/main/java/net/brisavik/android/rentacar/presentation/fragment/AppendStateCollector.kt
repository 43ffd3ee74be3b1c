/*
 * Turns an append failure of the plan list into a dialog request on the parent screen's ViewModel.
 * Only WebApiException errors produce a dialog: a STATUS_ERROR result posts the status message
 * with code 101 at once, and any other result posts the load-more message after a 200 ms pause.
 * Other error types and non-error states are only logged.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import rentacar.model.WebApiException as ApiException
import rentacar.model.WebApiError as ApiStatus
import kotlinx.coroutines.delay
import net.brisavik.android.rentacar.R
import text.TextProvider
import viewmodel2.OfficeDetailViewModel

/**
 * プランリストの追加読み込み（append）状態を取り扱う。
 *
 * @param fragment ログを出力する [OfficeDetailPlanFragment]
 * @param owner 表示を更新する [OfficeDetailPlanFragment]
 */
internal class AppendStateCollector(
    private val fragment: OfficeDetailPlanFragment,
    private val owner: OfficeDetailPlanFragment
) {

    /**
     * Receives only append errors, because OfficeDetailLoadStateFlow filters the stream before this collector.
     */
    suspend fun collect(loadStates: CombinedLoadStates) {
        val state = loadStates.append
        fragment.logDebug(owner, "onViewCreated", "loadStateFlow", "append=$state")
        // 追加読み込みのエラー発生
        if (state is LoadState.Error) {
            (state.error as? ApiException)?.also { e ->
                if (e.result.webApiError == ApiStatus.STATUS_ERROR) {
                    owner.parentViewModel?.dialogEvents?.value =
                        OfficeDetailViewModel.DialogEvent(
                            TextProvider.of(R.string.jalan_rentacar_error_status),
                            101
                        )
                } else {
                    // 少し遅らせて通知する
                    owner.parentViewModel?.dialogEvents?.let { events ->
                        delay(200L)
                        // Posted after the 200 ms pause; the caller collects with collectLatest,
                        // so a newer append error arriving during the pause cancels this post and
                        // only the latest failure is shown.
                        events.value = OfficeDetailViewModel.DialogEvent(TextProvider.of(R.string.jalan_rentacar_error_load_more))
                    }
                }
            }
        }
    }
}
