/*
 * Passes a dialog's result to observers sharing this ViewModel: callers build a ResultData with a
 * code and optional Bundle, and setDialogResult publishes it on dialogResultLiveData.
 */
package viewmodel2

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData
import app.util.AppLogger

class DialogResultViewModel : ViewModel(), AppLogger {

    data class ResultData(val resultCode: Int, val data: Bundle? = null)

    private val dialogResult = ClickThrottledLiveData<ResultData>()

    val dialogResultLiveData: ClickThrottledLiveData<ResultData>
        get() {
            return dialogResult
        }

    fun setDialogResult(data: ResultData) {
        this.dialogResult.value = data
    }
}
