/*
 * Converts a requested sheet height from dp to pixels, plus a copy padded by 16 dp.
 */
package viewmodel2

import android.content.Context
import android.util.TypedValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SheetHeightViewModel : ViewModel() {

    val paddedHeight = MutableLiveData<Int>()
    val height = MutableLiveData<Int>()

    /**
     * A null dpHeight becomes 200. Example: at density 2.0, 200 dp gives 400 px and 216 dp gives
     * 432 px; toInt truncates.
     */
    fun updateHeights(context: Context, dpHeight: Int?) {
        val v: Float = (dpHeight ?: 200).toFloat()
        val metrics = context.resources.displayMetrics
        height.value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        paddedHeight.value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v + 16, metrics).toInt()
    }

    companion object
}
