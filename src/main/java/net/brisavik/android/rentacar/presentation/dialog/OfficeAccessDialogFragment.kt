/*
 * Shows a full-screen dialog with a map centred on one office, with a marker at its position, and
 * tracks an analytics state on every resume. newInstance stores the office and a StateData in the
 * arguments. onCreate hands the office to the view model and attaches a map fragment whose ready
 * callback reads the office back from the model. onCreateView reads the StateData that onResume
 * later needs and binds the layout to the model, and back navigation reports code 0 to the target
 * fragment before dismissing.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.OfficeAccessBinding3 as DialogOfficeAccessBinding
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.entity.Office
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel

class OfficeAccessDialogFragment : BaseFullScreenDialogFragment(), OnMapReadyCallback, KoinAware {

    companion object {

        /**
         * A null office is stored as is. StateData is keyed by its canonical class name, the same
         * key onCreateView reads back.
         */
        fun newInstance(office: Office?, trackState: StateData): OfficeAccessDialogFragment {
            val fragment = OfficeAccessDialogFragment()
            fragment.arguments = bundleOf(
                "OFFICE" to office
            ).apply {
                putParcelable(StateData::class.java.canonicalName, trackState)
            }
            return fragment
        }
    }

    /**
     * Lazy, so the provider is first asked in onCreate. ViewModelProvider keeps one
     * OfficeAccessViewModel per fragment across configuration changes, and the factory runs only
     * when none is stored yet.
     */
    private val model by lazy {
        ViewModelProvider(this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return OfficeAccessViewModel() as T
                    }
                })[OfficeAccessViewModel::class.java]
    }

    /**
     * Assigned in onCreateView and read in onResume, which runs after it in the fragment
     * lifecycle.
     */
    private lateinit var trackState: StateData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.setOffice(arguments?.getParcelable("OFFICE"))
        val mapFragment = SupportMapFragment.newInstance()
        val transaction = childFragmentManager.beginTransaction()
        // Added through the child fragment manager into R.id.map_layout, so the map lives and is
        // removed with this dialog.
        transaction.replace(R.id.map_layout, mapFragment).commit()
        mapFragment.getMapAsync(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the arguments were built without newInstance and lack the StateData.
        trackState = arguments?.getParcelable(StateData::class.java.canonicalName)!!
        val binding: DialogOfficeAccessBinding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_dialog_office_access, container, false)
        binding.lifecycleOwner = this
        binding.viewModel = model
        binding.toolbar.setNavigationOnClickListener {
            // Back navigation reports result code 0 with no data and then dismisses, whereas the
            // close button leaves the outcome to the model.
            targetFragment?.onActivityResult(targetRequestCode, 0, null)
            dismiss()
        }
        binding.closeButton.setOnClickListener {
            model.close()
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        JalanAnalytics.trackState(trackState)
    }

    override fun onMapReady(map: GoogleMap) {
        model.office?.let {
            val location = LatLng(it.latitude, it.longitude)
            // Moves the camera without animation to the office at a fixed zoom of 18.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18f))
            val marker = requireContext().getDrawable(R.drawable.jalan_rentacar_icon_office_marker)
            if (marker != null) {
                // The drawable is drawn into an ARGB_8888 bitmap at its intrinsic size because
                // marker icons take a bitmap descriptor rather than a Drawable. If the drawable is
                // null, neither the marker nor the click listener is set.
                val bitmap = Bitmap.createBitmap(marker.intrinsicWidth, marker.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                marker.setBounds(0, 0, canvas.width, canvas.height)
                marker.draw(canvas)
                map.addMarker(MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(bitmap)))
                map.setOnMarkerClickListener(ConsumeMarkerClickListener)
            }
        }
    }

    // Consumes marker taps so the map's default marker behaviour does not run.
    private object ConsumeMarkerClickListener : GoogleMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            return true
        }
    }
}
