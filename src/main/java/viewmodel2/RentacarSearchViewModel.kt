/*
 * Exposes search-screen state and one-shot UI events: a season image chosen from the current
 * month, fixed and count titles, and throttled events that views observe to open a URL or the app,
 * reset, refresh or pick a plan. The trigger and select methods only set those LiveData values.
 * Rentacar setting status comes from the repository's loading state, while refreshRentacarSetting
 * asks the service to reload it.
 */
package viewmodel2

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData
import app.search.livedata.SingleLiveEvent2
import app.util.AppLogger
import java.time.LocalDateTime
import java.time.ZoneId
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan
import rentacar.model.AppSettings
import app.repository.LoadStatusRepository as RentacarSettingRepository
import service.ClockRepository as RentacarSettingService
import text.TextProvider

/**
 * 検索画面のViewModel
 */
class RentacarSearchViewModel(
    private val config: AppSettings,
    private val rentacarSettingRepository: RentacarSettingRepository,
    private val rentacarSettingService: RentacarSettingService,
) : ViewModel(), AppLogger {

    // 季節に応じた画像リソース
    val seasonResId: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        // The month is read once, in the device's zone, when the ViewModel is built; e.g. May (5)
        // picks the spring image, while December, January and February fall to the else branch.
        value = when (LocalDateTime.now(ZoneId.systemDefault()).monthValue) {
            3, 4, 5 -> R.drawable.img_pic_sp
            6, 7, 8 -> R.drawable.img_pic_su
            9, 10, 11 -> R.drawable.img_pic_fa
            else -> R.drawable.img_pic_wi
        }
    }
    /**
     * Built once, so the server URL and the millisecond timestamp passed as format arguments stay
     * fixed for the ViewModel's lifetime.
     */
    val searchTitle: TextProvider = TextProvider.create(
        R.string.search_title,
        config.serverUrl,
        System.currentTimeMillis(),
    )
    fun buildCountTitle(count: Int) = TextProvider.create(R.string.search_title_format, count)

    // イベント
    val openUrlEvent: ClickThrottledLiveData<Uri> = ClickThrottledLiveData()
    val openAppEvent: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()
    val resetEvent: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()
    val selectedPlanEvent: ClickThrottledLiveData<SearchedWatchPlan> = ClickThrottledLiveData()
    val refreshEvent: ClickThrottledLiveData<Boolean> = ClickThrottledLiveData()

    val searchConditionEvent = SingleLiveEvent2<SearchPlanCondition>()

    fun isSettingAvailable(): Boolean =
        rentacarSettingRepository.isInitialized()

    fun openRentacarSite(context: Context?) {
        if (context == null) {
            return
        }
        // While the repository reports pending, an app-open event is sent instead of a URL.
        if (rentacarSettingRepository.isPending()) {
            openAppEvent.value = true
            return
        }
        // The base URL comes from a string resource formatted with the server URL; the visitor id
        // and fixed query parameters are then appended.
        val builder = Uri.parse(context.getString(R.string.url_search_rentacar, config.serverUrl))
            .buildUpon()
        builder.appendQueryParameter("sc_ap", "1")
        builder.appendQueryParameter("sc_vid", JalanAnalytics.getVisitorId())
        builder.appendQueryParameter("vos", "fsjlnxcljlnrcar201807302")
        openUrlEvent.value = builder.build()
    }

    fun triggerRefresh() {
        refreshEvent.value = true
    }

    fun triggerReset() {
        resetEvent.value = true
    }

    fun selectPlan(item: SearchedWatchPlan) {
        selectedPlanEvent.value = item
    }

    /**
     * A null condition is dropped, so this path never posts null to observers.
     */
    fun setSearchCondition(condition: SearchPlanCondition?) {
        if (condition == null) {
            return
        }
        searchConditionEvent.value = condition
    }

    /**
     * レンターカー連携環境設定ステータス
     */
    val rentacarSettingState: LiveData<Boolean> =
        rentacarSettingRepository.loadingState

    /**
     * レンターカー環境設定取得
     */
    fun refreshRentacarSetting() {
        logDebug(this, "refreshRentacarSetting", "start")
        rentacarSettingService.refresh()
    }
}
