package api

import net.brisavik.android.calendar.infrastructure.web.response.HolidayMasterResponse
import retrofit2.Call
import retrofit2.http.GET

/**
 * The calendar server's API: the holiday master, the same document the app bundles as
 * assets/jalan/calendar/master/calendar_sdp.json.
 */
interface ApiService {
    @GET("calendar_sdp.json")
    fun apiCall(): Call<HolidayMasterResponse>
}
