/*
 * Shows office search results as fee markers on a Google map with a swipeable carousel under it,
 * and keeps the two in step. The ViewModels are scoped to the parent fragment, and each condition
 * from the plan list ViewModel starts a search. The searchResults that come back rebuild the
 * markers, the carousel list and the camera. Choosing a carousel page or tapping a marker redraws
 * the old and new office markers through addOfficeMarker. When the camera comes to rest, the code
 * checks how far it has moved from the stored center and then either stores the new center or
 * schedules a debounced retry that searches around the camera target. The map arrives
 * asynchronously, so map work does nothing until onMapReady sets googleMap.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.coupon.list.BaseFragment
import app.ui.util.autoCleared
import app.ui.util.autoClearedWithFlag
import app.ui.util.showToast
import app.repository.LocationRepository
import app.repository.LocationProvider
import app.repository.LoadStatusRepository
import app.repository.ReservationRepository
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar28
import net.brisavik.android.analytics.model.variable.Evar29
import net.brisavik.android.analytics.model.variable.Evar4
import net.brisavik.android.analytics.model.variable.Prop10
import net.brisavik.android.analytics.model.variable.Prop12
import net.brisavik.android.analytics.model.variable.Prop13
import net.brisavik.android.analytics.model.variable.Prop15
import net.brisavik.android.analytics.model.variable.Prop22
import net.brisavik.android.analytics.model.variable.Prop24
import net.brisavik.android.analytics.model.variable.Prop33
import net.brisavik.android.analytics.model.variable.Prop34
import net.brisavik.android.analytics.model.variable.Prop59
import net.brisavik.android.rentacar.R
import app.databinding.CoordinatorBinding as JalanRentacarFragmentSearchOfficeMapBinding
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import location.picker.TabPagerAdapter as SearchOfficeCarouselAdapter
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.SearchOfficeResultListViewModel
import viewmodel2.SearchMapViewModel.SearchOfficeResult as SearchState
import viewmodel2.SearchMapViewModel.SelectableSearchOfficeResultItem as SelectableOfficeItem
import net.brisavik.android.rentacar.presentation.vm.SearchPlanResultListViewModel
import net.brisavik.android.rentacar.presentation.vm.SearchPlanViewModel

/**
 * Lives inside a parent fragment, since every ViewModel is obtained with requireParentFragment().
 * It implements OnMapReadyCallback so the child SupportMapFragment can hand it the map.
 */
