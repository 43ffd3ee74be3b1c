/*
 * Shows a full-screen dialog with an office's access details and a map, driven by an
 * OfficeAccessViewModel built from a Koin-provided LocationRepository. The companion builders pack
 * the OfficeAccess and an optional analytics StateData into the arguments, keyed by canonical
 * class names. onCreate hands the office to the view model, and onCreateView binds the layout and
 * reads the tracking state. onViewCreated then asks the embedded map fragment for its map, which
 * onMapReady passes to the view model. The tracking state is sent to analytics on every resume.
 */
package rentacar.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import org.koin.core.component.KoinComponent
import app.databinding.OfficeAccessBinding3
import app.repository.LocationRepository
import app.ui.util.autoClearedWithFlag
import com.google.android.gms.maps.SupportMapFragment
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Office
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel.OfficeAccess

class OfficeAccessDialogFragment : BaseFullScreenDialogFragment(), OnMapReadyCallback, KoinComponent {

    private var trackState: StateData? by autoClearedWithFlag()
    /**
     * Created on first use, which is in onCreate. It is kept in this fragment's ViewModelStore, so
     * it outlives configuration changes.
     */
    private val viewModel: OfficeAccessViewModel by lazy {
        ViewModelProvider(this, OfficeAccessViewModelFactory(this))
                .get(OfficeAccessViewModel::class.java)
    }

    override fun onMapReady(map: GoogleMap) {
        viewModel.setupMap(context, map)
    }

    override fun getKoin(): org.koin.core.Koin = super.getKoin()

    override fun onCreate(state: Bundle?) {
            super.onCreate(state)

            // Arguments must hold an OfficeAccess under its canonical class name, or the non-null
            // assertion throws. pickupAirport is always forced to false here.
            viewModel.setOffice(
                requireArguments().getParcelable<OfficeAccess>(OfficeAccess::class.java.canonicalName)!!.copy(
                    pickupAirport = false
                )
            )
        }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, sate: Bundle?): View {
        val bundle = requireArguments()
        // Null when the builder received no trackState, in which case onResume sends nothing.
        trackState = bundle.getParcelable(StateData::class.java.canonicalName)

        val binding = DataBindingUtil.inflate<OfficeAccessBinding3>(inflater, R.layout.dialog_office_access, parent, false)
        binding.setLifecycleOwner(this)
        binding.viewModel = viewModel
        binding.toolbar.setNavigationOnClickListener {
            // Reports result code 0 with no data to the target fragment, if one was set.
            // dismissAllowingStateLoss lets the dismissal happen even after the state has been
            // saved.
            targetFragment?.onActivityResult(targetRequestCode, 0, null)
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        trackState?.let {
            JalanAnalytics.trackState(it)
        }
    }

    /**
     * The map fragment is looked up by tag among the child fragments. If it is absent or is not a
     * SupportMapFragment, getMapAsync is never called and onMapReady never runs.
     */
    override fun onViewCreated(view: View, sateb: Bundle?) {
            super.onViewCreated(view, sateb)
            (childFragmentManager.findFragmentByTag(getString(R.string.office_access_map_tag)) as? SupportMapFragment)?.getMapAsync(this)
        }

    class OfficeAccessViewModelFactory(
            private val owner: OfficeAccessDialogFragment
    ) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds an OfficeAccessViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OfficeAccessViewModel(owner.getKoin().get<LocationRepository>()) as T
    }

    companion object {
        fun createWithAccess(
                officeAccess: OfficeAccess,
                trackState: StateData? = null
        ): OfficeAccessDialogFragment = OfficeAccessDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(OfficeAccess::class.java.canonicalName, officeAccess)
                // A null trackState is stored as null under its key, which is why onCreateView can
                // read null back.
                putParcelable(StateData::class.java.canonicalName, trackState)
            }
        }

        fun createFromOffice(office: Office?, trackState: StateData): OfficeAccessDialogFragment {
            // The non-null assertion throws on a null office before any fragment is created.
            return createWithAccess(OfficeAccess.from(office!!), trackState)
        }
    }
}
