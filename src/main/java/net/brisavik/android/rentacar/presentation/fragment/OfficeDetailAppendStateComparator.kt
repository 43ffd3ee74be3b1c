/*
 * Serves as the equivalence test for distinctUntilChanged on the adapter's load states, so only
 * changes of append pass on, and tracks the outcome of each append that leaves Loading.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/**
 * append のロード状態の変化を判定し、読み込み完了時と失敗時の処理を行う。
 * 変化がなければ true を返す。
 */
internal class OfficeDetailAppendStateComparator(
    private val fragment: OfficeDetailPlanFragment,
    private val owner: OfficeDetailPlanFragment
) : (CombinedLoadStates, CombinedLoadStates) -> Boolean {

    override fun invoke(old: CombinedLoadStates, new: CombinedLoadStates): Boolean {
        return if (old.append != new.append) {
            // Loading からの切り替わりだけを扱う
            if (old.append is LoadState.Loading) {
                val state = new.append
                // Example: Loading then NotLoading tracks a search success with the current total
                // count, Loading then Error tracks a failure, and NotLoading then Loading tracks
                // nothing but still passes on.
                if (state is LoadState.NotLoading) {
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
