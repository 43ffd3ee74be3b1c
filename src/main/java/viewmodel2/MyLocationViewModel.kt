/*
 * Drives a one-shot location fetch for a Fragment: requestLocation checks permissions,
 * startGetLocation checks the device location settings through the LocationProvider, and the
 * registered launchers feed the permission and settings dialog results back in to retry or end.
 * Progress is tracked by three flags: waitingState (kept in the SavedStateHandle), locationActive
 * and checkingSettings. isProcessing reads all three to refuse overlapping starts. Results and
 * errors leave through the MyLocationRequest's latLng and errorEvent streams. The end paths run
 * clear(), which resets the flags, cancels the retry job and unregisters both launchers, so
 * registerLaunchers must run again before the next dialog can be shown.
 */
package viewmodel2

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.repository.LocationProvider
import app.search.livedata.SingleLiveEvent2
import app.search.livedata.SingleMutableLiveEvent
import app.ui.util.describeIntent
import app.util.AppLogger
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest.ErrorEvent

class MyLocationViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val myLocationRepository: LocationProvider
) : ViewModel(), AppLogger {

    /**
     * The callback handed to MyLocationRequest logs the delivered position and runs clear(), so a
     * delivered location resets every flag and unregisters both launchers.
     */
    private val myLocationRequest: MyLocationRequest = MyLocationRequest { latLng ->
        logWarn("MyLocationRequest", "callback", "latLng=$latLng")
        clear()
    }

    /**
     * Both fields are the request's own stream objects, exposed as they are, so observers see
     * exactly what MyLocationRequest puts on them.
     */
    val latLngEvent: SingleMutableLiveEvent<LatLng> = myLocationRequest.latLng
    val errorEvent: SingleMutableLiveEvent<ErrorEvent> = myLocationRequest.errorEvent

    /**
     * ACCEPTED means a location fetch or permission dialog was started, PROCESSING that an earlier
     * one is still running, REQUIRED_PERMISSION that permissions are missing while dialogs are
     * suppressed, and ILLEGAL_STATE that there is no Fragment or Activity to work with.
     */
    enum class StartResult { ACCEPTED, PROCESSING, REQUIRED_PERMISSION, ILLEGAL_STATE }

    /**
     * Kept in the SavedStateHandle so it is restored with it; true while a permission or settings
     * dialog launched here waits for its result.
     */
    private val waitingState: MutableLiveData<Boolean> = savedStateHandle.getLiveData(KEY_WAITING_EVENT)

    /**
     * True from the start of location updates until stopGetLocation or clear; views can observe
     * it.
     */
    val locationActive: MutableLiveData<Boolean> = MutableLiveData()

    private var locationJob: Job? = null
    /**
     * Set while checkLocationSettings is in flight; every callback acts only while it is still
     * true, so a stopGetLocation or clear in between makes a late callback do nothing.
     */
    private var checkingSettings: Boolean = false
    /** Counts settings checks, so a late failure of a replaced check does not end the newer one. */
    private var settingsCheckCount = 0

    /**
     * Created by registerLaunchers and unregistered after their first result or by clear(); while
     * null, the safe calls below launch nothing.
     */
    private var settingsLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null


    /**
     * Resets all three progress flags, cancels a pending retry job and unregisters both launchers;
     * it does not stop repository updates, which is why the stop paths call stopGetLocation first.
     */
    private fun clear() {
        logDebug(::clear.name, "start")
        checkingSettings = false
        waitingState.value = false
        locationActive.value = false
        locationJob?.cancel()
        locationJob = null
        settingsLauncher?.unregister()
        permissionLauncher?.unregister()
    }

    // 公開された停止関数（外部からも呼べる）
    fun cancelLocationUpdates() {
        stopGetLocation()
    }
    /**
     * Stops repository updates for this request and clears checkingSettings and locationActive,
     * but leaves waitingState and the launchers alone; startGetLocation calls it first so each
     * start begins from stopped updates.
     */
    fun stopGetLocation() {
        logDebug(::stopGetLocation.name, "request=$myLocationRequest")
        checkingSettings = false
        myLocationRepository.stopLocationUpdates(myLocationRequest)
        locationActive.value = false
    }
    /**
     * With the default true the request ends through stopWithError with ErrorEvent.cancel, so
     * observers get a cancel event; with false it stops and clears without posting any event.
     */
    fun finishLocation(success: Boolean = true) {
        if (success) {
            stopWithError(ErrorEvent.cancel)
        } else {
            stopGetLocation()
            clear()
        }
    }
    /**
     * Ends the running request, posting ErrorEvent.cancel through finishLocation(), and returns
     * true only when isProcessing() is true; otherwise nothing changes and it returns false.
     */
    fun cancelIfStarting(): Boolean {
        logDebug(::cancelIfStarting.name, "starting=${isProcessing()}")
        if (isProcessing()) {
            finishLocation()
            return true
        }
        return false
    }

    /**
     * Updates are stopped before the error is posted, and clear() runs last so the flags and
     * launchers are reset after the error went out.
     */
    fun stopWithError(event: ErrorEvent = ErrorEvent.timeout) {
        stopGetLocation()
        myLocationRequest.postError(event)
        clear()
    }

    /**
     * This function must be called in onCreate of your Fragment.
     *
     */
    fun registerLaunchers(fragment: Fragment) {
        logDebug("initialize", "fragment=$fragment", "request=$myLocationRequest")

        settingsLauncher = fragment.registerForActivityResult(StartIntentSenderForResult()){ result ->
            onSettingsResult(fragment, result)
        }

        permissionLauncher = fragment.registerForActivityResult(RequestMultiplePermissions()) { results ->
            onPermissionResult(fragment, results)
        }
    }

    /**
     * Any one flag is enough, so a pending dialog, a running settings check or active updates each
     * block a new requestLocation.
     */
    fun isProcessing(): Boolean {
        return waitingState.value == true || locationActive.value == true || checkingSettings
    }

    fun requestLocation(fragment: Fragment?, requestUi: Boolean = true): StartResult {
        val deniedPermissions = myLocationRepository.getRequiredPermissions()
        logDebug("start", "fragment=${fragment != null}", "processing=${isProcessing()}",
            "requestUi=$requestUi", "request=$myLocationRequest",
            "denied=$deniedPermissions")
        if (fragment == null) return StartResult.ILLEGAL_STATE
        val context = fragment.activity ?: return StartResult.ILLEGAL_STATE
        if (isProcessing()) return StartResult.PROCESSING

        // check holds the value for the last permission looked at, and the loop stops at the first
        // denied permission with no rationale to show. Example: denied [A, B] where A has a
        // rationale and B has none: A gives false, B gives true and the loop breaks. With
        // requestUi false or nothing denied it stays false.
        val shouldCheckPermission = if (requestUi) {
            var check = false
            for (denied in deniedPermissions) {
                check = !ActivityCompat.shouldShowRequestPermissionRationale(context, denied)
                logDebug("start", "shouldCheck=$check", "denied=$denied")
                if (check) break
            }
            check
        } else {
            false
        }
        // Location starts only when hasLocationPermission is true and either nothing is denied or
        // no denied permission lacks a rationale; every other case goes to the dialog, or to
        // REQUIRED_PERMISSION when UI is suppressed.
        return if (myLocationRepository.hasLocationPermission() && (deniedPermissions.isEmpty() || !shouldCheckPermission)) {
            startGetLocation(fragment.requireContext(), requestUi)
            StartResult.ACCEPTED
        } else if (requestUi) {
            // 許可リクエストダイアログを表示
            waitingState.value = true
            // waitingState is set before the launch so isProcessing blocks a second start until
            // onPermissionResult clears it.
            val requirePermissions = myLocationRepository.getMissingPermissions()
            permissionLauncher?.launch(requirePermissions.toTypedArray())
            StartResult.ACCEPTED
        } else {
            // ダイアログ抑制 (requestUi=false)
            StartResult.REQUIRED_PERMISSION
        }
    }

    /**
     * A null context returns before anything changes. When isLocationEnabled is true the settings
     * are checked first and updates start only from onResolve; otherwise updates start at once
     * without a check.
     */
    fun startGetLocation(context: Context?, requestUi: Boolean = true) {
        if (context == null) return
        stopGetLocation()

        if (myLocationRepository.isLocationEnabled()) {
            checkingSettings = true
            // Captured per call; the failure paths compare it with settingsCheckCount so only the
            // newest check may end the request.
            val settingsCheck = ++settingsCheckCount
            logWarn(::startGetLocation.name, "postDelayed start", "checkSettingFlag=$checkingSettings")
            myLocationRepository.checkLocationSettings(
                context = context, request = myLocationRequest.locationRequest,
                onResolve = { _, _ ->
                    logDebug(::startGetLocation.name, "checkLocationSettings", "callbackSuccess",
                        "checkSettingFlag=$checkingSettings")
                        if (checkingSettings) {
                            // Clearing the flag before starting makes a repeated success callback
                            // do nothing.
                            checkingSettings = false
                            locationActive.value = true
                            myLocationRepository.startLocationUpdates(myLocationRequest)
                        }
                    },
                onFailure = { e ->
                    logWarn(this, ::startGetLocation.name, e, "checkLocationSettings", "callbackFailure")
                    if (checkingSettings && settingsCheck == settingsCheckCount) stopWithError()
                },
                onCanceled = { e ->
                    logWarn(this, ::startGetLocation.name, e, "checkLocationSettings", "callbackResolvable",
                        "requestUi=$requestUi", "checkSettingFlag=$checkingSettings")
                    if (requestUi) {
                        // A resolvable settings problem is shown through settingsLauncher using
                        // e.resolution; waitingState keeps isProcessing true while the dialog is
                        // open, and onSettingsResult takes over from there. A failed launch ends
                        // the request with the default timeout event.
                        if (checkingSettings) {
                            checkingSettings = false
                            try {
                                waitingState.value = true
                                settingsLauncher?.launch(
                                    IntentSenderRequest.Builder(e.resolution)
                                        .setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP,
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        )
                                        .build()
                                )
                            } catch (e: Exception) {
                                logWarn(this, ::startGetLocation.name, e, "callbackResolvable", "startResolutionForResult")
                                stopWithError()
                            }
                        }
                    } else {
                        // Without UI the settings problem is not shown, so the newest check ends
                        // with the default timeout error.
                        if (checkingSettings && settingsCheck == settingsCheckCount) stopWithError()
                    }
                }
            )
        } else {
            logDebug(::startGetLocation.name, "isFusedLocationAvailable=FALSE")
            // Started without a settings check; locationActive is set first so isProcessing is
            // already true as updates begin.
            locationActive.value = true
            myLocationRepository.startLocationUpdates(myLocationRequest)
        }
    }

    /**
     * Runs when the settings dialog returns; after any result with data the launcher is
     * unregistered, so a later dialog needs registerLaunchers again.
     */
    private fun onSettingsResult(fragment: Fragment, result: ActivityResult) {
        val data = result.data
        // A result without data is logged and ends the request like a refused settings dialog.
        if (data != null) {
            logDebug("initialize", "requestLocationSettingsLauncher",
                "resultCode=${result.resultCode}", "data=${describeIntent(data)}")
            waitingState.value = false
            settingsLauncher?.unregister()

            // On RESULT_OK a new check starts 500 ms later on the Fragment's lifecycleScope,
            // replacing any pending retry; the job is cancelled with that lifecycle, and
            // startGetLocation returns early if the Fragment has no context by then.
            if (result.resultCode == Activity.RESULT_OK) {
                // Retry after a short delay once the location settings have been resolved
                locationJob?.cancel()
                locationJob = fragment.lifecycleScope.launch {
                    delay(500)
                    locationJob = null
                    startGetLocation(fragment.context)
                }
            } else {
                stopWithError(ErrorEvent.invalidSettings)
            }
        } else {
            logDebug("initialize", "requestLocationSettingsLauncher",
                "data null", "resultCode=${result.resultCode}")
            stopWithError(ErrorEvent.invalidSettings)
        }
    }

    private fun onPermissionResult(fragment: Fragment, results: Map<String, Boolean>) {
        // An empty map is only logged, and nothing else is changed.
        if (results.entries.isEmpty()) {
            logWarn("initialize", "requestPermissionLauncher", "results.entries empty")
            return
        }
        var granted = false
        var deniedPermanently = false
        waitingState.value = false
        permissionLauncher?.unregister()

        // granted stays true from the first true entry onward, and deniedPermanently is computed
        // only for denied entries seen before that. Example: {A=false, B=true} with no rationale
        // for A sets deniedPermanently true, then granted true; location still starts because
        // granted is checked first below.
        for (result in results.entries) {
            if(!granted) granted = result.value
            if (!granted && !deniedPermanently) {
                val context = fragment.activity
                if (context != null) {
                    deniedPermanently = !ActivityCompat.shouldShowRequestPermissionRationale(context, result.key)
                }
            }
            logDebug("initialize", "requestPermissionLauncher", "granted=$granted",
                result.key + "=${result.value}", "deniedPermanently=$deniedPermanently")
        }
        logDebug("initialize", "requestPermissionLauncher", "granted=$granted")

        if (granted) {
            startGetLocation(fragment.context)
        } else if (deniedPermanently) {
            stopWithError(ErrorEvent.deniedPermanently)
        } else {
            stopWithError()
        }

    }

    /**
     * KEY_WAITING_EVENT is the SavedStateHandle key behind waitingState.
     */
    companion object : AppLogger {
        private const val KEY_WAITING_EVENT = "WAITING_EVENT"
    }
}
