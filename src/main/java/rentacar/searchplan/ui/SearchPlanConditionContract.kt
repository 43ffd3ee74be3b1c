/*
 * Drives a rental car search form hosted by a fragment, with all of the logic living in interface
 * default methods that share one SearchConditionViewModel passed in by the caller.
 * searchPlanConditionOnCreate restores the condition, car type and return-location flag from saved
 * state or arguments, then registers one fragment result listener under the key from getHelperTag.
 * searchPlanConditionOnViewCreated wires the view model's picker events to dialogs, and each
 * dialog carries a request code and that same key, so every picker result comes back through that
 * listener and is written into the model. saveSearchPlanState writes the keys that onCreate reads
 * back. validateSearchPlanCondition gates a search and records it in an activity-scoped
 * SearchHistoryViewModel.
 */
package rentacar.searchplan.ui

import org.koin.core.component.KoinComponent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.SearchHistoryRepository
import app.search.livedata.DateTimeValidationFailure
import app.ui.util.getZonedDateTime
import app.ui.util.observeFragmentResult
import app.ui.util.openAppSettings
import app.ui.util.showDialogOnce
import app.util.AppLogger
import com.google.android.gms.maps.model.LatLng
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import rentacar.dialog.CarTypePickerDialog
import rentacar.dialog.DateTimePickerDialogFragment
import rentacar.dialog.LocationPickerDialog
import rentacar.dialog.LocationPickerDialogFragment
import rentacar.dialog.SearchConditionDialog
import rentacar.dialog.SimpleDialogFragment
import viewmodel2.SearchConditionViewModel
import viewmodel2.SearchHistoryViewModel

/**
 * The implementing class supplies no members of its own here; logDebug and logWarn come from
 * AppLogger, and getKoin, used to fetch SearchHistoryRepository, comes from KoinComponent.
 */
interface SearchPlanConditionContract : KoinComponent, AppLogger {

