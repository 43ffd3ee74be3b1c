/*
 * Finds the device's current position for a MyLocationRequest and reports either a LatLng or an
 * error event back to that request. startLocationUpdates first clears any earlier work, then uses
 * the fused provider when Play Services is available and LocationManager otherwise. Each path
 * tries a recent cached fix before asking for live updates, and it arms a coroutine timeout stored
 * in request.timeout. The fused path falls back to LocationManager after 8 seconds. The
 * LocationManager path reports a timeout after 16 seconds. Every outcome passes through
 * deliverLocation or reportErrorEvent, and both call stopLocationUpdates so that the client, the
 * listener and the timeout are all released.
 */
package app.location2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import app.repository.LocationProvider
import app.util.AppLogger
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest
import java.util.Date

/**
 * 位置情報を取得します。
 *
 * - 位置情報を取得
 * - 最後の地点を取得
 */
class LocationFinder(private val context: Context)
    : LocationProvider, AppLogger {

    /**
     * Availability here means only that Play Services reports SUCCESS. Device location settings
     * and permissions are not consulted.
     */
    override fun isLocationEnabled(): Boolean = isGooglePlayServicesAvailable()

    /** 必要なパーミッションを取得 **/
    override fun getMissingPermissions(): List<String> {
        // Returns both permissions every time, whether they are granted or not.
        return PERMISSIONS.toList()
    }

    /** 未許可のパーミッションを取得 **/
    override fun getRequiredPermissions(): List<String> {
        // Keeps only the permissions that are not yet granted, so an empty list means both fine
        // and coarse location are allowed.
        val permissions = PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

        logDebug(this, "getDeniedPermissions", "permissions=" + permissions)

        return permissions
    }

    /** いずれかの位置情報パーミッションが許可されているか **/
    override fun hasLocationPermission(): Boolean = getRequiredPermissions().size < PERMISSIONS.size

    /** 現在位置を取得 **/
    override fun startLocationUpdates(request: MyLocationRequest) {
        // Clears any timeout, fused client and listener left on this request by an earlier call,
        // so two requests never run at once for it.
        stopLocationUpdates(request)

        if (isGooglePlayServicesAvailable()) {
            getLocationWithGooglePlayServices(request)
        } else {
            getLocationWithLocationManager(request)
        }
    }

    /** 位置情報の設定をチェック **/
    override fun checkLocationSettings(context: Context,
                                       request: LocationRequest,
                                       callbackSuccess: (LocationRequest, LocationSettingsResponse) -> Unit,
                                       callbackFailure: (Exception) -> Unit,
                                       callbackResolvable: (ResolvableApiException) -> Unit) {
        logDebug(this, "checkLocationSettings", "start")

        // Asks the settings client whether the device settings satisfy this LocationRequest; the
        // outcome arrives later through the listeners below.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
        val result = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())
        result
                .addOnSuccessListener { locationSettingsResponse ->

                    logDebug(this, "checkLocationSettings", "onSuccess",
                            "isBlePresent=${locationSettingsResponse.locationSettingsStates?.isBlePresent}",
                            "isBleUsable=${locationSettingsResponse.locationSettingsStates?.isBleUsable}",
                            "isGpsPresent=${locationSettingsResponse.locationSettingsStates?.isGpsPresent}",
                            "isGpsUsable=${locationSettingsResponse.locationSettingsStates?.isGpsUsable}",
                            "isLocationPresent=${locationSettingsResponse.locationSettingsStates?.isLocationPresent}",
                            "isLocationUsable=${locationSettingsResponse.locationSettingsStates?.isLocationUsable}",
                            "isNetworkLocationPresent=${locationSettingsResponse.locationSettingsStates?.isNetworkLocationPresent}",
                            "isNetworkLocationUsable=${locationSettingsResponse.locationSettingsStates?.isNetworkLocationUsable}")

                    callbackSuccess(request, locationSettingsResponse)
                }
        result
                .addOnFailureListener {
                    logError(this, "checkLocationSettings", it, "onFailure")

                    // Resolvable failures go to their own callback so the caller can show the
                    // system dialog; every other exception goes to callbackFailure.
                    if (it is ResolvableApiException) {
                        callbackResolvable(it)
                    } else {
                        callbackFailure(it)
                    }
                }
    }

    /** lastLocationを取得。取得に失敗したら現在位置を取得 **/
    @SuppressLint("MissingPermission")
    fun getLocationWithGooglePlayServices(request: MyLocationRequest) {
        logDebug(this, "startGetLocationWithGooglePlayServices", "start")

        if (!hasLocationPermission()) {
            reportErrorEvent(request)
            return
        }

        // Detaches the callback from any previous client before it is replaced, so the old client
        // stops delivering to this request.
        request.client?.removeLocationUpdates(request.locationCallback)
        request.client = LocationServices.getFusedLocationProviderClient(context)

        request.client!!.lastLocation
                .addOnSuccessListener {
                    // The cached fix must be newer than 15 minutes (900000 ms). A null fix counts
                    // as expired, so it also leads to a live request.
                    val expired = isExpired(it, 1000L * 60 * 15)

                    logDebug(this, "startGetLocationWithGooglePlayServices", "lastKnown", "onSuccess", "expired=$expired", "location=$it")

                    if (expired) {
                        requestWithGoogle(request)
                    } else {
                        deliverLocation(request, LatLng(it.latitude, it.longitude))
                    }
                }
                .addOnCanceledListener {
                    logWarn(this, "startGetLocationWithGooglePlayServices", "lastLocation", "onCanceled")

                    // Cancellation is reported as an error, while a failure still tries a live
                    // request.
                    reportErrorEvent(request)
                }
                .addOnFailureListener {
                    logError(this, "startGetLocationWithGooglePlayServices", it, "lastLocation", "onFailure")

                    requestWithGoogle(request)
                }
    }

    /**
     * FusedLocationProviderClientで位置座標を取得
     */
    @SuppressLint("MissingPermission")
    private fun requestWithGoogle(request: MyLocationRequest) {
        logDebug(this, "requestLocationWithGoogle", "start")

        // Repeated because this method is also reached from the asynchronous lastLocation
        // listeners.
        if (!hasLocationPermission()) {
            reportErrorEvent(request)
            return
        }

        // Updates are delivered on the main looper, the same thread the timeout coroutine runs on.
        request.client?.requestLocationUpdates(request.locationRequest, request.locationCallback, Looper.getMainLooper())
                ?.addOnSuccessListener {
                    logDebug(this, "requestLocationWithGoogle", "onSuccess")

                    // Cancels any earlier timeout so that only one fallback timer exists per
                    // request.
                    request.timeout?.cancel()
                    // 一定時間内に取得できなければLocationManagerで取得する
                    request.timeout = GlobalScope.launch(Dispatchers.Main) {
                        delay(1000L * 8)
                        logDebug(this@LocationFinder, "requestLocationWithGoogle", "timeout")

                        // Stops the fused updates before the LocationManager path starts, so the
                        // two sources never deliver to the same request together.
                        stopLocationUpdates(request)
                        getLocationWithLocationManager(request)
                    }
                }
                ?.addOnFailureListener {
                    logError(this, "requestLocationWithGoogle", it, "onFailure")

                    reportErrorEvent(request)
                }
                ?.addOnCanceledListener {
                    logWarn(this, "requestLocationWithGoogle", "onCanceled")

                    reportErrorEvent(request)
                }
    }

    /** 位置情報の停止 */
    override fun stopLocationUpdates(request: MyLocationRequest) {
        logDebug(this, "removeLocation", "request=$request")

        // Cancelling the timeout here means any path that delivers or reports an error also stops
        // the pending fallback or timeout from firing later.
        request.timeout?.cancel()
        request.timeout = null

        request.client?.removeLocationUpdates(request.locationCallback)
        request.client = null

        getLocationManagerService()?.removeUpdates(request.locationListener)
    }

    /** 現在位置を取得 **/
    private fun getLocationWithLocationManager(request: MyLocationRequest) {
        // Returns with no callback and no error when the system has no LocationManager.
        val service = getLocationManagerService() ?: return

        service.removeUpdates(request.locationListener)

        // 取得した最後の地点を取得する
        val lastKnownLocation = getLastKnownLocation()
        if (lastKnownLocation != null) {
            // This path accepts a cached fix only if it is under 5 minutes old (300000 ms), which
            // is stricter than the fused path's 15 minutes.
            val expired = isExpired(lastKnownLocation, 1000L * 60 * 5)
            logDebug(this, "startGetLocationWithLocationManager", "lastKnown", "expired=$expired", "location=$lastKnownLocation")

            if (!expired) {
                deliverLocation(request, LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude))
                return
            }
        }

        // The cached fix above can be delivered before this check, because getLastKnownLocation
        // turns a SecurityException into null.
        if (!hasLocationPermission()) {
            reportErrorEvent(request)
            return
        }

        // 最後の地点が使えないので、現在位置を取得する
        val isGpsProviderEnable = service.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkProviderEnable = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        val criteria = Criteria()
        criteria.isBearingRequired = false //方位不要
        criteria.isSpeedRequired = false // 速度不要
        criteria.isAltitudeRequired = false // 高度不要
        // With enabledOnly set to true, only an enabled provider is returned, and the result is
        // null if none matches.
        val bestProvider = service.getBestProvider(criteria, true)

        // Only this case reports invalidSettings; every other failure uses the default timeout
        // event.
        if (!isGpsProviderEnable && !isNetworkProviderEnable) {
            logDebug(this, "startGetLocationWithLocationManager", "not supported provider",
                    "gps=$isGpsProviderEnable", "network=$isNetworkProviderEnable", "best=$bestProvider")

            reportErrorEvent(request, MyLocationRequest.ErrorEvent.invalidSettings)
            return
        }

        // The best provider wins, then network, then GPS. For example, with GPS off, network on
        // and no best provider, network is used. The else branch cannot be reached because the
        // check above ensures that one provider is enabled.
        val provider = when {
            bestProvider != null -> bestProvider
            isNetworkProviderEnable -> LocationManager.NETWORK_PROVIDER
            isGpsProviderEnable -> LocationManager.GPS_PROVIDER
            else -> throw IllegalStateException()
        }

        logDebug(this, "startGetLocationWithLocationManager",
                "start", "provider=$provider", "gps=$isGpsProviderEnable", "network=$isNetworkProviderEnable", "best=$bestProvider")

        try {
            // Zero minimum time and zero minimum distance ask for every update the provider
            // produces.
            service.requestLocationUpdates(provider, 0, 0f, request.locationListener, Looper.getMainLooper())
            request.timeout?.cancel()
            request.timeout = GlobalScope.launch(Dispatchers.Main) {
                // If no update ends the request within 16 seconds, it is reported as a timeout.
                delay(1000L * 16)
                logDebug(this@LocationFinder, "startGetLocationWithLocationManager", "requestLocationUpdates", "timeout")

                reportErrorEvent(request)
            }
        } catch (e: SecurityException) {
            logError(this, "startGetLocationWithLocationManager", e)

            reportErrorEvent(request)
        }

    }

    /**
     * LocationManagerで最後の地点を取得
     */
    @SuppressLint("MissingPermission")
    @VisibleForTesting
    fun getLastKnownLocation(): Location? {
        var last: Location? = null
        var e: Exception? = null

        try {
            val service = getLocationManagerService() ?: return null

            // Compares the cached fixes of each enabled provider and keeps the newest. For
            // example, a GPS fix at time 1000 and a network fix at 2000 yield the network fix.
            for (provider in PROVIDERS) {
                if (!service.isProviderEnabled(provider)) {
                    continue
                }

                val lkl = service.getLastKnownLocation(provider)

                if (lkl != null) {
                    // Before any fix is kept the baseline is 0, so the first non-null fix wins
                    // whenever its time is positive.
                    val lastTime = last?.time ?: 0L
                    logDebug(this, "getLastKnownLocationWithLocationManager", "provider=$provider", "last.time=${lkl.time - lastTime}")

                    if (lkl.time > lastTime) {
                        last = lkl
                    }
                }

                if (lkl == null) {
                    logDebug(this, "getLastKnownLocationWithLocationManager", "provider=$provider", "last=null")
                }
            }
        } catch (exception: Exception) {
            e = exception
        }

        // Any exception discards a fix already found and returns null, which the caller treats as
        // no usable cache.
        if (e != null) {
            logError(this, "getLastKnownLocationWithLocationManager", e)
            return null
        }

        return last
    }

    /** 位置座標を確定 **/
    private fun deliverLocation(request: MyLocationRequest, latLng: LatLng) {
        // Stops first so that the timeout cannot fire an error after the position has already been
        // delivered.
        stopLocationUpdates(request)
        request.updateLatLng(latLng)
    }

    /** エラーを呼び出し元に返す **/
    fun reportErrorEvent(request: MyLocationRequest, errorEvent: MyLocationRequest.ErrorEvent = MyLocationRequest.ErrorEvent.timeout) {
        stopLocationUpdates(request)
        request.postError(errorEvent)
    }

    /** Google PlayServices FusedLocation APIが利用可能かチェック */
    fun isGooglePlayServicesAvailable(): Boolean {
        // A user-resolvable result is logged, but it still counts as unavailable.
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        logDebug(this, "isGooglePlayServicesAvailable", "resultCode=$resultCode",
                "isUserResolvableError=${GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)}")

        return resultCode == ConnectionResult.SUCCESS
    }

    fun getLocationManagerService(): LocationManager? {
        return locationManager.value
    }

    /**
     * Resolved once, from the application context. The as? cast leaves null if the service is not
     * a LocationManager.
     */
    private val locationManager = lazy {
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    /**
     * The companion also implements AppLogger, so isExpired can log with itself as the tag source.
     */
    companion object : AppLogger {
        private val PROVIDERS = arrayOf(
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER)

        private val PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)

        /** 指定した時間内で取得した位置情報でなければtrue **/
        private fun isExpired(location: Location?, timeLimit: Long): Boolean {
            if (location == null) return true

            // The cutoff is now minus the limit. For example, with now at 1000000 and a limit of
            // 900000 the cutoff is 100000, so a fix at 100000 is expired and one at 100001 is not.
            val limit = Date().time - timeLimit
            logDebug(this, "isExpired", "result=${limit - location.time}", "timeLimit=$timeLimit", "accuracy=${location.accuracy}")

            return limit >= location.time
        }
    }

}
