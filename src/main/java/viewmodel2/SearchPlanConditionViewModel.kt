/*
 * Shares the latest search condition through one throttled LiveData.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition

class SearchPlanConditionViewModel : ViewModel() {
  val condition = ClickThrottledLiveData<SearchPlanCondition>()

  fun updateCondition(condition: SearchPlanCondition?) {
    // A null input is ignored and leaves the previous condition in place for observers.
    if (condition == null) return
    this.condition.value = condition
  }
}