class SearchOfficeMapFragment :
    BaseFragment(),
    app.container.ApiKoinComponent,
    OnMapReadyCallback {

    companion object {

        /**
         * Takes no arguments; all search state comes from the parent-scoped ViewModels.
         */
        fun newInstance(): SearchOfficeMapFragment {
            return SearchOfficeMapFragment()
        }

    }

    /**
     * Parent-scoped office result ViewModel. It is read with ?. everywhere because the delegate
     * can hold null.
     */
    private var viewModel by autoCleared<SearchOfficeResultListViewModel>()

    private var listViewModel by autoCleared<SearchPlanResultListViewModel>()

    /**
     * Obtained in onViewCreated rather than onCreate, so it is null before the first view is
     * created.
     */
    private var parentViewModel by autoClearedWithFlag<SearchPlanViewModel>()

    private var binding by autoClearedWithFlag<JalanRentacarFragmentSearchOfficeMapBinding>()

    private var viewPager by autoClearedWithFlag<ViewPager2>()

    private var adapter by autoClearedWithFlag<SearchOfficeCarouselAdapter>()

    /**
     * Null until onMapReady runs. Callers such as runSearch and setupMyLocation may receive null
     * before then.
     */
    private var googleMap by autoClearedWithFlag<GoogleMap>()

    /**
     * The single marker for a HERE rent location. Each call to addHereMarker replaces it.
     */
    private var searchedMarker by autoClearedWithFlag<Marker>()

    private var autoSearchJob by autoClearedWithFlag<Job>()

    /**
     * This same list instance is handed to the carousel adapter. updateOfficeList clears and
     * refills it in place instead of assigning a new list, and then the adapter is notified.
     */
    private val officeItems: MutableList<SelectableOfficeItem> = mutableListOf()

    /**
     * Lazy because resources need an attached context. It is first read by the page transformer.
     */
    private val pagePaddingStart by lazy {
        resources.getDimensionPixelOffset(R.dimen.pagePaddingStart)
    }

    private val pagePaddingEnd by lazy {
        resources.getDimensionPixelOffset(R.dimen.pagePaddingEnd)
    }

    /**
     * Markers keyed by office id value, so addOfficeMarker can remove an office's old marker
     * before drawing its replacement. This keeps at most one marker per office. The map is cleared
     * whenever this is cleared.
     */
    private val markers: MutableMap<Int, Marker> = HashMap()

    /**
     * Given to runSearch as its last callback. It ignores the condition it receives and only
     * tracks the clear action.
     */
    private object SearchConditionAnalyticsCallback : (SearchPlanCondition) -> Unit {
        override fun invoke(it: SearchPlanCondition) {
            JalanAnalytics.trackAction(ActionData.searchConditionChangeDetailTapClear)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the existing instance for a class if the parent already holds
        // one, so the factory runs only on first creation within the parent's scope.
        viewModel = ViewModelProvider(
            requireParentFragment(),
            SearchOfficeListViewModelFactory(
                requireParentFragment(),
                this
            )
        ).get(SearchOfficeResultListViewModel::class.java)

        listViewModel = ViewModelProvider(
            requireParentFragment(),
            SearchPlanResultListViewModelFactory(
                requireParentFragment(),
                this
            )
        ).get(SearchPlanResultListViewModel::class.java)
        // Observed with the fragment itself as owner, not the view owner. Each condition emitted
        // starts runSearch with the current googleMap, which may still be null.
        listViewModel?.conditionLiveData?.observe(this) {
            viewModel?.runSearch(
                it,
                googleMap,
                ::sendSearchAnalytics,
                SearchConditionAnalyticsCallback
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.jalan_rentacar_fragment_search_office_map,
            container,
            false
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the pending state of the two events that raise toasts in onViewCreated.
        viewModel?.emptyResultEvent?.resetPending()
        viewModel?.errorEvent?.resetPending()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, and again on each reloadEvent. It does nothing until both a
        // condition and a searched car type exist.
        sendStateAnalytics()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created with the same parent owner as the other two ViewModels, so it is shared with
        // sibling fragments of the parent.
        parentViewModel = ViewModelProvider(
            requireParentFragment(),
            SearchPlanViewModelFactory(
                requireParentFragment()
            )
        ).get(SearchPlanViewModel::class.java)
        binding?.lifecycleOwner = viewLifecycleOwner
        // A new view gets a new map that holds none of the old markers, so stale entries would
        // otherwise make addOfficeMarker remove markers that are no longer shown.
        markers.clear()

        parentViewModel?.setPanelVisible(true)

        // If no fragment carries this tag, getMapAsync is never called and googleMap stays null,
        // which disables every map step below.
        val mapFragment =
            childFragmentManager.findFragmentByTag(getString(R.string.mapFragmentTag)) as? SupportMapFragment
        mapFragment?.getMapAsync(this)

        binding?.viewPager?.let {
            viewPager = it
            // Keeps one neighbour page laid out on each side, so the translated neighbours are
            // visible while peeking.
            it.offscreenPageLimit = 1
            it.setPageTransformer { page, position ->
                applyPageTranslation(page, position)
            }

            adapter = SearchOfficeCarouselAdapter(this, officeItems)
            it.adapter = adapter

            // Fires on user swipes and also on the setCurrentItem calls from searchResults and
            // onMarkerClick.
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val officeScope = viewModel?.getOfficeItem(position) ?: return
                    val itemId = officeScope.officePlan.officeInfo.id.value
                    logDebug(
                        this@SearchOfficeMapFragment,
                        "onViewCreated",
                        "onPageSelected",
                        "position=$position",
                        "officeId=$itemId"
                    )
                    // selectOffice may return an office item. When it does, that office is redrawn
                    // unselected before the new one is drawn selected. Because markers are keyed
                    // by id, if both are the same office the selected draw comes last and wins.
                    viewModel?.selectOffice(officeScope)?.let {
                        addOfficeMarker(SelectableOfficeItem(it, false))
                    }
                    addOfficeMarker(SelectableOfficeItem(officeScope, true))
                }
            })
        }

        viewModel?.loadingEvent?.observe(viewLifecycleOwner) {
            // The refresh layout's spinner follows the loading state directly.
            binding?.refreshLayout?.isRefreshing = it
        }

        viewModel?.myLocationButtonEnabled?.observe(viewLifecycleOwner) {
            // Re-applied on each change. The map passed in is null if this fires before
            // onMapReady.
            viewModel?.setupMyLocation(context, googleMap, it)
        }

        viewModel?.locationTitle?.observe(viewLifecycleOwner) {
            parentViewModel?.setErrorMessage(it)
        }

        viewModel?.periodText?.observe(viewLifecycleOwner) {
            parentViewModel?.setInfoMessage(it)
        }

        viewModel?.reloadEvent?.observe(viewLifecycleOwner) {
            sendStateAnalytics()
        }

        viewModel?.retryEvent?.observe(viewLifecycleOwner) {
            // The search restarts around the current camera target. Example: the return location
            // is HERE type, so it is replaced by the new designated rent location and both point
            // at the target. Any other return location is kept, and a null one stays null. Sort is
            // forced to DISTANCE_ASCENDING.
            val position = googleMap?.cameraPosition?.target ?: return@observe
            // An invalid camera target only logs a warning and leaves the condition unchanged.
            if (!(viewModel?.isValidLatLng(position) ?: false)) {
                logWarn(this, "onViewCreated", "Invalid position=$position")
                return@observe
            }
            val condition = listViewModel?.searchPlanCondition ?: return@observe
            val rentLocation = Location.createDesignatedLocation(position)
            val returnLocation = condition.returnLocation?.let {
                if (it.locationId.type == LocationId.LocationType.HERE) rentLocation
                else it
            }
            val changedCondition = condition.copy(
                rentLocation = rentLocation,
                returnLocation = returnLocation,
                sortType = SearchPlanCondition.SortType.DISTANCE_ASCENDING
            )
            // The new condition goes to listViewModel.setCondition.
            listViewModel?.setCondition(changedCondition)
        }

        viewModel?.refreshEvent?.observe(viewLifecycleOwner) {
            // The refresh event reuses the same distance check as camera idle, without the
            // camera-idle analytics.
            autoSearchIfMoved(googleMap)
        }

        viewModel?.emptyResultEvent?.observe(viewLifecycleOwner) {
            showToast(getString(R.string.searchEmptyMessage), Toast.LENGTH_SHORT)
        }

        viewModel?.errorEvent?.observe(viewLifecycleOwner) {
            showToast(getString(R.string.searchErrorMessage), Toast.LENGTH_SHORT)
        }

        // The whole list is replaced, so the adapter is notified for the full data set. The
        // selected page is then jumped to without animation. A selection of -1 means no item was
        // flagged selected, and the current page is left as is.
        viewModel?.searchResults?.observe(
            viewLifecycleOwner
        ) {
            logDebug(this, "onViewCreated", "changedOfficeData")
            val selectedPosition = updateOfficeList(it) ?: -1
            binding?.viewPager?.let { pager ->
                pager.adapter?.notifyDataSetChanged()
                if (selectedPosition >= 0) {
                    pager.setCurrentItem(selectedPosition, false)
                }
            }
        }
    }

    /**
     * Runs once the map is ready. The header's measured height goes to setupMap as mapHeight; it
     * is null if the binding is gone.
     */
    override fun onMapReady(map: GoogleMap) {
        map ?: return
        googleMap = map
        val context = context
        val mapHeight = binding?.header?.root?.height
        viewModel?.setupMap(context, map, mapHeight)

        // With a resolved center, the map opens at zoom 12.2 on that center. Otherwise it opens on
        // Location.tokyoStationLatLng at the much wider zoom 4.5.
        val center = viewModel?.resolveCenter()
        if (center != null) {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    center,
                    12.2f
                )
            )
        } else {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    Location.tokyoStationLatLng,
                    4.5f
                )
            )
        }

        // The listeners are attached only after the initial camera position is set.
        map.setOnCameraIdleListener {
            onCameraIdle(map)
        }

        map.setOnMarkerClickListener {
            onMarkerClick(it)
        }

        map.setOnMyLocationButtonClickListener {
            onMyLocationButtonClick()
        }
    }

    /**
     * Passed by reference to runSearch. No action is sent when the parent has no searched car
     * type. Evar28 and Evar29 are added only when their area codes are non-null.
     */
    private fun sendSearchAnalytics(condition: SearchPlanCondition, rentDayCount: Int) {
        val searchedCarType = parentViewModel?.getSearchedCarType() ?: return
        val actionData = ActionData.rsvAfterNowTapCancel.duplicate()
        actionData.addVariable(Prop10(searchedCarType.genreIdsString))
        actionData.addVariable(Prop12(condition.getUpperBudgetText()))
        actionData.addVariable(Prop13(condition.getLowerBudgetText()))
        actionData.addVariable(Prop22(condition.getSortTypeCode()))
        actionData.addVariable(Prop24(rentDayCount.toString()))
        actionData.addVariable(Prop33(condition.getRentDurationText()))
        actionData.addVariable(Prop34(searchedCarType.sizeIdsString))
        actionData.addVariable(Prop59(condition.getReturnLocationFlag()))
        condition.getAnalyticsLargeAreaCode()?.let {
            actionData.addVariable(Evar28(it))
        }
        condition.getSmallAreaCode()?.let {
            actionData.addVariable(Evar29(it))
        }
        JalanAnalytics.trackAction(actionData)
    }

    /**
     * Unlike the search action, this adds the crew count as Prop15 and the rent day count as Evar4
     * instead of Prop24. Both a condition and a car type must exist, or nothing is tracked.
     */
    private fun sendStateAnalytics() {
        val condition = listViewModel?.searchPlanCondition ?: return
        val searchedCarType = parentViewModel?.getSearchedCarType() ?: return
        val stateData = StateData.RENTA_SEARCH_RESULT_MAP.copy()
        stateData.addVariable(Prop10(searchedCarType.genreIdsString))
        stateData.addVariable(Prop12(condition.getUpperBudgetText()))
        stateData.addVariable(Prop13(condition.getLowerBudgetText()))
        stateData.addVariable(Prop15(condition.crewCount.toString()))
        stateData.addVariable(Prop22(condition.getSortTypeCode()))
        stateData.addVariable(Prop33(condition.getRentDurationText()))
        stateData.addVariable(Prop34(searchedCarType.sizeIdsString))
        stateData.addVariable(Prop59(condition.getReturnLocationFlag()))
        stateData.addVariable(Evar4(condition.getRentDayCount()))
        JalanAnalytics.trackState(stateData)
    }

    /**
     * Renders a marker layout into a bitmap. The layout is inflated with no parent, measured
     * UNSPECIFIED so it takes its natural size, and then laid out to exactly that size and drawn.
     * The layout must measure to a non-zero size, because Bitmap.createBitmap rejects a zero width
     * or height.
     */
    @SuppressLint("InflateParams")
    private fun createMarkerBitmap(
        context: Context,
        markerLayout: Int,
        markerText: String
    ): Bitmap {
        val view = LayoutInflater.from(context)
            .inflate(markerLayout, null, false)
        // The fee text is set before measuring, so the bitmap width fits the text.
        view.findViewById<TextView>(R.id.text)?.text = markerText
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.layout(0, 0, canvas.width, canvas.height)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Draws one office marker and returns the office id only when the item is selected. It returns
     * null for unselected items, and also without drawing when context or map is missing.
     * updateOfficeList uses the non-null return to find the selected index.
     */
    private fun addOfficeMarker(officeItem: SelectableOfficeItem): Int? {
        val context = context ?: return null
        val map = googleMap ?: return null
        val isSelected = officeItem.selected
        val markerLayoutResId =
            if (isSelected) R.layout.markerSelectedLayout else R.layout.markerLayout
        val planInfoFormatResId = R.string.planTotalFee
        val planInfo = officeItem.item.officePlan.planList.firstOrNull()
        // The fee comes from the office's first plan, and 0 is used when it has no plans.
        val planTotalFeeText = getString(planInfoFormatResId, planInfo?.plan?.totalFee ?: 0)
        val officeId = officeItem.item.officePlan.officeInfo.id
        // Removes this office's earlier marker from the map, if any, so a redraw replaces it
        // instead of stacking a second marker.
        markers.remove(officeId.value)?.remove()
        val markerItem = officeItem.item
        val markerOption = MarkerOptions()
            .position(markerItem.officePlan.officeInfo.latLng)
            .icon(
                BitmapDescriptorFactory.fromBitmap(
                    createMarkerBitmap(context, markerLayoutResId, planTotalFeeText)
                )
            )
        // The selected marker gets Float.MAX_VALUE so it draws above any overlapping unselected
        // markers, which all share 1.0.
        markerOption.zIndex(
            if (isSelected) Float.MAX_VALUE else 1.0f
        )
        val mapMarker = map.addMarker(markerOption)!!
        // The tag stores the item with its selection flag, so onMarkerClick can read back which
        // office was tapped and whether it is already selected.
        mapMarker.tag = officeItem
        markers[officeId.value] = mapMarker
        if (isSelected) {
            return officeId.value
        }
        return null
    }

    /**
     * Draws the marker background drawable at its intrinsic size into a bitmap, then replaces the
     * single searchedMarker at the given point. It returns quietly on a null point, missing map,
     * missing context or missing drawable.
     */
    private fun addHereMarker(latLng: LatLng?) {
        latLng ?: return
        val map = googleMap ?: return
        val context = context ?: return
        val markerBackground = ContextCompat.getDrawable(context, R.drawable.markerBackground)
            ?: return
        val bitmap = Bitmap.createBitmap(
            markerBackground.intrinsicWidth,
            markerBackground.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        markerBackground.setBounds(0, 0, canvas.width, canvas.height)
        markerBackground.draw(canvas)
        searchedMarker?.remove()
        searchedMarker = map.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        )
    }

    /**
     * Rebuilds the map and carousel from a search result and returns the carousel index to select,
     * or null. It clears the map, the marker index and officeItems first, then adds the HERE
     * marker for a HERE rent location.
     */
    private fun updateOfficeList(data: SearchState?): Int? {
        val map = googleMap ?: return null
        logDebug(
            this,
            "updateOfficeList",
            "list.size=${data?.list?.size}",
            "rentLocation=${data?.condition?.rentLocation}",
            "context=${context != null}"
        )
        // map.clear() removes every marker, including searchedMarker. This is why markers must be
        // cleared alongside it.
        map.clear()
        markers.clear()
        officeItems.clear()

        val rentLocation = data?.condition?.rentLocation
        val rentLocationId = rentLocation?.locationId
        if (rentLocationId != null) {
            logDebug(this, "updateOfficeList", "rentLocation=$rentLocationId")
            when (rentLocationId.type) {
                LocationId.LocationType.HERE -> {
                    addHereMarker(rentLocationId.latLng)
                }
                else -> {
                    // nothing to do
                }
            }
        }

        // With no result, the code waits 200 ms and then stores the camera target as the center,
        // but only if no center has been resolved by then.
        if (data == null) {
            logDebug(
                this,
                "updateOfficeList",
                "data null",
                "mapCenter=${viewModel?.resolveCenter()}",
                "target=${map.cameraPosition.target}"
            )
            viewLifecycleOwner.lifecycleScope.launch {
                delay(200L)
                val center = viewModel?.resolveCenter()
                if (center == null) {
                    viewModel?.updateCenter(map.cameraPosition.target)
                }
            }
            return null
        }

        parentViewModel?.setListVisible(data.list.isNotEmpty())
        val autoCenter = viewModel?.consumeAutoCenter() ?: false

        // For MY_LOCATION and HERE, the center is the rent location's own point. For any other
        // type it is the first listed office, or null on an empty list.
        val rentLocationIdType = data.condition.rentLocation.locationId.type
        val center: LatLng? = when (rentLocationIdType) {
            LocationId.LocationType.MY_LOCATION, LocationId.LocationType.HERE -> {
                data.condition.rentLocation.locationId.latLng
            }
            else -> {
                val selectedItem = data.list.firstOrNull()?.item
                val officeLatLng = selectedItem?.officePlan?.officeInfo?.latLng
                logDebug(this, "updateOfficeList", "center=$officeLatLng")
                officeLatLng
            }
        }
        if (center != null) {
            // The camera is animated only when consumeAutoCenter reports true. Otherwise the
            // user's current view is kept.
            if (autoCenter) {
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        center,
                        12.2f
                    )
                )
            }
            // The stored center is updated only for rent locations that are neither my-location
            // nor here.
            if (!data.condition.rentLocation.isMyLocationOrHere) {
                viewModel?.updateCenter(center)
            }
        }

        if (data.list.isEmpty()) {
            return null
        }

        var selectedIndex: Int? = null

        // Every office gets a marker. If several items are flagged selected, the last one's index
        // is returned.
        data.list.forEachIndexed { index, item ->
            val officeId = addOfficeMarker(item)
            if (officeId != null) {
                selectedIndex = index
            }
        }
        // Filled only after the markers are drawn. The caller then notifies the adapter.
        officeItems.addAll(data.list)
        return selectedIndex
    }

    private fun applyPageTranslation(
        page: View,
        position: Float
    ) {
        // Shifts each page against its scroll position so the neighbours peek in. Example: with
        // pagePaddingStart 16 px and pagePaddingEnd 24 px, the offset is -(48 - 16) × position, so
        // the page at position 1 moves 32 px left.
        val offset = -(pagePaddingEnd * 2 - pagePaddingStart) * position
        page.translationX = offset
    }

    /**
     * Returns true only when the camera target is valid and lies at least 5000 m from the previous
     * center. Example: a 3 km pan returns false and nothing happens, while an 8 km pan goes on to
     * act.
     */
    private fun autoSearchIfMoved(map: GoogleMap?): Boolean {
        map ?: return false
        val position = map.cameraPosition.target
        if (!(viewModel?.isValidLatLng(position) ?: false)) {
            return false
        }
        val autoSearch = parentViewModel?.isAutoSearch() ?: false
        // A previous center is resolved with the auto-search flag. If there is none, no distance
        // can be measured.
        val prevPosition = viewModel?.resolveCenter(autoSearch)
        prevPosition ?: return false
        val distance = floatArrayOf(0.0f)
        // distanceBetween writes the distance in metres into distance[0].
        android.location.Location.distanceBetween(
            prevPosition.latitude,
            prevPosition.longitude,
            position.latitude,
            position.longitude,
            distance
        )
        logDebug(
            this,
            "autoSearch",
            "distance=${distance[0]}",
            "position=$position",
            "prev=$prevPosition"
        )
        if (distance[0] < 5000f) {
            return false
        }
        // Without auto search, the new position only becomes the stored center. With auto search,
        // a retry is scheduled instead.
        if (!autoSearch) {
            viewModel?.updateCenter(position, false)
        } else {
            // Cancelling the previous job means that only a camera target left still for 500 ms
            // leads to requestRetry, which drives the retryEvent search.
            autoSearchJob?.cancel()
            // Debounce the retry so that only the last camera movement triggers a search
            autoSearchJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(500L)
                viewModel?.requestRetry()
            }
        }
        return true
    }

    /**
     * The analytics action is tracked only when the move was acted on.
     */
    private fun onCameraIdle(map: GoogleMap?) {
        if (autoSearchIfMoved(map)) {
            JalanAnalytics.trackAction(ActionData.rsvAfterNowTapDetail)
        }
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour does not run. Taps on
     * markers without a SelectableOfficeItem tag, such as the searched marker, and taps on the
     * already selected office are swallowed with no other effect.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        val selectableOfficeItem = marker.tag as? SelectableOfficeItem ?: return true
        if (selectableOfficeItem.selected) {
            return true
        }
        JalanAnalytics.trackAction(ActionData.returnPlaceTapSuggest)
        // Same redraw order as onPageSelected: the previously selected office first, unselected,
        // then the tapped one, selected.
        viewModel?.selectOffice(selectableOfficeItem.item)?.let {
            logDebug(
                this,
                "onMapReady",
                "onMarkerClick",
                "officeId=${selectableOfficeItem.item.officePlan.officeInfo.id.value}"
            )
            addOfficeMarker(SelectableOfficeItem(it, false))
        }
        addOfficeMarker(
            SelectableOfficeItem(
                selectableOfficeItem.item,
                true
            )
        )

        // Matches by office id to find the carousel page. Moving the pager with animation then
        // fires onPageSelected, which applies the selection again from the pager side.
        val position = officeItems.indexOfFirst {
            it.item.officePlan.officeInfo.id.value ==
                    selectableOfficeItem.item.officePlan.officeInfo.id.value
        }
        if (position >= 0) {
            binding?.viewPager?.setCurrentItem(position)
        }
        return true
    }

    /**
     * Returning false lets the map carry out its default my-location button behaviour after
     * tracking.
     */
    private fun onMyLocationButtonClick(): Boolean {
        val actionData = ActionData.searchResultMapTapReturnCurrentLocation
        JalanAnalytics.trackAction(actionData)
        return false
    }

    /**
     * Ignores modelClass and always builds a SearchPlanViewModel from the saved-state handle. No
     * default arguments are supplied.
     */
    private class SearchPlanViewModelFactory(
        fragment: Fragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return SearchPlanViewModel(handle) as T
        }
    }

    /**
     * Pulls the repositories and location provider from Koin through the owning fragment at
     * creation time. This happens only when the parent scope has no instance yet.
     */
    private class SearchOfficeListViewModelFactory(
        fragment: Fragment,
        private val owner: SearchOfficeMapFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val repository = owner.getKoin().get<ReservationRepository>()
            val locationRepository = owner.getKoin().get<LocationRepository>()
            val locationProvider = owner.getKoin().get<LocationProvider>()
            return SearchOfficeResultListViewModel(
                handle,
                repository,
                locationRepository,
                locationProvider
            ) as T
        }
    }

    /**
     * Resolves LocationRepository, ReservationRepository and LoadStatusRepository from Koin and
     * passes them in that order.
     */
    private class SearchPlanResultListViewModelFactory(
        fragment: Fragment,
        private val owner: SearchOfficeMapFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val searchRepository = owner.getKoin().get<LocationRepository>()
            val repository = owner.getKoin().get<ReservationRepository>()
            val loadStatusRepository = owner.getKoin().get<LoadStatusRepository>()
            return SearchPlanResultListViewModel(
                handle,
                searchRepository,
                repository,
                loadStatusRepository
            ) as T
        }
    }

}
