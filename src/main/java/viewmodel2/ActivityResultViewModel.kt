/*
 * Carries an activity result between components sharing this ViewModel: setActivityResult wraps
 * the code and Bundle into ResultData, which observers read from activityResultLiveData.
 */
package viewmodel2

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData

class ActivityResultViewModel: ViewModel() {

    data class ResultData(val resultCode: Int, val data: Bundle?)

    private val activityResult = ClickThrottledLiveData<ResultData>()

    val activityResultLiveData: ClickThrottledLiveData<ResultData>
        get() {
            return activityResult
        }

    /**
     * data defaults to null for results without extras.
     */
    fun setActivityResult(resultCode: Int, data: Bundle? = null) {
        this.activityResult.value = ResultData(resultCode, data)
    }
}
