package app.provider

import app.rentacar.api.RentacarApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import rentacar.model.AppSettings

/**
 * Builds the rent-a-car API on the configured server URL, reading JSON with kotlinx.serialization.
 */
object RentacarApiProvider {
    internal val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        coerceInputValues = true
        explicitNulls = true
    }

    internal fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().build())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    fun create(appSettings: AppSettings): RentacarApi =
        retrofit(appSettings.serverUrl).create(RentacarApi::class.java)
}
