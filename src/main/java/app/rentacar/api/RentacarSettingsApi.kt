/*
 * A single Retrofit GET for a static settings JSON file; the returned Call must still be executed.
 */
package app.rentacar.api

import net.brisavik.android.rentacar.infrastructure.web.response.RentacarSettingResponse

import retrofit2.Call

import retrofit2.http.GET

interface RentacarSettingsApi {
    @GET("travelsite/doc/app/rentacar/rentacar_settings_android.json")
    fun fetchSettings(): Call<RentacarSettingResponse>
}
