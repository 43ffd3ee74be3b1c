/*
 * Declares location lookups exposed as LiveData: popular, suggested and recent location masters,
 * search by code or text, and resolving a location to its most detailed match. It also declares a
 * suspend refresh and a nullable last-update value.
 */
package app.repository

import androidx.lifecycle.LiveData
import java.time.LocalDateTime
import net.brisavik.android.rentacar.domain.entity.Location
import rentacar.model.LocationMaster

interface LocationRepository {
    fun getPopularLocations(): LiveData<LocationMaster?>

    fun getLocationSuggestions(): LiveData<LocationMaster?>

    fun getRecentLocations(): LiveData<LocationMaster?>


    /**
     * 指定の位置情報に合致するものをできる限り詳細化した位置情報を返す。
     */
    fun resolveLocation(location: Location): LiveData<Location?>

    /**
     * コードと種別とグループコードに合致する位置情報を返す。
     */
    fun getLocationByCode(
        code: String,
        type: String,
        groupCode: String?
    ): LiveData<Location?>

    /**
     * 補完単語から合致する位置情報を返す。
     */
    fun searchLocations(query: String): LiveData<List<Location>>

    /**
     * The caller passes the current time in, so the refresh does not read a clock itself.
     */
    suspend fun refreshLocations(fromAssets: Boolean, now: LocalDateTime)

    fun getLastUpdated(): Long?
}
