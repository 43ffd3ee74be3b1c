/*
 * Models a place to search around as an ID plus a display name, optionally nested inside a parent
 * Location. This lets a chain such as area, prefecture and wide region be carried and parcelled as
 * one object. The type checks all read locationId.type, and the companion supplies the default
 * Tokyo station chain plus factories for current-location, designated-point and typed entries.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType

data class Location(
    val locationId: LocationId,
    val name: String,
    val group: Location? = null
) : Parcelable {
    /**
     * Reads the ID, the name and then the optional parent. The parent is itself a Location, so the
     * whole chain is rebuilt recursively.
     */
    private constructor(source: Parcel) : this(
        source.readParcelable<LocationId>(LocationId::class.java.classLoader)!!,
        source.readString()!!,
        source.readParcelable<Location>(Location::class.java.classLoader)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(locationId, flags)
        dest.writeString(name)
        dest.writeParcelable(group, flags)
    }

    /**
     * Throws a NullPointerException for a top-level Location, so callers must already know that a
     * parent exists.
     */
    fun requireParentLocation(): Location {
        return group!!
    }

    /**
     * 現在地かどうか
     */
    fun isMyLocation() = locationId.type == LocationType.MY_LOCATION

    /**
     * 現在地またはここみたいかどうか
     */
    val isMyLocationOrHere: Boolean
        get() {
            val type = locationId.type
            return type == LocationType.MY_LOCATION || type == LocationType.HERE
        }

    /**
     * コードが空で、所属エリアのある小エリアかどうか
     */
    fun isSmallAreaWithParent(): Boolean {
        // All three conditions must hold. A SMALL_AREA that has a code, or one without a group,
        // gives false.
        return locationId.type == LocationType.SMALL_AREA && locationId.code.value.isBlank() && group != null
    }

    /**
     * 現在地を取得しなおす必要があるか
     *
     * [locationId]のタイプが現在地で、[force]がtrueまたは[locationId]のlatLngがない場合はtrue
     */
    fun shouldRefreshMyLocation(force: Boolean): Boolean {
        // Example: a MY_LOCATION entry whose latLng is null gives true even when force is false.
        // Any other type gives false whatever force is.
        return locationId.type == LocationType.MY_LOCATION && (force || locationId.latLng == null)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel): Location = Location(parcel)
            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
        /**
         * Fixed coordinates used as defaults. offsetLatLng differs from tokyoStationLatLng only in
         * latitude.
         */
        val tokyoStationLatLng = LatLng(35.6809591, 139.7673068)
        val offsetLatLng = LatLng(38.6809591, 139.7673068)
        /**
         * デフォルトのLocation
         */
        val tokyoStationLocation = Location(
            locationId = LocationId.create("136200", "LARGE_AREA"),
            name = "銀座・日本橋・東京駅周辺",
            group = Location(
                locationId = LocationId.create("130000", "PREFECTURE"),
                name = "東京都",
                group = Location(
                    locationId = LocationId.create("15", "WIDE_AREA"),
                    name = "首都圏"
                )
            )
        )

        /**
         * 指定地の[Location]を生成
         */
        fun createDesignatedLocation(latLng: LatLng? = null): Location {
            // Passes the optional point to LocationId.fromLatLng. The result carries no parent
            // group.
            return Location(
                locationId = LocationId.fromLatLng(latLng),
                name = "指定地"
            )
        }

        /**
         * 現在地の[Location]を生成
         */
        fun createCurrentLocation(): Location {
            return Location(
                locationId = LocationId.myLocation(),
                name = "現在地"
            )
        }

        /**
         * [type]を持った[Location]を生成
         */
        fun createTypedLocation(type: LocationType, name: String, group: Location): Location {
            // Builds an entry whose code is empty and whose type string is the enum constant's
            // name, attached under the given parent.
            return Location(
                locationId = LocationId.create("", type.name),
                name = name,
                group = group
            )
        }
    }
}
