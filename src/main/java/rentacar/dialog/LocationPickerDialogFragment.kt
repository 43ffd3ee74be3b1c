/*
 * Shows a progress-bar dialog while a device location is requested, then hands the outcome back to
 * the caller as a fragment result and closes itself. MyLocationViewModel does the work: onCreate
 * registers its launchers, onStart asks for a location and onStop cancels updates, so a request
 * runs only while the dialog is started. The view model's latLngEvent and errorEvent are turned
 * into a RESULT_OK or RESULT_CANCELED result, and locationActive drives the progress bar's
 * visibility.
 */
package rentacar.dialog

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.databinding.ProgressBarBinding
import app.repository.LocationProvider
import app.ui.util.autoClearedWithFlag
import app.ui.util.setFragmentResult
import com.google.android.gms.maps.model.LatLng
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest
import app.container.ApiKoinComponent
import viewmodel2.MyLocationViewModel

class LocationPickerDialogFragment : BaseDialogFragment2(), ApiKoinComponent {
  /**
   * A saved-state factory is used so MyLocationViewModel receives a SavedStateHandle; no default
   * arguments are given, and LocationProvider is taken from Koin.
   */
  private val viewModel: MyLocationViewModel by viewModels {
    object : AbstractSavedStateViewModelFactory(this@LocationPickerDialogFragment, null) {
      override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        return MyLocationViewModel(handle, getKoin().get<LocationProvider>()) as T
      }
    }
  }
  private var binding: ProgressBarBinding? by autoClearedWithFlag()

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    // A cancelled dialog (for example by back press) sets no fragment result here; the view model
    // is told so it can drop a request that is still starting.
    viewModel.cancelIfStarting()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Launchers are registered in onCreate, before onStart first calls requestLocation.
    viewModel.registerLaunchers(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_dialog_my_location, container, false)
    return binding!!.root
  }

  override fun onStart() {
    super.onStart()
    // Paired with cancelLocationUpdates in onStop, so coming back to a stopped dialog requests the
    // location again.
    viewModel.requestLocation(this)
  }

  override fun onStop() {
    super.onStop()
    viewModel.cancelLocationUpdates()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding?.lifecycleOwner = viewLifecycleOwner

    // Observed with viewLifecycleOwner, so events stop arriving once the view is destroyed.
    viewModel.latLngEvent.observe(viewLifecycleOwner) { finishWithLocation(it) }
    viewModel.errorEvent.observe(viewLifecycleOwner) { finishWithError(it) }
    viewModel.locationActive.observe(viewLifecycleOwner) {
      // A null value counts as inactive and hides the bar.
      binding?.progressBar?.visibility = if (it == true) View.VISIBLE else View.GONE
    }
  }

  private fun finishWithError(event: MyLocationRequest.ErrorEvent) {
    this.logDebug(this, "error", "event=$event")

    // The key is the event class's canonical name, so the receiver must read it with the same key.
    setFragmentResult(RESULT_CANCELED, Bundle().apply {
      putParcelable(MyLocationRequest.ErrorEvent::class.java.canonicalName, event)
    })
    // The result is set before dismissing; state loss is allowed so the dialog can still close
    // after its state has been saved.
    dismissAllowingStateLoss()
  }

  private fun finishWithLocation(latLng: LatLng) {
    this.logDebug(this, "success", "latLng=$latLng")

    setFragmentResult(RESULT_OK, Bundle().apply { putParcelable(LatLng::class.java.canonicalName, latLng) })
    dismissAllowingStateLoss()
  }

  companion object {
    fun newInstance() = LocationPickerDialogFragment()
  }
}
