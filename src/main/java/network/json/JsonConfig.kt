package network.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import serialization.m_2
import kotlinx.serialization.ExperimentalSerializationApi
import oa.c_2
import app.net2.v_2
import retrofit2.Converter

class JsonConfig {
  companion object {
    private val json: Json = m_2.b(null, { builder: JsonBuilder ->
      builder.e(true)
      builder.g(true)
      builder.f(true)
      builder.d(true)
      builder.h(true)
    }, 1, null)

    /**
     * The "!!" throws on first use of JsonConfig if the media type comes back null.
     */
    private val jsonMediaType: v_2 = v_2.d("application/json; charset=UTF-8")!!
    /**
     * This is a custom getter, so every read builds a new factory from the shared json and media
     * type.
     */
    val converterFactory: Converter.Factory @ExperimentalSerializationApi get() = c_2.a(json, jsonMediaType)
  }
}
