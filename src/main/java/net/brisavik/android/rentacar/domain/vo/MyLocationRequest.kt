/*
 * Collects device position updates from two sources: a Play services location callback and a
 * platform LocationListener. Each fix goes through updateLatLng, which calls the constructor
 * callback and then posts to the latLng event. Failures come in through postError, which passes
 * null to the callback and an ErrorEvent to errorEvent. Both listeners are built lazily and handed
 * out as wrappers that reference their targets weakly, while this instance keeps the strong
 * references, so delivery stops once the instance is collected. Nothing in this class reads client
 * or timeout; they are held here for callers to set and read.
 */
package net.brisavik.android.rentacar.domain.vo

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.JvmField
import app.search.livedata.SingleMutableLiveEvent
import kotlinx.coroutines.Job
import app.util.AppLogger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Each fix or error goes first to callback, then to the matching SingleMutableLiveEvent. With the default
 * callback, only the SingleMutableLiveEvents carry the result.
 */
data class MyLocationRequest(
    var client: FusedLocationProviderClient? = null,
    var timeout: Job? = null,
    val callback: (LatLng?) -> Unit = EmptyLatLngCallback,
) : AppLogger {

    /**
     * Declared in the body, so it is left out of the data class equals, hashCode and copy; a copy
     * gets fresh, empty events.
     */
    val latLng: SingleMutableLiveEvent<LatLng> = SingleMutableLiveEvent()
    val errorEvent: SingleMutableLiveEvent<ErrorEvent> = SingleMutableLiveEvent()

    /**
     * Built by LocationRequestFactory on first access and then reused for this instance: balanced
     * power accuracy with an interval of 7 s + 500 ms = 7500 ms.
     */
    val locationRequest: LocationRequest by lazy(LocationRequestFactory)

    // Strong references to the wrapped targets, kept for the lifetime of this instance.
    private var locationCallbackTarget: LocationCallback? = null
    private var locationListenerTarget: LocationListener? = null

    /**
     * The anonymous callback is stored in locationCallbackTarget before it is wrapped; without
     * that strong reference the wrapper's WeakReference could be cleared and updates would be
     * silently dropped.
     */
    val locationCallback: LocationCallbackWrapper by lazy {
        LocationCallbackWrapper(object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                this@MyLocationRequest.logDebug("onLocationAvailability", "locationAvailability=$locationAvailability")
            }

            override fun onLocationResult(result: LocationResult) {
                super.onLocationResult(result)
                // Only the first location is used; an empty result yields null and nothing is
                // posted.
                val location = result.locations.firstOrNull()
                // Age for the log only: fix time minus now, so a fix taken 2000 ms ago gives
                // -2000, and a missing fix gives the negated current time.
                val dt = (location?.time ?: 0L) - Date().time
                this@MyLocationRequest.logDebug("onLocationResult", "location=$location", "lastTime=$dt", "result=$result")
                location?.let { updateLatLng(LatLng(location.latitude, location.longitude)) }
            }
        }.also { locationCallbackTarget = it })
    }

    /**
     * Same pattern as locationCallback: the listener object is kept in locationListenerTarget so
     * the weak wrapper keeps forwarding.
     */
    val locationListener: LocationListenerWrapper by lazy {
        LocationListenerWrapper(object : LocationListener {
            override fun onLocationChanged(location: Location) {
                this@MyLocationRequest.logDebug("LocationManager][onLocationChanged", "provider=${location.provider}", "location=$location")
                updateLatLng(LatLng(location.latitude, location.longitude))
            }

            override fun onProviderDisabled(provider: String) {
                this@MyLocationRequest.logDebug("LocationManager][onProviderDisabled", "provider=$provider")
            }

            override fun onProviderEnabled(provider: String) {
                this@MyLocationRequest.logDebug("LocationManager][onProviderEnabled", "provider=$provider")
            }
        }.also { locationListenerTarget = it })
    }

    /**
     * The callback receives null as the failure signal, and then the event carries which failure
     * it was.
     */
    fun postError(event: ErrorEvent) {
        callback.invoke(null)
        errorEvent.value = event
    }

    /**
     * Both sources go through here, so the callback always runs before the event value is set.
     */
    fun updateLatLng(latLng: LatLng) {
        callback.invoke(latLng)
        this.latLng.value = latLng
    }

    companion object {
        /**
         * Implements the function type so it can be passed straight to lazy as the initializer.
         */
        private object LocationRequestFactory : () -> LocationRequest {
            override fun invoke(): LocationRequest {
                return LocationRequest.create().apply {
                    setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    setInterval(TimeUnit.SECONDS.toMillis(7L) + TimeUnit.MILLISECONDS.toMillis(500))
                }
            }
        }

        /**
         * Default callback that ignores every value, leaving results to the two events.
         */
        private object EmptyLatLngCallback : (LatLng?) -> Unit {
            override fun invoke(latLng: LatLng?) = Unit
        }
    }

    // Holds the listener weakly so the registration does not keep it alive.
    class LocationListenerWrapper(listener: LocationListener) : LocationListener {
        private val listenerRef = WeakReference(listener)

        /**
         * Once the target has been collected, each forwarded call does nothing and returns Unit.
         */
        override fun onLocationChanged(location: Location) = listenerRef.get()?.onLocationChanged(location) ?: Unit

        override fun onProviderDisabled(provider: String) = listenerRef.get()?.onProviderDisabled(provider) ?: Unit

        override fun onProviderEnabled(provider: String) = listenerRef.get()?.onProviderEnabled(provider) ?: Unit

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) =
            listenerRef.get()?.onStatusChanged(provider, status, extras) ?: Unit
    }

    // Holds the callback weakly so the registration does not keep it alive.
    class LocationCallbackWrapper(callback: LocationCallback) : LocationCallback() {
        private val callbackRef = WeakReference(callback)

        override fun onLocationAvailability(locationAvailability: LocationAvailability) =
            callbackRef.get()?.onLocationAvailability(locationAvailability) ?: Unit

        override fun onLocationResult(result: LocationResult) = callbackRef.get()?.onLocationResult(result) ?: Unit
    }

    /**
     * Parcelled as the serialized Status enum alone; because it is a data class, a restored event
     * equals the shared companion instance with the same status.
     */
    data class ErrorEvent(val status: Status) : Parcelable {

        /**
         * Must read exactly what writeToParcel writes; the cast fails if the parcel holds anything
         * other than a Status.
         */
        private constructor(source: Parcel) : this(source.readSerializable() as Status)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(status)
        }

        enum class Status {
            CANCEL,
            DENIED_PERMANENTLY,
            INVALID_SETTINGS,
            TIMEOUT,
        }

        companion object {

            /**
             * One shared instance per Status value.
             */
            val timeout: ErrorEvent = ErrorEvent(status = Status.TIMEOUT)
            val cancel: ErrorEvent = ErrorEvent(status = Status.CANCEL)
            val invalidSettings: ErrorEvent = ErrorEvent(status = Status.INVALID_SETTINGS)
            val deniedPermanently: ErrorEvent = ErrorEvent(status = Status.DENIED_PERMANENTLY)

            @JvmField
            val CREATOR: Parcelable.Creator<ErrorEvent> = object : Parcelable.Creator<ErrorEvent> {
                override fun createFromParcel(parcel: Parcel): ErrorEvent = ErrorEvent(parcel)

                override fun newArray(size: Int): Array<ErrorEvent?> = arrayOfNulls(size)
            }
        }
    }
}
