/*
 * Exposes a display label built from the configured server URL.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData
import text.TextProvider
import net.brisavik.android.rentacar.R
import rentacar.model.AppSettings

class ConfigViewModel(private val config: AppSettings) : ViewModel() {
  private val events = ClickThrottledLiveData<String>()

  val label =
    with(TextProvider) {
      // The URL is formatted into the value string first, and that result fills the label format.
      resource(R.string.config_label_format, resource(R.string.config_value_format, config.serverUrl))
    }
}
