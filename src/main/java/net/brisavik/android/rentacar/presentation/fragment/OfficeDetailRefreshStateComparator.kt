/*
 * Acts as the distinctUntilChanged equivalence test for refresh states, letting only refresh
 * changes through, and reacts when a refresh leaves Loading.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/**
 * refresh のロード状態の変化を判定し、読み込み完了時と失敗時の処理を行う。
 * 変化がなければ true を返す。
 */
internal class OfficeDetailRefreshStateComparator(
    private val fragment: OfficeDetailPlanFragment,
    private val owner: OfficeDetailPlanFragment
) : (CombinedLoadStates, CombinedLoadStates) -> Boolean {

    override fun invoke(old: CombinedLoadStates, new: CombinedLoadStates): Boolean {
        // 異なる = true
        return if (old.refresh != new.refresh) {
            // Loading からの切り替わりだけを扱う
            if (old.refresh is LoadState.Loading) {
                val state = new.refresh
                // Example: Loading then NotLoading scrolls the list back to the top and tracks a
                // search success with the current total; Loading then Error tracks a failure;
                // NotLoading then Loading only passes the change on.
                if (state is LoadState.NotLoading) {
                    // 先頭へ戻す
                    fragment.binding?.recyclerView?.scrollToPosition(0)
                    fragment
                        .viewModel
                        ?.currentTotalCount()
                        ?.also { total ->
                            owner.traceSelectPlanListItemWithProp24(total.toInt())
                        }
                } else if (state is LoadState.Error) {
                    owner.trackLoadFailure()
                }
            }
            false
        } else {
            true
        }
    }
}
