/*
 * Holds one OfficeAccess value and derives the office screen's state from it. The name, address
 * and access text pass straight through, while the airport name is looked up through
 * LocationRepository only when an airport code is present. A separate accessHidden flag drives the
 * chevron icon, the show/hide label and whether the access section is visible, and
 * toggleAccessHidden flips it. setupMap reads the stored office to centre a map and add a marker,
 * so it does nothing until setOffice has stored a value. OfficeAccess carries this data across a
 * Parcel, and its factories build it from Office or OfficeInfo.
 */
package net.brisavik.android.rentacar.presentation.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.repository.LocationRepository
import app.util.AppLogger
import app.util.ParcelUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Office
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.OfficeInfo
import resource.DrawableSource
import text.TextProvider

class OfficeAccessViewModel(
    val locationRepository: LocationRepository,
) : ViewModel(), AppLogger {

    /**
     * The single source for every office-derived LiveData below, so none of them emits until
     * setOffice has run.
     */
    private val office = MutableLiveData<OfficeAccess>()

    val enterpriseOffice = office.map { it.enterpriseOffice }

    val address = office.map { it.address }

    val access = office.map { it.access }

    /**
     * switchMap drops the previous lookup when a new office arrives. A null or blank code gives an
     * empty name without calling the repository, and a lookup that returns no location also maps
     * to an empty string.
     */
    val airportName = office.switchMap {
        val miscCode = it.airPortCode
        if (miscCode.isNullOrBlank()) {
            MutableLiveData("")
        } else {
            locationRepository.getLocationByCode(miscCode, "AIRPORT", null).map {
                it?.name.orEmpty()
            }
        }
    }

    /**
     * Starts at false so the access section is shown at first; being non-null also lets
     * toggleAccessHidden flip it.
     */
    val accessHidden = MutableLiveData<Boolean>().apply { value = false }

    val accessVisible = accessHidden.map { !it }

    /**
     * pickupAirport is nullable, so comparing it with true treats null as false. Both the flag and
     * a non-blank code are needed, so a code with a null flag stays hidden.
     */
    val airportNameVisible = office.map { office ->
        office.pickupAirport == true && !office.airPortCode.isNullOrBlank()
    }

    /**
     * A hidden section shows the open chevron, inviting the user to expand it; a visible section
     * shows the close chevron.
     */
    val accessIcon = accessHidden.map { isHidden ->
        val resource = if (isHidden) {
            R.drawable.detail_chevron_open_p
        } else {
            R.drawable.detail_chevron_close_p
        }
        DrawableSource.from(resource)
    }

    val accessText = accessHidden.map {
        if (it) {
            TextProvider.from(R.string.rc_office_detail_show_access_text)
        } else {
            TextProvider.from(R.string.rc_office_detail_hide_access_text)
        }
    }

    fun getOffice() = office.value

    @MainThread
    fun setOffice(office: OfficeAccess) {
        this.office.value = office
    }

    @MainThread
    fun toggleAccessHidden() {
        // let skips the flip when the value is null, so the toggle only ever alternates between
        // true and false.
        accessHidden.value?.let {
            accessHidden.value = !it
        }
    }

    /**
     * Returns without touching the map when there is no context, and does nothing when no office
     * has been set.
     */
    fun setupMap(context: Context?, map: com.google.android.gms.maps.GoogleMap) {
        if (context == null) {
            return
        }
        getOffice()?.also {
            val latLng = it.latLng
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18F))
            // The camera is first centred on the office at zoom 18, so its screen position is
            // known. Taking the point adjustTopSpace pixels above it as the new centre moves the
            // office that far below centre. For example, an office at (540, 900) with a 60 px
            // margin gives a centre at (540, 840).
            val coordinates = map.projection.toScreenLocation(latLng)
            // Shift the camera centre so the marker sits below the top margin
            val adjustTopSpace = context.resources.getDimensionPixelSize(R.dimen.rc_hp_hotelDetail_markerTopMargin)
            val myCenter = map.projection.fromScreenLocation(Point(coordinates.x, coordinates.y - adjustTopSpace))
            logDebug(this, "setupMap", "moveCamera", "latLng=$myCenter",
                "coordinates=$latLng", "center=$coordinates")
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(myCenter))
            // If the drawable can't be loaded, the method returns after the camera has already
            // moved, so no marker is added.
            val drawable = ContextCompat.getDrawable(context, R.drawable.jalan_rentacar_icon_office_marker) ?: return
            // The drawable is rasterised at its intrinsic size into an ARGB bitmap, because the
            // marker icon is built from a bitmap.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            map.addMarker(MarkerOptions()
                .position(latLng)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap)))
            // Returning true consumes marker clicks, so the map's default click handling does not
            // run.
            map.setOnMarkerClickListener { true }
        }
    }

    data class OfficeAccess(
        val id: OfficeId,
        val enterpriseOffice: String,
        val access: String,
        val address: String,
        val airPortCode: String?,
        val pickupAirport: Boolean?,
        val latLng: LatLng
    ) : Parcelable {

        // Reads the fields in the order written by writeToParcel
        private constructor(source: Parcel) : this(
            id = source.readParcelable<OfficeId>(OfficeId::class.java.classLoader)!!,
            enterpriseOffice = source.readString()!!,
            airPortCode = source.readString(),
            pickupAirport = ParcelUtils.readNullableBoolean(source),
            access = source.readString()!!,
            address = source.readString()!!,
            latLng = source.readParcelable<LatLng>(LatLng::class.java.classLoader)!!
        )

        override fun describeContents(): Int = 0

        /**
         * The write order (id, enterpriseOffice, airPortCode, pickupAirport, access, address,
         * latLng) differs from the declaration order and must match the read order in the private
         * constructor. Reordering only one side would make fields read back wrongly.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(id, flags)
            dest.writeString(enterpriseOffice)
            dest.writeString(airPortCode)
            ParcelUtils.writeNullableBoolean(dest, pickupAirport)
            dest.writeString(access)
            dest.writeString(address)
            dest.writeParcelable(latLng, flags)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism
             * looks up by that name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<OfficeAccess> = object : Parcelable.Creator<OfficeAccess> {
                override fun createFromParcel(parcel: Parcel): OfficeAccess {
                    return OfficeAccess(parcel)
                }

                override fun newArray(size: Int): Array<OfficeAccess?> {
                    return arrayOfNulls(size)
                }
            }

            /** The access of a reservation's office (shown only when the office has a location). */
            fun fromOfficeInfo(office: OfficeInfo): OfficeAccess = OfficeAccess(
                id = office.id,
                enterpriseOffice = "${office.enterprise.name} ${office.id.name}",
                access = office.access,
                address = office.address,
                airPortCode = null,
                pickupAirport = null,
                latLng = office.latLng!!
            )

            /**
             * The only factory that keeps airport data, so the airport name can show only for
             * offices built here or passed to setOffice directly.
             */
            fun from(office: Office): OfficeAccess {
                return OfficeAccess(
                    id = office.id,
                    enterpriseOffice = office.enterpriseOffice,
                    access = office.access,
                    address = office.address,
                    airPortCode = office.airPortCode,
                    pickupAirport = office.pickupAirport,
                    latLng = office.latLng
                )
            }

            /**
             * Uses uniqueKey as the displayed name, unlike fromOfficeInfo, which joins the
             * enterprise name and id name. Like fromOfficeInfo, it sets no airport data and throws
             * when latLng is null.
             */
            fun from(office: OfficeInfo): OfficeAccess {
                return OfficeAccess(
                    id = office.id,
                    enterpriseOffice = office.uniqueKey,
                    access = office.access,
                    address = office.address,
                    airPortCode = null,
                    pickupAirport = null,
                    latLng = office.latLng!!
                )
            }
        }
    }
}
