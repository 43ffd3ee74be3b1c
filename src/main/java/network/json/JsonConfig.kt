/*
 * Keeps one shared Json instance and hands Retrofit a converter factory built on it, so request
 * and response bodies are written and read as UTF-8 JSON.
 */
package network.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.ExperimentalSerializationApi
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.Converter

class JsonConfig {
  companion object {
    private val json: Json = Json {
      ignoreUnknownKeys = true
      isLenient = true
      encodeDefaults = true
      // Nulls or unknown enum values sent for non-null properties that have defaults fall back to
      // those defaults instead of failing.
      coerceInputValues = true
      explicitNulls = true
    }

    private val jsonMediaType: MediaType = "application/json; charset=UTF-8".toMediaTypeOrNull()!!
    /**
     * The getter builds a new factory on every access, though each one wraps the same Json
     * instance.
     */
    val converterFactory: Converter.Factory @OptIn(ExperimentalSerializationApi::class) get() = json.asConverterFactory(jsonMediaType)
  }
}
