/*
 * Shows a list of selectable locations and hands the tapped location back to the caller as a
 * fragment result. The caller's bundle is stored as the arguments, with the preselected location
 * and the tracking state added under their classes' canonical names. A Koin-backed factory builds
 * the view model, which feeds the list through `selectableLocations`. A tap goes to
 * `selectLocation`, and the reply on `locationDetail` is sent with result code -1. The list
 * scrolls to the preselected entry only on its first fill.
 */
package app.coupon.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.repository.LocationRepository
import app.ui.util.autoClearedWithFlag
import app.ui.util.setFragmentResult
import location.picker.StationListAdapter
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerViewBinding2 as JalanRentacarPartialRecyclerViewBinding
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.LocationSelectViewModel2

class LocationListFragment2 : BaseFragment(), app.container.ApiKoinComponent {

    companion object {
        fun newInstance(fragmentRequest: Bundle, location: Location?, trackState: StateData): LocationListFragment2 {
            val fragment = LocationListFragment2()
            // Writes into the caller's own bundle rather than a new one, so whatever keys the
            // caller already put there survive as arguments.
            fragmentRequest.putParcelable(Location::class.java.canonicalName, location)
            fragmentRequest.putParcelable(StateData::class.java.canonicalName, trackState)
            fragment.arguments = fragmentRequest
            return fragment
        }
    }

    private val viewModel: LocationSelectViewModel2 by viewModels { KoinViewModelFactory() }

    private var binding: JalanRentacarPartialRecyclerViewBinding? by autoClearedWithFlag()

    private var trackState: StateData? by autoClearedWithFlag()

    @Suppress("UNCHECKED_CAST")
    private inner class KoinViewModelFactory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores `modelClass` and always builds `LocationSelectViewModel2`, so this factory
            // only suits that view model.
            return LocationSelectViewModel2(getKoin().get<LocationRepository>()) as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_partial_recycler_view, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // アナリティクス
        trackState?.let { JalanAnalytics.trackState(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // May be null; it is passed to `submitData` to mark the preselected entry.
        val argument = arguments?.getParcelable<Location>(Location::class.java.canonicalName)

        // トラッキング情報
        trackState = requireArguments().getParcelable(StateData::class.java.canonicalName)

        val layoutManager = LinearLayoutManager(requireContext())

        val adapter = StationListAdapter()
        binding?.recyclerView?.apply {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            this.adapter = adapter
        }

        adapter.setOnStationClickListener { stationItem -> viewModel.selectLocation(stationItem) }

        viewModel.locationDetail.observe(viewLifecycleOwner) {
            val bundle = Bundle().apply {
                putParcelable(Location::class.java.canonicalName, it)
            }
            // Result code -1 carries the chosen location under the `Location` canonical-name key,
            // which is the same key `newInstance` uses.
            setFragmentResult(-1, bundle)
        }

        viewModel.selectableLocations.observe(viewLifecycleOwner) { areaMaster ->
            val isFirstLoaded = adapter.itemCount <= 0
            // A null list throws here.
            val initialScrollPosition = adapter.submitData(areaMaster!!, argument)
            // 初回表示時のみ初期位置までスクロールする
            if (initialScrollPosition != null && isFirstLoaded && initialScrollPosition >= 0) {
                layoutManager.scrollToPosition(initialScrollPosition)
            }
        }
    }
}
