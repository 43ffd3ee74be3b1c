/*
 * A full-screen dialog that lets the user pick a rental location, either from three paged lists or
 * by free-word search in the toolbar. Picks from the page fragments arrive as child fragment
 * results, and search suggestions arrive through the adapter's item click. Both go to the location
 * view model's selectLocation, and the selectedLocation observer returns the Location as an OK
 * fragment result and dismisses. Arguments must come from newInstance, because onViewCreated reads
 * several of them with !!. Search results are filtered to four location types and switch between
 * an empty-state stub and a result list stub.
 */
package rentacar.dialog

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.coupon.list.AreaPickerFragment
import app.coupon.list.LocationListFragment
import app.coupon.list.LocationListFragment2
import app.ui.util.autoClearedWithFlag
import app.ui.util.createResultBundle
import app.ui.util.listenChildFragmentResult
import app.ui.util.setFragmentResult
import com.google.android.material.tabs.TabLayoutMediator
import location.picker.LocationAdapter2
import ui.adapter.FragmentStateListAdapter
import viewmodel2.LocationSearchViewModel
import viewmodel2.SearchHistoryViewModel
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.TabbedPagerBinding as JalanRentacarDialogLocationPickerBinding
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import org.koin.core.component.get

internal class LocationPickerDialog : BaseFullScreenDialogFragment(), ApiKoinComponent {

    /**
     * The viewId is set as the tab's view id in the mediator callback, so the tab views can be
     * found again later to clear their tooltips.
     */
    data class TabInfo(@StringRes val title: Int, @IdRes val viewId: Int)

    companion object {
        private const val KEY_TITLE = "TITLE"
        private const val KEY_TRACK_STATE = "TRACK_STATE"

        // Request codes of the results sent back by the pages' fragments
        private const val REQUEST_CODE_AREA = 1
        private const val REQUEST_CODE_EXPRESS_STATION = 2
        private const val REQUEST_CODE_AIRPORT = 3

        /**
         * The TabLayoutMediator reads these by page position, so there must be one entry for each
         * page added in onViewCreated, in the same order.
         */
        private val tabs = listOf(
            TabInfo(R.string.ra_rental_stores, R.id.tab_rental),
            TabInfo(R.string.ra_popular, R.id.tab_popular),
            TabInfo(R.string.ra_airport, R.id.tab_airport)
        )

        /**
         * The location is stored under Location's canonical class name, which is also the key used
         * in the result bundle. trackState needs at least three entries because onViewCreated
         * reads indices 0, 1 and 2. A null location is allowed and opens page 0.
         */
        fun newInstance(
            title: String,
            location: Location?,
            trackState: ArrayList<StateData>,
            trackActionMyLocation: ActionData
        ): LocationPickerDialog {
            val dialog = LocationPickerDialog()
            dialog.arguments = bundleOf(
                KEY_TITLE to title
            ).also {
                it.putParcelable(Location::class.java.canonicalName, location)
                it.putParcelable(
                    ActionData::class.java.canonicalName,
                    trackActionMyLocation
                )
                it.putParcelableArrayList(KEY_TRACK_STATE, trackState)
            }

            return dialog
        }
    }

    /**
     * Each page fragment is created in advance and kept in the list. createFragment hands back
     * that same instance for its position.
     */
    class PagerAdapter(fragment: Fragment) : FragmentStateListAdapter(fragment) {

        /**
         * Every fragment must be added before the adapter is set on the pager, because
         * getItemCount reports the current size of this list.
         */
        val fragments = mutableListOf<Fragment>()

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int = fragments.size

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }

    /**
     * The binding is nullable, so the callbacks below reach it through ?. and do nothing when it
     * is null.
     */
    private var binding by autoClearedWithFlag<JalanRentacarDialogLocationPickerBinding?>()

