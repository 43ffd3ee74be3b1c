/*
 * Holds one plan screen's state as separate LiveData fields that the view reads and writes;
 * nothing here computes values, and every field except keyText starts empty.
 */
package viewmodel2

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.provider.ResourceProvider
import text.TextProvider

/**
 * planId defaults to View.generateViewId(), so each instance gets its own id unless a caller
 * passes one.
 */
class PlanStateViewModel(
  private val savedStateHandle: SavedStateHandle,
  key: String,
  val planId: Int = View.generateViewId()
) {
  val loading = MutableLiveData<Boolean>()

  val detail = MutableLiveData<TextProvider>()

  val location = MutableLiveData<TextProvider>()

  /**
   * Backed by the saved state handle under key, so its value is restored after process recreation
   * and each write goes into the handle.
   */
  val keyText: MutableLiveData<String> = savedStateHandle.getLiveData(key)

  val pickupLocation = MutableLiveData<TextProvider>()

  val title = MutableLiveData<String>()

  val enabled = MutableLiveData<Boolean>()

  val items = MutableLiveData<ResourceProvider>()

  val count = MutableLiveData<Int>()

  val startHour = MutableLiveData<Int>()

  val endHour = MutableLiveData<Int>()

  val endMinute = MutableLiveData<Int>()

  val options = MutableLiveData<Array<String>>()
}
