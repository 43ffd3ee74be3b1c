/*
 * Builds a Retrofit ApiService from an environment's base URL, the shared JsonConfig converter and
 * a default OkHttpClient.
 */
package network

import api.ApiEnvironment
import api.ApiService
import network.json.JsonConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object ApiServiceFactory {
    fun createService(environment: ApiEnvironment): ApiService {
        // Each call builds a fresh client and service; Retrofit rejects a base URL whose path does
        // not end in a slash.
        return OkHttpClient
            .Builder()
            .let {
                Retrofit.Builder()
                    .client(it.build())
                    .baseUrl(environment.getBaseUrl())
                    .addConverterFactory(JsonConfig.converterFactory)
                    .build()
            }
            .create(ApiService::class.java)
    }
}