    /**
     * This view model is scoped to this dialog. Its constructor argument is resolved through
     * Koin's get().
     */
    private val locationViewModel: LocationSearchViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LocationSearchViewModel(get()) as T
            }
        }
    }

    /**
     * This view model is scoped to the host activity, so it is shared with that activity's other
     * fragments. The factory passes in a SavedStateHandle along with a Koin-resolved dependency.
     */
    private val trackViewModel: SearchHistoryViewModel by activityViewModels {
        object : AbstractSavedStateViewModelFactory(requireActivity(), null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
            ): T {
                return SearchHistoryViewModel(handle, get()) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered in onCreate, before the pages exist. Each page reports with
        // the request code it was given through createResultBundle.
        listenChildFragmentResult { requestCode, resultCode, bundle ->
            logDebug(
                "onCreate",
                "fragmentResult",
                "requestCode=$requestCode",
                "resultCode=$resultCode",
                "bundle=$bundle"
            )
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val location = when (requestCode) {
                        // All three known codes read the Location under the same key. Any other
                        // code gives null, and the selectedLocation observer ignores null, so the
                        // dialog stays open.
                        REQUEST_CODE_AREA, REQUEST_CODE_EXPRESS_STATION, REQUEST_CODE_AIRPORT ->
                            bundle?.getParcelable<Location>(
                                Location::class.java.canonicalName
                            )

                        else -> null
                    }
                    // A non-OK result code takes the else branch, which makes the same showLoading
                    // call as the toolbar navigation button.
                    locationViewModel.selectLocation(location)
                }

                else -> locationViewModel.showLoading()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.jalan_rentacar_dialog_location_picker,
            container,
            false
        )
        // binding was assigned on the line above, so the !! cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val title = requireArguments().getString(KEY_TITLE)
        // The action argument is required. The shared view model's abTest is applied to it, and
        // the result is tracked only when errorEvent fires.
        val trackActionData = trackViewModel.abTest.applyToAction(
            requireArguments().getParcelable<ActionData>(ActionData::class.java.canonicalName)!!
        )
        val trackStates =
            requireArguments().getParcelableArrayList<StateData>(KEY_TRACK_STATE)!!
        val location =
            arguments?.getParcelable<Location>(Location::class.java.canonicalName)

        binding?.lifecycleOwner = this
        binding?.viewModel = locationViewModel

        binding?.toolbar?.title = title
        binding?.toolbar?.setNavigationOnClickListener {
            locationViewModel.showLoading()
        }
        binding?.toolbar?.inflateMenu(R.menu.menu_location)

        // Location types shown in the search results
        val filterLocationType = mutableListOf(
            LocationId.LocationType.AIRPORT.name,
            LocationId.LocationType.EXPRESS_STATION.name,
            LocationId.LocationType.LARGE_AREA.name
        )
        // This gives four accepted types in total. Search results of any other type are dropped in
        // the locations observer.
        filterLocationType.add(LocationId.LocationType.SMALL_AREA.name)

        // The cast throws if the menu has no action_search item or if its action view is not a
        // SearchView.
        val searchView = binding?.toolbar?.menu?.findItem(R.id.action_search)?.actionView as SearchView
        // Tracking depends on the toolbar title matching one of two string resources. Any other
        // title tracks nothing.
        searchView.setOnSearchClickListener {
            if (getString(R.string.ra_location_picker_age_title) == binding?.toolbar?.title) {
                JalanAnalytics.trackAction(ActionData.returnPlaceTapSearchFreeword)
            } else if (getString(R.string.ra_location_picker_departure_title) == binding?.toolbar?.title) {
                JalanAnalytics.trackAction(ActionData.departurePlaceTapSearchFreeword)
            }
        }
        searchView.queryHint = getString(R.string.ra_search_area_hint)
        // Both typing and submitting forward the text, so results update on each keystroke.
        // Returning true marks the event as handled.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                locationViewModel.setQuery(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                locationViewModel.setQuery(query)
                return true
            }

        })
        // search_src_text is the text field inside the appcompat SearchView, and it is restyled
        // here to suit the toolbar.
        val searchText = searchView.findViewById<TextView>(R.id.search_src_text)!!
        searchText.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.white2))
        searchText.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        searchText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.text_size_normal)
        )

        binding?.pager?.let { viewPager ->
            viewPager.offscreenPageLimit = 2
            // With three pages, an offscreen limit of 2 keeps every page alive. Swiping is
            // disabled, so pages change only through the tabs.
            viewPager.isUserInputEnabled = false

            val pagerAdapter = PagerAdapter(this)

            // Page 0 is the area picker, page 1 the express-station list and page 2 the airport
            // list. Each page gets its own request code and its own trackStates entry.
            pagerAdapter.addFragment(
                AreaPickerFragment.newInstance(
                    createResultBundle(requestCode = REQUEST_CODE_AREA),
                    location,
                    trackStates[0]
                )
            )
            pagerAdapter.addFragment(
                LocationListFragment2.newInstance(
                    createResultBundle(requestCode = REQUEST_CODE_EXPRESS_STATION),
                    location,
                    trackStates[1]
                )
            )
            pagerAdapter.addFragment(
                LocationListFragment.newInstance(
                    createResultBundle(requestCode = REQUEST_CODE_AIRPORT),
                    location,
                    trackStates[2]
                )
            )
            viewPager.adapter = pagerAdapter

            // attach() runs the callback for each position, which gives each tab its TabInfo id.
            // That is why the tooltip loop can only run afterwards; its !! throws if a tab view
            // lacks the id.
            binding?.tabs?.let { tabs ->

                TabLayoutMediator(tabs, viewPager) { tab, position ->
                    val tabInfo = LocationPickerDialog.tabs[position]

                    tab.setText(
                        getString(tabInfo.title)
                    )

                    tab.setId(tabInfo.viewId)
                }.attach()

                LocationPickerDialog.tabs.forEach { tabInfo ->
                    tabs.findViewById<View>(tabInfo.viewId)!!.tooltipText = null
                }
            }

            // On page 0 the app bar is expanded and can expand. On other pages it collapses
            // without animation and expansion is locked. The callback is registered before
            // setCurrentItem, so opening directly on page 1 or 2 also collapses the bar.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        binding?.coordinator?.disabledToExpand = false
                        binding?.appBar?.setExpanded(true, false)
                    } else {
                        binding?.appBar?.setExpanded(false, false)
                        binding?.coordinator?.disabledToExpand = true
                    }
                }
            })

            // The page indexes follow the addFragment order above: 1 is the
            // REQUEST_CODE_EXPRESS_STATION page and 2 is the REQUEST_CODE_AIRPORT page. Any other
            // type, or a null location, opens page 0.
            viewPager.setCurrentItem(when (location?.locationId?.type) {
                LocationId.LocationType.EXPRESS_STATION -> 1
                LocationId.LocationType.AIRPORT -> 2
                else -> 0
            }, false)
        }

        // A single adapter instance is used throughout. The RecyclerView gets its decoration,
        // layout manager and adapter only when the list stub is first inflated.
        val locationAdapter = LocationAdapter2()
        binding?.secondPage?.setOnInflateListener { viewStub, inflated ->
            (inflated as RecyclerView).run {
                addItemDecoration(
                    DividerItemDecoration(this@LocationPickerDialog.context, RecyclerView.VERTICAL)
                )
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = locationAdapter
            }
        }

        // Suggestion taps go through the same selectLocation call as the page results, then track
        // an action based on the toolbar title.
        locationAdapter.setOnItemClick { location ->
            locationViewModel.selectLocation(location)
            if (getString(R.string.ra_location_picker_age_title) == binding?.toolbar?.title) {
                JalanAnalytics.trackAction(ActionData.returnPlaceTapSuggest)
            } else if (getString(R.string.ra_location_picker_departure_title) == binding?.toolbar?.title) {
                JalanAnalytics.trackAction(ActionData.departurePlaceTapSuggest)
            }
        }

        // A non-null Location is returned under its canonical-name key with RESULT_OK, and the
        // dialog closes. Null emissions are ignored.
        locationViewModel.selectedLocation
            .observe(viewLifecycleOwner) { location ->
                logDebug("onViewCreated", "successEvent", "location=$location")
                if (location != null) {
                    setFragmentResult(Activity.RESULT_OK, Bundle().also {
                        it.putParcelable(Location::class.java.canonicalName, location)
                    })
                    dismiss()
                }
            }

        // Any emission, whatever its value, sends RESULT_CANCELED without a bundle and closes the
        // dialog.
        locationViewModel.loadingState.observe(viewLifecycleOwner) {
            setFragmentResult(Activity.RESULT_CANCELED)
            dismiss()
        }

        // On error, the action is tracked and the current-location value is selected instead. That
        // selection passes through the selectedLocation observer and closes the dialog with
        // RESULT_OK.
        locationViewModel.errorEvent.observe(viewLifecycleOwner) {
            JalanAnalytics.trackAction(trackActionData)
            locationViewModel.selectLocation(Location.createCurrentLocation())
        }

        // A null list hides both stubs. A list whose items all have other types filters to empty
        // and shows the empty-state stub. Any accepted item shows the result list.
        locationViewModel.locations.observe(this) { list ->
            val filteredList = list?.filter { location ->
                filterLocationType.contains(location.locationId.type.name)
            }
            if(filteredList==null){
                binding?.secondPage?.root?.visibility = View.GONE
                binding?.firstPage?.root?.visibility = View.GONE
            } else if (filteredList.isEmpty()) {
                binding?.secondPage?.root?.visibility = View.GONE
                binding?.firstPage?.viewStub?.inflate()
                binding?.firstPage?.root?.visibility = View.VISIBLE
            } else {
                // After the first inflation the data binding stub proxy no longer holds its
                // ViewStub, so later inflate calls are skipped through ?.
                binding?.secondPage?.viewStub?.inflate()
                binding?.secondPage?.root?.visibility = View.VISIBLE
                binding?.firstPage?.root?.visibility = View.GONE
            }
            // The adapter receives the filtered list, or null, even when the list view has not
            // been inflated.
            locationAdapter.submitList(filteredList)
        }
    }
}
