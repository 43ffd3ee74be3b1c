/*
 * Defines an abstract base fragment for a paged reservation list, driven by the load states of a
 * ReservationListAdapter. Subclasses supply the adapter, recycler view, swipe layout and parent
 * view model, and implement setErrorVisible. onCreate registers the login launcher and routes
 * child dialog results. onViewCreated then starts two collectors: one for refresh states (spinner,
 * scroll to top, error view, login or dialog) and one for append errors (login or dialog). The
 * login result either refreshes the adapter or, when no items are loaded, closes the screen.
 */
package app.coupon.list

import adapters.LoadStateFooterAdapter
import adapters.ReservationListAdapter
import app.container.ApiKoinComponent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import rentacar.dialog.SimpleDialogFragment
import androidx.paging.LoadState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import rentacar.model.WebApiError
import rentacar.model.WebApiException
import net.brisavik.android.design.widget.SwipeRefreshLayout
import net.brisavik.android.rentacar.R
import app.repository.ReservationRepository
import app.repository.WatchPlanRepository
import app.ui.util.autoCleared
import app.ui.util.autoClearedWithFlag
import app.ui.util.launchAuth
import app.ui.util.listenChildFragmentResult
import app.ui.util.showDialogOnce
import app.ui.util.toDebugString
import viewmodel2.RentacarSettingViewModel
import viewmodel2.SignalViewModel
import viewmodel2.WatchPlanViewModel2
import java.time.Clock

