/*
 * Loads the member's point summary and turns it into display texts plus a status code for a view
 * to bind. loadPointInfo ignores calls with no context or while isLoading is true. It fetches on
 * the IO dispatcher, then back on the scope's main dispatcher fills the text properties before
 * setting pointInfo, so observers of pointInfo can already read them. The visibility getters
 * compare the string form of pointInfo.
 */
package viewmodel2

import android.content.Context
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ReservationRepository
import app.util.AppLogger
import core.text.HtmlConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.R
import rentacar.model.WebApiResult

class PointInfoViewModel(private val planRepository: ReservationRepository) :
    ViewModel(), AppLogger {

    companion object

    val isLoading = MutableLiveData<Boolean>()

    // "2" when the total points reach 100, "1" below that, "0" on error
    val pointInfo = MutableLiveData<CharSequence?>()

    val pointInfoText
        get() = pointInfo.value

    val hasPointInfo
        get() = pointInfo.value != null

    var upperLimitText: CharSequence? = null
        private set
    var memberTypeText: CharSequence? = null
        private set
    var remainingPointsText: CharSequence? = null
        private set
    var memberLabel: CharSequence? = null
        private set

    val hasPointInfoValue get() = pointInfo.value != null

    /**
     * A null pointInfo renders as "null" in the template, so both member type visibilities are
     * GONE then.
     */
    val memberTypeOneVisibility get() =
        if ("${pointInfo.value}" == "1") View.VISIBLE else View.GONE

    val memberTypeTwoVisibility get() =
        if ("${pointInfo.value}" == "2") View.VISIBLE else View.GONE

    @MainThread
    fun loadPointInfo(context: Context?) {
        logDebug(this, "getPointInfo", "isDialogLoading=${isLoading.value}")
        if (context == null) {
            return
        }
        if (isLoading.value == true) {
            logWarn(this, "getPointInfo", "already loading")
            return
        }
        // setValue must run on the main thread, which is why the method is marked @MainThread.
        isLoading.setValue(true)

        viewModelScope.launch {
            // The repository call runs on IO while the rest of the coroutine resumes on
            // viewModelScope's main dispatcher, so the setValue calls below stay on the main
            // thread.
            val response = async(Dispatchers.IO) {
                planRepository.getSimpleMemberInfo()
            }.await()
            when (response.status) {
                WebApiResult.ResultStatus.SUCCESS -> {
                    logDebug(this@PointInfoViewModel, "getPointInfo", "success", "response=$response")
                    val point = response.data
                    // A missing nickname or missing data both give an empty label.
                    memberLabel = point?.nickname ?: ""
                    upperLimitText = point?.let {
                        HtmlConverter.fromHtml(context.getString(R.string.L7, it.totalPoint), 0)
                    }
                    remainingPointsText = point?.let {
                        // The format argument is 100 minus the total, e.g. a total of 30 is
                        // formatted as 70.
                        context.getString(R.string.K7, 100 - it.totalPoint)
                    }
                    memberTypeText = point?.let {
                        // rounded down to hundreds, capped at 100000
                        val maxPoint = (it.totalPoint/100)*100
                        HtmlConverter.fromHtml(context.getString(R.string.J7,
                            if(it.totalPoint > 100000)
                                100000
                            else
                                maxPoint), 0)
                    }
                    // Set after the texts, so observers see them filled. E.g. 100 gives "2" and 99
                    // gives "1"; null data leaves pointInfo null, so hasPointInfo is false.
                    pointInfo.setValue(point?.let { if(it.totalPoint>=100) "2" else "1" })
                }
                WebApiResult.ResultStatus.ERROR -> {
                    logWarn(this@PointInfoViewModel, "getPointInfo", "error", "response=$response")
                    // The text properties keep whatever the last successful load set.
                    pointInfo.setValue("0")
                }
                else -> {}
            }
            // Reached for every status, so a new loadPointInfo call is accepted afterwards.
            isLoading.setValue(false)
        }
    }
}