    /**
     * Returns false for every input and leaves the fragment and model untouched.
     */
    fun searchPlanConditionOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        fragment: Fragment,
        model: SearchConditionViewModel,
    ): Boolean {
        return false
    }

    fun searchPlanConditionOnCreate(
        savedInstanceState: Bundle?,
        fragment: Fragment,
        model: SearchConditionViewModel,
        isTabletSize: Boolean,
        byUser: Boolean = false,
        onResume: () -> Unit,
    ) {
        // Saved state wins over fragment arguments, so a recreated fragment keeps the user's edits
        // rather than its launch condition; the key is the class's canonical name, the same key
        // saveSearchPlanState writes.
        val condition: SearchPlanCondition? = (
            savedInstanceState?.getParcelable(SearchPlanCondition::class.java.canonicalName)
                ?: fragment.arguments?.getParcelable(SearchPlanCondition::class.java.canonicalName)
            )

        // History is consulted only on a first creation started by the user; on recreation
        // (savedInstanceState present) or when byUser is false it stays null.
        val historyCondition = if (!byUser || savedInstanceState != null) {
            null
        } else fragment.requireActivity().let {

            // The factory hands SearchHistoryViewModel its SavedStateHandle and the Koin
            // repository; since the provider is scoped to the activity, it only runs when no
            // instance exists yet, and validateSearchPlanCondition gets the same instance.
            val savedStateViewModelFactory =
                object : AbstractSavedStateViewModelFactory(
                    it,
                    null,
                ) {
                    override fun <T : ViewModel> create(
                        key: String,
                        modelClass: Class<T>,
                        handle: SavedStateHandle,
                    ): T {
                        return SearchHistoryViewModel(
                            handle,
                            getKoin().get<SearchHistoryRepository>()
                        ) as T
                    }
                }
            ViewModelProvider(it, savedStateViewModelFactory).get(
                SearchHistoryViewModel::class.java
            )
        }.history


        // On a fresh creation this is null rather than false, because the safe call short-circuits
        // on the null bundle.
        val hideReturnLocation = savedInstanceState?.getBoolean("HIDDEN_RETURN_LOCATION")
        model.isReturnLocationHidden.value = hideReturnLocation

        // Same lookup order as the condition: saved state first, then arguments, each under the
        // canonical class name.
        val carType: SearchedCarType? =
            savedInstanceState?.getParcelable(SearchedCarType::class.java.canonicalName)
                ?: fragment.arguments?.getParcelable(SearchedCarType::class.java.canonicalName)
        model.searchedCarType = carType

        // Both the restored or launch condition and the history condition go to the model, which
        // decides how to combine them; either may be null.
        model.applySearchHistory(condition, historyCondition)

        model.compensationSwitch.value = isTabletSize

        // A condition without a return location, or no condition at all, marks the search as not
        // new; the observer in searchPlanConditionOnViewCreated may copy this flag into
        // isReturnLocationHidden.
        model.isNewSearch.value = condition?.returnLocation != null

        // observing picker dialog results
        fragment.observeFragmentResult(getHelperTag(fragment)) { requestCode, resultCode, bundle ->
            logDebug(
                fragment,
                "searchPlanConditionOnCreate",
                "fragmentResult",
                "requestCode=$requestCode",
                "resultCode=$resultCode",
                "bundle=$bundle"
            )
            // Codes 1001 to 1006 come from the pickers opened in searchPlanConditionOnViewCreated,
            // 1007 from validateSearchPlanCondition and 1008 from handleSavedErrorEvent. Codes
            // 1001 to 1006 call onResume whether or not the user confirmed; 1007 and 1008 never
            // do.
            when (requestCode) {
                // rent date and time picker
                1001 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A confirmed result with no date in the bundle leaves the model's rent
                        // date unchanged.
                        val dateTime = bundle.getZonedDateTime()

                        dateTime?.let {
                            model.setRentDateTime(it)
                        }
                    }
                    onResume()
                }
                // return date and time picker
                1002 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val returnDateTime = bundle.getZonedDateTime()

                        returnDateTime?.let {
                            model.setReturnDateTime(it)
                        }
                    }
                    onResume()
                }
                // rent location picker
                1003 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // The chosen location travels under Location's canonical class name.
                        val rentLocation: Location =
                            bundle?.getParcelable(
                                Location::class.java.canonicalName
                            )!!
                        model.setRentLocation(rentLocation)
                    }
                    onResume()
                }
                // return location picker
                1004 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val returnLocation: Location =
                            bundle?.getParcelable(
                                Location::class.java.canonicalName
                            )!!
                        model.setReturnLocation(returnLocation)
                    }
                    onResume()
                }
                // car type picker
                1005 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val carTypes: List<CarTypeId>? =
                            bundle?.getParcelableArrayList<CarTypeId>(CarTypeId::class.java.canonicalName + ".List")?.let { it.toList() }
                        model.setCarTypes(carTypes)
                    }
                    onResume()
                }

                // search options
                1006 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // This local shadows the outer condition; only the options dialog's
                        // returned condition reaches setSearchCondition, null included.
                        val condition: SearchPlanCondition? =
                            bundle?.getParcelable(SearchPlanCondition::class.java.canonicalName)
                        model.setSearchCondition(condition)
                    }
                    onResume()
                }
                // current position lookup
                1007 -> {
                    // A confirmed lookup supplies a LatLng; any other result code is treated as a
                    // location failure and may show an error dialog.
                    if (resultCode == Activity.RESULT_OK) {
                        val mapLatLng: LatLng =
                            bundle?.getParcelable(LatLng::class.java.canonicalName)!!
                        model.onCurrentLocationUpdated(mapLatLng)
                    } else {
                        handleSavedErrorEvent(fragment, bundle)
                    }
                }

                // location permission denied dialog
                1008 -> {
                    // Only the permanently-denied dialog from handleSavedErrorEvent uses 1008, so
                    // confirming it sends the user to the app settings screen.
                    if(resultCode == Activity.RESULT_OK){
                        fragment.openAppSettings()
                    }
                }
            }
        }

    }

    /**
     * Stores the three entries searchPlanConditionOnCreate reads back; a null
     * isReturnLocationHidden value is saved as false.
     */
    fun saveSearchPlanState(
        outState: Bundle,
        fragment: Fragment,
        model: SearchConditionViewModel,
    ) {

        val planCondition: SearchPlanCondition? = model.currentCondition
        outState.putParcelable(SearchPlanCondition::class.java.canonicalName, planCondition)

        outState.putBoolean("HIDDEN_RETURN_LOCATION", model.isReturnLocationHidden.value == true)

        val carType: SearchedCarType? = model.searchedCarType

        outState.putParcelable(
            SearchedCarType::class.java.canonicalName,
            carType
        )
    }

    /**
     * Returns true only after the condition passes the date checks and needs no location refresh,
     * and its history has been saved; each failing path returns false, and most of them first show
     * a dialog explaining why.
     */
    fun validateSearchPlanCondition(
        fragment: Fragment,
        model: SearchConditionViewModel,
        condition: SearchPlanCondition,
        isTabletSize: Boolean,
    ): Boolean {
        // Without a searched car type the check stops with a warning log and no dialog.
        val searchedCarType = model.searchedCarType ?: kotlin.run {
            logWarn(this,
                "searchPlanConditionValidate",
                "getSearchedCarType NULL"
            )
            return false
        }

        // A null result from withoutReturnLocation also ends the check silently with false.
        val withCarType = model.withoutReturnLocation(condition)
        val withReturnLocation = withCarType ?: return false
        var result = false
        val validation = model.validateCondition(withReturnLocation)
        // Only the first reported failure picks a dialog; any later failures in the list are not
        // shown.
        when (validation.failures.firstOrNull()) {
            DateTimeValidationFailure.RENT_DATE_TIME_IS_PAST -> fragment.showDialogOnce(
                SimpleDialogFragment.newInstance(
                    fragment.getString(R.string.rent_date_time_should_be_future)
                )
            )

            DateTimeValidationFailure.RETURN_DATE_TIME_IS_BEFORE_RENT_DATE_TIME -> fragment.showDialogOnce(
                SimpleDialogFragment.newInstance(
                    fragment.getString(R.string.return_date_time_should_be_after_rent_date_time)
                )
            )

            else -> {
                // Reached when the first failure is any other value or there is none, so the
                // location checks still run in those cases.
                when {
                    // The rent location is refreshed only when no rent office is chosen; for
                    // example, rentOfficeId null with a location needing refresh opens the lookup
                    // and leaves result false.
                    withReturnLocation.rentOfficeId == null
                            && withReturnLocation.rentLocation.shouldRefreshMyLocation(
                        isTabletSize
                    )
                    -> {
                        // Both refresh branches open the same lookup with code 1007, whose answer
                        // arrives in the listener from searchPlanConditionOnCreate; validation
                        // must be run again afterwards.
                        fragment.showDialogOnce(
                            LocationPickerDialogFragment.newInstance(),
                            1007,
                            requestKey = getHelperTag(fragment)
                        )
                    }
                    // A missing return location counts as not needing a refresh through the elvis
                    // fallback.
                    withReturnLocation.returnLocation?.shouldRefreshMyLocation(isTabletSize)
                        ?: false
                    -> {
                        fragment.showDialogOnce(
                            LocationPickerDialogFragment.newInstance(),
                            1007,
                            requestKey = getHelperTag(fragment)
                        )
                    }
                    else -> {
                        // Set before history is saved, so the method reports success even though
                        // saving happens inside the also block.
                        result = true
                        fragment.requireActivity().also { act ->

                            val savedStateViewModelFactory =
                                object : AbstractSavedStateViewModelFactory(
                                    act,
                                    null,
                                ) {
                                    override fun <T : ViewModel> create(
                                        key: String,
                                        modelClass: Class<T>,
                                        handle: SavedStateHandle,
                                    ): T {
                                        return SearchHistoryViewModel(
                                            handle,
                                            getKoin().get<SearchHistoryRepository>()
                                        ) as T
                                    }
                                }

                            // Activity scope means this returns the SearchHistoryViewModel already
                            // created in searchPlanConditionOnCreate when one exists.
                            val shviewModel = ViewModelProvider(
                                act,
                                savedStateViewModelFactory
                            ).get(
                                SearchHistoryViewModel::class.java
                            )

                            // The saved entry is the condition returned by withoutReturnLocation,
                            // not the caller's original.
                            shviewModel.saveSearchHistory(withReturnLocation)
                        }
                    }
                }
            }
        }

        return result
    }

    private fun handleSavedErrorEvent(
        fragment: Fragment, bundle: Bundle?) {
        // A null bundle or a bundle without an error event shows nothing.
        val errorEvent = bundle?.getParcelable<MyLocationRequest.ErrorEvent>(MyLocationRequest.ErrorEvent::class.java.canonicalName)
        errorEvent?.let {
            // Statuses other than these three are silently ignored.
            when (errorEvent.status) {
                MyLocationRequest.ErrorEvent.Status.TIMEOUT -> {
                    fragment.showDialogOnce(
                        SimpleDialogFragment.newInstance(
                            fragment.getString(R.string.dialog_my_location_timeout)
                        )
                    )
                }
                MyLocationRequest.ErrorEvent.Status.INVALID_SETTINGS -> {
                    fragment.showDialogOnce(
                        SimpleDialogFragment.newInstance(
                            fragment.getString(R.string.my_location_invalid_settings))
                    )

                }

                MyLocationRequest.ErrorEvent.Status.DENIED_PERMANENTLY -> {

                    // This dialog alone carries code 1008 and the helper key, so its confirmation
                    // reaches the listener and opens the app settings.
                    fragment.showDialogOnce(
                        SimpleDialogFragment.newInstance(
                            fragment
                                .getString(R.string.my_location_denied_permanently),
                            fragment
                                .getString(R.string.error_message_gpspermission_settings),
                            fragment.getString(R.string.button_go_to_settings),
                        ), 1008, requestKey = getHelperTag(fragment)
                    )
                }
                else -> {}
            }
        }
    }

    fun getHelperTag(
        fragment: Fragment
    ): String {
        // For a fragment class a.b.SearchFragment the key is "a.b.SearchFragment.helper"; every
        // instance of one fragment class shares this key, and the dialogs and the listener must
        // use the identical string to meet.
        return fragment.javaClass.canonicalName + ".helper"
    }


    /**
     * currentCondition must already be set; this method and the options observer dereference it with
     * !!. All observers are tied to the view lifecycle, so each view creation registers them
     * afresh.
     */
    fun searchPlanConditionOnViewCreated(
        fragment: Fragment,
        model: SearchConditionViewModel,
        trackStateDepartureDate: StateData,
        trackStateReturnDate: StateData,
        trackStateDeparturePlace: ArrayList<StateData>,
        trackStateReturnPlace: ArrayList<StateData>,
        trackStateCarType: StateData,
        appContext: StateData? = null,
        trackActionRentMyLocation: ActionData,
        trackActionReturnMyLocation: ActionData,
    ) {
        // distance sorting only applies when renting at the current location
        model.setSearchCondition(
            model.currentCondition!!.let { cond ->
                cond.copy(
                    sortType = if (!cond.rentLocation.isMyLocationOrHere
                        && cond.sortType == SearchPlanCondition.SortType.DISTANCE_ASCENDING
                    ) SearchPlanCondition.SortType.POPULARITY else cond.sortType
                )
            }
        )

        // Each picker is seeded with the current value, which is null when the condition has no
        // date yet.
        model.rentTimePickerEvent.observe(fragment.viewLifecycleOwner) {
            val past = model.currentCondition?.rentDateTime
            fragment.showDialogOnce(
                DateTimePickerDialogFragment.newInstance(
                    fragment.getString(R.string.rentacar_common_rent_date_time),
                    past,
                    trackStateDepartureDate
                ),
                requestCode = 1001,
                requestKey = getHelperTag(fragment)
            )
        }

        model
            .returnTimePickerEvent
            .observe(fragment.viewLifecycleOwner) {
                val past = model.currentCondition?.returnDateTime

                // The return picker gets one more argument than the rent picker, passed through
                // unchanged.
                fragment.showDialogOnce(
                    DateTimePickerDialogFragment.newInstance(
                        fragment.getString(R.string.rentacar_common_return_date_time),
                        past,
                        trackStateReturnDate,
                        1
                    ),
                    requestCode = 1002,
                    requestKey = getHelperTag(fragment)
                )
            }

        // The rent location picker (1003).
        model
            .rentLocationPickerEvent
            .observe(fragment.viewLifecycleOwner) {
                fragment.showDialogOnce(
                    LocationPickerDialog.newInstance(
                        fragment.getString(R.string.rentacar_common_rent_location),
                        model.currentCondition?.rentLocation,
                        trackStateDeparturePlace,
                        trackActionRentMyLocation

                    ),
                    requestCode = 1003,
                    requestKey = getHelperTag(fragment)
                )
            }
        model
            .returnLocationPickerEvent
            .observe(fragment.viewLifecycleOwner) {
                fragment.showDialogOnce(
                    LocationPickerDialog.newInstance(
                        fragment.getString(R.string.rentacar_common_return_location),
                        model.currentCondition?.returnLocation,
                        trackStateReturnPlace,
                        trackActionReturnMyLocation
                    ),
                    requestCode = 1004,
                    requestKey = getHelperTag(fragment)
                )
            }
        // The hidden flag follows isNewSearch only when a rent office was set at view creation;
        // otherwise it keeps the value restored in searchPlanConditionOnCreate.
        val isNewSearch = model.isNewSearch
        if (model.currentCondition?.rentOfficeId != null) {
            isNewSearch.observe(fragment.viewLifecycleOwner) {
                model.isReturnLocationHidden.value = it
            }
        }

        // The form's car size button opens the same picker: the sizes are its car types.
        for (pickerEvent in listOf(model.carTypePickerEvent, model.sizePickerEvent)) {
            // Both events open the same dialog under code 1005, seeded with the current car type
            // ids.
            pickerEvent.observe(fragment.viewLifecycleOwner) {
                fragment.showDialogOnce(
                    CarTypePickerDialog.newInstance(model.currentCondition?.carTypeIds,trackStateCarType),
                    1005,
                    requestKey = getHelperTag(fragment)
                )
            }
        }

        model
            .optionPickerEvent
            .observe(fragment.viewLifecycleOwner) {
                // The options dialog gets the whole current condition plus appContext, and its
                // answer under code 1006 replaces the condition through setSearchCondition.
                fragment.showDialogOnce(
                    SearchConditionDialog.newInstance(model.currentCondition!!, appContext),
                    1006,
                    requestKey = getHelperTag(fragment)
                )
            }
    }


}