abstract class ReservationListFragment2 : BaseFragment(),
    ApiKoinComponent {

    /**
     * Scoped to this fragment and built with no arguments, so each fragment instance gets its own
     * SignalViewModel.
     */
    val reservationViewModel: SignalViewModel by viewModels(
        factoryProducer = {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return SignalViewModel() as T
                }
            }
        }
    )
    /**
     * Scoped to the activity, so fragments in the same activity share one instance. The
     * SavedStateHandle comes from the activity's saved state with no default arguments, and the
     * clock and repositories come from Koin.
     */
    val listViewModel: WatchPlanViewModel2 by activityViewModels(
        factoryProducer = {
            object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle,
                ): T {
                    @Suppress("UNCHECKED_CAST")
                    return WatchPlanViewModel2(
                        handle,
                        getKoin().get<Clock>(),
                        getKoin().get<WatchPlanRepository>(),
                        getKoin().get<ReservationRepository>(),
                    ) as T
                }
            }
        }
    )

    /**
     * Read by the refresh collector, which calls markLoading on it after a finished load and on
     * network errors. While it is null, those calls are skipped.
     */
    var parentViewModel: RentacarSettingViewModel? by autoClearedWithFlag()

    /**
     * Assigned in onCreate and used by both collectors to start login when a status error carries
     * E10004.
     */
    private var loginResult: ActivityResultLauncher<Intent>? by autoCleared()

    /**
     * Each collector reads this once when it starts. If it is null then, the ?. chain yields null
     * and that collector ends without handling any load state.
     */
    var adapter: ReservationListAdapter? by autoClearedWithFlag()
    var recyclerView: RecyclerView? by autoClearedWithFlag()
    var swipeRefreshLayout: SwipeRefreshLayout? by autoClearedWithFlag()
    var progressAdapter: LoadStateFooterAdapter? by autoClearedWithFlag()

    /**
     * Hook for child dialog results with any request code other than 1. The base version only
     * logs, showing resultCode -1 as "RESULT_OK(-1)" and, for example, 0 as "0".
     */
    open fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle) {
        logDebug(
            "fragmentResultListener",
            "requestCode=$requestCode",
            "resultCode=${if (resultCode == Activity.RESULT_OK) "RESULT_OK(-1)" else resultCode}",
            "data=${data.toDebugString()}",
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ActivityResultLauncher は Fragment の State が CREATED に到達する前 (Fragment の onCreate() 等) に登録する
        loginResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleLoginResult)
        // Request code 1 marks the system error dialogs shown below, so their result closes this
        // screen. Every other code reaches onFragmentResult with data asserted non-null.
        listenChildFragmentResult { requestCode, resultCode, data ->
            when (requestCode) {
                // requestCode=1: エラーダイアログ
                1 -> findNavController().popBackStack()
                else -> onFragmentResult(requestCode, resultCode, data!!)
            }
        }
    }

    /**
     * ログイン画面から返された ActivityResult を処理する
     */
    private fun handleLoginResult(result: ActivityResult) {
        // On a non-OK result the screen stays only when adapter?.itemCount is above zero. A null adapter
        // counts as zero and pops the screen.
        if (result.resultCode == Activity.RESULT_OK) {
            // RESULT_OK（ログイン完了）の場合は本画面を継続利用
            adapter?.refresh()
        } else {
            // RESULT_OK以外（ログイン完了以外）の場合
            if ((adapter?.itemCount ?: 0) > 0) {
                // 取得済みのリストがあれば本画面を継続利用
            } else {
                // 閉じて本画面は利用終了
                findNavController().popBackStack()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // distinctUntilChangedBy re-runs the handling only when it.refresh changes. collectLatest
            // cancels handling still running for an older state.
            adapter?.loadStateFlow?.distinctUntilChangedBy { it.refresh }?.collectLatest {
                // Refresh states other than NotLoading and Error, such as Loading, only update the
                // spinner.
                val refresh = it.refresh
                logDebug("onViewCreated", "loadStateFlow", "refresh=$refresh", "parentViewModel=${parentViewModel != null}")
                // The refresh indicator shows only while refresh is LoadState.Loading.
                swipeRefreshLayout?.setRefreshing(refresh is LoadState.Loading)
                // Every completed refresh returns the list to the top. For example, a
                // pull-to-refresh started at item 40 ends showing item 0.
                if (refresh is LoadState.NotLoading) {
                    parentViewModel?.markLoading()
                    // ScrollPosition=HEADへ変更
                    recyclerView?.scrollToPosition(0)
                } else if (refresh is LoadState.Error) {
                    // 初回取得・更新時のエラー処理
                    when (val e = refresh.error) {
                        is WebApiException -> when (e.result.webApiError) {
                            // Errors that are not WebApiException, and WebApiError values not
                            // listed here, fall to Unit and leave the screen unchanged.
                            WebApiError.OFFLINE,
                            WebApiError.TIMEOUT,
                            WebApiError.SYSTEM_UNAVAILABLE -> {
                                // 通信エラー: エラー表示に切り替える
                                parentViewModel?.markLoading()
                                setErrorVisible(true)
                            }
                            // Any error entry with status E10004 starts login, and
                            // handleLoginResult then refreshes on RESULT_OK. Otherwise a system
                            // error dialog with code 1 appears, and its result pops the back stack
                            // through the listener in onCreate.
                            WebApiError.STATUS_ERROR -> when {
                                // E10004: ログイン画面を起動
                                e.result.errors?.firstOrNull { it.status == "E10004" } != null -> loginResult?.let { launchAuth(it) }
                                // その他: システムエラーダイアログ
                                else -> showDialogOnce(SimpleDialogFragment.newInstance(getString(R.string.rentacar_error_system)), 1)
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }
        // Filtering after distinctUntilChangedBy reacts only when it.append becomes a new LoadState.Error
        // value. Repeated equal error states do not show a second dialog.
        viewLifecycleOwner.lifecycleScope.launch {
            // Append errors come from loading further pages, so the list already on screen stays.
            // Errors that are not WebApiException are ignored here.
            adapter?.loadStateFlow?.distinctUntilChangedBy { it.append }
                ?.filter { it.append is LoadState.Error }
                ?.collectLatest {
                    val append = it.append
                    logDebug("onViewCreated", "loadStateFlow", "append=$append")
                    // PagingState.append エラー処理
                    if (append is LoadState.Error) {
                        when (val e = append.error) {
                            is WebApiException -> when (e.result.webApiError) {
                                // Status errors get the same handling as on refresh: E10004 starts
                                // login, and anything else shows the code-1 dialog that closes the
                                // screen.
                                WebApiError.STATUS_ERROR -> when {
                                    // E10004: ログイン画面を起動
                                    e.result.errors?.firstOrNull { it.status == "E10004" } != null -> loginResult?.let { launchAuth(it) }
                                    // その他: システムエラーダイアログ
                                    else -> showDialogOnce(SimpleDialogFragment.newInstance(getString(R.string.rentacar_error_system)), 1)
                                }
                                else -> showDialogOnce(SimpleDialogFragment.newInstance(getString(R.string.rentacar_error_network_required)))
                            }
                        }
                    }
                }
        }
    }

    /**
     * Called with true when a refresh fails with OFFLINE, TIMEOUT or SYSTEM_UNAVAILABLE, so the
     * subclass can swap the list for its error view.
     */
    abstract fun setErrorVisible(visible: Boolean)
}
