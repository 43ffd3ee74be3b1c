/*
 * Lists locations from LocationSelectViewModel in a RecyclerView with dividers and hands the one
 * the user picks back as a RESULT_OK fragment result. newInstance puts the starting Location and
 * the analytics StateData in the arguments, and onViewCreated reads them back. onViewCreated then
 * wires LocationAdapter and sends taps to selectLocation, whose loadedLocation emission becomes
 * the result. The master list is flattened into the adapter, and the starting location decides the
 * first scroll position.
 */
package app.coupon.list

import location.picker.LocationAdapter
import android.app.Activity.RESULT_OK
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
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerViewBinding2 as JalanRentacarPartialRecyclerViewBinding
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import app.repository.LocationRepository
import app.ui.util.autoCleared
import app.ui.util.setFragmentResult
import viewmodel2.LocationSelectViewModel

/**
 * Location select list fragment.
 */
class LocationListFragment : BaseFragment(), ApiKoinComponent {
    private var binding: JalanRentacarPartialRecyclerViewBinding? by autoCleared()
    private var trackState: StateData? by autoCleared()
    /**
     * Built by the nested ViewModelFactory, which resolves the repository from Koin.
     */
    private val viewModel: LocationSelectViewModel by viewModels { ViewModelFactory(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<JalanRentacarPartialRecyclerViewBinding>(
            inflater,
            R.layout.jalan_rentacar_partial_recycler_view,
            container,
            false
        )
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Reports the stored analytics state on every resume; nothing is sent while trackState is
        // null.
        trackState?.let { JalanAnalytics.trackState(it) }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = this.arguments
        val location =
            arguments?.getParcelable<Location>(Location::class.java.canonicalName)
        // requireArguments throws when no arguments were set, whereas the location read above is
        // optional and may be null.
        trackState = requireArguments().getParcelable(StateData::class.java.canonicalName)
        val layoutManager = LinearLayoutManager(requireContext())
        // ロケーションリストアダプター
        val locationAdapter = LocationAdapter()
        binding?.recyclerView?.apply {
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
            // Tells the RecyclerView that adapter content changes do not alter its own size.
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            adapter = locationAdapter
        }
        locationAdapter.setOnItemClickListener { location ->
            viewModel.selectLocation(location)
        }
        // Tied to the view lifecycle, so each recreated view has a single observer and gives one
        // result per emitted location.
        viewModel.loadedLocation.observe(viewLifecycleOwner) { locations ->
            val args = Bundle()
            args.putParcelable(Location::class.java.canonicalName, locations)
            setFragmentResult(RESULT_OK, args)
        }
        // マスタを反映し、一覧が空だった場合のみ選択位置へスクロールする
        viewModel.locations.observe(viewLifecycleOwner) { master ->
            val scroll = locationAdapter.itemCount <= 0
            // Scrolls through the layout manager without animation. For example, a first emission
            // into an empty adapter that yields position 3 jumps to row 3. A null result or -1
            // leaves the list where it is, and a null emission throws at master!!.
            locationAdapter.flattenAndFindSelection(master!!, location)
                ?.let { position ->
                    if (scroll && position >= 0) {
                        layoutManager.scrollToPosition(position)
                    }
                }
        }
    }

    /**
     * Ignores modelClass and always returns a LocationSelectViewModel, so it suits only this
     * fragment.
     */
    class ViewModelFactory(private val fragment: LocationListFragment) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return fragment.run {
                LocationSelectViewModel(getKoin().get<LocationRepository>()) as T
            }
        }
    }

    companion object {
        /**
         * Mutates the caller's bundle and uses it as the arguments, keyed by the canonical class
         * names that onViewCreated reads.
         */
        fun newInstance(
            fragmentRequest: Bundle,
            location: Location?,
            trackState: StateData
        ): LocationListFragment {
            val fragment = LocationListFragment()
            fragmentRequest.putParcelable(Location::class.java.canonicalName, location)
            fragmentRequest.putParcelable(StateData::class.java.canonicalName, trackState)
            fragment.arguments = fragmentRequest
            return fragment
        }
    }
}
