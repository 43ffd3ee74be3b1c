/*
 * Shows a list of areas, marks the Location passed in the arguments, and hands the location the
 * user picks back to the caller as a RESULT_OK fragment result. newInstance stores the starting
 * Location and the analytics StateData in the argument bundle, and onViewCreated reads them back.
 * onViewCreated then wires the adapter and observes NearbyLocationViewModel. A tap goes to the
 * view model through selectLocation, and its locationDetail emission produces the result. The view
 * models come from the two nested factories, which pull repositories from Koin.
 */
package app.coupon.list

import location.picker.LocationListAdapter
import android.app.Activity.RESULT_OK
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerBinding as JalanRentacarFragmentAreaPickerBinding
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.presentation.component.RentacarLinearLayoutManager
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import app.repository.LocationRepository
import app.repository.SearchHistoryRepository
import app.ui.util.autoCleared
import app.ui.util.setFragmentResult
import app.ui.PlaceholderViewHolder
import viewmodel2.NearbyLocationViewModel
import viewmodel2.SearchHistoryViewModel

class AreaPickerFragment : BaseFragment(), ApiKoinComponent {
    private var binding: JalanRentacarFragmentAreaPickerBinding? by autoCleared()
    private var delayedScrollJob: Job? by autoCleared()
    private var trackState: StateData? by autoCleared()
    /**
     * Scoped to the activity, so all fragments of that activity share one instance; its factory
     * supplies a SavedStateHandle.
     */
    private val abTestViewModel: SearchHistoryViewModel by activityViewModels {
        ViewFactoryProvider(requireActivity(), this)
    }
    private val viewModel: NearbyLocationViewModel by viewModels { AreaViewModelFactory(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<JalanRentacarFragmentAreaPickerBinding>(
            inflater,
            R.layout.jalan_rentacar_fragment_area_picker,
            container,
            false
        )
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // trackState is set in onViewCreated, which runs before onResume, so each return to the
        // screen reports the same state again.
        trackState?.let { JalanAnalytics.trackState(it) }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner
        val arguments = this.arguments
        val location =
            arguments?.getParcelable<Location>(Location::class.java.canonicalName)
        trackState = requireArguments().getParcelable(StateData::class.java.canonicalName)
        logDebug(
            this@AreaPickerFragment,
            "onViewCreated",
            "abTestData=${abTestViewModel.abTest}"
        )
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)!!
        val layoutManager = RentacarLinearLayoutManager(context)
        // The callback gets the adapter and an index into its current list; only the locationId is
        // kept, because the list may be replaced before the scroll runs.
        val adapter = LocationListAdapter { adapter, currentIndex ->
            val allTypeLocationId = adapter.currentList[currentIndex].locationId
            // Cancelling the earlier job means several calls within 350 ms produce only one
            // scroll, to the last item.
            delayedScrollJob?.cancel()
            // 350ms 待ってからタップした項目の位置へスクロールする
            viewLifecycleOwner.lifecycleScope.launch {
                delay(350L)
                delayedScrollJob = null
                // The item is looked up again by locationId after the wait; if it is gone,
                // indexOfFirst returns -1 and nothing scrolls.
                val affectedIndex = adapter.currentList
                    .indexOfFirst { it.locationId == allTypeLocationId }
                if (affectedIndex >= 0) {
                    recyclerView.smoothScrollToPosition(affectedIndex)
                }
            }.also {
                delayedScrollJob = it
            }
        }
        binding?.list?.let { list ->
            list.addItemDecoration(SpacingDecoration(requireContext()))
            list.layoutManager = layoutManager
            list.adapter = adapter
        }
        adapter.setOnLocationClickListener { location ->
            viewModel.selectLocation(location)
        }
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not get a second observer that would deliver duplicate results.
        viewModel.locationDetail.observe(viewLifecycleOwner) { locations ->
            logDebug(this@AreaPickerFragment, "onViewCreated", "location=$locations")
            val args = Bundle()
            args.putParcelable(Location::class.java.canonicalName, locations)
            setFragmentResult(RESULT_OK, args)
        }
        // マスタを反映し、一覧が空だった場合のみ選択位置へスクロールする
        viewModel.nearbyLocations.observe(viewLifecycleOwner) { master ->
            val scroll = adapter.itemCount <= 0
            // For example, on the first emission itemCount is 0 and submitData returns 5, so the
            // list jumps to row 5. A later emission finds itemCount 20 and leaves the position
            // alone. A null emission throws at master!!.
            adapter.submitData(master!!, location)?.let { position ->
                if (scroll && position >= 0) {
                    recyclerView.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * Ignores modelClass and always builds a NearbyLocationViewModel with a LocationRepository
     * from Koin, so it fits only this fragment's viewModels call.
     */
    class AreaViewModelFactory(private val fragment: AreaPickerFragment) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return fragment.run {
                NearbyLocationViewModel(getKoin().get<LocationRepository>()) as T
            }
        }
    }

    /**
     * Uses the activity as the saved-state owner with no default arguments, and builds a
     * SearchHistoryViewModel from the given handle and a SearchHistoryRepository from Koin.
     */
    class ViewFactoryProvider(
        activity: FragmentActivity,
        private val fragment: AreaPickerFragment
    ) : AbstractSavedStateViewModelFactory(activity, null) {
        @Suppress("UNCHECKED_CAST")
        public override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return fragment.run {
                SearchHistoryViewModel(handle, getKoin().get<SearchHistoryRepository>()) as T
            }
        }
    }

    class SpacingDecoration(context: Context) :
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Placeholder rows get zero offsets on all four sides, because the indexed set call is
            // Rect.set, so no divider gap is reserved for them. Other rows keep
            // DividerItemDecoration's vertical spacing.
            when (parent.getChildViewHolder(view)) {
                is PlaceholderViewHolder -> {
                    outRect[0, 0, 0] = 0
                }
                else -> super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }


    companion object {
        /**
         * Writes both values into the caller's own bundle and uses that bundle as the arguments.
         * The keys are the class canonical names that onViewCreated reads back. location may be
         * null, but trackState is later read through requireArguments.
         */
        fun newInstance(
            fragmentRequest: Bundle,
            location: Location?,
            trackState: StateData
        ): AreaPickerFragment {
            val fragment = AreaPickerFragment()
            fragmentRequest.putParcelable(Location::class.java.canonicalName, location)
            fragmentRequest.putParcelable(StateData::class.java.canonicalName, trackState)
            fragment.arguments = fragmentRequest
            return fragment
        }
    }
}
