/*
 * Relays each watch plan given to postWatchPlan to observers of watchPlans.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData
import app.util.AppLogger
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan

class WatchPlanViewModel : AppLogger, ViewModel() {
  val watchPlans = ClickThrottledLiveData<SearchedWatchPlan>()

  fun postWatchPlan(item: SearchedWatchPlan) {
    // Setting value directly means this must be called on the main thread.
    watchPlans.value = item
  }
}
