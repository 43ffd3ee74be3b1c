/*
 * Declares a device location source, including permission queries, location-service checks, a
 * settings check that reports through callbacks, and starting and stopping updates for a given
 * request.
 */
package app.repository

import android.content.Context
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsResponse
import net.brisavik.android.rentacar.domain.vo.MyLocationRequest

interface LocationProvider {

    fun getMissingPermissions(): List<String>

    fun getRequiredPermissions(): List<String>

    /**
     * 位置情報サービスの利用可否
     */
    fun isLocationEnabled(): Boolean

    /**
     * 位置情報サービスの利用権限の有無
     */
    fun hasLocationPermission(): Boolean

    /**
     * Results arrive only through the callbacks, since the method returns Unit. Each callback
     * defaults to a no-op, so callers pass only the outcomes they handle.
     */
    fun checkLocationSettings(
        context: Context,
        request: LocationRequest,
        onResolve: (LocationRequest, LocationSettingsResponse) -> Unit = { _, _ -> },
        onFailure: (Exception) -> Unit = {},
        onCanceled: (ResolvableApiException) -> Unit = {}
    )

    fun startLocationUpdates(request: MyLocationRequest)

    fun stopLocationUpdates(request: MyLocationRequest)

}
